/*
 * Hosts the main screen: a two-page pager, with jobs at index 0 and people at index 1, switched
 * only through a radio group because swiping is disabled. Selecting People requires a login, which
 * is launched with REQ_TOP_MATCHES. onActivityResult then routes successful results for the
 * profile, referral and top-match requests, and resets the tab otherwise. It also handles GCM push
 * registration. onCreate reads a cached registration id that is valid only for the current app
 * version. If there is none, it registers in the background, posts the id to the server with
 * CODE_GCM and stores it together with the version. Server responses come back through
 * onHttpResponseReceived, where user-data responses are stored in the Model.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.adapter.OverviewPagerAdapter;
import com.vellenix.android.data.UserAccountData;
import com.vellenix.android.fragments.TopMatchesFragment;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.util.MenuHandler;
import com.vellenix.android.util.OnActivityResultStayOrFinishHandler;
import com.vellenix.android.view.CustomViewPager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONObject;

public class OverviewActivity extends FragmentActivity implements OnHttpResponseReceivedListener {

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Preference key under which storeRegistrationId saves the id and getRegistrationId reads it
     * back.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String INT_EXTRA_NOTIFICATION = "from_notification";

    /**
     * Codes passed to JsonToServerTask and checked in onHttpResponseReceived to tell the responses
     * apart.
     */
    private static final int CODE_USER_DATA = 2;
    private static final int CODE_GCM = 3;

    /**
     * Stores the versionCode the registration id was obtained under, so that an app update forces
     * a new registration.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * GCM sender id
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Request codes for starting other activities; onActivityResult compares against these to
     * decide where to go after a successful login.
     */
    public static final int REQ_TOP_MATCHES = 0xff01;
    public static final int REQ_REFERRALS = 0xff02;
    public static final int REQ_PROFILE = 0xff03;

    public static final String TAG = "OverviewActivity";

    private WebView webView;
    private View progressbar;

    private CustomViewPager viewPager;
    private RadioGroup viewSwitch;
    private OverviewPagerAdapter pagerAdapter;

    private GoogleCloudMessaging gcm;
    /**
     * Application context, kept so the background registration task can use it.
     */
    private Context context;
    private String regid;

    /**
     * Guards against launching login more than once while People stays selected. It is set when
     * People is chosen, reset when Jobs is chosen, and reset again by the check of radioJobs after
     * a failed login.
     */
    private boolean alreadyLaunchedLogin = false;

    private MenuHandler menuHandler = new MenuHandler();

    /**
     * Returns the package versionCode; if the package can't be found it logs and returns 1.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should not happen
            Log.e(TAG, e.toString());
            return 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        // Runs before the views are set up; the registration itself happens on a background thread
        // if needed.
        registerDeviceIfNecessary();

        webView = (WebView) findViewById(R.id.webview);
        progressbar = findViewById(R.id.progressbar);

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewSwitch = (RadioGroup) findViewById(R.id.matchViewRadio);

        pagerAdapter = new OverviewPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);
        // With paging disabled, the page changes only through setCurrentItem calls from the radio
        // listener and onActivityResult.
        viewPager.setPagingEnabled(false);

        viewSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioJobs) {
                    viewPager.setCurrentItem(0);
                    alreadyLaunchedLogin = false;
                } else if (checkedId == R.id.radioPeople) {
                    if (!alreadyLaunchedLogin) {
                        alreadyLaunchedLogin = true;
                        // Logged in: shows page 1 directly. Logged out: starts login, and
                        // onActivityResult with REQ_TOP_MATCHES switches the page on success or
                        // re-checks Jobs otherwise.
                        if (Model.getInstance().isLoggedIn()) {
                            // switch to next tab
                            viewPager.setCurrentItem(1);
                        } else {
                            // login
                            Intent i = new Intent(OverviewActivity.this, WebviewLoginActivity.class);
                            startActivityForResult(i, REQ_TOP_MATCHES);
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu handling is delegated to MenuHandler with this activity.
        return menuHandler.handleMenuItem(this, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a resolution dialog when Play Services has a user-recoverable problem; the boolean
        // result is not used here.
        canRegisterForGCM(); // can we register with Google Play Services?

        // Check for Intent extra to determine if push notification is the source
        // to launch the app
        if (getIntent().getExtras() != null) {
            // The notification extra is only logged, with -1 when absent.
            int social = getIntent().getExtras().getInt(INT_EXTRA_NOTIFICATION, -1);
            Log.i(TAG, "Has extra type " + social);
        } else {
            Log.i(TAG, "No extras");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // update this activity's intent to this new intent from notification
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        OnActivityResultStayOrFinishHandler.onActivityResult(this,
                requestCode,
                resultCode,
                data);

        // Any result other than RESULT_FIRST_USER, whatever the request code, lands in the else
        // branch and selects the Jobs tab again.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            // success
            if (requestCode == REQ_PROFILE) {
                Intent i = new Intent(this, ProfileActivity.class);
                startActivityForResult(i, VellenixConstants.REQ_SHOULD_STAY);
            } else if (requestCode == REQ_REFERRALS) {
                Intent i = new Intent(this, HistoryActivity.class);
                startActivity(i);
            } else if (requestCode == REQ_TOP_MATCHES) {
                // Shows the people page and asks the fragment at index 1 to download top matches,
                // since the page was not shown before the login.
                viewPager.setCurrentItem(1);
                ((TopMatchesFragment) pagerAdapter.getItem(1)).downloadTopMatches();
            }
        } else {
            // back button was pressed while logging in
            viewSwitch.check(R.id.radioJobs);
        }
    }

    private void registerDeviceIfNecessary() {
        gcm = GoogleCloudMessaging.getInstance(this);
        context = getApplicationContext();
        regid = getRegistrationId(this);

        // An empty id covers both "never stored" and "stored under another app version", and
        // either case triggers a new registration.
        if (regid.isEmpty()) {
            registerInBackground();
        }
    }

    /**
     * Returns true only when isGooglePlayServicesAvailable reports SUCCESS.
     */
    private boolean canRegisterForGCM() {
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        this,
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the stored id, or "" when none is stored or its version differs. A missing version
     * defaults to Integer.MIN_VALUE and so never matches. Example: id saved at versionCode 3, app
     * now at 4, so the result is "" and onCreate registers again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * The preferences file is named after TopMatchesFragment's simple class name, so anything
     * opening that same name shares these entries.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(TopMatchesFragment.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Runs on an AsyncTask thread because gcm.register blocks. The id is sent to the server before
     * it is stored, and an IOException skips both steps. Nothing is saved in that case, so the
     * next onCreate finds no id and tries again.
     */
    private void registerInBackground() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                Log.i("Register for GCM", "Registering for GCM");
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    // send the registration ID to our server
                    sendRegistrationIdToBackend(regid);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    // If there is an error, don't just keep trying to register.
                    Log.e(TAG, ex.toString());
                }
                return null;
            }

        }.execute(null, null, null);
    }

    /**
     * Posts {"device_token": id}; the reply arrives in onHttpResponseReceived with CODE_GCM, where
     * it is only logged.
     */
    private void sendRegistrationIdToBackend(String regid) {
        Log.i(TAG, "Sending regid to server");
        JsonToServerTask serverTask =
                new JsonToServerTask(VellenixConstants.NETWORK_POST_GCM_DEVICE_TOKEN,
                        this,
                        CODE_GCM);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_token", regid);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        serverTask.execute(jsonObject);
    }

    /**
     * Saves the id together with the current versionCode so that getRegistrationId can detect
     * upgrades; commit writes synchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    @Override
    public void onHttpResponseReceived(Object responseObject, int error, String errorMessage,
            int code) {
        Log.i("Response code", "" + code);
        // Error responses are ignored for both codes.
        if (error == JsonToServerTask.NO_ERROR) {
            if (code == CODE_GCM) {
                Log.i("TopMatchesActivity", "Succesfully registered for GCM at our server");
            } else if (code == CODE_USER_DATA) {
                // A null body on a successful user-data response leaves the Model's account data
                // unchanged.
                if (responseObject != null) {
                    UserAccountData userAccountData =
                            new UserAccountData((JSONObject) responseObject);
                    Model.getInstance().setUserAccountData(userAccountData);
                }
            }
        }
    }

}
