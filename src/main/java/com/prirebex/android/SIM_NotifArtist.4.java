package com.prirebex.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
 * IntentService that turns a Bundle of string values into a notification. Flags and numbers arrive
 * as strings and are parsed here.
 */
public class SIM_NotifArtist extends IntentService {

	private static int img_height=200;
	private static int img_width=440;
	private NotificationManager mNotificationManager;
	private final String TAG = SIM_NotifArtist.class.getName();
	private SIM_Docker dock_inst = SIM_Docker.sharedInstance();
	boolean mIsLollipopOrAbove =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	private String PKG_NAME;
	private int imgDefault=android.R.drawable.ic_menu_compass;
	private Context context;
	private int msgForm =0;

	// Posts a banner notification whose expanded view carries share, dismiss and deep-link buttons.
	private Boolean sendMsgForm6(Bundle data) {		
		Boolean b;
		String msgTitle = (data.containsKey("msgTitle"))?data.getString("msgTitle"):"";
		String msgTxt = (data.containsKey("msgTxt"))?data.getString("msgTxt"):"";
		String msgSubTxt = (data.containsKey("msgSubTxt"))?data.getString("msgSubTxt"):"";
		String tckrTxt = (data.containsKey("tckrTxt"))?data.getString("tckrTxt"):"";
		String deepLinkPath = (data.containsKey("deepLinkPath"))?data.getString("deepLinkPath"):"";
		String shareBody = (data.containsKey("shareMsg"))?data.getString("shareMsg"):"I would like to share this with you....";
		// Boolean.valueOf(String) is true only for "true" in any case. Any other value, or a
		// missing key, counts as false.
		Boolean setSilent = (data.containsKey("setSilent"))?(Boolean.valueOf(data.getString("setSilent"))):false;
		String setSound = "";
		boolean setVibrate = false;
		// Sound and vibration are read only when not silent, so a silent message ignores setSound
		// and setVibrate.
		if(!setSilent) {
			setSound = (data.containsKey("setSound"))?String.valueOf(data.getString("setSound")):"";
			setVibrate = (data.containsKey("setVibrate"))?(Boolean.valueOf(data.getString("setVibrate"))):false;
		}
		boolean setLights = (data.containsKey("setLights"))?(Boolean.valueOf(data.getString("setLights"))):true;
		boolean isPriority = (data.containsKey("isPriority"))?(Boolean.valueOf(data.getString("isPriority"))):false;
		// Integer.valueOf throws NumberFormatException on a non-numeric setVisibility.
		Integer setVisibility = (data.containsKey("setVisibility"))?(Integer.valueOf(data.getString("setVisibility"))):0;
		// msgID becomes the notification id through Integer.parseInt below, so it must be a
		// decimal int. A second message with the same id replaces the first.
		String msgID = data.getString("msgID");
		String url =(data.containsKey("url"))?data.getString("url"):"";
		String deepLinkAction =(data.containsKey("deepLinkAction"))?data.getString("deepLinkAction"):"";
		String customData = (data.containsKey("customData"))?data.getString("customData"):"";
		boolean addDefaultIntent = false;
		
		int smallIcon = (data.containsKey("smallIcon"))?getResFrmPath(data.getString("smallIcon")):imgDefault;
		int largeIcon = (data.containsKey("largeIcon"))?getResFrmPath(data.getString("largeIcon")):imgDefault;

		String bannerImg = (data.containsKey("bannerImg"))?data.getString("bannerImg"):null;
		// Without bannerImg nothing is posted and the method returns false.
		if(bannerImg==null)
			b=false;
		else {

			Long time = System.currentTimeMillis();
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Notification....");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			int lightARGB = 0xFFFFFF00;
			int lightOnMs = 500;
			int lightOffMs = 500;
			
			boolean isItOngoing=false;
			// An empty subtext is replaced by the current local time, as weekday, day, month, year
			// and 24-hour time in parentheses.
			if(msgSubTxt.isEmpty()) {
				DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
				String date = df.format(Calendar.getInstance().getTime());
				msgSubTxt = "("+date+")";
			}
			Uri uri =null;
			if(!setSilent) {
				// A blank sound name, or one that getResFrmPath resolves to 0, falls back to the
				// default notification sound.
				if(setSound.equals("")||getResFrmPath(setSound)==0)
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				else 
					uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" +getResFrmPath(setSound));
			}
			Context context= this.context;
			NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			Bundle customDataBundle=new Bundle();
			Intent resultIntent = null;
			

			if(!"".equals(customData)) {
				customDataBundle = fillCustomData(customDataBundle,customData);
				// showBundle runs only for a non-null result of fillCustomData.
				if(customDataBundle!=null)
					showBundle(customDataBundle);
			}

			String PKG_NAME = context.getPackageName();
			// With neither deepLinkAction nor url, a tap opens the app's launch activity directly.
			// Otherwise the tap goes through SIM_NotifActionActivity.
			if("".equals(deepLinkAction) && "".equals(url)) {					
			    resultIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
				// msgFormat and msgID are put after the custom data, so they overwrite custom keys
				// of the same name.
				customDataBundle.putInt("msgFormat", msgForm);
			    customDataBundle.putString("msgID", msgID);
			    resultIntent.putExtras(customDataBundle);
				resultIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			else
				addDefaultIntent=true;
			
			// The ticker defaults to the app name.
			if(tckrTxt.isEmpty())
				tckrTxt = dock_inst.SIM_getAppName(context);
			
			SIM_LogUtils.LOGI(TAG,"Mesage Sent is :: "+msgTxt);
			// img_width and img_height are static, so any change to them carries over to later
			// notifications. They start at 440 by 200.
			getImageSize();

			Bitmap remote_banner =getScaledBitmapFromUrl(bannerImg, img_width, img_height);
			// If the banner cannot be fetched or scaled, nothing is posted and the method returns
			// false.
			if(remote_banner==null) {
				b= false;
			} else {
				SIM_LogUtils.LOGI(TAG,"Banner Size is "+remote_banner.getAllocationByteCount());
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),largeIcon);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setWhen(time).setContentTitle(msgTitle).setSubText(msgSubTxt)
				.setContentText(msgTxt).setOngoing(isItOngoing).setAutoCancel(true)
				.setSmallIcon(smallIcon).setLargeIcon(bitmap).setTicker(tckrTxt).setColor(0xFFFFFF00)
				.setVisibility(setVisibility);
				if(!setSilent)
					mBuilder.setSound(uri);

				if(setLights)
					mBuilder.setLights(lightARGB,lightOnMs,lightOffMs);
				if(setVibrate)
					mBuilder.setVibrate(new long[0]);
				// This runs after the setVibrate branch, so its pattern replaces the one set
				// there. It applies even when setSilent is true.
				if(isPriority&&mIsLollipopOrAbove) {
					mBuilder.setPriority(Notification.PRIORITY_HIGH);
					mBuilder.setVibrate(new long[10]);
				}
				// The expanded layout shows the banner and three buttons: share, dismiss and deep
				// link.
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
					// Custom data is added last, so custom keys named msgID, nextActivity,
					// deepLinkAction or url overwrite the values set above.
					extra.putAll(customDataBundle);
					defaultIntent.putExtras(extra);
					// NEW_TASK with CLEAR_TASK starts SIM_NotifActionActivity in a fresh task.
					defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					stackBuilder.addNextIntent(defaultIntent);
				} else {
					stackBuilder.addNextIntent(resultIntent);
				}
				// PendingIntents whose intents differ only in extras are matched by request code.
				// Each one takes its code from getIntentID so FLAG_UPDATE_CURRENT does not rewrite
				// another's extras.
				PendingIntent resultPendingIntent =
				        stackBuilder.getPendingIntent(getIntentID(),PendingIntent.FLAG_UPDATE_CURRENT);

				
				PendingIntent sharePendingIntent =
						PendingIntent.getActivity(context, getIntentID(), Intent.createChooser(sharingIntent,"share..."),PendingIntent.FLAG_UPDATE_CURRENT);

				Intent reportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkPath));
				
				PendingIntent reportPendingIntent =
						PendingIntent.getActivity(context, getIntentID(), Intent.createChooser(reportIntent,"Deep-Linking"), PendingIntent.FLAG_UPDATE_CURRENT);
				
				Intent deleteIntent = new Intent(context, SIM_NotifActionActivity.class);
				Bundle deleteIntentextra = new Bundle();
				// Action 0 marks the dismiss button for SIM_NotifActionActivity. The form-7
				// buttons send 1.
				deleteIntentextra.putInt("Action", 0);
				deleteIntentextra.putString("msgID", msgID);
				deleteIntent.putExtras(deleteIntentextra);
				deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Flags 0 leave the extras of an existing matching PendingIntent unchanged.
				PendingIntent deletePendingIntent = PendingIntent.getActivity(context,getIntentID(),deleteIntent,0);
				
				contentView.setOnClickPendingIntent(R.id.btn1, sharePendingIntent);
				contentView.setOnClickPendingIntent(R.id.btn2, deletePendingIntent);
				contentView.setOnClickPendingIntent(R.id.btn3, reportPendingIntent);
				
				mBuilder.setContentIntent(resultPendingIntent);
				// Runs when the user clears the notification rather than tapping it.
				mBuilder.setDeleteIntent(delIntentPending(context));
				Notification note = mBuilder.build();
				// Set on the built Notification, so the custom layout replaces the expanded view.
				// It must come after build().
				note.bigContentView = contentView;
				mNotificationManager.notify(Integer.parseInt(msgID),note);
				b= true;
			}
		}
		return b;
	}

	// Posts a big-picture notification with two action buttons.
	private Boolean sendMsgForm7(Bundle data) {
		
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
		int btn1Img = (data.containsKey("btn1Img"))?getResFrmPath(data.getString("btn1Img")):android.R.drawable.ic_menu_share;
		String btn1Title = (data.containsKey("btn1Title"))?data.getString("btn1Title"):"";
		
		String btn1Action = (data.containsKey("btn1Action"))?data.getString("btn1Action"):null;
		int btn2Img = (data.containsKey("btn2Img"))?getResFrmPath(data.getString("btn2Img")):android.R.drawable.ic_menu_share;
		String btn2Title = (data.containsKey("btn2Title"))?data.getString("btn2Title"):"";
		String btn2Action = (data.containsKey("btn2Action"))?data.getString("btn2Action"):null;
		
		// Form 7 posts nothing unless both buttons have a non-zero icon and an action string.
		if(btn1Img==0||btn2Img==0||btn1Action==null||btn2Action==null) {
			b = false;
		} else {
			String bannerImg = (data.containsKey("bannerImg"))?data.getString("bannerImg"):null;
			
			if(bannerImg==null)
				b =false;
			else {
				Long time = System.currentTimeMillis();
				int lightARGB = 0xFFFFFF00;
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
			
				// If the banner cannot be fetched or scaled, nothing is posted and the method
				// returns false.
				Bitmap remote_banner =getScaledBitmapFromUrl(bannerImg, img_width, img_height);
				if(remote_banner==null) {
					b= false;
				} else {
					SIM_LogUtils.LOGI(TAG,"Banner Size is "+remote_banner.getAllocationByteCount());
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),largeIcon);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setWhen(time).setContentTitle(msgTitle).setSubText(msgSubTxt)
					.setContentText(msgTxt).setOngoing(isItOngoing).setAutoCancel(true)
					.setSmallIcon(smallIcon).setLargeIcon(bitmap).setTicker(tckrTxt).setColor(0xFFFFFF00)
					.setVisibility(setVisibility);
					if(!setSilent)
						mBuilder.setSound(uri);
	
					if(setLights)
						mBuilder.setLights(lightARGB,lightOnMs,lightOffMs);
					if(setVibrate)
						mBuilder.setVibrate(new long[0]);
					if(isPriority&&mIsLollipopOrAbove) {
						mBuilder.setPriority(Notification.PRIORITY_HIGH);
						mBuilder.setVibrate(new long[10]);
					}
					// The expanded view shows expTitle, msgSummary and the banner in place of the
					// collapsed title and text.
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
						// Custom keys overwrite same-named keys set above, since putAll runs last.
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
					
					
					// An action equal to the package name opens the app's launch activity. Any
					// other value is passed as a deep-link action to SIM_NotifActionActivity.
					if(!btn1Action.equals(PKG_NAME)) {
						Intent btn1Intent = new Intent(context, SIM_NotifActionActivity.class);
						Bundle btn1extra = new Bundle();
						btn1extra.putString("msgID", msgID);
						btn1extra.putInt("Action", 1);
						btn1extra.putString("nextActivity","deepLinkAction");
						btn1extra.putString("deepLinkAction", btn1Action);
						btn1Intent.putExtras(btn1extra);
						btn1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// Flags 0 leave the extras of an existing matching PendingIntent
						// unchanged.
						pbtn1Intent = PendingIntent.getActivity(context, getIntentID(), btn1Intent,0);
					} else {
						Intent btn1Intent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME);
						btn1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						pbtn1Intent = PendingIntent.getActivity(context, getIntentID(), btn1Intent,0);
					}
					if(!btn2Action.equals(PKG_NAME)) {
						Intent btn2Intent = new Intent(context,SIM_NotifActionActivity.class);
						Bundle btn2extra = new Bundle();
						btn2extra.putString("msgID",msgID);
						btn2extra.putInt("Action", 1);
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
					mBuilder.addAction(btn1Img,btn1Title,pbtn1Intent);
					mBuilder.addAction(btn2Img, btn2Title, pbtn2Intent);
					mBuilder.setStyle(notifStyle);
					mBuilder.setDeleteIntent(delIntentPending(context));
					Notification note = mBuilder.build();
					// Integer.parseInt throws NumberFormatException for a null or non-numeric
					// msgID.
					mNotificationManager.notify(Integer.parseInt(msgID),note);
					b= true;
				}
			}
		}
		return b;
	}

}
