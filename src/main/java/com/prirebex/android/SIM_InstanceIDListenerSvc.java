/*
 * Reacts to an Instance ID token refresh by starting SIM_RegsIntentSvc, which fetches the new
 * token and registers it again.
 */
package com.prirebex.android;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class SIM_InstanceIDListenerSvc extends InstanceIDListenerService {

    private static final String TAG = SIM_InstanceIDListenerSvc.class.getName();

    @Override
    public void onTokenRefresh() {
        SIM_LogUtils.LOGI(TAG,"Seeing a Token Refresh Now !!!");
        Intent intent = new Intent(this, SIM_RegsIntentSvc.class);
        startService(intent);
    }
}
