/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.common.api;

/** Names a service that a GoogleApiClient is built for. */
public final class Api {
}
