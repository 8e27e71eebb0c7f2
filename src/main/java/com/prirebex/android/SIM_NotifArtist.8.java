package com.prirebex.android;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * IntentService that handles geofence transitions and draws the matching stored notification. Its
 * static receivers step through the carousel banners of formats 9 to 11.
 */
public class SIM_NotifArtist extends IntentService {

    private final String TAG = SIM_NotifArtist.class.getName();
    private Context context;
    private SIM_Docker dock_inst = SIM_Docker.sharedInstance();
    private int imgDefault = android.R.drawable.ic_menu_compass;
    private static int img_width = 440;
    private static int img_height = 200;

    /**
     * Get the height and width (in pixels) of the image dynamically based on the screen size
     * and store them in img_width and img_height
     **/
    private void getImageSize()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        // The image is sized 10 px smaller than the screen in each direction. Because the fields
        // are static, the new size applies to every instance.
        int ht_px = (displaymetrics.heightPixels)-10;
        int wd_px = (displaymetrics.widthPixels)-10;


        SIM_LogUtils.LOGI(TAG, "Required HEIGHT in Pixels:" + ht_px);
        SIM_LogUtils.LOGI(TAG, "Required WIDTH in Pixels:" + wd_px);
        img_width = wd_px;
        img_height = ht_px;
    }

    /**
     * A helper method to display the bundle data.
     *
     * @param b android.os.Bundle
     */
    private void showBundle(Bundle b) {
        // A null bundle logs nothing.
        if (b != null) {
            Set<String> keys = b.keySet();
            Iterator it = keys.iterator();
            SIM_LogUtils.LOGI(TAG, "############ BUNDLE ##################");
            while (it.hasNext()) {
                String key = (String) it.next();
                SIM_LogUtils.LOGI(TAG, "[" + key + "=" + b.get(key) + "]");
            }
            SIM_LogUtils.LOGI(TAG, "############ BUNDLE ##################");
        }
    }

    private String replaceTagInternalVal(String input, boolean replaceDefault) {

        String output;

        if (input.equals("")) {
            output = "";
        } else {

            output = new String();
            // Splitting on '<' and '>' turns "Hi <name|friend>!" into "Hi ", "name|friend" and
            // "!". A piece with exactly one '|' is a tag with a default value, and every other
            // piece is copied without its angle brackets.
            String[] parts = input.split("[<>]");
            for (int i = 0; i < parts.length; i++) {
                String[] splitted = parts[i].split("[|]");
                // "a|b|c" gives three parts and is copied literally. "name|" also fails this
                // check, because split drops the trailing empty string.
                if (splitted.length == 2) {
                    String[] tagvalue = new String[1];
                    // SIM_getTag returning 1 means tagvalue[0] was filled. On a miss the default
                    // is used only when replaceDefault is set, otherwise the tag is dropped.
                    if (dock_inst.SIM_getTag(splitted[0], tagvalue) == 1) {
                        output = output + tagvalue[0];
                    } else if (replaceDefault) {
                        output = output + splitted[1];
                    }
                } else {
                    output = output + parts[i];
                }
            }
        }
        return output;
    }

    private static Bitmap getScaledBitmapFromUrl(String imageUrl, int requiredWidth, int requiredHeight) {
        URL url = null;
        Bitmap bm;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        // load only boundaries by specifying inJustDecodeBounds = true
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size, so nothing is allocated. The URL is then
        // opened a second time for the real decode.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(url.openConnection().getInputStream(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // change sample size
        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);
        // decode image again with inJustDecodeBounds = false and sample size set
        // android will take care of scaling if needed
        options.inJustDecodeBounds = false;
        try {
            bm = BitmapFactory.decodeStream(url.openConnection().getInputStream(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
            bm = null;
        }
        // Null is returned for a malformed URL or any I/O failure.
        return bm;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Scales by the smaller side. A 1600x1000 image for 440x200 gives round(1000/200) = 5.
        // BitmapFactory rounds the value down to a power of two (4), and a result of 0 or 1
        // decodes at full size.
        if (height > reqHeight || width > reqWidth) {
            // scale by the smaller dimension
            if (width > height)
                inSampleSize = Math.round((float) height / (float) reqHeight);
            else
                inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }

    private int getIntentID() {
        // The cast to int happens before the mask, so only the low 28 bits of the clock survive.
        // The result is always non-negative, in 0 to 268,435,455, and repeats about every 74.6
        // hours (2^28 ms).
        int ids = (int) System.currentTimeMillis() & 0xFFFFFFF;
        return ids;
    }

    int getResFrmPath(String path) {
        int res;
        if (path == null || path.isEmpty())
            res = imgDefault;
        else {
            // getIdentifier returns 0 when no drawable has that name. Only a null or empty path
            // falls back to the compass icon.
            res = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            SIM_LogUtils.LOGI(TAG, "Resource requested for path ( " + path + " ) is :" + res);
        }
        return res;
    }

    private class myButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SIM_LogUtils.LOGD("TAG", "test");
        }
    }


    public static class leftButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SIM_Constants.notifOnClick.CLK_LFT_INTNT) || intent.getAction().equals(SIM_Constants.notifOnClick.SLD_LFT_INTNT)) {
                int imgV = 0;
                SIM_LogUtils.LOGI("LBL", "GOT THE LEFT INTENT");
                int fmt = intent.getIntExtra("msgFormat", 0);

                switch (fmt) {
                    case 9:
                        imgV = R.id.bannerView9;
                        break;
                    case 10:
                        imgV = R.id.bannerView10;
                        break;
                    case 11:
                        imgV = R.id.bannerView11;
                        break;
                    default:
                        break;
                }

                if (imgV != 0) {
                    SIM_LogUtils.LOGD("TAG", "LEFT CLICK !!!!!!!");
                    // dPosition is static and shared by the left and right receivers. Both rely on
                    // it already being in 0..crslMaxNum-1.
                    if (SIM_Constants.notifOnClick.dPosition == 0) {
                        SIM_Constants.notifOnClick.dPosition = SIM_Constants.notifOnClick.crslMaxNum;
                    }
                    // Wraps left from the first slide to the last. With crslMaxNum 5, position 0
                    // becomes 5 and then 4, so it stays in 0..crslMaxNum-1.
                    updateNotification(--SIM_Constants.notifOnClick.dPosition, imgV);

                }
            } else if(intent.getAction().equals(SIM_Constants.notifOnClick.PLAY_ON_INTNT))
            {
                int btnV = R.id.btn7;
                int imgV = R.id.bannerView12;


                SIM_LogUtils.LOGD("leftButtonListener", "GOT THE PLAY INTENT for position "+SIM_Constants.notifOnClick.dPosition);
                updateAnimState(imgV, btnV,0);
            }
        }
    }


    public static class rightButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SIM_Constants.notifOnClick.CLK_RGT_INTNT) || intent.getAction().equals(SIM_Constants.notifOnClick.SLD_RGT_INTNT)) {
                SIM_LogUtils.LOGI("RBL", "GOT THE RIGHT INTENT");
            }

            // This lookup runs for every action delivered to this receiver, not only the two
            // checked above. Formats other than 9, 10 and 11 leave imgV at 0 and do nothing.
            int fmt = intent.getIntExtra("msgFormat", 0);
            int imgV = 0;

            switch (fmt) {
                case 9:
                    imgV = R.id.bannerView9;
                    break;
                case 10:
                    imgV = R.id.bannerView10;
                    break;
                case 11:
                    imgV = R.id.bannerView11;
                    break;
                default:
                    break;
            }
            if (imgV != 0) {
                SIM_LogUtils.LOGD("TAG", "RIGHT CLICK !!!!!!!");
                if (SIM_Constants.notifOnClick.dPosition == SIM_Constants.notifOnClick.crslMaxNum - 1) {
                    SIM_Constants.notifOnClick.dPosition = -1;
                }
                // Wraps right from the last slide to the first. With crslMaxNum 5, position 4
                // becomes -1 and then 0.
                updateNotification(++SIM_Constants.notifOnClick.dPosition, imgV);
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SIM_LogUtils.LOGI(TAG, "onHandleIntent for GeoFencing");

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event != null) {
            if (event.hasError()) {
                onError(event.getErrorCode(), "");
            } else {
                int transition = event.getGeofenceTransition();

                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                        transition == Geofence.GEOFENCE_TRANSITION_DWELL ||
                        transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    List<String> geofenceIds = new ArrayList<String>();
                    Geofence geofence;
                    for (Iterator iter = event.getTriggeringGeofences().iterator(); iter.hasNext(); geofenceIds.add(geofence.getRequestId())) {
                        geofence = (Geofence) iter.next();
                    }

                    // EXIT transitions reach the ID collection above but trigger nothing past this
                    // check.
                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                            transition == Geofence.GEOFENCE_TRANSITION_DWELL)
                    {

                        boolean bDelete = false;
                        Bundle data = null;
                        String GeofenceID = null;
                        for (Iterator iter = geofenceIds.iterator(); iter.hasNext();)
                        {
                            // Request IDs are built in enableGeoFence as msgID + "_" + index, so
                            // parts[0] recovers the msgID. A msgID that itself contains '_' would
                            // be cut short here and fail the prefs lookup.
                            String[] parts = ((String)iter.next()).split("_");

                            if (prefs.contains("GEO_"+parts[0]))
                            {
                                GeofenceID = parts[0];
                                data = SIM_GeoFencing.getInstance().geoFenceGetGeoTag(parts[0]);
                                bDelete = true;
                                // Only the first triggering fence whose "GEO_" key is in prefs
                                // gets handled. Any other fences in the same event are ignored.
                                break;
                            }
                        }


                        if (bDelete)
                        {

                            try {
                                onEnteredGeofences(data, GeofenceID);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

    }

    private void onEnteredGeofences(Bundle data, String GeofenceID)throws PackageManager.NameNotFoundException
    {
        SIM_LogUtils.LOGI(TAG, "onEnteredGeofences called" + GeofenceID);
        // All geofences are removed before drawing, so entering a zone fires the notification
        // once.
        SIM_GeoFencing.getInstance().removeAllGeofences(SIM_geofenceListener, data);
        SIM_Docker docker = new SIM_Docker();
        docker.artist.setCtx(getApplicationContext());
        if (data.containsKey("geoZone")) {
            data.remove("geoZone");
        }

        docker.artist.draw_all(data);
    }



    //Add if any errors need to be handled
    private void onError(int Event, String errorCode) {
    }

    public void checkAndEnableGeoFence(Bundle data)
    {
        //Check if the GPS is enabled on the device or not, if not enabled do not register for the location update
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked, so a device with just network location enabled gets
        // the toast and no fences.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            //GPS is not enabled, toast a message instead of registering
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    SIM_LogUtils.LOGI(TAG, "in doInBackground");
                    return "toast the message";
                }
                @Override
                protected void onPostExecute(String msg) {
                    SIM_LogUtils.LOGI("checkAndEnableGeoFence ", "in onPostExecute");
                    Toast.makeText(context.getApplicationContext(),"ndncdsncds", Toast.LENGTH_SHORT).show();
                }
            }.execute(null, null, null);

        }
        else
        {
            enableGeoFence(data);
        }
    }

    protected String updateSavedGeoFenceNotifData(Context cntxt)
    {
        String geoID = "";

        SharedPreferences prefs = cntxt.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Boolean flush = false;

        // Rotates the lists. The previous inactive list is cleaned up first, then the current
        // active list becomes the inactive one and the active list is cleared.
        String lstInactive = prefs.getString("Geo Fence Enabled Inactive Notification", "");

        SIM_LogUtils.LOGI(TAG, "PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST = "+lstInactive);
        if(!lstInactive.equals("")) {
            flush = SIM_GeoFencing.getInstance().cleanAllGeofence(lstInactive,prefs,editor);
        }

        lstInactive = prefs.getString("Geo Fence Enabled Active Notification", "");
        SIM_LogUtils.LOGI(TAG, "new PROPERTY_INACTIVE_GEOFENCE_NOTIFICATION_LST = "+lstInactive);

        if(!lstInactive.equals(""))
        {
            editor.putString("Geo Fence Enabled Active Notification", "");
            editor.putString("Geo Fence Enabled Inactive Notification", lstInactive);
            editor.apply();
        }
        else if(flush)
        {
            editor.putString("Geo Fence Enabled Inactive Notification", "").apply();
        }

        return geoID;
    }

    protected void enableGeoFence(Bundle data)
    {
        SIM_LogUtils.LOGI(TAG, "EnableGeoFence");
        String geoZone = null;
        String msgID = "";

        if(data.containsKey("msgID")) {
            msgID = data.getString("msgID");
        }

        if(!msgID.equals("")) {
            SIM_GeoFencing.getInstance().init(context, data, msgID);

            // Geofences are expected as a JSON array of objects holding "long", "lat" and "range"
            // (meters).
            Double[] location = new Double[3]; //first entry is long, second entry is lat, third entry is range in meters
            JSONArray jsonarray;

            if (data.containsKey("geoZone")) {
                geoZone = data.getString("geoZone");
            }

            try {
                jsonarray = new JSONArray(geoZone);
                SIM_LogUtils.LOGI(TAG, "number of GeoZone = " + jsonarray.length());

                for (int i = 0; i < jsonarray.length(); i++) {
                    location[0] = jsonarray.getJSONObject(i).getDouble("long");
                    location[1] = jsonarray.getJSONObject(i).getDouble("lat");
                    location[2] = jsonarray.getJSONObject(i).getDouble("range");

                    SIM_LogUtils.LOGI(TAG, " long = " + location[0] + " lat=" + location[1] + " range=" + location[2]);
                    Boolean lastFence = false;
                    // Only the last zone is flagged, so SIM_GeoFencing can tell when the batch is
                    // complete.
                    if (i == (jsonarray.length() - 1)) {
                        lastFence = true;
                    }

                    SIM_GeoFencing.getInstance().addGeofence(msgID, msgID + "_" + i, jsonarray.getJSONObject(i).getDouble("long"), jsonarray.getJSONObject(i).getDouble("lat"), (float) jsonarray.getJSONObject(i).getDouble("range"), SIM_geofenceListener, lastFence);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences prefs = context.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);
            String activeLst = prefs.getString("Geo Fence Enabled Active Notification", "");
            if (!activeLst.equals("")) {
                // The active list is comma-separated and is not checked for duplicates, so
                // enabling the same msgID twice appends it twice.
                activeLst = activeLst + ',' + msgID;
            } else {
                activeLst = msgID;
            }
            SIM_LogUtils.LOGI(TAG, "PROPERTY_ACTIVE_GEOFENCE_NOTIFICATION_LST = " + activeLst);
            prefs.edit().putString("Geo Fence Enabled Active Notification", activeLst).apply();
        }
    }



    protected  PendingIntent delIntentPending(Context cntxt) {
        SIM_LogUtils.LOGI(TAG, "Inside Pending Intent");
        Intent intent = new Intent(cntxt, SIM_CustomBcastRcvr.class);
        intent.setAction("NOTIF_CLEAR");
        // The request code is fixed at 0 and FLAG_CANCEL_CURRENT is set. Each call cancels the
        // previous clear intent, so only the most recent one fires.
        PendingIntent pi = PendingIntent.getBroadcast(cntxt, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pi;
    }

    static class CfgHolder {
        /**
         * The holder class is loaded on first access, and the JVM initializes it exactly once even
         * across threads.
         */
        static final SIM_NotifArtist INSTANCE = new SIM_NotifArtist();
    }

}
