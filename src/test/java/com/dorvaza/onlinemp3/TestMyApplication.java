/*
 * Stands in for MyApplication under Robolectric and installs Picasso's content provider before the
 * app's own startup runs.
 */
package com.dorvaza.onlinemp3;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric runs this in place of MyApplication in the tests and the start. Android installs the
 * manifest's providers before the app runs; Robolectric leaves that to the caller, so Picasso's is
 * installed here.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Done before super.onCreate(), so any Picasso use during the app's start finds the
        // provider in place.
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
