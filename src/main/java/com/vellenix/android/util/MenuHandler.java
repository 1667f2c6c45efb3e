package com.vellenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import com.vellenix.android.R;
import com.vellenix.android.activity.HistoryActivity;
import com.vellenix.android.activity.ProfileActivity;
import com.vellenix.android.activity.WebviewLoginActivity;
import com.vellenix.android.model.Model;

/**
 * Allgemeine Helferklasse für die Navigation der Activities
 */
public class MenuHandler {

    /**
     * Returns true even for unhandled items, so every selection counts as consumed.
     */
    public boolean handleMenuItem(Activity act, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                act.onNavigateUp();
                break;
            case R.id.nav_pending:
                if (Model.getInstance().isLoggedIn()) {
                    Intent historyIntent = new Intent(act, HistoryActivity.class);
                    // Reuses a HistoryActivity already on top instead of stacking a second one.
                    historyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    act.startActivity(historyIntent);
                } else {
                    Intent loginActivity = new Intent(act, WebviewLoginActivity.class);
                    // Separate login request codes tell the caller which entry asked for login.
                    // Both stay below 65536.
                    act.startActivityForResult(loginActivity, 65282);
                }
                break;
            case R.id.nav_settings:
                if (Model.getInstance().isLoggedIn()) {
                    Intent profileActivity = new Intent(act, ProfileActivity.class);
                    // Request code 1 pairs with OnActivityResultStayOrFinishHandler, which
                    // finishes the caller on result code 1.
                    act.startActivityForResult(profileActivity, 1);
                } else {
                    Intent loginActivity = new Intent(act, WebviewLoginActivity.class);
                    act.startActivityForResult(loginActivity, 65283);
                }
                break;
            default:
                Log.e("Menu error", "Unhandled menu item");
                break;
        }

        return true;
    }

}
