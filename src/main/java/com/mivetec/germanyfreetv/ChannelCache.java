package com.mivetec.germanyfreetv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads channel logos off the main thread and keeps them in memory, so a logo already shown is
 * not downloaded again. A view shows R.drawable.logo_placeholder until its logo arrives, and keeps
 * it when the logo can't be had.
 */
public class ChannelCache {

    private final Map<String, Bitmap> logos = new ConcurrentHashMap<String, Bitmap>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void displayImage(final String url, final ImageView view) {
        // The tag is the address the view shows now, so a recycled row takes only its own logo.
        view.setTag(url);
        Bitmap logo = logos.get(url);
        if (logo != null) {
            view.setImageBitmap(logo);
            return;
        }
        view.setImageResource(R.drawable.logo_placeholder);
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                logos.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
