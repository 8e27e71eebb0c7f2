/*
 * Keeps app usage timing and pending in-app notification data in two private SharedPreferences
 * files, all through static methods. Lifecycle callers bump the resume and pause counters,
 * setForeGrndTime stamps a session start while the resume count is still 0, and setBkGrndTime
 * closes the session once both counters match and are above 0. Closing a session adds its length
 * to the running total, tracks the longest session, zeroes the counters and pushes the activity
 * trail. saveNotifBundle flattens a Bundle into a string set, and getInAppNotifBundle rebuilds it
 * and clears the file.
 */
package com.prirebex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SIM_Helper {
    private static final String TAG = SIM_Helper.class.getName();

    /**
     * Repairs the counters so pause either equals resume or is exactly one behind it, which is the
     * state setBkGrndTime needs for its equality check. Examples: resume 5, pause 2 becomes pause
     * 4; resume 1, pause 3 becomes pause 0; resume 3, pause 2 stays as it is.
     */
    public static void SIM_rstStateCnt(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor prefeditor = timePrefs.edit();

        int rCnt = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, 0);
        int pCnt = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, 0);

        if( (rCnt - pCnt) > 1 || rCnt < pCnt ){  pCnt = rCnt - 1; }

        prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, pCnt);
        prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, rCnt);
        prefeditor.commit();

        SIM_LogUtils.LOGE(TAG,"Reset Count State !!!!");
    }

    /**
     * Replaces any stored pending notification with this bundle, storing each entry as
     * "key__value" via toString, so every value reads back as a string (an int 5 under "id"
     * returns as "5"). Every value must be non-null because getClass is called on it. Always
     * returns 0.
     */
    public static int saveNotifBundle(Context ctx,Bundle data){
        String clName = "", tmp="";
        SharedPreferences notifPrefs = ctx.getSharedPreferences(SIM_Constants.InAppShrdPrefs.InAppPrefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notifPrefs.edit();

        // clear() empties the whole in-app file, not just the list key, and its commit completes
        // before the new set is written.
        if(true == notifPrefs.contains(SIM_Constants.InAppShrdPrefs.InAppListName)) {
            editor.clear().commit();
        }
        Set<String> bSet = new HashSet<String>();

        for (String key : data.keySet()) {
            Object value = data.get(key);
            clName = value.getClass().getName();
            SIM_LogUtils.LOGD(TAG,
                    String.format("%s %s (%s)", key,
                            value.toString(), clName));
            tmp = key + "__" + value.toString();
            bSet.add(tmp);
        }

        SIM_LogUtils.LOGI("InAppNotif", "Saving InAppNotification as : key=\""+SIM_Constants.InAppShrdPrefs.InAppListName+"\" value ="+bSet.toString());

        editor.putStringSet(SIM_Constants.InAppShrdPrefs.InAppListName, bSet);
        editor.apply();

        return 0;
    }


    /**
     * Rebuilds the bundle stored by saveNotifBundle and then clears the file, so a saved
     * notification is handed out once; returns null when nothing is stored, and set order is not
     * kept.
     */
    public static Bundle getInAppNotifBundle(Context ctx){
        List<String> list;
        SharedPreferences prefs = ctx.getSharedPreferences(SIM_Constants.InAppShrdPrefs.InAppPrefs, Context.MODE_PRIVATE);
        Bundle bundle = null;
        String[] parts = null;
        Set<String> myset = new HashSet<String>();

        if ( !prefs.equals(null) && prefs.contains(SIM_Constants.InAppShrdPrefs.InAppListName)) {
            SharedPreferences.Editor prefse = prefs.edit();

            Set<String> defset = new HashSet<String>();
            myset = prefs.getStringSet(SIM_Constants.InAppShrdPrefs.InAppListName, defset);
            list = new ArrayList<>(myset);
            SIM_LogUtils.LOGI(TAG, "Extracted InAppNotif List as : " + list.toString());

            bundle = new Bundle();
            for ( String temp : list)
            {
                SIM_LogUtils.LOGI(TAG,temp);
                // Entries are stored as "key__value"
                parts = temp.split("__", 2);
                bundle.putString(parts[0], parts[1]);
            }
            prefs.edit().clear().commit();
        }
        return bundle;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity, such
     * as a service.
     */
    public static Boolean sendInAppMsg(Context ctx, Bundle data){
        Intent myIntent = new Intent(ctx, SIM_InAppNotifArtist.class);
        myIntent.putExtras(data);
        if (myIntent != null) {
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(myIntent);
            return true;
        } else {
            return false;
        }
    }

    public static void SIM_clearPendingInApp(Context ctx){
        SharedPreferences notifPrefs = ctx.getSharedPreferences(SIM_Constants.InAppShrdPrefs.InAppPrefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notifPrefs.edit();

        if(true == notifPrefs.contains(SIM_Constants.InAppShrdPrefs.InAppListName)) {
            editor.clear().commit();
        }
    }
    /**
     * Opens a fresh timing window with lastON and lastOFF both set to now and TotalTime set to 0;
     * the counters are left untouched.
     */
    public static void initInAppTimeStats(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = timePrefs.edit();

        long lastON = System.currentTimeMillis();
        long lastOFF = System.currentTimeMillis();
        long totalTime = 0;

        SIM_LogUtils.LOGI(TAG,"Initializing In App Time Stats !!! ");
        editor.putLong(SIM_Constants.AppTimeShrdPrefs.lastON,lastON);
        editor.putLong(SIM_Constants.AppTimeShrdPrefs.lastOFF,lastOFF);
        editor.putLong(SIM_Constants.AppTimeShrdPrefs.TotalTime,totalTime);
        editor.commit();
    }

    /**
     * Clears the total and the longest-session stats, then initInAppTimeStats commits TotalTime 0
     * again and stamps lastON and lastOFF; the trail goes back to "@", the same value pushActTrail
     * leaves in the static list.
     */
    public static void resetInAppTimeStats(Context ctx){
        SIM_LogUtils.LOGI(TAG,"Resetting In App Stats after Server Update !!! ");
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefeditor = timePrefs.edit();

        prefeditor.putLong(SIM_Constants.AppTimeShrdPrefs.TotalTime, 0);
        // Reset maxUsage Stats

        prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.maxUsg, 0);
        prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.maxUsgHr, 0xFF);
        prefeditor.putString(SIM_Constants.AppTimeShrdPrefs.maxUsgTrail,"@");

        prefeditor.commit();
        initInAppTimeStats(ctx);
    }


    /**
     * lastON is written only while the stored resume count is 0, so for the first resume after a
     * reset this must run before incrementResumeCnt; later resumes in the same session keep the
     * first start. Always returns 0.
     */
    public static int setForeGrndTime(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        int rCnt = getResumeCnt(ctx);
        int pCnt = getPauseCnt(ctx);

        if( rCnt == 0) {
            long lastON = System.currentTimeMillis();
            timePrefs.edit().putLong(SIM_Constants.AppTimeShrdPrefs.lastON, lastON).commit();
        }
        return 0;
    }

    public static long getForeGrndTime(Context ctx) {
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        long val = timePrefs.getLong(SIM_Constants.AppTimeShrdPrefs.lastON, System.currentTimeMillis());
        return val;
    }

    public static long getTotalAppTime(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        long val = timePrefs.getLong(SIM_Constants.AppTimeShrdPrefs.TotalTime, 0);
        return val;
    }
    /**
     * When the app goes to background, closes the session only if the resume and pause counts are
     * equal and above 0; otherwise it only stamps lastOFF. Always returns 0.
     */
    public static int setBkGrndTime(Context ctx){
        long msecsElapsed = 0, totalTime = 0;
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        int pauseCnt = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, 0);
        int resumeCnt = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, 0);
        long lastON = timePrefs.getLong(SIM_Constants.AppTimeShrdPrefs.lastON, System.currentTimeMillis());
        long lastOFF = System.currentTimeMillis();

        // It may happen that Application gets paused & resumed multiple times in Foreground
        if ( resumeCnt == pauseCnt && resumeCnt > 0) {
            SharedPreferences.Editor prefeditor = timePrefs.edit();

            msecsElapsed = lastOFF - lastON;
            // A clock set back could make the difference negative, so it is clamped to 0.
            if (msecsElapsed < 0) {
                msecsElapsed = 0;
            }

            int maxUsg = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.maxUsg, 0);

            totalTime = timePrefs.getLong(SIM_Constants.AppTimeShrdPrefs.TotalTime, 0);
            // lastON is 0 after an earlier close until setForeGrndTime stamps it again, and in
            // that case the elapsed value is left out of the total.
            if (lastON > 0) {
                totalTime += msecsElapsed;
            }

            // maxUsg is kept in seconds but compared in milliseconds. Example: lastON 1000 and now
            // 61000 give 60000 ms; with maxUsg 45 (45000 ms) the new max becomes 60, saved with
            // the current hour and a copy of the activity list.
            if ((int)msecsElapsed <= (maxUsg * 1000)){
                ;
            }else{
                prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.maxUsg, (int)(msecsElapsed/1000));
                int hr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.maxUsgHr,hr);
                prefeditor.putString(SIM_Constants.AppTimeShrdPrefs.maxUsgTrail,SIM_Constants.DfltStatsShrdPrefs.ACT_LIST);
            }
            SIM_LogUtils.LOGI(TAG,"In App Time since last Server Update  : "+(totalTime/1000) + "secs.");
            prefeditor.putLong(SIM_Constants.AppTimeShrdPrefs.lastON, 0);
            prefeditor.putLong(SIM_Constants.AppTimeShrdPrefs.lastOFF, 0);
            prefeditor.putLong(SIM_Constants.AppTimeShrdPrefs.TotalTime, totalTime);
            prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, 0);
            prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, 0);
            prefeditor.commit();
            // maxUsgTrail already holds its own copy of the list from the putString above, so the
            // reset inside pushActTrail does not change it.
            pushActTrail(ctx);
        }else{
            timePrefs.edit().putLong(SIM_Constants.AppTimeShrdPrefs.lastOFF,lastOFF).commit();
        }

        return 0;
    }

    /**
     * Copies the static activity list into the app preferences of the shared SIM_Docker instance,
     * then resets the static list to "@"; returns false and changes nothing when there is no
     * shared instance.
     */
    public static Boolean pushActTrail(Context ctx){
        SIM_Docker dock_inst = SIM_Docker.sharedInstance();
        if ( dock_inst == null ) {
            SIM_LogUtils.LOGE(TAG, "Error: NULL Docker or Context !!!");
            return false;
        }
        SharedPreferences prefs = dock_inst.SIM_getAppPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();

        SIM_LogUtils.LOGI(TAG, "Updating Trail List as :- " + SIM_Constants.DfltStatsShrdPrefs.ACT_LIST);
        editor.putString(SIM_Constants.DfltStatsShrdPrefs.STATS_ACTIVITY_LIST, SIM_Constants.DfltStatsShrdPrefs.ACT_LIST);
            editor.commit();
            SIM_Constants.DfltStatsShrdPrefs.ACT_LIST = "@";
            SIM_LogUtils.LOGI(TAG, "Resetting Activity List");
            return true;
    }

    /**
     * Reads the count, adds one and commits synchronously, then returns the new pause count; a
     * missing count starts from 0.
     */
    public static int incrementPauseCnt(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        int pauseCnt = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, 0);
        pauseCnt++;
        SIM_LogUtils.LOGI(TAG, "Actual pauseCnt = " + pauseCnt);
        timePrefs.edit().putInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt,pauseCnt).commit();
        return pauseCnt;
    }

    /**
     * Works the same way for the resume count; the two counts must match for setBkGrndTime to
     * close a session.
     */
    public static int incrementResumeCnt(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        int resumeCnt = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, 0);
        resumeCnt++;
        SIM_LogUtils.LOGI(TAG, "Actual resumeCnt = " + resumeCnt);
        timePrefs.edit().putInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt,resumeCnt).commit();
        return resumeCnt;
    }

    /**
     * Zeroing both counters puts them in the state where setForeGrndTime records a new start.
     */
    public static void initResetCnt(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor prefeditor = timePrefs.edit();
        SIM_LogUtils.LOGI(TAG,"Init Reset Counts");
        prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, 0);
        prefeditor.putInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, 0);
        prefeditor.commit();
    }

    public static int getPauseCnt(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        return (timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.pauseCnt, 0));
    }

    public static int getResumeCnt(Context ctx){
        SharedPreferences timePrefs = ctx.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs,Context.MODE_PRIVATE);
        return (timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.resumeCnt, 0));
    }
}
