/*
 * Shows the model's current person and current gig, and lets the user create a recommendation link
 * that sends this gig to that person. onCreate reads both objects from the Model singleton and
 * registers as the gig's data listener. init then fills the views, and onDataChanged later fills
 * in the description and skills if they were still loading. Pressing the recommend button builds a
 * Recommendation and posts it with JsonToServerTask, which calls onHttpResponseReceived. On
 * success the short link goes to ShareLinkActivity; on failure the overlay is hidden and the error
 * is shown. onDestroy removes the listener again.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.util.BadgeIconCreator;

import org.json.JSONObject;

public class JobDetailActivity extends Activity implements View.OnClickListener, OnHttpResponseReceivedListener, OnDataChangedListener {

    /**
     * Person and gig are read once in onCreate and used without null checks, so the model must
     * hold both before this activity starts.
     */
    private Model model;
    private Person person;
    private Gig gig;
    /**
     * Both progress views are looked up in init; the response and data callbacks rely on that
     * having happened first.
     */
    private View progressbarDescription;
    private View progressbarOverall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // default result code if user just navigates up; just continue to previous activity
        this.setResult(Activity.RESULT_FIRST_USER + 1);

        // get model content and hook as listener
        model = Model.getInstance();
        person = model.getCurrentPerson();
        gig = model.getCurrentGig();
        // Registered before init, so a description that finishes loading at any point after this
        // reaches onDataChanged; the listener is cleared in onDestroy.
        gig.setDataChangedListener(this);

        // show data
        init();
        // change only this information in header panel
        ((TextView) findViewById(R.id.header)).setText(getString(R.string.send_this_job_to, person.getFullName()));

        // set recommendation button text
        Button recommend = ((Button) findViewById(R.id.btnRecommend));
        recommend.setOnClickListener(this);
        recommend.setText(getString(R.string.recommend_for_job, person.getName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove this as listener
        gig.setDataChangedListener(null);
    }

    /**
     * Looks up the progress views before filling anything, because the description check at the
     * end and both callbacks use them.
     */
    private void init() {
        progressbarDescription = findViewById(R.id.progressbarDescription);
        progressbarOverall = findViewById(R.id.progressbarOverall);

        // display person image and the corresponding social network logo above it
        if (person.getImage() != null) {
            ((ImageView) findViewById(R.id.imagePerson)).setImageDrawable(person.getImage());
            ((ImageView) findViewById(R.id.socialNetwork)).setImageResource(person.getDrawableIdForSocialNetwork());
        }

        // Without a logo the company image keeps whatever the layout defines.
        if (gig.getGigLogo() != null)
            ((ImageView) findViewById(R.id.imageCompany)).setImageDrawable(gig.getGigLogo());

        // draw bounty above company logo
        ImageView bounty = (ImageView) findViewById(R.id.imageBounty);
        BadgeIconCreator iconCreator = new BadgeIconCreator(this);
        // The badge shows gig.getBounty() drawn on the red square resource in white.
        bounty.setImageDrawable(iconCreator.getBadgeBitmap(R.drawable.square_red, gig.getBounty(), 26, Color.WHITE));

        // insert names
        ((TextView) findViewById(R.id.personName)).setText(person.getFullName());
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
        // A null description means it is still loading, so the spinner stays visible until
        // onDataChanged hides it; the TextView is set to null meanwhile.
        if (description == null)
            progressbarDescription.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvJobDescription)).setText(description);
    }

    @Override
    public boolean onNavigateUp() {
        // Finishing here keeps the default result code set in onCreate, which tells the caller the
        // user just went back.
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
            // The Recommendation pairs the person with the person's match for this gig and becomes
            // the model's current recommendation before the request starts.
            Match match = person.getMatchForGig(gig);
            Recommendation recommendation = new Recommendation(person, match);
            model.setCurrentRecommendation(recommendation);
            // show progress panel
            progressbarOverall.setVisibility(View.VISIBLE);

            // The request code 1 comes back as the code argument, but onHttpResponseReceived here
            // does not look at it.
            JsonToServerTask serverTask =
                    new JsonToServerTask(VellenixConstants.NETWORK_CREATE_LINK, this,
                            1);
            serverTask.execute(recommendation.getJsonForLinkCreation());

            break;
        }
    }

    @Override
    public void onDataChanged() {
        // Hides the spinner whether or not it was shown, then re-reads description and skills,
        // since both can arrive after init ran.
        progressbarDescription.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvJobDescription)).setText(gig.getDescription());
        // for people in the job list skills were not known, update skill list
        ((TextView) findViewById(R.id.tvSkills)).setText(gig.getSkills());
    }

    @Override
    public void onHttpResponseReceived(Object responseObject, int error, String errorMessage, int code) {
        if (error == JsonToServerTask.NO_ERROR) {
            // Go to next activity and hide former result code
            String link = ((JSONObject) responseObject).optString("short_url");

            // Replaces the default result from onCreate so the caller can tell that a link was
            // actually created.
            setResult(Activity.RESULT_FIRST_USER);

            Intent i = new Intent(this, ShareLinkActivity.class);
            i.putExtra("extra_link", link);
            startActivity(i);

            // Finishing means that going back from the share screen skips this detail screen.
            finish();
        } else {
            // Hiding the overlay re-enables the screen so the user can press recommend again.
            progressbarOverall.setVisibility(View.GONE);
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
