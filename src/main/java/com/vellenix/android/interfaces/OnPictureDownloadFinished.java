/*
 * Callback receiving a Drawable icon when a picture download finishes.
 */
package com.vellenix.android.interfaces;

import android.graphics.drawable.Drawable;

public interface OnPictureDownloadFinished
{
	public void onPictureDownloadFinished(Drawable icon);
}
