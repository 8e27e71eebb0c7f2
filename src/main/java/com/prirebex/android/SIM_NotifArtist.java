package com.prirebex.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.util.LruCache;
import android.widget.RemoteViews;
import android.graphics.Color;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.view.View;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class plays two roles: the system creates it as the IntentService that receives geofence
 * intents, while sharedInstance and a SIM_Docker's artist hold instances that only draw
 * notifications. These instances share nothing but the static fields, so per-instance fields such
 * as context and msgForm must be set on each one.
 */
public class SIM_NotifArtist extends IntentService {
    /**
     * Instance log tag; the static redraw methods and receivers cannot reach it and pass literal
     * tags instead.
     */
    private final String TAG = SIM_NotifArtist.class.getName();

    // for accessing content of the Docker
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();
    /**
     * Value stored under the "Action" extra of the per-button intents in formats 7 and 8, which
     * SIM_NotifActionActivity receives together with that button's deepLinkAction.
     */
    private static final int ACTION_DEEPLINK = 1;
    /**
     * Value stored under the "Action" extra by the delete buttons of formats 2, 4, 5 and 6, sent
     * to SIM_NotifActionActivity together with the msgID.
     */
    private static final int ACTION_DELETE = 0;
    /**
     * Action string that delIntentPending puts on the broadcast sent to SIM_CustomBcastRcvr when
     * the user swipes a notification away.
     */
    private static final String NOTIF_CLEAR = "NOTIF_CLEAR";
    /**
     * Context used by every builder, getResFrmPath and getImageSize; set through setCtx or, when
     * still null, by draw_all from getApplicationContext().
     */
    private Context context;

    private NotificationManager mNotificationManager;
    private String PKG_NAME;
    NotificationCompat.Builder builder;
    private boolean isPriority = false;
    /**
     * Evaluated once per instance; API level 21 is Lollipop, and every builder applies high
     * priority only when this is true.
     */
    boolean mIsLollipopOrAbove = Build.VERSION.SDK_INT >= 21;
    private Bitmap imgCommon = null;
    /**
     * Fallback icon resource: draw_all replaces it with the app's ic_launcher drawable or, if that
     * does not exist, the application icon, and getResFrmPath returns it for null or empty names.
     */
    private int imgDefault = android.R.drawable.ic_menu_compass;
    /**
     * Format of the message being drawn, set by draw_all from "msgFormat"; builders copy it into
     * the app launch intent and into the carousel broadcasts so the receivers can pick the
     * matching image view.
     */
    private int msgForm = 0;
    /**
     * Shared-preferences key for the comma-separated message ids whose geofences were registered
     * by enableGeoFence.
     */
    private final String PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST;
    /**
     * Shared-preferences key for the id list that updateSavedGeoFenceNotifData moves out of the
     * active list and later hands to cleanAllGeofence.
     */
    private final String PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST;

    /**
     * No-argument constructor, which the system needs to create the service and CfgHolder uses for
     * the shared instance; the string names the IntentService worker thread.
     */
    public SIM_NotifArtist() {
        super("SIM_NotifArtist");
        // The two final preference keys are assigned here rather than at declaration; their text
        // is what ends up as keys in the Geofence_Notification preferences.
        PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST = "Geo Fence Enabled Active Notification";
        PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST = "Geo Fence Enabled Inactive Notification";
    }

    /**
     * Needed for instances the system did not start, such as the shared instance and the artist of
     * a new SIM_Docker, because draw_all falls back to getApplicationContext() only when this
     * field is null.
     */
    public void setCtx(Context ctx) {
        context = ctx;
    }

    // Lazily created holder of the shared instance
    static class CfgHolder {
        /**
         * The JVM initialises CfgHolder on first access, so the instance is created lazily on the
         * first sharedInstance call, and class initialisation makes that happen once.
         */
        static final SIM_NotifArtist INSTANCE = new SIM_NotifArtist();
    }

    // Static method
    public static SIM_NotifArtist sharedInstance() {
        /*
         * Returns the shared instance of the class.
         */
        return CfgHolder.INSTANCE;
    }

    private static Bitmap[] crslBmp;
    /**
     * Banner size in pixels shared by all instances; getImageSize overwrites both with the screen
     * size minus ten, carousel builders cap the height at 400, and form 13 caps the width.
     */
    private static int img_height = 200;
    private static int img_width = 440;
    private static int val =0;

    /**
     * Static cache of decoded carousel images keyed CRSL_0, CRSL_1 and so on; it is null until
     * draw_all reaches the notification branch, and each such pass replaces it with an empty
     * cache.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    /**
     * The d-prefixed statics below hold the most recent carousel notification (formats 9 to 12),
     * so the static redraw methods can change its image and post it again under the same id; a
     * newer carousel message overwrites all of them.
     */
    private static RemoteViews dRemoteViews = null;
    /**
     * Notification id of that carousel, parsed from its msgID; re-posting with the same id updates
     * the visible notification in place.
     */
    private static int dMSGID = 0;
    /**
     * Builder of the last carousel; the redraw methods only check it for null before reusing
     * dNote.
     */
    private static NotificationCompat.Builder dBuilder = null;

    /**
     * Built carousel notification; the redraw methods clear its defaults and sound before each
     * re-post so image changes do not replay the alert.
     */
    private static Notification dNote = null;
    /**
     * Notification manager captured by the carousel builders for the static redraw methods, which
     * have no context of their own.
     */
    private static NotificationManager dNotificationManager = null;
    /**
     * Listener passed to SIM_GeoFencing for every fence added in enableGeoFence and for removals;
     * successful updates need no handling here.
     */
    private static SIM_GeoFencing.SIM_GeoFenceListener SIM_geofenceListener = new SIM_GeoFencing.SIM_GeoFenceListener() {
        @Override
        public void onGeofencesUpdated() {

        }

        @Override
        public void onError(Integer event, String errMsg) {
            // Error code 1000 triggers removal of all registered geofences, passing the error text
            // along; any other error code is ignored.
            if (event == 1000) {
                SIM_GeoFencing.getInstance().removeAllGeofences(SIM_geofenceListener, errMsg);
            }
        }
    };

    /**
     * Entry point for one push message. It reads the msgInfo bits, may start the in-app activity
     * or save the bundle, then posts a system notification unless the rule below suppresses it;
     * the chosen builder's result decides whether the badge count grows. It rewrites msgTxt and
     * msgTitle inside msgMap before the builders read them.
     */
    public void draw_all(Bundle msgMap) throws PackageManager.NameNotFoundException {
        SIM_LogUtils.LOGI(TAG, "Inside Draw All!!!");
        // msgInfo arrives as a decimal string; a missing key means 0 and a non-numeric value
        // throws NumberFormatException. Example: "24" sets bits 3 and 4, so both push and in-app
        // display are requested.
        Integer msgInfo = msgMap.containsKey("msgInfo") ?
                Integer.parseInt(msgMap.getString("msgInfo")) : 0;

        boolean appInForegrnd = false;
        boolean showInAppMsg = false;
        boolean showPushMsg = false;

        // Bit 5 set (value 32) suppresses the message entirely: nothing is shown, saved or
        // counted.
        if (((msgInfo >> 5) & 1) <= 0) {
            // Instances given a context through setCtx keep it; otherwise the service's
            // application context is used.
            if (context == null) {
                context = getApplicationContext();
            }
            // A null tracker means no activity state is known, which makes appInForegrnd false and
            // sends the message down the system notification path below.
            SIM_ActTracker inst = SIM_ActTracker.get();
            if (inst == null) {
                SIM_LogUtils.LOGI(TAG, "Empty ACT TRACKER instance");
            } else {
                SIM_LogUtils.LOGI(TAG, "Tracker inst is " + ((inst == null) ? "NUll" : "Valid"));
            }
            // Bit 3 (value 8) requests a system notification.
            if (((msgInfo >> 3) & 1) > 0) {
                showPushMsg = true;
            }
            // Bit 4 (value 16) requests an in-app message.
            if (((msgInfo >> 4) & 1) > 0) {
                showInAppMsg = true;
            }
            if (inst == null)
                appInForegrnd = false;
            else
                appInForegrnd = inst.isForeGround();

            SIM_LogUtils.LOGI(TAG, "Msg Info is "
                    + msgInfo);
            SIM_LogUtils.LOGI(TAG, "App Foreground Status " + appInForegrnd);
            // With the app in the foreground the in-app activity starts at once; otherwise the
            // bundle is stored through SIM_Helper so it can be shown later.
            if (showInAppMsg) {
                if ((inst != null) && inst.isForeGround()) {
                    SIM_LogUtils.LOGI(TAG, "Calling IAN!!!");
                    sendInAppMsg(msgMap);
                } else {
                    SIM_LogUtils.LOGI(TAG, "Instance of Act Tracker " + inst);
                    SIM_Helper.saveNotifBundle(context, msgMap);
                }
            }
            // The notification is skipped only when a tracker exists and either push was not
            // requested or both kinds were requested while the app is in the foreground. Traces
            // with a tracker: msgInfo 8 posts; 16 skips; 24 in the foreground skips and shows the
            // in-app message; 24 in the background saves the bundle and posts. Without a tracker
            // every value lacking bit 5 reaches the notification branch, even 0.
            if (!((inst != null) &&
                    ((!showPushMsg) || ((showPushMsg && showInAppMsg) && appInForegrnd)))) {

                // Get memory class of this device, exceeding this amount will throw an
                // OutOfMemory exception.
                final int memClass = (int) ((Runtime.getRuntime().maxMemory()) / 1024);
                // Use 1/8th of the available memory for this memory cache.
                final int cacheSize = memClass / 8;
                // The limit is in kilobytes because sizeOf returns kilobytes. With 256 MiB of
                // heap, memClass is 262144 and the cache holds 32768 KB, about nineteen 1070×400
                // bitmaps at four bytes per pixel (1671 KB each).
                mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap) {
                        // The cache size will be measured in kilobytes rather than
                        // number of items.
                        return bitmap.getByteCount() / 1024;
                    }
                };
                // A missing msgFormat means plain form 0; a value outside 0 to 13 matches no case,
                // so nothing is posted and the badge is untouched, although SIM_UpdateAllMsgCnt
                // has already run for it.
                msgForm = (msgMap.getString("msgFormat") != null) ?
                        Integer.valueOf(msgMap.getString("msgFormat")) : 0;

                ApplicationInfo ai;
                // Looks up the app's own package; NameNotFoundException is declared by draw_all
                // rather than caught.
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                int defIcon = ai.icon;
                // getIdentifier returns 0 when no ic_launcher drawable exists, and then the
                // application icon from ApplicationInfo is used.
                imgDefault = (context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()) != 0) ?
                        context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()) : defIcon;

                // Builders for formats 4 to 13 download banner and carousel images with
                // URL.openConnection on the calling thread; permitting everything stops a stricter
                // thread policy from rejecting that network access.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // Refreshes dock_inst from the SIM_Docker singleton when it or the context is
                // null; the docker is needed just below for configuration.
                if (context == null || dock_inst == null) {
                    dock_inst = SIM_Docker.sharedInstance();
                } else {
                    SIM_LogUtils.LOGI(TAG, "Non NULL Docker and Context");
                }
                // Reloads the stored docker state so the cfg_SIM flags checked next are current.
                dock_inst.SIM_loadState(context, false);
                // Only continue if push is enabled, rich push is allowed for rich formats
                // and the message carries an ID
                if (dock_inst.cfg_SIM.pushEnable &&
                        (dock_inst.cfg_SIM.richPushEnable || (!(msgForm > 0)))
                        && msgMap.containsKey("msgID")) {
                    // The check above guarantees msgID exists; the builders later parse it with
                    // Integer.parseInt as the notification id, so it must be a decimal integer
                    // string.
                    String msgID = msgMap.getString("msgID");
                    // Tag substitution needs both keys and bit 0 (value 1); bit 1 (value 2) also
                    // lets unresolved tags fall back to their inline defaults.
                    if (msgMap.containsKey("msgTxt") && msgMap.containsKey("msgInfo")) {
                        if ((msgInfo & 1) != 0) {
                            String msgTxt = "";
                            // replace internal tags in the message text
                            String str_param = msgMap.getString("msgTxt", "");
                            msgTxt = replaceTagInternalVal(str_param, ((msgInfo & 2)) != 0);
                            // An empty result, for example text made only of tags that resolve to
                            // nothing, leaves msgTxt as it was, tags included.
                            if (!msgTxt.equals("")) {
                                msgMap.putString("msgTxt", msgTxt);
                            }
                        }
                    }

                    SIM_LogUtils.LOGI(TAG, "Server MSG ID : " + msgID);
                    if (msgMap.containsKey("msgTxt")) {
                        String temp = msgMap.getString("msgTxt", "");
                        // Turns the literal two-character escapes backslash-r and backslash-n, as
                        // they arrive in the payload, into a real carriage return and line feed.
                        temp = temp.replace("\\r\\n", "\r\n");
                        msgMap.putString("msgTxt", temp);
                    }
                    // Runs before any builder, so it happens even when the builder later returns
                    // false.
                    dock_inst.SIM_UpdateAllMsgCnt(context, 1, msgID);
                    // Use the application label as the default title
                    if ((!msgMap.containsKey("msgTitle")) ||
                            (msgMap.getString("msgTitle", "").equals(""))) {
                        // the user did not explicitly provide message title
                        if (context.getApplicationInfo().labelRes != 0) {
                            // Only a string-resource label can be used; when labelRes is 0 the
                            // title stays empty or absent.
                            msgMap.putString("msgTitle", context.getString(context.getApplicationInfo().labelRes));
                        }
                    }

                    SIM_LogUtils.LOGI(TAG, "calling docker instance:" + dock_inst);

                    // Logs every key and value of the prepared bundle before a builder reads it.
                    showBundle(msgMap);

                    Boolean notifFlg = false;
                    // Each builder returns true only after it posted a notification; formats 4 to
                    // 13 can return false early when required images or button data are absent or
                    // a download fails.
                    switch (msgForm) {
                        case 0:
                            notifFlg = sendMsgForm0(msgMap);
                            break;
                        case 1:
                            notifFlg = sendMsgForm1(msgMap);
                            break;
                        case 2:
                            notifFlg = sendMsgForm2(msgMap);
                            break;
                        case 3:
                            notifFlg = sendMsgForm3(msgMap);
                            break;
                        case 4:
                            notifFlg = sendMsgForm4(msgMap);
                            break;
                        case 5:
                            notifFlg = sendMsgForm5(msgMap);
                            break;
                        case 6:
                            notifFlg = sendMsgForm6(msgMap);
                            break;
                        case 7:
                            notifFlg = sendMsgForm7(msgMap);
                            break;
                        case 8:
                            notifFlg = sendMsgForm8(msgMap);
                            break;
                        case 9:
                            notifFlg = sendMsgForm9(msgMap);
                            break;
                        case 10:
                            notifFlg = sendMsgForm10(msgMap);
                            break;
                        case 11:
                            notifFlg = sendMsgForm11(msgMap);
                            break;
                        case 12:
                            notifFlg = sendMsgForm12(msgMap);
                            break;
                        case 13:
                            notifFlg = sendMsgForm13(msgMap);
                            break;
                    }
                    //display badge in case of valid notification

                    if (notifFlg) {
                        // The badge grows only for messages that were actually posted.
                        dock_inst.SIM_IncreseBadgeCnt(context);
                    }
                }
            } else {
                // Logged when the notification is suppressed by the rule above.
                SIM_LogUtils.LOGI(TAG, "PN Request Die Silently !!!");
            }

        }
    }

    /**
     * Starts SIM_InAppNotifArtist with every bundle key as an extra; draw_all ignores the returned
     * flag.
     */
    private Boolean sendInAppMsg(Bundle b) {
        Intent myIntent = new Intent(context, SIM_InAppNotifArtist.class);
        myIntent.putExtras(b);
        Boolean flag = false;
        if (myIntent != null) {
            // NEW_TASK is needed because the activity is started from a context that is not an
            // activity.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
            flag = true;
        }
        return (flag);
    }

    /**
     * Plain text notification. It reads the common keys with defaults (lights on, vibration off,
     * visibility 0, default sound unless silent), picks the tap target, attaches the swipe-away
     * broadcast and posts under the numeric msgID; it has no path that returns false.
     */
    private Boolean sendMsgForm0(Bundle b) {
        String msgTitle = "";
        String msgTxt = "";
        String tckrTxt = "";
        String setSound = "";
        boolean setLights = true;
        boolean isPriority = false;
        boolean setVibrate = false;
        String msgSubTxt = "";
        boolean setSilent = false;
        String url = "";
        Integer setVisibility = 0;
        String deepLinkAction = "";
        String customData = "";

        if (b.containsKey("msgTitle")) {
            msgTitle = b.getString("msgTitle");
        }
        if (b.containsKey("msgTxt")) {
            msgTxt = b.getString("msgTxt");
        }
        if (b.containsKey("msgSubTxt")) {
            msgSubTxt = b.getString("msgSubTxt");
        }
        if (b.containsKey("tckrTxt")) {
            // Unlike the other builders, form 0 already falls back to the app name here when
            // tckrTxt is absent; the later check covers a present but empty value.
            tckrTxt = b.getString("tckrTxt");
        } else {
            tckrTxt = dock_inst.SIM_getAppName(context);
        }
        // Boolean.valueOf(String) is true only for "true" in any letter case, so "1" or "yes" read
        // as false; the same rule applies to every flag key in these builders.
        if (b.containsKey("setSilent")) {
            setSilent = Boolean.valueOf(b.getString("setSilent"));
        }

        // A silent message keeps the empty sound name and vibration off whatever the bundle says.
        if (!setSilent) {
            if (b.containsKey("setSound")) {
                setSound = String.valueOf(b.getString("setSound"));
            }
            if (b.containsKey("setVibrate")) {
                setVibrate = Boolean.valueOf(b.getString("setVibrate"));
            }
        }
        // Lights default to on, so they blink unless the payload sends "false".
        if (b.containsKey("setLights")) {
            setLights = Boolean.valueOf(b.getString("setLights"));
        }
        if (b.containsKey("isPriority")) {
            isPriority = Boolean.valueOf(b.getString("isPriority"));
        }
        if (b.containsKey("setVisibility")) {
            // Integer.valueOf throws on a non-numeric value; the default 0 is
            // NotificationCompat.VISIBILITY_PRIVATE.
            setVisibility = Integer.valueOf(b.getString("setVisibility"));
        }

        if (b.containsKey("url")) {
            url = b.getString("url");
        }
        if (b.containsKey("deepLinkAction")) {
            deepLinkAction = b.getString("deepLinkAction");
        }
        if (b.containsKey("customData")) {
            customData = b.getString("customData");
        }
        boolean addDefaultIntent = false;
        // Read without a default; draw_all has already ensured the key exists.
        String msgID = b.getString("msgID");

        // getResFrmPath returns imgDefault for a null or empty name but 0 for a name with no
        // matching drawable.
        int smallIcon = imgDefault;
        if (b.containsKey("smallIcon")) {
            smallIcon = getResFrmPath(b.getString("smallIcon"));

        }

        // The large icon is decoded from this resource id further down.
        int largeIcon = imgDefault;
        if (b.containsKey("largeIcon")) {
            largeIcon = (getResFrmPath(b.getString("largeIcon")));
        }

        // Shown as the notification's timestamp.
        Long when = System.currentTimeMillis();
        // Used as both the light colour and the accent colour.
        int lights_col = Color.YELLOW;
        int light_on_ms = 500;
        int light_off_ms = 500;
        boolean isItOngoing = false;
        boolean setAutoCancel = true;

        // With no sub text the current local time is shown in parentheses, formatted as weekday,
        // day, month, year and 24-hour time.
        if (msgSubTxt.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            Calendar cal = Calendar.getInstance();
            String date = dateFormat.format(cal.getTime());
            msgSubTxt = "(" + date + ")";
        }

        // Stays null for silent messages, which also skip setSound below.
        Uri soundUri = null;
        if (!setSilent) {
            if (!setSound.equals("") && (getResFrmPath(setSound) != (0))) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + getResFrmPath(setSound));
            } else {
                // Otherwise the device's default notification sound is used.
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        String PKG_NAME = context.getPackageName();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        // Holds the single intent fired when the notification body is tapped.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Bundle customBundle = new Bundle();
        Intent resultIntent = null;
        // customData is JSON text; fillCustomData copies its keys into customBundle, which travels
        // with the tap intent.
        if (!"".equals(customData)) {
            customBundle = fillCustomData(customBundle, customData);
            if (customBundle != null) {
                showBundle(customBundle);
            }
        }


        // With neither deepLinkAction nor url the tap opens the app's launch activity directly;
        // otherwise it goes through SIM_NotifActionActivity below.
        if ("".equals(deepLinkAction) && "".equals(url)) {
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            // msgFormat and msgID tell the launched activity which message opened it; they
            // overwrite custom keys of the same name.
            customBundle.putInt("msgFormat", this.msgForm);
            customBundle.putString("msgID", msgID);
            resultIntent.putExtras(customBundle);
            // CLEAR_TOP with SINGLE_TOP brings an existing launch activity forward instead of
            // stacking another copy, and NEW_TASK is needed when starting from a non-activity
            // context.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            addDefaultIntent = true;
        }

        // Second fallback, for a tckrTxt key that was present but empty.
        if (tckrTxt.isEmpty()) {
            tckrTxt = dock_inst.SIM_getAppName(context);
        }

        SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);


        // The large icon becomes a Bitmap here because setLargeIcon takes a bitmap rather than a
        // resource id.
        Bitmap largeResImage = BitmapFactory.decodeResource(context.getResources(), largeIcon);

        // Auto-cancel removes the notification once its body is tapped, and with ongoing false the
        // user can also swipe it away.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setWhen(when)
                        .setContentTitle(msgTitle)
                        .setSubText(msgSubTxt)
                        .setContentText(msgTxt)
                        .setOngoing(isItOngoing)
                        .setAutoCancel(setAutoCancel)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(largeResImage)
                        .setTicker(tckrTxt)
                        .setColor(lights_col)
                        .setVisibility(setVisibility);

        // Only non-silent messages get a sound.
        if (!setSilent) {
            mBuilder.setSound(soundUri);
        }

        // Yellow light, 500 ms on and 500 ms off.
        if (setLights) {
            mBuilder.setLights(lights_col, light_on_ms, light_off_ms);
        }

        if (setVibrate) {
            // The device's default vibration.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if (isPriority && mIsLollipopOrAbove) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            // High priority adds a pattern of ten zero entries; the default vibration above
            // still wins over it.
            mBuilder.setVibrate(new long[10]);
        }
        // The action activity receives nextActivity naming which value to act on; deepLinkAction
        // wins when both deepLinkAction and url are present.
        if (addDefaultIntent) {

            Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle extra = new Bundle();
            extra.putString("msgID", msgID);
            if (!"".equals(deepLinkAction)) {
                extra.putString("nextActivity", "deepLinkAction");
                extra.putString("deepLinkAction", deepLinkAction);
            } else if (!"".equals(url)) {
                extra.putString("nextActivity", "url");
                extra.putString("url", url);
            }

            defaultIntent.putExtras(extra);
            // NEW_TASK with CLEAR_TASK starts the action activity in a fresh task, clearing
            // whatever that task held.
            defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            stackBuilder.addNextIntent(defaultIntent);
        } else {
            stackBuilder.addNextIntent(resultIntent);
        }

        // Intent to be launched on tapping a push message.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        getIntentID(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // The request code comes from getIntentID so notifications posted at different times get
        // separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras when an equal
        // intent with the same code already exists.
        mBuilder.setContentIntent(resultPendingIntent);

        // Fires a NOTIF_CLEAR broadcast when the user dismisses the notification.
        mBuilder.setDeleteIntent(delIntentPending(context));

        Notification note = mBuilder.build();

        // The numeric msgID is the notification id, so a second message with the same msgID
        // replaces the first; a non-numeric id throws NumberFormatException.
        mNotificationManager.notify(Integer.parseInt(msgID), note);


        // Reached for every message of this format, so draw_all always raises the badge for it.
        return true;
    }

    /**
     * Notification with a custom content layout showing the small icon, title, text and sub text.
     * A tap always opens SIM_NotifDisp, which also receives a callDefaultIntent flag with
     * nextActivity when deepLinkAction or url is set.
     */
    private Boolean sendMsgForm1(Bundle b) {

        String msgTitle = "";
        String msgTxt = "";
        String tckrTxt = "";
        String setSound = "";
        boolean setLights = true;
        boolean isPriority = false;
        boolean setVibrate = false;
        String msgSubTxt = "";

        boolean setSilent = false;

        String url = "";
        Integer setVisibility = 0;
        String deepLinkAction = "";
        String customData = "";

        if (b.containsKey("msgTitle")) {
            msgTitle = b.getString("msgTitle");
        }

        if (b.containsKey("msgTxt")) {
            msgTxt = b.getString("msgTxt");
        }
        if (b.containsKey("msgSubTxt")) {
            msgSubTxt = b.getString("msgSubTxt");
        }
        // No app-name fallback here; the check further down fills an absent or empty ticker.
        if (b.containsKey("tckrTxt")) {
            tckrTxt = b.getString("tckrTxt");
        }

        if (b.containsKey("setSilent")) {
            setSilent = Boolean.valueOf(b.getString("setSilent"));
        }

        if (!setSilent) {
            if (b.containsKey("setSound")) {
                setSound = String.valueOf(b.getString("setSound"));
            }
            if (b.containsKey("setVibrate")) {
                setVibrate = Boolean.valueOf(b.getString("setVibrate"));
            }
        }

        if (b.containsKey("setLights")) {
            setLights = Boolean.valueOf(b.getString("setLights"));
        }

        if (b.containsKey("isPriority")) {
            isPriority = Boolean.valueOf(b.getString("isPriority"));
        }

        if (b.containsKey("setVisibility")) {
            setVisibility = Integer.valueOf(b.getString("setVisibility"));
        }

        String msgID = b.getString("msgID");

        if (b.containsKey("url")) {
            url = b.getString("url");
        }
        if (b.containsKey("deepLinkAction")) {
            deepLinkAction = b.getString("deepLinkAction");
        }

        if (b.containsKey("customData")) {
            customData = b.getString("customData");
        }
        boolean addDefaultIntent = false;

        int smallIcon = imgDefault;
        if (b.containsKey("smallIcon")) {
            smallIcon = (getResFrmPath(b.getString("smallIcon")));
        }

        int largeIcon = imgDefault;
        if (b.containsKey("largeIcon")) {
            largeIcon = (getResFrmPath(b.getString("largeIcon")));
        }

        Long when = System.currentTimeMillis();
        int lights_col = Color.YELLOW;
        int light_on_ms = 500;
        int light_off_ms = 500;
        boolean isItOngoing = false;
        boolean setAutoCancel = true;

        if (msgSubTxt.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            Calendar cal = Calendar.getInstance();
            String date = dateFormat.format(cal.getTime());
            msgSubTxt = "(" + date + ")";
        }

        Uri soundUri = null;
        if (!setSilent) {
            if (!setSound.equals("") && (getResFrmPath(setSound) != (0))) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + getResFrmPath(setSound));
            } else {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }


        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Bundle customBundle = new Bundle();
        if (!"".equals(customData)) {
            customBundle = fillCustomData(customBundle, customData);
            if (customBundle != null) {
                showBundle(customBundle);
            }
        }
        // Unlike form 0, no app launch intent is built; only the flag is set.
        if (!"".equals(deepLinkAction) || !"".equals(url)) {
            addDefaultIntent = true;
        }

        if (tckrTxt.isEmpty()) {
            tckrTxt = dock_inst.SIM_getAppName(context);
        }


        SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);

        Bitmap largeResImage = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setWhen(when)
                        .setContentTitle(msgTitle)
                        .setSubText(msgSubTxt)
                        .setContentText(msgTxt)
                        .setOngoing(isItOngoing)
                        .setAutoCancel(setAutoCancel)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(largeResImage)
                        .setColor(lights_col)
                        .setVisibility(setVisibility);

        if (!setSilent) {
            mBuilder.setSound(soundUri);
        }

        if (setLights) {
            mBuilder.setLights(lights_col, light_on_ms, light_off_ms);
        }

        if (setVibrate) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if (isPriority && mIsLollipopOrAbove) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setVibrate(new long[10]);
        }
        String PKG_NAME = context.getPackageName();
        // The custom view mirrors the standard fields: the small icon's resource id, the title,
        // the text and the sub text computed above.
        RemoteViews mContentView = new RemoteViews(PKG_NAME, R.layout.custom_notif);
        mContentView.setImageViewResource(R.id.img_msg, smallIcon);
        mContentView.setTextViewText(R.id.title_msg, msgTitle);
        mContentView.setTextViewText(R.id.text_msg, msgTxt);
        mContentView.setTextViewText(R.id.sub_text_msg, msgSubTxt);


        // The custom view is also handed over as the ticker view, next to the ticker text.
        mBuilder.setTicker(tckrTxt, mContentView);
        // Replaces the standard collapsed layout with the custom view.
        mBuilder.setContent(mContentView);


        // SIM_NotifDisp receives the notification's texts and icon through the extras set next.
        Intent resultIntent = new Intent(context, SIM_NotifDisp.class);
        // SINGLE_TOP lets an already visible SIM_NotifDisp receive the new extras instead of
        // stacking a second copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extra = new Bundle();
        extra.putString("title_msg", msgTitle);
        extra.putString("text_msg", msgTxt);
        extra.putString("sub_msg", msgSubTxt);
        // img_local true goes with img_path holding a resource id, here the small icon.
        extra.putBoolean("img_local", true);
        extra.putInt("img_path", smallIcon);


        if (addDefaultIntent) {
            // Set only when a deep link or url exists, together with nextActivity.
            extra.putInt("callDefaultIntent", 1);
            extra.putString("msgID", msgID);
            if (!"".equals(deepLinkAction)) {
                extra.putString("nextActivity", "deepLinkAction");
                extra.putString("deepLinkAction", deepLinkAction);
            } else if (!"".equals(url)) {
                extra.putString("nextActivity", "url");
                extra.putString("url", url);
            }
        }
        // Added last, so a custom key such as title_msg or msgID replaces the value set above.
        extra.putAll(customBundle);
        resultIntent.putExtras(extra);
        // The result is the only intent in the stack.
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        getIntentID(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setDeleteIntent(delIntentPending(context));

        Notification note = mBuilder.build();

        mNotificationManager.notify(Integer.parseInt(msgID), note);

        return true;
    }

	/**
	 * Inbox-style notification: the expanded view lists expMsgTxt cut into 40-character lines
	 * under expTitle, with share and delete buttons; tap routing matches form 0.
	 */
	private Boolean sendMsgForm2(Bundle data) {
		
		String msgTitle="";
		if(data.containsKey("msgTitle")){
			msgTitle = data.getString("msgTitle");
		}
		String msgTxt="";
		if(data.containsKey("msgTxt")){
			msgTxt = data.getString("msgTxt");
		}
		String msgSubTxt="";
		if(data.containsKey("msgSubTxt")){
			msgSubTxt = data.getString("msgSubTxt");
		}
		String expTitle="";
		if(data.containsKey("expTitle")){
			expTitle = data.getString("expTitle");
		}
		String expMsgTxt="";
		if(data.containsKey("expMsgTxt")){
			expMsgTxt = data.getString("expMsgTxt");
		}
		// msgSummary falls back to msgSubTxt as read from the bundle, before the date default is
		// filled in, so with no sub text the summary stays empty.
		String msgSummary="";
		if(data.containsKey("msgSummary")){
			msgSummary = data.getString("msgSummary");
		}else{
			msgSummary=msgSubTxt;
		}
		// Default share text used when shareMsg is absent.
		String shareBody ="I would like to share this with you....";
		if(data.containsKey("shareMsg")){
			shareBody = data.getString("shareMsg");
		}
		String tckrTxt="";
		if(data.containsKey("tckrTxt")){
			tckrTxt = data.getString("tckrTxt");
		}
		Boolean setSilent=false;
		if(data.containsKey("setSilent")){
			setSilent=Boolean.valueOf(data.getString("setSilent"));
		}
		String setSound = "";
		Boolean setVibrate = false;
		if(!setSilent){
			if(data.containsKey("setSound")){
				setSound = String.valueOf(data.getString("setSound"));
			}
			if(data.containsKey("setVibrate")){
				setVibrate = Boolean.valueOf(data.getString("setVibrate"));
			}
		}
		Boolean setLights=true;
		if(data.containsKey("setLights")){
			setLights = Boolean.valueOf(data.getString("setLights"));
		}
		
		
		Boolean isPriority=false;
		if(data.containsKey("isPriority")){
			isPriority = Boolean.valueOf(data.getString("isPriority"));
		}
		Integer setVisibility = 0;
		if(data.containsKey("setVisibility")){
			setVisibility = Integer.valueOf(data.getString("setVisibility"));
		}
		
		
		String msgID=data.getString("msgID");
		String url ="";
		if(data.containsKey("url")){
			url = data.getString("url");
		}
		String deepLinkAction="";
		if(data.containsKey("deepLinkAction")){
			deepLinkAction = data.getString("deepLinkAction");
		}
		
		String customData="";
		if(data.containsKey("customData")){
			customData = data.getString("customData");
		}
		int smallIcon = imgDefault;
		if(data.containsKey("smallIcon")){
			smallIcon = getResFrmPath(data.getString("smallIcon"));
		}
		int largeIcon = imgDefault;
		if(data.containsKey("largeIcon")){
			largeIcon = getResFrmPath(data.getString("largeIcon"));
		}
		
		Long time = System.currentTimeMillis();
		
		// Plain-text ACTION_SEND intent, wrapped in a chooser further down for the share button.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Notification....");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		int lightARGB =Color.YELLOW;
		int lightOnMs = 500, lightOffMs = 500;
		
		boolean isItOngoing = false;
		
		if (msgSubTxt.isEmpty()) {
            DateFormat df   = new SimpleDateFormat ("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance ().getTime ());
            msgSubTxt = "(" + date + ")";
        }
		
		Uri uri=null;
		if(!setSilent){
			if(!setSound.equals("") && getResFrmPath(setSound)!=0){
				uri = Uri.parse("android.resource://"+ this.context.getPackageName() + "/" + getResFrmPath(setSound));
			}else{
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		
		
		NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
		
		
		Bundle customDataBundle = new Bundle();
		Intent resultIntent = null;
		if(!"".equals(customData)){
			customDataBundle= fillCustomData(customDataBundle,customData);
			if(customDataBundle !=null){
				showBundle(customDataBundle);
			}
		}
		
		String PKG_NAME=this.context.getPackageName();
		
		
		
		// Same rule as form 0: no deepLinkAction and no url means the app's launch activity with
		// custom data, msgFormat and msgID.
		if("".equals(deepLinkAction) && "".equals(url)){
			resultIntent=  this.context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
			customDataBundle.putInt("msgFormat", msgForm);
            customDataBundle.putString("msgID", msgID);
            resultIntent.putExtras(customDataBundle);
            resultIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		
		 
		if(tckrTxt.isEmpty()){
			tckrTxt=dock_inst.SIM_getAppName(this.context);
		}
		
		SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: "+msgTxt);
		Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(),largeIcon);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context)
				.setWhen(time)
			    .setContentTitle(msgTitle)
			    .setSubText(msgSubTxt)
		        .setContentText(msgTxt)
		        .setOngoing(isItOngoing)
		        .setAutoCancel(true)
		        .setSmallIcon(smallIcon)
		        .setLargeIcon(bitmap)
		        .setTicker(tckrTxt)
		        .setColor(Color.YELLOW)
		        .setVisibility(setVisibility);
		
		if(!setSilent){
			mBuilder.setSound(uri); 
		}
		
		if(setLights){
			mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
		}
		if(setVibrate){
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		// Applies only on Lollipop or above. The default vibration set just above still wins
		// over its vibrate pattern.
		if(isPriority && mIsLollipopOrAbove){
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		    mBuilder.setVibrate(new long[10]);
		}
		
		NotificationCompat.InboxStyle notifStyle = new NotificationCompat.InboxStyle();
		notifStyle.setBigContentTitle(expTitle);
		int length = expMsgTxt.length();
		int index = 0;
		int maxLenghtPerLine = 40;
		// split the expanded text into lines of at most maxLenghtPerLine characters
		for( index = 0; index < length; index+=maxLenghtPerLine ) {
		    // The final short piece is added and the loop left, so substring never runs past the
		    // end.
		    if (length - index < maxLenghtPerLine ){
		    	notifStyle.addLine(expMsgTxt.substring(index, length)); 
		    	break;
		    }
		    notifStyle.addLine(expMsgTxt.substring(index, index + maxLenghtPerLine));                     
		}
		// Summary shown beneath the inbox lines.
		notifStyle.setSummaryText(msgSummary);
		  
		
		//add share intent 
		PendingIntent sharePendingIntent= PendingIntent.getActivity(this.context, getIntentID(), Intent.createChooser(sharingIntent, "share..."),PendingIntent.FLAG_UPDATE_CURRENT);
		//add an action for delete notification
		Intent deleteIntent= new Intent(this.context,SIM_NotifActionActivity.class);
		// The delete button carries ACTION_DELETE and the msgID to SIM_NotifActionActivity.
		Bundle deleteIntentextra= new Bundle();
		deleteIntentextra.putInt("Action", ACTION_DELETE);
		deleteIntentextra.putString("msgID",msgID);
		deleteIntent.putExtras(deleteIntentextra);
        deleteIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Flags 0 with a time-based request code; if a PendingIntent for an equal intent and code
        // already exists, it is returned unchanged.
        PendingIntent deletePendingIntent= PendingIntent.getActivity(this.context, getIntentID(), deleteIntent, 0);
		
        //add main intent
        
        Intent defaultIntent = null;
        boolean addDefaultIntent = false;
        if(!"".equals(deepLinkAction) || !"".equals(url)){
        	addDefaultIntent = true;
        }
        // The action activity gets nextActivity plus the custom data here, with deepLinkAction
        // taking precedence over url.
        if(addDefaultIntent){
        	defaultIntent= new Intent(this.context,SIM_NotifActionActivity.class);
        	Bundle extra=new Bundle();
        	extra.putString("msgID",msgID);
        	if(!"".equals(deepLinkAction)){
        		extra.putString("nextActivity", "deepLinkAction");
            	extra.putString("deepLinkAction", deepLinkAction);
        	}else if(!"".equals(url)){
        		extra.putString("nextActivity", "url");
            	extra.putString("url", url);
        	}
        	// Custom keys are merged last and can replace msgID or nextActivity.
        	extra.putAll(customDataBundle);
        	defaultIntent.putExtras(extra);
        	defaultIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        	stackBuilder.addNextIntent(defaultIntent);
        }else{
        	stackBuilder.addNextIntent(resultIntent);
        }
        
        
        
        // Body tap; the share and delete buttons have their own PendingIntents.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Share opens the system chooser with the share text.
        mBuilder.addAction(android.R.drawable.ic_menu_share, "share...", sharePendingIntent);
        // Delete sends ACTION_DELETE for this msgID.
        mBuilder.addAction(android.R.drawable.ic_menu_delete, "delete", deletePendingIntent);
        mBuilder.setContentTitle(msgTitle) ;
        mBuilder.setContentText(msgTxt);
        // InboxStyle governs the expanded view.
        mBuilder.setStyle(notifStyle); 
        mBuilder.setDeleteIntent(delIntentPending(this.context));
        Notification note=mBuilder.build();
        mNotificationManager.notify(Integer.parseInt(msgID), note);
		
		return true;
	}
	
	
	
	/**
	 * Big-text notification: expTitle, msgBigTxt and msgSummary fill the expanded view, with one
	 * share button; tap routing matches form 0.
	 */
	private Boolean sendMsgForm3(Bundle data) {
		
		String msgTitle="";
		if(data.containsKey("msgTitle")){
			msgTitle = data.getString("msgTitle");
		}
		
		String expTitle="";
		if(data.containsKey("expTitle")){
			expTitle = data.getString("expTitle");
		}
		String msgTxt="";
		if(data.containsKey("msgTxt")){
			msgTxt = data.getString("msgTxt");
		}
		
		// Expanded body text; defaults to empty when the key is absent.
		String msgBigTxt="";
		if(data.containsKey("msgBigTxt")){
			msgBigTxt = data.getString("msgBigTxt");
		}
		
		// No fallback here, unlike form 2: an absent msgSummary gives an empty summary line.
		String msgSummary="";
		if(data.containsKey("msgSummary")){
			msgSummary = data.getString("msgSummary");
		}
		
		String msgSubTxt="";
		if(data.containsKey("msgSubTxt")){
			msgSubTxt = data.getString("msgSubTxt");
		}
		
		
		String shareBody ="I would like to share this with you....";
		if(data.containsKey("shareMsg")){
			shareBody = data.getString("shareMsg");
		}
		String tckrTxt="";
		if(data.containsKey("tckrTxt")){
			tckrTxt = data.getString("tckrTxt");
		}
		Boolean setSilent=false;
		if(data.containsKey("setSilent")){
			setSilent=Boolean.valueOf(data.getString("setSilent"));
		}
		String setSound = "";
		Boolean setVibrate = false;
		if(!setSilent){
			if(data.containsKey("setSound")){
				setSound = String.valueOf(data.getString("setSound"));
			}
			if(data.containsKey("setVibrate")){
				setVibrate = Boolean.valueOf(data.getString("setVibrate"));
			}
		}
		Boolean setLights=true;
		if(data.containsKey("setLights")){
			setLights = Boolean.valueOf(data.getString("setLights"));
		}
		
		
		Boolean isPriority=false;
		if(data.containsKey("isPriority")){
			isPriority = Boolean.valueOf(data.getString("isPriority"));
		}
		Integer setVisibility = 0;
		if(data.containsKey("setVisibility")){
			setVisibility = Integer.valueOf(data.getString("setVisibility"));
		}
		
		String msgID=data.getString("msgID");
		String url ="";
		if(data.containsKey("url")){
			url = data.getString("url");
		}
		String deepLinkAction="";
		if(data.containsKey("deepLinkAction")){
			deepLinkAction = data.getString("deepLinkAction");
		}
		String customData="";
		if(data.containsKey("customData")){
			customData = data.getString("customData");
		}
		int smallIcon = imgDefault;
		if(data.containsKey("smallIcon")){
			smallIcon = getResFrmPath(data.getString("smallIcon"));
		}
		int largeIcon = imgDefault;
		if(data.containsKey("largeIcon")){
			largeIcon = getResFrmPath(data.getString("largeIcon"));
		}
		
		Long time = System.currentTimeMillis();
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Notification....");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		int lightARGB =Color.YELLOW;
		int lightOnMs = 500, lightOffMs = 500;
		
		boolean isItOngoing = false;
		
		if (msgSubTxt.isEmpty()) {
            DateFormat df   = new SimpleDateFormat ("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance ().getTime ());
            msgSubTxt = "(" + date + ")";
        }
		
		Uri uri=null;
		if(!setSilent){
			if(!setSound.equals("") && getResFrmPath(setSound)!=0){
				uri = Uri.parse("android.resource://"+ this.context.getPackageName() + "/" + getResFrmPath(setSound));
			}else{
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		
		
		NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
		
		
		Bundle customDataBundle = new Bundle();
		Intent resultIntent = null;
		if(!"".equals(customData)){
			customDataBundle= fillCustomData(customDataBundle,customData);
			if(customDataBundle !=null){
				showBundle(customDataBundle);
			}
		}
		
		String PKG_NAME=this.context.getPackageName();
		
		
		
		if("".equals(deepLinkAction) && "".equals(url)){
			resultIntent=  this.context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
			customDataBundle.putInt("msgFormat", msgForm);
            customDataBundle.putString("msgID", msgID);
            resultIntent.putExtras(customDataBundle);
            resultIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		
		 
		if(tckrTxt.isEmpty()){
			tckrTxt=dock_inst.SIM_getAppName(this.context);
		}
		
		SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: "+msgTxt);
		Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(),largeIcon);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context)
				.setWhen(time)
			    .setContentTitle(msgTitle)
			    .setContentText(msgTxt)
			    .setSubText(msgSubTxt)
		        .setOngoing(isItOngoing)
		        .setAutoCancel(true)
		        .setSmallIcon(smallIcon)
		        .setTicker(tckrTxt)
		        .setLargeIcon(bitmap)
		        .setColor(Color.YELLOW)
		        .setVisibility(setVisibility);
		
		if(!setSilent){
			mBuilder.setSound(uri); 
		}
		
		if(setLights){
			mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
		}
		if(setVibrate){
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		// Applies only on Lollipop or above; the default vibration set just above wins over its
		// vibrate pattern.
		if(isPriority && mIsLollipopOrAbove){
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		    mBuilder.setVibrate(new long[10]);
		}
		
		NotificationCompat.BigTextStyle notifStyle = new NotificationCompat.BigTextStyle();
		notifStyle.setBigContentTitle(expTitle);
		notifStyle.setSummaryText(msgSummary);
		// Shown in the expanded view in place of msgTxt.
		notifStyle.bigText(msgBigTxt);
		
		//add main intent
        
        Intent defaultIntent = null;
        boolean addDefaultIntent = false;
        if(!"".equals(deepLinkAction) || !"".equals(url)){
        	addDefaultIntent = true;
        }
        if(addDefaultIntent){
        	defaultIntent= new Intent(this.context,SIM_NotifActionActivity.class);
        	Bundle extra=new Bundle();
        	extra.putString("msgID",msgID);
        	if(!"".equals(deepLinkAction)){
        		extra.putString("nextActivity", "deepLinkAction");
            	extra.putString("deepLinkAction", deepLinkAction);
        	}else if(!"".equals(url)){
        		extra.putString("nextActivity", "url");
            	extra.putString("url", url);
        	}
        	extra.putAll(customDataBundle);
        	defaultIntent.putExtras(extra);
        	defaultIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        	stackBuilder.addNextIntent(defaultIntent);
        }else{
        	stackBuilder.addNextIntent(resultIntent);
        }
        
        //add share intent 
        PendingIntent sharePendingIntent= PendingIntent.getActivity(this.context, getIntentID(), Intent.createChooser(sharingIntent, "share..."),PendingIntent.FLAG_UPDATE_CURRENT);						
        // Only a share button; this format has no delete button.
        mBuilder.addAction(android.R.drawable.ic_menu_share, "share...", sharePendingIntent);
        
		// Built after the share PendingIntent; each getIntentID call reads the clock again.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setStyle(notifStyle); 
        mBuilder.setDeleteIntent(delIntentPending(this.context));
        Notification note=mBuilder.build();
        mNotificationManager.notify(Integer.parseInt(msgID), note);
		
		return true;
	}
	
	
	
	

    /**
     * Big-picture notification with share and delete buttons: bannerImg is downloaded and scaled
     * to the screen, and the method returns false without posting when bannerImg is absent or the
     * download or decode fails.
     */
    private Boolean sendMsgForm4(Bundle data){
        String msgTitle = (data.containsKey("msgTitle")) ? data.getString("msgTitle"):"";
        String expTitle = (data.containsKey("expTitle")) ?  data.getString("expTitle"):"";
        String msgTxt = (data.containsKey("msgTxt")) ? data.getString("msgTxt") : "";
        String msgSummary = (data.containsKey("msgSummary")) ? data.getString("msgSummary"): "";

        String msgSubTxt = (data.containsKey("msgSubTxt")) ? data.getString("msgSubTxt") : "";
        String tckrTxt = (data.containsKey("tckrTxt")) ? data.getString("tckrTxt") : "";
        String shareBody = (data.containsKey("shareMsg")) ? data.getString("shareMsg") : "I would like to share this with you....";
        //Sound Setting
        Boolean setSilent = (data.containsKey("setSilent")) ? Boolean.valueOf(data.getString("setSilent")):false;
        String setSound  = "";
        boolean setVibrate =false;

        if(! setSilent){
            setSound = (data.containsKey("setSound")) ? String.valueOf(data.getString("setSound")) : "";
            setVibrate = (data.containsKey("setVibrate")) ? Boolean.valueOf(data.getString("setVibrate")) : false;
        }

        boolean setLights = (data.containsKey("setLights")) ? Boolean.valueOf(data.getString("setLights")) : true;
        boolean isPriority = (data.containsKey("isPriority")) ? Boolean.valueOf(data.getString("isPriority")) : false;
        // Defaults to NotificationCompat.VISIBILITY_PRIVATE, the same value 0 the earlier builders
        // use.
        Integer setVisibility = (data.containsKey("setVisibility")) ? Integer.valueOf(data.getString("setVisibility")) : NotificationCompat.VISIBILITY_PRIVATE;

        String msgID = data.getString("msgID");
        String url = (data.containsKey("url")) ? data.getString("url") : "";
        String deepLinkAction = (data.containsKey("deepLinkAction")) ? data.getString("deepLinkAction") : "";
        String customData = (data.containsKey("customData")) ? data.getString("customData") : "";


        boolean addDefaultIntent = false;

        // Icons
        int smallIcon = (data.containsKey("smallIcon")) ? getResFrmPath(data.getString("smallIcon")) : imgDefault;
        int largeIcon = (data.containsKey("largeIcon")) ? getResFrmPath(data.getString("largeIcon")) : imgDefault;
        String bannerImg =  (data.containsKey("bannerImg")) ? data.getString("bannerImg") : null ;

        Boolean b;

        // No banner means no notification, and draw_all then leaves the badge alone.
        if(bannerImg == null) {
            b = false;
        } else {
            Long time = System.currentTimeMillis();

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing Notification....");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            // Yellow, blinking 500 ms on and 500 ms off.
            int lightARGB = Color.YELLOW;
            int lightOnMs = 500;
            int lightOffMs = 500;
            boolean isItOngoing = false;

            if(msgSubTxt.isEmpty()) {
                DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
                String date = df.format(Calendar.getInstance().getTime());
                msgSubTxt = "("+date+")";
            }

            Uri uri = null;
            if(! setSilent) {
                // Same choice as form 0 with the test inverted: default sound for an empty or
                // unresolved name, resource URI otherwise.
                if (setSound.equals("") || getResFrmPath(setSound) == 0) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = Uri.parse("android.resource://" + context.getPackageName()+ "/" + getResFrmPath(setSound));
                }
            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            Intent resultIntent = null;

            //custom data
            Bundle customDataBundle = new Bundle();

            if (!"".equals(customData)) {
                customDataBundle = fillCustomData(customDataBundle, customData);
                if (customDataBundle != null) {
                    showBundle(customDataBundle);
                }
            }

            String PKG_NAME = context.getPackageName();
            if ("".equals(deepLinkAction) && "".equals(url)) {
                resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
                customDataBundle.putInt("msgFormat", this.msgForm);
                customDataBundle.putString("msgID", msgID);
                resultIntent.putExtras(customDataBundle);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            } else {
                addDefaultIntent = true;
            }

            //Ticker Banner Text
            if (tckrTxt.isEmpty())
                tckrTxt = dock_inst.SIM_getAppName(context);

            SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);
            // Sets img_width and img_height to the screen size minus ten pixels; this format does
            // not cap the height, so the full screen height is the target.
            getImageSize();
            // Runs a network download on the calling thread, which is why draw_all relaxed the
            // thread policy.
            Bitmap remote_banner = getScaledBitmapFromUrl(bannerImg,img_width,img_height);

            // Returns false with nothing posted; everything built so far is discarded.
            if(remote_banner == null){
                b = false;
            } else {
                SIM_LogUtils.LOGI(TAG, "Banner Size is " + remote_banner.getAllocationByteCount());

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setWhen(time)
                        .setContentTitle(msgTitle)
                        .setSubText(msgSubTxt)
                        .setContentText(msgTxt)
                        .setOngoing(isItOngoing)
                        .setAutoCancel(true)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(bitmap)
                        .setTicker(tckrTxt)
                        .setColor(Color.YELLOW)
                        .setVisibility(setVisibility);


                if(! setSilent)
                    mBuilder.setSound(uri);

                if (setLights)
                    mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);

                if (setVibrate)
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

                // On Lollipop and above a high-priority notification also gets a vibration pattern
                // of ten zero entries, even when setVibrate is false or the message is silent. The
                // default vibration set just above still wins over it.
                if (isPriority && mIsLollipopOrAbove){
                    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    mBuilder.setVibrate(new long[10]);
                }

                // The downloaded banner becomes the expanded picture, under expTitle and
                // msgSummary.
                NotificationCompat.BigPictureStyle notifStyle = new NotificationCompat.BigPictureStyle();
                notifStyle.setBigContentTitle(expTitle);
                notifStyle.setSummaryText(msgSummary);
                notifStyle.bigPicture(remote_banner);

                if (addDefaultIntent){
                    Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
                    Bundle extra = new Bundle();
                    extra.putString("msgID", msgID);

                    if (!"".equals(deepLinkAction)) {
                        extra.putString("nextActivity", "deepLinkAction");
                        extra.putString("deepLinkAction", deepLinkAction);
                    } else if (!"".equals(url)) {
                        extra.putString("nextActivity", "url");
                        extra.putString("url", url);
                    }

                    extra.putAll(customDataBundle);
                    defaultIntent.putExtras(extra);
                    defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    stackBuilder.addNextIntent(defaultIntent);
                } else {
                    stackBuilder.addNextIntent(resultIntent);
                }
                // Body tap, routed as in form 0.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent sharePendingIntent = PendingIntent.getActivity(context, getIntentID(),
                        Intent.createChooser(sharingIntent, "share..."), PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = new Intent(context, SIM_NotifActionActivity.class);
                Bundle deleteIntentextra = new Bundle();
                deleteIntentextra.putInt("Action", ACTION_DELETE);
                deleteIntentextra.putString("msgID", msgID);
                deleteIntent.putExtras(deleteIntentextra);
                deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Flags 0, so an equal existing PendingIntent with the same code is reused as is.
                PendingIntent deletePendingIntent = PendingIntent.getActivity(context, getIntentID(),
                        deleteIntent, 0);

                // Add Buttons
                mBuilder.addAction(android.R.drawable.ic_menu_share, "share...", sharePendingIntent);
                // The label differs from form 2, which shows "delete".
                mBuilder.addAction(android.R.drawable.ic_menu_delete, "delete...", deletePendingIntent);

                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setStyle(notifStyle);

                mBuilder.setDeleteIntent(delIntentPending(context));

                Notification note = mBuilder.build();

                // Posted only after the banner downloaded, so a true result always means a visible
                // notification.
                mNotificationManager.notify(Integer.parseInt(msgID), note);
                b = true;
            }
        }
        // False for an absent banner or a failed download.
        return b;
    }

    /**
     * Banner notification whose expanded view is a custom layout with the banner image and Share
     * and Dismiss buttons; it fails like form 4 when bannerImg is absent or cannot be loaded.
     */
    private Boolean sendMsgForm5(Bundle data){
        String msgTitle = (data.containsKey("msgTitle")) ? data.getString("msgTitle") : "";
        String msgTxt = (data.containsKey("msgTxt")) ? data.getString("msgTxt") : "";
        String msgSubTxt = (data.containsKey("msgSubTxt")) ? data.getString("msgSubTxt") : "";
        String tckrTxt = (data.containsKey("tckrTxt")) ? data.getString("tckrTxt") : "";
        String shareBody = (data.containsKey("shareMsg")) ? data.getString("shareMsg") : "I would like to share this with you....";
        //Sound Setting
        Boolean setSilent = (data.containsKey("setSilent")) ? Boolean.valueOf(data.getString("setSilent")) : false;
        String setSound = "";
        boolean setVibrate = false;

        if (!setSilent) {
            setSound = (data.containsKey("setSound")) ? String.valueOf(data.getString("setSound")) : "";
            setVibrate = (data.containsKey("setVibrate")) ? Boolean.valueOf(data.getString("setVibrate")) : false;
        }

        boolean setLights = (data.containsKey("setLights")) ? Boolean.valueOf(data.getString("setLights")) : true;
        boolean isPriority = (data.containsKey("isPriority")) ? Boolean.valueOf(data.getString("isPriority")) : false;
        Integer setVisibility = (data.containsKey("setVisibility")) ? Integer.valueOf(data.getString("setVisibility")) : NotificationCompat.VISIBILITY_PRIVATE;

        String msgID = data.getString("msgID");
        String url = (data.containsKey("url")) ? data.getString("url") : "";
        String deepLinkAction = (data.containsKey("deepLinkAction")) ? data.getString("deepLinkAction") : "";
        String customData = (data.containsKey("customData")) ? data.getString("customData") : "";


        boolean addDefaultIntent = false;

        // Icons
        int smallIcon = (data.containsKey("smallIcon")) ? getResFrmPath(data.getString("smallIcon")) : imgDefault;
        int largeIcon = (data.containsKey("largeIcon")) ? getResFrmPath(data.getString("largeIcon")) : imgDefault;
        String bannerImg =  (data.containsKey("bannerImg")) ? data.getString("bannerImg") : null ;

        Boolean b = false;

        if(bannerImg == null) {
            b = false;
        } else {
            Long time = System.currentTimeMillis();

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing Notification....");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            int lightARGB = Color.YELLOW;
            int lightOnMs = 500;
            int lightOffMs = 500;
            boolean isItOngoing = false;

            if(msgSubTxt.isEmpty()) {
                DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
                String date = df.format(Calendar.getInstance().getTime());
                msgSubTxt = "("+date+")";
            }

            Uri uri = null;
            if(! setSilent) {
                if (setSound.equals("") || getResFrmPath(setSound) == 0) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = Uri.parse("android.resource://" + context.getPackageName()+ "/" + getResFrmPath(setSound));
                }
            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            Intent resultIntent = null;

            //custom data
            Bundle customDataBundle = new Bundle();

            if (!"".equals(customData)) {
                customDataBundle = fillCustomData(customDataBundle, customData);
                if (customDataBundle != null) {
                    showBundle(customDataBundle);
                }
            }

            String PKG_NAME = context.getPackageName();
            if ("".equals(deepLinkAction) && "".equals(url)) {
                resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
                customDataBundle.putInt("msgFormat", this.msgForm);
                customDataBundle.putString("msgID", msgID);
                resultIntent.putExtras(customDataBundle);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            } else {
                addDefaultIntent = true;
            }

            //Ticker Banner Text
            if (tckrTxt.isEmpty())
                tckrTxt = dock_inst.SIM_getAppName(context);

            SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);
            getImageSize();
            Bitmap remote_banner = getScaledBitmapFromUrl(bannerImg,img_width,img_height);

            if (remote_banner == null){
                b = false;
            } else {
                SIM_LogUtils.LOGI(TAG, "Banner Size is " + remote_banner.getAllocationByteCount());

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setWhen(time)
                        .setContentTitle(msgTitle)
                        .setSubText(msgSubTxt)
                        .setContentText(msgTxt)
                        .setOngoing(isItOngoing)
                        .setAutoCancel(true)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(bitmap)
                        .setTicker(tckrTxt)
                        .setColor(Color.YELLOW)
                        .setVisibility(setVisibility);


                if(! setSilent)
                    mBuilder.setSound(uri);

                if (setLights)
                    mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);

                if (setVibrate)
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

                if (isPriority && mIsLollipopOrAbove){
                    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    mBuilder.setVibrate(new long[10]);
                }

                // Custom expanded layout; only the banner and the two button labels are filled in
                // here.
                RemoteViews contentView = new RemoteViews(PKG_NAME, R.layout.layout_template_1);
                contentView.setImageViewBitmap(R.id.imageView,remote_banner);
                contentView.setTextViewText(R.id.btn1, "Share");
                contentView.setTextViewText(R.id.btn2, "Dismiss");

                if (addDefaultIntent){
                    Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
                    Bundle extra = new Bundle();
                    extra.putString("msgID", msgID);

                    if (!"".equals(deepLinkAction)) {
                        extra.putString("nextActivity", "deepLinkAction");
                        extra.putString("deepLinkAction", deepLinkAction);
                    } else if (!"".equals(url)) {
                        extra.putString("nextActivity", "url");
                        extra.putString("url", url);
                    }

                    extra.putAll(customDataBundle);
                    defaultIntent.putExtras(extra);
                    defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    stackBuilder.addNextIntent(defaultIntent);
                } else {
                    stackBuilder.addNextIntent(resultIntent);
                }
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(resultPendingIntent);

                PendingIntent sharePendingIntent = PendingIntent.getActivity(context, getIntentID(),
                        Intent.createChooser(sharingIntent, "share..."), PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = new Intent(context, SIM_NotifActionActivity.class);
                Bundle deleteIntentextra = new Bundle();
                deleteIntentextra.putInt("Action", ACTION_DELETE);
                deleteIntentextra.putString("msgID", msgID);
                deleteIntent.putExtras(deleteIntentextra);
                deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent deletePendingIntent = PendingIntent.getActivity(context, getIntentID(),
                        deleteIntent, 0);

                myButtonListener myButtonListener = new myButtonListener();
                Intent pressIntent = new Intent(context, myButtonListener.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, pressIntent,0);

                // Add Buttons
                contentView.setOnClickPendingIntent(R.id.btn1, sharePendingIntent);
                // Share on the first button, delete on the second; the body keeps the tap intent
                // set above.
                contentView.setOnClickPendingIntent(R.id.btn2, deletePendingIntent);

                // Swipe-away broadcast, as in the other formats.
                mBuilder.setDeleteIntent(delIntentPending(context));
                Notification note = mBuilder.build();
                // Assigned after build, this replaces the expanded layout with the custom view
                // while the collapsed view stays standard.
                note.bigContentView = contentView;

                // Same id rule as the other formats.
                mNotificationManager.notify(Integer.parseInt(msgID), note);
                b = true;
            }
        }
        return b;
    }


	// Posts a banner notification whose expanded view carries share, dismiss and deep-link buttons.
	private Boolean sendMsgForm6(Bundle data) {		
		Boolean b;
		String msgTitle = (data.containsKey("msgTitle"))?data.getString("msgTitle"):"";
		String msgTxt = (data.containsKey("msgTxt"))?data.getString("msgTxt"):"";
		String msgSubTxt = (data.containsKey("msgSubTxt"))?data.getString("msgSubTxt"):"";
		String tckrTxt = (data.containsKey("tckrTxt"))?data.getString("tckrTxt"):"";
		// Target of the third (Deep-Link) button, parsed as a URI and opened with ACTION_VIEW
		// through a chooser.
		String deepLinkPath = (data.containsKey("deepLinkPath"))?data.getString("deepLinkPath"):"";
		String shareBody = (data.containsKey("shareMsg"))?data.getString("shareMsg"):"I would like to share this with you....";
		Boolean setSilent = (data.containsKey("setSilent"))?(Boolean.valueOf(data.getString("setSilent"))):false;
		String setSound = "";
		boolean setVibrate = false;
		if(!setSilent) {
			setSound = (data.containsKey("setSound"))?String.valueOf(data.getString("setSound")):"";
			setVibrate = (data.containsKey("setVibrate"))?(Boolean.valueOf(data.getString("setVibrate"))):false;
		}
		boolean setLights = (data.containsKey("setLights"))?(Boolean.valueOf(data.getString("setLights"))):true;
		boolean isPriority = (data.containsKey("isPriority"))?(Boolean.valueOf(data.getString("isPriority"))):false;
		// Default 0, the same value as the NotificationCompat.VISIBILITY_PRIVATE default of forms
		// 4 and 5.
		Integer setVisibility = (data.containsKey("setVisibility"))?(Integer.valueOf(data.getString("setVisibility"))):0;
		String msgID = data.getString("msgID");
		String url =(data.containsKey("url"))?data.getString("url"):"";
		String deepLinkAction =(data.containsKey("deepLinkAction"))?data.getString("deepLinkAction"):"";
		String customData = (data.containsKey("customData"))?data.getString("customData"):"";
		boolean addDefaultIntent = false;
		
		int smallIcon = (data.containsKey("smallIcon"))?getResFrmPath(data.getString("smallIcon")):imgDefault;
		int largeIcon = (data.containsKey("largeIcon"))?getResFrmPath(data.getString("largeIcon")):imgDefault;

		String bannerImg = (data.containsKey("bannerImg"))?data.getString("bannerImg"):null;
		if(bannerImg==null)
			b=false;
		else {

			Long time = System.currentTimeMillis();
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Notification....");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			int lightARGB = Color.YELLOW;
			int lightOnMs = 500;
			int lightOffMs = 500;
			
			boolean isItOngoing=false;
			if(msgSubTxt.isEmpty()) {
				DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
				String date = df.format(Calendar.getInstance().getTime());
				msgSubTxt = "("+date+")";
			}
			Uri uri =null;
			if(!setSilent) {
				if(setSound.equals("")||getResFrmPath(setSound)==0)
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				else 
					uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" +getResFrmPath(setSound));
			}
			// Local alias of the field; the rest of this branch uses it.
			Context context= this.context;
			NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			Bundle customDataBundle=new Bundle();
			Intent resultIntent = null;
			

			if(!"".equals(customData)) {
				customDataBundle = fillCustomData(customDataBundle,customData);
				if(customDataBundle!=null)
					showBundle(customDataBundle);
			}

			String PKG_NAME = context.getPackageName();
			if("".equals(deepLinkAction) && "".equals(url)) {					
			    resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
				customDataBundle.putInt("msgFormat", msgForm);
			    customDataBundle.putString("msgID", msgID);
			    resultIntent.putExtras(customDataBundle);
				resultIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			else
				addDefaultIntent=true;
			
			if(tckrTxt.isEmpty())
				tckrTxt = dock_inst.SIM_getAppName(context);
			
			SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: "+msgTxt);
			getImageSize();

			Bitmap remote_banner =getScaledBitmapFromUrl(bannerImg, img_width, img_height);
			if(remote_banner==null) {
				b= false;
			} else {
				SIM_LogUtils.LOGI(TAG,"Banner Size is "+remote_banner.getAllocationByteCount());
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),largeIcon);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setWhen(time).setContentTitle(msgTitle).setSubText(msgSubTxt)
				.setContentText(msgTxt).setOngoing(isItOngoing).setAutoCancel(true)
				.setSmallIcon(smallIcon).setLargeIcon(bitmap).setTicker(tckrTxt).setColor(Color.YELLOW)
				.setVisibility(setVisibility);
				if(!setSilent)
					mBuilder.setSound(uri);

				if(setLights)
					mBuilder.setLights(lightARGB,lightOnMs,lightOffMs);
				if(setVibrate)
					mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				// The default vibration of the setVibrate branch wins over this pattern. It
				// applies even when setSilent is true.
				if(isPriority&&mIsLollipopOrAbove) {
					mBuilder.setPriority(Notification.PRIORITY_HIGH);
					mBuilder.setVibrate(new long[10]);
				}
				// Second custom layout, with a third button next to Share and Dismiss.
				RemoteViews contentView = new RemoteViews(PKG_NAME,R.layout.layout_template_2);
				contentView.setImageViewBitmap(R.id.imageView, remote_banner);
				contentView.setTextViewText(R.id.btn1, "Share");
				contentView.setTextViewText(R.id.btn2, "Dismiss");
				contentView.setTextViewText(R.id.btn3,"Deep-Link");
				
				if(addDefaultIntent) {
					Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
					Bundle extra = new Bundle();
					extra.putString("msgID",msgID);
					if(!"".equals(deepLinkAction)) {
						extra.putString("nextActivity","deepLinkAction");
						extra.putString("deepLinkAction",deepLinkAction);
					} else if(!"".equals(url)) {
						extra.putString("nextActivity", "url");
						extra.putString("url", url);
					}
					extra.putAll(customDataBundle);
					defaultIntent.putExtras(extra);
					defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					stackBuilder.addNextIntent(defaultIntent);
				} else {
					stackBuilder.addNextIntent(resultIntent);
				}
				PendingIntent resultPendingIntent =
				        stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);

				
				PendingIntent sharePendingIntent =
						PendingIntent.getActivity(context, getIntentID(), Intent.createChooser(sharingIntent,"share..."),PendingIntent.FLAG_UPDATE_CURRENT);

				// Any app that handles ACTION_VIEW for this URI can be chosen.
				Intent reportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkPath));
				
				PendingIntent reportPendingIntent =
						PendingIntent.getActivity(context, getIntentID(), Intent.createChooser(reportIntent,"Deep-Linking"), PendingIntent.FLAG_UPDATE_CURRENT);
				
				Intent deleteIntent = new Intent(context, SIM_NotifActionActivity.class);
				Bundle deleteIntentextra = new Bundle();
				deleteIntentextra.putInt("Action", ACTION_DELETE);
				deleteIntentextra.putString("msgID", msgID);
				deleteIntent.putExtras(deleteIntentextra);
				deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent deletePendingIntent = PendingIntent.getActivity(context,getIntentID(),deleteIntent,0);
				
				contentView.setOnClickPendingIntent(R.id.btn1, sharePendingIntent);
				contentView.setOnClickPendingIntent(R.id.btn2, deletePendingIntent);
				// The third button opens the chooser for deepLinkPath.
				contentView.setOnClickPendingIntent(R.id.btn3, reportPendingIntent);
				
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setDeleteIntent(delIntentPending(context));
				Notification note = mBuilder.build();
				// Same expanded-view replacement as form 5.
				note.bigContentView = contentView;
				mNotificationManager.notify(Integer.parseInt(msgID),note);
				b= true;
			}
		}
		return b;
	}

	// Posts a big-picture notification with two action buttons.
	private Boolean sendMsgForm7(Bundle data) {
		
		// Both buttons are required: each needs an action and a resolvable icon, otherwise the
		// method returns false before any download.
		Boolean b;
		String msgTitle = (data.containsKey("msgTitle"))?data.getString("msgTitle"):"";		
		String expTitle =(data.containsKey("expTitle"))?data.getString("expTitle"):"";
		String msgTxt = (data.containsKey("msgTxt"))?data.getString("msgTxt"):"";
		String msgSummary=(data.containsKey("msgSummary"))?data.getString("msgSummary"):"";
		String msgSubTxt = (data.containsKey("msgSubTxt"))?data.getString("msgSubTxt"):"";
		String tckrTxt = (data.containsKey("tckrTxt"))?data.getString("tckrTxt"):"";
		Boolean setSilent = (data.containsKey("setSilent"))?(Boolean.valueOf(data.getString("setSilent"))):false;
		String setSound = "";
		boolean setVibrate = false;
		if(!setSilent) {
			setSound = (data.containsKey("setSound"))?String.valueOf(data.getString("setSound")):"";
			setVibrate = (data.containsKey("setVibrate"))?(Boolean.valueOf(data.getString("setVibrate"))):false;
		}
		boolean setLights = (data.containsKey("setLights"))?(Boolean.valueOf(data.getString("setLights"))):true;
		boolean isPriority = (data.containsKey("isPriority"))?(Boolean.valueOf(data.getString("isPriority"))):false;
		Integer setVisibility = (data.containsKey("setVisibility"))?(Integer.valueOf(data.getString("setVisibility"))):0;
		String msgID = data.getString("msgID");
		String url =(data.containsKey("url"))?data.getString("url"):"";
		String deepLinkAction =(data.containsKey("deepLinkAction"))?data.getString("deepLinkAction"):"";
		String customData = (data.containsKey("customData"))?data.getString("customData"):"";
		PendingIntent pbtn1Intent,pbtn2Intent;
		boolean addDefaultIntent = false;
		
		int smallIcon = (data.containsKey("smallIcon"))?getResFrmPath(data.getString("smallIcon")):imgDefault;
		int largeIcon = (data.containsKey("largeIcon"))?getResFrmPath(data.getString("largeIcon")):imgDefault;
		// Defaults to the system share icon; a named icon that does not resolve becomes 0 and
		// makes the method fail below.
		int btn1Img = (data.containsKey("btn1Img"))?getResFrmPath(data.getString("btn1Img")):android.R.drawable.ic_menu_share;
		String btn1Title = (data.containsKey("btn1Title"))?data.getString("btn1Title"):"";
		
		// null when absent; an action equal to the app's package name opens the app, anything else
		// is passed on as a deep link.
		String btn1Action = (data.containsKey("btn1Action"))?data.getString("btn1Action"):null;
		int btn2Img = (data.containsKey("btn2Img"))?getResFrmPath(data.getString("btn2Img")):android.R.drawable.ic_menu_share;
		String btn2Title = (data.containsKey("btn2Title"))?data.getString("btn2Title"):"";
		String btn2Action = (data.containsKey("btn2Action"))?data.getString("btn2Action"):null;
		
		// Example: btn2Img "promo_icon" with no such drawable gives 0, so the method returns false
		// and draw_all does not raise the badge.
		if(btn1Img==0||btn2Img==0||btn1Action==null||btn2Action==null) {
			b = false;
		} else {
			String bannerImg = (data.containsKey("bannerImg"))?data.getString("bannerImg"):null;
			
			if(bannerImg==null)
				b =false;
			else {
				Long time = System.currentTimeMillis();
				int lightARGB = Color.YELLOW;
				int lightOnMs = 500;
				int lightOffMs = 500;
				
				boolean isItOngoing=false;
				if(msgSubTxt.isEmpty()) {
					DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
					String date = df.format(Calendar.getInstance().getTime());
					msgSubTxt = "("+date+")";
				}
				Uri uri =null;
				if(!setSilent) {
					if(setSound.equals("")||getResFrmPath(setSound)==0)
						uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					else 
						uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" +getResFrmPath(setSound));
				}
				Context context= this.context;
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				Bundle customDataBundle=new Bundle();
				Intent resultIntent = null;
				
	
				if(!"".equals(customData)) {
					customDataBundle = fillCustomData(customDataBundle,customData);
					if(customDataBundle!=null)
						showBundle(customDataBundle);
				}
	
				String PKG_NAME = context.getPackageName();
				if("".equals(deepLinkAction) && "".equals(url)) {					
				    resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
					customDataBundle.putInt("msgFormat", msgForm);
				    customDataBundle.putString("msgID", msgID);
	
				    resultIntent.putExtras(customDataBundle);
					resultIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				else
					addDefaultIntent=true;
				
				if(tckrTxt.isEmpty())
					tckrTxt = dock_inst.SIM_getAppName(context);
				
				SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: "+msgTxt);
				getImageSize();
			
				Bitmap remote_banner =getScaledBitmapFromUrl(bannerImg, img_width, img_height);
				if(remote_banner==null) {
					b= false;
				} else {
					SIM_LogUtils.LOGI(TAG,"Banner Size is "+remote_banner.getAllocationByteCount());
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),largeIcon);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setWhen(time).setContentTitle(msgTitle).setSubText(msgSubTxt)
					.setContentText(msgTxt).setOngoing(isItOngoing).setAutoCancel(true)
					.setSmallIcon(smallIcon).setLargeIcon(bitmap).setTicker(tckrTxt).setColor(Color.YELLOW)
					.setVisibility(setVisibility);
					if(!setSilent)
						mBuilder.setSound(uri);
	
					if(setLights)
						mBuilder.setLights(lightARGB,lightOnMs,lightOffMs);
					if(setVibrate)
						mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
					if(isPriority&&mIsLollipopOrAbove) {
						mBuilder.setPriority(Notification.PRIORITY_HIGH);
						mBuilder.setVibrate(new long[10]);
					}
					NotificationCompat.BigPictureStyle notifStyle= new NotificationCompat.BigPictureStyle();
					notifStyle.setBigContentTitle(expTitle);
					notifStyle.setSummaryText(msgSummary);
					notifStyle.bigPicture(remote_banner);
					
					if(addDefaultIntent) {
						Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
						Bundle extra = new Bundle();
						extra.putString("msgID",msgID);
						if(!"".equals(deepLinkAction)) {
							extra.putString("nextActivity","deepLinkAction");
							extra.putString("deepLinkAction",deepLinkAction);
						} else if(!"".equals(url)) {
							extra.putString("nextActivity", "url");
							extra.putString("url", url);
						}
						extra.putAll(customDataBundle);
						defaultIntent.putExtras(extra);
						defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						stackBuilder.addNextIntent(defaultIntent);
					} else {
						stackBuilder.addNextIntent(resultIntent);
					}
					PendingIntent resultPendingIntent =
					        stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(resultPendingIntent);
					
					
					// A button action other than the package name goes to SIM_NotifActionActivity
					// as ACTION_DEEPLINK with that string as deepLinkAction.
					if(!btn1Action.equals(PKG_NAME)) {
						Intent btn1Intent = new Intent(context, SIM_NotifActionActivity.class);
						Bundle btn1extra = new Bundle();
						btn1extra.putString("msgID", msgID);
						btn1extra.putInt("Action", ACTION_DEEPLINK);
						btn1extra.putString("nextActivity","deepLinkAction");
						btn1extra.putString("deepLinkAction", btn1Action);
						btn1Intent.putExtras(btn1extra);
						btn1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						pbtn1Intent = PendingIntent.getActivity(context, getIntentID(), btn1Intent,0);
					} else {
						// An action equal to the package name opens the app's launch activity
						// without message extras.
						Intent btn1Intent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
						btn1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						pbtn1Intent = PendingIntent.getActivity(context, getIntentID(), btn1Intent,0);
					}
					if(!btn2Action.equals(PKG_NAME)) {
						Intent btn2Intent = new Intent(context,SIM_NotifActionActivity.class);
						Bundle btn2extra = new Bundle();
						btn2extra.putString("msgID",msgID);
						btn2extra.putInt("Action", ACTION_DEEPLINK);
						btn2extra.putString("nextActivity","deepLinkAction");
						btn2extra.putString("deepLinkAction", btn2Action);
						btn2Intent.putExtras(btn2extra);
						btn2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						pbtn2Intent = PendingIntent.getActivity(context, getIntentID(),btn2Intent,0);
					} else {
						Intent btn2Intent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
						btn2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						pbtn2Intent = PendingIntent.getActivity(context, getIntentID(),btn2Intent,0);
					}
					// Icon, title and PendingIntent of each button, in the order 1 then 2.
					mBuilder.addAction(btn1Img,btn1Title,pbtn1Intent);
					mBuilder.addAction(btn2Img, btn2Title, pbtn2Intent);
					mBuilder.setStyle(notifStyle);
					mBuilder.setDeleteIntent(delIntentPending(context));
					Notification note = mBuilder.build();
					mNotificationManager.notify(Integer.parseInt(msgID),note);
					b= true;
				}
			}
		}
		return b;
	}


    /**
     * Same as form 7 with a third button: all three need an action and a resolvable icon, and the
     * banner must download, or the method returns false.
     */
    private Boolean sendMsgForm8(Bundle extras) {
        String msgTitle = "";
        String expTitle = "";
        String msgTxt = "";
        String msgSummary = "";
        String msgSubTxt = "";
        String tckrTxt = "";
        Boolean setSilent = false;
        String setSound = "";
        boolean setVibrate = false;
        boolean setLights = true;
        boolean isPriority = false;
        Integer setVisibility = 0;
        String msgID;
        String url = "";
        String deepLinkAction = "";
        String customData = "";


        if (extras.containsKey("msgTitle")) {
            msgTitle = extras.getString("msgTitle");
        }
        if (extras.containsKey("expTitle")) {
            expTitle = extras.getString("expTitle");
        }
        if (extras.containsKey("msgTxt")) {
            msgTxt = extras.getString("msgTxt");
        }
        if (extras.containsKey("msgSummary")) {
            msgSummary = extras.getString("msgSummary");
        }
        if (extras.containsKey("msgSubTxt")) {
            msgSubTxt = extras.getString("msgSubTxt");
        }
        if (extras.containsKey("tckrTxt")) {
            tckrTxt = extras.getString("tckrTxt");
        }
        if (extras.containsKey("setSilent")) {
            setSilent = Boolean.valueOf(extras.getString("setSilent"));
        }
        if (!setSilent) {
            if (extras.containsKey("setSound")) {
                setSound = String.valueOf(extras.getString("setSound"));
            }
            if (extras.containsKey("setVibrate")) {
                setVibrate = Boolean.valueOf(extras.getString("setVibrate"));
            }
        }
        if (extras.containsKey("setLights")) {
            setLights = Boolean.valueOf(extras.getString("setLights"));
        }
        if (extras.containsKey("isPriority")) {
            isPriority = Boolean.valueOf(extras.getString("isPriority"));
        }
        if (extras.containsKey("setVisibility")) {
            setVisibility = Integer.valueOf(extras.getString("setVisibility"));
        }
        msgID = extras.getString("msgID");
        if (extras.containsKey("url")) {
            url = extras.getString("url");
        }
        if (extras.containsKey("deepLinkAction")) {
            deepLinkAction = extras.getString("deepLinkAction");
        }
        if (extras.containsKey("customData")) {
            customData = extras.getString("customData");
        }

        int smallIcon = null == msgSubTxt ? imgDefault : imgDefault;
        int largeIcon = null == msgSubTxt ? imgDefault : imgDefault;
        // Buttons default to the system share icon with empty titles; actions stay null unless
        // supplied.
        int btn1Img = android.R.drawable.ic_menu_share;
        String btn1Title = "";
        String btn1Action = null;
        int btn2Img = android.R.drawable.ic_menu_share;
        String btn2Title = "";
        String btn2Action = null;
        int btn3Img = android.R.drawable.ic_menu_share;
        String btn3Title = "";
        String btn3Action = null;
        boolean addDefaultIntent = false;

        if (extras.containsKey("smallIcon")) {
            smallIcon = getResFrmPath(extras.getString("smallIcon"));
        }
        if (extras.containsKey("largeIcon")) {
            largeIcon = getResFrmPath(extras.getString("largeIcon"));
        }
        if (extras.containsKey("btn1Img")) {
            btn1Img = getResFrmPath(extras.getString("btn1Img"));
        }
        if (extras.containsKey("btn1Title")) {
            btn1Title = extras.getString("btn1Title");
        }
        if (extras.containsKey("btn1Action")) {
            btn1Action = extras.getString("btn1Action");
        }
        if (extras.containsKey("btn2Img")) {
            btn2Img = getResFrmPath(extras.getString("btn2Img"));
        }
        if (extras.containsKey("btn2Title")) {
            btn2Title = extras.getString("btn2Title");
        }
        if (extras.containsKey("btn2Action")) {
            btn2Action = extras.getString("btn2Action");
        }
        if (extras.containsKey("btn3Img")) {
            btn3Img = getResFrmPath(extras.getString("btn3Img"));
        }
        if (extras.containsKey("btn3Title")) {
            btn3Title = extras.getString("btn3Title");
        }
        if (extras.containsKey("btn3Action")) {
            btn3Action = extras.getString("btn3Action");
        }
        String bannerImg = null;
        // Any absent action or unresolvable icon stops the method before a download.
        if (btn1Img == 0 || btn2Img == 0 || btn3Img == 0 || btn1Action == null || btn2Action == null || btn3Action == null) {
            return false;
        } else {
            if (extras.containsKey("bannerImg")) {
                bannerImg = extras.getString("bannerImg");
            }
            // The banner URL is read only once the buttons pass.
            if (bannerImg == null) return false;
        }

        Long time = System.currentTimeMillis();
        TaskStackBuilder stackBuilder;

        int lightARGB = Color.YELLOW, lightOnMs = 500, lightOffMs = 500;
        boolean isItOngoing = false;

        if (msgSubTxt.isEmpty()) {
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());
            msgSubTxt = "(" + date + ")";
        }

        Uri alarmSound = null;


        if (!setSilent) {

            if (!setSound.equals("") && getResFrmPath(setSound) != 0) {
                alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + getResFrmPath(setSound));
            } else {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        stackBuilder = TaskStackBuilder.create(context);

        Intent resultIntent = null;

        Bundle mBundle = new Bundle();
        if (!"".equals(customData)) {
            mBundle = fillCustomData(mBundle, customData);
            if (mBundle != null) {
                showBundle(mBundle);
            }
        }

        String PKG_NAME = context.getPackageName();
        if ("".equals(deepLinkAction) && "".equals(url)) {
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            mBundle.putInt("msgFormat", msgForm);
            mBundle.putString("msgID", msgID);
            resultIntent.putExtras(mBundle);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            addDefaultIntent = true;
        }

        if (tckrTxt.isEmpty()) {
            tckrTxt = dock_inst.SIM_getAppName(context);
        }

        SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);

        getImageSize();
        Bitmap remote_banner = getScaledBitmapFromUrl(bannerImg, img_width, img_height);

        // A failed download returns false after the intents above were built but before anything
        // is posted.
        if (remote_banner == null) return false;
        SIM_LogUtils.LOGI(TAG, "Banner Size is " + remote_banner.getAllocationByteCount());
        NotificationCompat.Builder mBuilder;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        mBuilder = new NotificationCompat.Builder(context)
                .setWhen(time)
                .setContentTitle(msgTitle).setSubText(msgSubTxt).setContentText(msgTxt)
                .setOngoing(isItOngoing).setAutoCancel(true)
                .setSmallIcon(smallIcon).setLargeIcon(bitmap)
                .setTicker(tckrTxt)
                .setColor(Color.YELLOW)
                .setVisibility(setVisibility);
        if (!setSilent) {
            //Setting alarm sound
            mBuilder.setSound(alarmSound);
        }
        if (setLights) {
            // Set the led lights color and patterns (on/off in ms)
            mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
        }
        if (setVibrate) {
            // Try to vibrate the device
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        //setPriority_HIGH is for lolipop devices
        if (isPriority && mIsLollipopOrAbove) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setVibrate(new long[10]);
        }
        NotificationCompat.BigPictureStyle notifStyle;
        notifStyle = new NotificationCompat.BigPictureStyle();
        notifStyle.setBigContentTitle(expTitle);
        notifStyle.setSummaryText(msgSummary);
        notifStyle.bigPicture(remote_banner);

        if (addDefaultIntent) {
            Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle mBundle2 = new Bundle();
            mBundle2.putString("msgID", msgID);
            if (!"".equals(deepLinkAction)) {
                mBundle2.putString("nextActivity", "deepLinkAction");
                mBundle2.putString("deepLinkAction", deepLinkAction);
            } else if (!"".equals(url)) {
                mBundle2.putString("nextActivity", "url");
                mBundle2.putString("url", url);
            }
            mBundle2.putAll(mBundle);
            defaultIntent.putExtras(mBundle2);
            defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stackBuilder.addNextIntent(defaultIntent);
        } else {
            stackBuilder.addNextIntent(resultIntent);
        }

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        PendingIntent pbtn1Intent, pbtn2Intent, pbtn3Intent;

        // Each button follows the rule of form 7: the package name opens the app, anything else is
        // a deep link for SIM_NotifActionActivity.
        if (!btn1Action.equals(PKG_NAME)) {
            Intent btn1Intent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle btn1extra = new Bundle();
            btn1extra.putString("msgID", msgID);
            btn1extra.putInt("Action", ACTION_DEEPLINK);
            btn1extra.putString("nextActivity", "deepLinkAction");
            btn1extra.putString("deepLinkAction", btn1Action);
            btn1Intent.putExtras(btn1extra);
            btn1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pbtn1Intent = PendingIntent.getActivity(context, getIntentID(), btn1Intent, 0);
        } else {
            Intent btn1Intent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            btn1Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            pbtn1Intent = PendingIntent.getActivity(context, getIntentID(), btn1Intent, 0);
        }

        if (!btn2Action.equals(PKG_NAME)) {
            Intent btn2Intent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle btn2extra = new Bundle();
            btn2extra.putString("msgID", msgID);
            btn2extra.putInt("Action", ACTION_DEEPLINK);
            btn2extra.putString("nextActivity", "deepLinkAction");
            btn2extra.putString("deepLinkAction", btn2Action);
            btn2Intent.putExtras(btn2extra);
            btn2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pbtn2Intent = PendingIntent.getActivity(context, getIntentID(), btn2Intent, 0);
        } else {
            Intent btn2Intent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            btn2Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            pbtn2Intent = PendingIntent.getActivity(context, getIntentID(), btn2Intent, 0);
        }

        if (!btn3Action.equals(PKG_NAME)) {
            Intent btn3Intent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle btn3extra = new Bundle();
            btn3extra.putString("msgID", msgID);
            btn3extra.putInt("Action", ACTION_DEEPLINK);
            btn3extra.putString("nextActivity", "deepLinkAction");
            btn3extra.putString("deepLinkAction", btn3Action);
            btn3Intent.putExtras(btn3extra);
            btn3Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pbtn3Intent = PendingIntent.getActivity(context, getIntentID(), btn3Intent, 0);
        } else {
            Intent btn3Intent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            btn3Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            pbtn3Intent = PendingIntent.getActivity(context, getIntentID(), btn3Intent, 0);
        }

        // Three action buttons in the order 1, 2, 3.
        mBuilder.addAction(btn1Img, btn1Title, pbtn1Intent);
        mBuilder.addAction(btn2Img, btn2Title, pbtn2Intent);
        mBuilder.addAction(btn3Img, btn3Title, pbtn3Intent);

        mBuilder.setStyle(notifStyle);
        mBuilder.setDeleteIntent(delIntentPending(context));

        final Notification note = mBuilder.build();
        mNotificationManager.notify(Integer.parseInt(msgID), note);
        return true;
    }

    /**
     * Carousel with arrow buttons: every URL in the comma-separated crslImages is downloaded into
     * the memory cache, the first is shown, and the arrows broadcast to the static listeners that
     * swap images. A tap always opens the app's launch activity; deepLinkAction and url are not
     * read, and no swipe-away broadcast is attached. The notification state is left in the static
     * d-fields for later redraws.
     */
    private Boolean sendMsgForm9(Bundle extras) {
        String msgTitle = "";
        String msgTxt = "";
        String msgSubTxt = "";
        String tckrTxt = "";
        Boolean setSilent = false;
        String setSound = "";
        boolean setVibrate = false;
        boolean setLights = true;
        boolean isPriority = false;
        Integer setVisibility = 0;
        String msgID;
        String customData = "";

        if (extras.containsKey("msgTitle")) {
            msgTitle = extras.getString("msgTitle");
        }
        if (extras.containsKey("msgTxt")) {
            msgTxt = extras.getString("msgTxt");
        }
        if (extras.containsKey("msgSubTxt")) {
            msgSubTxt = extras.getString("msgSubTxt");
        }
        if (extras.containsKey("tckrTxt")) {
            tckrTxt = extras.getString("tckrTxt");
        }
        if (extras.containsKey("setSilent")) {
            setSilent = Boolean.valueOf(extras.getString("setSilent"));
        }
        Long time = System.currentTimeMillis();
        // Created early; only the app launch intent is added to it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        if (!setSilent) {
            if (extras.containsKey("setSound")) {
                setSound = String.valueOf(extras.getString("setSound"));
            }
            if (extras.containsKey("setVibrate")) {
                setVibrate = Boolean.valueOf(extras.getString("setVibrate"));
            }
        }
        if (extras.containsKey("setLights")) {
            setLights = Boolean.valueOf(extras.getString("setLights"));
        }
        if (extras.containsKey("isPriority")) {
            isPriority = Boolean.valueOf(extras.getString("isPriority"));
        }
        if (extras.containsKey("setVisibility")) {
            setVisibility = Integer.valueOf(extras.getString("setVisibility"));
        }
        msgID = extras.getString("msgID");
        if (extras.containsKey("customData")) {
            customData = extras.getString("customData");
        }

        int smallIcon = imgDefault;
        int largeIcon = imgDefault;


        if (extras.containsKey("smallIcon")) {
            smallIcon = getResFrmPath(extras.getString("smallIcon"));
        }
        if (extras.containsKey("largeIcon")) {
            largeIcon = getResFrmPath(extras.getString("largeIcon"));
        }

        String crslImagesString = null;
        if (extras.containsKey("crslImages")) {
            crslImagesString = extras.getString("crslImages");
        }

        // Without crslImages nothing is posted.
        if (crslImagesString == null) return false;

        // Example: "u1,u2,u3" gives three URLs; "u1,,u2" gives an empty middle entry whose URL
        // fails to parse, so the method returns false; a trailing comma adds nothing because split
        // drops trailing empty strings.
        String[] crslImages = crslImagesString.split(",");

        int lightARGB = Color.YELLOW, lightOnMs = 500, lightOffMs = 500;
        boolean isItOngoing = false;


        if (msgSubTxt.equals(null) || msgSubTxt.isEmpty()) {
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());
            msgSubTxt = "(" + date + ")";
        }

        Uri alarmSound = null;
        if (!setSilent) {
            if (!setSound.equals("") && getResFrmPath(setSound) != 0) {
                alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + getResFrmPath(setSound));
            } else {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }


        // Stored statically so the redraw methods can post updates without a context.
        dNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Cleared while a new carousel is built; redraws that run meanwhile only log an error.
        dNote = null;

        Bundle mBundle = new Bundle();
        if (!"".equals(customData)) {
            mBundle = fillCustomData(mBundle, customData);
            if (mBundle != null) {
                showBundle(mBundle);
            }
        }

        String PKG_NAME = context.getPackageName();
        // No deep-link handling in this format: a tap always opens the app's launch activity.
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
        mBundle.putInt("msgFormat", msgForm);
        mBundle.putString("msgID", msgID);
        resultIntent.putExtras(mBundle);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (tckrTxt.isEmpty()) {
            // A fixed literal ticker instead of the app name the other formats use.
            tckrTxt = "simTestLyts";
        }

        SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);

        Bitmap remote_banner;
        // Number of images, which the receivers use to wrap the position.
        SIM_Constants.notifOnClick.crslMaxNum = crslImages.length;
        // getImageSize overwrites these values at once; only the 400-pixel height cap below
        // changes its result.
        img_height = 200;
        img_width = 440;

        getImageSize();

        // Example: a 1080×1920 screen gives 1070×1910 from getImageSize, then 1070×400 here.
        if (img_height > 400) img_height = 400;

        // Download every carousel image up front and keep it in the memory cache for the slide buttons
        for (int i = 0; i < crslImages.length; i++) {
            // Downloads run one after another on the calling thread.
            remote_banner = getScaledBitmapFromUrl(crslImages[i], img_width, img_height);
            // One failed image aborts the whole carousel; images already cached stay in the cache.
            if (remote_banner == null) return false;
            String nm = getCrslName(i);
            // Keys are CRSL_0, CRSL_1 and so on; draw_all made a fresh cache for this message, so
            // these keys are free and the put is not skipped.
            addBitmapToMemoryCache(nm, remote_banner);
            SIM_LogUtils.LOGI(TAG, nm + " Banner Size is " + remote_banner.getAllocationByteCount());
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        // Kept statically so the redraw methods can tell that a carousel exists.
        dBuilder = new NotificationCompat.Builder(context)
                .setWhen(time)
                .setContentTitle(msgTitle).setSubText(msgSubTxt).setContentText(msgTxt)
                .setOngoing(isItOngoing).setAutoCancel(true)
                .setSmallIcon(smallIcon).setLargeIcon(bitmap)
                .setTicker(tckrTxt)
                .setColor(Color.YELLOW)
                .setVisibility(setVisibility);
        if (!setSilent) {
            //Setting alarm sound

            dBuilder.setSound(alarmSound);
        }
        if (setLights) {
            // Set the led lights color and patterns (on/off in ms)
            dBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
        }
        if (setVibrate) {
            // Try to vibrate the device
            dBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        //setPriority_HIGH is for lolipop devices
        if (isPriority && mIsLollipopOrAbove) {
            dBuilder.setPriority(Notification.PRIORITY_HIGH);
            dBuilder.setVibrate(new long[10]);
        }

        // The first image, CRSL_0, is shown when the notification first appears.
        String nm = getCrslName(0);
        Bitmap tmpBmp = getBitmapFromMemCache(nm);
        dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_3);
        dRemoteViews.setImageViewBitmap(R.id.iconView, bitmap);
        dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
        dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
        dRemoteViews.setImageViewBitmap(R.id.bannerView9, tmpBmp);
        // Arrow labels, in white text.
        dRemoteViews.setTextViewText(R.id.btn1, "<");
        dRemoteViews.setTextColor(R.id.btn1, Color.WHITE);

        dRemoteViews.setTextViewText(R.id.btn2, ">");
        dRemoteViews.setTextColor(R.id.btn2, Color.WHITE);

        // SLD_LFT_INTNT is one of the left listener's two arrow actions, and msgFormat 9 makes it
        // pick bannerView9.
        Intent intentLeft = new Intent(this.context, SIM_NotifArtist.leftButtonListener.class);
        intentLeft.setAction(SIM_Constants.notifOnClick.SLD_LFT_INTNT);
        intentLeft.putExtra("msgFormat", msgForm);
        // Request code 0 and flags 0; the left and right intents stay distinct because their
        // component and action differ.
        final PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(this.context, 0, intentLeft, 0);

        Intent intentRight = new Intent(this.context, SIM_NotifArtist.rightButtonListener.class);
        intentRight.setAction(SIM_Constants.notifOnClick.SLD_RGT_INTNT);
        intentRight.putExtra("msgFormat", msgForm);
        // Right arrow, handled by rightButtonListener.
        PendingIntent pendingRightIntent = PendingIntent.getBroadcast(this.context, 0, intentRight, 0);

        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);
        dBuilder.setContentIntent(resultPendingIntent);


        // Both arrows live in the expanded custom view only.
        dRemoteViews.setOnClickPendingIntent(R.id.btn1, pendingLeftIntent);
        dRemoteViews.setOnClickPendingIntent(R.id.btn2, pendingRightIntent);

        dNote = dBuilder.build();
        // Assigned after build, replacing the expanded layout; the redraw methods edit these same
        // RemoteViews and re-post dNote.
        dNote.bigContentView = dRemoteViews;
        // Kept for the redraw methods, which re-post under this id.
        dMSGID = Integer.parseInt(msgID);
        dNotificationManager.notify(dMSGID, dNote);

        return true;
    }


    /**
     * Carousel like form 9, but its arrow buttons (btn3 and btn4) send CLK actions and the layout
     * is another template; the tap always opens the app. Returns false without crslImages or when
     * any image fails.
     */
    private Boolean sendMsgForm10(Bundle data)
    {
        String msgTitle = "";
        String msgTxt = "";
        String tckrTxt = "";
        String msgSubTxt = "";
        String shareBody = "I would like to share this with you....";
        String customData = "";
        String msgID = "";
        String[] crslImages;
        String crslImagesString = null;
        Boolean setSilent = false;
        String setSound = "";
        boolean setLights = true;
        boolean setVibrate = false;
        boolean isPriority = false;
        Integer setVisibility;
        boolean isItOngoing = false;
        Bitmap lgIcon = null;
        int smallIcon, largeIcon;
        if (data.containsKey("msgTitle")) msgTitle = data.getString("msgTitle");
        if (data.containsKey("msgTxt")) msgTxt = data.getString("msgTxt");
        if (data.containsKey("msgSubTxt")) msgSubTxt = data.getString("msgSubTxt");
        if (data.containsKey("tckrTxt")) tckrTxt = data.getString("tckrTxt");
        if (data.containsKey("shareMsg")) shareBody = data.getString("shareMsg");
        if (data.containsKey("setSilent")) setSilent = Boolean.valueOf(data.getString("setSilent"));
        else setSilent = false;
        if (!setSilent) {
            if (data.containsKey("setSound")) setSound = String.valueOf(data.getString("setSound"));
            if (data.containsKey("setVibrate")) setVibrate = Boolean.valueOf(data.getString("setVibrate"));
        }
        if (data.containsKey("setLights")) setLights = Boolean.valueOf(data.getString("setLights"));
        if (data.containsKey("isPriority")) isPriority = Boolean.valueOf(data.getString("isPriority"));
        if (data.containsKey("setVisibility")) setVisibility = Integer.valueOf(data.getString("setVisibility"));
        else setVisibility = 0;
        msgID = data.getString("msgID");
        if (data.containsKey("customData")) customData = data.getString("customData");
        // Only the app launch intent is added to it below.
        TaskStackBuilder stackBuilder =  TaskStackBuilder.create(context);
        // If user defines small and larger icon; those can be parsed here. Not Mandatory.
        if (data.containsKey("smallIcon"))
            smallIcon = getResFrmPath(data.getString("smallIcon"));
        else smallIcon = imgDefault;
        if (data.containsKey("largeIcon"))
            largeIcon = getResFrmPath(data.getString("largeIcon"));
        else largeIcon = imgDefault;

        if (data.containsKey("crslImages")) crslImagesString = data.getString("crslImages");
        if (crslImagesString != null) {
            crslImages = crslImagesString.split(",");
            Long time = System.currentTimeMillis();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing Notification....");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            int lightARGB = Color.YELLOW;
            int lightOnMs = 500;
            int lightOffMs = 500;
            if (msgSubTxt == null || msgSubTxt.isEmpty()) {
                DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
                String date = df.format(Calendar.getInstance().getTime());
                msgSubTxt = "(" + date + ")";
            }
            Uri uri = null;
            if (!setSilent) {
                if (setSound.equals("") || getResFrmPath(setSound) == 0) {
                    uri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = android.net.Uri.parse("android.resource://" +
                            this.context.getPackageName() + "/" + getResFrmPath(setSound));
                }
            }
            dNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            dNote = null;

            Bundle customDataBundle = new Bundle();
            if (!"".equals(customData)) {
                customDataBundle = fillCustomData(customDataBundle, customData);
                if (customDataBundle != null){
                    showBundle(customDataBundle);
                }
            }
            String PKG_NAME = this.context.getPackageName();
            Intent resultIntent = this.context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            customDataBundle.putInt("msgFormat", msgForm);
            customDataBundle.putString("msgID", msgID);
            resultIntent.putExtras(customDataBundle);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP     |
                                   Intent.FLAG_ACTIVITY_SINGLE_TOP   |
                                   Intent.FLAG_ACTIVITY_NEW_TASK);
            if(tckrTxt.isEmpty()){
                tckrTxt = dock_inst.SIM_getAppName(this.context);
            }
            SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: "+msgTxt);

            // Image count for the receivers' wrap-around.
            SIM_Constants.notifOnClick.crslMaxNum = crslImages.length;
            getImageSize();
            // Same 400-pixel cap as form 9.
            if (img_height > 400) img_height = 400;
            for(int i = 0; i < crslImages.length; i++){
                Bitmap tmpBmp = getScaledBitmapFromUrl(crslImages[i], img_width,
                        img_height);
                // Aborts on the first failed image.
                if (tmpBmp == null) return false;
                String nm = getCrslName(i);
                addBitmapToMemoryCache(nm, tmpBmp);
                SIM_LogUtils.LOGI(TAG,nm+" Banner Size is "+tmpBmp.getAllocationByteCount());
            }
            // At this point, bitmaps for banner images have been created and are stored in
            // memory cache.
            // Let's go about creation of custom view.....please.....
            lgIcon = BitmapFactory.decodeResource(this.context.getResources(), largeIcon);

            // First carousel image for the initial expanded view.
            Bitmap tmpBmp = getBitmapFromMemCache(getCrslName(0));
            dBuilder = new NotificationCompat.Builder(context)
                    .setWhen(time)
                    .setContentTitle(msgTitle)
                    .setSubText(msgSubTxt)
                    .setContentText(msgTxt)
                    .setOngoing(isItOngoing)
                    .setAutoCancel(true)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(lgIcon)
                    .setTicker(tckrTxt)
                    .setColor(Color.YELLOW)
                    .setVisibility(setVisibility);
            if (setSilent == false) {
                dBuilder.setSound(uri);
            }
            if (setLights) dBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
            if (setVibrate) dBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            // High priority is applied only on Lollipop and above, with a pattern of ten zero
            // durations; the default vibration set above still wins over it.
            if (isPriority && mIsLollipopOrAbove) {
                dBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                dBuilder.setVibrate(new long[10]);
            }
            dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_4);
            dRemoteViews.setImageViewBitmap(R.id.iconView, lgIcon);
            dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
            dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
            dRemoteViews.setImageViewBitmap(R.id.bannerView10, tmpBmp);
            Intent leftIntent = new Intent(context, leftButtonListener.class);
            // CLK_LFT_INTNT together with msgFormat 10 makes leftButtonListener use bannerView10.
            leftIntent.setAction(SIM_Constants.notifOnClick.CLK_LFT_INTNT);
            leftIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context, 0, leftIntent, 0);
            Intent rightIntent = new Intent(context, rightButtonListener.class);
            rightIntent.setAction(SIM_Constants.notifOnClick.CLK_RGT_INTNT);
            rightIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingRightIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);

            // Arrow buttons; their labels are not set here.
            dRemoteViews.setOnClickPendingIntent(R.id.btn3, pendingLeftIntent);
            dRemoteViews.setOnClickPendingIntent(R.id.btn4, pendingRightIntent);

            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);
            dBuilder.setContentIntent(resultPendingIntent);
            dNote = dBuilder.build();
            dNote.bigContentView = dRemoteViews;
            // Same static state as form 9, for the redraw methods.
            dMSGID = Integer.parseInt(msgID);
            dNotificationManager.notify(dMSGID, dNote);
            return true;
        }
        // Reached only when crslImages is absent.
        return false;
    }

    /**
     * Carousel like form 10 with a third layout, arrows on btn5 and btn6 labelled "<" and ">".
     * Returns false without crslImages or when an image fails.
     */
    private Boolean sendMsgForm11(Bundle data)
    {
        String msgTitle = "";
        String msgTxt = "";
        String tckrTxt = "";
        String msgSubTxt = "";
        String shareBody = "I would like to share this with you....";
        String customData = "";
        String msgID = "";
        String[] crslImages;
        String crslImagesString = null;
        Boolean setSilent = false;
        String setSound = "";
        boolean setLights = true;
        boolean setVibrate = false;
        boolean isPriority = false;
        Integer setVisibility;
        String bannerImg = "";
        boolean isItOngoing = false;
        Bitmap lgIcon = null;
        int smallIcon, largeIcon;
        if (data.containsKey("msgTitle")) msgTitle = data.getString("msgTitle");
        if (data.containsKey("msgTxt")) msgTxt = data.getString("msgTxt");
        if (data.containsKey("msgSubTxt")) msgSubTxt = data.getString("msgSubTxt");
        if (data.containsKey("tckrTxt")) tckrTxt = data.getString("tckrTxt");
        if (data.containsKey("shareMsg")) shareBody = data.getString("shareMsg");
        if (data.containsKey("setSilent")) setSilent = Boolean.valueOf(data.getString("setSilent"));
        else setSilent = false;

        if (data.containsKey("crslImages")) crslImagesString = data.getString("crslImages");
        if (crslImagesString != null) {
            crslImages = crslImagesString.split(",");
            // Read even for silent messages, but the sound URI below is built only when not
            // silent.
            if (data.containsKey("setSound")) setSound = String.valueOf(data.getString("setSound"));
            if (data.containsKey("setLights")) setLights = Boolean.valueOf(data.getString("setLights"));
            // Vibration is still gated by setSilent.
            if (!setSilent) {
                if (data.containsKey("setVibrate")) setVibrate = Boolean.valueOf(data.getString("setVibrate"));
            }
            if (data.containsKey("isPriority")) isPriority = Boolean.valueOf(data.getString("isPriority"));
            if (data.containsKey("setVisibility")) setVisibility = Integer.valueOf(data.getString("setVisibility"));
            else setVisibility = 0;
            msgID = data.getString("msgID");
            if (data.containsKey("bannerImg")) bannerImg = data.getString("bannerImg");
            if (data.containsKey("customData")) customData = data.getString("customData");
            TaskStackBuilder stackBuilder =  TaskStackBuilder.create(context);
            // If user defines small and larger icon; those can be parsed here. Not Mandatory.
            if (data.containsKey("smallIcon"))
                smallIcon = getResFrmPath(data.getString("smallIcon"));
            else smallIcon = imgDefault;
            if (data.containsKey("largeIcon"))
                largeIcon = getResFrmPath(data.getString("largeIcon"));
            else largeIcon = imgDefault;

            Long time = System.currentTimeMillis();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing Notification....");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            int lightARGB = Color.YELLOW;
            int lightOnMs = 500;
            int lightOffMs = 500;
            if (msgSubTxt == null || msgSubTxt.isEmpty()) {
                DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
                String date = df.format(Calendar.getInstance().getTime());
                msgSubTxt = "(" + date + ")";
            }
            Uri uri = null;
            if (!setSilent) {
                if (setSound.equals("") || getResFrmPath(setSound) == 0) {
                    uri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri =
                            android.net.Uri.parse("android.resource://" +
                                    context.getPackageName() +
                                    "/" + getResFrmPath(setSound));
                }
            }
            dNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            Bundle customDataBundle = new Bundle();
            if (!"".equals(customData)) {
                customDataBundle = fillCustomData(customDataBundle, customData);
                if (customDataBundle != null){
                    showBundle(customDataBundle);
                }
            }
            String PKG_NAME = this.context.getPackageName();
            Intent resultIntent = this.context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            customDataBundle.putInt("msgFormat", msgForm);
            customDataBundle.putString("msgID", msgID);
            resultIntent.putExtras(customDataBundle);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP     |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP   |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            if(tckrTxt.isEmpty()){
                tckrTxt = dock_inst.SIM_getAppName(this.context);
            }
            SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: "+msgTxt);

            SIM_Constants.notifOnClick.crslMaxNum = crslImages.length;
            getImageSize();
            if (img_height > 400) img_height = 400;
            for(int i = 0; i < crslImages.length; i++){
                Bitmap tmpBmp = getScaledBitmapFromUrl(crslImages[i], img_width,
                        img_height);
                if (tmpBmp == null) return false;
                String nm = getCrslName(i);
                addBitmapToMemoryCache(nm, tmpBmp);
                SIM_LogUtils.LOGI(TAG,nm+" Banner Size is "+tmpBmp.getAllocationByteCount());
            }
            // At this point, bitmaps for banner images have been created and are stored in
            // memory cache.
            lgIcon = BitmapFactory.decodeResource(this.context.getResources(), largeIcon);

            Bitmap tmpBmp = getBitmapFromMemCache(getCrslName(0));
            dBuilder = new NotificationCompat.Builder(context)
                    .setWhen(time)
                    .setContentTitle(msgTitle)
                    .setSubText(msgSubTxt)
                    .setContentText(msgTxt)
                    .setOngoing(isItOngoing)
                    .setAutoCancel(true)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(lgIcon)
                    .setTicker(tckrTxt)
                    .setColor(Color.YELLOW)
                    .setVisibility(setVisibility);
            if (setSilent == false) {
                dBuilder.setSound(uri);
            }
            if (setLights) dBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
            if (setVibrate) dBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            if (isPriority && mIsLollipopOrAbove) {
                dBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                dBuilder.setVibrate(new long[10]);
            }
            // Third carousel layout; bannerView11 shows the image.
            dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_5);
            dRemoteViews.setImageViewBitmap(R.id.iconView, lgIcon);
            dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
            dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
            dRemoteViews.setImageViewBitmap(R.id.bannerView11, tmpBmp);
            dRemoteViews.setTextViewText(R.id.btn5, "<");
            dRemoteViews.setTextViewText(R.id.btn6, ">");
            // dPosition is left as the receivers last set it; this log shows the starting value.
            SIM_LogUtils.LOGI(TAG,"Start Position is "+SIM_Constants.notifOnClick.dPosition);
            Intent leftIntent = new Intent(context, leftButtonListener.class);
            leftIntent.setAction(SIM_Constants.notifOnClick.CLK_LFT_INTNT);
            leftIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context, 0, leftIntent, 0);
            Intent rightIntent = new Intent(context, rightButtonListener.class);
            rightIntent.setAction(SIM_Constants.notifOnClick.CLK_RGT_INTNT);
            rightIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingRightIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);
            // The arrows broadcast CLK actions with msgFormat 11.
            dRemoteViews.setOnClickPendingIntent(R.id.btn5, pendingLeftIntent);
            dRemoteViews.setOnClickPendingIntent(R.id.btn6, pendingRightIntent);

            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);
            dBuilder.setContentIntent(resultPendingIntent);
            dNote = dBuilder.build();
            dNote.bigContentView = dRemoteViews;
            dMSGID = Integer.parseInt(msgID);
            dNotificationManager.notify(dMSGID, dNote);
            return true;
        }
        return false;
    }


    /**
     * Auto-playing carousel: all crslImages are cached, the first is shown, and a play button
     * (btn7) broadcasts PLAY_ON_INTNT so leftButtonListener steps through the images every
     * periodMS milliseconds. The tap always opens the app, and no swipe-away broadcast is
     * attached.
     */
    private Boolean sendMsgForm12(Bundle extras){

        /*
         * Extract Message Details from the Bundle
         */
        String msgTitle = "";
        if (extras.containsKey("msgTitle")){
            msgTitle = extras.getString("msgTitle");
        }
        String msgTxt = "";
        if (extras.containsKey("msgTxt")){
            msgTxt = extras.getString("msgTxt");
        }
        String msgSubTxt = "";
        if (extras.containsKey("msgSubTxt")){
            msgSubTxt = extras.getString("msgSubTxt");
        }
        String tckrTxt = "";
        if (extras.containsKey("tckrTxt")){
            tckrTxt = extras.getString("tckrTxt");
        }

        String shareBody = "I would like to share this with you....";
        if (extras.containsKey("shareMsg")){
            shareBody = extras.getString("shareMsg");
        }
        Boolean setSilent = false;
        if (extras.containsKey("setSilent")){
            setSilent = Boolean.valueOf(extras.getString("setSilent"));
        }

        String setSound = "";
        String crslImagesString = null;
        if (extras.containsKey("crslImages")) {
            crslImagesString = extras.getString("crslImages");
        }
        // Checked before the remaining keys are read.
        if(crslImagesString == null){
            return false;
        }
        String[] crslImages = crslImagesString.split(",");
        // Read with getInt, unlike the other keys; a value stored as a string in the bundle reads
        // as 0.
        if(extras.containsKey("periodMS")) {
            SIM_Constants.notifOnClick.periodMS = extras.getInt("periodMS");
        }else{
            // Default step of 500 ms between images.
            SIM_Constants.notifOnClick.periodMS = 500;
        }
        boolean setVibrate = false;
        if(!setSilent) {
            if (extras.containsKey("setSound")) {
                setSound = String.valueOf(extras.getString("setSound"));
            }
            if (extras.containsKey("setVibrate")) {
                setVibrate = Boolean.valueOf(extras.getString("setVibrate"));
            }
        }
        boolean setLights = true;
        if (extras.containsKey("setLights")) {
            setLights = Boolean.valueOf(extras.getString("setLights"));
        }
        boolean isPriority = false;
        if (extras.containsKey("isPriority")){
            isPriority = Boolean.valueOf(extras.getString("isPriority"));
        }

        Integer setVisibility = 0;
        if (extras.containsKey("setVisibility")){
            setVisibility = Integer.valueOf(extras.getString("setVisibility"));
        }

        String msgID = extras.getString("msgID");

        String customData = "";
        if (extras.containsKey("customData")){
            customData = extras.getString("customData");
        }




        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        int smallIcon =imgDefault;
        if (extras.containsKey("smallIcon")) {
            smallIcon = getResFrmPath(extras.getString("smallIcon"));
        }

        /*
         * Icons for Message
         */
        int largeIcon = imgDefault;
        if (extras.containsKey("largeIcon")){
            largeIcon = getResFrmPath(extras.getString("largeIcon"));
        }
        /*
         * Banner Image
         */
        String bannerImg = "";
        if (extras.containsKey("bannerImg")){
            bannerImg = extras.getString("bannerImg");
        }
        Long time  = System.currentTimeMillis();


        /*
         * Share this message with friends....
         */

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Notification....");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        //Customization Options....

        int lightARGB = Color.YELLOW;
        int lightOnMs = 500;
        int lightOffMs = 500;
        boolean isItOngoing = false;

        // When no date is passed in the message
        if(msgSubTxt.equals(null) || msgSubTxt.isEmpty()){
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());
            msgSubTxt = "("+date+")";
        }
        // Sound for the notification
        Uri uri = null;
        if (!setSilent){
            if(!setSound.equals("") && getResFrmPath(setSound) != 0){
                uri = Uri.parse("android.resource://"+context.getPackageName()+"/" + getResFrmPath(setSound));
            }
            else{
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

        }

        dNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Custom Data
        Bundle customDataBundle = new Bundle();

        if(!"".equals(customData)){
            customDataBundle = fillCustomData(customDataBundle,customData);
            if(customDataBundle != null){
                showBundle(customDataBundle);
            }
        }
        String PKG_NAME = context.getPackageName();
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);

        customDataBundle.putInt("msgFormat", msgForm);
        customDataBundle.putString("msgID", msgID);
        resultIntent.putExtras(customDataBundle);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        if (tckrTxt.isEmpty()) {
            tckrTxt = dock_inst.SIM_getAppName(context);
        }
        SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: " + msgTxt);


        /*

         Loading Images into Memory
         */

        SIM_Constants.notifOnClick.crslMaxNum = crslImages.length;

        // Same sizing and 400-pixel height cap as the arrow carousels.
        getImageSize();
        if (img_height>400){
            img_height = 400;
        }

        // Each image is downloaded and cached; the first failure returns false.
        for (int i = 0; i < crslImages.length; i++) {
            Bitmap tmpBmp = getScaledBitmapFromUrl(crslImages[i],img_width,img_height);
            if (tmpBmp == null){
                return false;
            }
            String nm = getCrslName(i);

            /*
            Adding Image into Memory
             */
            addBitmapToMemoryCache(nm, tmpBmp);
            SIM_LogUtils.LOGI(TAG, ""+nm+" Banner Size is " + tmpBmp.getAllocationByteCount());
        }

        Bitmap lgIcon = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        dBuilder = new NotificationCompat.Builder(context)
                .setWhen(time)
                .setContentTitle(msgTitle)
                .setSubText(msgSubTxt)
                .setContentText(msgTxt)
                .setOngoing(isItOngoing)
                .setAutoCancel(true)
                .setSmallIcon(smallIcon)
                .setLargeIcon(lgIcon)
                .setTicker(tckrTxt)
                .setColor(Color.YELLOW)
                .setVisibility(setVisibility);

        if(!setSilent) {
            dBuilder.setSound(uri);
        }
        if (setLights){
            dBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
        }
        if(setVibrate){
            dBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // On Lollipop and above a priority message gets priority 1 and a ten-slot all-zero
        // vibration pattern. The default vibration set just above still wins over it.
        if(isPriority && mIsLollipopOrAbove){
            int priority = 1;
            dBuilder.setPriority(priority);
            long[] vibtpattern = new long[10];
            dBuilder.setVibrate(vibtpattern);
        }

        /*

        CAROUSEL ANIMATION
         */
        Bitmap tmpBmp = getBitmapFromMemCache(getCrslName(0));
        // Layout holding bannerView12 and the play button.
        dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_6);
        dRemoteViews.setImageViewBitmap(R.id.iconView, lgIcon);
        dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
        dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
        dRemoteViews.setImageViewBitmap(R.id.bannerView12, tmpBmp);
        SIM_LogUtils.LOGI(TAG,"Start Position is " + SIM_Constants.notifOnClick.dPosition );

        Intent leftIntent = new Intent(context,leftButtonListener.class);
        // PLAY_ON_INTNT goes to leftButtonListener, which starts updateAnimState at position 0.
        leftIntent.setAction(SIM_Constants.notifOnClick.PLAY_ON_INTNT);
        leftIntent.putExtra("msgFormat", msgForm);
        PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context,
        0,leftIntent,0);
        // Only the play button is wired; this layout has no arrows.
        dRemoteViews.setOnClickPendingIntent(R.id.btn7,pendingLeftIntent);

        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(
                getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        dBuilder.setContentIntent(resultPendingIntent);

        //Actual push for the notification
        dNote = dBuilder.build();
        // The redraw methods change bannerView12 in these views and re-post dNote.
        dNote.bigContentView = dRemoteViews;
        dMSGID = Integer.parseInt(msgID);
        dNotificationManager.notify(dMSGID,dNote);

        return true;
    }


    /**
     * Big-picture notification like form 4 without buttons or swipe-away broadcast: msgTitle is
     * also the expanded title, msgSummary the summary, and the banner is fetched with a width
     * capped below 400.
     */
    private Boolean sendMsgForm13(Bundle extras){

        /*
        * Extract Message Details from the Bundle
        */
        String msgTitle = "";
        if (extras.containsKey("msgTitle")){
            msgTitle = extras.getString("msgTitle");
        }
        String msgTxt = "";
        if (extras.containsKey("msgTxt")){
            msgTxt = extras.getString("msgTxt");
        }
        String msgSummary = "";
        if (extras.containsKey("msgSummary")){
            msgSummary = extras.getString("msgSummary");
        }
        String msgSubTxt = "";
        if (extras.containsKey("msgSubTxt")){
            msgSubTxt = extras.getString("msgSubTxt");
        }
        String tckrTxt = "";
        if (extras.containsKey("tckrTxt")){
            tckrTxt = extras.getString("tckrTxt");
        }

        String shareBody = "I would like to share this with you....";
        if (extras.containsKey("shareMsg")){
            shareBody = extras.getString("shareMsg");
        }
        Boolean setSilent = false;
        if (extras.containsKey("setSilent")){
            setSilent = Boolean.valueOf(extras.getString("setSilent"));
        }

        String setSound = "";
        boolean setVibrate = false;
        if(!setSilent) {
            if (extras.containsKey("setSound")) {
                setSound = String.valueOf(extras.getString("setSound"));
            }
            if (extras.containsKey("setVibrate")) {
                setVibrate = Boolean.valueOf(extras.getString("setVibrate"));
            }
        }
        boolean setLights = true;
        if (extras.containsKey("setLights")) {
            setLights = Boolean.valueOf(extras.getString("setLights"));
        }
        boolean isPriority = false;
        if (extras.containsKey("isPriority")){
            isPriority = Boolean.valueOf(extras.getString("isPriority"));
        }
        Integer setVisibility = 0;
        if (extras.containsKey("setVisibility")){
            setVisibility = Integer.valueOf(extras.getString("setVisibility"));
        }

        String msgID = extras.getString("msgID");

        /*
         * URL to be Opened....
         */
        String url = "";
        if (extras.containsKey("url")){
            url = extras.getString("url");
        }
        /*
         * Deep Link Action
         */
        String deepLinkAction = "";
        if (extras.containsKey("deepLinkAction")){
            deepLinkAction = extras.getString("deepLinkAction");
        }

        String customData = "";
        if (extras.containsKey("customData")){
            customData = extras.getString("customData");
        }
        boolean addDefaultIntent = false;

        // Set Icons Variables
        int smallIcon = imgDefault;
        if (extras.containsKey("smallIcon")){
            smallIcon = getResFrmPath(extras.getString("smallIcon"));
        }
        int largeIcon = imgDefault;
        if (extras.containsKey("largeIcon")){
            largeIcon = getResFrmPath(extras.getString("largeIcon"));
        }

        /*
         * Banner Image
         */
        String bannerImg = null;
        if (extras.containsKey("bannerImg")){
            bannerImg = extras.getString("bannerImg");
        }
        // No banner, no notification.
        if(bannerImg == null){
            return false;
        }
        Long time  = System.currentTimeMillis();


        /*
         * Share this message with friends....
         */

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Notification....");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        //Customization Options....

        int lightARGB = Color.YELLOW;
        int lightOnMs = 500;
        int lightOffMs = 500;
        boolean isItOngoing = false;

        // When no date is passed in the message
        if(msgSubTxt.isEmpty()){
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());
            msgSubTxt = "("+date+")";
        }

        // Sound for the notification
        Uri uri = null;
        if (!setSilent){
            if(!setSound.equals("") && getResFrmPath(setSound) != 0){
                uri = Uri.parse("android.resource://"+context.getPackageName()+"/" + getResFrmPath(setSound));
            }
            else{
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Intent resultIntent = null;
        // Custom Data
        Bundle customDataBundle = new Bundle();
        if(!"".equals(customData)){
            customDataBundle = fillCustomData(customDataBundle,customData);
            if(customDataBundle != null){
                showBundle(customDataBundle);
            }
        }

        String PKG_NAME = context.getPackageName();
        // Same tap rule as form 0, with the branches swapped.
        if(!"".equals(deepLinkAction) || !"".equals(url)){
            addDefaultIntent = true;
        }
        else{
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            customDataBundle.putInt("msgFormat", msgForm);
            customDataBundle.putString("msgID", msgID);
            resultIntent.putExtras(customDataBundle);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        }

        // Take Application Name as Ticker Text by default

        if (tckrTxt.isEmpty()) {
            tckrTxt = dock_inst.SIM_getAppName(context);
        }
        SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: " + msgTxt);
        getImageSize();
        // Example: a 1070-pixel usable width becomes 390, while the height keeps the full screen
        // value.
        if (img_width>400){img_width = 390;}

        // Start Image Fetch
        Bitmap remote_banner = getScaledBitmapFromUrl(bannerImg,img_width,img_height);
        // Returns false on a failed download.
        if (remote_banner == null){return false;}
        SIM_LogUtils.LOGI(TAG,"Banner Size is " + remote_banner.getAllocationByteCount());
        // End Image Fetch

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(time)
                .setContentTitle(msgTitle)
                .setSubText(msgSubTxt)
                .setContentText(msgTxt)
                .setOngoing(isItOngoing)
                .setAutoCancel(true)
                .setSmallIcon(smallIcon)
                .setLargeIcon(bitmap)
                .setTicker(tckrTxt)
                .setColor(Color.YELLOW)
                .setVisibility(setVisibility);

        if(!setSilent) {
            mBuilder.setSound(uri);
        }
        if (setLights){
            mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);
        }
        if(setVibrate){
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        if(isPriority && mIsLollipopOrAbove){
            int priority = 1;
            mBuilder.setPriority(priority);
            long[] vibtpattern = new long[10];
            mBuilder.setVibrate(vibtpattern);
        }

        NotificationCompat.BigPictureStyle notifStyle = new NotificationCompat.BigPictureStyle();
        // Unlike form 4, the expanded title repeats msgTitle; expTitle is not read.
        notifStyle.setBigContentTitle(msgTitle);
        notifStyle.setSummaryText(msgSummary);
        notifStyle.bigPicture(remote_banner);
        if(addDefaultIntent){
            Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle extra = new Bundle();
            extra.putString("msgID", msgID);
            if(!"".equals(deepLinkAction)){
                extra.putString("nextActivity", "deepLinkAction");
                extra.putString("deepLinkAction", deepLinkAction);
            }else if(!"".equals(url)){
                extra.putString("nextActivity", "url");
                extra.putString("url", url);
            }
            extra.putAll(customDataBundle);
            defaultIntent.putExtras(extra);
            defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stackBuilder.addNextIntent(defaultIntent);
        }
        else{
            stackBuilder.addNextIntent(resultIntent);
        }

        PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(
                getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setStyle(notifStyle);
        Notification note = mBuilder.build();
        // Same id rule as the other formats.
        mNotificationManager.notify(Integer.parseInt(msgID), note);
        return true;

    }


    /**
     * Key scheme shared by the builders and the redraw methods; index 2 gives "CRSL_2".
     */
    public static String getCrslName(int index) {
        String nm = "CRSL_"+ Integer.toString(index);
        return nm;
    }
    /*
     Method to be used to update the notification with the current carousel image
     */
    public static void updateNotification(int position,int imgV){

        // The receivers move dPosition before calling, so reading it here yields the new position.
        int index = SIM_Constants.notifOnClick.dPosition;
        SIM_LogUtils.LOGI("Update Notifications","Position passed is "+index );

        // Checks in this order and only logs when a piece of carousel state is null; nothing is
        // posted then.
        if(dBuilder == null){
            SIM_LogUtils.LOGE("Error","Builder is null");
        }
        else if(dNotificationManager == null){
            SIM_LogUtils.LOGE("Error","NotificationManager is null");
        }

        else if(dNote == null){
            SIM_LogUtils.LOGE("Error","Notifiation is null");
        }
        else
        {
            // Clearing defaults and sound stops each re-post from replaying the notification's
            // sound or vibration.
            dNote.defaults = 0;
            dNote.sound = null;

            String nm = getCrslName(index);
            // null if the cache evicted the entry or was recreated for a newer message.
            Bitmap bmp = getBitmapFromMemCache(nm);
                /*
                Only update image
                 */
            dRemoteViews.setViewVisibility(imgV,View.GONE);
            dRemoteViews.setImageViewBitmap(imgV,bmp);
            // With a null bitmap nothing is posted, so the visible image stays as it was.
            if(!(dBuilder == null || dNotificationManager == null || dNote == null || dRemoteViews == null || bmp == null)) {
                dRemoteViews.setViewVisibility(imgV, View.VISIBLE);
                dNotificationManager.notify(dMSGID, dNote);
            }
            else{
                SIM_LogUtils.LOGE("Error","Null Params Passed :: "  + ((dBuilder == null) ? " " : " dBuilder") +
                        ((dNotificationManager == null) ? " " : " dNotificationManager") + ((dNote == null)? " " : " dNote") +
                        ((dRemoteViews == null) ? " " : " dRemoteViews") +
                        ((bmp == null ) ? " " : " bmp") + " :: SIM-CHK ");
            }
        }
    }

    /*
    Stop Animation
     */
    public static void stopAnim(int imgV,int btnV){

        // Resets the carousel to its first image and shows the play button again; it only logs
        // when carousel state is null.
        if(dBuilder == null){
            SIM_LogUtils.LOGE("Error","Builder is null");
        }
        else if(dNotificationManager == null){
            SIM_LogUtils.LOGE("Error","NotificationManager is null");
        }

        else if(dNote == null){
            SIM_LogUtils.LOGE("Error","Notifiation is null");
        }
        else
        {
            dNote.defaults = 0;
            dNote.sound = null;

            // Always returns to image CRSL_0.
            String nm = getCrslName(0);
            Bitmap bmp = getBitmapFromMemCache(nm);
                /*
                Only update image
                 */
            dRemoteViews.setViewVisibility(imgV,View.GONE);
            dRemoteViews.setImageViewBitmap(imgV,bmp);
            // btnV is the play button that updateAnimState hides while the animation runs.
            dRemoteViews.setViewVisibility(btnV,View.VISIBLE);
            if(!(dBuilder == null || dNotificationManager == null || dNote == null )) {
                dRemoteViews.setViewVisibility(imgV, View.VISIBLE);
                dNotificationManager.notify(dMSGID, dNote);
            }
        }
    }

    public static void updateAnimState(final int imgV, final int btnV, final int dPosit){

        // One animation step: shows image dPosit, re-posts, then schedules itself periodMS later
        // with the next position; at crslMaxNum it calls stopAnim. Example with three images and
        // 500 ms: image 0 at once, 1 after 500 ms, 2 after 1000 ms, and at 1500 ms stopAnim
        // restores image 0 and the play button.
        if(dRemoteViews == null){
            SIM_LogUtils.LOGE("Error","RemoteView is null");
        }
        else if(dBuilder == null){
            SIM_LogUtils.LOGE("Error","Builder is null");
        }

        else if(dNotificationManager == null){
            SIM_LogUtils.LOGE("Error","NotificationManager is null");
        }

        else if(dNote == null){
            SIM_LogUtils.LOGE("Error","Notifiation is null");
        }
        else
        {
            // The play button is hidden on every step, so it cannot be tapped while the animation
            // runs.
            dRemoteViews.setViewVisibility(btnV,View.GONE);
            int current = dPosit;

            // Positions 0 to crslMaxNum-1 are shown; any position at or beyond crslMaxNum ends the
            // animation.
            if(current < SIM_Constants.notifOnClick.crslMaxNum) {
                dNote.defaults = 0;
                dNote.sound = null;

                String nm = getCrslName(current);
                Bitmap bmp = getBitmapFromMemCache(nm);
                /*
                Only update image
                 */

                dRemoteViews.setViewVisibility(imgV,View.GONE);
                dRemoteViews.setImageViewBitmap(imgV,bmp);
                if(!(dBuilder == null || dNotificationManager == null || dNote == null)) {
                    dRemoteViews.setViewVisibility(imgV, View.VISIBLE);
                    dNotificationManager.notify(dMSGID, dNote);
                    // Moves to the next image only after a post.
                    current++;
                }
                /*
                RECURSIVELY CALL THIS METHOD FOR PERFORMING CAROUSEL ANIMAITON
                 */
                final int posit = current;
                final int btView = btnV;
                final  int Img = imgV;
                // new Handler() binds to the calling thread's Looper; called from a receiver's
                // onReceive that is the main thread, so later steps run there too.
                Handler handler = new Handler();
                // Each step schedules the next, so the animation advances without blocking the
                // thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateAnimState(Img,btView,posit);
                    }
                }, SIM_Constants.notifOnClick.periodMS);
            }
            else{
                /*
                Stop Animation
                 */
                int imgView = imgV;
                // Restores the first image and shows the play button.
                stopAnim(imgView,btnV);
            }
        }
    }

    /**
     * Static so the receivers' redraw path can read it; the cache must already have been created
     * by draw_all.
     */
    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
    /**
     * Logs null arguments but still continues.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (bitmap == null){
            SIM_LogUtils.LOGE(TAG,"Bitmap Passed is NUll");
        }
        if (key == null){
            SIM_LogUtils.LOGE(TAG,"Key Passed is NUll");
        }
        // The first bitmap stored under a key wins; a later one with the same key is dropped.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
    /**
     * customData must be a JSON array holding exactly one object, and each of its keys is stored
     * as a string. Example: [{"promo":"A1","level":3}] adds promo="A1" and level="3". Arrays with
     * zero or several objects add nothing, and invalid JSON is only logged. The given bundle
     * itself is returned.
     */
    private Bundle fillCustomData(Bundle extra, String customData) {

        try {

            JSONArray jsonarray = new JSONArray(customData);
            if (jsonarray.length() == 1) {
                JSONObject data = jsonarray.getJSONObject(0);
                Iterator<String> keys = data.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString converts numbers and booleans to their text form.
                    extra.putString(key, data.getString(key));
                }
            }
        } catch (JSONException e) {
            SIM_LogUtils.LOGI(TAG, "custom data decode error");
        }
        return extra;

    }

    /**
     * Get the height and width (in pixels) of the image dynamically based on the screen size
     * and store them in img_width and img_height
     **/
    private void getImageSize()
    {
        // Screen size comes from the default display of the window service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        // Example: a 720×1280 screen gives 710 wide and 1270 high.
        int ht_px = (displaymetrics.heightPixels)-10;
        int wd_px = (displaymetrics.widthPixels)-10;


        SIM_LogUtils.LOGI(TAG, "Required HEIGHT in Pixels:" + ht_px);
        SIM_LogUtils.LOGI(TAG, "Required WIDTH in Pixels:" + wd_px);
        // Stored in the shared statics, so every later download uses the latest screen size.
        img_width = wd_px;
        img_height = ht_px;
    }

    /**
     * A helper method to display the bundle data.
     *
     * @param b android.os.Bundle
     */
    private void showBundle(Bundle b) {
        // A null bundle is ignored.
        if (b != null) {
            Set<String> keys = b.keySet();
            Iterator<String> it = keys.iterator();
            SIM_LogUtils.LOGI(TAG, "############ BUNDLE ##################");
            while (it.hasNext()) {
                String key = it.next();
                SIM_LogUtils.LOGI(TAG, "[" + key + "=" + b.get(key) + "]");
            }
            SIM_LogUtils.LOGI(TAG, "############ BUNDLE ##################");
        }
    }

    /**
     * Splits on '<' and '>' and treats any piece with exactly one '|' as name|default. Example
     * "Hello <city|there>!": pieces "Hello ", "city|there" and "!"; if SIM_getTag returns 1 for
     * city with value V the result is "Hello V!", otherwise "Hello there!" when replaceDefault is
     * true, else "Hello !". The brackets themselves never reach the output.
     */
    private String replaceTagInternalVal(String input, boolean replaceDefault) {

        String output;

        // Empty input stays empty.
        if (input.equals("")) {
            output = "";
        } else {

            output = new String();
            String[] parts = input.split("[<>]");
            for (int i = 0; i < parts.length; i++) {
                String[] splitted = parts[i].split("[|]");
                // A piece with no '|' or with two or more is copied unchanged; a plain "a|b"
                // outside brackets is still treated as a tag.
                if (splitted.length == 2) {
                    String[] tagvalue = new String[1];
                    // SIM_getTag writes the value into tagvalue[0] and returns 1 when the tag is
                    // found.
                    if (dock_inst.SIM_getTag(splitted[0], tagvalue) == 1) {
                        output = output + tagvalue[0];
                    } else if (replaceDefault) {
                        output = output + splitted[1];
                    }
                } else {
                    output = output + parts[i];
                }
            }
        }
        return output;
    }

    /**
     * Downloads the image twice: first only its dimensions, to choose a sample size from the
     * requested width and height, then the pixels at that reduced size. Returns null for a
     * malformed URL, a connection or read error, or data the decoder cannot handle.
     */
    private static Bitmap getScaledBitmapFromUrl(String imageUrl, int requiredWidth, int requiredHeight) {
        URL url = null;
        Bitmap bm;
        try {
            // A malformed URL returns null before any network use.
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        // load only boundaries by specifying inJustDecodeBounds = true
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        // try-with-resources closes each stream even when decoding throws.
        try (InputStream in = url.openConnection().getInputStream()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // change sample size
        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);
        // decode image again with inJustDecodeBounds = false and sample size set
        // android will take care of scaling if needed
        options.inJustDecodeBounds = false;
        // A second connection fetches the image again for the real decode.
        try (InputStream in = url.openConnection().getInputStream()) {
            bm = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }

    /**
     * Picks the downsampling factor from the shorter image side. Example: a 2000×1000 image for
     * 1070×400 uses the height, round(1000/400)=3; a 1000×2000 image uses the width,
     * round(1000/1070)=1, so it is decoded at full size. Small ratios can round to 0, which the
     * decoder treats like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the target in either dimension keep factor 1.
        if (height > reqHeight || width > reqWidth) {
            // scale by the smaller dimension
            if (width > height)
                inSampleSize = Math.round((float) height / (float) reqHeight);
            else
                inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }

    /**
     * Request code for PendingIntents, derived from the clock: the low 28 bits of the current
     * millisecond count, so always non-negative. Example: low 32 bits 0x12345678 give 0x2345678.
     * Calls within the same millisecond return the same value.
     */
    private int getIntentID() {
        int ids = (int) System.currentTimeMillis() & 0xFFFFFFF;
        return ids;
    }

    /**
     * Looks up a drawable by name in the app's package. Null or empty names return imgDefault, and
     * a name with no match returns 0, which callers use as an icon, skip in favour of the default
     * sound, or, in forms 7 and 8, treat as a reason to fail.
     */
    int getResFrmPath(String path) {
        int res;
        if (path == null || path.isEmpty())
            res = imgDefault;
        else {
            // getIdentifier returns 0 when nothing matches.
            res = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            SIM_LogUtils.LOGI(TAG, "Resource requested for path ( " + path + " ) is :" + res);
        }
        return res;
    }

    /**
     * Receiver that only writes a debug log entry.
     */
    private class myButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SIM_LogUtils.LOGD("TAG", "test");
        }
    }


    /**
     * Public static so the system can create it from a broadcast without an enclosing instance.
     * Arrow actions move the shared position one step left and redraw; PLAY_ON_INTNT starts the
     * auto-play animation of format 12.
     */
    public static class leftButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SIM_Constants.notifOnClick.CLK_LFT_INTNT) || intent.getAction().equals(SIM_Constants.notifOnClick.SLD_LFT_INTNT)) {
                int imgV = 0;
                SIM_LogUtils.LOGI("LBL", "GOT THE LEFT INTENT");
                // msgFormat from the broadcast picks which carousel image view to update.
                int fmt = intent.getIntExtra("msgFormat", 0);

                switch (fmt) {
                    case 9:
                        imgV = R.id.bannerView9;
                        break;
                    case 10:
                        imgV = R.id.bannerView10;
                        break;
                    case 11:
                        imgV = R.id.bannerView11;
                        break;
                    default:
                        break;
                }

                // Unknown formats leave imgV at 0, and nothing is redrawn.
                if (imgV != 0) {
                    SIM_LogUtils.LOGD("TAG", "LEFT CLICK !!!!!!!");
                    // Wraps from the first image to the last. Example with three images: position
                    // 0 becomes 3, and the pre-decrement then shows image 2.
                    if (SIM_Constants.notifOnClick.dPosition == 0) {
                        SIM_Constants.notifOnClick.dPosition = SIM_Constants.notifOnClick.crslMaxNum;
                    }
                    updateNotification(--SIM_Constants.notifOnClick.dPosition, imgV);

                }
            } else if(intent.getAction().equals(SIM_Constants.notifOnClick.PLAY_ON_INTNT))
            {
                // Fixed views of format 12: the play button and its banner view.
                int btnV = R.id.btn7;
                int imgV = R.id.bannerView12;


                SIM_LogUtils.LOGD("leftButtonListener", "GOT THE PLAY INTENT for position "+SIM_Constants.notifOnClick.dPosition);
                // The animation always starts from the first image, whatever dPosition holds.
                updateAnimState(imgV, btnV,0);
            }
        }
    }


    /**
     * Moves the shared position one step right and redraws. Only the log line depends on the
     * action; the format mapping and the move run for every intent this receiver gets.
     */
    public static class rightButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SIM_Constants.notifOnClick.CLK_RGT_INTNT) || intent.getAction().equals(SIM_Constants.notifOnClick.SLD_RGT_INTNT)) {
                SIM_LogUtils.LOGI("RBL", "GOT THE RIGHT INTENT");
            }

            int fmt = intent.getIntExtra("msgFormat", 0);
            int imgV = 0;

            switch (fmt) {
                case 9:
                    imgV = R.id.bannerView9;
                    break;
                case 10:
                    imgV = R.id.bannerView10;
                    break;
                case 11:
                    imgV = R.id.bannerView11;
                    break;
                default:
                    break;
            }
            if (imgV != 0) {
                SIM_LogUtils.LOGD("TAG", "RIGHT CLICK !!!!!!!");
                // Wraps from the last image to the first. Example with three images: position 2
                // becomes -1, and the pre-increment then shows image 0.
                if (SIM_Constants.notifOnClick.dPosition == SIM_Constants.notifOnClick.crslMaxNum - 1) {
                    SIM_Constants.notifOnClick.dPosition = -1;
                }
                updateNotification(++SIM_Constants.notifOnClick.dPosition, imgV);
            }

        }
    }

    /**
     * Runs on the IntentService worker thread. For enter or dwell transitions it maps each
     * triggering fence id back to its message id, and for the first id that has a "GEO_"
     * preference entry it draws the stored bundle; exit transitions and errors post nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        SIM_LogUtils.LOGI(TAG, "onHandleIntent for GeoFencing");

        // The Geofence_Notification preferences are checked below for a "GEO_" key per message id.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // The app may have been closed since the push: the fence data is read with this context.
        SIM_GeoFencing.getInstance().setCtx(getApplicationContext());

        // A null event is ignored.
        if (event != null) {
            if (event.hasError()) {
                onError(event.getErrorCode(), "");
            } else {
                int transition = event.getGeofenceTransition();

                // Exit transitions are collected too, but only enter and dwell lead to a
                // notification below.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                        transition == Geofence.GEOFENCE_TRANSITION_DWELL ||
                        transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    List<String> geofenceIds = new ArrayList<String>();
                    for (Geofence geofence : event.getTriggeringGeofences()) {
                        geofenceIds.add(geofence.getRequestId());
                    }

                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                            transition == Geofence.GEOFENCE_TRANSITION_DWELL)
                    {

                        boolean bDelete = false;
                        Bundle data = null;
                        String GeofenceID = null;
                        for (Iterator<String> iter = geofenceIds.iterator(); iter.hasNext();)
                        {
                            // Fence ids were registered as msgID_index by enableGeoFence, so the
                            // part before the first underscore is the message id. Example:
                            // "1234_2" gives "1234", checked as "GEO_1234".
                            String[] parts = iter.next().split("_");

                            if (prefs.contains("GEO_"+parts[0]))
                            {
                                GeofenceID = parts[0];
                                data = SIM_GeoFencing.getInstance().geoFenceGetGeoTag(parts[0]);
                                bDelete = true;
                                // Only the first matching fence is handled, even if fences of
                                // several messages triggered together.
                                break;
                            }
                        }


                        if (bDelete)
                        {

                            try {
                                // A NameNotFoundException from draw_all is printed and swallowed.
                                onEnteredGeofences(data, GeofenceID);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Removes all geofences, then draws the message through the artist of a new SIM_Docker, given
     * the application context, with the geoZone key removed from the bundle.
     */
    private void onEnteredGeofences(Bundle data, String GeofenceID)throws PackageManager.NameNotFoundException
    {
        SIM_LogUtils.LOGI(TAG, "onEnteredGeofences called" + GeofenceID);
        // Removal uses the same listener as registration.
        SIM_GeoFencing.getInstance().removeAllGeofences(SIM_geofenceListener, data);
        SIM_Docker docker = new SIM_Docker();
        docker.artist.setCtx(getApplicationContext());
        if (data.containsKey("geoZone")) {
            data.remove("geoZone");
        }

        // Goes through the full push path, including the msgInfo bits and the format dispatch.
        docker.artist.draw_all(data);
    }



    //Add if any errors need to be handled
    private void onError(int Event, String errorCode) {
    }

    /**
     * Registers geofences only when the GPS provider is enabled; otherwise it shows a short toast
     * and registers nothing.
     */
    public void checkAndEnableGeoFence(Bundle data)
    {
        //Check if the GPS is enabled on the device or not, if not enabled do not register for the location update
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked; network location alone does not count.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            //GPS is not enabled, toast a message instead of registering
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    SIM_LogUtils.LOGI(TAG, "in doInBackground");
                    return "toast the message";
                }
                @Override
                protected void onPostExecute(String msg) {
                    SIM_LogUtils.LOGI("checkAndEnableGeoFence ", "in onPostExecute");
                    // onPostExecute runs on the main thread, so the toast is shown from there.
                    Toast.makeText(context.getApplicationContext(),"ndncdsncds", Toast.LENGTH_SHORT).show();
                }
            }.execute(null, null, null);

        }
        else
        {
            // GPS is on, so the fences from data are registered.
            enableGeoFence(data);
        }
    }

    /**
     * Rotates the id lists: the previous inactive list is handed to cleanAllGeofence, the active
     * list becomes the new inactive list, and the active list is emptied. Example: active "11,12"
     * and inactive "9" end as active "" and inactive "11,12" after "9" is cleaned.
     */
    protected String updateSavedGeoFenceNotifData(Context cntxt)
    {
        String geoID = "";

        SharedPreferences prefs = cntxt.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Boolean flush = false;

        String lstInactive = prefs.getString(PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST, "");

        SIM_LogUtils.LOGI(TAG, "PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST = "+lstInactive);
        if(!lstInactive.equals("")) {
            // cleanAllGeofence gets the same editor, so edits it makes through that editor are
            // saved only when one of the apply calls below runs.
            flush = SIM_GeoFencing.getInstance().cleanAllGeofence(lstInactive,prefs,editor);
        }

        // The variable is reused for the active list.
        lstInactive = prefs.getString(PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST, "");
        SIM_LogUtils.LOGI(TAG, "new PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST = "+lstInactive);

        // A non-empty active list moves over, replacing the inactive list.
        if(!lstInactive.equals(""))
        {
            editor.putString(PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST, "");
            editor.putString(PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST, lstInactive);
            editor.apply();
        }
        else if(flush)
        {
            // With no active list, the inactive list is emptied when cleanAllGeofence returned
            // true.
            editor.putString(PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST, "").apply();
        }

        return geoID;
    }

    /**
     * Registers one geofence per entry of the geoZone JSON array, each identified as msgID_index,
     * then appends msgID to the active list in preferences. Example: two zones for msgID 55 give
     * fences "55_0" and "55_1", the second flagged as the last.
     */
    protected void enableGeoFence(Bundle data)
    {
        SIM_LogUtils.LOGI(TAG, "EnableGeoFence");
        String geoZone = null;
        String msgID = "";

        if(data.containsKey("msgID")) {
            msgID = data.getString("msgID");
        }

        // Without a msgID nothing is registered or recorded.
        if(!msgID.equals("")) {
            // SIM_GeoFencing receives the bundle and msgID before any fence is added.
            SIM_GeoFencing.getInstance().init(context, data, msgID);

            // Filled only for the log line; addGeofence reads the JSON values again.
            Double[] location = new Double[3]; //first entry is long, second entry is lat, third entry is range in meters
            JSONArray jsonarray;

            if (data.containsKey("geoZone")) {
                geoZone = data.getString("geoZone");
            }

            try {
                jsonarray = new JSONArray(geoZone);
                SIM_LogUtils.LOGI(TAG, "number of GeoZone = " + jsonarray.length());

                for (int i = 0; i < jsonarray.length(); i++) {
                    location[0] = jsonarray.getJSONObject(i).getDouble("long");
                    location[1] = jsonarray.getJSONObject(i).getDouble("lat");
                    location[2] = jsonarray.getJSONObject(i).getDouble("range");

                    SIM_LogUtils.LOGI(TAG, " long = " + location[0] + " lat=" + location[1] + " range=" + location[2]);
                    Boolean lastFence = false;
                    // lastFence is true only for the final zone of the array.
                    if (i == (jsonarray.length() - 1)) {
                        lastFence = true;
                    }

                    // Latitude is passed before longitude here, and the range is narrowed to a
                    // float in metres.
                    SIM_GeoFencing.getInstance().addGeofence(msgID, msgID + "_" + i, jsonarray.getJSONObject(i).getDouble("lat"), jsonarray.getJSONObject(i).getDouble("long"), (float) jsonarray.getJSONObject(i).getDouble("range"), SIM_geofenceListener, lastFence);

                }
            } catch (JSONException e) {
                // A bad entry stops the loop; fences added before it stay registered, and msgID is
                // still appended below.
                e.printStackTrace();
            }

            SharedPreferences prefs = context.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);
            String activeLst = prefs.getString(PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST, "");
            if (!activeLst.equals("")) {
                // Example: an active list "11" becomes "11,12"; there is no duplicate check, so
                // registering the same msgID twice lists it twice.
                activeLst = activeLst + ',' + msgID;
            } else {
                activeLst = msgID;
            }
            SIM_LogUtils.LOGI(TAG, "PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST = " + activeLst);
            prefs.edit().putString(PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST, activeLst).apply();
        }
    }



    /**
     * Broadcast sent when a notification is dismissed; it carries only the NOTIF_CLEAR action and
     * no message id.
     */
    protected  PendingIntent delIntentPending(Context cntxt) {
        SIM_LogUtils.LOGI(TAG, "Inside Pending Intent");
        Intent intent = new Intent(cntxt, SIM_CustomBcastRcvr.class);
        intent.setAction(NOTIF_CLEAR);
        // Request code 0 with FLAG_CANCEL_CURRENT: each call cancels the existing PendingIntent
        // for this intent and creates a new one.
        PendingIntent pi = PendingIntent.getBroadcast(cntxt, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pi;
    }
}
