package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp (the handle of the Firebase services, which are remote and
 * not rebuilt here): the default app holds the process's application context, which the stand-in
 * services read from. Firebase makes it at start through its own content provider; the stand-in
 * makes it on first use, from the running application.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * This never throws here, unlike Firebase, which throws IllegalStateException when the default
     * app was not initialised.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(ActivityThread.currentApplication());
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
