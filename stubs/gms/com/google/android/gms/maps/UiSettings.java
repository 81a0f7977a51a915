/*
 * Stand-in for Google Play services maps, written from the app's calls: it renders nothing, it keeps
 * what the app gives the map and answers it back.
 */
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Off by default here; on in the library.
     */
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
}
