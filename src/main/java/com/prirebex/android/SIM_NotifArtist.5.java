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

public class SIM_NotifArtist extends IntentService {
    private final String TAG = SIM_NotifArtist.class.getName();

    private Context context;
    private NotificationManager mNotificationManager;
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();
    boolean mIsLollipopOrAbove = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    private String PKG_NAME;
    private int imgDefault = android.R.drawable.ic_menu_compass;
    private static int img_height = 200;
    private static int img_width = 440;
    private static RemoteViews dRemoteViews = null;
    private static int dMSGID = 0;
    private static NotificationCompat.Builder dBuilder = null;
    private static Notification dNote = null;
    private static NotificationManager dNotificationManager = null;
    private int msgForm = 0;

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
        if (btn1Img == 0 || btn2Img == 0 || btn3Img == 0 || btn1Action == null || btn2Action == null || btn3Action == null) {
            return false;
        } else {
            if (extras.containsKey("bannerImg")) {
                bannerImg = extras.getString("bannerImg");
            }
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
        if (customData != "") {
            mBundle = fillCustomData(mBundle, customData);
            if (mBundle != null) {
                showBundle(mBundle);
            }
        }

        String PKG_NAME = context.getPackageName();
        if (deepLinkAction == "" && url == "") {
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
            mBuilder.setVibrate(new long[]{});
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
            if (deepLinkAction != "") {
                mBundle2.putString("nextActivity", "deepLinkAction");
                mBundle2.putString("deepLinkAction", deepLinkAction);
            } else if (url != "") {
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

        if (!btn1Action.equals(PKG_NAME)) {
            Intent btn1Intent = new Intent(context, SIM_NotifActionActivity.class);
            Bundle btn1extra = new Bundle();
            btn1extra.putString("msgID", msgID);
            btn1extra.putInt("Action", 1);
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
            btn2extra.putInt("Action", 1);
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
            btn3extra.putInt("Action", 1);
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

        mBuilder.addAction(btn1Img, btn1Title, pbtn1Intent);
        mBuilder.addAction(btn2Img, btn2Title, pbtn2Intent);
        mBuilder.addAction(btn3Img, btn3Title, pbtn3Intent);

        mBuilder.setStyle(notifStyle);
        mBuilder.setDeleteIntent(delIntentPending(context));

        final Notification note = mBuilder.build();
        mNotificationManager.notify(Integer.parseInt(msgID), note);
        return true;
    }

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

        if (crslImagesString == null) return false;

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


        dNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        dNote = null;

        Bundle mBundle = new Bundle();
        if (customData != "") {
            mBundle = fillCustomData(mBundle, customData);
            if (mBundle != null) {
                showBundle(mBundle);
            }
        }

        String PKG_NAME = context.getPackageName();
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
        mBundle.putInt("msgFormat", msgForm);
        mBundle.putString("msgID", msgID);
        resultIntent.putExtras(mBundle);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (tckrTxt.isEmpty()) {
            tckrTxt = "simTestLyts";
        }

        SIM_LogUtils.LOGI(TAG, "Mesage Sent is :: " + msgTxt);

        Bitmap remote_banner;
        SIM_Constants.notifOnClick.crslMaxNum = crslImages.length;
        img_height = 200;
        img_width = 440;

        getImageSize();

        if (img_height > 400) img_height = 400;

        // Download every carousel image up front and keep it in the memory cache for the slide buttons
        for (int i = 0; i < crslImages.length; i++) {
            remote_banner = getScaledBitmapFromUrl(crslImages[i], img_width, img_height);
            if (remote_banner == null) return false;
            String nm = getCrslName(i);
            addBitmapToMemoryCache(nm, remote_banner);
            SIM_LogUtils.LOGI(TAG, nm + " Banner Size is " + remote_banner.getAllocationByteCount());
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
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
            dBuilder.setVibrate(new long[]{});
        }

        //setPriority_HIGH is for lolipop devices
        if (isPriority && mIsLollipopOrAbove) {
            dBuilder.setPriority(Notification.PRIORITY_HIGH);
            dBuilder.setVibrate(new long[10]);
        }

        String nm = getCrslName(0);
        Bitmap tmpBmp = getBitmapFromMemCache(nm);
        dRemoteViews = new RemoteViews(PKG_NAME, R.layout.layout_template_3);
        dRemoteViews.setImageViewBitmap(R.id.iconView, bitmap);
        dRemoteViews.setTextViewText(R.id.title_msg, msgTitle);
        dRemoteViews.setTextViewText(R.id.main_msg, msgTxt);
        dRemoteViews.setImageViewBitmap(R.id.bannerView9, tmpBmp);
        dRemoteViews.setTextViewText(R.id.btn1, "<");
        dRemoteViews.setTextColor(R.id.btn1, Color.WHITE);

        dRemoteViews.setTextViewText(R.id.btn2, ">");
        dRemoteViews.setTextColor(R.id.btn2, Color.WHITE);

        Intent intentLeft = new Intent(this.context, SIM_NotifArtist.leftButtonListener.class);
        intentLeft.setAction(SIM_Constants.notifOnClick.SLD_LFT_INTNT);
        intentLeft.putExtra("msgFormat", msgForm);
        final PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(this.context, 0, intentLeft, 0);

        Intent intentRight = new Intent(this.context, SIM_NotifArtist.rightButtonListener.class);
        intentRight.setAction(SIM_Constants.notifOnClick.SLD_RGT_INTNT);
        intentRight.putExtra("msgFormat", msgForm);
        PendingIntent pendingRightIntent = PendingIntent.getBroadcast(this.context, 0, intentRight, 0);

        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);
        dBuilder.setContentIntent(resultPendingIntent);


        dRemoteViews.setOnClickPendingIntent(R.id.btn1, pendingLeftIntent);
        dRemoteViews.setOnClickPendingIntent(R.id.btn2, pendingRightIntent);

        dNote = dBuilder.build();
        dNote.bigContentView = dRemoteViews;
        dMSGID = Integer.parseInt(msgID);
        dNotificationManager.notify(dMSGID, dNote);

        return true;
    }

}
