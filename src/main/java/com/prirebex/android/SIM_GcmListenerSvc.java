package com.prirebex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class SIM_GcmListenerSvc extends GcmListenerService
{
	private static int count = 0;
	private final String TAG = SIM_GcmListenerSvc.class.getName();
	NotificationCompat.Builder builder;
	private SIM_Docker dockInst = new SIM_Docker();

	/**
	 * Called when message is received.
	 *
	 * @param from
	 *            SenderID of the sender.
	 * @param data
	 *            Data bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data)
	{
		// This is null when the push has no "msgTxt" key, and it is then logged as "null".
		String message = data.getString("msgTxt");
		Context ctx = getApplicationContext();
		SIM_LogUtils.LOGI("########## ", TAG + " #############");
		SIM_LogUtils.LOGI(TAG, "From: " + from);
		SIM_LogUtils.LOGI(TAG, "Message: " + message);
		SIM_LogUtils.LOGI(TAG, "PUSHNOTIFICATION RECEIVED @ " + SystemClock.elapsedRealtime());
		SIM_LogUtils.LOGI(TAG, "Received: " + data.toString());
		SIM_LogUtils.LOGI("############ ", TAG + " ###############");

		// Time since boot in milliseconds, not wall-clock time. Values from before a reboot cannot
		// be compared with later ones.
		data.putString("rcvdTime", Long.toString(SystemClock.elapsedRealtime()));

		// Simulate some work.
		for (int i = 0; i < 5; i++)
		{
			SIM_LogUtils.LOGI(TAG, "Working... " + (i + 1) + "/5" + " @ " + SystemClock.elapsedRealtime());
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
			}
		}
		SIM_LogUtils.LOGI(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
		// Set before either branch below so the artist holds the application context.
		dockInst.artist.setCtx(ctx);

		// If the pushnotification has "geoZone" field, it defines a
		// GeofenceEvent.
		// If it does - then we decouple the notification data from this event
		// If not, we just follow the old flow
		String geoZone = data.getString("geoZone");
		// Any "geoZone" value, even an empty string, takes the geofence path instead of drawing
		// the notification.
		if (geoZone != null)
		{
			dockInst.artist.enableGeoFence(data);
		}
		else
		{
			try
			{
				dockInst.artist.draw_all(data);
			} catch (PackageManager.NameNotFoundException e)
			{
				// Handling ends here with only a stack trace; the message is not retried.
				e.printStackTrace();
			}
		}
		SIM_LogUtils.LOGI(TAG, "Completed Intent Handling.");
	}

}
