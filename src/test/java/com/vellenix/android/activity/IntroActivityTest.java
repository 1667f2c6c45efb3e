package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.vellenix.android.AppTestRunner;
import com.vellenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class IntroActivityTest {

	@Test
	public void launcherShowsFirstIntroPage() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		IntroActivity activity = Robolectric
				.buildActivity(Class.forName(info.activityInfo.name).asSubclass(IntroActivity.class), main).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.next), ((Button) activity.findViewById(R.id.signIn)).getText().toString());
	}
}
