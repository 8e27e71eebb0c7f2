/*
 * Handles an incoming broadcast by first decrementing the shared badge count, then redirecting the
 * same intent to SIM_GcmListenerSvc in this app's package and starting it as a service. When the
 * broadcast is ordered, it reports RESULT_OK back to the sender.
 */
package com.prirebex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SIM_CustomBcastRcvr extends BroadcastReceiver
{
	private static String TAG = SIM_CustomBcastRcvr.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ComponentName comp = new ComponentName(context.getPackageName(), SIM_GcmListenerSvc.class.getName());
		SIM_Docker dock_inst = SIM_Docker.sharedInstance();

		int val = dock_inst.SIM_DecreaseBadgeCnt(context);
		SIM_LogUtils.LOGI(TAG, "Inside BCAST Receiver : Last Open Notif Cnt = " + val);

		SIM_LogUtils.LOGI(TAG, "In onReceive with intent action " + intent.getAction());
		// setComponent changes the received intent itself and returns it, which makes this an
		// explicit service start.
		context.startService(intent.setComponent(comp));
		if (isOrderedBroadcast())
		{
			setResultCode(Activity.RESULT_OK);
		}
	}
}
