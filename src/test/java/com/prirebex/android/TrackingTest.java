/*
 * Checks that SIM_ActTracker marks the app as foreground while MainActivity runs, and that pausing
 * MainActivity closes the session into the app-time prefs. A session backdated by 90 s gives 90 to
 * 119 seconds of total time, a maxUsg of 90 and an activity trail of @MainActivity@.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellenor.pmsma.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Job 12: the tracker follows the app's activities through SIM_Helper's counters. */
public class TrackingTest extends SdkTestBase {
    @Test
    public void trackerCountsForegroundTimeAndTrail() throws Exception {
        ActivityController<MainActivity> c = installWithPush();
        assertTrue(SIM_ActTracker.get().isForeGround());
        // The app came to the front 90 s ago
        SharedPreferences time = app.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs, Context.MODE_PRIVATE);
        long on = time.getLong(SIM_Constants.AppTimeShrdPrefs.lastON, 0);
        time.edit().putLong(SIM_Constants.AppTimeShrdPrefs.lastON, on - 90000).commit();
        c.pause();
        assertFalse(SIM_ActTracker.get().isForeGround());
        int total = dock.SIM_getBkdoorNums(app, "TOTAL_APP_TIME");
        // The upper bound leaves room for the real time the test itself took on top of the 90 s
        // moved back.
        assertTrue(total >= 90 && total < 120);
        assertEquals(90, time.getInt(SIM_Constants.AppTimeShrdPrefs.maxUsg, 0));
        assertEquals("@MainActivity@", time.getString(SIM_Constants.AppTimeShrdPrefs.maxUsgTrail, ""));
        assertEquals("@MainActivity@", dock.SIM_getActTrail(app));
        assertEquals("@", SIM_Constants.DfltStatsShrdPrefs.ACT_LIST);
    }
}
