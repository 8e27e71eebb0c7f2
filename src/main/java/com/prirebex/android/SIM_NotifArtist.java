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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * IntentService that turns a pushed message Bundle into an in-app screen, a system notification,
 * or both. The Bundle's string keys pick the layout, sound, lights and tap target.
 */
public class SIM_NotifArtist extends IntentService {
    private final String TAG = SIM_NotifArtist.class.getName();

    // for accessing content of the Docker
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();
    private static final int ACTION_DEEPLINK = 1;
    private static final int ACTION_DELETE = 0;
    private static final String NOTIF_CLEAR = "NOTIF_CLEAR";
    private Context context;

    private NotificationManager mNotificationManager;
    private String PKG_NAME;
    NotificationCompat.Builder builder;
    private boolean isPriority = false;
    /**
     * API 21 is Lollipop. High priority is applied only at or above it.
     */
    boolean mIsLollipopOrAbove = Build.VERSION.SDK_INT >= 21;
    private Bitmap imgCommon = null;
    /**
     * Fallback icon for small and large icons. draw_all replaces it with the app's "ic_launcher"
     * drawable if one exists, or else with the application icon.
     */
    private int imgDefault = android.R.drawable.ic_menu_compass;
    /**
     * Set per message in draw_all and read back by sendMsgForm0, so it only holds the right value
     * while draw_all is running.
     */
    private int msgForm = 0;
    private final String PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST;
    private final String PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST;

    public SIM_NotifArtist() {
        super("SIM_NotifArtist");
        PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST = "Geo Fence Enabled Active Notification";
        PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST = "Geo Fence Enabled Inactive Notification";
    }

    public void setCtx(Context basePsudo) {
        context = basePsudo;
    }

    // Lazily created holder of the shared instance
    static class CfgHolder {
        /**
         * Class initialization runs once, so concurrent first calls to sharedInstance still get
         * one instance. This instance has no context until setCtx is called.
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
    private static int img_height = 200;
    private static int img_width = 440;
    private static int val =0;

    private static LruCache<String, Bitmap> mMemoryCache;
    private static RemoteViews dRemoteViews = null;
    private static int dMSGID = 0;
    private static NotificationCompat.Builder dBuilder = null;

    private static Notification dNote = null;
    private static NotificationManager dNotificationManager = null;
    private static SIM_GeoFencing.SIM_GeoFenceListener SIM_geofenceListener = new SIM_GeoFencing.SIM_GeoFenceListener() {
        @Override
        public void onGeofencesUpdated() {

        }

        // Error event 1000 makes the listener drop every geofence. It passes itself and the error
        // text along.
        @Override
        public void onError(Integer event, String errMsg) {
            if (event == 1000) {
                SIM_GeoFencing.getInstance().removeAllGeofences(SIM_geofenceListener, errMsg);
            }
        }
    };

    /**
     * Entry point for one pushed message. Every value in msgMap is a String, including the numeric
     * ones. A non-numeric "msgInfo" or "msgFormat" throws NumberFormatException.
     * NameNotFoundException comes from looking up this app's own ApplicationInfo.
     */
    public void draw_all(Bundle msgMap) throws PackageManager.NameNotFoundException {
        SIM_LogUtils.LOGI(TAG, "Inside Draw All!!!");
        // A missing "msgInfo" counts as 0: no flags set, so the message is drawn only when there
        // is no activity tracker.
        Integer msgInfo = msgMap.containsKey("msgInfo") ?
                Integer.parseInt(msgMap.getString("msgInfo")) : 0;

        boolean appInForegrnd = false;
        boolean showInAppMsg = false;
        boolean showPushMsg = false;

        // Bit 5 set means the whole message is ignored. Bit 3 asks for a system notification, bit
        // 4 for an in-app one. For example, "24" sets both, and "32" does nothing.
        if (((msgInfo >> 5) & 1) <= 0) {
            if (context == null) {
                context = getApplicationContext();
            }
            SIM_ActTracker inst = SIM_ActTracker.get();
            if (inst == null) {
                SIM_LogUtils.LOGI(TAG, "Empty ACT TRACKER instance");
            } else {
                SIM_LogUtils.LOGI(TAG, "Tracker inst is " + ((inst == null) ? "NUll" : "Valid"));
            }
            if (((msgInfo >> 3) & 1) > 0) {
                showPushMsg = true;
            }
            if (((msgInfo >> 4) & 1) > 0) {
                showInAppMsg = true;
            }
            if (inst == null)
                appInForegrnd = false;
            else
                appInForegrnd = inst.isForeGround();

            if (inst != null) {
                appInForegrnd = inst.isForeGround();
            }
            SIM_LogUtils.LOGI(TAG, "Msg Info is "
                    + msgInfo);
            SIM_LogUtils.LOGI(TAG, "App Foreground Status " + appInForegrnd);
            // The in-app screen opens only when a tracker exists and reports the foreground.
            // Otherwise the Bundle is saved for later.
            if (showInAppMsg) {
                if ((inst != null) && ((inst == null) || inst.isForeGround())) {
                    SIM_LogUtils.LOGI(TAG, "Calling IAN!!!");
                    sendInAppMsg(msgMap);
                } else {
                    SIM_LogUtils.LOGI(TAG, "Instance of Act Tracker " + inst);
                    SIM_Helper.saveNotifBundle(context, msgMap);
                }
            }
            // A system notification is drawn when there is no tracker at all. It is also drawn
            // when push is requested and the in-app screen is not already showing it, that is, not
            // both in-app requested and app in foreground.
            if (!((inst != null) &&
                    ((!showPushMsg) || ((showPushMsg && showInAppMsg) && appInForegrnd)))) {

                // Get memory class of this device, exceeding this amount will throw an
                // OutOfMemory exception.
                final int memClass = (int) ((Runtime.getRuntime().maxMemory()) / 1024);
                // Use 1/8th of the available memory for this memory cache.
                final int cacheSize = memClass / 8;
                // sizeOf counts kilobytes, so it must use the same unit as cacheSize. For example,
                // a 64 MB heap gives 65536 KB, and an 8192 KB cache.
                mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap) {
                        // The cache size will be measured in kilobytes rather than
                        // number of items.
                        return bitmap.getByteCount() / 1024;
                    }
                };
                // A missing "msgFormat" selects form 0. Values outside 0 to 13 draw nothing and
                // skip the badge.
                msgForm = (msgMap.getString("msgFormat") != null) ?
                        Integer.valueOf(msgMap.getString("msgFormat")) : 0;

                new SIM_BadgeUtils();
                ApplicationInfo ai;
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                int defIcon = ai.icon;
                imgDefault = (context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()) != 0) ?
                        context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()) : defIcon;

                // Allows every StrictMode-flagged operation on this thread. The policy stays in
                // place after draw_all returns.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                if (context == null || dock_inst == null) {
                    dock_inst = SIM_Docker.sharedInstance();
                } else {
                    SIM_LogUtils.LOGI(TAG, "Non NULL Docker and Context");
                }
                // Must run before cfg_SIM is read below.
                dock_inst.SIM_loadState(context, false);
                // Only continue if push is enabled, rich push is allowed for rich formats
                // and the message carries an ID
                if (dock_inst.cfg_SIM.pushEnable &&
                        (dock_inst.cfg_SIM.richPushEnable || (!(msgForm > 0)))
                        && msgMap.containsKey("msgID")) {
                    // Later parsed with Integer.parseInt as the notification id. It must be a
                    // decimal int, and a repeated id replaces the earlier notification.
                    String msgID = msgMap.getString("msgID");
                    if (msgMap.containsKey("msgTxt") && msgMap.containsKey("msgInfo")) {
                        // Bit 0 of msgInfo turns on tag replacement. Bit 1 is passed through as
                        // its flag. An empty result keeps the original text.
                        if ((msgInfo & 1) != 0) {
                            String msgTxt = "";
                            // replace internal tags in the message text
                            String str_param = msgMap.getString("msgTxt", "");
                            msgTxt = replaceTagInternalVal(str_param, ((msgInfo & 2)) != 0);
                            if (!msgTxt.equals("")) {
                                msgMap.putString("msgTxt", msgTxt);
                            }
                        }
                    }

                    SIM_LogUtils.LOGI(TAG, "Server MSG ID : " + msgID);
                    if (msgMap.containsKey("msgTxt")) {
                        String temp = msgMap.getString("msgTxt", "");
                        // Turns the four literal characters backslash-r-backslash-n into a real CR
                        // LF line break.
                        temp = temp.replace("\\r\\n", "\r\n");
                        msgMap.putString("msgTxt", temp);
                    }
                    // The count is updated before drawing, so messages with an unknown format are
                    // counted too.
                    dock_inst.SIM_UpdateAllMsgCnt(context, 1, msgID);
                    // Use the application label as the default title
                    if ((!msgMap.containsKey("msgTitle")) ||
                            (msgMap.getString("msgTitle", "").equals(""))) {
                        // the user did not explicitly provide message title
                        if (context.getApplicationInfo().labelRes != 0) {
                            // Only a label given as a resource is used. With no label resource the
                            // title stays empty.
                            msgMap.putString("msgTitle", context.getString(context.getApplicationInfo().labelRes));
                        }
                    }

                    SIM_LogUtils.LOGI(TAG, "calling docker instance:" + dock_inst);

                    showBundle(msgMap);

                    Boolean notifFlg = false;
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
                        // The badge rises only when a form method reports it posted something.
                        dock_inst.SIM_IncreseBadgeCnt(context);
                    }
                }
            } else {
                SIM_LogUtils.LOGI(TAG, "PN Request Die Silently !!!");
            }

        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
     * context. The return value is always true.
     */
    private Boolean sendInAppMsg(Bundle b) {
        Intent myIntent = new Intent(context, SIM_InAppNotifArtist.class);
        myIntent.putExtras(b);
        Boolean flag = false;
        if (myIntent != null) {
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
            flag = true;
        }
        return (flag);
    }

    /**
     * Plain notification. Tapping opens the launcher activity, or SIM_NotifActionActivity when a
     * deep link or URL is given.
     */
    private Boolean sendMsgForm0(Bundle b) {
        String msgTitle = "";
        String msgTxt = "";
        String tckrTxt = "";
        String setSound = "";
        boolean setLights = true;
        // Shadows the field of the same name. Only this local value is used below.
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
            tckrTxt = b.getString("tckrTxt");
        } else {
            // Without "tckrTxt" the ticker falls back to the app name. An empty value gets the
            // same fallback further down.
            tckrTxt = dock_inst.SIM_getAppName(context);
        }
        // Boolean.valueOf is true only for "true" in any case. Any other text, or null, gives
        // false.
        if (b.containsKey("setSilent")) {
            setSilent = Boolean.valueOf(b.getString("setSilent"));
        }

        // When silent, "setSound" and "setVibrate" are ignored, so soundUri stays null.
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
            // Non-numeric text throws NumberFormatException. The default 0 equals
            // Notification.VISIBILITY_PRIVATE.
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
        String msgID = b.getString("msgID");

        int smallIcon = imgDefault;
        if (b.containsKey("smallIcon")) {
            smallIcon = getResFrmPath(b.getString("smallIcon"));

        }

        int largeIcon = imgDefault;
        if (b.containsKey("largeIcon")) {
            largeIcon = (getResFrmPath(b.getString("largeIcon")));
        }

        Long when = System.currentTimeMillis();
        // Opaque yellow in ARGB. It is used as both the light colour and the accent colour.
        int lights_col = 0xffffff00;
        int light_on_ms = 500;
        int light_off_ms = 500;
        boolean isItOngoing = false;
        boolean setAutoCancel = true;

        // Without a subtext, the current local time is shown in parentheses as weekday, day,
        // month, year and 24-hour time.
        if (msgSubTxt.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            Calendar cal = Calendar.getInstance();
            String date = dateFormat.format(cal.getTime());
            msgSubTxt = "(" + date + ")";
        }

        Uri soundUri = null;
        if (!setSilent) {
            // A custom sound is used only when its resource lookup gives a non-zero id. Otherwise
            // the default notification tone plays.
            if (!setSound.equals("") && (getResFrmPath(setSound) != (0))) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + getResFrmPath(setSound));
            } else {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        String PKG_NAME = context.getPackageName();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Bundle customBundle = new Bundle();
        Intent resultIntent = null;
        if (!"".equals(customData)) {
            customBundle = fillCustomData(customBundle, customData);
            if (customBundle != null) {
                showBundle(customBundle);
            }
        }


        // With no deep link and no URL, the launcher intent carries the custom extras plus
        // msgFormat and msgID. CLEAR_TOP with SINGLE_TOP reuses a running instance instead of
        // stacking a new one.
        if ("".equals(deepLinkAction) && "".equals(url)) {
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            customBundle.putInt("msgFormat", this.msgForm);
            customBundle.putString("msgID", msgID);
            resultIntent.putExtras(customBundle);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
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
                        .setTicker(tckrTxt)
                        .setColor(lights_col)
                        .setVisibility(setVisibility);

        if (!setSilent) {
            mBuilder.setSound(soundUri);
        }

        if (setLights) {
            mBuilder.setLights(lights_col, light_on_ms, light_off_ms);
        }

        if (setVibrate) {
            // An empty pattern.
            mBuilder.setVibrate(new long[0]);
        }
        if (isPriority && mIsLollipopOrAbove) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            // High priority replaces any pattern set above with ten zero entries.
            mBuilder.setVibrate(new long[10]);
        }
        if (addDefaultIntent) {

            Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle extra = new Bundle();
            extra.putString("msgID", msgID);
            // A deep link wins over a URL when both are present. Custom extras are not passed on
            // this path.
            if (!"".equals(deepLinkAction)) {
                extra.putString("nextActivity", "deepLinkAction");
                extra.putString("deepLinkAction", deepLinkAction);
            } else if (!"".equals(url)) {
                extra.putString("nextActivity", "url");
                extra.putString("url", url);
            }

            defaultIntent.putExtras(extra);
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

        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setDeleteIntent(delIntentPending(context));

        Notification note = mBuilder.build();

        mNotificationManager.notify(Integer.parseInt(msgID), note);


        return true;
    }

    /**
     * Same options as form 0, drawn in the custom_notif layout. Tapping always opens
     * SIM_NotifDisp, which receives the texts and the icon.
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
        // No app-name default here when the key is missing. Only the empty check below supplies
        // one.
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
        int lights_col = 0xffffff00;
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
            mBuilder.setVibrate(new long[0]);
        }
        if (isPriority && mIsLollipopOrAbove) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setVibrate(new long[10]);
        }
        String PKG_NAME = context.getPackageName();
        // The small icon doubles as the image inside the custom layout.
        RemoteViews mContentView = new RemoteViews(PKG_NAME, R.layout.custom_notif);
        mContentView.setImageViewResource(R.id.img_msg, smallIcon);
        mContentView.setTextViewText(R.id.title_msg, msgTitle);
        mContentView.setTextViewText(R.id.text_msg, msgTxt);
        mContentView.setTextViewText(R.id.sub_text_msg, msgSubTxt);


        mBuilder.setTicker(tckrTxt, mContentView);
        mBuilder.setContent(mContentView);


        Intent resultIntent = new Intent(context, SIM_NotifDisp.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extra = new Bundle();
        extra.putString("title_msg", msgTitle);
        extra.putString("text_msg", msgTxt);
        extra.putString("sub_msg", msgSubTxt);
        // img_path carries the small icon's resource id, and img_local marks it as such.
        extra.putBoolean("img_local", true);
        extra.putInt("img_path", smallIcon);


        if (addDefaultIntent) {
            // Present only when a deep link or URL exists. A deep link wins over a URL.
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
        // Added last, so custom keys overwrite same-named keys set above.
        extra.putAll(customBundle);
        resultIntent.putExtras(extra);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        getIntentID(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setDeleteIntent(delIntentPending(context));

        Notification note = mBuilder.build();

        // Same id rule as form 0. A non-numeric msgID throws after the notification has been
        // built.
        mNotificationManager.notify(Integer.parseInt(msgID), note);

        return true;
    }

}
