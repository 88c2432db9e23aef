/*
 * Application entry point that initialises Nammu and the mobile ads SDK when the process starts
 * and keeps itself in a static field.
 */
package com.cyvitix.mp3.cutter.ringtone.maker;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import pl.tajchert.nammu.Nammu;

public class RingtoneMakerApplication extends Application {
    public static Context instance;
    @Override
    public void onCreate() {
        super.onCreate();

        Nammu.init( this );

        // initialise the ads SDK with the app id
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Assigned last, so instance stays null until both initialisations return.
        instance = this;
    }
}
