/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Connects at once, as on a device whose Play services app answers, and tells its callbacks. */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
    }

    /**
     * Unlike Play services, which connects in the background and reports later, connect() here
     * calls each onConnected synchronously with a null hint.
     */
    public void connect() {
        connected = true;
        for (ConnectionCallbacks cb : new ArrayList<>(callbacks)) {
            cb.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks cb) {
        callbacks.add(cb);
        if (connected) {
            cb.onConnected(null);
        }
    }

    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks cb) {
        return callbacks.contains(cb);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks cb) {
        callbacks.remove(cb);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks cb) {
            callbacks.add(cb);
            return this;
        }

        /**
         * The listener is dropped, so onConnectionFailed never fires here.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
