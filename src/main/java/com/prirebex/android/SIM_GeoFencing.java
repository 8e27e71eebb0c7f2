/*
 * Keeps geofence notification data in shared preferences and registers or removes geofences with
 * the Google Play services location API, all through one shared instance. init stores a message's
 * Bundle under a GEO_ key and resets the pending lists; addGeofence queues geofences and, when
 * asked, connects a GoogleApiClient whose callback submits the whole queue with a PendingIntent
 * aimed at SIM_NotifArtist. removeAllGeofences reads back and deletes the stored Bundle, derives
 * request ids from its geoZone array and connects with the removal callback. When Play services
 * answers, both paths disconnect and drop the client, then report to the current
 * SIM_GeoFenceListener.
 */
package com.prirebex.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SIM_GeoFencing 
{
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Both defaults start at the maximum and change only through the setters, which keep them
	 * within the limits.
	 */
	private float radius = SIM_Constants.MaxRadius;
	private int msExpireTime = SIM_Constants.MaxExpireTime;
	private final String TAG = SIM_GeoFencing.class.getName();
	private Context context;
	/**
	 * Created only by init, so init must run before addGeofence. Only init empties it, so each
	 * submission sends every geofence queued since the last init.
	 */
	private List<Geofence> geofenceToAdd;
	/**
	 * Request ids awaiting removal; like the add list it is emptied only by init, so ids
	 * accumulate across removal calls.
	 */
	private List<String> namedGeofencesToRemove = new ArrayList<>();
	private SIM_GeoFenceListener listener;
	/**
	 * Passed to the listener's onError; it is set only when addGeofence submits the queue.
	 */
	private String lastMsgID;
	private Geofence mGeofenceList;
	GoogleApiClient mGoogleApiClient;
	private static SIM_GeoFencing INSTANCE = null;


	public void setCtx(Context context) {

		this.context = context;
	}

	/**
	 * Lazily creates the single instance on first use; all queues, the listener and the client
	 * live on it.
	 */
	public static SIM_GeoFencing getInstance(){
		if(INSTANCE==null ) {

			INSTANCE = new SIM_GeoFencing();
		}
		return  INSTANCE;
	}


	public   void init(Context context, Bundle data, String msgId){
		this.context  = context;
		namedGeofencesToRemove = new ArrayList<>();
		geofenceToAdd = new ArrayList<>();

		SharedPreferences msgprefs = this.context.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);
		SharedPreferences.Editor msgEditor = msgprefs.edit();

		Set<String> bList = new HashSet<String>();



		// Each entry is flattened to key__value with toString, so every value comes back as a
		// String, e.g. key msgID with value 42 becomes msgID__42.
		Iterator<String> itt = data.keySet().iterator();
		while (itt.hasNext()) {
			String key = itt.next();
			Object value = data.get(key);
			String clName = value.getClass().getName();
			SIM_LogUtils.LOGD(TAG,String.format("%s %s (%s)", key, value.toString(), clName));
			String tmp =key+"__"+value.toString();
			bList.add(tmp);
		}


		String msgID = "GEO_"+msgId;
		SIM_LogUtils.LOGI("GeoZone","Saving Geo List as : key=\""+msgID+"\" value ="+bList.toString());
		// Replaces any set saved earlier for the same message id; apply writes asynchronously.
		msgEditor.putStringSet(msgID, bList);
		msgEditor.apply();


	}

	public Bundle geoFenceGetGeoTag(String msgID){

		SharedPreferences msgprefs = context.getSharedPreferences(SIM_Constants.GeoShrdPrefs.Geofence_Notification, Context.MODE_PRIVATE);
		msgID = "GEO_"+msgID;
		// An id with no saved set yields an empty Bundle.
		Set<String> myset = msgprefs.getStringSet(msgID, new HashSet<String>());
		List<String> entries = new ArrayList<String>(myset);
		SIM_LogUtils.LOGI("GeoZOne","Extracted Geo List as : "+entries.toString());

		Bundle data = new Bundle();

		for(String temp : entries) {
			SIM_LogUtils.LOGI(TAG,temp);
			// The limit of 2 splits only at the first "__", so a value that itself contains "__"
			// stays whole, e.g. "geoZone__[a__b]" gives geoZone and "[a__b]".
			String[] TagValue = temp.split("__", 2);
			data.putString(TagValue[0],TagValue[1]);
		}

		// The read is one-shot: commit deletes the set synchronously, so a second call for the
		// same id returns an empty Bundle.
		msgprefs.edit().remove(msgID).commit();
		return data;
	}

	/**
	 * Out-of-range values are ignored silently and the previous radius is kept.
	 */
	public void setRadius(float radius){
		if(radius <= SIM_Constants.MaxRadius && radius >= SIM_Constants.MinRadius){
			this.radius = radius;
		}
	}

	public void setMsExpireTime(int msExpireTime){
		// The comparison is strict, so a value equal to the minimum is rejected.
		if(msExpireTime > SIM_Constants.MinExpireTime){
			this.msExpireTime = msExpireTime;
		}
	}

	/**
	 * All range checks are inclusive, and any failed check returns false before the later ones
	 * run.
	 */
	private boolean dataIsValid(String name,double latitude ,double longitude,float radius){

		SIM_LogUtils.LOGI(TAG,"dataIsValid: name="+name+" latitude="+latitude+" longitude="+longitude+" radius="+radius);

		if(latitude < SIM_Constants.Geometry.MinLatitude || latitude > SIM_Constants.Geometry.MaxLatitude){
			return  false;
		}



		if(longitude < SIM_Constants.Geometry.MinLongitude || longitude > SIM_Constants.Geometry.MaxLongitude ){
			return  false;
		}

		if(radius < SIM_Constants.MinRadius || radius > SIM_Constants.MaxRadius ){
			return  false;
		}

		if(name.isEmpty() ){
			return  false;
		}


		return true;
	}


	/**
	 * Batch by calling with all false to queue geofences, then with all true to connect and submit
	 * everything queued. Returns null on invalid data, otherwise this for chaining; every valid
	 * call replaces the listener.
	 */
	public  SIM_GeoFencing addGeofence(String msgID,String name , double latitude , double longitude, float radius, SIM_GeoFenceListener listener, Boolean all ){
		SIM_LogUtils.LOGI(TAG,"addGeofence ");
		if(!dataIsValid(name,latitude,longitude,radius)){
			SIM_LogUtils.LOGI(TAG,"addGeofence data is not valid ");
			return null;
		}
		SIM_NamedGeofence namedGeofenceToAdd = new SIM_NamedGeofence();

		geofenceToAdd.add(namedGeofenceToAdd.addgeofence(name, longitude, latitude, radius));
		this.listener = listener;
		if (all) {
			lastMsgID = msgID;
			connectWithCallbacks(connectionAddListener);
		}
		return this;

	}

	private GeofencingRequest getAddGeofencingRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
		// With an enter trigger, Play services raises an alert at once if the device is already
		// inside a new geofence.
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
		builder.addGeofences(geofenceToAdd);
		return builder.build();
	}

	private void connectWithCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
		SIM_LogUtils.LOGI(TAG,"connectWithCallbacks called");
		// A client is built only when none exists; otherwise the callback is attached to the
		// existing one. The result callbacks disconnect it and reset the field to null, as a
		// failed connection does, so the next call builds a fresh client.
		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(context)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(callbacks)
					.addOnConnectionFailedListener(connectionFailedListener)
					.build();
			if (!googleApiClient.isConnected()) {
				googleApiClient.connect();
			}
		} else {
			googleApiClient.registerConnectionCallbacks(callbacks);
		}

	}

	private void removeCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
		if (googleApiClient != null && googleApiClient.isConnectionCallbacksRegistered(callbacks)) {
			googleApiClient.unregisterConnectionCallbacks(callbacks);
			SIM_LogUtils.LOGI(TAG,"callbacks is getting unregistered");
		}
	}

	private void sendError(int ErrorCode) {

		if (listener != null) {
			listener.onError(ErrorCode, lastMsgID);
		}


	}



	public interface SIM_GeoFenceListener {
		public void onGeofencesUpdated();

		public void onError(Integer errorCode, String Msgid);
	}

	private GoogleApiClient googleApiClient = null;
	private GoogleApiClient.ConnectionCallbacks connectionAddListener = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle bundle) {
			SIM_LogUtils.LOGI(TAG,"onConnected connectionAddListener");
			Intent i = new Intent(context, SIM_NotifArtist.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT means every registration reuses one
			// PendingIntent, updated with the latest Intent.
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(googleApiClient, getAddGeofencingRequest(), pendingIntent);
			result.setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					// A removal may share this client and have finished with it first.
					if (googleApiClient != null) {
						googleApiClient.disconnect();
					}
					googleApiClient = null;
					if (status.isSuccess()) {

						saveGeofence();
					} else {
						SIM_LogUtils.LOGI(TAG,	"Registering geofence failed: " + status.getStatusMessage()+" : "+status.getStatusCode());
						sendError(status.getStatusCode());
					}
				}
			});
		}

		@Override
		public void onConnectionSuspended(int i) {

		}
	};


	/**
	 * Clearing the field lets the next connectWithCallbacks build a fresh client; the error code
	 * reaches the listener with lastMsgID.
	 */
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			googleApiClient = null;
			sendError(connectionResult.getErrorCode());
		}


	};



	/**
	 * Reading through geoFenceGetGeoTag also deletes the stored data, so a second call for the
	 * same id finds no geoZone.
	 */
	public void removeAllGeofences(SIM_GeoFenceListener listener,String GeofenceID) {


		Bundle data = SIM_GeoFencing.getInstance().geoFenceGetGeoTag(GeofenceID);

		removeAllGeofences(listener,data);

	}
	public void removeAllGeofences(SIM_GeoFenceListener listener,Bundle data) {

		SIM_LogUtils.LOGI(TAG,"Removing connectionAddListener");


		try {

			// Ids are msgID_index for each array element, e.g. msgID "42" with three zones gives
			// 42_0, 42_1 and 42_2. On a JSONException, ids added before the failure stay queued
			// and removal still proceeds.
			JSONArray jsonarray = new JSONArray(data.getString("geoZone"));
			String msgID = data.getString("msgID");
			for (int i = 0; i < jsonarray.length(); i++) {
				namedGeofencesToRemove.add(msgID+"_"+i);
			}

		} catch (JSONException e) {
			SIM_LogUtils.LOGE("geoFence","Removing geodence caused crash");
		}
		// A null listener keeps the previous one.
		if (listener != null) {
			this.listener = listener;
		}
		connectWithCallbacks(connectionRemoveListener);
		// When an existing client is reused, the add callback is detached so the pending
		// connection only runs the removal. On a freshly built client the add callback was never
		// registered and this does nothing.
		removeCallbacks(connectionAddListener);
	}

	private void saveGeofence() {

		if (listener != null) {
			listener.onGeofencesUpdated();
		}

		SIM_LogUtils.LOGI(TAG, "Saved geofence and handler is also onConntected");


	}

	private void removeSavedGeofences() {

		if (listener != null) {
			listener.onGeofencesUpdated();
		}

		SIM_LogUtils.LOGI(TAG,"Removing connectionRemoveListener");
		removeCallbacks(connectionRemoveListener);

	}




	private GoogleApiClient.ConnectionCallbacks connectionRemoveListener = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle bundle) {
			List<String> geofenceList = new ArrayList<String>();
			for (String e : namedGeofencesToRemove) {
				geofenceList.add(e);


			}


			// With nothing to remove, no request is made, the client stays connected and the
			// listener is not called.
			if (geofenceList.size() > 0) {
				PendingResult<Status> result = LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofenceList);
				result.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						if (googleApiClient != null) {
							googleApiClient.disconnect();
						}
						googleApiClient = null;
						if (status.isSuccess()) {
							removeSavedGeofences();

						} else {
							// A failed removal is only logged; the listener is not told.
							SIM_LogUtils.LOGE(TAG,"Removing geofence failed: " + status.getStatusMessage());
						}
					}
				});
			}
		}

		@Override
		public void onConnectionSuspended(int i) {
			SIM_LogUtils.LOGE(TAG,"Connecting to GoogleApiClient suspended.");
			// A suspension is reported to the listener with error code 0.
			sendError(0);
		}
	};

	/**
	 * Takes a comma-separated id list, e.g. "7,9", and removes GEO_7 and GEO_9 through the
	 * caller's editor without applying, so the caller must commit. Returns true if at least one
	 * key existed.
	 */
	public boolean cleanAllGeofence(String GeofenceIDs,SharedPreferences msgprefs , SharedPreferences.Editor msgEditor) {

		String[] msgTobemodify = null;
		boolean result = false;
		msgTobemodify = GeofenceIDs.split(",");


		// A string made only of commas splits into an empty array, so the method returns false.
		if (msgTobemodify.length == 0) {

		} else {

			for (int index = 0; index < msgTobemodify.length; index++) {


				String key = msgTobemodify[index];
				key = "GEO_"+key;
				if (msgprefs.contains(key)) {

					SIM_LogUtils.LOGI(TAG, "Removing Actual message bundle of key=\"" + key + "\"");
					msgEditor.remove(key);
					result = true;

				}
			}

		}

		return result;
	}


}
