/*
 * Entry screen that resets the shared Model, starts analytics and install tracking, and then
 * branches on the "tutorial" preference. On first run it shows a four-page tutorial. Its button
 * walks through the pages and, on the last page, opens the login check and sets the preference.
 * Otherwise the screen goes straight to the login check. Page changes are forwarded to the circle
 * indicator and set the caption and the button label.
 */
package com.vellenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.vellenix.android.App;
import com.vellenix.android.R;
import com.vellenix.android.adapter.IntroPagerAdapter;
import com.vellenix.android.fragments.IntroFragment;
import com.vellenix.android.model.Model;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mobileapptracker.MobileAppTracker;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;

public class IntroActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {


	private ViewPager viewPager;
	private IntroPagerAdapter pagerAdapter;
	/**
	 * Read from the background thread started in startThreadforMAT, so it must be assigned before
	 * that thread starts.
	 */
	public MobileAppTracker mobileAppTracker = null;

	private CirclePageIndicator indicator;
	private Button button;
	private TextView introText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();

		setContentView(R.layout.activity_intro);
		Model.getInstance().dispose();
		mobileAppTracker = MobileAppTracker.getInstance();
        ((App)this.getApplication()).getTracker(App.TrackerName.GLOBAL_TRACKER);
        
        AppEventsLogger.activateApp(this);

		boolean isExistingUser = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tutorial", false);
		if (!isExistingUser){
		// The advertising-id lookup and the tutorial views are set up only for new users;
		// pagerAdapter, introText and indicator stay null for returning users.
		startThreadforMAT();

		viewPager = (ViewPager) findViewById(R.id.pager);
		introText = (TextView) findViewById(R.id.text);
		button = (Button) findViewById(R.id.signIn);
		button.setOnClickListener(this);
		button.setText(R.string.next);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(IntroFragment.newInstance(IntroFragment.INTRO_ONE));
		fragments.add(IntroFragment.newInstance(IntroFragment.INTRO_TWO));
		fragments.add(IntroFragment.newInstance(IntroFragment.INTRO_THREE));
		fragments.add(IntroFragment.newInstance(IntroFragment.INTRO_FOUR));
		pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		viewPager.setOnPageChangeListener(this);
		}
		else
		{
			startActivity(new Intent(this, CheckIfLoggedInActivity.class));
			finish();
			
		}
	}

	// Passes the advertising id to the tracker, falling back to the Android id.
	private void startThreadforMAT() {
		// getAdvertisingIdInfo blocks and must not be called on the main thread, hence the
		// separate thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(getApplicationContext());
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),
							adInfo.isLimitAdTrackingEnabled());
				} catch (IOException | GooglePlayServicesNotAvailableException
						| GooglePlayServicesRepairableException
						| NullPointerException e) {
					// A null info object surfaces as a NullPointerException and takes the same
					// Android-id fallback.
					mobileAppTracker
							.setAndroidId(Settings.Secure.getString(getContentResolver(),
									Settings.Secure.ANDROID_ID));
				}
			}
		});
		t.start();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // Runs on every resume in both branches, including the returning-user path that finishes
	    // at once.
	    mobileAppTracker.setReferralSources(this);
	    mobileAppTracker.measureSession();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signIn:
			// With four pages the last index is 3, so 3 + 1 == 4 leaves the tutorial; on pages 0
			// to 2 the button advances one page.
			if ((viewPager.getCurrentItem() + 1) == pagerAdapter.getCount()) {
				startActivity(new Intent(this, CheckIfLoggedInActivity.class));
				finish();
				// The flag is written only here, so leaving the tutorial any other way shows it
				// again on the next launch.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tutorial", true).commit();
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The activity is set as the pager's listener after the indicator was attached, replacing
		// the indicator's own listener, so each callback is passed on by hand.
		indicator.onPageScrollStateChanged(state);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		indicator.onPageSelected(position);

		// Text and button follow the page type. Only the last page shows the start label.
		switch (((IntroFragment) pagerAdapter.getItem(position)).getType()) {
		case IntroFragment.INTRO_ONE:
			introText.setText(R.string.intro_one);
			button.setText(R.string.next);
			break;
		case IntroFragment.INTRO_TWO:
			introText.setText(R.string.intro_two);
			button.setText(R.string.next);
			break;
		case IntroFragment.INTRO_THREE:
			introText.setText(R.string.intro_three);
			button.setText(R.string.next);
			break;
		case IntroFragment.INTRO_FOUR:
			introText.setText(R.string.intro_four);
			button.setText(R.string.get_started);
			break;
		// Unknown types reset the caption but keep the current button label.
		default:
			introText.setText(R.string.intro_one);
			break;
		}

	}
}
