package com.md.opsm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/** Fetches an image url as a Bitmap off the UI thread; null when it cannot be had. */
public class AsyncImageImpl extends AsyncTask<String, Void, Bitmap> {
    @Override
    public Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
