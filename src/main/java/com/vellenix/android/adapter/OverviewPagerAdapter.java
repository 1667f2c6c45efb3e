package com.vellenix.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vellenix.android.fragments.JobOverviewFragment;
import com.vellenix.android.fragments.TopMatchesFragment;

/**
 * Jobs at index 0 and people at index 1. Each page is made once, so getItem gives the fragment
 * that is on screen.
 */
public class OverviewPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments = { JobOverviewFragment.newInstance(), TopMatchesFragment.newInstance() };

	public OverviewPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
