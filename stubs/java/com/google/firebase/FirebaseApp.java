/*
 * Stand-in for Firebase's com.google.firebase.FirebaseApp (not served by Maven Central): the
 * default app of each application process, as SplashActivity initializes it once.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> APPS = new ArrayList<>();

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /** The apps initialized for this context's application. */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        for (FirebaseApp app : APPS) {
            if (app.applicationContext == context.getApplicationContext()) {
                apps.add(app);
            }
        }
        return apps;
    }

    /** Creates the default app; a second default app for the same application is refused. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (!getApps(context).isEmpty()) {
            throw new IllegalStateException("FirebaseApp [DEFAULT] already exists");
        }
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), options);
        APPS.add(app);
        return app;
    }

    /** The most recently initialized default app. */
    public static synchronized FirebaseApp getInstance() {
        if (APPS.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return APPS.get(APPS.size() - 1);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
