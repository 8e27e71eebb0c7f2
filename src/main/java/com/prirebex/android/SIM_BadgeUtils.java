/*
 * Broadcasts the launcher badge count for this app: setBadge looks up the package's launch
 * activity and puts its class name, the package name and the count into a BADGE_COUNT_UPDATE
 * broadcast, and clearBadge sends the same broadcast with a count of 0.
 */
package com.prirebex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher's badge count for this app through the launcher badge broadcast.
 */
public class SIM_BadgeUtils {
    private static final String TAG = SIM_BadgeUtils.class.getName();
    private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadge(Context ctx, int count) {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ComponentName comp = (launch == null) ? null : launch.getComponent();
        // With no launch intent, or one without a component, there is no class name to send, so
        // the method logs an error and broadcasts nothing.
        if (comp == null) {
            SIM_LogUtils.LOGE(TAG, "No launch activity for the badge");
            return;
        }
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", ctx.getPackageName());
        intent.putExtra("badge_count_class_name", comp.getClassName());
        ctx.sendBroadcast(intent);
    }

    public static void clearBadge(Context ctx) {
        setBadge(ctx, 0);
    }
}
