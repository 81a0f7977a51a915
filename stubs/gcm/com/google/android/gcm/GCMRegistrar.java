/*
 * Stand-in for the GCM client library, written from the app's calls. Google's push service cannot be had
 * here: register() issues a registration id itself and hands it to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    /** GCM needs Android 2.2 (API 8) or later. */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /** The manifest must define the app's C2D_MESSAGE permission and its GCMIntentService. */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        Intent service = new Intent().setClassName(context, GCMBaseIntentService.serviceClassName(context));
        if (pm.resolveService(service, 0) == null) {
            throw new IllegalStateException("No service " + service.getComponent().getClassName() + " in the manifest");
        }
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setClassName(context, GCMBaseIntentService.serviceClassName(context));
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "APA91b" + UUID.randomUUID().toString().replace("-", ""));
        context.startService(intent);
    }

    /**
     * Kept across app updates here; the GCM library drops the id when the app's version changes.
     */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
    }

    /**
     * Never expires here; in the GCM library this flag lapses after a set time.
     */
    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** Nothing is held for the app between calls here. */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
