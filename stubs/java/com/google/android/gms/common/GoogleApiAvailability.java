/*
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (not
 * served by Maven Central). The Play services of this host are the stand-ins in stubs/java (maps,
 * Firebase), which are always present, so the check answers ConnectionResult.SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, unlike Play services' device check.
        return ConnectionResult.SUCCESS;
    }
}
