/*
 * Stand-in for the GCM client library, a push service that is not rebuilt here. It keeps the
 * registration id that a REGISTRATION intent brings; register reaches no push service, so an id
 * comes only from such an intent, as GCM would send it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        Log.i(TAG, "checkDevice");
    }

    public static void checkManifest(Context context) {
        Log.i(TAG, "checkManifest");
    }

    public static void register(Context context, String... senderIds) {
        Log.i(TAG, "register " + Arrays.toString(senderIds) + ": no push service here");
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
