/*
 * Shows the user's invite link and the bounty for inviting, both read once from the Model's
 * account data. Buttons share the link by Facebook, Twitter, WhatsApp or email, and tapping the
 * link field copies it to the clipboard. Every share button click records one analytics event,
 * whose label names the channel when one was set.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.widget.FacebookDialog;
import com.vellenix.android.App;
import com.vellenix.android.R;
import com.vellenix.android.model.Model;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InviteFriendsActivity extends Activity implements View.OnClickListener {
    public static final String INTENT_EXTRA_LINK = "extra_link";

    private Button facebook, twitter, whatsapp, email, sms;
    private TextView headerText, inviteFriendsMainText, explanationSendTo, sendTo;
    private EditText link;
    private String uniqueLink;
    private String userBounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_link);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Read once at creation; later changes to the account data do not reach this screen.
        uniqueLink = Model.getInstance().getUserAccountData().getInviteUrl();
        userBounty = Model.getInstance().getUserAccountData().getInviteBounty();
        initViews();

    }

    private void initViews() {
        facebook = (Button) findViewById(R.id.facebook);
        twitter = (Button) findViewById(R.id.twitter);
        // The Twitter wrapper is shown, while the SMS button and the send-to caption are hidden.
        findViewById(R.id.twitter_button_wrapper).setVisibility(View.VISIBLE);
        whatsapp = (Button) findViewById(R.id.whatsapp);
        email = (Button) findViewById(R.id.email);
        sms = (Button) findViewById(R.id.sms);
        sms.setVisibility(View.GONE);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        email.setOnClickListener(this);
        sms.setOnClickListener(this);

        inviteFriendsMainText = (TextView) findViewById(R.id.mainText);
        explanationSendTo = (TextView) findViewById(R.id.explanationText);
        sendTo = (TextView) findViewById(R.id.tvSendLinkTo);
        sendTo.setVisibility(View.GONE);
        headerText = (TextView) findViewById(R.id.header);
        // The bounty string is inserted into the main text's format.
        inviteFriendsMainText.setText(getString(R.string.invite_friends_text, userBounty));
        explanationSendTo.setText(getString(R.string.invite_friends_link));
        headerText.setText(getString(R.string.invite_friends));

        link = (EditText) findViewById(R.id.link);
        // Not focusable, so the field shows no keyboard and cannot be edited; the touch listener
        // below handles taps instead.
        link.setFocusable(false);
        // Touching the link copies it to the clipboard.
        link.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a tap, when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("VelleNix link", uniqueLink);
                    // The clip label is fixed; only the link itself is copied.
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(InviteFriendsActivity.this, getString(R.string.copied_to_clipboard),
                            Toast.LENGTH_SHORT).show();
                }
                // Every touch event is consumed, so the field gets none of its default handling,
                // such as text selection.
                return true;
            }
        });
        link.setText(uniqueLink);

    }

    @Override
    public void onClick(View v) {

        // Built the same way for every channel: the share text, one space, then the link.
        String text = getString(R.string.invite_social_share_text) + " " + uniqueLink;
        
        Tracker t = ((App)getApplication()).getTracker(App.TrackerName.GLOBAL_TRACKER);
        HitBuilders.EventBuilder hitBuilders = new HitBuilders.EventBuilder();
        // Category and action are the same for all buttons; only the label differs per channel.
        hitBuilders.setCategory("ui_action").setAction("invite_friends_button");

        switch (v.getId()) {
            case R.id.sms:
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("sms_body", text);
                // The SMS label is set before the attempt, so it is sent even when no SMS app
                // opens.
                hitBuilders.setLabel("SMS");
                try {
                    startActivity(sendIntent);
                } catch (Exception ex) {
                    Toast.makeText(InviteFriendsActivity.this, "No SMS app found", Toast.LENGTH_LONG)
                            .show();
                    ex.printStackTrace();
                }
                break;
            case R.id.email:
                Intent sendIntentEmail = new Intent(android.content.Intent.ACTION_SEND);
                sendIntentEmail.setType("message/rfc822");
                sendIntentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.vellenix_job));
                sendIntentEmail.putExtra(Intent.EXTRA_TEXT, text);
                hitBuilders.setLabel("Email");
                // Unlike SMS, Twitter and WhatsApp, the email chooser is started without a try
                // block.
                startActivity(Intent.createChooser(sendIntentEmail, "Send Email"));

                break;
            case R.id.twitter:
                Intent sendIntentTW = new Intent();
                sendIntentTW.setAction(Intent.ACTION_SEND);
                sendIntentTW.putExtra(Intent.EXTRA_TEXT, text);
                sendIntentTW.setType("text/plain");
                // Restricting the intent to one package makes startActivity throw when that app is
                // missing, and the catch turns this into a toast. The label is set only after a
                // successful start.
                sendIntentTW.setPackage("com.twitter.android");
                try {
                    startActivity(sendIntentTW);
                    hitBuilders.setLabel("Twitter");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InviteFriendsActivity.this, "Twitter not installed", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.whatsapp:
                Intent sendIntentWA = new Intent();
                sendIntentWA.setAction(Intent.ACTION_SEND);
                sendIntentWA.putExtra(Intent.EXTRA_TEXT, text);
                sendIntentWA.setType("text/plain");
                sendIntentWA.setPackage("com.whatsapp");
                try {
                    startActivity(sendIntentWA);
                    // WhatsApp follows the same pattern as Twitter: no label is recorded when the
                    // app is missing.
                    hitBuilders.setLabel("WhatsApp");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InviteFriendsActivity.this, "WhatsApp not installed", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.facebook:
                FacebookDialog.ShareDialogBuilder shareBuilder = new FacebookDialog.ShareDialogBuilder(this)
                        .setLink(uniqueLink)
                        .setName(getString(R.string.invite_social_share_text))
                        .setPicture("http://app.example/assets/img/supermanadvert.png");

                // canPresent reports whether the Facebook share dialog can be shown on this
                // device; otherwise only a toast appears and no label is set.
                if (shareBuilder.canPresent()) {
                    hitBuilders.setLabel("Facebook");
                    FacebookDialog shareDialog = shareBuilder.build();

                    shareDialog.present();
                } else {
                    Toast.makeText(InviteFriendsActivity.this, "Facebook not installed", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
        // Sent after the switch for every click, so failed attempts are still counted, without a
        // label for Twitter, WhatsApp and Facebook.
        t.send(hitBuilders.build());
    }

    @Override
    public boolean onNavigateUp() {
        // Up simply closes the screen.
        finish();
        return true;
    }
}
