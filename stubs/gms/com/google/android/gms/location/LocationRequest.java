/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.location;

public class LocationRequest {
}
