/*
 * Holds one static method for list entries that takes an activity, images, and title, date and
 * place strings, and returns nothing.
 */
package com.vellenix.android.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ListElementHelper {

    public static void fillMainListElement(Activity actualView, final Drawable image, Drawable defaultImage,
                                           final String title, Drawable dateImage, final String date,
                                           Drawable placeImage, final String place) {
    }

}
