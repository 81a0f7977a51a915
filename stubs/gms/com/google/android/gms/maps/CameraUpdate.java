/*
 * Stand-in for Google Play services maps, written from the app's calls: it renders nothing, it keeps
 * what the app gives the map and answers it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition from);
}
