/*
 * Downloads one image over HTTP on a background thread and hands the resulting Drawable to a
 * listener on the UI thread. Only the first URL passed to execute is used. The static download
 * method can also be called directly.
 */
package com.vellenix.android.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.vellenix.android.interfaces.OnPictureDownloadFinished;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous retriever of images.
 */
public class ImageFetcher extends AsyncTask<String, Void , Drawable> {

    private OnPictureDownloadFinished listener;

    public ImageFetcher(OnPictureDownloadFinished listener) {
        this.listener = listener;
    }

    @Override
    protected Drawable doInBackground(String... url) {        return getBitmapFromURL(url[0]);
    }

    @Override
    protected void onPostExecute(Drawable result) {
        // The listener is called even when the download failed, so it must accept a null result.
        listener.onPictureDownloadFinished(result);
    }

    /**
     * Opens the connection, reads the body and decodes it with Drawable.createFromStream. On an
     * IOException it prints the stack trace and returns null.
     */
    public static Drawable getBitmapFromURL(String strURL) {
        Drawable icon = null;
        try {
            URL url = new URL(strURL);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream input = conn.getInputStream();
            icon = Drawable.createFromStream(input, strURL);
            input.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return icon;
    }

}
