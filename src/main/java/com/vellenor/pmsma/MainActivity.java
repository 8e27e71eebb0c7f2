/*
 * Starts the Cordova web app at its launch URL, then initializes the shared SIM_Docker with this
 * activity.
 */
package com.vellenor.pmsma;

import android.os.Bundle;

import com.prirebex.android.SIM_Docker;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
		SIM_Docker.sharedInstance().init(this);
	}
}
