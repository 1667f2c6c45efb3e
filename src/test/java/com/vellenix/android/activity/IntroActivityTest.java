/*
 * Starts the app through its launcher intent and checks the four-page intro and the button label
 * on its last page. It also checks the tutorial flag, which lets later launches skip the intro.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntroActivityTest extends AppTest {

	private IntroActivity launch() throws Exception {
		// Resolving the launcher intent checks that the intro is the app's entry point; asSubclass
		// fails if that activity is not an IntroActivity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(IntroActivity.class), main)
				.setup().get();
	}

	@Test
	public void nextWalksThroughFourPagesThenGetStartedOpensTheSessionCheck() throws Exception {
		IntroActivity activity = launch();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Button button = (Button) activity.findViewById(R.id.signIn);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.next), button.getText().toString());

		// Each press of Next moves exactly one page, so three presses reach the last page at index
		// 3.
		for (int page = 1; page < 4; page++) {
			button.performClick();
			assertEquals(page, pager.getCurrentItem());
		}
		// The last page shows the fourth text, and its button reads get started.
		assertEquals(activity.getString(R.string.intro_four), ((TextView) activity.findViewById(R.id.text)).getText().toString());
		assertEquals(activity.getString(R.string.get_started), button.getText().toString());

		// The final press finishes the intro, opens the session check and stores tutorial as true.
		button.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(CheckIfLoggedInActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tutorial", false));
	}

	@Test
	public void returningUserGoesStraightToTheSessionCheck() throws Exception {
		// Setting the flag beforehand plays a returning user, whose intro must finish at once and
		// open the session check.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("tutorial", true).commit();
		IntroActivity activity = launch();
		assertTrue(activity.isFinishing());
		assertEquals(CheckIfLoggedInActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
