/*
 * Builds Play Services Geofence objects for circular regions that trigger only on entry and never
 * expire.
 */
package com.prirebex.android;

import com.google.android.gms.location.Geofence;

public class SIM_NamedGeofence {
    private static final String TAG = SIM_NamedGeofence.class.getName();
    double longitude;
    double latitude;
    float radius;
    String id;

    public SIM_NamedGeofence() {
    }

    /**
     * Only id is copied into the fields; the coordinates and radius serve this one build.
     * setCircularRegion takes latitude before longitude.
     */
    public Geofence addgeofence(String id, double longitude,
                                double latitude, float radius ) {
        this.id = id;

        return new Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    /**
     * Builds from whatever the package-visible fields currently hold.
     */
    public Geofence addgeofence( ) {
        return new Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }
}
