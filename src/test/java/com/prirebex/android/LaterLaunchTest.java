/*
 * Tests what later launches do with notification state and daily stats. The helper closes an
 * installed app and pushes two plain messages, leaving a badge of 2. Tests then launch plainly,
 * launch from a notification's msgID, or use a delete action. They check the posted notifications,
 * the stored badge, the last badge broadcast and the backdoor counters. The last test moves the
 * stored stats time-stamp back to show that updateAppStats goes out after 24 hours but not after
 * 23, and that counters are reset afterwards.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vellenor.pmsma.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 3: later launches update the notification state and, once a day, send the stats. */
public class LaterLaunchTest extends SdkTestBase {
    private void closedWithTwoMessages() throws Exception {
        // The app is closed before the pushes, so both are posted as system notifications and
        // counted on the badge.
        installWithPush().pause().stop().destroy();
        push("msgInfo", "8", "msgID", "31", "msgTxt", "one");
        push("msgInfo", "8", "msgID", "32", "msgTxt", "two");
        assertEquals(2, badge());
    }

    /**
     * Scans broadcasts newest first for the last badge update, checks that it names MainActivity
     * as the launch class, and returns its count, or -1 when none was sent.
     */
    private int lastBadgeBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                assertEquals(MainActivity.class.getName(), sent.get(i).getStringExtra("badge_count_class_name"));
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void plainLaunchClearsNotificationsAndBadge() throws Exception {
        closedWithTwoMessages();
        assertEquals(2, lastBadgeBroadcast());
        launch(null);
        assertNull(posted(31));
        assertNull(posted(32));
        assertEquals(0, badge());
        assertEquals(0, lastBadgeBroadcast());
        // APP_OPEN is 3: the install launch, the launch inside installWithPush, and this one.
        assertEquals(3, dock.SIM_getBkdoorNums(app, "APP_OPEN"));
    }

    @Test
    public void launchFromANotificationCountsItOpened() throws Exception {
        closedWithTwoMessages();
        // The msgID extra marks this launch as opening message 31: only its notification is
        // removed, the badge drops from 2 to 1, and "31," is appended to the opened list.
        launch(new Intent(app, MainActivity.class).putExtra("msgID", "31"));
        assertNull(posted(31));
        assertNotNull(posted(32));
        assertEquals(1, badge());
        assertEquals(1, dock.SIM_getBkdoorNums(app, "NOTIF_OPEN"));
        assertEquals("31,", prefs().getString("Opened Msg ID List", ""));
    }

    @Test
    public void deleteActionOnlyLowersTheBadge() throws Exception {
        closedWithTwoMessages();
        push("msgInfo", "8", "msgID", "33", "msgFormat", "2");
        Notification n = posted(33);
        // The second action of a format 2 message carries Action 0, the delete, which
        // SIM_NotifActionActivity handles.
        Intent delete = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        assertEquals(0, delete.getIntExtra("Action", -1));
        Robolectric.buildActivity(SIM_NotifActionActivity.class, delete).setup();
        assertNull(posted(33));
        // From three messages the badge drops to 2, and NOTIF_OPEN stays 0 because a delete does
        // not count as an open.
        assertEquals(2, badge());
        assertEquals(0, dock.SIM_getBkdoorNums(app, "NOTIF_OPEN"));
    }

    @Test
    public void statsGoOutOncePer24Hours() throws Exception {
        closedWithTwoMessages();
        SharedPreferences geo = app.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);
        geo.edit().putString("Geo Fence Enabled Active Notification", "51").commit();
        long stamp = prefs().getLong("Server Stats Update Time-Stamp", 0);

        // 23 hours back, 23 × 3600000 ms, is under the 24-hour gap, so that launch sends no stats;
        // moving 24 hours back then passes it.
        prefs().edit().putLong("Server Stats Update Time-Stamp", stamp - 23 * 3600000L).commit();
        launch(null);
        assertNull(server.next("updateAppStats", 1000));

        prefs().edit().putLong("Server Stats Update Time-Stamp", stamp - 24 * 3600000L).commit();
        launch(null);
        JSONObject stats = server.next("updateAppStats", 10000);
        assertEquals(channel(), stats.getString("channelID"));
        // appOpenCnt 4 counts the two launches in the helper and the two in this test;
        // notifRcvdCnt 2 and the ID list cover messages 31 and 32.
        assertEquals("4", stats.getString("appOpenCnt"));
        assertEquals("2", stats.getString("notifRcvdCnt"));
        assertEquals("31,32,", stats.getString("notificationReceived"));
        // The counters reset in the background after sending, so await polls until the stored
        // count reads 0.
        await(() -> prefs().getInt("All Received Instances Count", -1) == 0);
        assertEquals(0, dock.SIM_getBkdoorNums(app, "MSG_RCVD"));
        assertEquals(0, dock.SIM_getBkdoorNums(app, "APP_OPEN"));
        assertEquals(0, dock.SIM_getBkdoorNums(app, "TIME_LAST_MIN"));
        // The active geofence list "51" moves to the inactive key, leaving the active entry empty.
        await(() -> geo.getString("Geo Fence Enabled Inactive Notification", "").equals("51"));
        assertEquals("51", geo.getString("Geo Fence Enabled Inactive Notification", ""));
        assertEquals("", geo.getString("Geo Fence Enabled Active Notification", null));
    }
}
