/*
 * Shows the model's current gig when no person is chosen, and creates a referral link that carries
 * only the gig id. The layout filling and description loading match JobDetailActivity: init fills
 * the views, and onDataChanged completes the description and skills once the gig reports new data.
 * The recommend button first requires a login. A logged-out user is sent to WebviewLoginActivity
 * for a result, and onActivityResult retries queryLink when that login succeeds.
 * onHttpResponseReceived either forwards the short link to ShareLinkActivity, restarts the login
 * on an invalid token, or shows the error.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Gig;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.util.BadgeIconCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class NoPeopleJobDetailActivity extends Activity implements View.OnClickListener,
        OnHttpResponseReceivedListener, OnDataChangedListener {

    /**
     * Used both as the login activity's request code and as the code passed to JsonToServerTask,
     * so one constant identifies the referral flow in both callbacks.
     */
    private static final int CODE_REFERRAL = 1;
    private Model model;
    private Gig gig;
    private View progressbarDescription;
    private View progressbarOverall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_person_job_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // default result code if user just navigates up; just continue to previous
        // activity
        this.setResult(Activity.RESULT_FIRST_USER + 1);

        // get model content and hook as listener
        model = Model.getInstance();
        gig = model.getCurrentGig();
        // Registered before init so onDataChanged can update a description that is still loading;
        // it is cleared in onDestroy.
        gig.setDataChangedListener(this);

        // show data
        init();

        findViewById(R.id.btnRecommend).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove this as listener
        gig.setDataChangedListener(null);
    }

    private void init() {
        progressbarDescription = findViewById(R.id.progressbarDescription);
        progressbarOverall = findViewById(R.id.progressbarOverall);

        // Without a logo the company image keeps the layout's default.
        if (gig.getGigLogo() != null) {
            ((ImageView) findViewById(R.id.imageCompany)).setImageDrawable(gig.getGigLogo());
        }

        // draw bounty above company logo
        ImageView bounty = (ImageView) findViewById(R.id.imageBounty);
        BadgeIconCreator iconCreator = new BadgeIconCreator(this);
        bounty.setImageDrawable(iconCreator.getBadgeBitmap(R.drawable.square_red,
                gig.getBounty(),
                26,
                Color.WHITE));

        // insert names
        ((TextView) findViewById(R.id.companyName)).setText(gig.getRecruiter());
        ((TextView) findViewById(R.id.tvRecruiter)).setText(gig.getRecruiter());

        // insert gig info
        ((TextView) findViewById(R.id.tvPosition)).setText(gig.getRole());
        ((TextView) findViewById(R.id.tvLocation)).setText(gig.getLocation());
        ((TextView) findViewById(R.id.tvSalary)).setText("" + gig.getSalary());
        ((TextView) findViewById(R.id.tvStartDate)).setText(gig.getStart());

        // add skills
        ((TextView) findViewById(R.id.tvSkills)).setText(gig.getSkills());

        // if description available we can go right away; otherwise show till loaded
        String description = gig.getDescription();
        // A null description keeps the spinner visible until onDataChanged arrives.
        if (description == null)
            progressbarDescription.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvJobDescription)).setText(description);
    }

    @Override
    public void onDataChanged() {
        // Hides the spinner unconditionally and re-reads description and skills, which may have
        // been missing when init ran.
        progressbarDescription.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvJobDescription)).setText(gig.getDescription());
        // for people in the job list skills were not known, update skill list
        ((TextView) findViewById(R.id.tvSkills)).setText(gig.getSkills());
    }

    @Override
    public boolean onNavigateUp() {
        // Leaves the default result code from onCreate in place.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case android.R.id.home:
            onNavigateUp();
            break;

        case R.id.btnRecommend:
            // Only a logged-in user can request a link right away; otherwise the login result
            // decides in onActivityResult whether queryLink runs.
            if (Model.getInstance().isLoggedIn()) {
                queryLink();
            } else {
                Intent i = new Intent(this, WebviewLoginActivity.class);
                i.putExtra("sourceReferral", true);
                startActivityForResult(i, CODE_REFERRAL);
            }
            break;
        }
    }

    /**
     * Shows the overlay and posts {"gig_id": id} to the link endpoint; the response arrives in
     * onHttpResponseReceived with CODE_REFERRAL as its code.
     */
    private void queryLink() {
        // show progress panel
        progressbarOverall.setVisibility(View.VISIBLE);

        JsonToServerTask serverTask =
                new JsonToServerTask(VellenixConstants.NETWORK_CREATE_LINK, this,
                        CODE_REFERRAL);
        JSONObject jsonObject = new JSONObject();
        // If put throws JSONException, the stack trace is printed and the object is still sent.
        try {
            jsonObject.put("gig_id", gig.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serverTask.execute(jsonObject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a login that returned RESULT_FIRST_USER triggers the request; any other result,
        // such as backing out, does nothing because the overlay was never shown.
        if (requestCode == CODE_REFERRAL && resultCode == Activity.RESULT_FIRST_USER) {
            queryLink();
        }
    };

    @Override
    public void onHttpResponseReceived(Object responseObject, int error, String errorMessage,
            int code) {
        if (error == JsonToServerTask.NO_ERROR) {
            // A successful response with any other code is ignored and leaves the overlay as it
            // is.
            if (code == CODE_REFERRAL) {
                // Go to next activity and hide former result code
                String link = ((JSONObject) responseObject).optString("short_url");

                // Marks success for the caller instead of the plain back-navigation result set in
                // onCreate.
                setResult(Activity.RESULT_FIRST_USER);

                Intent i = new Intent(this, ShareLinkActivity.class);
                i.putExtra("extra_link", link);
                // indicator that this activity was the source to show correct header text
                i.putExtra("unknown", true);
                startActivity(i);

                // Finishing removes this screen so going back from the share screen skips it.
                finish();
            }
        } else if (error == JsonToServerTask.ERROR_INVALID_TOKEN) {
            // An expired token hides the overlay and opens login without requesting a result, so
            // after logging in the user must press the button again.
            progressbarOverall.setVisibility(View.GONE);
            Intent i = new Intent(this, WebviewLoginActivity.class);
            i.putExtra("sourceReferral", true);
            startActivity(i);
        } else {
            progressbarOverall.setVisibility(View.GONE);
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
