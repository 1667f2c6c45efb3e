/*
 * Sends push messages through the broadcast path, runs the service the receiver started by hand,
 * and checks the posted notification and the intent its tap opens. It covers two message types and
 * a message with no type.
 */
package com.vellenix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vellenix.android.activity.HistoryActivity;
import com.vellenix.android.activity.OverviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GcmIntentServiceTest extends AppTest {

	/** Delivers a push message as the push service does and returns the tap target of its notification. */
	private Intent push(String type) {
		Application app = RuntimeEnvironment.getApplication();
		// The payload's notification_type chooses the target screen. With a null type the custom
		// extra is put as null, so there is no payload at all.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "News for you")
				.putExtra("custom", type == null ? null : "{\"notification_type\":\"" + type + "\"}"), null);
		// Idling the main looper delivers the ordered broadcast, so the receiver's service start
		// is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every push posts under the same id, so earlier notifications are cleared so that the
		// wait below sees only this message's.
		notifications.cancelAll();
		// The captured intent is handed to a service built by hand, which then runs one start
		// command.
		Robolectric.buildService(GcmIntentService.class, work).create().startCommand(0, 1);
		// Polls because the notification may appear only after startCommand has returned.
		waitFor(() -> shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID) != null);

		Notification notification = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("News for you", notification.extras.getString(Notification.EXTRA_TEXT));
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessageBecomesANotificationThatOpensItsScreen() {
		assertEquals(HistoryActivity.class.getName(), push("my_referrals").getComponent().getClassName());

		Intent nudge = push("linkedin_connect_nudge");
		assertEquals(OverviewActivity.class.getName(), nudge.getComponent().getClassName());
		// The nudge type also carries 1 in the notification extra. The push with no type falls
		// back to the overview screen.
		assertEquals(1, nudge.getIntExtra(OverviewActivity.INT_EXTRA_NOTIFICATION, -1));
		assertEquals(OverviewActivity.class.getName(), push(null).getComponent().getClassName());
	}
}
