/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    private final int initialTrigger;
    private final List<Geofence> geofences;

    private GeofencingRequest(int initialTrigger, List<Geofence> geofences) {
        this.initialTrigger = initialTrigger;
        this.geofences = Collections.unmodifiableList(geofences);
    }

    public int getInitialTrigger() {
        return initialTrigger;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public static final class Builder {
        private int initialTrigger;
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            this.geofences.addAll(geofences);
            return this;
        }

        /**
         * An empty list is accepted here; Play services throws IllegalArgumentException when no
         * fence was added.
         */
        public GeofencingRequest build() {
            return new GeofencingRequest(initialTrigger, new ArrayList<>(geofences));
        }
    }
}
