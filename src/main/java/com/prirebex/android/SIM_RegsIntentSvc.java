/*
 * Background service that loads saved state and fetches a GCM token for the stored project sender
 * ID. It sends and stores the token through SIM_Docker and subscribes it to each entry in TOPICS.
 */
package com.prirebex.android;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class SIM_RegsIntentSvc extends IntentService {

    private static final String TAG = SIM_RegsIntentSvc.class.getName();
    private static final String[] TOPICS = {"global"};
    private SIM_Docker dock = new SIM_Docker();

    public SIM_RegsIntentSvc() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // State is loaded first so that SIM_getProjId has a sender ID to return.
        dock.SIM_loadState(this, false);

        String senderID = dock.SIM_getProjId( this);

        try {
            // Locking on the TAG constant lets only one token fetch and registration run at a time
            // in this process.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(senderID,
                        "GCM", null);

                SIM_LogUtils.LOGI(TAG, "GCM Registration Token Refresh: " + token);
                // devToken is set before sending so the server update carries the new token.
                dock.cfg_SIM.devToken = token;
                dock.SIM_sendRegIdToServer(this);
                dock.SIM_storeDevToken(this, token);
                dock.SIM_ShowNotifStats(this);
                subscribeTopics(token);
            }
        } catch (Exception e) {
            // Any failure, including a topic subscription error, is only passed to LOGD, which
            // writes nothing.
            SIM_LogUtils.LOGD(TAG, "Failed to complete token refresh");
        }
    }

    private void sendRegistrationToServer(String token) {
    }


    /**
     * Each topic is subscribed as "/topics/" plus its name, for example "/topics/global".
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
