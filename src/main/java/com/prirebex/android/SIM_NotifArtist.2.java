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
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * IntentService that posts one notification per message Bundle, in an inbox-style layout (form 2)
 * or a big-text layout (form 3). The Lollipop check is evaluated once, when the instance is
 * created.
 */
public class SIM_NotifArtist extends IntentService{

	private Context context;
	private final String TAG = SIM_NotifArtist.class.getName();
	private SIM_Docker dock_inst= SIM_Docker.sharedInstance();
	boolean mIsLollipopOrAbove = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
	private int imgDefault = android.R.drawable.ic_menu_compass;
	/**
	 * Copied into the launch-intent extras as "msgFormat" when the message has neither a deep link
	 * nor a url.
	 */
	private int msgForm = 0;
	
	
	/**
	 * Builds and posts an inbox-style notification from string extras. Missing keys fall back to
	 * empty text or the defaults below. Every boolean option is read with Boolean.valueOf, so only
	 * "true" (any case) turns it on.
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
		// The summary is copied from the raw msgSubTxt before the date fallback runs further down,
		// so an empty subtext leaves the summary empty rather than dated.
		String msgSummary="";
		if(data.containsKey("msgSummary")){
			msgSummary = data.getString("msgSummary");
		}else{
			msgSummary=msgSubTxt;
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
		// A silent message ignores setSound and setVibrate even when they are present.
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
		// Integer.valueOf throws NumberFormatException when this value is not a decimal integer,
		// so the notification is never posted.
		Integer setVisibility = 0;
		if(data.containsKey("setVisibility")){
			setVisibility = Integer.valueOf(data.getString("setVisibility"));
		}
		
		
		// Must be present and a decimal integer, because it is parsed as the notification id
		// before posting. A later message with the same id replaces the earlier notification.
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
		
		// Without a subtext, the current time in the default locale is shown, formatted as
		// "(weekday, day month year, hour:minute)".
		if (msgSubTxt.isEmpty()) {
            DateFormat df   = new SimpleDateFormat ("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance ().getTime ());
            msgSubTxt = "(" + date + ")";
        }
		
		Uri uri=null;
		if(!setSilent){
			// A sound name that resolves to 0 falls back to the default notification ringtone, the
			// same as when no sound name is given.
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
		if(customData !=""){
			customDataBundle= fillCustomData(customDataBundle,customData);
			if(customDataBundle !=null){
				showBundle(customDataBundle);
			}
		}
		
		String PKG_NAME=this.context.getPackageName();
		
		
		
		// With no deep link and no url, tapping reopens the app's launcher activity. msgFormat and
		// msgID are written after the custom data, so they override custom keys of the same name.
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
			mBuilder.setVibrate(new long[0]);
		}
		// Applies only on Lollipop or above. Its vibrate pattern replaces any pattern set just
		// above.
		if(isPriority && mIsLollipopOrAbove){
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		    mBuilder.setVibrate(new long[10]);
		}
		
		NotificationCompat.InboxStyle notifStyle = new NotificationCompat.InboxStyle();
		notifStyle.setBigContentTitle(expTitle);
		// Cuts the expanded text into 40-character lines. For example, 95 characters give the
		// ranges 0-40, 40-80 and 80-95. A final chunk of exactly 40 characters is added by the
		// bottom line, and empty text adds no lines.
		int length = expMsgTxt.length();
		int index = 0;
		int maxLenghtPerLine = 40;
		// split the expanded text into lines of at most maxLenghtPerLine characters
		for( index = 0; index < length; index+=maxLenghtPerLine ) {
		    if (length - index < maxLenghtPerLine ){
		    	notifStyle.addLine(expMsgTxt.substring(index, length)); 
		    	break;
		    }
		    notifStyle.addLine(expMsgTxt.substring(index, index + maxLenghtPerLine));                     
		}
		notifStyle.setSummaryText(msgSummary);
		  
		
		//add share intent 
		PendingIntent sharePendingIntent= PendingIntent.getActivity(this.context, getIntentID(), Intent.createChooser(sharingIntent, "share..."),PendingIntent.FLAG_UPDATE_CURRENT);
		//add an action for delete notification
		Intent deleteIntent= new Intent(this.context,SIM_NotifActionActivity.class);
		Bundle deleteIntentextra= new Bundle();
		deleteIntentextra.putInt("Action", 0);
		deleteIntentextra.putString("msgID",msgID);
		deleteIntent.putExtras(deleteIntentextra);
        deleteIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        PendingIntent deletePendingIntent= PendingIntent.getActivity(this.context, getIntentID(), deleteIntent, 0);
		
        //add main intent
        
        Intent defaultIntent = null;
        boolean addDefaultIntent = false;
        // When a deep link or url is given, the tap goes through SIM_NotifActionActivity instead
        // of the launcher intent.
        if(!"".equals(deepLinkAction) || !"".equals(url)){
        	addDefaultIntent = true;
        }
        if(addDefaultIntent){
        	defaultIntent= new Intent(this.context,SIM_NotifActionActivity.class);
        	Bundle extra=new Bundle();
        	extra.putString("msgID",msgID);
        	// When both are set, the deep link wins and the url is not passed on.
        	if(!"".equals(deepLinkAction)){
        		extra.putString("nextActivity", "deepLinkAction");
            	extra.putString("deepLinkAction", deepLinkAction);
        	}else if(!"".equals(url)){
        		extra.putString("nextActivity", "url");
            	extra.putString("url", url);
        	}
        	// Custom data is merged last, so custom keys named msgID, nextActivity, deepLinkAction
        	// or url override the values set above.
        	extra.putAll(customDataBundle);
        	defaultIntent.putExtras(extra);
        	defaultIntent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        	stackBuilder.addNextIntent(defaultIntent);
        }else{
        	stackBuilder.addNextIntent(resultIntent);
        }
        
        
        
        // FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent that already
        // exists, so the newest message's data is the one delivered.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.addAction(android.R.drawable.ic_menu_share, "share...", sharePendingIntent);
        mBuilder.addAction(android.R.drawable.ic_menu_delete, "delete", deletePendingIntent);
        mBuilder.setContentTitle(msgTitle) ;
        mBuilder.setContentText(msgTxt);
        mBuilder.setStyle(notifStyle); 
        mBuilder.setDeleteIntent(delIntentPending(this.context));
        Notification note=mBuilder.build();
        mNotificationManager.notify(Integer.parseInt(msgID), note);
		
		return true;
	}
	
	
	
	/**
	 * Builds and posts a big-text notification. The option parsing and the tap handling match
	 * sendMsgForm2, but there is no delete action and no expanded-line splitting.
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
		
		String msgBigTxt="";
		if(data.containsKey("msgBigTxt")){
			msgBigTxt = data.getString("msgBigTxt");
		}
		
		// Unlike form 2, a missing summary stays empty instead of falling back to the subtext.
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
		if(customData !=""){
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
			mBuilder.setVibrate(new long[0]);
		}
		// Applies only on Lollipop or above, and it overrides any vibrate pattern set just above.
		if(isPriority && mIsLollipopOrAbove){
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		    mBuilder.setVibrate(new long[10]);
		}
		
		NotificationCompat.BigTextStyle notifStyle = new NotificationCompat.BigTextStyle();
		notifStyle.setBigContentTitle(expTitle);
		notifStyle.setSummaryText(msgSummary);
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
        mBuilder.addAction(android.R.drawable.ic_menu_share, "share...", sharePendingIntent);
        
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setStyle(notifStyle); 
        mBuilder.setDeleteIntent(delIntentPending(this.context));
        Notification note=mBuilder.build();
        // Throws NumberFormatException when msgID is missing or not numeric, and then nothing is
        // posted.
        mNotificationManager.notify(Integer.parseInt(msgID), note);
		
		return true;
	}
	
	
	
	
}
