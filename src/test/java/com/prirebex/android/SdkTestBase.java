package com.prirebex.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellenor.pmsma.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import pushserver.PushServer;

/** Runs the app as its host would, with the push server stand-in in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String IMAGE = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();
    protected PushServer server;
    protected Application app;
    protected SIM_Docker dock = SIM_Docker.sharedInstance();

    @Before
    public void startSdk() throws Exception {
        server = new PushServer(0);
        SIM_Constants.SERVER_PATH = server.url();
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** The SDK's static state starts empty, as in a new process. */
    protected void newProcess() throws Exception {
        SIM_Cfg cfg = SIM_Cfg.sharedInstance();
        for (Field f : SIM_Cfg.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.set(cfg, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
            }
        }
        Field base = SIM_Docker.class.getDeclaredField("baseCntxt");
        base.setAccessible(true);
        base.set(null, null);
        SIM_Constants.DfltStatsShrdPrefs.ACT_LIST = "@";
        SIM_Constants.notifOnClick.dPosition = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The web view finishes loading the page, as a device's does, so Cordova's load timeout
        // does not report an error later
        WebView web = webView(c.get());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return c;
    }

    protected static WebView webView(MainActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A fresh install's first launch, until the background registration has stored its token; then the app is closed. */
    protected JSONObject install() throws Exception {
        ActivityController<MainActivity> first = launch(null);
        JSONObject reg = server.next("registerDevice", 20000);
        assertNotNull("registration sent", reg);
        await(() -> !prefs().getString("device_token", "").isEmpty());
        first.pause().stop().destroy();
        return reg;
    }

    /** Waits up to 10 s for work that the SDK does in the background. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Installed, launched, with push and rich push on, as the app's settings would have them. */
    protected ActivityController<MainActivity> installWithPush() throws Exception {
        install();
        dock.SIM_setPush(app, true);
        dock.SIM_setRichPush(app, true);
        return launch(null);
    }

    protected String channel() {
        return prefs().getString("Device Channel ID", "");
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("PMSMA_SIM", Context.MODE_PRIVATE);
    }

    /** Delivers a GCM message to the app's listener service, as Play services does. */
    protected void push(String... keyValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(SIM_GcmListenerSvc.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    protected Notification posted(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    protected int badge() {
        return prefs().getInt("Notification Badge Number", 0);
    }

    protected Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }
}
