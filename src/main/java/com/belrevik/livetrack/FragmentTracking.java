/*
 * Shows the manager's vehicles as live markers on a Google map, with a filter list that chooses
 * which vehicles are drawn, a detail tooltip for a tapped vehicle, and a dialog that sends SMS
 * commands to a device. On each onResume, initilizeMap gets the map and starts
 * getDashboardDetailTask. That task fills deviceList and deviceNames and calls reloadMap, which
 * draws the markers, fits the camera and starts a Timer. The Timer's MyTimerTask runs
 * getRefreshDetailTask, which refetches the list and redraws it through reloadMapKeepingZoom. The
 * filter selection lives in the shared Apputils lists and the tapped device id in the "didpref"
 * preference, so the filter, tooltip and command dialog depend on what earlier calls stored there.
 * Network work runs in AsyncTask subclasses whose onPostExecute methods update the views.
 */
package com.belrevik.livetrack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map's click and marker-click listener; both are registered on googleMap only after
 * it exists, in initilizeMap and while markers are drawn.
 */
public class FragmentTracking extends SherlockFragment implements OnMapClickListener,OnMarkerClickListener {
	/**
	 * Assigned in initilizeMap, which sets it to null first, so it stays null when getting the map
	 * fails; the spinner listener checks for null, and the drawing methods expect it to be set.
	 */
	GoogleMap googleMap;
	/**
	 * Static, copied from HomeActivity.contMain in onCreateView. It is later cast to Activity,
	 * FragmentActivity and SherlockFragmentActivity, so that field must hold such an activity; the
	 * static createDrawableFromView also reads it.
	 */
	private static Context mainContext;
	private FrameLayout flMapContainer;
	/**
	 * The spinner listener maps position 0 to normal, 1 to satellite, 2 to hybrid and 3 to
	 * terrain, so these four labels must stay in this order.
	 */
	private List<String> listMapType=new ArrayList<String>();
	private Spinner spinnerMap;
	
	/**
	 * anim is the loading spinner shown while the first device list loads; the other four play
	 * when the tooltip and the filter panel open and close.
	 */
	private Animation anim,animOpenTolltip,animCloseTooltip,animOpenFilter,animCloseFilter;
	private ImageView imgTooltipAnimation;
	private RelativeLayout relativeTolltip,filterPanel;
	/**
	 * Tooltip fields, filled by onMarkerClick and by the distance and stop-time tasks it starts.
	 */
	private TextView txtStoptime,txtHoldtime,ttDuration,ttDistance,ttLocation,ttSpeed,ttBattery,tt_v_number,tt_time;
	private TextView ttPWRimg,ttGPSimg,ttACimg,ttIGNimg;
	private ImageView ttPlayback,ttImmobi;
	/**
	 * At most one Timer is kept: reloadMap cancels the previous one before scheduling a new one,
	 * and onPause cancels it.
	 */
	Timer timer;
	MyTimerTask  myTimerTask;
	
	/**
	 * deviceList and deviceNames are always cleared and refilled together by the fetch tasks, so
	 * index i in one matches index i in the other. Marker titles and filter-list rows use these
	 * indices.
	 */
	List<ModelClassDeviceList> deviceList=new ArrayList<ModelClassDeviceList>();
	private List<String> deviceNames=new ArrayList<String>();
	private ListView lvVehicle;
	private Button btnDone;
	private View rootView;
	/**
	 * Holds the day's distance text from getKMDetailTask; it is reset to "0" on view creation, map
	 * setup, marker tap and destroy.
	 */
	private String todayTotalKm="0";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A root view kept from an earlier onCreateView may still sit in its old container, so it
		// is detached here; rootView is then replaced by the fresh inflation below.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
				System.out.println("parent not nulllllllllllllllll");
			}
			System.out.println("rootview not null--------------");
		}
		try {
		
			// On InflateException only the stack trace is printed, and rootView keeps its earlier
			// value, which is null the first time.
			rootView = inflater.inflate(R.layout.live_tracking, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		mainContext = HomeActivity.contMain;
		Apputils.pagepos=3;
		try {
			// Permits every thread-policy violation, including network access on the main thread;
			// the same policy is set again unconditionally just below.
			if (Build.VERSION.SDK_INT > 9) {
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
		    }
		} catch (Exception e) {
		}

		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Connectivity is checked only once, when the view is built. With no active or connecting
		// network, NetworkCheck's dialog is shown, but the screen is still built and its requests
		// still start.
		ConnectivityManager cm =(ConnectivityManager)mainContext.getSystemService(Context.CONNECTIVITY_SERVICE); 

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			
		}
		else
		{
			NetworkCheck.onCreateDialog(mainContext);
		}
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, and the
		// filter menu item would not appear.
		setHasOptionsMenu(true);
		flMapContainer=(FrameLayout)rootView.findViewById(R.id.map_container);	
		spinnerMap=(Spinner)rootView.findViewById(R.id.spinnerMapType);
		
		
		listMapType.clear();
		listMapType.add("Map");
		listMapType.add("Satellite");
		listMapType.add("Hybrid");								
		listMapType.add("Terrain");	
	   // The adapter takes listMapType in the order it was just refilled, so row positions match
	   // the position checks in the listener below.
	   ArrayAdapter<String> adapterMaptype = new ArrayAdapter<String>(mainContext, android.R.layout.simple_spinner_item, listMapType);
	   adapterMaptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   spinnerMap.setAdapter(adapterMaptype);
	   // googleMap is only assigned in initilizeMap, called from onResume, so on the first
	   // creation of the view this check skips the call.
	   if (googleMap!=null)
	   {
		   googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	   }
	   
	   spinnerMap.setVisibility(View.VISIBLE);
	     // Maps the selected row to a map type; positions outside 0 to 3 fall back to normal, and
	     // every branch does nothing while googleMap is null.
	     spinnerMap.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (position==0) 
					{
					if (googleMap!=null)
					   {
						  
						   googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					   }
					 
					}
				else if (position==1) 
					{
					if (googleMap!=null)
					   {
						  
						   googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					   }
					 
					}
				else if (position==2) 
				{
					if (googleMap!=null)
					   {
						   
						   googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					   }
					 
				}
				else if (position==3) 
				{
					if (googleMap!=null){
						  googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					   }
					 
				}
				else 
				{
					if (googleMap!=null){
						 googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					   }
					 
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		imgTooltipAnimation=(ImageView)rootView.findViewById(R.id.imgTooltipAnimation);
		relativeTolltip=(RelativeLayout)rootView.findViewById(R.id.rLoyoutTolltip);
		filterPanel=(RelativeLayout)rootView.findViewById(R.id.filterPanel);
		btnDone=(Button)rootView.findViewById(R.id.btnDone);
		lvVehicle=(ListView)rootView.findViewById(R.id.lvVehicle);
		ttPlayback=(ImageView)rootView.findViewById(R.id.ttPlayback);
		ttImmobi=(ImageView)rootView.findViewById(R.id.ttImmobi);
		ttSpeed=(TextView)rootView.findViewById(R.id.ttSpeed);
		ttBattery=(TextView)rootView.findViewById(R.id.ttBattery);
		txtStoptime=(TextView)rootView.findViewById(R.id.txtStoptime);
		txtHoldtime=(TextView)rootView.findViewById(R.id.txtHoldtime);
		tt_v_number=(TextView)rootView.findViewById(R.id.tt_v_number);
		tt_time=(TextView)rootView.findViewById(R.id.tt_time);
		ttDuration=(TextView)rootView.findViewById(R.id.ttDuration);
		ttDistance=(TextView)rootView.findViewById(R.id.ttDistance);
		ttLocation=(TextView)rootView.findViewById(R.id.ttLocation); 
		ttPWRimg=(TextView)rootView.findViewById(R.id.ttPWR);
		ttGPSimg=(TextView)rootView.findViewById(R.id.ttGPS);
		ttACimg=(TextView)rootView.findViewById(R.id.ttAC);
		ttIGNimg=(TextView)rootView.findViewById(R.id.ttIGN);
		anim = AnimationUtils.loadAnimation(mainContext,R.anim.dashboard_loading);
		animOpenTolltip = AnimationUtils.loadAnimation(mainContext,R.anim.tool_tip_open);
		animCloseTooltip =AnimationUtils.loadAnimation(mainContext,R.anim.tool_tip_close);
		animOpenFilter = AnimationUtils.loadAnimation(mainContext,R.anim.filter_open);
		animCloseFilter =AnimationUtils.loadAnimation(mainContext,R.anim.filter_close);
		 // Opens the SMS command dialog for the device last tapped on the map, whose id
		 // onMarkerClick stores under "didpref". The commands come from the shared
		 // Apputils.smsmsglist, filled by AsyncTaskSMS; while that list is empty, only a toast is
		 // shown.
		 ttImmobi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (Apputils.smsmsglist.size()>0) {
					
					// Full-screen dialog with no title and a dimmed background, holding the device
					// name and a grid of its commands.
					@SuppressLint("NewApi")final Dialog viewDialog = new Dialog(mainContext);
					viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin1 = (LayoutInflater)mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					@SuppressLint("InflateParams") View dialogView = lin1.inflate(R.layout.immobidialog, null);
					viewDialog.setContentView(dialogView);
					viewDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,android.view.WindowManager.LayoutParams.FILL_PARENT);
					viewDialog.show();
					 TextView textdevicenm=(TextView)dialogView.findViewById(R.id.textdevicenm);
					GridView gridView1recharge=(GridView)dialogView.findViewById(R.id.gridView1recharge);
					Button btnrptcancel=(Button)dialogView.findViewById(R.id.btnrptcancel);
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
					// Only commands whose did equals this stored id, ignoring case, are offered;
					// with no match the grid is empty and the name label gets no text.
					String didpref  = sharedPrefs.getString("didpref", "");
					String devnm="";
					final List<ModelClassSMSMsgList> deviceCommands=new ArrayList<ModelClassSMSMsgList>();
					// devnm ends as the device name of the last matching command in list order.
					for (int i = 0; i < Apputils.smsmsglist.size(); i++) {
						ModelClassSMSMsgList mcsm=Apputils.smsmsglist.get(i);
						String sdid=mcsm.getDid();
						if (sdid.equalsIgnoreCase(didpref)) {
							deviceCommands.add(mcsm);
							devnm=mcsm.getDevicename();
							
						}
					}
					
					textdevicenm.setText(""+devnm);
					// The grid adapter gets the filtered deviceCommands, so grid positions index
					// that list, not Apputils.smsmsglist.
					MenuArrayAdapter maa = new MenuArrayAdapter(mainContext, deviceCommands);
					gridView1recharge.setAdapter(maa);
					maa.notifyDataSetChanged();
				
					gridView1recharge.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ModelClassSMSMsgList gridmcs=deviceCommands.get(position);
							String commnm = gridmcs.getCommandname();
							String devnmm=gridmcs.getDevicename();
							String smsno=gridmcs.getSimno();
							String smsfmt=gridmcs.getSmscommand();
							// A SIM number of nine characters or fewer is refused with a toast,
							// and the grid dialog stays open. For example, "98765" is refused,
							// while a ten-digit number closes the grid and opens the confirmation
							// dialog.
							if (smsno.length()<=9) {
								Toast.makeText(mainContext, "Admin Mobile No is not available for this device to IMMOBILIZE.", Toast.LENGTH_SHORT).show();
							}
							else
							{
								viewDialog.dismiss();
								getInfoDialog(devnmm, commnm, smsno, smsfmt);	
							}
						}
					} );
					btnrptcancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewDialog.dismiss();
							
						}
					});
				} else {
					Toast.makeText(mainContext, "IMMOBILIZE data not available.", Toast.LENGTH_SHORT).show();
				}
				
				
				
				
			}
		});
		// Opens playback for the current device. The stored "didpref" value is written back under
		// the same key and committed, then the content frame is replaced with the shared
		// HomeActivity.fragmentplayback instance and the action-bar title is set.
		ttPlayback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
				String didpref=sharedPrefs.getString("didpref", "");
				SharedPreferences.Editor editor22 = sharedPrefs.edit();
				editor22.putString("didpref", didpref);
				editor22.commit();
				FragmentTransaction ft =((FragmentActivity) mainContext) .getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, HomeActivity.fragmentplayback);
				ft.commit();
			((SherlockFragmentActivity) mainContext).getSupportActionBar().setTitle("Playback");
			}
		});
		
		// Applies the filter list. It first closes whichever panel is open, checking the filter
		// panel before the tooltip, then rebuilds the shared selection from the checked rows and
		// redraws the map.
		btnDone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (filterPanel.getVisibility()==View.VISIBLE) {
					
					filterPanel.setVisibility(View.INVISIBLE);
					filterPanel.startAnimation(animCloseFilter);
				}
				 else if (relativeTolltip.getVisibility()==View.VISIBLE) {
					 spinnerMap.setVisibility(View.VISIBLE);
					 relativeTolltip.setVisibility(View.GONE);
					 relativeTolltip.startAnimation(animCloseTooltip);
				}
				// Both shared lists are rebuilt in list order, so selectedDevList holds the
				// checked names and selecDevPosition their row indices. The fetch tasks and the
				// filter menu later re-check rows from selecDevPosition.
				Apputils.selectedDevList.clear();
				Apputils.selecDevPosition.clear();
				// deviceNames is the list the adapter shows, so row i is deviceNames.get(i).
				for (int i = 0; i < lvVehicle.getCount(); i++) {
                if (lvVehicle.isItemChecked(i)==true) {
     				Apputils.selectedDevList.add(deviceNames.get(i));
     				Apputils.selecDevPosition.add(i);
    			}
				}
				
				// With nothing checked a toast appears, but reloadMap still runs, and with an
				// empty selection it draws every device.
				if (Apputils.selectedDevList==null || Apputils.selectedDevList.size()<=0) {
      				Toast.makeText(mainContext, "Please select any device to Apply.", Toast.LENGTH_SHORT).show();

				}
				reloadMap();
			}
		});
		
		todayTotalKm="0";
		System.out.println(Apputils.smsmsglist.toString());
		// The command list is static and shared across instances of this screen, so it is fetched
		// only while empty; once filled, this screen does not fetch it again.
		if (Apputils.smsmsglist.size()<=0) {
			AsyncTaskSMS runnersms=new AsyncTaskSMS();
			runnersms.execute("");
		}
		
		return rootView;
	}


	
	/**
	 * Asks for confirmation before sending a command. The dialog is not cancelable, so only Send
	 * or Cancel closes it.
	 */
	private void getInfoDialog(String devnmm, String commnm, String smsno,
			String smsfmt) {
		String fnlmsg="Are you sure want to send SMS of "+commnm+ " for device "+devnmm+" ?";
		final Dialog dialog = new Dialog(mainContext);
  		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  		dialog.setContentView(R.layout.customdialog);
  		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  			TextView textmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
  			textmsg.setText(fnlmsg);
  			textmsg.setMovementMethod(new ScrollingMovementMethod());
  			dialog.setCancelable(false);
  			Button btnsmssend=(Button)dialog.findViewById(R.id.btnsmssend);
  			btnsmssend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends smsfmt as the text to smsno through the default SmsManager, with no
					// sent or delivery intents, so the result of the send is not reported to this
					// screen.
					SmsManager.getDefault().sendTextMessage(smsno, null, smsfmt, null, null);
					dialog.dismiss();
				}
			});
  			Button btnsmscancel=(Button)dialog.findViewById(R.id.btnsmscancel);
  			btnsmscancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
 	        dialog.show();
	}



	/**
	 * Redraws every marker from deviceList. With a non-empty selection, only devices whose trimmed
	 * name equals a selected name, ignoring case, are drawn; with an empty selection, every device
	 * is drawn. The camera is then fitted to the drawn markers and the refresh Timer restarted.
	 * With an empty deviceList nothing happens, including the timer start.
	 */
	void reloadMap() {
		System.out.println("reloadMap Method=="+Apputils.selectedDevList.size());
		if (deviceList.size()>0) {
			// Removes all markers first, so markers of deselected or vanished devices do not
			// linger.
			googleMap.clear();
			if (Apputils.selectedDevList.size()>0) {
				List<Marker> markerList=new ArrayList<Marker>();
				LatLng localLatLng;
				
				// Matching is by name rather than row, so every device carrying a checked name is
				// drawn.
				for (int k = 0; k < deviceList.size(); k++) {
					ModelClassDeviceList mcd=deviceList.get(k);
					
					String carname=mcd.getDname().trim();
					for (int k2 = 0; k2 < Apputils.selectedDevList.size(); k2++) {
						
						
						if (carname.equalsIgnoreCase(Apputils.selectedDevList.get(k2).trim())) {
							
				String Latitude = "",Longitute = "";
          	    
			 	    // Splits latlang at its last comma: "12.97160, 77.59460" gives "12.97160" and
			 	    // "77.59460" after trimming. Without a comma both parts stay empty and the
			 	    // device is skipped.
			 	    String LatLong=mcd.getLatlang().trim();
			 	    
			 	   if (LatLong.contains(","))
					{
			 		    Latitude = LatLong.substring(0,LatLong.lastIndexOf(",")).trim();
				    	Longitute = LatLong.substring(LatLong.lastIndexOf(',') + 1, LatLong.length()).trim();
				    }	
			 	   
			 	   // Each part needs more than four characters, so values such as "0.0,0.0" (three
			 	   // characters each) skip the device. A longer part that is not a number makes
			 	   // parseDouble throw and ends the redraw.
			 	   if (Latitude.length() > 4 && Longitute.length() > 4)
			 	   {
			 		Double lati = Double.parseDouble(Latitude);
			 		Double longi = Double.parseDouble(Longitute);
			 		localLatLng = new LatLng(lati, longi);
			 		
			 		// The type falls back to "car" when getType throws, for example on null.
			 		String typcar="car";
			 		try {
			 			typcar = mcd.getType().toLowerCase().trim();
					} catch (Exception e) {
					}
			 		 
			 		// Status: power "true" with speed above zero gives run; power "true" with zero
			 		// or unparsable speed gives idle if ignition contains "true", else stop; any
			 		// other power gives nodata. For example, power "TRUE", speed "0" and ignition
			 		// "true" give idle. If a getter throws, the status stays nodata.
			 		String statuscar = "nodata",dspd;
						try {
							dspd=mcd.getSpeed();
							
							String ignTxt=mcd.getIgnition().toLowerCase();
							String pwr=mcd.getPower().toLowerCase();
							double spd=0.0;
							try {
								spd=Double.parseDouble(dspd);
							} catch (Exception e) {
							}
							if (pwr.equalsIgnoreCase("true")) {
								if (spd>0) {
									statuscar="run";
									
								} else if (ignTxt.contains("true")) {
									statuscar="idle";
								}
								else
								{
									statuscar="stop";
								}
							}
							else
							{
								statuscar="nodata";
							}
						} catch (Exception e) {
						}
			 		// The icon goes into the custom marker layout with the device name beside it,
			 		// and createDrawableFromView renders the whole layout into the marker's single
			 		// bitmap.
			 		Bitmap drawable = iconByAngle(mainContext,typcar,statuscar);

					View marker = ((LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
					ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
					TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
					imgmark.setImageBitmap(drawable);
					numTxt.setText(carname);
					
					// The title carries the device's index k in deviceList as text, and
					// onMarkerClick parses it back to find the device. deviceList is only rebuilt
					// right before a redraw, so titles stay valid for the drawn markers.
					Marker mar = googleMap.addMarker(new MarkerOptions()
			 		.position(localLatLng)
			 		.title("" + k)
			 		.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mainContext, marker))));
			 		googleMap.setOnMarkerClickListener(this);
			 		markerList.add(mar);
			 		
			 	   }
						}}
				}
				// The camera moves only when at least one marker was drawn, because
				// LatLngBounds.Builder.build throws when no point was included.
				if (markerList.size()>0) {
					setAllMarkerInOneView(markerList);
				}
			}
			else
			{
				// Same parsing, status and icon steps as the selected branch, applied to every
				// device in deviceList.
				List<Marker> markerList=new ArrayList<Marker>();
				LatLng localLatLng;
				for (int k = 0; k < deviceList.size(); k++) {
					
					ModelClassDeviceList mcd=deviceList.get(k);
		           String Latitude = "",Longitute = "";
		             
		 	 	    String LatLong=mcd.getLatlang().trim();
		 	 	    String carname=mcd.getDname().trim();
		 	 	 
		 	 	   if (LatLong.contains(","))
		 			{
		 		    Latitude = LatLong.substring(0,LatLong.lastIndexOf(",")).trim();
		 	    	Longitute = LatLong.substring(LatLong.lastIndexOf(',') + 1, LatLong.length()).trim();
		 		    }
		 	   
    	           if (Latitude.length() > 4 && Longitute.length() > 4)
			 	   {
			 		Double lati = Double.parseDouble(Latitude);
			 		Double longi = Double.parseDouble(Longitute);
			 		localLatLng = new LatLng(lati, longi);
			 		
			 		String typcar="car";
			 		try {
			 			typcar = mcd.getType().toLowerCase().trim();
					} catch (Exception e) {
					}
			 		 
			 		String statuscar = "nodata",dspd;
						try {
							dspd=mcd.getSpeed();
							
							String ignTxt=mcd.getIgnition().toLowerCase();
							String pwr=mcd.getPower().toLowerCase();
							double spd=0.0;
							try {
								spd=Double.parseDouble(dspd);
							} catch (Exception e) {
							}
							if (pwr.equalsIgnoreCase("true")) {
								if (spd>0) {
									statuscar="run";
									
								} else if (ignTxt.contains("true")) {
									statuscar="idle";
								}
								else
								{
									statuscar="stop";
								}
							}
							else
							{
								statuscar="nodata";
							}
						} catch (Exception e) {
						}
			 		Bitmap drawable = iconByAngle(mainContext,typcar,statuscar);

					View marker = ((LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
					ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
					TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
					imgmark.setImageBitmap(drawable);
					numTxt.setText(carname);
					
					Marker mar = googleMap.addMarker(new MarkerOptions()
			 		.position(localLatLng)
			 		.title("" + k)
			 		.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mainContext, marker))));
			 		googleMap.setOnMarkerClickListener(this);
			 		markerList.add(mar);
		 	   }
				}
				
				if (markerList.size()>0) {
					 setAllMarkerInOneView(markerList);
				}
			}
				// refresh the device positions every 30 seconds
				if (timer !=null) {
					timer.cancel();
				}
				// Cancelling first keeps a single timer across repeated reloads. The first refresh
				// fires one second after scheduling, then every 30000 ms.
				timer = new Timer();
				myTimerTask  = new MyTimerTask ();
				timer.schedule(myTimerTask, 1000, 30000); 
			
		}
	}	
 /**
  * Renders a view that is not attached to a window into a bitmap. The view gets wrap-content
  * layout params, is measured and laid out against the screen size read through mainContext, then
  * drawn onto a new ARGB_8888 bitmap of its measured width and height.
  */
 public static Bitmap createDrawableFromView(Context context, View view)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mainContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
	
	/**
	 * Redraws like reloadMap and is used by the periodic refresh. It keeps the current zoom
	 * through setAllMarkerInOneViewKeepingZoom and does not touch the Timer, so the existing
	 * schedule continues.
	 */
	void reloadMapKeepingZoom() {
		
		System.out.println("reloadMap Method=="+Apputils.selectedDevList.size());
		if (deviceList.size()>0) {
			googleMap.clear();
			if (Apputils.selectedDevList.size()>0) {
				List<Marker> markerList=new ArrayList<Marker>();
				LatLng localLatLng;
				
				for (int k = 0; k < deviceList.size(); k++) {
					ModelClassDeviceList mcd=deviceList.get(k);
					
					String carname=mcd.getDname().trim();
					for (int k2 = 0; k2 < Apputils.selectedDevList.size(); k2++) {
						
						
						if (carname.equalsIgnoreCase(Apputils.selectedDevList.get(k2).trim())) {
							
				String Latitude = "",Longitute = "";
		   	    
			 	    String LatLong=mcd.getLatlang().trim();
			 	    
			 	   if (LatLong.contains(","))
					{
			 		    Latitude = LatLong.substring(0,LatLong.lastIndexOf(",")).trim();
				    	Longitute = LatLong.substring(LatLong.lastIndexOf(',') + 1, LatLong.length()).trim();
				    }	
			 	   
			 	   if (Latitude.length() > 4 && Longitute.length() > 4)
			 	   {
			 		Double lati = Double.parseDouble(Latitude);
			 		Double longi = Double.parseDouble(Longitute);
			 		localLatLng = new LatLng(lati, longi);
			 		
			 		String typcar="car";
			 		try {
			 			typcar = mcd.getType().toLowerCase().trim();
					} catch (Exception e) {
					}
			 		 
			 		String statuscar = "nodata",dspd;
						try {
							dspd=mcd.getSpeed();
							
							String ignTxt=mcd.getIgnition().toLowerCase();
							String pwr=mcd.getPower().toLowerCase();
							double spd=0.0;
							try {
								spd=Double.parseDouble(dspd);
							} catch (Exception e) {
							}
							if (pwr.equalsIgnoreCase("true")) {
								if (spd>0) {
									statuscar="run";
									
								} else if (ignTxt.contains("true")) {
									statuscar="idle";
								}
								else
								{
									statuscar="stop";
								}
							}
							else
							{
								statuscar="nodata";
							}
						} catch (Exception e) {
						}
			 		Bitmap drawable = iconByAngle(mainContext,typcar,statuscar);

					View marker = ((LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
					ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
					TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
					imgmark.setImageBitmap(drawable);
					numTxt.setText(carname);
					
					Marker mar = googleMap.addMarker(new MarkerOptions()
			 		.position(localLatLng)
			 		.title("" + k)
			 		.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mainContext, marker))));
			 		googleMap.setOnMarkerClickListener(this);
			 		markerList.add(mar);
			 		
			 	   }
						}
					
					}
				}
			
				// Called even when no marker was drawn; the keeping-zoom helper only acts on
				// exactly one marker, so an empty list leaves the camera where it is.
				setAllMarkerInOneViewKeepingZoom(markerList);
			}
			else
			{
				List<Marker> markerList=new ArrayList<Marker>();
				LatLng localLatLng;
				for (int k = 0; k < deviceList.size(); k++) {
					ModelClassDeviceList mcd=deviceList.get(k);
		           String Latitude = "",Longitute = "";
		 	 	    String LatLong=mcd.getLatlang().trim();
		 	 	    String carname=mcd.getDname().trim();
		 	 	 
		 	 	   if (LatLong.contains(","))
		 			{
		 		    Latitude = LatLong.substring(0,LatLong.lastIndexOf(",")).trim();
		 	    	Longitute = LatLong.substring(LatLong.lastIndexOf(',') + 1, LatLong.length()).trim();
		 		    }
		 	   
   	           if (Latitude.length() > 4 && Longitute.length() > 4)
			 	   {
			 		Double lati = Double.parseDouble(Latitude);
			 		Double longi = Double.parseDouble(Longitute);
			 		localLatLng = new LatLng(lati, longi);
			 		
			 		String typcar="car";
			 		try {
			 			typcar = mcd.getType().toLowerCase().trim();
					} catch (Exception e) {
					}
			 		 
			 		String statuscar = "nodata",dspd;
						try {
							dspd=mcd.getSpeed();
							
							String ignTxt=mcd.getIgnition().toLowerCase();
							String pwr=mcd.getPower().toLowerCase();
							double spd=0.0;
							try {
								spd=Double.parseDouble(dspd);
							} catch (Exception e) {
							}
							if (pwr.equalsIgnoreCase("true")) {
								if (spd>0) {
									statuscar="run";
									
								} else if (ignTxt.contains("true")) {
									statuscar="idle";
								}
								else
								{
									statuscar="stop";
								}
							}
							else
							{
								statuscar="nodata";
							}
						} catch (Exception e) {
						}
			 		Bitmap drawable = iconByAngle(mainContext,typcar,statuscar);

					View marker = ((LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
					ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
					TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
					imgmark.setImageBitmap(drawable);
					numTxt.setText(carname);
					
					Marker mar = googleMap.addMarker(new MarkerOptions()
			 		.position(localLatLng)
			 		.title("" + k)
			 		.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mainContext, marker))));
			 		googleMap.setOnMarkerClickListener(this);
			 		markerList.add(mar);
		 	   }
				}
				
				if (markerList.size()>0) {
					 setAllMarkerInOneViewKeepingZoom(markerList);
				}
			}
			
		}
	}	
	  /**
	   * Chooses a marker icon from status and type. The status selects the run, stop, idle or
	   * nodata family, and any other status counts as nodata. The type is tested by substring in a
	   * fixed order: car, truck, bike, tripper, tempo, personal, van, tractor, bus, android, jcb,
	   * jeep. So "minibus" gets the bus icon, but "cargo truck" gets the car icon because "car" is
	   * tested first, and "android" gets car icons. Null, empty, "null" or unmatched types get the
	   * car nodata icon in every status.
	   */
	  static Bitmap iconByAngle(Context mContext,String typeLower, String statuscar)
      {
          Bitmap tempicon;
          if (statuscar.equalsIgnoreCase("run")) {
      	if (typeLower!=null && !typeLower.equalsIgnoreCase("") && typeLower.length()>0 && !typeLower.equalsIgnoreCase("null")) {
          	
      		
      		if (typeLower.contains("car")) 
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_run);
      		}
      		else if (typeLower.contains("truck"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_rotate_run);
      		}
      		else if (typeLower.contains("bike")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bike_rotate_run);
  			}
      		else if (typeLower.contains("tripper"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.trip_rotate_run);
      		}
      		else if (typeLower.contains("tempo"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tempo_rotate_run);
      		}
      		
      		else if (typeLower.contains("personal")) 
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.personal_play_run);
      		}
      		else if (typeLower.contains("van")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.van_rotate_run);
  			}
      		
      		else if (typeLower.contains("tractor"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tractor_rotate_run);
      		}
      		else if (typeLower.contains("bus")) 
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bus_rotate_run);
      		}
      		else if (typeLower.contains("android")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_run);
  			}
      		else if (typeLower.contains("jcb"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jcb_rotate_run);
      		}
      		else if (typeLower.contains("jeep")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jeep_rotate_run);
  			}
      		else {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
  			}
          } else {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
  			}
          }
          
          
          else if (statuscar.equalsIgnoreCase("stop")) {
      	if (typeLower!=null && !typeLower.equalsIgnoreCase("") && typeLower.length()>0 && !typeLower.equalsIgnoreCase("null")) {
          	
      		
      		if (typeLower.contains("car")) 
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_stop);
      		}
      		else if (typeLower.contains("truck"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_rotate_stop);
      		}
      		else if (typeLower.contains("bike")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bike_rotate_stop);
  			}
      		else if (typeLower.contains("tripper"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.trip_rotate_stop);
      		}
      		else if (typeLower.contains("tempo"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tempo_rotate_stop);
      		}
      		
      		else if (typeLower.contains("personal")) 
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.personal_play_stop);
      		}
      		else if (typeLower.contains("van")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.van_rotate_stop);
  			}
      		
      		else if (typeLower.contains("tractor"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tractor_rotate_stop);
      		}
      		else if (typeLower.contains("bus")) 
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bus_rotate_stop);
      		}
      		else if (typeLower.contains("android")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_stop);
  			}
      		else if (typeLower.contains("jcb"))
      		{
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jcb_rotate_stop);
      		}
      		else if (typeLower.contains("jeep")) {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jeep_rotate_stop);
  			}
      		else {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
  			}
          } else {
      			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
  			}
          }

          
          else if (statuscar.equalsIgnoreCase("idle")) {
       	if (typeLower!=null && !typeLower.equalsIgnoreCase("") && typeLower.length()>0 && !typeLower.equalsIgnoreCase("null")) {
           	
       		
       		if (typeLower.contains("car")) 
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_idle);
       		}
       		else if (typeLower.contains("truck"))
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_rotate_idle);
       		}
       		else if (typeLower.contains("bike")) {
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bike_rotate_idle);
   			}
       		else if (typeLower.contains("tripper"))
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.trip_rotate_idle);
       		}
       		else if (typeLower.contains("tempo"))
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tempo_rotate_idle);
       		}
       		
       		else if (typeLower.contains("personal")) 
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.personal_play_idle);
       		}
       		else if (typeLower.contains("van")) {
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.van_rotate_idle);
   			}
       		
       		else if (typeLower.contains("tractor"))
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tractor_rotate_idle);
       		}
       		else if (typeLower.contains("bus")) 
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bus_rotate_idle);
       		}
       		else if (typeLower.contains("android")) {
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_idle);
   			}
       		else if (typeLower.contains("jcb"))
       		{
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jcb_rotate_idle);
       		}
       		else if (typeLower.contains("jeep")) {
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jeep_rotate_idle);
   			}
       		else {
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
   			}
           } else {
       			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
   			}
          }
          else
          {
        	  if (typeLower!=null && !typeLower.equalsIgnoreCase("") && typeLower.length()>0 && !typeLower.equalsIgnoreCase("null")) {
              	
          		
          		if (typeLower.contains("car")) 
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
          		}
          		else if (typeLower.contains("truck"))
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_rotate_nodata);
          		}
          		else if (typeLower.contains("bike")) {
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bike_rotate_nodata);
      			}
          		else if (typeLower.contains("tripper"))
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.trip_rotate_nodata);
          		}
          		else if (typeLower.contains("tempo"))
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tempo_rotate_nodata);
          		}
          		
          		else if (typeLower.contains("personal")) 
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.personal_play_nodata);
          		}
          		else if (typeLower.contains("van")) {
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.van_rotate_nodata);
      			}
          		
          		else if (typeLower.contains("tractor"))
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tractor_rotate_nodata);
          		}
          		else if (typeLower.contains("bus")) 
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bus_rotate_nodata);
          		}
          		else if (typeLower.contains("android")) {
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
      			}
          		else if (typeLower.contains("jcb"))
          		{
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jcb_rotate_nodata);
          		}
          		else if (typeLower.contains("jeep")) {
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jeep_rotate_nodata);
      			}
          		else {
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
      			}
              } else {
          			tempicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_rotate_nodata);
      			}
          }
         

          return tempicon;
      }
	  
	/**
	 * Fits the camera to the markers. One marker is centred at zoom 14; several are framed by
	 * their bounds with 100 px padding. Both moves animate over 2000 ms, and markerList must not
	 * be empty or build throws.
	 */
	private void setAllMarkerInOneView(List<Marker> markerList) {
		   LatLngBounds.Builder builder = new LatLngBounds.Builder();
	    for (int i = 0; i < markerList.size(); i++) {
	        builder.include(markerList.get(i).getPosition());
	    }
	    LatLngBounds bounds = builder.build();
	    CameraUpdate cu;
	    if (markerList.size()==1) {
	         LatLng localLatLng = markerList.get(0).getPosition();
		     this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localLatLng, 14.0F), 2000, null);
		
	    } else {
	    	cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
			this.googleMap.animateCamera(cu,2000,null);
		
	    }
	  }	
	/**
	 * Used by the refresh. A single marker is re-centred at the current zoom; with several markers
	 * or none the camera does not move, so the user's pan and zoom are kept.
	 */
	private void setAllMarkerInOneViewKeepingZoom(List<Marker> markerList) {
		
		float zoom=googleMap.getCameraPosition().zoom;
	    if (markerList.size()==1) {
	         LatLng localLatLng = markerList.get(0).getPosition();
		     this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localLatLng, zoom), 2000, null);
		
	    } 
	}	

	
	   
    
    @Override
	public void onResume() {
		super.onResume();
		// Every resume gets the map and reloads the device list, which redraws the markers and
		// restarts the timer that onPause stopped.
		initilizeMap();
	}
    /**
     * Takes the GoogleMap from the SupportMapFragment with id map in the activity's fragment
     * manager, then turns on indoor maps, the my-location layer and zoom controls. If anything
     * throws, for example when the fragment is absent or getMap returns null, the method returns
     * before registering the click listener and starting the fetch, so nothing loads on that
     * resume.
     */
    private void initilizeMap() {
    	try {
    		googleMap=null;
    		if (googleMap == null) {
    			
    			SupportMapFragment myMAPF=((SupportMapFragment) getSherlockActivity().getSupportFragmentManager()
    			    .findFragmentById(R.id.map));
    			  googleMap =  myMAPF.getMap();
    			  googleMap.setIndoorEnabled(true);
				  googleMap.setMyLocationEnabled(true);
				  googleMap.getUiSettings().setZoomControlsEnabled(true);
				  System.out.println("map initialize=====");
			}
		else
		{
			System.out.println("google nulllllllllll");
		}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	
	todayTotalKm="0";
	googleMap.setOnMapClickListener(this);
	// Starts the first load; its onPostExecute calls reloadMap, which also starts the refresh
	// timer.
	new getDashboardDetailTask().execute();
		
	}
    
    // the vehicles this screen shows: all of the manager's
    String deviceListParameter(String mid) {
    	// Copies the shared template and replaces each "<mid>" with the URL-encoded manager id, so
    	// "fleet 7" becomes "fleet+7". The result is appended to the chosen server's base address.
    	String parameter=new String(Apputils.device_list1);
    	return parameter.replaceAll("<mid>", URLEncoder.encode(mid));
    }

    /**
     * Loads the device list for the first draw. onPreExecute shows the loading animation and
     * doInBackground fetches the list. onPostExecute hides the animation, rebuilds deviceList,
     * deviceNames and the filter list, then calls reloadMap.
     */
    public class getDashboardDetailTask extends AsyncTask<String , Integer , String> 
    {	
    	@Override
    	protected String doInBackground(String... params) {
    		String response="";
    		try {
        	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
 			String mid  = sharedPrefs.getString("managerid", "");
 			// A server_pref of 2 picks the second server; any other value, including the default
 			// 1, picks the first.
 			int serverpos1=sharedPrefs.getInt("server_pref", 1);
 			String URL=new String("http://gps.tracker.example/");
 			if (serverpos1==2) {
 				URL=new String("http://gps2.tracker.example/");
 			}	
 			else
 			{
 				URL=new String("http://gps.tracker.example/");
 			}	
			String parameter=deviceListParameter(mid);
			System.out.println(URL+parameter);
			// Any failure, such as a network error, is printed and "" is returned; onPostExecute
			// then fails to parse it and leaves both lists empty.
			response=CustomHttpClient.executeHttpGet(URL+parameter);
    		} catch (Exception e) {
				e.printStackTrace();
			}
    		return response;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		try {
    			imgTooltipAnimation.setVisibility(View.VISIBLE);
    			imgTooltipAnimation.setAnimation(anim);
        		anim.setFillAfter(true);
        		anim.startNow();
        		anim.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    	@SuppressWarnings("unchecked")
    	protected void onPostExecute(String result)
    	{
    		super.onPostExecute(result);
    		try {
    			imgTooltipAnimation.clearAnimation();
    			imgTooltipAnimation.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("on post map not nulllllllllllll");
			// Both lists are cleared before parsing. If parsing fails partway, the entries parsed
			// so far remain and the map is not redrawn.
			deviceList.clear();
			deviceNames.clear();
		   try {
			   
			   JSONArray array = new JSONArray(result);
		       for (int i = 0; i < array.length(); i++) {
		         JSONObject jo = array.getJSONObject(i);
		         ModelClassDeviceList pstMessage = new ModelClassDeviceList();
		         
		         String locc=jo.getString("location");
		         String latlong=jo.getString("latlang");
		         // The location text is kept unless it contains "exception" or "not" in any case,
		         // or equals "na" or "n/a". In that case the position is parsed from latlang, the
		         // raw text is stored, and ReverseGeocode.setLocation is given the coordinates; if
		         // parsing throws, the raw text alone is kept.
		         if (!locc.toLowerCase().contains("exception") && !locc.toLowerCase().contains("not")&& !locc.equalsIgnoreCase("na") && !locc.equalsIgnoreCase("n/a")) {
		        	 pstMessage.setLocation(""+locc);
				} else {
					try {
						
						String stlat=latlong.substring(0, latlong.lastIndexOf(",")).trim();
						String stlng=latlong.substring(latlong.lastIndexOf(',') + 1, latlong.length()).trim();
						double latd=Double.parseDouble(stlat);
						double longd=Double.parseDouble(stlng);
						pstMessage.setLocation(locc+"");
						ReverseGeocode.setLocation(pstMessage, null, latd, longd);
						
					} catch (Exception e) {
						pstMessage.setLocation(""+locc);
					}
					
				}
		         // getString and getBoolean throw JSONException on a missing key, so every object
		         // must carry all these keys, with "Battery" capitalised and "gps" a boolean.
		         pstMessage.setLatlang(latlong);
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
		         // The trimmed name is stored here, matching the trimmed comparison in reloadMap.
		         deviceNames.add(jo.getString("dname").trim());
		       
		       }	
		        lvVehicle.setVisibility(View.VISIBLE);
				// A fresh adapter clears the list's checks, which the branch below restores.
				ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(mainContext,android.R.layout.simple_list_item_multiple_choice, deviceNames);
				lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				lvVehicle.setAdapter(adapterVehicle);
				
				// Checks are restored by row index from the shared selecDevPosition, so if the
				// server returns devices in another order, different rows end up checked. With no
				// stored positions every row is checked, which matches reloadMap drawing every
				// device for an empty selection.
				if (Apputils.selecDevPosition.size()>0) {
					System.out.println("seldevpos size > 0 if condition");
					for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
						lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
					}
				}
				else
				{
					System.out.println("seldevpos size <= 0 else condition");
					for (int i = 0; i < lvVehicle.getCount(); i++) {
						lvVehicle.setItemChecked(i, true);
					}
				}
				adapterVehicle.notifyDataSetChanged();
				
		       System.out.println("device list=-="+deviceList.size());
		       reloadMap();
		   } catch (JSONException e) {
		       e.printStackTrace();
		   }
		}	
	}
    
    
	/**
	 * Periodic counterpart started by MyTimerTask. It sends the same request and parses the same
	 * way as getDashboardDetailTask, without the loading animation, and ends in
	 * reloadMapKeepingZoom, so the camera does not jump and the timer is not rescheduled.
	 */
	public class getRefreshDetailTask extends AsyncTask<String , Integer , String> 
		    {
		    	
		    	@Override
		    	protected String doInBackground(String... params) {
		    		String response="";
		    		try {
		        	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
		 			String mid  = sharedPrefs.getString("managerid", "");
		 			int serverpos1=sharedPrefs.getInt("server_pref", 1);
		 			String URL=new String("http://gps.tracker.example/");
		 			if (serverpos1==2) {
		 				URL=new String("http://gps2.tracker.example/");
		 			}	
		 			else
		 			{
		 				URL=new String("http://gps.tracker.example/");
		 			}	
					String parameter=deviceListParameter(mid);
					System.out.println(URL+parameter);
					response=CustomHttpClient.executeHttpGet(URL+parameter);
		    		} catch (Exception e) {
						e.printStackTrace();
					}
		    		return response;
		    	}
		    	
		    	
		    	@SuppressWarnings("unchecked")
		    	protected void onPostExecute(String result)
		    	{
		    		super.onPostExecute(result);
		    		
					System.out.println("on post map not nulllllllllllll");
					deviceList.clear();
					deviceNames.clear();
				   try {
					   
					   JSONArray array = new JSONArray(result);
				       for (int i = 0; i < array.length(); i++) {
				         JSONObject jo = array.getJSONObject(i);
				         ModelClassDeviceList pstMessage = new ModelClassDeviceList();
				         
				         String locc=jo.getString("location");
				         String latlong=jo.getString("latlang");
				         if (!locc.toLowerCase().contains("exception") && !locc.toLowerCase().contains("not")&& !locc.equalsIgnoreCase("na") && !locc.equalsIgnoreCase("n/a")) {
				        	 pstMessage.setLocation(""+locc);
						} else {
							try {
								
								String stlat=latlong.substring(0, latlong.lastIndexOf(",")).trim();
								String stlng=latlong.substring(latlong.lastIndexOf(',') + 1, latlong.length()).trim();
								double latd=Double.parseDouble(stlat);
								double longd=Double.parseDouble(stlng);
								pstMessage.setLocation(locc+"");
								ReverseGeocode.setLocation(pstMessage, null, latd, longd);
								
							} catch (Exception e) {
								pstMessage.setLocation(""+locc);
							}
							
						}
				         pstMessage.setLatlang(latlong);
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
				         deviceNames.add(jo.getString("dname").trim());
				       
				       }	
				        
				        lvVehicle.setVisibility(View.VISIBLE);
						// The adapter is rebuilt on every refresh, so check changes made in an
						// open filter panel but not yet applied are replaced by the stored
						// selection.
						ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(mainContext,android.R.layout.simple_list_item_multiple_choice, deviceNames);
						lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						lvVehicle.setAdapter(adapterVehicle);
						if (Apputils.selecDevPosition.size()>0) {
							System.out.println("seldevpos size > 0 if condition");
							for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
								lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
							}
						}
						else
						{
							System.out.println("seldevpos size <= 0 else condition");
							for (int i = 0; i < lvVehicle.getCount(); i++) {
								lvVehicle.setItemChecked(i, true);
							}
						}
						adapterVehicle.notifyDataSetChanged();
				       System.out.println("device list=-="+deviceList.size());
				       
				       reloadMapKeepingZoom();
				   } catch (JSONException e) {
				       e.printStackTrace();
				   }
				}	
			}
	
	
/**
 * Loads the SMS commands into the shared Apputils.smsmsglist; each entry holds a trimmed command
 * name, device name, command text, SIM number and did. Any failure, including an empty or
 * unparsable response or a missing key, clears the whole list, so a partial list is never kept.
 */
private class AsyncTaskSMS extends AsyncTask<String , Void ,String>
  {
			@Override
			protected String doInBackground(String... params) {				
				String response="";
				try {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
					String mid=sharedPrefs.getString("managerid", "");
					   int serverpos1=sharedPrefs.getInt("server_pref", 1);
					   String URL=new String("http://gps.tracker.example/");
					   if (serverpos1==2) {
						 URL=new String("http://gps2.tracker.example/");
					   } else {
						URL=new String("http://gps.tracker.example/");
					}
						 
					
					   String parameter=new String(Apputils.smsmsg_list1);
					   // The SMS template's "<mid>" placeholders are replaced by the URL-encoded
					   // manager id, as for the device list.
					   parameter=parameter.replaceAll("<mid>", URLEncoder.encode(mid));
					
					   System.out.println(URL+parameter);
					   	response=CustomHttpClient.executeHttpGet(URL+parameter);
					   	System.out.println(response);  	
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return response;
			}			
			protected void onPostExecute(String result)
	    	{
	    		super.onPostExecute(result);
	        	try { 
	        		Apputils.smsmsglist.clear();
	        		JSONArray jarray=new JSONArray(result);
	        	  System.out.println("JArray===>"+jarray);
	        	  for(int i=0; i<jarray.length(); i++)
	        	  {
	        		  JSONObject jo = jarray.getJSONObject(i);
	        		  ModelClassSMSMsgList mcs=new ModelClassSMSMsgList();
	        		  String scommandname=jo.getString("commandname").trim();
	        		  String sdevicename=jo.getString("devicename").trim();
	        		  String ssmscommand=jo.getString("smscommand").trim();
	        		  String ssimno=jo.getString("simno").trim();
	        		  String sdid=jo.getString("did").trim();
	        		  mcs.setCommandname(scommandname);
	        		  mcs.setDevicename(sdevicename);
	        		  mcs.setSmscommand(ssmscommand);
	        		  mcs.setSimno(ssimno);
	        		  mcs.setDid(sdid);
	        		Apputils.smsmsglist.add(mcs);
	        	  }
	        	  System.out.println(Apputils.selectedReports.toString());
	          }
	             catch(Exception e)
	             {
	            	 Apputils.smsmsglist.clear();
		  				
	        	}
	    	}
   }
	
	/**
	 * Handles the filter menu item as a toggle. An open filter panel is closed. Otherwise the
	 * tooltip is closed if open, and the filter panel opens with the list rebuilt and its checks
	 * restored from selecDevPosition, or every row checked when none are stored. Exceptions are
	 * swallowed, and the base result is returned in every case.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
	   	 if (item.getItemId()==R.id.filter) {
	   	if (filterPanel.getVisibility()==View.VISIBLE) {
				filterPanel.setVisibility(View.INVISIBLE);
				filterPanel.startAnimation(animCloseFilter);
					}
		   	 else if (relativeTolltip.getVisibility()==View.VISIBLE) {
		   		 spinnerMap.setVisibility(View.VISIBLE);
				 relativeTolltip.setVisibility(View.GONE);
				 relativeTolltip.startAnimation(animCloseTooltip);
				 
				 filterPanel.setVisibility(View.VISIBLE);
				 filterPanel.startAnimation(animOpenFilter);
				 
				 lvVehicle.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(mainContext,android.R.layout.simple_list_item_multiple_choice, deviceNames);
					lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					lvVehicle.setAdapter(adapterVehicle);
					if (Apputils.selecDevPosition.size()>0) {
						System.out.println("seldevpos size > 0 if condition");
						for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
							lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
						}
					}
					else
					{
						System.out.println("seldevpos size <= 0 else condition");
						for (int i = 0; i < lvVehicle.getCount(); i++) {
							lvVehicle.setItemChecked(i, true);
						}
					}
					adapterVehicle.notifyDataSetChanged();
					adapterVehicle.notifyDataSetChanged();
			}
	  else {
		  filterPanel.setVisibility(View.VISIBLE);
		  filterPanel.startAnimation(animOpenFilter);
		  lvVehicle.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapterVehicle = new ArrayAdapter<String>(mainContext,android.R.layout.simple_list_item_multiple_choice, deviceNames);
			lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lvVehicle.setAdapter(adapterVehicle);
			if (Apputils.selecDevPosition.size()>0) {
				System.out.println("seldevpos size > 0 if condition");
				for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
					lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
				}
			}
			else
			{
				System.out.println("seldevpos size <= 0 else condition");
				for (int i = 0; i < lvVehicle.getCount(); i++) {
					lvVehicle.setItemChecked(i, true);
				}
			}
			adapterVehicle.notifyDataSetChanged();
			adapterVehicle.notifyDataSetChanged();

		}  
	}
		} catch (Exception e) {
		}
		return super.onOptionsItemSelected(item);

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	
		inflater.inflate(R.menu.menu_livetracking,menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	/**
	 * A tap on the map outside a marker closes both panels and, if the tooltip was open, shows the
	 * map-type spinner again.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		System.out.println("onmap click runnnnnnnnnnnnn");
		
		if (relativeTolltip.getVisibility()==View.VISIBLE) {
			spinnerMap.setVisibility(View.VISIBLE);
			relativeTolltip.setVisibility(View.GONE);
			relativeTolltip.startAnimation(animCloseTooltip);
		}
		if (filterPanel.getVisibility()==View.VISIBLE) {
			
			filterPanel.setVisibility(View.INVISIBLE);
		
			filterPanel.startAnimation(animCloseFilter);
		}
		
	}
	/**
	 * Fills and opens the tooltip for a tapped marker. The title is the deviceList index written
	 * at draw time. The device's did is stored as "didpref" for the command dialog, and requests
	 * start for the day's distance and the stop time. Returning false lets the map also run its
	 * default marker handling. An unparsable title or an index outside the list is caught and
	 * printed, and the tooltip is left as it was.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		System.out.println("oninfo window clickkkkkkkkkkkkkk");
		String title=marker.getTitle().trim();
		int size=deviceList.size();
		try {
			
		
		if (size>0) 
		{	
			todayTotalKm="0";
			ttDistance.setText("0");
		int i=Integer.parseInt(title);
		ModelClassDeviceList pstMessage=deviceList.get(i);
		SharedPreferences.Editor editordid = PreferenceManager.getDefaultSharedPreferences(mainContext).edit();
		editordid.putString("didpref", pstMessage.getDid().trim());
		editordid.commit();
		// ddate is passed unchanged; getKMDetailTask uses its first ten characters as the date.
		new getKMDetailTask().execute(pstMessage.getDid().trim(),pstMessage.getDdate());
		
		String pwr=pstMessage.getPower().toLowerCase();
		String ignTxt=pstMessage.getIgnition().toLowerCase();
		String acTxt=pstMessage.getAc().toLowerCase();
		boolean gpsTxt=pstMessage.isGps();
		
		if (gpsTxt) {
			
			ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.gps_green, 0, 0);
		}
		else if (!gpsTxt) {
			ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.gps_red, 0, 0);
		}
		else
		{
			ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.gps_gray, 0, 0);	
		}
		// The text flags are matched as substrings of the lower-cased value: containing "true"
		// gives green, otherwise containing "false" gives red, and anything else gray.
		if (acTxt.contains("true")) {
			ttACimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ac_green, 0, 0);
		}
		else if (acTxt.contains("false")) {
			ttACimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ac_red, 0, 0);
		}
		else
		{
			ttACimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ac_gray, 0, 0);	
		}
		if (pwr.contains("true")) {
			ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.pwr_green, 0, 0);
		}
		else if (pwr.contains("false")) {
			ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.pwr_red, 0, 0);
		}
		else
		{
			ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.pwr_gray, 0, 0);	
		}
		if (ignTxt.contains("true")) {
			ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ing_green, 0, 0);
		}
		else if (ignTxt.contains("false")) {
			ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ing_red, 0, 0);
		}
		else
		{
			ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ing_gray, 0, 0);	
		}
		ttSpeed.setText(""+pstMessage.getSpeed());
		String bat=pstMessage.getBattery().trim();
		// Battery values "0.0" to "6.0" are levels mapped to fixed percentages, so "3.0" shows
		// "40%". Any other value is shown as given with "%" appended, so "85" shows "85%".
		if (bat.equalsIgnoreCase("0.0")) 
		{
			ttBattery.setText("0%");
		}
		else if (bat.equalsIgnoreCase("1.0")) 
		{
			ttBattery.setText("15%");
		}
		else if (bat.equalsIgnoreCase("2.0")) 
		{
			ttBattery.setText("30%");
		}
		else if (bat.equalsIgnoreCase("3.0")) 
		{
			ttBattery.setText("40%");
		}
		else if (bat.equalsIgnoreCase("4.0")) 
		{
			ttBattery.setText("55%");
		}
		else if (bat.equalsIgnoreCase("5.0")) 
		{
			ttBattery.setText("70%");
		}
		else if (bat.equalsIgnoreCase("6.0")) 
		{
			ttBattery.setText("98%");
		}
		else
		{
			
			ttBattery.setText(bat+"%");
		}
		// holdtime is read as milliseconds and formatted by getTime, so "5400000" shows "1:30".
		String holdtt= getTime(pstMessage.getHoldtime().trim());
		txtHoldtime.setText(""+holdtt);
		// Placeholder until getStopTimeTask returns.
		txtStoptime.setText("0.0");
		Calendar cc = Calendar.getInstance();
		// The stop time is requested for today on the phone's clock, formatted yyyy-MM-dd, while
		// the distance uses the date in the device's own ddate.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDateloc = dateFormat.format(cc.getTime());
		new getStopTimeTask().execute(pstMessage.getDid().trim(),formattedDateloc);
		tt_v_number.setText(""+pstMessage.getDname());
		tt_time.setText(""+pstMessage.getDdate());
		ttDuration.setText(""+pstMessage.getType());
		ttLocation.setText(""+pstMessage.getLocation());
		// The spinner is hidden while a device is shown. If the filter panel is open it is only
		// hidden, and the tooltip does not open on this tap.
		spinnerMap.setVisibility(View.GONE);
		if (filterPanel.getVisibility()==View.VISIBLE) {
			filterPanel.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (relativeTolltip.getVisibility()==View.GONE) {
				relativeTolltip.setVisibility(View.VISIBLE);
				relativeTolltip.startAnimation(animOpenTolltip);
			}
			
		}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	
	/**
	 * Fetches one device's distance for one day. params[0] is the did, and the first ten
	 * characters of params[1] serve as both start and end date. A params[1] shorter than ten
	 * characters throws, which is caught and gives an empty response.
	 */
	public class getKMDetailTask extends AsyncTask<String , Integer , String> {
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				
				String s = params[1].trim().substring(0, 10);
				
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainContext);
				int serverpos1 = sharedPrefs.getInt("server_pref", 1);
				String URL = new String("http://gps.tracker.example/");
				if (serverpos1 == 2) {
					URL = new String("http://gps2.tracker.example/");
				} else {
					URL = new String("http://gps.tracker.example/");
				}

				String parameter = new String(Apputils.totalkm_list1);
				parameter = parameter.replaceAll("<dd>", URLEncoder.encode(params[0].trim()));
				parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(s));
				parameter = parameter.replaceAll("<edt>", URLEncoder.encode(s));
				System.out.println(URL + parameter);
				response = CustomHttpClient.executeHttpGet(URL + parameter);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("on post map not nulllllllllllll");
			todayTotalKm="0";
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					// Each array element overwrites the value, so the last element's todaytotalkm
					// is shown; an empty or unparsable response leaves "0".
					todayTotalKm=jo.getString("todaytotalkm");
					if (ttDistance!=null) {
						ttDistance.setText(""+todayTotalKm);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs on the Timer's own thread and starts one getRefreshDetailTask per tick.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			new getRefreshDetailTask().execute();
		}
	}
	
	/**
	 * Same request pattern as getKMDetailTask but with the stoppage template, and onMarkerClick
	 * passes today's date here. onPostExecute formats TotalStoppageTime, in milliseconds, with
	 * getTime; the last element wins, and a value getTime cannot parse shows "0.0".
	 */
	public class getStopTimeTask extends AsyncTask<String , Integer , String> {
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				
				String s = params[1].trim().substring(0, 10);
				
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainContext);
				int serverpos1 = sharedPrefs.getInt("server_pref", 1);
				String URL = new String("http://gps.tracker.example/");
				if (serverpos1 == 2) {
					URL = new String("http://gps2.tracker.example/");
				} else {
					URL = new String("http://gps.tracker.example/");
				}

				String parameter = new String(Apputils.stopage_time_did1);
				parameter = parameter.replaceAll("<dd>", URLEncoder.encode(params[0].trim()));
				parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(s));
				parameter = parameter.replaceAll("<edt>", URLEncoder.encode(s));
				System.out.println(URL + parameter);
				response = CustomHttpClient.executeHttpGet(URL + parameter);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("on post map not nulllllllllllll");
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					String  ttltime=jo.getString("TotalStoppageTime");
					if (txtStoptime!=null) {
						
						try {
							String holdtt= getTime(ttltime.trim());
							txtStoptime.setText(""+holdtt);
						} catch (Exception e) {
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// formats a duration in milliseconds as hours:minutes
	public String getTime(String time)
	{
		// Any input that Long.parseLong rejects, such as empty or decimal text, returns "0.0", the
		// same text onMarkerClick puts in the stop-time field.
		String tt="0.0";
		
		try
		{
			long different = Long.parseLong(time);
			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;
	
			// Days are folded back into hours, and minutes are not zero-padded. For example,
			// 90000000 ms is one day and one hour, giving "25:0", and 3900000 ms gives "1:5".
			long days = different / daysInMilli;
			different = different % daysInMilli;
	
			long elapsedHours = different / hoursInMilli;
			different = different % hoursInMilli;
	
			long elapsedMinutes = different / minutesInMilli;
			different = different % minutesInMilli;
	
			long seconds = different % minutesInMilli / secondsInMilli;
			tt=""+(days*24+elapsedHours)+":"+elapsedMinutes+"";
	
		} catch (Exception e) {
		}

		return tt;
	}
	@Override
	public void onPause() {
		super.onPause();
		// the refresh stops with the screen; onResume loads the list again, which starts it anew
		if (timer != null) {
			// The restart only happens when the reloaded list is non-empty, because reloadMap does
			// nothing for an empty deviceList.
			timer.cancel();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the tooltip and filter panel; the views may already be gone, so errors are
		// ignored.
		try {
			todayTotalKm="0";
			
			relativeTolltip.setVisibility(View.GONE);
			filterPanel.setVisibility(View.INVISIBLE);
			
		} catch (Exception e) {
		}
	}
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    try {
		    // Removes the map fragment from the activity's fragment manager when this view is torn
		    // down, so the next inflation of the layout that declares it does not meet a fragment
		    // still registered under that id. Errors, such as a missing activity, are ignored.
		    Fragment f = (Fragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
		    if (f != null) 
		       getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
		} catch (Exception e) {
		}
	}
}
