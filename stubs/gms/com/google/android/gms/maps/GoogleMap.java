/*
 * Stand-in for Google Play services maps, written from the app's calls: it renders nothing, it keeps
 * what the app gives the map and answers it back.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void removeShape(Object shape) {
        markers.remove(shape);
        polylines.remove(shape);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** What is on the map now, in the order it was added. */
    public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<Polyline>(polylines); }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // Applied at once, ignoring durationMs; the real map animates and calls back later.
        cameraPosition = update.apply(cameraPosition);
        if (callback != null) callback.onFinish();
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    /** A tap on a marker: the listener is told, as the real map does. */
    public boolean clickMarker(Marker marker) {
        // On false the real map centres the marker and opens its info window; here nothing
        // follows.
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Nothing is drawn, so the map counts as loaded at once; the callback runs on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { callback.onMapLoaded(); }
        });
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setIndoorEnabled(boolean enabled) { }
    public void setMyLocationEnabled(boolean enabled) { }
}
