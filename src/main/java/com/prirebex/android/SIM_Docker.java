package com.prirebex.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.location.LocationRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************/
/* 	Title	: SIM_Docker	                                                       */
/*	Purpose	: Main Class of Application to Manage all Internal Functionality	   */
/*                                                                                     */
/*	Description : All Features are Initialized , Maintained & Configured from Here */
/*      All Other Utilities classes to manage Notifications , Geo-Fencing etc,         */
/*      interact from Here. Its a Singleton Utility, accessed through                  */
/*      sharedInstance() throughout the lifecycle of the App.                          */
/*                                                                                     */
/****************************************************************************************/

public class SIM_Docker extends Application {
    /* Setup the constants */
    private static int sharedInstanceCalls = 0;
    /**
     * Set by init and read by every tag method, so init must run before SIM_setTag, SIM_getTag or
     * SIM_deleteTag. A process that init never ran in, such as one started for a push, gets it
     * from its first state load, for the tags in the message text.
     */
    private static Context baseCntxt = null;
    private final String TAG = SIM_Docker.class.getName();
    private final boolean useRest = true;
    private final String PROPERTY_DEV_TOKEN = "device_token";
    private final String PROPERTY_SRV_PATH = "server_path";
    private final String PROPERTY_PROJ_ID = "project_id";
    private final String PROPERTY_USER_NAME = "user_name";
    private final String PROPERTY_INSTALL_DATE = "install_date";
    private final String PROPERTY_USER_EMAIL = "user_email";
    private final String PROPERTY_PKG_NAME = "pkg_name";
    private final String PROPERTY_CITY_NAME = "city_name";
    private final String PROPERTY_PKG_VERSION = "pkg_version";
    private final String PROPERTY_APP_NAME = "app_name";
    private final String PROPERTY_APP_KEY = "SIM_AppKey";
    private final String PROPERTY_LOGO_PATH = "logo_path";
    private final String PROPERTY_OS_VERSION = "os_version";
    private final String PROPERTY_TZ_OFFSET = "tz_offset";
    private final String PROPERTY_TZ_ID = "tz_ID";
    private final String PROPERTY_IS_DEBUG = "SIM_isDebug";
    private final String PROPERTY_LAST_STATE = "operational_state";
    private final String PROPERTY_DEBUG_LEVEL = "debug level";
    private final String PROPERTY_NUM_TAGS = "Number of TAGS";
    private final String PROPERTY_PUSH_EN = "Push Enable State";
    private final String PROPERTY_CHANNEL_ID = "Device Channel ID";
    private final String PROPERTY_RICH_PUSH_EN = "Rich Push Enable State";
    private final String PROPERTY_TAGS = "TAGS";
    /**
     * Serves both as the properties and preferences key for the build type and as the default
     * build type value itself.
     */
    private final String PROPERTY_APP_BUILD_MODE = "PROD";
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 128158;

    /* Define Private Variables */
    private final Integer SIM_intTagDefault = 0xFFFF;
    private SIM_TagDataType eTagType;
    /**
     * Configuration shared with the rest of the SDK. Most getters below overwrite one of its
     * fields as a side effect of reading preferences.
     */
    public SIM_Cfg cfg_SIM = SIM_Cfg.sharedInstance();
    /* Public Objects of the Class */
    public SIM_NotifArtist artist = new SIM_NotifArtist();
    /* Private Objects of the Class */
    GoogleCloudMessaging gcm;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private SIM_Cfg.SIM_Error err_sim = SIM_Cfg.SIM_Error.ERR_NONE;
    public SIM_BadgeUtils bdgIn = new SIM_BadgeUtils();
    AtomicInteger msgId = new AtomicInteger();

    /*****************************************************************************/
    public static synchronized SIM_Docker sharedInstance() {
        // The count is of calls, not instances. The holder class is initialised on first access, so
        // the single instance is created lazily and only once.
        SIM_LogUtils.LOGI("DOCKER:", "Count :" +sharedInstanceCalls++ + "Ref :" + utilsHolder.INSTANCE);
        return utilsHolder.INSTANCE;
    }

    /**
     * Runs on every launch. Later launches reload stored state, post notification updates and
     * return true. The first launch needs a connected network, Play Services and a readable config
     * asset, or it returns false. cntxt must be an Activity on later launches, because
     * SIM_UpdateNotifState casts it.
     */
    public boolean init(Context cntxt) {

        /* All Init Time Display Stats consolidated Here */
        baseCntxt = cntxt;
        boolean success = true;
        // The launcher badge is cleared on every launch; the stored badge number is not touched
        // here.
        SIM_BadgeUtils.setBadge(cntxt, 0);
        // Counted on every launch, including the first. SIM_ResetStats sets it back to 0 after
        // each stats upload.
        SIM_UpdateAppOpenCnt(cntxt, 1);
        SIM_ActTracker.register(cntxt);
        // SIM_isFirstTime also loads stored state when it returns false, so cfg_SIM is filled
        // before the post-init updates.
        if (!SIM_isFirstTime(cntxt)) {
            SIM_PostInitUpdates(cntxt);
            SIM_Helper.SIM_rstStateCnt(cntxt);
        } else {
            SIM_Helper.initInAppTimeStats(cntxt);
            if (!SIM_isInternet(cntxt)) {
                success = false;
            } else if (checkPlayServices(cntxt)) {


                // Reads the properties asset and fills cfg_SIM, including serverPath and the
                // derived time zone, version and channel fields. Without it nothing registers.
                if (SIM_loadState(cntxt,true) != 0) {
                    return false;
                }

                /* Register with GCM if no valid device token is stored yet */
                cfg_SIM.devToken = SIM_getDevToken(cntxt);
                // SIM_storeState runs before the registration thread starts and stores an empty
                // token and channel ID. The thread writes the real ones later through
                // SIM_cfgChannelID and SIM_storeDevToken.
                if (cfg_SIM.devToken.isEmpty()) {
                    SIM_LogUtils.LOGI(TAG,"Device Token is NULL");
                    SIM_storeState(cntxt);
                    SIM_regInBackground(cntxt);
                } else {

                   SIM_LogUtils.LOGI("======================","====================");
                   SIM_LogUtils.LOGI("======regid=========",cfg_SIM.devToken);
                   SIM_LogUtils.LOGI("======================","=====================");
                }
                // Stamping now on the first launch delays the first stats upload by at least 24
                // hours.
                SIM_UpdtLastSrvChkTime(cntxt);
            } else {
                SIM_LogUtils.LOGI(TAG,"No valid Google Play Services APK found.");
                success = false;
            }
        }

        return success;
    }
    /*****************************************************************************/
    /* Begin Utilities */

    private String SIM_readAppName(Context ctx) {
        // Cached: once appname is set, the label is not read again. SIM_getAppName can replace it
        // with the stored name.
        if (cfg_SIM.appname == null) {
            final PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException ne) {
                /* Do nothing */
            }
            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : null);
            if (applicationName.isEmpty()) {
                SIM_LogUtils.LOGI(TAG,"Application Name Not Found");

            } else {
                cfg_SIM.appname = applicationName;
            }
        }
        return cfg_SIM.appname;
    }

    /**
     * Returns true as soon as any network reports CONNECTED.
     */
    private boolean SIM_isInternet(Context cntxt) {

        ConnectivityManager connectivity = (ConnectivityManager) cntxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {

                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
    	SIM_LogUtils.LOGI(TAG,"No Internet Connectivity");
        return false;
    }

    protected SharedPreferences SIM_getAppPrefs(Context cntxt) {
        /* SIM_getPrefsName resolves the Application Name from the given Context if needed */

        return cntxt.getSharedPreferences(SIM_getPrefsName(cntxt), Context.MODE_PRIVATE);
    }

    private SharedPreferences SIM_getTagPrefs(Context cntxt) {
        final SharedPreferences prefs = cntxt.equals(null) ? null : cntxt.getSharedPreferences(SIM_getTagPrefsName(cntxt), Context.MODE_PRIVATE);
        return prefs;
    }

    private String SIM_getPrefsName(Context cntxt) {
        cfg_SIM.appname = SIM_readAppName(cntxt);
        // The preference file name derives from the app label, e.g. label "Foo" gives "Foo_SIM". A
        // changed label opens a different, empty file, so the next launch counts as a first one.
        final String prefsName = cfg_SIM.appname + "_SIM";
        return prefsName;
    }

    private String SIM_getTagPrefsName(Context cntxt) {
        cfg_SIM.appname = SIM_readAppName(cntxt);
        // Tag values live in a separate file, e.g. "Foo_TAG", so SIM_ResetStats never clears them.
        final String prefsName = cfg_SIM.appname + "_TAG";
        return prefsName;
    }

    private boolean SIM_isFirstTime(Context cntxt) {
        final String prefname = SIM_getPrefsName(cntxt);
        final String tagName = SIM_getTagPrefsName(cntxt);
        if (!prefname.isEmpty()) {
            SIM_LogUtils.LOGI(TAG,prefname);
            final SharedPreferences my_prefs = cntxt.getSharedPreferences(prefname,
                    Context.MODE_PRIVATE);
        	cntxt.getSharedPreferences(tagName,
                    Context.MODE_PRIVATE);
            // First launch is decided by whether the device_token key exists, not by its value.
            // SIM_storeState writes that key even when the token is still empty, so one successful
            // SIM_storeState ends the first-launch path, unless the token request then fails.
            if (my_prefs.contains(PROPERTY_DEV_TOKEN)) {
                SIM_loadState(cntxt, false);
                return false;
            }

        }
        SIM_LogUtils.LOGI(TAG,"First Time Access");
        return true;
    }

    /*****************************************************************************/
    /* @function       : getDevToken
     * @description    : Gets the current registration ID for application on GCM service.
     * The stored ID is invalid if the app has been upgraded since it was saved.
     * @param context : application's context.
     * @return        : registration ID, or empty string if there is no existing
     *                  record.
     */

    private String SIM_getDevToken(Context context) {
        // Returns "" when there is no token or no stored package version. Only a non-empty token
        // is cached in cfg_SIM.
        final SharedPreferences prefs = SIM_getAppPrefs(context);
        String registrationId = "";
        registrationId = prefs.getString(PROPERTY_DEV_TOKEN, "");
        if (registrationId.isEmpty()) {
            SIM_LogUtils.LOGI(TAG,"Registration not found.");
            return "";
        }
        /* Check app Version: if the saved version is not the same as the current version */
        final int registeredVersion = prefs.getInt(PROPERTY_PKG_VERSION, Integer.MIN_VALUE);
        // SIM_getPkgVer reads the same stored key but falls back to 0 rather than
        // Integer.MIN_VALUE. The two values therefore differ exactly when no version is stored,
        // and the token is then reported as absent.
        final int currentVersion = SIM_getPkgVer(context);
        if (registeredVersion != currentVersion) {
            SIM_LogUtils.LOGI(TAG,"App version changed.");
            return "";
        }

        cfg_SIM.devToken = registrationId;
        return registrationId;

    }



    /*****************************************************************************/
    /* @function      : storeDevToken
     * @description   : Stores the RegID in the app's Shared Prefs
     * @param context : application's context.
     * @param regId   : registration ID
     */
    protected void SIM_storeDevToken(Context context, String regId) {
        final SharedPreferences prefs = SIM_getAppPrefs(context);

        SIM_LogUtils.LOGI(TAG,"Saving DevToken");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_DEV_TOKEN, regId);
        // commit() writes synchronously, so SIM_getDevToken can read the token as soon as this
        // returns.
        editor.commit();
    }

    /*****************************************************************************/
    /* @function       : SIM_cfgPkgVer
     * @description    : Get Package Version Code, as installed
     * @param context : app context.
     * @return        : version code.
     */

    private int SIM_cfgPkgVer(Context context) {
        try {
            // Reads the installed versionCode, unlike SIM_getPkgVer, which returns the stored one.
            // A missing package becomes a RuntimeException.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cfg_SIM.pkgVersion = packageInfo.versionCode;
            return cfg_SIM.pkgVersion;
        } catch (final PackageManager.NameNotFoundException e) {
            /* should never happen */
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /*****************************************************************************/
    /* @function      : storeAppVer
     * @description   : Save Version Code of the Current App Package to shared
     *                  pref.
     * @param context : application's context.
     * */

    private void SIM_storePkgVersion(Context context) {
        final SharedPreferences prefs = SIM_getAppPrefs(context);
        final int appVersion = SIM_cfgPkgVer(context);

        SIM_LogUtils.LOGI(TAG,"Saving PKG version " + appVersion);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_PKG_VERSION, appVersion);
        editor.commit();
    }

    /*****************************************************************************/
    /* @function       : SIM_getPkgVer
     * @description    : Get Package Version stored in Shared Prefs
     * @param context  : app context.
     * @return         : Pkg. version
     */
    private int SIM_getPkgVer(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        // A missing key reads as 0.
        cfg_SIM.pkgVersion = prefs.getInt(PROPERTY_PKG_VERSION, 0);
        return cfg_SIM.pkgVersion;
    }

    /*****************************************************************************/
    /* Check the Google Play Services Library */
    /*****************************************************************************/
    /* @Function     : checkPlayServices
     * @Description  : Check Play Service availability of this client
     * @param cntxt  : context
     * @return       : true if Play Services are available
     */
    private boolean checkPlayServices(Context cntxt) {
        final int playSrvResCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(cntxt);

        // Recoverable errors only log and return false. An unsupported device also finishes cntxt,
        // which must then be an Activity or the cast throws.
        if (playSrvResCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(playSrvResCode)) {
                SIM_LogUtils.LOGI(TAG,"Error Code: " + playSrvResCode);
            } else {
                SIM_LogUtils.LOGI(TAG,"This device is not supported.");
                ((Activity) cntxt).finish();
            }
            return false;
        }
        return true;
    }


    /*****************************************************************************/
    /* @Function      : storeProjId
     * @Description   : Save Project_Id To Application Shared pref. file. This is
     *                  the SENDER ID to communicate with Google Push server.
     * @param context  : application's context.
     */

    private void SIM_storeProjId(Context cntxt, String ProjID) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Project ID " + ProjID);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_PROJ_ID, ProjID);
        editor.commit();
    }

    /*****************************************************************************/
    /* @function      : SIM_getProjId
     * @description   : Reads The Project_ID From Application Shared Pref. This
     *                  contains the GCM SENDER ID.
     * @param cntxt  : application's context.
     * @return        : Returns the 'SENDER ID' or empty string if unable
     *                   to find.
     */
    protected String SIM_getProjId(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        final String prj_id = prefs.getString(PROPERTY_PROJ_ID, "");
        // Only a non-empty value reaches cfg_SIM; an empty stored value leaves the previous
        // in-memory one in place.
        if (prj_id.isEmpty()) {
            SIM_LogUtils.LOGI(TAG,"Project ID is not defined yet!!!!!.");
            return "";
        } else {
            cfg_SIM.projID = prj_id;
        }
        return prj_id;
    }

    /*****************************************************************************/
    /* @function      : storeServerPath
     * @description   : Store the Full Path to communicate with
     *                  server as a valid URL.
     * @param cntxt   : Application context.
     */
    private void SIM_storeServerPath(Context cntxt, String path) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Server Path as " + path);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_SRV_PATH, path);
        editor.commit();
    }

    /*****************************************************************************/
    /*  @Function    : getServerPath
     * @Description  : Retrieves the stored Server Path.
     * @param cntxt  : Application Context
     * @Returns      : Server URL, or empty string
     */
    private String SIM_getServerPath(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final String path = prefs.getString(PROPERTY_SRV_PATH, "");
        if (path.isEmpty()) {

        	SIM_LogUtils.LOGI(TAG,"Server Path is not defined yet!!!!!.");
        	return "";

        } else {
            cfg_SIM.serverPath = path;
        }
        return path;
    }

    /*****************************************************************************/
    /*  @Function    : storeAppKey
     * @Description  : Saves Shipitmessenger Appkey
     * @param cntxt  : Application Context
     */
    private void SIM_storeAppKey(Context cntxt, String SIM_AppKey) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Key 1 as " + SIM_AppKey);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_APP_KEY, SIM_AppKey);
        editor.commit();
    }

    /*****************************************************************************/
    /*  @Function    : getAppkey
     * @Description  : Retrieves Shipitmessenger Appkey, reading Shared Prefs
     *                  if not yet configured.
     * @param cntxt  : Application Context
     * @Returns      : App Key
     */
    private String SIM_getAppkey(Context cntxt) {
        // The in-memory key wins; preferences are read only when it is null or empty.
        if (cfg_SIM.SIM_AppKey == null || cfg_SIM.SIM_AppKey.isEmpty()) {
            final SharedPreferences prefs = SIM_getAppPrefs(cntxt);
            cfg_SIM.SIM_AppKey = prefs.getString(PROPERTY_APP_KEY, "");
        }
        return cfg_SIM.SIM_AppKey;
    }

    /*****************************************************************************/
    /*  @Function    : readableDateFormat
     * @Description  : Formats a Date as yyyy-MM-ddTHH:mm:ssZ.
     * @param date   : This is the input Date Parameter to be converted
     * @Returns      : Its Readable Form
     */
    private String SIM_readableDateFormat(Date date) {
        // The fields use the default time zone, and the "T" and "Z" are literal text.
        // SIM_getTag(String, Date[]) parses this exact layout, so both must change together.
        return new SimpleDateFormat("yyyy-MM-dd").format(date) + "T" + new SimpleDateFormat("HH:mm:ss").format(date) + "Z";
    }

    /*****************************************************************************/
    /* @fuction      : registerInBackground
     * @description  : Kicks Off Registration Process In a Different Thread
     * @param context : application's context.
     */
    private void SIM_regInBackground(Context cntxt) {

        // When offline, no registration happens at all. Later launches do not retry, because init
        // takes the first-launch branch only while device_token is absent.
        if (SIM_isInternet(cntxt)) {

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(cntxt);
                        }
                        // projID must already be loaded from the asset, since it is the sender id
                        // for the token request.
                        final String prj = cfg_SIM.projID;
                        final InstanceID instanceID = InstanceID.getInstance(cntxt);
                        cfg_SIM.devToken =  instanceID.getToken(prj,
                                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                        // Order matters here. The channel ID is derived from the new token before
                        // the server request, since the request sends both. The token is stored
                        // locally last.
                        SIM_LogUtils.LOGI(TAG," Init Device Token Registered = ( " + cfg_SIM.devToken + " )");


                        /* Configure Channel ID from the new token */
                        SIM_cfgChannelID(cntxt, cfg_SIM.devToken);


                        /* Send the Registration Id to the server */
                        SIM_sendRegIdToServer(cntxt);

                        /* for local storage */
                        SIM_storeDevToken(cntxt, cfg_SIM.devToken);


                    } catch (final IOException ex) {
                        // An IOException from getToken skips the channel ID, the server
                        // registration and local storage. The empty token that init stored is
                        // removed, so the next launch registers again.
                        final String msg = "Error :" + ex.getMessage();
                        SIM_LogUtils.LOGE(TAG, msg);
                        SIM_getAppPrefs(cntxt).edit().remove(PROPERTY_DEV_TOKEN).commit();
                    }

                }
            });
            // Runs off the main thread because getToken and the HTTP post both block.
            thread.start();
        }
    }

    /*****************************************************************************/
    /* @Function      : sendRegIdToServer--REST API
     * @Description   : Sends The Device Token To Server, to Register the
     * 						Application With Server
     * @param cntxt   : application's context.
     * @return        : Server response, or null if there is no device token
     */
    protected String SIM_sendRegIdToServer(Context cntxt) {
        // Called from the registration thread and blocks on the network.
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        // serverPath is the registerDevice endpoint set by SIM_loadState with isFirstTime true.
        final HttpPost httpPost = new HttpPost(cfg_SIM.serverPath);

        SIM_LogUtils.LOGI(TAG,"Sending SIM ID as :" + cfg_SIM.SIM_AppKey);
        String result = "";
        InputStream inputStream = null;
        StringEntity se = null;
        if (cfg_SIM.devToken == null) {
            SIM_LogUtils.LOGI(TAG,"Failed to Send RegId");
            return null;
        } else {
            try {
                /* Build JSON Object for device Registration. */


                JSONObject jsonObject = new JSONObject();
                // reqState and buildType come from cfg_SIM as loaded. platformType 0 is sent by
                // every request in this class.
                jsonObject.accumulate("reqState", cfg_SIM.reqState);
                jsonObject.accumulate("prirebexAppKey", cfg_SIM.SIM_AppKey);
                jsonObject.accumulate("devToken", cfg_SIM.devToken);
                jsonObject.accumulate("channelID", cfg_SIM.channelID);
                jsonObject.accumulate("platformType", 0);
                jsonObject.accumulate("debugMode", SIM_Cfg.DEBUG);
                // installDate must already be set, which SIM_cfgTZ or SIM_getInstallDate does.
                jsonObject.accumulate("installDate", SIM_readableDateFormat(cfg_SIM.installDate));
                jsonObject.accumulate("timeZoneID", cfg_SIM.timeZoneID);
                jsonObject.accumulate("buildType", cfg_SIM.buildType);
                final String json = jsonObject.toString();

                SIM_LogUtils.LOGI(TAG,"Sending Object Below #####################");
                SIM_LogUtils.LOGI(TAG,json);
                SIM_LogUtils.LOGI(TAG,"###########################################");

                try {

                    se = new StringEntity(json);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = null;

                try {
                    httpResponse = httpClient.execute(httpPost);
                } catch (final IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (httpResponse != null) {
                        inputStream = httpResponse.getEntity().getContent();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }

                if (inputStream != null) {
                    try {

                        result = SIM_convertInputStreamToString(inputStream);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Returned as the result when the response has no content stream.
                    result = "Did not work!";
                }

            } catch (final JSONException e) {
                SIM_LogUtils.LOGD("InputStream", e.getLocalizedMessage());
            }
            SIM_LogUtils.LOGI(TAG,result);
            return result;

        }
    }

    /* Read the whole stream into a String */

    private String SIM_convertInputStreamToString(InputStream inputStream) throws IOException {
        // Line breaks are dropped: a body "a\nb" becomes "ab". Decoding uses the platform default
        // charset, and the stream is closed here.
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        inputStream.close();
        return result;
    }

    /* @function    : storePkgName
     * @description : Save Package Name of the Current App
     * @param       : context - current context
     * @return      : void */
    private void SIM_storePkgName(Context context) {
        final SharedPreferences prefs = SIM_getAppPrefs(context);
        final String pkgName = context.getPackageName();
        SIM_LogUtils.LOGI(TAG,"Saving Package Name " + pkgName);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_PKG_NAME, pkgName);
        editor.commit();
    }

    /*****************************************************************************/
    /* @function    : getPkgName
     * @Description : Fetch Package Name Stored For The App
     * @param       : cntxt - context
     * @return      : Package name, or empty string
     */
    private String SIM_getPkgName(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final String name = prefs.getString(PROPERTY_PKG_NAME, "");
        if (name.isEmpty()) {
            SIM_LogUtils.LOGI(TAG,"Package Name is Empty !!!!!.");
            return "";
        } else {
            cfg_SIM.pkgName = name;
        }
        return name;

    }

    /*****************************************************************************/
    /* @Function    : storeAppName
     * @Description : Save the Application Name For Future Reference
     * @param       : context - Current App context
     * @param       : name - string representation of app name
     */
    private void SIM_storeAppName(Context context, String name) {
        final SharedPreferences prefs = SIM_getAppPrefs(context);

        SIM_LogUtils.LOGI(TAG,"Saving App Name " + name);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_APP_NAME, name);
        editor.commit();
    }

    /*****************************************************************************/
    /* @Function    : getAppName
     * @Description : Fetch The App Name
     * @param       : cntxt - context
     * @return      : App name, or empty string
     */
    protected String SIM_getAppName(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final String name = prefs.getString(PROPERTY_APP_NAME, "");
        if (name.isEmpty()) {
            SIM_LogUtils.LOGI(TAG,"APP Name is Empty !!!!!.");
            return "";
        } else {
            cfg_SIM.appname = name;
        }
        return name;
    }

    /*****************************************************************************/
    /* @Function    : storelogoPath
     * @Description : Store the drawable resource id of the App Logo
     * @param       : context - Current App context.
     * @param       : id - resource id of the Application Logo
     * @return      : void
    */
    private void SIM_storelogoPath(Context context, int id) {
        final SharedPreferences prefs = SIM_getAppPrefs(context);

        SIM_LogUtils.LOGI(TAG,"Saving Logo Path ");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_LOGO_PATH, id);
        editor.commit();
    }

    /* @function    : getlogoPath
     * @description : Fetch Logo resource id stored for The App
     * @param       : cntxt - context
     * @return      : Logo resource id, or 0 */
    private int SIM_getlogoPath(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);


        final int id = prefs.getInt(PROPERTY_LOGO_PATH, 0);
        if (id == 0) {

            SIM_LogUtils.LOGI(TAG,"Logo Path is Empty !!!!!.");
            return 0;
        }
        return id;
    }

    /* ************************** CFG_COM Class Control Block Functions - Start **************************/

    /* @function    : cfgUserName
     * @description : Pick the User Name from the first Google account
     * @param       : ctx - suggested to have passed app context
     * @return      : User Name, or null */

    private String SIM_cfgUserName(Context ctx) {
        // Only the first Google account is used. Its name is split at "@" and the part before it
        // returned; a name without "@" yields null.
        final Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
        final List<String> possibleEmails = new LinkedList<String>();

        for (final Account account : accounts) {

            possibleEmails.add(account.name);

        }

        /* Only the first account is used */
        if (possibleEmails.isEmpty() || possibleEmails.get(0) == null) {
            return null;
        } else {
            final String[] parts = possibleEmails.get(0).split("@");


            if (parts.length > 1) {

                cfg_SIM.username = parts[0];
            	return cfg_SIM.username;
            } else
                return null;

        }

    }

    /* @function    : SIM_cfgUserMail
     * @description : Pick the first Google account e-mail
     * @param       : ctx - suggested to have passed app context
     * @return      : e-mail, or null */
    private String SIM_cfgUserMail(Context ctx) {
        // Uses the same first Google account as SIM_cfgUserName; the whole name is returned and
        // cached.
        final Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
        final List<String> possibleEmails = new LinkedList<String>();
        String myEmail = null;
        for (final Account account : accounts) {

            possibleEmails.add(account.name);

        }
        /* Only the first account is used */
        if (possibleEmails.isEmpty() || possibleEmails.get(0) == null) {
            return myEmail;
        } else {
            myEmail = possibleEmails.get(0);
            cfg_SIM.email = myEmail;
        }
        return myEmail;
    }

    /*****************************************************************************/
    /* @function     : SIM_storeState
     * @description  : Saves The Configuration States to Shared Prefs.
     * @param        : cntxt - suggested to have passed app context
     * @return       : 0 on success, 1 on invalid input values
     */

    private int SIM_storeState(Context cntxt) {
        // Returns 1 without writing anything when the project ID, server path or app key is empty.
        // device_token then stays absent, so the next launch is again a first one.
        int requstRet = 0;

        /* Early Exit If Something is Invalid */
        if ((cfg_SIM.projID.isEmpty())
                || (cfg_SIM.serverPath.isEmpty()) || (cfg_SIM.SIM_AppKey.isEmpty())) {
            SIM_LogUtils.LOGI(TAG,"Incorrect Input values");
            requstRet = 1;
            return requstRet;
        }

        // The trailing numbers match those in SIM_loadState and pair each store with its getter.
        // Each store commits on its own.
        SIM_storePkgName(cntxt); /* 6 */
        SIM_storePkgVersion(cntxt); /* 7 */
        SIM_storeAppName(cntxt,cfg_SIM.appname); /* 8 */
        SIM_storeProjId(cntxt,cfg_SIM.projID); /* 1 */
        SIM_storeServerPath(cntxt, cfg_SIM.serverPath); /* 2 */
        SIM_storeTZOffset(cntxt, cfg_SIM.tzOffsetmins); /* 4 */
        SIM_storeTZID(cntxt, cfg_SIM.timeZoneID); /* 5 */
        SIM_storelogoPath(cntxt, cfg_SIM.logoPath); /* 9 */
        // Written even when empty; its presence alone ends the first-launch path in
        // SIM_isFirstTime.
        SIM_storeDevToken(cntxt,cfg_SIM.devToken);  /* 10 */
        SIM_storeOSVersion(cntxt,cfg_SIM.OSVersion); /* 11 */
        SIM_storeDbgMode(cntxt,SIM_Cfg.DEBUG); /* 12 */
        SIM_storeDbgLvl(cntxt,cfg_SIM.dbglvl); /* 13 */
        SIM_storeNumTags(cntxt, cfg_SIM.defaultNumTags);  /* 14 */
        SIM_storePushEn(cntxt,cfg_SIM.pushEnable); /* 15 */
        SIM_storeRichPushEn(cntxt,cfg_SIM.richPushEnable);  /* 16 */
        SIM_storeChannelID(cntxt,cfg_SIM.channelID); /* 17 */
        SIM_storeAppKey(cntxt,cfg_SIM.SIM_AppKey); /* 3 */
        SIM_storeAppBuildType(cntxt,cfg_SIM.buildType); /* 18 */

        return requstRet;
    }

    /*****************************************************************************/
    /* @function     : SIM_loadState
     * @description  : Load App Related State Variables. On later launches they
     *                 are read from the Shared Pref Of App; on the first launch
     *                 they are read from the config properties asset.
     * @return       : 0 on success, 1 on failure
     */
    protected int SIM_loadState(Context cntxt, boolean isFirstTime) {
        // With isFirstTime false, this only reads preferences into cfg_SIM and always returns 0.
        // With true, it reads the asset only while the project ID or app key is still null, then
        // derives the rest. It returns 1 when the asset is missing, unreadable, or lacks a project
        // ID or app key.
        int requstRet = 0;
        if (!isFirstTime) {
            if (baseCntxt == null) {
                baseCntxt = cntxt;
            }
            SIM_getAppName(cntxt); /* 8 */
            SIM_getPkgName(cntxt); /* 6 */
            SIM_getPkgVer(cntxt); /* 7 */
            // Also reads the stored package version, so its result matches SIM_getPkgVer below.
            SIM_getDevToken(cntxt);  /* 10 */
            SIM_getAppkey(cntxt); /* 3 */
            SIM_getOSVersion(cntxt); /* 11 */
            SIM_getProjId(cntxt); /* 1 */
            SIM_getTZOffset(cntxt); /* 4 */
            SIM_getTZID(cntxt); /* 5 */
            SIM_getInstallDate(cntxt); /* 9 */
            SIM_getServerPath(cntxt); /* 2 */
            SIM_getDbgMode(cntxt); /* 12 */
            SIM_getDbgLvl(cntxt); /* 13 */
            SIM_getNumTags(cntxt); /* 14 */
            SIM_getPushEn(cntxt); /* 15 */
            SIM_getRichPushEn(cntxt); /* 16 */
            SIM_getChannelID(cntxt); /* 17 */
            SIM_getAppBuildType(cntxt); /* 18 */
        } else {

            // An already loaded project ID and app key skip the asset entirely.
            if (cfg_SIM.projID == null || cfg_SIM.SIM_AppKey == null) {

                final Properties props = new Properties();
                final InputStream inputStream;

                final Resources resources = cntxt.getResources();
                final AssetManager assets = resources.getAssets();

                try {
                    // The asset name is fixed; the file must ship in the app's assets folder.
                    inputStream = assets.open("android.config.properties");

                } catch (final IOException e1) {

                    e1.printStackTrace();
                    requstRet = 1;
                    return requstRet;

                }
                try (inputStream) {
                    props.load(inputStream);
                } catch (final IOException e) {

                    e.printStackTrace();
                    requstRet = 1;
                    return requstRet;

                }

                cfg_SIM.projID = props.getProperty(PROPERTY_PROJ_ID);
                cfg_SIM.serverPath = props.getProperty(PROPERTY_SRV_PATH);
                cfg_SIM.SIM_AppKey = props.getProperty(PROPERTY_APP_KEY);
                // The key is the literal "PROD", the same constant that serves as the default
                // value.
                cfg_SIM.buildType = props.getProperty(PROPERTY_APP_BUILD_MODE);
                // getIdentifier returns 0 for an unknown drawable name, which the check below
                // replaces with a platform icon.
                cfg_SIM.logoPath = cntxt.getResources().getIdentifier(props.getProperty(PROPERTY_LOGO_PATH),
                        "drawable", cntxt.getPackageName());

                System.out.println(props.getProperty("SIM_projID"));
                System.out.println(props.getProperty("SIM_serverPath"));
                System.out.println(props.getProperty("SIM_ID"));

                /* Project ID and App Key are mandatory */
                if (cfg_SIM.projID == null || cfg_SIM.projID.isEmpty()
                        || cfg_SIM.SIM_AppKey == null || cfg_SIM.SIM_AppKey.isEmpty()) {
                    requstRet = 1;
                    return requstRet;
                }

            }
            // Always replaces serverPath, including the value just read from the asset.
            cfg_SIM.serverPath = SIM_Constants.SERVER_PATH + "registerDevice";

            if (cfg_SIM.logoPath == 0) {
                /* use android default compass image */
            	cfg_SIM.logoPath = android.R.drawable.ic_menu_compass;
            }

            // Runs after the asset values are in place, because the build type read above decides
            // DEBUG.
            SIM_cfgState(cntxt);

        }
        return requstRet;
    }

    /*****************************************************************************/
    /* @function     : SIM_cfgState
     * @description  : Configures Object With updated State Variables for The
     * 				 Application like TimeZone, OS Version, Package Version
     * @return       : void
     */

    private void SIM_cfgState(Context cntxt) {

    	SIM_LogUtils.LOGI(TAG,"Inside "+"SIM_cfgState");

        // Sets SIM_Cfg.DEBUG from the build type and stores the type.
        SIM_cfgBuildType(cntxt);
        // Also stores the install date, once.
        SIM_cfgTZ(cntxt);
        SIM_cfgPkgVer(cntxt);
        SIM_cfgOSVersion(cntxt);

        // The channel ID is only derived here when a token is already stored; otherwise the
        // registration thread derives it.
        if (!SIM_getDevToken(cntxt).equals(""))
            SIM_cfgChannelID(cntxt, SIM_getDevToken(cntxt));

        cfg_SIM.SDKVersion = SIM_getSDKVer(cntxt);

    }

    /*****************************************************************************/
    /* @function     : SIM_cfgCityName
     * @description  : Pick The City Name from the last known GPS location
     * @return       : City name, or a default value
     */

    private String SIM_cfgCityName(Context cntxt) {
        LocationManager lm = null;
        Location location = null;
        double longitude = 0;
        double latitude = 0;

        // Returned unchanged when permission is missing, no location is known or geocoding fails.
        String cityName = "My_City";

        /* From Android 6.0 the location permission must be granted at runtime */

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            // On Android 6.0 and later, cntxt must be an Activity for this cast.
            if (ActivityCompat.checkSelfPermission((Activity)cntxt,
                    android.Manifest.permission.ACCESS_FINE_LOCATION )
                    != PackageManager.PERMISSION_GRANTED) {
                    // exit as this needs user permission active
                return cityName;
            }
        }

        lm = (LocationManager) cntxt.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's cached fix is used; no new fix is requested.
        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (lm == null) {

            SIM_LogUtils.LOGI(TAG,"NO valid Location Manager");
        } else if (location == null) {

            SIM_LogUtils.LOGI(TAG,"NO valid Location");
        } else {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            final Geocoder geocoder = new Geocoder(cntxt, Locale.getDefault());
            try {
                // Up to 10 addresses are checked; the last one with a non-empty locality wins.
                final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 10);

                for (final Address adrs : addresses) {
                    if (adrs != null) {
                        final String city = adrs.getLocality();
                        if (city != null && !city.equals("")) {
                            cityName = city;
                            System.out.println("city ::  " + cityName);
                        }
                    }
                }

            } catch (final IOException e) {
                e.printStackTrace();
            }

            SIM_LogUtils.LOGI(TAG,"City Name is " +cityName);
        }
        return cityName;
    }

    private String SIM_getCityName(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        // This default differs from the "My_City" fallback of SIM_cfgCityName.
        cfg_SIM.cityName = prefs.getString(PROPERTY_CITY_NAME, "YOUR CITY");
        return cfg_SIM.cityName;
    }

    private void SIM_storeCityName(Context cntxt, String cityName) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving City Name " + cityName);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_CITY_NAME, cityName);
        editor.commit();
    }
    /*****************************************************************************/
    /* @function     : SIM_cfgTZ
     * @description  : Configure The TimeZone, and save the Install date if not
     *                 yet stored
     * @param cntxt  : Application's cntxt
     * @return       : UTC Offset in minutes
     */
    private int SIM_cfgTZ(Context cntxt) {
        int offsetUTCmins = 0;
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        final Calendar cal = Calendar.getInstance();
        final TimeZone tz = cal.getTimeZone();
        Date now = new Date();
        // The offset includes daylight saving at the current instant. UTC+5:30 gives 19,800,000
        // ms, then 19,800 s, then 330 minutes; west of UTC the result is negative.
        int offsetUTCsecs = tz.getOffset(now.getTime()) / 1000;
        offsetUTCmins = offsetUTCsecs / 60;

        System.out.println("TimeZone   " + tz.getDisplayName(false, TimeZone.LONG) + " Timezone id :: " + tz.getID());

        SIM_LogUtils.LOGI(TAG,"UTC Offset in Mins = " + offsetUTCmins);

        cfg_SIM.tzOffsetmins = offsetUTCmins;
        cfg_SIM.timeZoneID = tz.getID();
        cfg_SIM.timeGMT = tz.getDisplayName(true, TimeZone.LONG);

        // The install date is written once and never updated, so it keeps the first configured
        // time.
        if (!prefs.contains(PROPERTY_INSTALL_DATE)) {
        	cfg_SIM.installDate = now;
        	SIM_LogUtils.LOGI(TAG,"Saving Install date " + now);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PROPERTY_INSTALL_DATE, cfg_SIM.installDate.getTime());
            editor.commit();

        }
        return offsetUTCmins;
    }

    /* @function    : storeTZOffset
     * @description : Time Zone Offset Is Saved & may be referred at any point
     *                  of time
     * @param       : cntxt as Context
     * @return      : None, Only Value configures to storage, prefernces.
     */
    private void SIM_storeTZOffset(Context cntxt, int offset) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Time Zone Offset " + offset);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_TZ_OFFSET, offset);
        editor.commit();
    }

    /* @function    : storeTZID
     * @description : Time Zone ID Is Saved & may be referred at any point
     *                  of time
     * @param       : cntxt as Context
     * @return      : None, Only Value configures to storage, prefernces.
     */
    private void SIM_storeTZID(Context cntxt, String tzID) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Time Zone Offset " + tzID);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_TZ_ID, tzID);
        editor.commit();
    }
	/* End Block */

		/* @function    : getTZOffset
		 * @description : Fetch Time Zone Offset saved in Shared Pref. Of Application
		 * @param       : cntxt as Context
		 * @return      : The Time Zone Offset in minutes
		 */
	private int SIM_getTZOffset(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        cfg_SIM.tzOffsetmins = prefs.getInt(PROPERTY_TZ_OFFSET, 0);
        return  cfg_SIM.tzOffsetmins;

    }

    private String SIM_getTZID(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        // This is the default when nothing is stored.
        cfg_SIM.timeZoneID = prefs.getString(PROPERTY_TZ_ID,  "Asia/Seoul");
        return cfg_SIM.timeZoneID;
    }

	/* End Block */

    /*****************************************************************************/
    /* @function     : SIM_getInstallDate
     * @description  : Fetch The Installation Date For App
     */

    private Date SIM_getInstallDate(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        // A missing key gives 0, i.e. the epoch.
        Long time_ms = prefs.getLong(PROPERTY_INSTALL_DATE, 0);
        Date iDate = new Date(time_ms);
        cfg_SIM.installDate = iDate;

        return  cfg_SIM.installDate;
    }

    /*****************************************************************************/
    /* @function     : SIM_cfgOSVersion
     * @description  : Fetch The OS Version Of Device
     */
    private void SIM_cfgOSVersion(Context cntxt) {
    	cfg_SIM.OSVersion = Build.VERSION.RELEASE;
    	SIM_LogUtils.LOGI(TAG,"OS Version "+  cfg_SIM.OSVersion);
    }
	/* End Block */

    /*****************************************************************************/
    /* @function     : SIM_storeOSVersion
     * @param       : cntxt as Context, and OSVersion as String
     * @description : Store The OS Version Of Device in SharedPreference
     */

    private void SIM_storeOSVersion(Context cntxt, String OSVersion) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving OS Version " + OSVersion);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_OS_VERSION, OSVersion);
        editor.commit();
    }
/*****************************************************************************/
    /* @function     : SIM_getOSVersion
     * @param       : cntxt as Context
     * @description : Fetch The OS Version Of Device
     */

    private String SIM_getOSVersion(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        cfg_SIM.OSVersion = prefs.getString(PROPERTY_OS_VERSION, "");
        return cfg_SIM.OSVersion;
    }

/*****************************************************************************/
    /* @function     : storeDbgMode
     * @param       : cntxt as Context
     * @description : Store The Debug Mode
     */

    private void SIM_storeDbgMode(Context cntxt, Boolean isDebug) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Build Type " + isDebug);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_IS_DEBUG, isDebug);
        editor.commit();
    }

    /*****************************************************************************/
    /* @function     : getDbgMode
     * @param       : cntxt as Context
     * @description : Fetch The Debug Mode
     */

    private Boolean SIM_getDbgMode(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        // Sets the global SIM_Cfg.DEBUG flag, not just a field of cfg_SIM.
        SIM_Cfg.DEBUG = prefs.getBoolean(PROPERTY_IS_DEBUG, false);
        return SIM_Cfg.DEBUG;
    }

    /*****************************************************************************/
    /* @function     : SIM_storeAppBuildType
     * @param       : cntxt as Context and buildType as usual
     * @description : Stores The app Build Type
     */

    private void SIM_storeAppBuildType(Context cntxt, String buildType) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving App Build Type " + buildType);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_APP_BUILD_MODE, buildType);
        editor.commit();
    }

    /*****************************************************************************/
    /* @function     : SIM_getAppBuildType
     * @param       : cntxt as Context
     * @description : Fetch The App Build Type
     */

    private String SIM_getAppBuildType(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        // Defaults to "PROD" when nothing is stored.
        cfg_SIM.buildType = prefs.getString(PROPERTY_APP_BUILD_MODE, "PROD");
        return cfg_SIM.buildType;
    }

    /*****************************************************************************/
    /* @function     : SIM_cfgBuildType
     * @param       : cntxt as Context
     * @description : Any build type other than PROD enables DEBUG; a missing
     *                build type defaults to PROD. The result is stored.
     */


    private String SIM_cfgBuildType(Context cntxt) {

        if (cfg_SIM.buildType == null || cfg_SIM.buildType.isEmpty() || (cfg_SIM.buildType.equals(PROPERTY_APP_BUILD_MODE))) {

            cfg_SIM.buildType = PROPERTY_APP_BUILD_MODE;
            SIM_Cfg.DEBUG = false;
        } else
            SIM_Cfg.DEBUG = true;

        SIM_storeAppBuildType(cntxt, cfg_SIM.buildType);

        return cfg_SIM.buildType;
    }
	/* End Block */

    /*****************************************************************************/
    /* @function     : storeDbgLvl
     * @param       : cntxt as Context
     * @description : Store The Application Debug Level
     */
    private void SIM_storeDbgLvl(Context cntxt, int dbglvl) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Debug Level " + dbglvl);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_DEBUG_LEVEL, dbglvl);
        editor.commit();
    }
/*****************************************************************************/
    /* @function     : getDbgLvl
     * @param       : cntxt as Context
     * @description : Fetch The Application Debug Level
     */
    private int SIM_getDbgLvl(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        cfg_SIM.dbglvl = prefs.getInt(PROPERTY_DEBUG_LEVEL, 0);
        return cfg_SIM.dbglvl;
    }
/*****************************************************************************/
    /* @function     : storeNumTags
     * @param       : cntxt as Context and Number of SUpported TAGS
     * @description : Store Number of TAGS
     */

    private void SIM_storeNumTags(Context cntxt, int numTags) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving Number of Tags " + numTags);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_NUM_TAGS, numTags);
        editor.commit();
    }
/*****************************************************************************/
    /* @function     : getNumTags
     * @param       : cntxt as Context
     * @description : Get Number of TAGS
     */
    private int SIM_getNumTags(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        cfg_SIM.defaultNumTags = prefs.getInt(PROPERTY_NUM_TAGS, 0);
        return cfg_SIM.defaultNumTags;
    }

    /*****************************************************************************/
    /* @function     : SIM_storePushEn
     * @param       : cntxt as Context
     * @description : Store Push Enable State
     */

    private void SIM_storePushEn(Context cntxt, boolean pushEn) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

    	SIM_LogUtils.LOGI(TAG,"Push Enable is " + pushEn);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_PUSH_EN, pushEn);
        editor.commit();
    }
/*****************************************************************************/
    /* @function     : SIM_setPush
     * @param       : cntxt as Context, Boolean to Enable Or disble push for app
     * @description : Set Push Enable State
     */
    public void SIM_setPush(Context cntxt, boolean pushEn) {

    	SIM_storePushEn(cntxt,pushEn);
    }
/*****************************************************************************/
    /* @function     : getPushEn
     * @param       : cntxt as Context
     * @description : Fetch Push Enable State
     */
    private boolean SIM_getPushEn(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        cfg_SIM.pushEnable = prefs.getBoolean(PROPERTY_PUSH_EN, false);
        return cfg_SIM.pushEnable;
    }
/*****************************************************************************/
    /* @function     : storeRichPushEn
     * @param       : cntxt as Context
     * @description : Store Rich Push Enable State
     */

    private void SIM_storeRichPushEn(Context cntxt, boolean richPushEn) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Rich Push Enable is " + richPushEn);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_RICH_PUSH_EN, richPushEn);
        editor.commit();
    }
/*****************************************************************************/
    /* @function     : setRichPush
     * @param       : cntxt as Context,
     * @description : Store Rich Push Enable State
     */
    public void SIM_setRichPush(Context cntxt, boolean pushEn) {

    	SIM_storeRichPushEn(cntxt,pushEn);
    }

/*****************************************************************************/
    /* @function     : getRichPushEn
     * @param       : cntxt as Context
     * @description : Fetch Rich Push Enable State
     */
    private boolean SIM_getRichPushEn(Context cntxt) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        cfg_SIM.richPushEnable = prefs.getBoolean(PROPERTY_RICH_PUSH_EN, false);
        return cfg_SIM.richPushEnable;
    }
/*****************************************************************************/
    /* @function     : getSDKVer
     * @description : Returns the SDK Version
     */

    private String SIM_getSDKVer(Context cntxt) {
        return  "1.0.1";
    }
/*****************************************************************************/
    /* @function     : SIM_cfgChannelID
     * @param       : cntxt, pushToken
     * @description : Determine the Channel ID, using Unique Characteristic
     *                  of the device
     */

   private String SIM_cfgChannelID(Context cntxt, String pushToken) {
       String channelID = "";
       TelephonyManager mTelephony = null;

       // From Android 6.0 the device id branch is never taken, so the ID always comes from the
       // push token.
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
           /* Device id is only read below Android M */
           mTelephony = (TelephonyManager) cntxt.getSystemService(Context.TELEPHONY_SERVICE);
       }

       if (mTelephony != null && mTelephony.getDeviceId() != null){
            channelID = mTelephony.getDeviceId();
        }
        else {
           // Without a device id, an empty token yields "" and nothing is stored.
           if(pushToken.equals("")){
               SIM_LogUtils.LOGE(TAG,"pushToken in empty");
               return "";
           }

           /* No device id available: map the last 32 characters of the push token,
              in reverse order, to hex digits */


           String hexDigits = "0123456789abcdef";
           for(int i=0;i<32;i++){
               // Needs a token of at least 32 characters, or the index goes negative and
               // codePointAt throws. Each code point mod 16 picks a hex digit: a last character
               // 'A' (65) gives 65 % 16 = 1, so the ID starts with '1'. The result is always 32
               // characters.
               channelID = channelID.concat(String.valueOf(hexDigits.charAt(Character.codePointAt(pushToken,pushToken.length()-i-1) % hexDigits.length())));
           }

        }

        SIM_LogUtils.LOGI(TAG,"Channel ID is "+channelID);
        // Stored and cached on every call, so the stored ID follows the latest token.
        SIM_storeChannelID(cntxt, channelID);
        cfg_SIM.channelID = channelID;

        return channelID;
    }

    private void SIM_storeChannelID(Context cntxt, String channelID) {
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        SIM_LogUtils.LOGI(TAG,"Saving channelID " + channelID);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_CHANNEL_ID, channelID);
        editor.commit();
    }

    private String SIM_getChannelID(Context cntxt) {
        // The in-memory ID wins; preferences are read only when it is null or empty.
        if (cfg_SIM.channelID == null || cfg_SIM.channelID.isEmpty()) {
            SharedPreferences prefs = SIM_getAppPrefs(cntxt);
            cfg_SIM.channelID = prefs.getString(PROPERTY_CHANNEL_ID, "");
        }
        return cfg_SIM.channelID;
    }

/* ************************** CFG_COM Class Control Block Functions - End **************************/
    /*****************************************************************************/
    /* Updates run on every launch after the first one: notification state and stats */

    private void SIM_PostInitUpdates(Context cntxt) {
        SIM_LogUtils.LOGI(TAG,"Inside POST-INIT UPDATES");

        // A null intent means the launching Activity's own intent is used.
        SIM_UpdateNotifState(cntxt, null);
        SIM_ShowNotifStats(cntxt);

    }

    private boolean SIM_onDemandShowNotif(Context ctx){
        return false;
    }
    private void SIM_ShowInAppNotif(Context ctx) {

        // SIM_onDemandShowNotif always returns false, so a pending in-app bundle is always fetched
        // and sent.
        if(!SIM_onDemandShowNotif(ctx)){
            Bundle bun = SIM_Helper.getInAppNotifBundle(ctx);
            if(bun!=null) {
                SIM_LogUtils.LOGI(TAG,"Bundle Retrieved is "+bun.toString());
                SIM_Helper.sendInAppMsg(ctx,bun);

            }
        }
    }


    /*****************************************************************************/
    // Utilities used for counter-updates

    private void SIM_ClearBadgeCnt(Context cntxt) {
        int cnt = 0;
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        // The stored count is reset only if present; the launcher badge is cleared either way.
        if (prefs.contains(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT)) {

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT, 0);
            editor.commit();

        }
        SIM_LogUtils.LOGI(TAG,"Cleared Badge Cnt : " + cnt);
        SIM_BadgeUtils.clearBadge(cntxt);
    }

    protected int SIM_IncreseBadgeCnt(Context cntxt) {
        // Starts at 1 when no count is stored; otherwise adds one, e.g. 3 becomes 4.
        int cnt = 1;
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        if (prefs.contains(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT)) {
            final int currentVal = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT, 0);
            cnt = currentVal + 1;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT, cnt);
        editor.commit();
        SIM_LogUtils.LOGI(TAG,"Increased Badge Cnt : " + cnt);
        SIM_BadgeUtils.setBadge(cntxt, cnt);
        return cnt;
    }

    protected int SIM_DecreaseBadgeCnt(Context cntxt) {
        int cnt = 0;
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        if (prefs.contains(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT)) {
            cnt = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT, 0);
            // Floors at 0: 1 becomes 0, and 0 stays 0. A count is written even when none was
            // stored.
            if (cnt != 0) {
                cnt = cnt - 1;
            }
        }
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_BADGE_CNT, cnt);
        editor.commit();
        SIM_LogUtils.LOGI(TAG,"Decreased Badge Cnt : " + cnt);
        SIM_BadgeUtils.setBadge(cntxt, cnt);
        return cnt;
    }

    private int SIM_UpdateAppOpenCnt(Context cntxt, int num) {
            /* Application counts its App Open Instances Here; num 0 resets */

        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        int instance = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_APP_CNT, 0);
        final SharedPreferences.Editor editor = prefs.edit();

        // num 0 resets; any other value is added, e.g. 4 plus 1 gives 5.
        if (num == 0) {
            instance = 0;
        } else {
            instance = instance + num;
        }
        SIM_LogUtils.LOGI(TAG,"APP INSTANCE NUMBER #" + instance);
        editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_APP_CNT, instance);
        editor.commit();

        return instance;
    }

    private int SIM_GetAppOpenCnt(Context cntxt) {

        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final int instance = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_APP_CNT, 0);
        return instance;
    }

/*********************************************************************************/

    private long SIM_GetInAppTime(Context cntxt) {
        long val = 0;
        val = SIM_Helper.getTotalAppTime(cntxt);
        return val;
    }

    private int SIM_GetMaxUsg(Context cntxt) {
        // Usage figures come from the helper's own preference file, not the app prefs.
        final SharedPreferences timePrefs = cntxt.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs, Context.MODE_PRIVATE);
        int val = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.maxUsg, 0);
        return val;
    }

    private int SIM_GetMaxUsgHr(Context cntxt) {
        final SharedPreferences timePrefs = cntxt.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs, Context.MODE_PRIVATE);
        int val = timePrefs.getInt(SIM_Constants.AppTimeShrdPrefs.maxUsgHr, 0);
        return val;
    }

    private String SIM_GetMaxUsgTrail(Context cntxt) {
        final SharedPreferences timePrefs = cntxt.getSharedPreferences(SIM_Constants.AppTimeShrdPrefs.AppTimePrefs, Context.MODE_PRIVATE);
        // Defaults to "@" when no trail is stored.
        String trl = timePrefs.getString(SIM_Constants.AppTimeShrdPrefs.maxUsgTrail, "@");
        return trl;
    }

    /*********************************************************************************/
    private int SIM_UpdateOpenMsgCnt(Context cntxt, int num, String inst) {

        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        int instance = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_CNT, 0);
        String list = prefs.getString(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_LST, "");
        final SharedPreferences.Editor editor = prefs.edit();
        if (num == 0) {
            instance = 0;
        } else {
            instance = instance + num;
        }
        SIM_LogUtils.LOGI(TAG,"OPEN MESSAGE COUNT: #" + instance);

        editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_CNT, instance);

        if (!inst.isEmpty()) {
            // IDs are appended with a trailing comma, e.g. "12," then "12,15,". Duplicates are
            // kept, and the list grows until SIM_ResetStats clears it. An empty id changes only
            // the count.
            list = list.concat(inst + ",");
            editor.putString(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_LST, list);

            SIM_LogUtils.LOGI(TAG,"OPEN MESSAGE LIST: #" + list);

        }
        editor.commit();

        return instance;
    }

    private int SIM_GetOpenMsgCnt(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final int instance = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_CNT, 0);
        return instance;
    }

    private String SIM_GetOpenMsgList(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final String list = prefs.getString(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_LST, "");
        SIM_LogUtils.LOGI("SIM_GetOpenMsgList : ", list);
        return list;
    }

    /*********************************************************************************/
    protected int SIM_UpdateAllMsgCnt(Context cntxt, int num, String inst) {

        // Reloads stored state first so cfg_SIM holds stored values before the stats check below.
        SIM_loadState(cntxt, false);
        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        int instance = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_CNT, 0);
        String list = prefs.getString(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_LST, "");
        final SharedPreferences.Editor editor = prefs.edit();
        if (num == 0) {
            instance = 0;
        } else {
            instance = instance + num;
        }
        SIM_LogUtils.LOGI(TAG,"ALL MESSAGE COUNT: #" + instance);

        editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_CNT, instance);

        if (!inst.isEmpty()) {
            list = list.concat(inst + ",");
            editor.putString(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_LST, list);

            SIM_LogUtils.LOGI(TAG,"ALL MESSAGE LIST: #" + list);

        }
        editor.commit();
        // Each received message can trigger the daily upload.
        SIM_UpdateServerStats(cntxt);
        return instance;
    }

    private int SIM_GetAllMsgCnt(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final int instance = prefs.getInt(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_CNT, 0);
        return instance;
    }

    private String SIM_GetAllMsgList(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final String instance = prefs.getString(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_LST, "");
        return instance;
    }

    /*****************************************************************************/
    /* @Function     : SIM_UpdateNotifState
     * @Description  : Update Values for Notifications, & App Instances, from the
     *                 launching intent (the Activity's intent if null)
     * @param cntxt  : context
     * @return       : void
     */

    protected void SIM_UpdateNotifState(Context cntxt, Intent intent) {

        SIM_loadState(cntxt, false);

        Intent app_in;
        if(intent == null){
            // cntxt must be an Activity when intent is null.
            app_in = ((Activity)cntxt).getIntent();
        }
        else{
            app_in = intent;
        }
        final Bundle bundle = app_in.getExtras();
        // No extras means a plain launch: every notification is cancelled and the badge cleared.
        if (bundle == null) {
            /* APP Called Even When there is no new Notification */
            SIM_LogUtils.LOGI(TAG,"App called from FRESH!!!!!");
            NotificationManager mNotificationManager = (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            SIM_ClearBadgeCnt(cntxt);
            SIM_ShowInAppNotif(cntxt);
        } else {
            String msgID = "";
            if(bundle.containsKey("msgID")){
                // msgID must be a string extra holding a decimal int, since it is also the
                // notification id to cancel. Anything else makes parseInt throw.
                msgID = bundle.getString("msgID").toString();
                NotificationManager mNotificationManager = (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(Integer.parseInt(msgID));
            }

            /* APP Called when there was a new Notification Receieved */
            SIM_LogUtils.LOGI(TAG,"App called from NOTIFICATION!!!!!");
            SIM_LogUtils.LOGI(TAG,"OPENED MSG ID :"+msgID);
            if(bundle.containsKey("Action")){
                final Integer Action = bundle.getInt("Action");
                SIM_LogUtils.LOGI(TAG,"Action "+Action);
                // Action 0 returns early: no open count, no pending in-app clear and no stats
                // upload check.
                if(Action == 0){
                    /* Notification dismissed: only the badge changes */
                    SIM_DecreaseBadgeCnt(cntxt);
                    return;
                }


            }
            // Only a notification open counts the message and records its ID.
            SIM_UpdateOpenMsgCnt(cntxt, 1, msgID);
            SIM_DecreaseBadgeCnt(cntxt);
            SIM_Helper.SIM_clearPendingInApp(cntxt);


        }
        // Reached by plain launches and notification opens, but not by Action 0.
        SIM_UpdateServerStats(cntxt);
    }
    /*****************************************************************************/

    protected void SIM_ShowNotifStats(Context cntxt) {
        SIM_LogUtils.LOGI("##","####################################################");
        SIM_LogUtils.LOGI(TAG,"Total APP Open Instances are => " + SIM_GetAppOpenCnt(cntxt));
        SIM_LogUtils.LOGI(TAG,"Counts when APP Open by Notification => " + SIM_GetOpenMsgCnt(cntxt));
        SIM_LogUtils.LOGI(TAG,"Total NUmber of Messages Received => " + SIM_GetAllMsgCnt(cntxt));
        SIM_LogUtils.LOGI("##","####################################################");
    }
    /*****************************************************************************/
    /* Stores the time of the last server stats update; stats are sent
     * to the server at most once a day.
     */

    private void SIM_UpdtLastSrvChkTime(Context cntxt) {
        final Long presentTime = System.currentTimeMillis();

        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        SIM_LogUtils.LOGI(TAG,"Updating Server stats TimeStamp " + presentTime);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SIM_Constants.DfltStatsShrdPrefs.STATS_SERVER_UPDATE_TIME, presentTime);
        editor.commit();

    }

    private Long SIM_GetLastSrvChkTime(Context cntxt) {
        final SharedPreferences prefs = SIM_getAppPrefs(cntxt);

        final Long cnt = prefs.getLong(SIM_Constants.DfltStatsShrdPrefs.STATS_SERVER_UPDATE_TIME, 0);
        return cnt;
    }

    /**
     * Sends stats and refreshes geofence data once at least 24 hours have passed since the last
     * stamp. The stamp moves only when SIM_SendStats resets the counters.
     */
    private void SIM_UpdateServerStats(Context cntxt) {
        SIM_loadState(cntxt, false);
        final Long presentTime = System.currentTimeMillis();
        final Long lastTime = SIM_GetLastSrvChkTime(cntxt);
        // Counts whole hours, truncated. 23 h 59 min gives 23 and sends nothing, while 24 h gives
        // 24. An unset stamp reads as 0, which always exceeds 23.
        final Long timeDiff = (presentTime - lastTime) / (3600000);

        SIM_LogUtils.LOGI(TAG,"Time Difference is : " + timeDiff);

        if (SIM_isInternet(cntxt)) {
            // The geofence refresh and stats upload run as two independent tasks; an exception in
            // one does not stop the other.
            if (timeDiff > 23) {
                /* Send stats and refresh saved geofence data at most once a day */

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String msg = "";


                        try {
                            // artist needs a context before the refresh.
                            artist.setCtx(cntxt);
                            msg = artist.updateSavedGeoFenceNotifData(cntxt);

                        } catch (final Exception ex) {
                            msg = "Error :" + ex.getMessage();
                            ex.printStackTrace();
                        }

                        return msg;
                    }
                }.execute(null, null, null);


                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String msg = "";


                        try {
                            msg = SIM_SendStats(cntxt);


                        } catch (final Exception ex) {
                            msg = "Error :" + ex.getMessage();
                            ex.printStackTrace();
                        }

                        return msg;
                    }

                    @Override
                    protected void onPostExecute(String msg) {
                        SIM_LogUtils.LOGI(TAG,"Sent Notification Stats..");
                    }
                }.execute(null, null, null);

            }

        }

    }

    /* Minutes elapsed since the last server stats update */
    private int SIM_LastTimeState(Context cntxt) {
        final Long presentTime = System.currentTimeMillis();
        final Long lastTime = SIM_GetLastSrvChkTime(cntxt);
        // Whole minutes since the last stats stamp. An unset stamp reads as 0, giving minutes
        // since the epoch.
        final Long timeDiff = (presentTime - lastTime) / (60000);

        return timeDiff.intValue();

    }

    /*****************************************************************************/

    private enum SIM_TagDataType {
        /**
         * The type code, not the label, is sent to the server: Date "1", Int "2", String "3", List
         * "4", Boolean "5".
         */
        SIM_TagDataType_Date("Date"),
        SIM_TagDataType_Int("Int"),
        SIM_TagDataType_String("String"),
        SIM_TagDataType_List("List"),
        SIM_TagDataType_Boolean("Boolean");

        private String value;
        SIM_TagDataType(String value) {
            if (value.equals("Date")) {
                this.value = "1";
            } else if (value.equals("Int")) {
                this.value = "2";
            } else if (value.equals("String")) {
                this.value = "3";
            } else if (value.equals("List")) {
                this.value = "4";
            } else if (value.equals("Boolean")) {
                this.value = "5";
            } else {
                this.value = "0";
            }

        }

        private String getValue() {
            return value;
        }
    }

    /**
     * Removes the tag locally only; the server is not told. Always returns 1.
     */
    public int SIM_deleteTag(String tagName) {
    	final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
    		if(prefs.contains(tagName)){
    			final SharedPreferences.Editor editor = prefs.edit();
    			editor.remove(tagName);
    			editor.commit();
    		}
    	}
    	return 1;
    }

    /*****************************************************************************
     * @Function    : setTag
     * @Description : Sets Value of a Tag. The Tag is 1st Saved on Local Storage
     *                 than Updated on Server if the value changed.
     * @param tagName - Name of the Tag
     * @param tagVal  - Value of the Tag
    /*****************************************************************************/

    public int SIM_setTag(String tagName, String tagVal) {
        // Returns 0 both when the value is unchanged and when it was saved and sent. An unchanged
        // value is not sent again.
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if(prefs.contains(tagName)) {
                final String val = prefs.getString(tagName, "");
                if (val.equals(tagVal)) {
                    return 0;
                }
            }
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(tagName, tagVal);
            editor.commit();
            SIM_LogUtils.LOGI(TAG, "Saved Tag Value of Type:" + eTagType);

            eTagType = SIM_TagDataType.SIM_TagDataType_String;
            final String[] arr = {tagName, eTagType.getValue(),tagVal};
            // The value is already saved at this point. If offline, SIM_UpdtSrvrTag drops the
            // update, and a later call with the same value stops at the equality check above, so
            // that value is not sent.
            SIM_UpdtSrvrTag(baseCntxt, arr);
            return 0;
        }
        return 1;
    }

    /**
     * retval needs at least one slot. Returns 1 and fills retval[0] when the tag exists, and 0
     * when it does not.
     */
    public int SIM_getTag(String tagName, String[] retval) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if (prefs.contains(tagName)) {
                final String val = prefs.getString(tagName, "");
                retval[0] = val;
            } else {
                return 0;
            }
        }
        return 1;
    }

    public int SIM_setTag(String tagName, Integer tagVal) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if(prefs.contains(tagName)) {
                final int val = prefs.getInt(tagName, SIM_intTagDefault);
                if (val == tagVal) {
                	return 0;
                }
            }
           	final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(tagName, tagVal);
            editor.commit();
            SIM_LogUtils.LOGI(TAG, "Saved Tag Value of Type:" + eTagType);

            eTagType = SIM_TagDataType.SIM_TagDataType_Int;
            // Sent as text, e.g. 30 becomes "30" with type "2".
            final String[] arr = {tagName, eTagType.getValue(), Integer.toString(tagVal)};
            SIM_UpdtSrvrTag(baseCntxt, arr);
            return 0;
        }
        return 1;
    }

    public int SIM_getTag(String tagName, Integer[] retval) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if(prefs != null) {
                if (prefs.contains(tagName)) {
                    final int val = prefs.getInt(tagName, 0);
                    retval[0] = val;
                } else {
                    return 0;
                }
            }
        }
        return 1;
    }

    public int SIM_setTag(String tagName, Boolean tagVal) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if(prefs != null) {
                // Writes when the tag is absent or differs. Returns 0 in every path where prefs
                // exist.
                if (!prefs.contains(tagName) || prefs.getBoolean(tagName, false) != tagVal) {
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(tagName, tagVal);
                    editor.commit();
                    SIM_LogUtils.LOGI(TAG, "Saved Tag Value of Type:" + eTagType);
                    eTagType = SIM_TagDataType.SIM_TagDataType_Boolean;
                    final String[] arr = {tagName, eTagType.getValue(), Boolean.toString(tagVal)};
                    SIM_UpdtSrvrTag(baseCntxt, arr);
                    return 0;
                }
            }
            return 0;
        }
        return 1;
    }

    public Integer SIM_getTag(String tagName, Boolean[] retval) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if (prefs != null && prefs.contains(tagName) ) {
                final Boolean val = prefs.getBoolean(tagName, false);
                retval[0] = val;
            } else {
            	return 0;
            }
        }
        return 1;
    }

    public int SIM_setTag(String tagName, Date tagVal) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
        	if(prefs.contains(tagName)) {

        	    // Compared as formatted text, so two dates within the same second count as equal.
        	    final String val = prefs.getString(tagName, SIM_readableDateFormat(new Date()));
                if (val.equals(SIM_readableDateFormat(tagVal)) ) {
                    return 0;
                }
            }

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(tagName, SIM_readableDateFormat(tagVal));
            editor.commit();
            SIM_LogUtils.LOGI(TAG, "Saved Tag Value of Type:" + eTagType);

            eTagType = SIM_TagDataType.SIM_TagDataType_Date;
            final String[] arr = {tagName, eTagType.getValue(), SIM_readableDateFormat(tagVal)};
            SIM_UpdtSrvrTag(baseCntxt, arr);
            return 0;
        }
        return 1;
    }

    public Integer SIM_getTag(String tagName, Date[] retval) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
            if (prefs.contains(tagName)) {
                /* Same layout as SIM_readableDateFormat */
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                final String date = prefs.getString(tagName, "");
                try {
                    // A parse failure returns 0 and leaves retval[0] unset.
                    retval[0] = format.parse(date);
                } catch (final ParseException e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }
        return 1;
    }

    public int SIM_setTag(String tagName, ArrayList<String> list) {
        final SharedPreferences prefs = SIM_getTagPrefs(baseCntxt);
        if (!prefs.equals(null)) {
        	if(prefs.contains(tagName)) {
                final Set<String> val = prefs.getStringSet(tagName,null);
                if (val.equals(new HashSet<String>(list)) ) {
                    return 0;
                }
            }
            final SharedPreferences.Editor editor = prefs.edit();
            final Set<String> tagSet = new HashSet<String>(list);
            editor.putStringSet(tagName, tagSet);
            editor.commit();
            SIM_LogUtils.LOGI(TAG, "Saved Tag Value of Type:" + eTagType);



            // The caller's list is changed. After the call it holds the tag name, the type code
            // "4", then the values, and the server receives that layout as one tag row.
            list.add(0,tagName);  /* ADD Tag Name Before */
            eTagType = SIM_TagDataType.SIM_TagDataType_List;
            list.add(1,eTagType.getValue()); /* Add Tag Type as second element */


            /* Convert Array List to String Array */

            String finList[] = new String[list.size()];
            for(int i=0; i < list.size(); i++){
                finList[i] = list.get(i);
            }

            // The result is only logged; this always returns 0 once prefs exist.
            final int ret = SIM_UpdtSrvrTag(baseCntxt, finList);
            SIM_LogUtils.LOGI(TAG, "Final Server Update Result is :" + ret);
            return 0;
        }
        return 1;
    }

    private int SIM_UpdtSrvrTag(Context cntxt, String[] snd) {
        // Reloads stored state so the channel ID and app key are available to the background
        // request.
        SIM_loadState(cntxt, false);
        // Returns 0 when the request was queued and 1 when offline. The request result only
        // reaches the log.
        if (SIM_isInternet(cntxt)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(final Void... params) {
                    String msgret = "";

                    try {
                        msgret = SIM_SendTag2Srvr(cntxt, snd);

                    } catch (final Exception ex) {
                        msgret = "Error";
                        ex.printStackTrace();
                    }

                    return msgret;
                }

                @Override
                protected void onPostExecute(final String msg) {
                	SIM_LogUtils.LOGI(TAG, "Sent Updated Tag Information.." + msg);
                }
            }.execute(null, null, null);
            return 0;
        }
        return 1;
    }

    private String SIM_SendTag2Srvr(Context cntxt, String[] tagNew) {
        final String channelID = SIM_getChannelID(cntxt);
        final String SIM_AppKey = SIM_getAppkey(cntxt);
        String result = "";
        if (SIM_getDevToken(cntxt).isEmpty()) {
        	SIM_LogUtils.LOGI(TAG, "Device not yet Initialized");
            result = "Error";
        } else {
        	SIM_LogUtils.LOGI(TAG,"Sending Tag : " );

            final String serverPath = SIM_Constants.SERVER_PATH + "setTags";
            final DefaultHttpClient httpClient = new DefaultHttpClient();
            final HttpPost httpPost = new HttpPost(serverPath);
            InputStream inputStream = null;
            StringEntity se = null;

            try {

                final JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("ChannelID", channelID);
                jsonObject.accumulate("prirebexAppKey", SIM_AppKey);
                jsonObject.accumulate("platformType", 0);

                final JSONArray arr = new JSONArray();
                // Tags go out as an array holding one row, e.g. "Tags":[["age","2","30"]].
                arr.put(new JSONArray(tagNew));
                jsonObject.put("Tags", arr);

                final String json = jsonObject.toString();

                SIM_LogUtils.LOGI(TAG, "########## Sending TAG Information #######");
                SIM_LogUtils.LOGI(TAG, json);

                SIM_LogUtils.LOGI(TAG, "###########################################");
                try {

                    se = new StringEntity(json);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return "Error";
                }

                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = null;

                try {
                    httpResponse = httpClient.execute(httpPost);
                    inputStream = httpResponse.getEntity().getContent();
                } catch (final IOException e) {
                    e.printStackTrace();
                    return "Error";
                }

                if (inputStream != null) {
                    try {
                        result = SIM_convertInputStreamToString(inputStream);
                        // Any body containing "OK" counts as success; the caller gets only "OK" or
                        // "Error".
                        if(result.contains("OK")) {
                            result = "OK";
                        }
                        else
                        {
                            result = "Error";
                        }
                    } catch (final IOException e) {
                        e.printStackTrace();
                        return "Error";
                    }
                } else {

                    result = "Error";
                }

            } catch (final JSONException e) {
                SIM_LogUtils.LOGD("InputStream", e.getLocalizedMessage());
                return "Error";
            }
            SIM_LogUtils.LOGI(TAG,"Server Access Result for Tag is " + result);

        }
        return result;
    }

    private String SIM_SendStats(Context cntxt) {
        String result = "ok";
        final int rcvdCnt = SIM_GetAllMsgCnt(cntxt);

        final String channelID = SIM_getChannelID(cntxt);
        final String SIM_AppKey = SIM_getAppkey(cntxt);

        final String pushEn = Boolean.toString(SIM_getPushEn(cntxt));
        final String richPushEn = Boolean.toString(SIM_getRichPushEn(cntxt));
        final String notifOpenCnt = Integer.toString(SIM_GetOpenMsgCnt(cntxt));
        final String notifRcvdCnt = Integer.toString(rcvdCnt);
        final String appOpenCnt = Integer.toString(SIM_GetAppOpenCnt(cntxt));
        final String notificationOpen = SIM_GetOpenMsgList(cntxt);
        final String actList = SIM_getActTrail(cntxt);
        final String notificationReceived = SIM_GetAllMsgList(cntxt);
        // Divided by 1000 with truncation: 125999 is sent as "125".
        final String inAppTime=Long.toString(SIM_GetInAppTime(cntxt)/1000);
        String maxUsage=Integer.toString(SIM_GetMaxUsg(cntxt));
        String maxUsageHr=Integer.toString(SIM_GetMaxUsgHr(cntxt));
        String maxUsgTrail=SIM_GetMaxUsgTrail(cntxt);
        InputStream inputStream = null;
        SIM_LogUtils.LOGI(TAG,"Open Msg List : "+ notificationOpen);

        final String serverPath = SIM_Constants.SERVER_PATH + "updateAppStats";

        final DefaultHttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(serverPath);
        try {
            StringEntity se = null;
            final JSONObject jsonObject = new JSONObject();

            jsonObject.accumulate("channelID", channelID);
            jsonObject.accumulate("platformType", 0);
            jsonObject.accumulate("PrirebexAppKey", SIM_AppKey);

            jsonObject.accumulate("pushEnable", pushEn);
            jsonObject.accumulate("richPushEnable", richPushEn);
            jsonObject.accumulate("notifOpenCnt", notifOpenCnt);
            jsonObject.accumulate("notifRcvdCnt", notifRcvdCnt);
            jsonObject.accumulate("appOpenCnt", appOpenCnt);
            jsonObject.accumulate("inAppTime",inAppTime);
            jsonObject.accumulate("notificationOpen", notificationOpen);
            jsonObject.accumulate("notificationReceived", notificationReceived);
            jsonObject.accumulate("activityList", actList);
            jsonObject.accumulate("maxUsage",maxUsage);
            jsonObject.accumulate("maxUsageHr",maxUsageHr);
            jsonObject.accumulate("maxUsgTrail",maxUsgTrail);


            final String json = jsonObject.toString();

            SIM_LogUtils.LOGI(TAG,"Sending APP Stats #####################");
            SIM_LogUtils.LOGI(TAG,json);
            SIM_LogUtils.LOGI(TAG,"###########################################");
            try {
                se = new StringEntity(json);
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = null;

            try {
                httpResponse = httpClient.execute(httpPost);
            } catch (final IOException e) {
                e.printStackTrace();
            }

            try {
                inputStream = httpResponse.getEntity().getContent();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                try {
                    result = SIM_convertInputStreamToString(inputStream);
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {

                result = "Did not work!";
            }

        } catch (final JSONException e) {
            SIM_LogUtils.LOGD("InputStream", e.getLocalizedMessage());
        }

        // Counters, ID lists and in-app time are cleared after every attempt, whatever the
        // response. The stats stamp also moves to now.
        SIM_ResetStats(cntxt);
        SIM_LogUtils.LOGI(TAG,result);
        return result;
    }

    private void SIM_ResetStats(Context cntxt) {
        // The stamp is moved first, so the next upload waits another 24 hours.
        SIM_UpdtLastSrvChkTime(cntxt);

        SharedPreferences prefs = SIM_getAppPrefs(cntxt);
        if (!prefs.equals(null)) {

            int val = 0;

            final SharedPreferences.Editor editor = prefs.edit();
            // The activity trail read by SIM_getActTrail is not cleared here.
            editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_APP_CNT, val);
            editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_CNT, val);
            editor.putInt(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_CNT, val);
            editor.putString(SIM_Constants.DfltStatsShrdPrefs.STATS_OPEN_MSG_LST, "");
            editor.putString(SIM_Constants.DfltStatsShrdPrefs.STATS_ALL_MSG_LST, "");
            editor.commit();

            SIM_Helper.resetInAppTimeStats(cntxt);
        }
    }

    public String SIM_getActTrail(Context cntxt){
        final SharedPreferences prefs=SIM_getAppPrefs(cntxt);
        // Defaults to "@" when no trail is stored.
        String actlist=prefs.getString(SIM_Constants.DfltStatsShrdPrefs.STATS_ACTIVITY_LIST,"@");
        SIM_LogUtils.LOGI("SIM_getActTrail : ",actlist);
        return actlist;
    }

    /****************************************************************************/

    /* @Function Name : backDoorPush
     * Forwards received push data to the Artist class for display */
        public void SIM_backDoorPush(Context cntxt,Bundle data) throws PackageManager.NameNotFoundException {
        // Pushes received while offline are not drawn.
        if (SIM_isInternet(cntxt)) {
            artist.setCtx(cntxt);
            artist.draw_all(data);
        }

    }

    /* Registers a listener on the App Shared Prefs; changes are not handled yet */
    private void SIM_TrackChangedPrefs(Context ctx) {

        SharedPreferences userPrefs = SIM_getAppPrefs(ctx);
        userPrefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            }
        });

    }
    /****************************************************************************/
    /*
     * Retrieval of Custom Analytics Stats
     * -----------------------------------------------------------------
       List ::
     * typ  = APP_OPEN
     * typ = NOTIF_OPEN
     * typ = MSG_RCVD
     * typ = TIME_LAST_MIN
     * typ = TOTAL_APP_TIME
     */
    public int SIM_getBkdoorNums(Context cntxt, String typ) throws PackageManager.NameNotFoundException {

        int myCnt = 0;
        // Offline, or an unknown typ, returns 0.
        if (SIM_isInternet(cntxt)) {


            if (typ.equals("APP_OPEN")) {
                myCnt = SIM_GetAppOpenCnt(cntxt);
            } else if (typ.equals("NOTIF_OPEN")) {
                myCnt = SIM_GetOpenMsgCnt(cntxt);
            } else if (typ.equals("MSG_RCVD")) {
                myCnt = SIM_GetAllMsgCnt(cntxt);
            } else if (typ.equals("TIME_LAST_MIN")) {
                myCnt = SIM_LastTimeState(cntxt);
            }
            else if (typ.equals("TOTAL_APP_TIME")) {
                // Divided by 1000 with truncation, then cast to int.
                myCnt = (int)( SIM_Helper.getTotalAppTime(cntxt) / 1000);
            }
        }
        return myCnt;
    }

/*****************************************************************************/
    static class utilsHolder {
        /**
         * Built with new, once, when utilsHolder is first loaded.
         */
        static final SIM_Docker INSTANCE = new SIM_Docker();
    }

};
