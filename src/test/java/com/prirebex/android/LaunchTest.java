/*
 * Tests launch, first-launch registration and token refresh against an in-process PushServer. It
 * covers the start page MainActivity loads, the registerDevice request and what it stores, and
 * behaviour with the server stopped or the network off. It also covers the refresh path from
 * SIM_InstanceIDListenerSvc through SIM_RegsIntentSvc to a new registration.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vellenor.pmsma.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 1, 2 and 4: launch, first-launch registration, token refresh. */
public class LaunchTest extends SdkTestBase {
    @Test
    public void launchLoadsTheStartPage() {
        MainActivity activity = launch(null).get();
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void firstLaunchRegistersTheDevice() throws Exception {
        JSONObject reg = install();
        String token = reg.getString("devToken");
        // The token must have at least 32 characters, and the channel ID must be exactly 32
        // lowercase hex digits.
        assertTrue(token.length() >= 32);
        assertTrue(reg.getString("channelID").matches("[0-9a-f]{32}"));
        assertEquals("pmsma-app-key", reg.getString("prirebexAppKey"));
        assertEquals(token, prefs().getString("device_token", ""));
        assertEquals(reg.getString("channelID"), prefs().getString("Device Channel ID", ""));
        // The server keeps the registration under its channel ID, and the stored record must equal
        // the request that was sent.
        assertEquals(reg, server.device(reg.getString("channelID")));
    }

    @Test
    public void firstLaunchSurvivesAnUnreachableServer() throws Exception {
        // Stopping the server first makes registration fail; the default uncaught-exception
        // handler then records any crash on a background thread.
        server.stop();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        launch(null);
        // Waits until either a crash is recorded or a token is stored, restores the earlier
        // handler, then requires that no crash was recorded.
        await(() -> !crashes.isEmpty() || !prefs().getString("device_token", "").isEmpty());
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void firstLaunchOfflineRegistersNothing() throws Exception {
        // With the default network marked inactive, init must return false, no request may reach
        // the server, and no token may be stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        MainActivity activity = launch(null).get();
        assertFalse(dock.init(activity));
        assertNull(server.next("registerDevice", 1000));
        assertFalse(prefs().contains("device_token"));
    }

    @Test
    public void tokenRefreshRegistersAndStoresTheNewToken() throws Exception {
        String old = install().getString("devToken");
        // The Instance ID was reset, in a process that has loaded nothing yet
        app.getSharedPreferences("gcm_instance_id", Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();

        // Starting the listener service with the InstanceID action must start SIM_RegsIntentSvc,
        // which the test then runs by hand to get a new token.
        Robolectric.buildService(SIM_InstanceIDListenerSvc.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SIM_RegsIntentSvc.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SIM_RegsIntentSvc.class, started).create().handleIntent();

        JSONObject reg = server.next("registerDevice", 5000);
        String token = reg.getString("devToken");
        assertNotEquals(old, token);
        assertEquals(token, prefs().getString("device_token", ""));
        // The new token is also stored under /topics/global in the gcm_pubsub preferences.
        assertEquals(token, app.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).getString("/topics/global", null));
    }
}
