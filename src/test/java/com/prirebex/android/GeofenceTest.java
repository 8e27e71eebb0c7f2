/*
 * Tests geofenced pushes. A message with a geoZone is not posted; it is stored in the geofence
 * preferences under GEO_ plus its msgID and registered as a fence named msgID, underscore, zone
 * index. The first test sends an enter transition for that fence in a fresh process. It checks
 * that the message is posted, that its stored entry and fence are removed, and that a repeated
 * event does not raise the badge. The second test checks that a zone with a small range is
 * refused.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 9: a geofenced push is held until the device enters its zone. */
public class GeofenceTest extends SdkTestBase {
    private SharedPreferences geoPrefs() {
        return app.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);
    }

    @Test
    public void enteringTheZoneDrawsTheMessageOnce() throws Exception {
        installWithPush();
        // The zone is a JSON array; its first entry, index 0, becomes fence 51_0, with lat and
        // long kept as given.
        push("msgInfo", "8", "msgID", "51", "msgTxt", "Nearby", "geoZone", "[{\"long\":151.21,\"lat\":-33.87,\"range\":500}]");
        assertNull(posted(51));
        assertTrue(geoPrefs().contains("GEO_51"));
        GeofencingApi.Registration fence = LocationServices.GeofencingApi.getRegistered().get("51_0");
        Geofence.Circle circle = (Geofence.Circle) fence.geofence;
        assertEquals(-33.87, circle.latitude, 1e-9);
        assertEquals(151.21, circle.longitude, 1e-9);

        // The app was closed since: a new process, where SIM_GeoFencing was never set up
        newProcess();
        // Clearing the static INSTANCE field by reflection makes SIM_GeoFencing start empty, as
        // after the process ended.
        Field instance = SIM_GeoFencing.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Intent entered = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new ArrayList<>(Arrays.asList("51_0")));
        // Sending the fence's own PendingIntent with the transition and request IDs reports the
        // entry as Play services would; the service start it causes is then run by hand.
        fence.pendingIntent.send(app, 0, entered);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SIM_NotifArtist.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SIM_NotifArtist.class, started).create().handleIntent();

        assertNotNull(posted(51));
        assertFalse(geoPrefs().contains("GEO_51"));
        assertFalse(LocationServices.GeofencingApi.getRegistered().containsKey("51_0"));
        assertEquals(1, badge());
        // Handling the same intent a second time must leave the badge at 1, so a repeated entry
        // draws nothing more.
        Robolectric.buildIntentService(SIM_NotifArtist.class, started).create().handleIntent();
        assertEquals(1, badge());
    }

    @Test
    public void zoneOutOfRangeIsRefused() throws Exception {
        installWithPush();
        // A range of 50 is expected to be refused: no fence is registered and nothing is posted.
        push("msgInfo", "8", "msgID", "52", "geoZone", "[{\"long\":10.0,\"lat\":50.0,\"range\":50}]");
        assertFalse(LocationServices.GeofencingApi.getRegistered().containsKey("52_0"));
        assertNull(posted(52));
    }
}
