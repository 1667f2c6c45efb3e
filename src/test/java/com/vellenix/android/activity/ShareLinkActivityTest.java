/*
 * Tests the share screen, which gets its link and an unknown-friend flag as intent extras built by
 * open(). With a recommendation in the Model, the first test checks the link text, that a touch
 * copies it to the clipboard, and that the email, messaging and SMS buttons carry the same
 * personalised note. The second checks the general texts used when only a gig is current.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.model.Model;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareLinkActivityTest extends AppTest {

	private static final String LINK = "http://127.0.0.1/r/abc";

	private ShareLinkActivity open(boolean unknown) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareLinkActivity.class)
				.putExtra(ShareLinkActivity.INTENT_EXTRA_LINK, LINK).putExtra(ShareLinkActivity.INTENT_EXTRA_UNKNOWN, unknown);
		return Robolectric.buildActivity(ShareLinkActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheLinkCopiesItOnTouchAndSharesIt() throws Exception {
		Person anna = loadFriends().get(0);
		Model.getInstance().setCurrentRecommendation(new Recommendation(anna, anna.getTopMatch()));
		ShareLinkActivity activity = open(false);
		EditText link = (EditText) activity.findViewById(R.id.link);
		assertEquals(LINK, link.getText().toString());
		assertEquals(activity.getString(R.string.send_link_to, "Anna"),
				((TextView) activity.findViewById(R.id.tvSendLinkTo)).getText().toString());

		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1, 1), with no up event, is expected to copy the link.
		link.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The note is built from the friend's first name and the link.
		String note = activity.getString(R.string.share_text, "Anna", LINK);
		activity.findViewById(R.id.email).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Email goes through a chooser, so the note is on the wrapped intent under EXTRA_INTENT,
		// not on the chooser.
		assertEquals(note, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.whatsapp).performClick();
		Intent whatsapp = shadowOf(activity).getNextStartedActivity();
		// The messaging intent is pinned to a single app package. SMS carries the note under
		// sms_body rather than EXTRA_TEXT.
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals(note, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.sms).performClick();
		assertEquals(note, shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

		activity.findViewById(R.id.facebook).performClick();
		// The app is not installed under Robolectric, so this button is expected to fall back to a
		// toast.
		assertEquals("Facebook not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGigWithoutAFriendSharesTheGeneralText() {
		Model.getInstance().setCurrentGig(gig(3));
		ShareLinkActivity activity = open(true);
		// The main text is built from the bounty of the gig the Model currently holds.
		assertEquals(activity.getString(R.string.vellenix_pay_bounty_unknown, Model.getInstance().getCurrentGig().getBounty()),
				((TextView) activity.findViewById(R.id.mainText)).getText().toString());
		activity.findViewById(R.id.whatsapp).performClick();
		assertEquals(activity.getString(R.string.share_text_unknown, LINK),
				shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}
}
