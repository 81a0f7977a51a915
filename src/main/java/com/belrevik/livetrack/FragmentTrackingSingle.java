package com.belrevik.livetrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URLEncoder;
import java.util.Timer;

// Live tracking of the one vehicle chosen in a status list; the tooltip, Playback and Immobilize are FragmentTracking's.
public class FragmentTrackingSingle extends FragmentTracking {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets pagepos and hides the options menu only after the parent has built the view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Apputils.pagepos = 4;
		setHasOptionsMenu(false);
		return view;
	}

	// the one vehicle chosen in the status list
	@Override
	String deviceListParameter(String mid) {
		// Empty when nothing is stored. FragmentTravelReport writes the same key, so the vehicle
		// of its last report also ends up here.
		String didpref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.contMain).getString("didpref", "");
		String parameter = new String(Apputils.single_did_list1);
		// mid is not used; only <dd> is filled.
		return parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
	}

	@Override
	void reloadMap() {
		// Only a drawn marker starts polling. The old timer is cancelled first, so repeated
		// reloads do not stack timers.
		if (showVehicle(14.0F)) {
			// refresh the vehicle's position every 30 seconds
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			myTimerTask = new MyTimerTask();
			// First refresh after 1 s, then every 30 s.
			timer.schedule(myTimerTask, 1000, 30000);
		}
	}

	@Override
	void reloadMapKeepingZoom() {
		// Keeps the user's current zoom and leaves the timer as it is.
		showVehicle(googleMap.getCameraPosition().zoom);
	}

	// the vehicle's marker at its last position, with the icon for its type and the status of the list it came from
	private boolean showVehicle(float zoom) {
		// Returns before clearing, so an empty list leaves the old marker on screen. Only the
		// first vehicle is ever drawn.
		if (deviceList.size() <= 0) {
			return false;
		}
		googleMap.clear();
		ModelClassDeviceList mcd = deviceList.get(0);
		String LatLong = mcd.getLatlang().trim();
		// A latlang without a comma returns with the map already cleared.
		if (!LatLong.contains(",")) {
			return false;
		}
		// Splits at the last comma: "12.5, 77.6" gives 12.5 and 77.6. A non-numeric part throws
		// NumberFormatException.
		double lati = Double.parseDouble(LatLong.substring(0, LatLong.lastIndexOf(",")).trim());
		double longi = Double.parseDouble(LatLong.substring(LatLong.lastIndexOf(',') + 1).trim());
		LatLng localLatLng = new LatLng(lati, longi);
		Context context = HomeActivity.contMain;
		// The marker's status comes from the status list the vehicle was picked in, not from the
		// device row.
		String statuscar = PreferenceManager.getDefaultSharedPreferences(context).getString("statuspref", "nodata");
		Bitmap drawable = iconByAngle(context, mcd.getType().toLowerCase().trim(), statuscar);
		View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
		((ImageView) marker.findViewById(R.id.mark_car)).setImageBitmap(drawable);
		((TextView) marker.findViewById(R.id.num_txt)).setText(mcd.getDname().trim());
		googleMap.addMarker(new MarkerOptions()
				.position(localLatLng)
				.title("0")
				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, marker))));
		googleMap.setOnMarkerClickListener(this);
		// Animates over 2 s to the vehicle at the given zoom.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localLatLng, zoom), 2000, null);
		return true;
	}
}
