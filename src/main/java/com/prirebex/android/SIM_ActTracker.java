package com.prirebex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the app's activities and drives SIM_Helper's counters: foreground state, time in the
 * app and the activity trail. SIM_Docker.init registers the one instance on the application.
 */
public class SIM_ActTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = SIM_ActTracker.class.getName();
    private static SIM_ActTracker INSTANCE = null;
    private final Context ctx;

    private SIM_ActTracker(Context ctx) {
        this.ctx = ctx;
    }

    // Null while the SDK has set up no tracker
    public static SIM_ActTracker get() {
        return INSTANCE;
    }

    // Once per application: a later init on the same application keeps the tracker it has
    public static synchronized void register(Context cntxt) {
        Application app = (Application) cntxt.getApplicationContext();
        if (INSTANCE == null || INSTANCE.ctx != app) {
            INSTANCE = new SIM_ActTracker(app);
            app.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public boolean isForeGround() {
        return SIM_Helper.getResumeCnt(ctx) > SIM_Helper.getPauseCnt(ctx);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SIM_Helper.setForeGrndTime(activity);
        SIM_Helper.incrementResumeCnt(activity);
        SIM_Constants.DfltStatsShrdPrefs.ACT_LIST += activity.getClass().getSimpleName() + "@";
        SIM_LogUtils.LOGI(TAG, "Activity Trail : " + SIM_Constants.DfltStatsShrdPrefs.ACT_LIST);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SIM_Helper.incrementPauseCnt(activity);
        SIM_Helper.setBkGrndTime(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
