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
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.RemoteViews;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  Notification Builder:
 *
 * <p>This Service builds the notification from the pushed message data and posts it
 * using the Android Notification Framework.
 * </p>
 */
public class SIM_NotifArtist extends IntentService {


    private int msgForm = 0;
    /**
     * It is shared across instances and static callers. The carousel images are stored here under
     * getCrslName keys.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private NotificationManager mNotificationManager;
    private final String TAG = SIM_NotifArtist.class.getName();
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();

    private boolean isPriority = false;
    private String PKG_NAME;
    boolean mIsLollipopOrAbove =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private int imgDefault = android.R.drawable.ic_menu_compass;

    /**
     * Bitmap target size. getImageSize may change it, and both send methods clamp it, with the
     * result kept for later calls.
     */
    private static int img_height = 200;
    private static int img_width = 440;

    /*
      Content Variables
     */
    private static int dMSGID = 0;
    /**
     * These statics hold the single carousel notification that the static update methods redraw
     * after sendMsgForm12 returns. Each new carousel overwrites them, so only the most recent one
     * can be animated.
     */
    private static RemoteViews dRemoteViews = null;
    private static android.support.v4.app.NotificationCompat.Builder dBuilder = null;
    private static Notification dNote = null;
    private static NotificationManager dNotificationManager = null;
    private Context context;

    /**
     * Builds and posts the carousel notification. It returns false when crslImages is absent or
     * any image fails to load, and true once posted.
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
            // Boolean.valueOf is true only for "true" in any case. Any other text, or null, reads
            // as false.
            setSilent = Boolean.valueOf(extras.getString("setSilent"));
        }

        String setSound = "";
        String crslImagesString = null;
        if (extras.containsKey("crslImages")) {
            crslImagesString = extras.getString("crslImages");
        }
        if(crslImagesString == null){
            return false;
        }
        // The URLs are split on commas with no trimming, so spaces after a comma stay in the next
        // URL.
        String[] crslImages = crslImagesString.split(",");
        // Frame delay in ms, shared through static state with the animation. It is reset to 500
        // whenever the bundle has no periodMS.
        if(extras.containsKey("periodMS")) {
            SIM_Constants.notifOnClick.periodMS = extras.getInt("periodMS");
        }else{
            SIM_Constants.notifOnClick.periodMS = 500;
        }
        boolean setVibrate = false;
        // Sound and vibrate options are read only when the message is not silent.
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
            // Integer.valueOf throws NumberFormatException when the text is not numeric.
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
            // The current local time is shown, e.g. "(Mon, 3 Feb 2025, 14:05)".
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());
            msgSubTxt = "("+date+")";
        }
        // Sound for the notification
        Uri uri = null;
        if (!setSilent){
            // A named sound is used only when it resolves to a non-zero resource ID. Otherwise the
            // system default notification tone plays.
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

        if(customData != ""){
            customDataBundle = fillCustomData(customDataBundle,customData);
            if(customDataBundle != null){
                showBundle(customDataBundle);
            }
        }
        String PKG_NAME = context.getPackageName();
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);

        // msgFormat and msgID are added after the custom data, so they override custom keys of the
        // same name.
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

        getImageSize();
        // The cap stays in the static field, so it carries over into later calls.
        if (img_height>400){
            img_height = 400;
        }

        // Every carousel image must load. One failed URL aborts the whole notification.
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
            long[] vibtpattern = new long[]{};
            dBuilder.setVibrate(vibtpattern);
        }

        // On Lollipop and above a priority message gets priority 1 and a ten-slot all-zero
        // vibration pattern. That pattern replaces any pattern set just above.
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
        dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_6);
        dRemoteViews.setImageViewBitmap(R.id.iconView, lgIcon);
        dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
        dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
        dRemoteViews.setImageViewBitmap(R.id.bannerView12, tmpBmp);
        SIM_LogUtils.LOGI(TAG,"Start Position is " + SIM_Constants.notifOnClick.dPosition );

        Intent leftIntent = new Intent(context,leftButtonListener.class);
        leftIntent.setAction(SIM_Constants.notifOnClick.PLAY_ON_INTNT);
        leftIntent.putExtra("msgFormat", msgForm);
        // Request code 0 with no flags means that, once a matching PendingIntent exists, it is
        // reused as it is, with its first extras.
        PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context,
        0,leftIntent,0);
        dRemoteViews.setOnClickPendingIntent(R.id.btn7,pendingLeftIntent);

        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(
                getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        dBuilder.setContentIntent(resultPendingIntent);

        //Actual push for the notification
        dNote = dBuilder.build();
        // This is set after build() so the custom carousel layout replaces the expanded view the
        // builder made.
        dNote.bigContentView = dRemoteViews;
        // msgID must parse as an int, and it is also the notification ID. A second message with
        // the same ID replaces the shown one, and the carousel redraws reuse dMSGID.
        dMSGID = Integer.parseInt(msgID);
        dNotificationManager.notify(dMSGID,dNote);

        return true;
    }


    /**
     * Builds and posts a big-picture notification from bannerImg. It returns false when the banner
     * is absent or cannot be loaded.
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
        // Unlike form 12, this form requires bannerImg and returns false without it.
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
        if(customData != ""){
            customDataBundle = fillCustomData(customDataBundle,customData);
            if(customDataBundle != null){
                showBundle(customDataBundle);
            }
        }

        String PKG_NAME = context.getPackageName();
        // A deep link or URL sends the tap through SIM_NotifActionActivity. Otherwise the tap
        // opens the app's launch intent carrying the custom data.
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
        // Widths above 400 become 390, and the change stays in the static field for later calls.
        if (img_width>400){img_width = 390;}

        // Start Image Fetch
        Bitmap remote_banner = getScaledBitmapFromUrl(bannerImg,img_width,img_height);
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
            long[] vibtpattern = new long[]{};
            mBuilder.setVibrate(vibtpattern);
        }

        if(isPriority && mIsLollipopOrAbove){
            int priority = 1;
            mBuilder.setPriority(priority);
            long[] vibtpattern = new long[10];
            mBuilder.setVibrate(vibtpattern);
        }

        NotificationCompat.BigPictureStyle notifStyle = new NotificationCompat.BigPictureStyle();
        notifStyle.setBigContentTitle(msgTitle);
        notifStyle.setSummaryText(msgSummary);
        notifStyle.bigPicture(remote_banner);
        if(addDefaultIntent){
            Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle extra = new Bundle();
            extra.putString("msgID", msgID);
            // deepLinkAction takes precedence over url when both are present.
            if(!"".equals(deepLinkAction)){
                extra.putString("nextActivity", "deepLinkAction");
                extra.putString("deepLinkAction", deepLinkAction);
            }else if(!"".equals(url)){
                extra.putString("nextActivity", "url");
                extra.putString("url", url);
            }
            extra.putAll(customDataBundle);
            defaultIntent.putExtras(extra);
            // CLEAR_TASK replaces any existing task of the app with this activity.
            defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stackBuilder.addNextIntent(defaultIntent);
        }
        else{
            stackBuilder.addNextIntent(resultIntent);
        }

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
        // these new extras.
        PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(
                getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setStyle(notifStyle);
        Notification note = mBuilder.build();
        // msgID must parse as an int. It is the notification ID, so equal IDs replace one another.
        mNotificationManager.notify(Integer.parseInt(msgID), note);
        return true;

    }


    /**
     * Cache keys are "CRSL_" plus the index, so image 2 is stored as "CRSL_2". Writers and readers
     * of the carousel must use this same scheme.
     */
    public static String getCrslName(int index) {
        String nm = "CRSL_"+ Integer.toString(index);
        return nm;
    }
    /*
     Method to be used to update the notification with the current carousel image
     */
    public static void updateNotification(int position,int imgV){

        // The index comes from SIM_Constants.notifOnClick.dPosition and not from the position
        // argument.
        int index = SIM_Constants.notifOnClick.dPosition;
        SIM_LogUtils.LOGI("Update Notifications","Position passed is "+index );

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
            // Clearing defaults and sound keeps each re-notify from this redraw replaying the tone
            // or vibration of the first post.
            dNote.defaults = 0;
            dNote.sound = null;

            String nm = getCrslName(index);
            Bitmap bmp = getBitmapFromMemCache(nm);
                /*
                Only update image
                 */
            dRemoteViews.setViewVisibility(imgV,View.GONE);
            dRemoteViews.setImageViewBitmap(imgV,bmp);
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

            // Stopping always returns to the first image, CRSL_0, and shows the button again.
            String nm = getCrslName(0);
            Bitmap bmp = getBitmapFromMemCache(nm);
                /*
                Only update image
                 */
            dRemoteViews.setViewVisibility(imgV,View.GONE);
            dRemoteViews.setImageViewBitmap(imgV,bmp);
            dRemoteViews.setViewVisibility(btnV,View.VISIBLE);
            if(!(dBuilder == null || dNotificationManager == null || dNote == null )) {
                dRemoteViews.setViewVisibility(imgV, View.VISIBLE);
                dNotificationManager.notify(dMSGID, dNote);
            }
        }
    }

    /**
     * Shows the frame at dPosit, then schedules the next one. It does nothing while any of the
     * shared notification parts is null.
     */
    public static void updateAnimState(final int imgV, final int btnV, final int dPosit){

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
            // The control button stays hidden while frames play, and stopAnim shows it again.
            dRemoteViews.setViewVisibility(btnV,View.GONE);
            int current = dPosit;

            // crslMaxNum is the image count set in sendMsgForm12. Positions run from 0 to count
            // minus 1, and reaching the count ends the animation.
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
                    // The position advances only after a frame is shown.
                    current++;
                }
                /*
                RECURSIVELY CALL THIS METHOD FOR PERFORMING CAROUSEL ANIMAITON
                 */
                final int posit = current;
                final int btView = btnV;
                final  int Img = imgV;
                Handler handler = new Handler();
                // Each step shows one carousel image and then posts itself again after periodMS,
                // so the frames advance without blocking. For example, with three images and the
                // default 500 ms, images 0, 1 and 2 show at 0, 500 and 1000 ms, and at 1500 ms the
                // position equals crslMaxNum and stopAnim runs. new Handler() binds to the calling
                // thread's Looper, so this must start on a thread that has one, and every later
                // step runs there.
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
                stopAnim(imgView,btnV);
            }
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (bitmap == null){
            SIM_LogUtils.LOGE(TAG,"Bitmap Passed is NUll");
        }
        if (key == null){
            SIM_LogUtils.LOGE(TAG,"Key Passed is NUll");
        }
        // An existing entry under the key is kept, not replaced. A later carousel reusing a CRSL_
        // name gets the older bitmap while that entry is still cached. Null arguments are only
        // logged; the put still runs.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
    /**
     * Only a JSON array with exactly one object is used, and each of its keys is copied as a
     * string. Any other length leaves the bundle unchanged. A parse error is logged, and the
     * bundle returns as passed, so the result is never null.
     */
    private Bundle fillCustomData(Bundle extra, String customData) {

        try {

            JSONArray jsonarray = new JSONArray(customData);
            if (jsonarray.length() == 1) {
                JSONObject data = jsonarray.getJSONObject(0);
                Iterator<?> keys = data.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    extra.putString(key, data.getString(key));
                }
            }
        } catch (JSONException e) {
            SIM_LogUtils.LOGI(TAG, "custom data decode error");
        }
        return extra;

    }
}
