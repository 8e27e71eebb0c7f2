/*
 * Runs MainActivity's first launch under Robolectric against an in-process PushServer and prints
 * what it did. main runs the one JUnit test through JUnitCore. launch points
 * SIM_Constants.SERVER_PATH at the server, builds and sets up the activity, drains the main
 * looper, prints the URL the web view loaded, then reads the registerDevice request the server
 * received.
 */
package com.vellenor.pmsma;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.prirebex.android.SIM_Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import pushserver.PushServer;

/**
 * Runs the app in its host, Robolectric, as a fresh install: starts the push server stand-in,
 * points SIM_Constants.SERVER_PATH at it, launches MainActivity and prints what the launch did.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit status is 0 only when every test passed, so a calling script can tell success
        // from failure by the code alone.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        PushServer server = new PushServer(0);
        try {
            SIM_Constants.SERVER_PATH = server.url();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idling the main looper runs the work queued during setup, so anything the launch
            // posted has started before the checks below.
            ShadowLooper.idleMainLooper();
            WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("web view loaded: " + Shadows.shadowOf(view).getLastLoadedUrl());
            // Asks the server for the next registerDevice request, allowing 30000 ms; a null
            // result fails the run, and the finally block still stops the server.
            JSONObject reg = server.next("registerDevice", 30000);
            if (reg == null) {
                throw new AssertionError("no registration reached the push server");
            }
            System.out.println("registered device token: " + reg.getString("devToken"));
            System.out.println("registered channel ID: " + reg.getString("channelID"));
        } finally {
            server.stop();
        }
    }
}
