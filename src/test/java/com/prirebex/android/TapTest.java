/*
 * Tests tapping and dismissing notifications in Robolectric: each push's saved PendingIntent is
 * replayed into the activity it targets, and the activity that one starts is inspected. A tap goes
 * to deepLinkAction or opens the url with ACTION_VIEW, removes the notification, counts NOTIF_OPEN
 * and clears the badge. A msgFormat 1 message opens a dialog whose back button goes on to the
 * action, or to MainActivity when there is none. A dismissal lowers the badge, and a second
 * dismissal does not take it below 0, and it forwards NOTIF_CLEAR to SIM_GcmListenerSvc.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.vellenor.pmsma.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 7 and 8: a tap on a notification, and its dismissal. */
public class TapTest extends SdkTestBase {
    /**
     * Runs SIM_NotifActionActivity through setup() with the notification's tap intent, as a tap
     * would, and returns the next activity that it started.
     */
    private Intent tap(Notification n) {
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(SIM_NotifActionActivity.class, tap).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheDeepLinkAndCountsTheMessageOpened() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "71", "deepLinkAction", MainActivity.class.getName());
        Intent opened = tap(posted(71));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(posted(71));
        assertEquals(1, dock.SIM_getBkdoorNums(app, "NOTIF_OPEN"));
        assertEquals(0, badge());
    }

    @Test
    public void tapOpensTheUrl() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "72", "msgFormat", "3", "url", "https://example.com/offer");
        Intent opened = tap(posted(72));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer", opened.getDataString());
    }

    @Test
    public void dialogBackButtonGoesOnToTheAction() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "73", "msgFormat", "1", "msgTxt", "Details", "url", "https://example.com");
        Intent shown = shadowOf(posted(73).contentIntent).getSavedIntent();
        Robolectric.buildActivity(SIM_NotifDisp.class, shown).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Details", ((TextView) d.findViewById(R.id.text_diag)).getText().toString());
        // The back button is expected to start SIM_NotifActionActivity carrying the message's url.
        d.findViewById(R.id.back_diag).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SIM_NotifActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com", next.getStringExtra("url"));
    }

    @Test
    public void dialogBackButtonWithoutActionGoesToTheApp() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "74", "msgFormat", "1");
        Robolectric.buildActivity(SIM_NotifDisp.class, shadowOf(posted(74).contentIntent).getSavedIntent()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_diag).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dismissLowersTheBadgeDownToZero() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "75");
        assertEquals(1, badge());
        Notification n = posted(75);
        n.deleteIntent.send();
        // The delete intent is delivered on the main looper, so the looper is run before the badge
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, badge());
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals("NOTIF_CLEAR", forwarded.getAction());
        assertEquals(SIM_GcmListenerSvc.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded NOTIF_CLEAR is handed to the service by hand, and then a second dismissal
        // checks that the badge stays at 0.
        Robolectric.buildService(SIM_GcmListenerSvc.class, forwarded).create().startCommand(0, 2);
        n.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, badge());
    }
}
