/*
 * Invisible activity opened from a notification action. It sends its task to the back and updates
 * notification state through a SIM_Docker. It then reads the "nextActivity" extra, whose value
 * both picks the action and names the extra that holds the target: "deepLinkAction" starts the
 * activity class named in that extra with the remaining extras, and "url" opens that address with
 * ACTION_VIEW. It finishes on every path.
 */
package com.prirebex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class SIM_NotifActionActivity extends Activity {   // Custom notification action activity
    private static final String TAG = SIM_NotifActionActivity.class.getName();
    private final SIM_Docker dockInst = new SIM_Docker();

    private void showBundle(Bundle b) {
        if(b != null) {
            Set<String> keys = b.keySet();
            Iterator<String> itr = keys.iterator();

            SIM_LogUtils.LOGE(TAG, "############ BUNDLE ##################");
            while(itr.hasNext()) {
                String key = itr.next();

                SIM_LogUtils.LOGE(TAG, "[" + key + "=" + b.get(key) + "]");
            }
            SIM_LogUtils.LOGE(TAG, "############ BUNDLE ##################");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SIM_LogUtils.LOGE(TAG,"onCreate called");
        super.onCreate(savedInstanceState);

        moveTaskToBack(true);
        dockInst.SIM_UpdateNotifState(this,null);

        SIM_LogUtils.LOGE(TAG,"onCreate called");
        Intent app_in = getIntent();
        Bundle bundle = app_in.getExtras();
        // "nextActivity" names the key that holds the deep link class or the URL
        if (bundle!=null) {

            showBundle(bundle);
            if(bundle.containsKey("nextActivity")) {
                if(bundle.getString("nextActivity").equals("deepLinkAction")) {
                    try {
                        // Double lookup: nextActivity="deepLinkAction" with
                        // deepLinkAction="com.example.DetailActivity" loads that class. A class
                        // that can't be found only prints the stack trace.
                        Intent intent = new Intent(this, Class.forName(bundle.getString(bundle.getString("nextActivity"))));
                        bundle = cleanBundle(bundle);
                        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (bundle.getString("nextActivity").equals("url")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString(bundle.getString("nextActivity"))));
                    bundle = cleanBundle(bundle);
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(intent);

                }
            }
        }
        finish();

    }

    /**
     * The target extra is removed before nextActivity because its key is read from nextActivity.
     * msgID is dropped too, so only the remaining extras are passed on.
     */
    private Bundle cleanBundle(Bundle bundle) {
        bundle.remove(bundle.getString("nextActivity"));
        bundle.remove("nextActivity");
        bundle.remove("msgID");
        return bundle;
    }
}
