/*
 * Tests the carousel notification buttons. Each test installs the app with push on, pushes a
 * carousel message carrying image URLs, then fires the button receivers by broadcast. It checks
 * either the shared dPosition index or the play button's visibility in the redrawn big content
 * view.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 5's carousels: their buttons step the image, wrapping at either end, or play the frames. */
public class CarouselTest extends SdkTestBase {
    /**
     * An explicit broadcast to the receiver class with msgFormat set, followed by idling the main
     * looper, delivers the click as a tap would, before the caller asserts.
     */
    private void click(Class<?> receiver, String action, int format) {
        app.sendBroadcast(new Intent(app, receiver).setAction(action).putExtra("msgFormat", format));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buttonsWrapAroundLeftAndRight() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "91", "msgFormat", "10", "crslImages", IMAGE + "," + IMAGE + "," + IMAGE);
        // With three images and dPosition reset to 0 by newProcess, left wraps to the last index,
        // 2; right then wraps 2 back to 0, and right again gives 1.
        click(SIM_NotifArtist.leftButtonListener.class, SIM_Constants.notifOnClick.CLK_LFT_INTNT, 10);
        assertEquals(2, SIM_Constants.notifOnClick.dPosition);
        click(SIM_NotifArtist.rightButtonListener.class, SIM_Constants.notifOnClick.CLK_RGT_INTNT, 10);
        assertEquals(0, SIM_Constants.notifOnClick.dPosition);
        click(SIM_NotifArtist.rightButtonListener.class, SIM_Constants.notifOnClick.CLK_RGT_INTNT, 10);
        assertEquals(1, SIM_Constants.notifOnClick.dPosition);
    }

    @Test
    public void playButtonRunsTheFrames() throws Exception {
        installWithPush();
        push("msgInfo", "8", "msgID", "92", "msgFormat", "12", "crslImages", IMAGE + "," + IMAGE);
        click(SIM_NotifArtist.leftButtonListener.class, SIM_Constants.notifOnClick.PLAY_ON_INTNT, 12);
        View playing = posted(92).bigContentView.apply(app, null);
        assertEquals(View.GONE, playing.findViewById(R.id.btn7).getVisibility());
        // btn7 is gone while the frames play; after two seconds of looper time it must show again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View stopped = posted(92).bigContentView.apply(app, null);
        assertEquals(View.VISIBLE, stopped.findViewById(R.id.btn7).getVisibility());
    }
}
