/*
 * Tests how the msgInfo value routes a push. Value 16 starts SIM_InAppNotifArtist, value 8 posts a
 * system notification, and 32 drops the message. With the app in front, 24 (16 plus 8) gives only
 * the in-app message. Other tests check that an in-app message for a closed app waits for the next
 * launch, and that placeholders written as <key|default> are filled from stored tags.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 6 and the msgInfo bits that choose between in-app, system notification and nothing. */
public class InAppTest extends SdkTestBase {
    private Intent nextStarted() {
        // Each call takes the next started activity off Robolectric's queue, so repeated calls see
        // later starts and return null when none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void inAppMessageShowsAtOnceInFront() throws Exception {
        installWithPush();
        push("msgInfo", "16", "msgID", "61", "msgTitle", "Sale", "msgTxt", "Today only");
        Intent started = nextStarted();
        assertEquals(SIM_InAppNotifArtist.class.getName(), started.getComponent().getClassName());
        assertNull(posted(61));

        // Setting up the activity from the started intent shows its dialog, which ShadowDialog
        // then returns as the latest one.
        SIM_InAppNotifArtist shown = Robolectric.buildActivity(SIM_InAppNotifArtist.class, started).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Sale", ((TextView) d.findViewById(R.id.text_diag)).getText().toString());
        assertEquals("Today only", ((TextView) d.findViewById(R.id.subtext_diag)).getText().toString());
        d.findViewById(R.id.back_diag).performClick();
        assertFalse(d.isShowing());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void inAppMessageWaitsForTheNextPlainLaunch() throws Exception {
        // The first activity is paused, stopped and destroyed so that the push arrives with no
        // activity in front.
        installWithPush().pause().stop().destroy();
        push("msgInfo", "16", "msgID", "62", "msgTitle", "Later");
        assertNull(nextStarted());
        // A launch with no intent, not one from a notification, is what starts the held message
        // with its extras.
        launch(null);
        Intent started = nextStarted();
        assertEquals(SIM_InAppNotifArtist.class.getName(), started.getComponent().getClassName());
        assertEquals("Later", started.getStringExtra("msgTitle"));
    }

    @Test
    public void msgInfoBitsChooseTheDrawing() throws Exception {
        installWithPush();
        // 40 is 32 plus 8, so the drop bit wins over the notification bit; 0 sets no bit; 24 is 16
        // plus 8.
        push("msgInfo", "40", "msgID", "63");   // bit 5: dropped
        push("msgInfo", "0", "msgID", "64");    // no bit: nothing while the tracker runs
        push("msgInfo", "24", "msgID", "65");   // in-app and system, app in front: in-app only
        assertNull(posted(63));
        assertNull(posted(64));
        assertNull(posted(65));
        assertEquals(SIM_InAppNotifArtist.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        // MSG_RCVD stays 0 for these three pushes; the system notification below is the first to
        // count as received.
        assertEquals(0, dock.SIM_getBkdoorNums(app, "MSG_RCVD"));
        push("msgInfo", "8", "msgID", "66");    // bit 3: system notification
        assertNotNull(posted(66));
        assertEquals(1, dock.SIM_getBkdoorNums(app, "MSG_RCVD"));
    }

    @Test
    public void tagsReplaceTheirPlaceholders() throws Exception {
        installWithPush();
        dock.SIM_setTag("name", "Ann");
        // Value 9 turns a missing tag into empty text, while 11 (which adds 2) uses the text after
        // the bar, so <city|here> becomes empty or "here"; <name|friend> takes the stored "Ann" in
        // both cases.
        push("msgInfo", "9", "msgID", "67", "msgTxt", "Hi <name|friend>, <city|here>!");
        push("msgInfo", "11", "msgID", "68", "msgTxt", "Hi <name|friend>, <city|here>!");
        assertEquals("Hi Ann, !", posted(67).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hi Ann, here!", posted(68).extras.getString(Notification.EXTRA_TEXT));
        // The same push to the closed app, in a process where the app never started
        newProcess();
        push("msgInfo", "11", "msgID", "69", "msgTxt", "Hi <name|friend>, <city|here>!");
        // The tag set before newProcess and the default still apply with no in-memory state set
        // up.
        assertEquals("Hi Ann, here!", posted(69).extras.getString(Notification.EXTRA_TEXT));
    }
}
