/*
 * Turns a selected options-menu item into navigation. Home navigates up. The pending and settings
 * items open the history or profile screen when Model reports a login. Otherwise they start the
 * web login for a result, using a request code tied to the item. Every item, including unknown
 * ones, is reported as handled.
 */
package com.vellenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.activity.HistoryActivity;
import com.vellenix.android.activity.OverviewActivity;
import com.vellenix.android.activity.ProfileActivity;
import com.vellenix.android.activity.WebviewLoginActivity;
import com.vellenix.android.model.Model;

/**
 * Allgemeine Helferklasse für die Navigation der Activities
 */
public class MenuHandler {

    public boolean handleMenuItem(Activity act, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                act.onNavigateUp();
                break;
            case R.id.nav_pending:
                if (Model.getInstance().isLoggedIn()) {
                    Intent historyIntent = new Intent(act, HistoryActivity.class);
                    // With SINGLE_TOP, a HistoryActivity already at the top of the stack is reused
                    // instead of a second instance being stacked on it.
                    historyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    act.startActivity(historyIntent);
                } else {
                    Intent loginActivity = new Intent(act, WebviewLoginActivity.class);
                    // REQ_REFERRALS, unlike REQ_PROFILE below, lets the caller's result handling
                    // tell which menu item led to the login.
                    act.startActivityForResult(loginActivity, OverviewActivity.REQ_REFERRALS);
                }
                break;
            case R.id.nav_settings:
                if (Model.getInstance().isLoggedIn()) {
                    Intent profileActivity = new Intent(act, ProfileActivity.class);
                    // REQ_SHOULD_STAY pairs with OnActivityResultStayOrFinishHandler, which
                    // finishes the caller on RESULT_FINISH.
                    act.startActivityForResult(profileActivity, VellenixConstants.REQ_SHOULD_STAY);
                } else {
                    Intent loginActivity = new Intent(act, WebviewLoginActivity.class);
                    act.startActivityForResult(loginActivity, OverviewActivity.REQ_PROFILE);
                }
                break;
            // Unknown ids are only logged. The method still returns true below.
            default:
                Log.e("Menu error", "Unhandled menu item");
                break;
        }

        // Returning true tells the framework that the menu event was consumed.
        return true;
    }

}
