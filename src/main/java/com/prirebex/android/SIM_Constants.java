/*
 * Gathers static configuration values for the push library: geofence radius and expiry bounds, the
 * server base path, and string names grouped into nested classes for preference stores, in-app and
 * usage-time records, notification click intents and message statistics. Most fields are non-final
 * statics, so any code can reassign them at runtime; only the eight STATS_ names are final.
 */
package com.prirebex.android;

public class SIM_Constants
{
	public static String PROPERTY_GEO_CNT = "geofences saved list cnt";
	public static String PROPERTY_GEO_LIST = "All geofences saved list";
	/**
	 * These bounds are separate from Geometry.MinRadius and Geometry.MaxRadius, which use a
	 * different range, so callers choose one by how they qualify the name.
	 */
	public static float MinRadius = 100.0f;
	public static float MaxRadius = 1000.0f;
	// (1 hr) ~ (24 hrs)
	public static int MaxExpireTime = 1 * 24 * 60 * 60 * 1000;
	/**
	 * Both expiry bounds are in milliseconds: 3,600,000 here and 86,400,000 for the maximum, which
	 * still fits in an int.
	 */
	public static int MinExpireTime = 1 * 60 * 60 * 1000;
	public static String SERVER_PATH = "https://api.push-vendor.example/RestApi/";

	public static class GeoShrdPrefs
	{
		public static String Geofences = "SHARED_PREFS_GEOFENCES";
		public static String Geofence_Notification =
				"SHARED_PREFS_GEOFENCES_NOTIFICATIONDATA";
	}

	public static class InAppShrdPrefs
	{
		public static String InAppPrefs = "SHARED_PREFS_IN_APP_NOTIFS";
		public static String InAppListName = "SHARED_PREFS_IN_APP_LIST";
		public static String dfltShowInApp = "NUM_DEFAULT_SHOW_INAPP";
	}

	public static class AppTimeShrdPrefs
	{
		public static String AppTimePrefs = "IN_APP_TIME_PREFS";
		public static String lastON = "LAST_APP_FOREGRND_TIME";
		public static String lastOFF = "LAST_APP_BKGRND_TIME";
		public static String pauseCnt = "ACTIVITY_PAUSE_NUM";
		public static String resumeCnt = "ACTIVITY_RESUME_NUM";
		public static String TotalTime = "TOTAL_FOREGRND_TIME";
		public static String maxUsg = "MAX_USAGE_AT_A_TIME";
		public static String maxUsgHr = "MAX_USAGE_HR";
		public static String maxUsgTrail = "MAX_USAGE_ACTIVITY_TRAIL";
	}

	public static class notifOnClick
	{
		/**
		 * The action strings are namespaced under the library package name.
		 */
		public static String CLK_LFT_INTNT = "com.prirebex.android.SIM_LFT_CLK_INTNT";
		public static String CLK_RGT_INTNT = "com.prirebex.android.SIM_RGT_CLK_INTNT";
		public static String SLD_LFT_INTNT = "com.prirebex.android.SIM_LFT_SLD_INTNT";
		public static String SLD_RGT_INTNT = "com.prirebex.android.SIM_RGT_SLD_INTNT";
		public static int dPosition = 0;
		public static int crslMaxNum = 0;
		public static String PLAY_ON_INTNT = "com.prirebex.android.SIM_ON_PLAY_INTNT";
		public static int periodMS = 500;
	}

	public static class DfltStatsShrdPrefs
	{
		public static final String STATS_ALL_MSG_CNT = "All Received Instances Count";
		public static final String STATS_OPEN_APP_CNT = "App Open Instances Count";
		public static final String STATS_OPEN_MSG_CNT = "Msg Open Instances Count";
		public static final String STATS_SERVER_UPDATE_TIME = "Server Stats Update Time-Stamp";
		public static final String STATS_BADGE_CNT = "Notification Badge Number";
		public static final String STATS_ALL_MSG_LST = "All Msg ID List";
		public static final String STATS_OPEN_MSG_LST = "Opened Msg ID List";
		public static final String STATS_ACTIVITY_LIST = "ACTIVITY OPENING LIST";
		public static String ACT_LIST = "@";
	}

	/* Geofence Data Calculation Constants */
	public static class Geometry
	{
		/**
		 * The latitude and longitude limits match the valid geographic ranges in degrees.
		 */
		public static double MinLatitude = -90.0, MaxLatitude = 90.0;
		public static double MinLongitude = -180.0, MaxLongitude = 180.0;
		public static double MinRadius = 0.01, MaxRadius = 20.0;
	}
}
