/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        /**
         * build() checks nothing here, so unset values fall to defaults; Play services throws
         * IllegalArgumentException when a required value such as the request ID or region is
         * unset.
         */
        public Geofence build() {
            return new Circle(requestId, transitionTypes, latitude, longitude, radius, expirationDuration);
        }
    }

    /** A circular fence as the app asked for it. */
    final class Circle implements Geofence {
        public final String requestId;
        public final int transitionTypes;
        public final double latitude;
        public final double longitude;
        public final float radius;
        public final long expirationDuration;

        Circle(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expirationDuration) {
            this.requestId = requestId;
            this.transitionTypes = transitionTypes;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expirationDuration = expirationDuration;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}
