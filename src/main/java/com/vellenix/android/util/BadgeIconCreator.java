/*
 * Draws a string centred on a copy of a drawable resource and returns the result as a
 * BitmapDrawable. The constructor sets up one shared Paint: black, bold, centred, 10 dp. The
 * overloads that take a size and colour change that Paint and then delegate, so their settings
 * carry over to later two-argument calls. The Rect used for measuring text is also reused between
 * calls.
 */
package com.vellenix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

public class BadgeIconCreator {

    private Paint paint;
    private Context context;
    private Rect bounds = new Rect();

    public BadgeIconCreator(Context context) {
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(convertToPixels(context, 10));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public BitmapDrawable getBadgeBitmap(int bitmap, int number, int textSize, int color) {
        paint.setColor(color);
        paint.setTextSize(convertToPixels(context, textSize));
        return getBadgeBitmap(bitmap, String.valueOf(number));
    }

    public BitmapDrawable getBadgeBitmap(int bitmap, String numberStr, int textSize, int color) {
        paint.setColor(color);
        paint.setTextSize(convertToPixels(context, textSize));
        return getBadgeBitmap(bitmap, numberStr);
    }

    public BitmapDrawable getBadgeBitmap(int bitmap, String numberStr) {
        Bitmap resourceImage = BitmapFactory.decodeResource(context.getResources(), bitmap);

        // decodeResource returns an immutable bitmap, so a mutable ARGB_8888 copy is needed before
        // a Canvas can draw on it.
        Bitmap workingBitmap = resourceImage.copy(Bitmap.Config.ARGB_8888, true);

        paint.getTextBounds(numberStr, 0, numberStr.length(), bounds);

        float x = (workingBitmap.getWidth() / 2f);
        // bounds.top is negative, measured from the baseline, so subtracting it moves the baseline
        // down. For a 48 px image with text bounds top -10 and bottom 0, y = (48 - 10) / 2 + 10 =
        // 29, and the glyphs span rows 19 to 29.
        float y = ((workingBitmap.getHeight() - bounds.height()) / 2f) - bounds.top;

        Canvas canvas = new Canvas(workingBitmap);
        canvas.drawText(numberStr, x, y, paint);

        return new BitmapDrawable(context.getResources(), workingBitmap);
    }

    public static int convertToPixels(Context context, int nDP)
    {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) ((nDP * conversionScale) + 0.5f);

    }
}
