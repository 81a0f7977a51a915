/*
 * Shows the device list fetched from a fleet server, lets the user filter it by name, and opens
 * single-device tracking when a row is tapped. onCreateView builds the views and starts
 * getDashboardDetailTask, which fetches JSON off the UI thread and, in onPostExecute, fills the
 * shared deviceList and installs a DashboardDetaiAdapter. The search box stays hidden until that
 * adapter exists, so its TextWatcher can drive the adapter's RecordFilter. A tap writes the chosen
 * device id to default SharedPreferences before swapping in the tracking fragment, which can then
 * read it from there.
 */
package com.belrevik.livetrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInactive extends SherlockFragment {
	private View rootView;
	private Context mainContext;
	private ListView lvDD;
	private Animation anim;
	private ImageView imgAnimation;
	private CustomProgressDialog pdDetail;
	private ProgressBar pb_status;
	private EditText edDD;
	private DashboardDetaiAdapter adapter;
	/**
	 * Refilled in place on each load. It is passed to the adapter as both the displayed list and
	 * the full list, so the filter always searches the complete download.
	 */
	private List<ModelClassDeviceList> deviceList = new ArrayList<ModelClassDeviceList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dashboard_detail, container, false);
		mainContext = HomeActivity.contMain;
		Apputils.pagepos = 2;
		// On API levels above 9 the thread policy is relaxed to permit everything. Any exception
		// while setting it is ignored so view setup continues.
		try {
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
		}

		pdDetail = new CustomProgressDialog(mainContext);
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);
		// Kept hidden until onPostExecute sets the adapter; otherwise typing would call getFilter
		// on a null adapter.
		edDD.setVisibility(View.GONE);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager cm = (ConnectivityManager) mainContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active or connecting network, only a dialog is shown; the fetch below still runs
		// and will simply yield an empty list.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		} else {
			NetworkCheck.onCreateDialog(mainContext);
		}

		anim = AnimationUtils
				.loadAnimation(mainContext, R.anim.dashboard_loading);

		new getDashboardDetailTask().execute();
		edDD.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke refilters from the full list, so deleting characters widens the
				// results again.
				adapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Apputils.pageposfromback = 13;
				// The item comes from the adapter's current, possibly filtered list, so the
				// position matches what the user sees.
				ModelClassDeviceList vmpMessage = (ModelClassDeviceList) lvDD
						.getAdapter().getItem(position);
				System.out.println(vmpMessage.getDname().trim());
				String vehicleID = vmpMessage.getDid().trim();
				SharedPreferences sharedPrefs22 = PreferenceManager
						.getDefaultSharedPreferences(mainContext);
				SharedPreferences.Editor editor22 = sharedPrefs22.edit();
				// The tracking screen gets the device id through this preference rather than
				// fragment arguments. commit() writes synchronously, so the value is stored before
				// the fragment replacement below.
				editor22.putString("didpref", vehicleID);
				editor22.putString("statuspref", "nodata");
				editor22.commit();
				// Clearing the search text also runs the filter with an empty string, which
				// restores the full list for when the user comes back.
				edDD.setText("");
				FragmentTransaction ft = ((FragmentActivity) mainContext)
						.getSupportFragmentManager().beginTransaction();

				ft.replace(R.id.content_frame,
						HomeActivity.fragmenttrackingsingle);
				ft.commit();
				((SherlockFragmentActivity) mainContext).getSupportActionBar()
						.setTitle("Tracking");
			}
		});
		return rootView;
	}

	/**
	 * Holds two lists: dashboardDetailItems is what is shown and is swapped by the filter;
	 * allDashboardDetailItems is the unfiltered source the filter searches.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {
		Context context;
		List<ModelClassDeviceList> dashboardDetailItems;
		List<ModelClassDeviceList> allDashboardDetailItems;

		LayoutInflater inflater;

		public DashboardDetaiAdapter(Context mainContext,
				List<ModelClassDeviceList> deviceList,
				List<ModelClassDeviceList> allDevices) {
			context = mainContext;
			dashboardDetailItems = deviceList;
			allDashboardDetailItems = allDevices;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dashboardDetailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Filter fRecords;

		/**
		 * Created lazily and reused, so repeated keystrokes share one Filter instance.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row layout is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.lay_vehicle_detail, null);

			ImageView imgVehicle = (ImageView) view
					.findViewById(R.id.imgVehicle);
			TextView txtV_No = (TextView) view.findViewById(R.id.txtV_No);
			TextView txtLocation = (TextView) view
					.findViewById(R.id.txtLocation);
			ImageView imgGPS = (ImageView) view.findViewById(R.id.imgGPS);
			ImageView imgPWR = (ImageView) view.findViewById(R.id.imgPWR);
			ImageView imgAC = (ImageView) view.findViewById(R.id.imgAC);
			ImageView imgIGN = (ImageView) view.findViewById(R.id.imgIGN);

			ModelClassDeviceList vmpMessage = dashboardDetailItems
					.get(position);
			// These four getters are lower-cased without null checks, so every device needs type,
			// power, ignition and ac strings.
			String typeLower = vmpMessage.getType().toLowerCase();
			String powerLower = vmpMessage.getPower().toLowerCase();
			String ignitionLower = vmpMessage.getIgnition().toLowerCase();
			String acLower = vmpMessage.getAc().toLowerCase();
			boolean gpst = vmpMessage.isGps();

			txtV_No.setText("" + vmpMessage.getDname());
			txtLocation.setText("" + vmpMessage.getLocation());

			if (gpst) {
				imgGPS.setImageResource(R.mipmap.gps_green);
			} else if (!gpst) {
				imgGPS.setImageResource(R.mipmap.gps_red);
			} else {
				imgGPS.setImageResource(R.mipmap.gps_gray);
			}

			// Status icons use substring checks: a value containing "true" gives green, one
			// containing "false" gives red, and anything else, such as an empty string, gives
			// gray.
			if (acLower.contains("true")) {
				imgAC.setImageResource(R.mipmap.ac_green);
			} else if (acLower.contains("false")) {
				imgAC.setImageResource(R.mipmap.ac_red);
			} else {
				imgAC.setImageResource(R.mipmap.ac_gray);
			}

			if (powerLower.contains("true")) {
				imgPWR.setImageResource(R.mipmap.pwr_green);
			} else if (powerLower.contains("false")) {
				imgPWR.setImageResource(R.mipmap.pwr_red);
			} else {
				imgPWR.setImageResource(R.mipmap.pwr_gray);
			}

			if (ignitionLower.contains("true")) {
				imgIGN.setImageResource(R.mipmap.ing_green);
			} else if (ignitionLower.contains("false")) {
				imgIGN.setImageResource(R.mipmap.ing_red);
			} else {
				imgIGN.setImageResource(R.mipmap.ing_gray);
			}

			// Checks run in order and the first match wins. For example, "truck-bus" contains
			// "truck" before "bus" is tested, so it gets the truck image. Unmatched types fall
			// back to the car image.
			if (typeLower.contains("car")) {
				imgVehicle.setImageResource(R.drawable.car_nodata);
			} else if (typeLower.contains("truck")) {
				imgVehicle.setImageResource(R.drawable.truck_nodata);
			} else if (typeLower.contains("bike")) {
				imgVehicle.setImageResource(R.drawable.bike_nodata);
			} else if (typeLower.contains("tripper")) {
				imgVehicle.setImageResource(R.drawable.trailor_nodata);
			} else if (typeLower.contains("tempo")) {
				imgVehicle.setImageResource(R.drawable.tempo_nodata);
			} else if (typeLower.contains("personal")) {
				imgVehicle.setImageResource(R.drawable.personal_tracker_nodata);
			} else if (typeLower.contains("van")) {
				imgVehicle.setImageResource(R.drawable.car_nodata);
			} else if (typeLower.contains("tractor")) {
				imgVehicle.setImageResource(R.drawable.car_nodata);
			} else if (typeLower.contains("bus")) {
				imgVehicle.setImageResource(R.drawable.bus_nodata);
			} else if (typeLower.contains("android")) {
				imgVehicle.setImageResource(R.drawable.car_nodata);
			} else if (typeLower.contains("jcb")) {
				imgVehicle
						.setImageResource(R.drawable.construction_vehicle_nodata);
			} else if (typeLower.contains("jeep")) {
				imgVehicle.setImageResource(R.drawable.car_nodata);
			} else {
				imgVehicle.setImageResource(R.drawable.car_nodata);
			}

			return view;
		}

		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				if (constraint != null && constraint.length() != 0) {
					List<ModelClassDeviceList> fRecords = new ArrayList<ModelClassDeviceList>();
					for (ModelClassDeviceList s : allDashboardDetailItems) {
						if (s.getDname().toUpperCase()
								.contains(constraint.toString().toUpperCase()))
							fRecords.add(s);
					}
					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					System.out.println("---------No need for filter--------");
					// An empty or null constraint returns the full list object itself, not a copy.
					List<ModelClassDeviceList> fRecords = allDashboardDetailItems;
					results.values = fRecords;
					results.count = fRecords.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Any failure leaves this empty string, which onPostExecute fails to parse and turns
			// into an empty list.
			String response = "";
			try {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainContext);
				String mid = sharedPrefs.getString("managerid", "");
				// Stored value 2 selects the second host; any other value, including the default
				// of 1, selects the first.
				int serverpos1 = sharedPrefs.getInt("server_pref", 1);
				final String URL;
				
				String stMain = new String("http://server1.fleetdemo.example/");
				if (serverpos1 == 2) {
					stMain = new String("http://server2.fleetdemo.example/");
				} else {
					stMain = new String("http://server1.fleetdemo.example/");
				}
				
				URL = stMain;
				String parameter = new String(Apputils.dead_car_list1);

				// The "<mid>" placeholder in the request template is replaced with the URL-encoded
				// "managerid" preference. A missing preference becomes an empty string.
				parameter = parameter.replaceAll("<mid>",
						URLEncoder.encode(mid));
				System.out.println(URL + parameter);
				response = CustomHttpClient.executeHttpGet(URL + parameter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading animation, progress bar and non-cancelable dialog together block input
			// until onPostExecute undoes all three.
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();

			try {
				pb_status.setVisibility(View.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);

			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared before parsing so a reload does not duplicate rows.
			deviceList.clear();
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					ModelClassDeviceList pstMessage = new ModelClassDeviceList();
					String locc = jo.getString("location");
					String latlong = jo.getString("latlang");
					
					// No usable address from the server: resolve it from the "lat,lng" pair instead
					if (locc.toLowerCase().contains("exception")
							|| locc.toLowerCase().contains("not")
							|| locc.equalsIgnoreCase("na")
							|| locc.equalsIgnoreCase("n/a")) {
						try {
							// The pair is split at the last comma: "12.97,77.59" gives latitude
							// 12.97 and longitude 77.59. If there is no comma, substring(0, -1)
							// throws and the catch keeps the server text.
							String stlat = latlong.substring(0,
									latlong.lastIndexOf(",")).trim();
							String stlng = latlong.substring(
									latlong.lastIndexOf(",") + 1,
									latlong.length()).trim();
							double latd = Double.parseDouble(stlat);
							double longd = Double.parseDouble(stlng);
							// The server text is set first so the row has a location even before
							// ReverseGeocode.setLocation handles the entry with the list view and
							// coordinates.
							pstMessage.setLocation(locc+"");
							ReverseGeocode.setLocation(pstMessage, lvDD, latd, longd);
						} catch (Exception e) {
							pstMessage.setLocation(locc + "");
						}
					} else {
						pstMessage.setLocation(locc + "");
					}
					pstMessage.setLatlang(latlong);

					// getString and getBoolean throw on a missing key, which jumps to the catch
					// below and skips this and all later entries.
					pstMessage.setSpeed(jo.getString("speed"));
					pstMessage.setDdate(jo.getString("ddate"));
					pstMessage.setDname(jo.getString("dname"));
					pstMessage.setAc(jo.getString("ac"));
					pstMessage.setIgnition(jo.getString("ignition"));
					pstMessage.setPower(jo.getString("power"));
					pstMessage.setDid(jo.getString("did"));
					pstMessage.setType(jo.getString("type"));
					pstMessage.setLastmove(jo.getString("lastmove"));
					pstMessage.setBattery(jo.getString("Battery"));
					pstMessage.setHoldtime(jo.getString("holdtime"));
					pstMessage.setGps(jo.getBoolean("gps"));

					deviceList.add(pstMessage);
				}
				// The same list is passed twice, so the shown and full lists start as one object
				// until a filter runs.
				adapter = new DashboardDetaiAdapter(mainContext, deviceList,
						deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();

				// A parse failure still installs an adapter, holding whatever entries were added
				// before the error; an empty or non-JSON response gives an empty list.
				adapter = new DashboardDetaiAdapter(mainContext, deviceList,
						deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}
}
