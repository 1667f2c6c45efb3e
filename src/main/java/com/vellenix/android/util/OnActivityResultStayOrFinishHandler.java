package com.vellenix.android.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Helferklasse für die Navigation (Hauptteil)
 */
public class OnActivityResultStayOrFinishHandler {
    /**
     * Finishes the activity only when request code 1 returns result code 1. Otherwise it stays
     * open.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            activity.finish();
        }
    }
}
