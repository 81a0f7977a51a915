/*
 * Turns a latitude and longitude into address text by calling the Google geocoding JSON endpoint
 * and taking the formatted_address of the first result. getFromLocation blocks on the HTTP call
 * and returns "" when anything fails. setLocation wraps it in an AsyncTask and writes the address
 * into a ModelClassDeviceList row.
 */
package com.belrevik.livetrack;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode {

	public static String getFromLocation(final double lat, final double lon) {

		final String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lon + "&sensor=false";
		String response = "";

		String results = "";
		try {
			// If the request throws, response stays "". new JSONObject("") then throws, and the
			// outer catch returns "".
			response = CustomHttpClient.executeHttpGet(url);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject jsonObject;
		try {

			jsonObject = new JSONObject(response);

			// An empty results array makes getJSONObject(0) throw. The break then leaves results
			// as "".
			final JSONArray array = jsonObject.getJSONArray("results");

			// Only the first result's address is used
			for (int i = 0; i < 1; i++) {
				try {
					results = array.getJSONObject(i).getString("formatted_address");
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}

		} catch (JSONException e1) {
			System.out.println("result catch="+results);
		}

		return results;
	}

	// Looks a vehicle row's address up off the UI thread; the list that shows the row, if any, is redrawn with it.
	public static void setLocation(final ModelClassDeviceList row, final ListView list, double lat, double lon) {
		new AsyncTask<Double, Integer, String>() {
			@Override
			protected String doInBackground(Double... latlon) {
				// Arguments arrive in the order passed to execute: latlon[0] is the latitude and
				// latlon[1] is the longitude.
				return getFromLocation(latlon[0], latlon[1]);
			}

			@Override
			protected void onPostExecute(String location) {
				row.setLocation(location + "");
				if (list != null) {
					((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				}
			}
		}.execute(lat, lon);
	}

}
