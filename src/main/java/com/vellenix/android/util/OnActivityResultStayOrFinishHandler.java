package com.vellenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.vellenix.android.constants.VellenixConstants;

/**
 * Helferklasse für die Navigation
 */
public class OnActivityResultStayOrFinishHandler {
    /**
     * Finishes the activity only when REQ_SHOULD_STAY returns RESULT_FINISH. Otherwise it stays
     * open.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == VellenixConstants.REQ_SHOULD_STAY && resultCode == VellenixConstants.RESULT_FINISH) {
            activity.finish();
        }
    }
}
