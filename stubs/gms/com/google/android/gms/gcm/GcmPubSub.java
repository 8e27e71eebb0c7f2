/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.regex.Pattern;

/** Records topic subscriptions in the app's own storage, keyed by topic. */
public class GcmPubSub {
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");
    private final SharedPreferences subscriptions;

    private GcmPubSub(Context context) {
        subscriptions = context.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        subscriptions.edit().putString(topic, registrationToken).commit();
    }
}
