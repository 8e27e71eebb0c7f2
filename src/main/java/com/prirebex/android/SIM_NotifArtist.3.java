package com.prirebex.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * IntentService that turns a push data bundle into a banner notification, in a big-picture form or
 * a custom-layout form.
 */
public class SIM_NotifArtist extends IntentService {
    private final String TAG = SIM_NotifArtist.class.getName();
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();

    /**
     * Evaluated once per instance; it gates the high-priority branch in both forms.
     */
    boolean mIsLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    //Default Image
    private int imgDefault = android.R.drawable.ic_menu_compass;
    private  Context context;
    private String PKG_NAME;
    private int msgForm = 0;
    private NotificationManager mNotificationManager;

    /**
     * Shared by all instances because these are static; the banner is scaled to these values.
     */
    private static int img_width = 440;
    private static int img_height = 200;


    private class myButtonListener extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            SIM_LogUtils.LOGD("TAG", "test");
        }
    }

    /**
     * Posts a big-picture notification built from the push bundle. Returns true only when a
     * bannerImg URL is present and its scaled bitmap is obtained.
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

        // When silent, sound and vibration are never read, so they stay "" and false whatever the
        // bundle holds.
        if(! setSilent){
            setSound = (data.containsKey("setSound")) ? String.valueOf(data.getString("setSound")) : "";
            setVibrate = (data.containsKey("setVibrate")) ? Boolean.valueOf(data.getString("setVibrate")) : false;
        }

        // Lights default to on when the key is absent, unlike the other flags.
        boolean setLights = (data.containsKey("setLights")) ? Boolean.valueOf(data.getString("setLights")) : true;
        boolean isPriority = (data.containsKey("isPriority")) ? Boolean.valueOf(data.getString("isPriority")) : false;
        // Integer.valueOf throws NumberFormatException when the value is present but not numeric.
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

        // Without a banner URL, nothing is posted and the method returns false.
        if(bannerImg == null) {
            b = false;
        } else {
            Long time = System.currentTimeMillis();

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing Notification....");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            // Opaque yellow ARGB, blinking 500 ms on and 500 ms off.
            int lightARGB = 0xFFFFFF00;
            int lightOnMs = 500;
            int lightOffMs = 500;
            boolean isItOngoing = false;

            // With no subtext, the current time in the default locale is shown in parentheses:
            // weekday, day, month, year and 24-hour time.
            if(msgSubTxt.isEmpty()) {
                DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
                String date = df.format(Calendar.getInstance().getTime());
                msgSubTxt = "("+date+")";
            }

            Uri uri = null;
            if(! setSilent) {
                // A sound name that resolves to resource id 0 falls back to the default
                // notification sound, the same as an empty name.
                if (setSound.equals("") || getResFrmPath(setSound) == 0) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = Uri.parse("android.resource://" + context.getPackageName()+ "/" + getResFrmPath(setSound));
                }
            }

            // This local shadows the field of the same name, so the field is not used here.
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            Intent resultIntent = null;

            //custom data
            Bundle customDataBundle = new Bundle();

            if (!"".equals(customData)) {
                customDataBundle = fillCustomData(customDataBundle, customData);
                // fillCustomData may return null; the bundle is only logged when it is non-null.
                if (customDataBundle != null) {
                    showBundle(customDataBundle);
                }
            }

            // This local shadows the PKG_NAME field.
            String PKG_NAME = context.getPackageName();
            // With neither a deep link nor a url, a tap reopens the app's launcher activity
            // carrying msgFormat and msgID. Otherwise the tap is routed through
            // SIM_NotifActionActivity, built further down.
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
            // Runs before scaling so the shared static width and height are current when the
            // banner is requested.
            getImageSize();
            Bitmap remote_banner = getScaledBitmapFromUrl(bannerImg,img_width,img_height);

            // A banner that cannot be fetched or scaled also means no notification and a false
            // result.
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
                        .setColor(0xFFFFFF00)
                        .setVisibility(setVisibility);


                if(! setSilent)
                    mBuilder.setSound(uri);

                if (setLights)
                    mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);

                if (setVibrate)
                    mBuilder.setVibrate(new long[0]);

                // On Lollipop and above a high-priority notification also gets a vibration pattern
                // of ten zero entries. This replaces any pattern set just above, even when
                // setVibrate is false or the message is silent.
                if (isPriority && mIsLollipopOrAbove){
                    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    mBuilder.setVibrate(new long[10]);
                }

                NotificationCompat.BigPictureStyle notifStyle = new NotificationCompat.BigPictureStyle();
                notifStyle.setBigContentTitle(expTitle);
                notifStyle.setSummaryText(msgSummary);
                notifStyle.bigPicture(remote_banner);

                if (addDefaultIntent){
                    Intent defaultIntent = new Intent(context, SIM_NotifActionActivity.class);
                    Bundle extra = new Bundle();
                    extra.putString("msgID", msgID);

                    // When both a deep link and a url are given, the deep link wins and the url is
                    // not passed on.
                    if (!"".equals(deepLinkAction)) {
                        extra.putString("nextActivity", "deepLinkAction");
                        extra.putString("deepLinkAction", deepLinkAction);
                    } else if (!"".equals(url)) {
                        extra.putString("nextActivity", "url");
                        extra.putString("url", url);
                    }

                    // Custom data is merged last, and putAll overwrites equal keys. A custom key
                    // named "msgID", "nextActivity", "url" or "deepLinkAction" replaces the value
                    // set above.
                    extra.putAll(customDataBundle);
                    defaultIntent.putExtras(extra);
                    defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    stackBuilder.addNextIntent(defaultIntent);
                } else {
                    stackBuilder.addNextIntent(resultIntent);
                }
                // FLAG_UPDATE_CURRENT makes a matching PendingIntent take this call's extras, so
                // the tap carries the latest msgID and custom data.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(), PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent sharePendingIntent = PendingIntent.getActivity(context, getIntentID(),
                        Intent.createChooser(sharingIntent, "share..."), PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = new Intent(context, SIM_NotifActionActivity.class);
                Bundle deleteIntentextra = new Bundle();
                deleteIntentextra.putInt("Action", 0);
                deleteIntentextra.putString("msgID", msgID);
                deleteIntent.putExtras(deleteIntentextra);
                deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Flags 0 means an existing matching PendingIntent keeps its old extras. Unlike
                // the share and content intents, its msgID is not refreshed.
                PendingIntent deletePendingIntent = PendingIntent.getActivity(context, getIntentID(),
                        deleteIntent, 0);

                // Add Buttons
                mBuilder.addAction(android.R.drawable.ic_menu_share, "share...", sharePendingIntent);
                mBuilder.addAction(android.R.drawable.ic_menu_delete, "delete...", deletePendingIntent);

                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setStyle(notifStyle);

                // This is the swipe-away intent, separate from the "delete..." action button
                // above.
                mBuilder.setDeleteIntent(delIntentPending(context));

                Notification note = mBuilder.build();

                // msgID is read with no default and parsed here, so a missing or non-numeric msgID
                // throws NumberFormatException after all intents are built. Reusing a msgID
                // replaces the notification already shown under that id.
                mNotificationManager.notify(Integer.parseInt(msgID), note);
                b = true;
            }
        }
        return b;
    }

    /**
     * Same inputs and rules as sendMsgForm4. The expanded view, however, is the layout_template_1
     * custom layout, with the banner image and Share and Dismiss buttons instead of
     * BigPictureStyle.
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

            int lightARGB = 0xFFFFFF00;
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
                        .setColor(0xFFFFFF00)
                        .setVisibility(setVisibility);


                if(! setSilent)
                    mBuilder.setSound(uri);

                if (setLights)
                    mBuilder.setLights(lightARGB, lightOnMs, lightOffMs);

                if (setVibrate)
                    mBuilder.setVibrate(new long[0]);

                if (isPriority && mIsLollipopOrAbove){
                    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    mBuilder.setVibrate(new long[10]);
                }

                // The Share and Dismiss buttons live inside the layout, so they get their click
                // intents through the RemoteViews rather than builder actions.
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
                deleteIntentextra.putInt("Action", 0);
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
                contentView.setOnClickPendingIntent(R.id.btn2, deletePendingIntent);

                mBuilder.setDeleteIntent(delIntentPending(context));
                Notification note = mBuilder.build();
                // The custom layout is assigned to the built Notification rather than through the
                // builder, so it must come after build(). It becomes the expanded view in place of
                // any style.
                note.bigContentView = contentView;

                // As in form 4, the notification id is the parsed msgID, so a missing or
                // non-numeric msgID throws and a repeated one replaces the earlier notification.
                mNotificationManager.notify(Integer.parseInt(msgID), note);
                b = true;
            }
        }
        return b;
    }

}
