/*
 * Permission names as string constants: two built from the app's own package names, plus the
 * platform wake-lock permission.
 */
package com.belrevik.livetrack;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrevik.livetrack.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.belrevik.livetrack.view.permission.MAPS_RECEIVE";
        public static final String WAKE_LOCK = "android.permission.WAKE_LOCK";
    }
}
