/*
 * Sets, reads and deletes tags through SIM_Docker and checks the setTags requests that the test
 * server receives. Each sent row is the tag name, then a type code as a string, then the value, or
 * every element for a list: 3 for text, 2 for integers, 5 for booleans, 1 for dates and 4 for
 * lists. A value equal to the one already stored is not sent again, and lists are compared by
 * content.
 */
package com.prirebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Job 10: tags are kept locally and a changed value goes to the server. */
public class TagTest extends SdkTestBase {
    /**
     * Waits for the next setTags request, checks that it is for this device's channel and returns
     * the first row of its Tags array.
     */
    private JSONArray sentRow() throws Exception {
        JSONObject req = server.next("setTags", 5000);
        assertEquals(channel(), req.getString("ChannelID"));
        return req.getJSONArray("Tags").getJSONArray(0);
    }

    @Test
    public void eachTypeIsKeptAndSent() throws Exception {
        install();
        assertEquals(0, dock.SIM_setTag("name", "Ann"));
        assertEquals("[\"name\",\"3\",\"Ann\"]", sentRow().toString());
        dock.SIM_setTag("age", 30);
        assertEquals("[\"age\",\"2\",\"30\"]", sentRow().toString());
        dock.SIM_setTag("vip", true);
        assertEquals("[\"vip\",\"5\",\"true\"]", sentRow().toString());
        Date since = new Date(1700000000000L);
        dock.SIM_setTag("since", since);
        assertEquals("1", sentRow().getString(1));
        dock.SIM_setTag("colors", new ArrayList<>(Arrays.asList("red", "blue")));
        assertEquals("[\"colors\",\"4\",\"red\",\"blue\"]", sentRow().toString());

        // One-element arrays are the out-parameters: SIM_getTag fills slot 0 and returns 1 when
        // the tag exists.
        String[] s = new String[1];
        Integer[] i = new Integer[1];
        Boolean[] b = new Boolean[1];
        Date[] d = new Date[1];
        assertEquals(1, dock.SIM_getTag("name", s));
        assertEquals(1, dock.SIM_getTag("age", i));
        assertEquals(1, (int) dock.SIM_getTag("vip", b));
        assertEquals(1, (int) dock.SIM_getTag("since", d));
        assertEquals("Ann", s[0]);
        assertEquals(30, (int) i[0]);
        assertTrue(b[0]);
        // Dates are compared in whole seconds, so sub-second precision need not survive storage.
        assertEquals(since.getTime() / 1000, d[0].getTime() / 1000);
        await(() -> server.tag(channel(), "colors") != null);
        assertEquals("Ann", server.tag(channel(), "name").getString(2));

        dock.SIM_deleteTag("name");
        s[0] = null;
        // s[0] is reset first, so the check shows that a missing tag leaves the slot untouched as
        // well as returning 0.
        assertEquals(0, dock.SIM_getTag("name", s));
        assertNull(s[0]);
    }

    @Test
    public void anUnchangedValueIsNotSentAgain() throws Exception {
        install();
        dock.SIM_setTag("name", "Ann");
        sentRow();
        dock.SIM_setTag("name", "Ann");
        assertNull(server.next("setTags", 1000));
        dock.SIM_setTag("name", "Bob");
        assertEquals("Bob", sentRow().getString(2));
        dock.SIM_setTag("colors", new ArrayList<>(Arrays.asList("red")));
        sentRow();
        dock.SIM_setTag("colors", new ArrayList<>(Arrays.asList("red")));
        assertNull(server.next("setTags", 1000));
    }

    @Test
    public void serverErrorAnswerReadsAsError() throws Exception {
        install();
        Method send = SIM_Docker.class.getDeclaredMethod("SIM_SendTag2Srvr", android.content.Context.class, String[].class);
        send.setAccessible(true);
        assertEquals("OK", send.invoke(dock, app, new String[]{"name", "3", "Ann"}));
        prefs().edit().putString("Device Channel ID", "0123456789abcdef0123456789abcdef").commit();
        // The cached channelID is cleared so the send picks up the channel ID just stored, which
        // the server answers with an error.
        SIM_Cfg.sharedInstance().channelID = null;
        assertEquals("Error", send.invoke(dock, app, new String[]{"name", "3", "Ann"}));
    }
}
