/*
 * Checks that each msgFormat from 0 to 13 turns a push into the expected notification. The draw
 * helper installs the app with push on and pushes msgInfo 8 with a fixed title. It builds the
 * msgID from the format, fetches the posted notification by that ID and checks its title. Each
 * test then checks the style template, layout, actions, tap target or badge.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;

/** Job 5: a push becomes a notification, one drawing per msgFormat. */
public class DrawTest extends SdkTestBase {
    private Notification draw(String format, String... more) throws Exception {
        installWithPush();
        // The array holds eight fixed entries, four key-value pairs, followed by the caller's
        // pairs copied after them.
        String[] kv = new String[more.length + 8];
        // The ID is the format appended to "4", so format 10 gives msgID "410" and notification ID
        // 410, which keeps each format's notification distinct.
        System.arraycopy(new String[]{"msgInfo", "8", "msgID", "4" + format, "msgFormat", format, "msgTitle", "Hello"}, 0, kv, 0, 8);
        System.arraycopy(more, 0, kv, 8, more.length);
        push(kv);
        Notification n = posted(Integer.parseInt("4" + format));
        assertNotNull("notification " + format, n);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        return n;
    }

    /**
     * The template extra holds the style's class name, which the tests compare as a string such as
     * android.app.Notification$BigTextStyle.
     */
    private static String template(Notification n) {
        return n.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    /**
     * Reads the intent saved in the content PendingIntent to find which activity a tap on the
     * notification opens.
     */
    private static String target(Notification n) {
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        return i.getComponent().getClassName();
    }

    @Test
    public void plain() throws Exception {
        Notification n = draw("0", "msgTxt", "Plain text");
        assertEquals("Plain text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.vellenor.pmsma.MainActivity", target(n));
        // A single posted message leaves the stored badge number at 1.
        assertEquals(1, badge());
    }

    @Test
    public void askedVibrationStaysWithPriority() throws Exception {
        Notification n = draw("0", "setVibrate", "true", "isPriority", "true");
        // Masking defaults with DEFAULT_VIBRATE checks that one bit alone, so other default flags
        // set alongside priority do not affect the result.
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void customLayout() throws Exception {
        Notification n = draw("1", "msgTxt", "Custom");
        assertEquals(R.layout.custom_notif, n.contentView.getLayoutId());
        assertEquals(SIM_NotifDisp.class.getName(), target(n));
    }

    @Test
    public void inbox() throws Exception {
        // Fifty characters of expanded text are expected to come out as exactly two inbox lines.
        Notification n = draw("2", "expMsgTxt", "x".repeat(50));
        assertEquals("android.app.Notification$InboxStyle", template(n));
        assertEquals(2, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        // Two actions are expected even though no button fields were pushed.
        assertEquals(2, n.actions.length);
    }

    @Test
    public void bigText() throws Exception {
        Notification n = draw("3", "msgBigTxt", "A long story");
        assertEquals("android.app.Notification$BigTextStyle", template(n));
        assertEquals("A long story", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void bigPicture() throws Exception {
        Notification n = draw("4", "bannerImg", IMAGE);
        assertEquals("android.app.Notification$BigPictureStyle", template(n));
        assertEquals(2, n.actions.length);
    }

    @Test
    public void bannerLayout() throws Exception {
        assertEquals(R.layout.layout_template_1, draw("5", "bannerImg", IMAGE).bigContentView.getLayoutId());
    }

    @Test
    public void bannerWithDeepLinkButton() throws Exception {
        assertEquals(R.layout.layout_template_2, draw("6", "bannerImg", IMAGE, "deepLinkPath", "http://example.com").bigContentView.getLayoutId());
    }

    @Test
    public void bigPictureWithTwoActions() throws Exception {
        // btn1Action is a package name and btn2Action a class name; only the titles and their
        // order are checked.
        Notification n = draw("7", "bannerImg", IMAGE, "btn1Title", "Open", "btn1Action", "com.prirebex.android",
                "btn2Title", "More", "btn2Action", SIM_NotifDisp.class.getName());
        assertEquals("android.app.Notification$BigPictureStyle", template(n));
        assertEquals("Open", n.actions[0].title);
        assertEquals("More", n.actions[1].title);
    }

    @Test
    public void bigPictureWithThreeActions() throws Exception {
        // Three buttons with actions but no titles still give three actions.
        Notification n = draw("8", "bannerImg", IMAGE, "btn1Action", "a.A", "btn2Action", "b.B", "btn3Action", "c.C");
        assertEquals("android.app.Notification$BigPictureStyle", template(n));
        assertEquals(3, n.actions.length);
    }

    @Test
    public void slidingBanner() throws Exception {
        // Formats 9 to 12 each map to their own big content layout, layout_template_3 to
        // layout_template_6, given two carousel images.
        assertEquals(R.layout.layout_template_3, draw("9", "crslImages", IMAGE + "," + IMAGE).bigContentView.getLayoutId());
    }

    @Test
    public void carousel() throws Exception {
        assertEquals(R.layout.layout_template_4, draw("10", "crslImages", IMAGE + "," + IMAGE).bigContentView.getLayoutId());
    }

    @Test
    public void carouselWithArrows() throws Exception {
        assertEquals(R.layout.layout_template_5, draw("11", "crslImages", IMAGE + "," + IMAGE).bigContentView.getLayoutId());
    }

    @Test
    public void animatedCarousel() throws Exception {
        assertEquals(R.layout.layout_template_6, draw("12", "crslImages", IMAGE + "," + IMAGE).bigContentView.getLayoutId());
    }

    @Test
    public void plainBigPicture() throws Exception {
        // Format 13 yields a BigPictureStyle like format 4, with no action count checked.
        assertEquals("android.app.Notification$BigPictureStyle", template(draw("13", "bannerImg", IMAGE)));
    }
}
