/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's fence registry: each fence is kept with the PendingIntent that the device sends
 * when the fence is crossed. A client that is not connected gets an error status.
 */
public class GeofencingApi {
    public static final int NOT_CONNECTED = 17;

    /** A registered fence and where its transitions go. */
    public static final class Registration {
        public final Geofence geofence;
        public final PendingIntent pendingIntent;

        Registration(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private final Map<String, Registration> registered = new LinkedHashMap<>();

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(NOT_CONNECTED, "GoogleApiClient is not connected"));
        }
        for (Geofence fence : request.getGeofences()) {
            registered.put(fence.getRequestId(), new Registration(fence, pendingIntent));
        }
        return new PendingResult<>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(NOT_CONNECTED, "GoogleApiClient is not connected"));
        }
        for (String id : requestIds) {
            registered.remove(id);
        }
        return new PendingResult<>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    /** What the device holds now, by request ID. */
    public synchronized Map<String, Registration> getRegistered() {
        return new LinkedHashMap<>(registered);
    }
}
