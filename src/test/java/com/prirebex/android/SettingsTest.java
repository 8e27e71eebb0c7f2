/*
 * Checks, through SIM_Docker, which pushes are drawn as notifications and which figures
 * SIM_getBkdoorNums reports. Plain pushes need push enabled, and msgFormat 3 also needs rich push.
 * A push without a msgID leaves the notifications, MSG_RCVD and the badge at 0. Figures are read
 * by name, and SIM_backDoorPush draws a bundle directly.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vellenor.pmsma.MainActivity;

import org.junit.Test;

/** Job 11: the app's settings and figures, and the gates that a push must pass. */
public class SettingsTest extends SdkTestBase {
    @Test
    public void pushAndRichPushGateTheDrawing() throws Exception {
        install();
        launch(null);
        push("msgInfo", "8", "msgID", "81");
        // Push is not enabled yet after install(), so message 81 is not posted.
        assertNull(posted(81));
        dock.SIM_setPush(app, true);
        push("msgInfo", "8", "msgID", "82");
        push("msgInfo", "8", "msgID", "83", "msgFormat", "3");
        assertNotNull(posted(82));
        // Enabling push alone posts plain message 82 but not 83, whose msgFormat 3 also needs rich
        // push.
        assertNull(posted(83));
        dock.SIM_setRichPush(app, true);
        push("msgInfo", "8", "msgID", "84", "msgFormat", "3");
        assertNotNull(posted(84));
        // Turning push off blocks even a plain message, though rich push is still on.
        dock.SIM_setPush(app, false);
        push("msgInfo", "8", "msgID", "85");
        assertNull(posted(85));
    }

    @Test
    public void messageWithoutIdIsNeitherDrawnNorCounted() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgTxt", "no id");
        assertEquals(0, shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(0, dock.SIM_getBkdoorNums(app, "MSG_RCVD"));
        assertEquals(0, badge());
    }

    @Test
    public void figuresByType() throws Exception {
        // The activity is taken down before the push so that the later launch carrying msgID 86 is
        // what counts as the notification open.
        installWithPush().pause().stop().destroy();
        push("msgInfo", "8", "msgID", "86");
        launch(new Intent(app, MainActivity.class).putExtra("msgID", "86"));
        assertEquals(3, dock.SIM_getBkdoorNums(app, "APP_OPEN"));
        assertEquals(1, dock.SIM_getBkdoorNums(app, "NOTIF_OPEN"));
        assertEquals(1, dock.SIM_getBkdoorNums(app, "MSG_RCVD"));
        assertEquals(0, dock.SIM_getBkdoorNums(app, "TIME_LAST_MIN"));
        app.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs, Context.MODE_PRIVATE).edit()
                .putLong(SIM_Constants.AppTimeShrdPrefs.TotalTime, 125999).commit();
        // TotalTime is kept in milliseconds and the figure is whole seconds with the rest cut off:
        // 125999 ms gives 125, not 126.
        assertEquals(125, dock.SIM_getBkdoorNums(app, "TOTAL_APP_TIME"));
        prefs().edit().putLong("Server Stats Update Time-Stamp", System.currentTimeMillis() - 30 * 60000L).commit();
        assertEquals(30, dock.SIM_getBkdoorNums(app, "TIME_LAST_MIN"));
        assertEquals(0, dock.SIM_getBkdoorNums(app, "NO_SUCH_FIGURE"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // With the default network inactive, APP_OPEN, read as 3 above, now comes back 0.
        assertEquals(0, dock.SIM_getBkdoorNums(app, "APP_OPEN"));
    }

    @Test
    public void backDoorPushDrawsTheBundle() throws Exception {
        installWithPush();
        dock.SIM_backDoorPush(app, extras("msgInfo", "8", "msgID", "87", "msgTxt", "direct"));
        assertNotNull(posted(87));
        assertEquals(1, badge());
    }
}
