/*
 * Turns incoming cloud push messages into a single system notification. onHandleIntent runs on the
 * IntentService worker thread, accepts only regular messages with non-empty extras, and hands them
 * to parseMessage. parseMessage picks the screen a tap opens from the "notification_type" field of
 * the "custom" JSON and posts the text of "message". The wake lock taken by the broadcast receiver
 * is released after every intent, handled or not, so that release must stay the last step.
 */
package com.vellenix.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.vellenix.android.activity.HistoryActivity;
import com.vellenix.android.activity.OverviewActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * Every message is posted under this one id, so a new notification replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    
    public static final String TAG = "IntentServiceTag";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only regular GCM messages are handled; other message types are ignored.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                .equals(messageType)) {
            // Post notification of received message.
            parseMessage(extras);
            Log.i(TAG, "Received: " + extras.toString());
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    
    /**
     * Reads the "custom" JSON for the tap target and "message" for the text. A missing "custom"
     * counts as an empty one. If the JSON does not parse, no notification is posted.
     */
    private void parseMessage(Bundle b){
        try {
            String customJson = b.getString("custom", "{}");
            Log.i(TAG, "The custom json " + customJson);
            JSONObject customJsonObject = new JSONObject(customJson);
            Log.i(TAG, "The custom json object parsed successfully " + customJsonObject);
            // optString yields an empty string for a missing key, so type is never null here, and
            // an absent field falls through to the overview screen with no extra.
            String type = customJsonObject.optString("notification_type");
            
            PendingIntent contentIntent = null;
                Intent notificationIntent = new Intent(this, OverviewActivity.class);
                notificationIntent.setAction("com.vellenix");
                
                if (type != null) {
                    if ((type.equals("linkedin_connect_nudge"))) {
                        notificationIntent.putExtra("from_notification", 1);
                    } else if (type.equals("facebook_connect_nudge")) {
                        notificationIntent.putExtra("from_notification", 2);
                    } else if (type.equals("my_referrals")) {
                        // This replaces the whole intent, so the action set above is not carried
                        // over to the history screen.
                        notificationIntent = new Intent(this, HistoryActivity.class);
                    }
                }
                // Request code 0 is shared by all messages, and FLAG_UPDATE_CURRENT makes a
                // matching pending intent take the newest extras. For example, a LinkedIn nudge
                // (extra 1) followed by a Facebook nudge (extra 2) leaves 2 in the overview
                // intent.
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            

            // May be null when the message has no "message" key; it is passed on unchanged as both
            // the short and the expanded text.
            String msg = b.getString("message");
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("VelleNix")
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                   .setContentText(msg).setAutoCancel(true);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } catch (JSONException e) {

            // The exception is caught here, so onHandleIntent still reaches the wake-lock release
            // after a parse failure.
            e.printStackTrace();
        }

    }

}
