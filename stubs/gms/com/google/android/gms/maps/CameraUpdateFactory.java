/*
 * Stand-in for Google Play services maps, written from the app's calls: it renders nothing, it keeps
 * what the app gives the map and answers it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** The width in pixels the camera is taken to show when it fits bounds; nothing is laid out here. */
    private static final int VIEW_PX = 1080;

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition from) { return new CameraPosition(target, zoom); }
        };
    }

    /** The centre of the bounds, at the greatest zoom (a 256 px world doubling each level) that shows them all. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition from) {
                // Latitude span is taken as linear like longitude, unlike the real map's Mercator
                // projection.
                double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                        bounds.northeast.latitude - bounds.southwest.latitude);
                double px = Math.max(1, VIEW_PX - 2 * padding);
                float zoom = span <= 0 ? 21f : (float) Math.min(21, Math.log(px * 360 / (256 * span)) / Math.log(2));
                return new CameraPosition(bounds.getCenter(), zoom);
            }
        };
    }
}
