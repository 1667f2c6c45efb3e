package com.vellenix.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vellenix.android.R;
import com.vellenix.android.fragments.HistoryFragment;

/**
 * Referral history: the pending and the placed referrals, each on its own titled page.
 */
public class HistoryActivity extends FragmentActivity {

	private HistoryFragment[] fragments = { HistoryFragment.newInstance(HistoryFragment.TYPE_PENDING),
			HistoryFragment.newInstance(HistoryFragment.TYPE_PLACED) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return fragments[position].getTitle(HistoryActivity.this);
			}
		});
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}
}
