/*
 * Feeds a ViewPager from an anonymous IntroPagerAdapter subclass that holds two HistoryFragment
 * instances, and asks each fragment for its own tab title, passing this activity as the context.
 * The up button finishes the activity instead of starting a parent screen.
 */
package com.vellenix.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.vellenix.android.R;
import com.vellenix.android.adapter.IntroPagerAdapter;
import com.vellenix.android.fragments.HistoryFragment;

import java.util.ArrayList;

/**
 * Referral history: the pending and the placed referrals, each on its own titled page.
 */
public class HistoryActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The order of the adds fixes the page order: index 0 is pending and index 1 is placed.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(HistoryFragment.newInstance(HistoryFragment.TYPE_PENDING));
		fragments.add(HistoryFragment.newInstance(HistoryFragment.TYPE_PLACED));
		((ViewPager) findViewById(R.id.pager)).setAdapter(new IntroPagerAdapter(getSupportFragmentManager(), fragments) {
			@Override
			public CharSequence getPageTitle(int position) {
				// getItem returns the stored fragment, so the cast to HistoryFragment holds on
				// both pages.
				return ((HistoryFragment) getItem(position)).getTitle(HistoryActivity.this);
			}
		});
	}

	@Override
	public boolean onNavigateUp() {
		// Returning true reports that up navigation was handled, so finishing is all that happens.
		finish();
		return true;
	}
}
