package com.prirebex.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * IntentService that posts the expanded carousel notifications (formats 10 and 11). The builder,
 * views, notification and id are static, so they are shared by every instance and hold whatever
 * was posted last.
 */
public class SIM_NotifArtist extends IntentService
{
    private final String TAG = SIM_NotifArtist.class.getName();
    /**
     * Default banner size passed to the image loader. getImageSize may change these, and the
     * height is capped at 400 before each load.
     */
    private static int img_height = 200;
    private static int img_width = 440;
    private Context context;
    private static RemoteViews dRemoteViews = null;
    /**
     * Notification id of the last post. A later post with the same id replaces that notification
     * instead of adding a new one.
     */
    private static int dMSGID = 0;
    private static NotificationCompat.Builder dBuilder = null;
    private static Notification dNote = null;
    private static NotificationManager dNotificationManager = null;
    private String PKG_NAME;
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();
    private boolean isPriority = false;
    /**
     * Evaluated once per instance. It gates the high-priority branch, so on older releases
     * isPriority has no effect.
     */
    boolean mIsLollipopOrAbove = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    private int imgDefault = android.R.drawable.ic_menu_compass;
    private int msgForm = 0;
    /**
     * Returns false when no crslImages key is present or any image fails to load. Returns true
     * only after notify. msgID must be a decimal integer string: a missing or non-numeric msgID
     * makes the parseInt near the end throw NumberFormatException.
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
        // Boolean.valueOf yields true only for "true" in any case. Any other value, including
        // null, yields false.
        if (data.containsKey("setSilent")) setSilent = Boolean.valueOf(data.getString("setSilent"));
        else setSilent = false;
        // When silent, the setSound and setVibrate keys are ignored, so the sound stays "" and
        // vibration stays off.
        if (!setSilent) {
            if (data.containsKey("setSound")) setSound = String.valueOf(data.getString("setSound"));
            if (data.containsKey("setVibrate")) setVibrate = Boolean.valueOf(data.getString("setVibrate"));
        }
        if (data.containsKey("setLights")) setLights = Boolean.valueOf(data.getString("setLights"));
        if (data.containsKey("isPriority")) isPriority = Boolean.valueOf(data.getString("isPriority"));
        // A non-numeric value throws NumberFormatException. The default 0 is
        // NotificationCompat.VISIBILITY_PRIVATE.
        if (data.containsKey("setVisibility")) setVisibility = Integer.valueOf(data.getString("setVisibility"));
        else setVisibility = 0;
        msgID = data.getString("msgID");
        if (data.containsKey("customData")) customData = data.getString("customData");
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
            // Example: "u1,u2,u3" gives 3 URLs, and 3 becomes crslMaxNum. Trailing empty entries
            // are dropped, but an empty string still yields one empty entry.
            crslImages = crslImagesString.split(",");
            Long time = System.currentTimeMillis();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing Notification....");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            int lightARGB = Color.YELLOW;
            int lightOnMs = 500;
            int lightOffMs = 500;
            // Fallback subtext is the current time in the default locale, wrapped in parentheses:
            // day name, day, month, year, then 24-hour time.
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
            if (customData != "") {
                customDataBundle = fillCustomData(customDataBundle, customData);
                if (customDataBundle != null){
                    showBundle(customDataBundle);
                }
            }
            String PKG_NAME = this.context.getPackageName();
            // Requires the app to have a launcher activity, because this returns null without one.
            Intent resultIntent = this.context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
            // These keys are written after the custom data, so they overwrite any custom entries
            // with the same names.
            customDataBundle.putInt("msgFormat", msgForm);
            customDataBundle.putString("msgID", msgID);
            resultIntent.putExtras(customDataBundle);
            // CLEAR_TOP with SINGLE_TOP brings an existing launch activity forward and delivers
            // the intent to it instead of stacking a new copy. NEW_TASK allows starting it from
            // outside an activity.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP     |
                                   Intent.FLAG_ACTIVITY_SINGLE_TOP   |
                                   Intent.FLAG_ACTIVITY_NEW_TASK);
            if(tckrTxt.isEmpty()){
                tckrTxt = dock_inst.SIM_getAppName(this.context);
            }
            SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: "+msgTxt);

            // Published before any image is loaded. If a later load fails, the method returns
            // false and the count stays set.
            SIM_Constants.notifOnClick.crslMaxNum = crslImages.length;
            getImageSize();
            // Runs after getImageSize so the 400 cap applies to whatever height that call leaves.
            if (img_height > 400) img_height = 400;
            for(int i = 0; i < crslImages.length; i++){
                Bitmap tmpBmp = getScaledBitmapFromUrl(crslImages[i], img_width,
                        img_height);
                // One failed image aborts the whole notification. Images already cached by earlier
                // iterations stay in the cache.
                if (tmpBmp == null) return false;
                String nm = getCrslName(i);
                addBitmapToMemoryCache(nm, tmpBmp);
                SIM_LogUtils.LOGI(TAG,nm+" Banner Size is "+tmpBmp.getAllocationByteCount());
            }
            // At this point, bitmaps for banner images have been created and are stored in
            // memory cache.
            // Let's go about creation of custom view.....please.....
            lgIcon = BitmapFactory.decodeResource(this.context.getResources(), largeIcon);

            // The first banner shown is carousel index 0, read back from the cache under the same
            // name it was stored with.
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
            if (setVibrate) dBuilder.setVibrate(new long[]{});
            // High priority is applied only on Lollipop and above. The vibrate call here overrides
            // the earlier one with a pattern of ten zero durations.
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
            leftIntent.setAction(SIM_Constants.notifOnClick.CLK_LFT_INTNT);
            leftIntent.putExtra("msgFormat", msgForm);
            // Left and right share request code 0 but differ in target class and action, so they
            // are separate PendingIntents. With flags 0, an existing matching PendingIntent is
            // reused with its original extras.
            PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context, 0, leftIntent, 0);
            Intent rightIntent = new Intent(context, rightButtonListener.class);
            rightIntent.setAction(SIM_Constants.notifOnClick.CLK_RGT_INTNT);
            rightIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingRightIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);

            dRemoteViews.setOnClickPendingIntent(R.id.btn3, pendingLeftIntent);
            dRemoteViews.setOnClickPendingIntent(R.id.btn4, pendingRightIntent);

            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);
            dBuilder.setContentIntent(resultPendingIntent);
            dNote = dBuilder.build();
            // Set on the built Notification, so it must come after build(). It replaces the
            // expanded layout the builder would produce.
            dNote.bigContentView = dRemoteViews;
            // The same id as an existing notification replaces it, which keeps later posts of one
            // message in a single entry.
            dMSGID = Integer.parseInt(msgID);
            dNotificationManager.notify(dMSGID, dNote);
            return true;
        }
        return false;
    }

    /**
     * Same flow as format 10, but with layout 5 and buttons labelled "<" and ">". Sound, lights,
     * priority, visibility, msgID and icons are read only when crslImages is present, and without
     * that key it returns false having read nothing else.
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
            // Read even when silent, but the sound URI is built and applied only when not silent,
            // so a silent message never plays it.
            if (data.containsKey("setSound")) setSound = String.valueOf(data.getString("setSound"));
            if (data.containsKey("setLights")) setLights = Boolean.valueOf(data.getString("setLights"));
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
            if (customData != "") {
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
            // Each URL is loaded at the same capped size and cached under its index name. Example:
            // 3 URLs fill the cache names for indices 0 to 2.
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
            if (setVibrate) dBuilder.setVibrate(new long[]{});
            if (isPriority && mIsLollipopOrAbove) {
                dBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                dBuilder.setVibrate(new long[10]);
            }
            dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_5);
            dRemoteViews.setImageViewBitmap(R.id.iconView, lgIcon);
            dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
            dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
            dRemoteViews.setImageViewBitmap(R.id.bannerView11, tmpBmp);
            dRemoteViews.setTextViewText(R.id.btn5, "<");
            dRemoteViews.setTextViewText(R.id.btn6, ">");
            SIM_LogUtils.LOGI(TAG,"Start Position is "+SIM_Constants.notifOnClick.dPosition);
            Intent leftIntent = new Intent(context, leftButtonListener.class);
            leftIntent.setAction(SIM_Constants.notifOnClick.CLK_LFT_INTNT);
            leftIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context, 0, leftIntent, 0);
            Intent rightIntent = new Intent(context, rightButtonListener.class);
            rightIntent.setAction(SIM_Constants.notifOnClick.CLK_RGT_INTNT);
            rightIntent.putExtra("msgFormat", msgForm);
            PendingIntent pendingRightIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);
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

}
