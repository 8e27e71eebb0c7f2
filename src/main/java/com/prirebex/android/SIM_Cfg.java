/*
 * Holds one process-wide configuration object whose public fields describe the app, device, user
 * and message counters, created lazily through a nested holder class. It also defines an error
 * enum that pairs numeric codes with text, and static log-level flags derived from a single
 * integer level.
 */
package com.prirebex.android;

import java.util.Date;

public class SIM_Cfg
{
	public static Boolean DEBUG = false;

	public String SIM_AppKey;
	public String buildType;
	public String projID;
	public String SDKVersion;
	public String appname;
	public String devToken;
	public String channelID;
	public String serverPath;
	public int pkgVersion;
	public String pkgName;

	public int dbglvl;
	public int reqState;
	public int lastState;
	public int logoPath;
	public String username;
	public String cityName;
	public String email;
	public String OSVersion;
	public int allMsgCnt; // We keep track of # of received & opened msgs.
	public int openMsgCnt;
	public int badgeNo;
	public int tzOffsetmins;
	public String timeZoneID;
	public String timeGMT;
	public Date installDate;
	public int defaultNumTags;
	public boolean pushEnable;
	public boolean richPushEnable;

	/**
	 * sharedInstance() uses the initialization-on-demand holder idiom: the
	 * instance is created when CfgHolder is first accessed, which is
	 * thread-safe without synchronization.
	 */
	public static SIM_Cfg sharedInstance()
	{
		return CfgHolder.INSTANCE;
	}

	static class CfgHolder
	{
		// another threadsafe way to instantiate the object
		static final SIM_Cfg INSTANCE = new SIM_Cfg();
	}

	/***** ERROR codes & description reporting *****/
	void show_err()
	{
		// Prints every enum constant's code and description to standard output, in declaration
		// order.
		for (SIM_Error err : SIM_Error.values())
		{
			System.out.println("Error Code is : " + err.getCode());
			System.out.println("Error Description is : " + err.getDescription());
		}
	};

	public enum SIM_Error
	{
		/**
		 * Codes run from 0 to 3 in declaration order, and ERR_NONE with code 0 marks success.
		 */
		ERR_NONE(0, "OK"), ERR_DATABASE(1, "A database error has occured."), ERR_NETWORK(2,
				"No Internet Connectivity."), ERR_INIT(3, "No Existing record of successful Intitialization");

		private final int code;
		private final String description;

		private SIM_Error(int code, String description)
		{
			this.code = code;
			this.description = description;
		}

		public String getDescription()
		{
			return description;
		}

		public int getCode()
		{
			return code;
		}

		@Override
		public String toString()
		{
			// Yields text such as "2: No Internet Connectivity." for ERR_NETWORK.
			return code + ": " + description;
		}
	}

	/**************************************************************************/
	/** PUSH_LOG Filtering *****************************************************/
	/**************************************************************************/
	public static int lLOGLEVEL = 0;
	/**
	 * These flags are computed once when the class initializes, so later writes to lLOGLEVEL do
	 * not change them. Each flag needs a strictly higher level than the one before, so level 3
	 * enables ERROR, WARN and INFO but not VERBOSE, and the default 0 enables none.
	 */
	public static boolean lERROR = lLOGLEVEL > 0;
	public static boolean lWARN = lLOGLEVEL > 1;
	public static boolean lINFO = lLOGLEVEL > 2;
	public static boolean lVERBOSE = lLOGLEVEL > 3;

}
