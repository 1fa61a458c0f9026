/*
 * When the process starts, creates the shared Volley request queue and sets up Universal Image
 * Loader. It exposes itself statically so code without a Context can queue requests.
 */
package com.elsabex.dalong.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the app's Volley queue and sets up Universal Image Loader.
 */
public class DalongApplication extends Application {
    private static DalongApplication instance;
    private RequestQueue requestQueue;

    public static DalongApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Uses the queue made in onCreate, so it must not be called earlier.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
