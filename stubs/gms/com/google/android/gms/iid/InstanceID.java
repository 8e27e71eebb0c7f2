/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Plays the registration service: a token is made once per install, sender and scope, and kept in
 * the app's own storage, so the same install and sender get the same token back.
 */
public class InstanceID {
    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getSharedPreferences("gcm_instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = tokens.getString(key, null);
            if (token == null) {
                byte[] raw = new byte[105];
                new SecureRandom().nextBytes(raw);
                token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
                tokens.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
