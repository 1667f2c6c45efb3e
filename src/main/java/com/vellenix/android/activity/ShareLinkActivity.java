/*
 * Shows a share link and lets the user send it by email, Facebook message dialog, WhatsApp or SMS,
 * or copy it by tapping the link field. With the unknown extra set to true, the screen works from
 * the current gig without a known person; otherwise it uses the current recommendation from Model.
 * Which of the two is set decides the texts in initViews and the share note built in onClick. Each
 * share button press sends an analytics event labelled by channel.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.model.Model;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ShareLinkActivity extends Activity implements View.OnClickListener {

	public static final String INTENT_EXTRA_LINK = "extra_link";
	/**
	 * When true, the current gig is used instead of a recommendation; absent means false.
	 */
	public static final String INTENT_EXTRA_UNKNOWN = "unknown";

	private Recommendation recommendation;
	private Gig gig;

	private Button facebook, whatsapp, email, sms;
	private TextView vellenixPay;
	private TextView sendTo;
	private TextView explanationSendTo;
	private TextView sendJobToHeader;
	private EditText link;

	private String uniqueLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_link);
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Only one of recommendation and gig is read, the other stays null; if Model returns null,
		// both are null, the layout texts stay unchanged and the share note is empty.
		if (getIntent().getBooleanExtra(INTENT_EXTRA_UNKNOWN, false)) {
			gig = Model.getInstance().getCurrentGig();
		} else {
			recommendation = Model.getInstance().getCurrentRecommendation();
		}

		// initViews assigns the link field, so it must run before setText below; the touch
		// listener reads uniqueLink only when touched, so assigning it afterwards still works.
		initViews();

		uniqueLink = getIntent().getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK);

		link.setText(uniqueLink);

	}

	private void initViews() {
		facebook = (Button) findViewById(R.id.facebook);
		whatsapp = (Button) findViewById(R.id.whatsapp);
		email = (Button) findViewById(R.id.email);
		sms = (Button) findViewById(R.id.sms);

		facebook.setOnClickListener(this);
		whatsapp.setOnClickListener(this);
		email.setOnClickListener(this);
		sms.setOnClickListener(this);

		vellenixPay = (TextView) findViewById(R.id.mainText);

		explanationSendTo = (TextView) findViewById(R.id.explanationText);

		sendTo = (TextView) findViewById(R.id.tvSendLinkTo);

		sendJobToHeader = (TextView) findViewById(R.id.header);

		// A recommendation gets texts with the person's name; a bare gig gets the unknown variants
		// without a name.
		if (recommendation != null) {
			vellenixPay.setText(getString(R.string.vellenix_pay_bounty, recommendation.getGig().getBounty(), recommendation.getPerson()
					.getName()));
			explanationSendTo.setText(getString(R.string.unique_link_explanation, recommendation.getPerson().getName()));
			sendTo.setText(getString(R.string.send_link_to, recommendation.getPerson().getName()));

			sendJobToHeader.setText(getString(R.string.recommend_for_job, recommendation.getPerson().getName()));
		} else if (gig != null) {
			vellenixPay.setText(getString(R.string.vellenix_pay_bounty_unknown, gig.getBounty()));
			explanationSendTo.setText(getString(R.string.unique_link_explanation_unknown));
			sendTo.setText(getString(R.string.send_link_to_unknown));

			sendJobToHeader.setText(getString(R.string.send_this_job_to_unknown));
		}

		link = (EditText) findViewById(R.id.link);
		// Not focusable, so the link cannot be edited; a touch copies it instead.
		link.setFocusable(false);
		link.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// copy text to clipboard
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies the link from the intent extra under the label VelleNix link.
				ClipData clip = ClipData.newPlainText("VelleNix link", uniqueLink);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(ShareLinkActivity.this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Stays empty when neither a recommendation nor a gig is set.
		String shareNote = "";
		if (recommendation != null) {
			Person person = recommendation.getPerson();

			shareNote = getString(R.string.share_text, person.getName(), uniqueLink);
		} else if (gig != null) {
			shareNote = getString(R.string.share_text_unknown, uniqueLink);
		}

		// Category and action are the same for all buttons; the channel label is added in the
		// switch below.
		Tracker t = ((App) getApplication()).getTracker(App.TrackerName.GLOBAL_TRACKER);
		HitBuilders.EventBuilder hitBuilders = new HitBuilders.EventBuilder();
		hitBuilders.setCategory("ui_action").setAction("share_button_press");

		switch (v.getId()) {
			case R.id.email:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to email apps; subject and body go
				// in as extras.
				sendIntent.setType("message/rfc822");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vellenix_job));
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareNote);
				hitBuilders.setLabel("Email");
				startActivity(Intent.createChooser(sendIntent, "Send Email"));
				break;

			case R.id.facebook:
				FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(this).setLink(uniqueLink)
						.setName(getString(R.string.vellenix_job)).setCaption("Recommendation link").setDescription(shareNote);
				// When the dialog cannot be presented, a toast is shown and no label is set.
				if (builder.canPresent()) {
					hitBuilders.setLabel("Facebook");
					FacebookDialog dialog = builder.build();
					dialog.present();
				} else {
					Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.whatsapp:
				Intent sendIntentWA = new Intent();
				sendIntentWA.setAction(Intent.ACTION_SEND);
				sendIntentWA.putExtra(Intent.EXTRA_TEXT, shareNote);
				sendIntentWA.setType("text/plain");
				// setPackage targets WhatsApp only; if it is not installed, startActivity throws
				// and the toast is shown, and the label is set only after a successful start.
				sendIntentWA.setPackage("com.whatsapp");
				try {
					startActivity(sendIntentWA);
					hitBuilders.setLabel("WhatsApp");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.sms:
				Intent sendIntentSMS = new Intent(Intent.ACTION_VIEW);
				// The SMS app is picked by the mms-sms type with the text in the sms_body extra; a
				// missing handler is caught and reported by toast.
				sendIntentSMS.setType("vnd.android-dir/mms-sms");
				sendIntentSMS.putExtra("sms_body", shareNote);
				hitBuilders.setLabel("SMS");
				try {
					startActivity(sendIntentSMS);
				} catch (Exception ex) {
					Toast.makeText(this, "No SMS app found", Toast.LENGTH_LONG).show();
					ex.printStackTrace();
				}
				break;
		}
		// Sent once per button press after the switch, whatever the channel outcome.
		t.send(hitBuilders.build());
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}
}
