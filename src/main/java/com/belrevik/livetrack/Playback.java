/*
 * Plays back a vehicle's recorded route for a chosen date range on a Google map, with start and
 * finish flags, numbered stoppage markers and a tooltip of trip figures. Each resume runs
 * initilizeMap, which binds the map, resets the shared static state and starts three background
 * fetches. The track fetch ends in setUpMap, and a map-loaded callback then fits the camera and
 * totals speed and distance. Pressing play from index zero redraws the markers and the
 * speed-coloured route; the static runner then steps index j through trackPoints on the
 * main-thread handler, animating a vehicle icon between consecutive points. Changing either date
 * only marks the range as changed, and the next play press checks the range and reloads.
 */
package com.belrevik.livetrack;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as map-click, marker-click and seek-bar listener. Marker titles are how
 * onMarkerClick tells markers apart: "1" is the start flag, "2" is the finish flag and "-n" is
 * stoppage n; the moving vehicle icon gets an empty title.
 */
public class Playback extends SherlockFragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Spinner labels; their order must match the position checks in onItemSelected (0 normal, 1
	 * satellite, 2 hybrid, 3 terrain).
	 */
	private List<String> listMapType = new ArrayList<String>();
	/**
	 * Tooltip fields are filled only by onMarkerClick. txtFromdate and txtTodate hold the
	 * yyyy-MM-dd range that the fetch tasks send and that the play handler parses.
	 */
	private TextView ttVehcleNO,ttAlert,ttArrTime,ttDepTime,ttParking,ttDuration,ttDistance,ttSpeed,txtFromdate,txtTodate,ttLocation;
	private ImageView imgParking,imgFromdate,imgTodate,imgTooltipAnimation,imgRoute;
	/**
	 * Taken from HomeActivity.contMain in onCreateView; createDrawableFromView casts it to
	 * Activity, so it must be one.
	 */
	static Context mainContext;
	private RelativeLayout relativeTolltip;
	private Spinner spinnerMap;
	/**
	 * Replaced on every initilizeMap; static so that the static runner and animation helpers can
	 * draw on it.
	 */
	private static GoogleMap googleMap;
	// Moves the playback marker one point forward per tick; the tick interval is scaled by the seek bar speed.
	static Runnable runner = new Runnable() {
		// The single moving vehicle marker, kept across ticks because runner is one shared
		// instance; each tick removes it and adds a new one, so at most one vehicle icon is on the
		// map.
		Marker m1 = null;
		@Override
		public void run() {
			// Base tick is 1000 ms divided by the seek bar value: progress 5 gives 200 ms, 10
			// gives 100 ms, and progress 0 is treated as 1, giving 1000 ms.
			long timespeed=1000;
			int see=seekBar.getProgress();
			seekBar.setProgress(see);
			txtSpeedX.setText(see+"x");
		
			if(see==0){
				see=1;
			}
			try {
				timespeed=timespeed/see;
				System.out.println("timespeed=="+timespeed);
			} catch (Exception e) {
				timespeed=1000;
			}
			
			try{
				System.out.println("j=="+j);
				try {
					System.out.println("j=="+j);
					// Each tick animates the segment from point j-1 to point j, so index 0 only
					// advances the counter.
					if(j>0){
						llthreefuel.setVisibility(View.VISIBLE);
						// On the tick where j equals the list size, get(j) throws; the inner catch
						// absorbs it, so j still moves past the size and the end check below
						// fires.
						ModelClassPlayBack mcat2 = trackPoints.get(j);
						
						ModelClassPlayBack mcat22 = trackPoints.get(j-1);
											
						String latitude2=mcat2.getLatitude();
						String longitude2=mcat2.getLangitude();
						double latd2=Double.parseDouble(latitude2);
						double longd2=Double.parseDouble(longitude2);
						final LatLng pos = new LatLng(latd2, longd2);
					
						String latitude22=mcat22.getLatitude();
						String longitude22=mcat22.getLangitude();
						double latd22=Double.parseDouble(latitude22);
						double longd22=Double.parseDouble(longitude22);   
						final LatLng topos2 = new LatLng(latd22, longd22);       
						
						// Fuel and speed are taken from the segment's starting point (j-1), not
						// its end.
						txtfuelcount.setText(mcat22.getFuel()+" %");
						
						String typcar="";
						 double spdint=0;
						 
						 // Blank or unparseable speed falls back to 0.
						 try {
							 String spd1=mcat22.getSpeed().trim();
								if(spd1.length()>0){
									 spdint=Double.parseDouble(spd1);
								}
							} catch (Exception e) {
								spdint=0;
							}
						 
						 if(m1!=null){
						    m1.remove();
						 }
						 
						 // The vehicle type comes from the first device-detail entry; an empty
						 // list or a null type falls back to "car".
						 try {
							typcar=vehicleDetails.get(0).getType().toLowerCase().trim();
						} catch (Exception e) {
							typcar="car";
						}						
									
					   Bitmap drawable = iconByAngle(mainContext, typcar);       
						// The icon is placed at the segment end first; animateMarker then moves it
						// from the previous point, so it visibly slides in.
						m1 = googleMap.addMarker(new MarkerOptions().title("").position(pos)
							 .icon(BitmapDescriptorFactory.fromBitmap(drawable)).anchor(0.8f, 0.5f));
		                 
						if(j==0){
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(topos2,14), 1000, null);
						}else{							
							// Recentres on the segment's start point but keeps whatever zoom the
							// user has set.
							float zoom = googleMap.getCameraPosition().zoom;
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(topos2, zoom), 1000, null);							
						}
						
						// The animation lasts timespeed ms, the same as the tick interval, so each
						// slide ends about when the next tick starts.
						animateMarker(m1, topos2,pos,false, timespeed,spdint);
						
						// At the final index the icon is removed right after its last animation is
						// started, so no vehicle icon remains once playback ends.
						if(j==trackPoints.size()-1){
							if (m1 != null) {
						        m1.remove();
						    }
						}
													
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// j advances even when the body threw, so a bad point is skipped rather than
				// retried forever.
				j++;
			}catch(Exception e){
				e.printStackTrace();
			}
			// The next tick is posted before the end check; when playback is over, removeCallbacks
			// below cancels that tick. Example with 3 points: ticks see j=0, 1, 2, then j=3
			// throws, j becomes 4 > 3, and playback resets to j=0 with the play icon.
			hand.postDelayed(runner, timespeed);
			if(j>trackPoints.size()){
				j=0;
				chgdate=false;
				start=false;
				llthreefuel.setVisibility(View.GONE);
				hand.removeCallbacks(runner);
				imgPlay.setImageResource(R.mipmap.play);
			 }
		}
	};
	/**
	 * Track points from getDashboardDetailTask, cleared and refilled on each load.
	 */
	private static List<ModelClassPlayBack> trackPoints = new ArrayList<ModelClassPlayBack>();
	/**
	 * Stoppages from getStopageDetailTask; a stoppage marker titled "-s" refers to index s in this
	 * list.
	 */
	private static List<ModelClassReportStoppage> stopageList = new ArrayList<ModelClassReportStoppage>();
	/**
	 * Device details; only element 0 is read elsewhere (name, type).
	 */
	private static List<ModelClassDeviceList> vehicleDetails = new ArrayList<ModelClassDeviceList>();
	/**
	 * Runner index of the next point. Zero means playback has not started, so Play rebuilds the
	 * markers and route; any other value means Play just resumes the runner.
	 */
	private static int j = 0;
	/**
	 * stplng is the sum of all stoppage hold values in ms; runlng1 is overwritten per stoppage, so
	 * it ends as the last entry's movingtime.
	 */
	private long stplng =0,runlng1=0;
	/**
	 * spd and spddv are the sum and count of positive point speeds (filled in
	 * setAllMarkerInOneView); their quotient is the average shown on the finish tooltip.
	 */
	private static double spd=0;
	/**
	 * Total route length in kilometres, summed segment by segment with the haversine formula.
	 */
	private static double ttldist=0;
	private static int spddv=0;
	/**
	 * start is true while the runner is playing; chgdate is true when a date was picked after the
	 * last load.
	 */
	private static boolean start = false, chgdate = false;
	private static SeekBar seekBar;
	private static TextView txtSpeedX;
	private static ImageView imgPlay;
	/**
	 * Holds only the start and finish flags; the camera is fitted to them when exactly two exist.
	 */
	private static List<Marker> markerList=new ArrayList<Marker>();
	/**
	 * loc1/loc2 are the addresses of the first and last points, dt1/dt2 their device dates, and
	 * dt3 is the last stoppage end date or the current time in dd-MM-yyyy HH:mm.
	 */
	private static String loc1="",loc2="",dt1="",dt2="",dt3="";
	private static TextView txtfuelcount;
	private static RelativeLayout llthreefuel;
	private static NumberFormat formatter = new DecimalFormat("#0.0");
	
	private View rootView;
	/**
	 * Main-looper handler, recreated in initilizeMap, on which runner schedules itself.
	 */
	private static Handler hand;
	/**
	 * Months are 0-based as Calendar and DatePicker give them; days are 1-based.
	 */
	private int mYear,mMonth,mDay,mYear1,mMonth1,mDay1;
	/**
	 * Zero-padded lookup for the date text: day d maps to arrDay[d-1], so day 5 gives "05".
	 */
	private String[] arrDay={"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16",
			"17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	/**
	 * Indexed by the 0-based month, so index 2 gives "03".
	 */
	private String[] arrMonth={"01","02","03","04","05","06","07","08","09","10","11","12"};

	/**
	 * Route segments drawn most recently, so that drawRoute can remove them.
	 */
	private List<Polyline> polylist = new ArrayList<Polyline>();
	/**
	 * True when the route is considered shown, so the route button will hide it; false means the
	 * next press redraws it.
	 */
	private boolean draw = true;
	private Animation anim,animOpenTolltip,animCloseTooltip;
	private FrameLayout flMapContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view kept from an earlier creation is detached from its old parent; a fresh view is
		// inflated below in any case.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
				System.out.println("parent not nulllllllllllllllll");
			}
			System.out.println("rootview not null--------------");
		}
		// If inflation fails the error is only printed and rootView keeps its previous value.
		try {
			rootView = inflater.inflate(R.layout.playback, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		mainContext=HomeActivity.contMain;
		Apputils.pagepos=5;
		try {
			// Relaxes the thread policy so blocking work on the main thread is not flagged; the
			// second, unconditional call below applies it regardless of the SDK check.
			if (Build.VERSION.SDK_INT > 9)
			{
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
		}
	
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// With no active network a dialog is shown, but setup continues.
		ConnectivityManager cm = (ConnectivityManager) mainContext.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo(); if(netInfo == null || !netInfo.isConnectedOrConnecting()) {         
			NetworkCheck.onCreateDialog(mainContext);     
		}
		
		flMapContainer=(FrameLayout) rootView.findViewById(R.id.map_container2);
		llthreefuel=(RelativeLayout) rootView.findViewById(R.id.llthreefuel);
		txtfuelcount=(TextView) rootView.findViewById(R.id.txtfuelcount);
		llthreefuel.setVisibility(View.GONE);
		
		spinnerMap=(Spinner) rootView.findViewById(R.id.spinnerMapType);
		listMapType.clear();
		listMapType.add("Map");
		listMapType.add("Satellite");
		listMapType.add("Hybrid");
		listMapType.add("Terrain");
		ArrayAdapter<String> adapterMaptype = new ArrayAdapter<String>(mainContext, android.R.layout.simple_spinner_item, listMapType);
		adapterMaptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMap.setAdapter(adapterMaptype);
		
		imgRoute=(ImageView) rootView.findViewById(R.id.imgRoute);
	
		// A map kept from an earlier instance is reset to normal, matching the spinner's first
		// entry.
		if (googleMap != null) {
			 googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		
		spinnerMap.setVisibility(View.VISIBLE);
		spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Any position outside 0 to 3 falls back to the normal map type.
				if (position == 0) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				} else if (position == 1) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					}
				} else if (position == 2) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}

				} else if (position == 3) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}

				} else {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}

				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		imgTooltipAnimation=(ImageView) rootView.findViewById(R.id.imgPlaybackAnimation);
		relativeTolltip=(RelativeLayout) rootView.findViewById(R.id.rLoyoutTolltip);
		imgParking=(ImageView) rootView.findViewById(R.id.imgParking);
		ttVehcleNO=(TextView)rootView.findViewById(R.id.ttVehcleNO);
		ttAlert=(TextView) rootView.findViewById(R.id.ttAlert);
		ttArrTime=(TextView) rootView.findViewById(R.id.ttArrTime);
		ttDepTime=(TextView) rootView.findViewById(R.id.ttDepTime);
		ttParking=(TextView) rootView.findViewById(R.id.ttParking);
		ttDuration=(TextView) rootView.findViewById(R.id.ttDuration);
		ttDistance=(TextView) rootView.findViewById(R.id.ttDistance);
		ttSpeed=(TextView) rootView.findViewById(R.id.ttSpeed);
		imgFromdate=(ImageView) rootView.findViewById(R.id.imgFromdate);
		txtFromdate=(TextView) rootView.findViewById(R.id.txtFromdate);
		imgTodate=(ImageView) rootView.findViewById(R.id.imgTodate);
		txtTodate=(TextView) rootView.findViewById(R.id.txtTodate);
		ttLocation=(TextView) rootView.findViewById(R.id.ttLocation);
		seekBar=(SeekBar) rootView.findViewById(R.id.speed);
		txtSpeedX=(TextView) rootView.findViewById(R.id.txtSpeedX);
		seekBar.setOnSeekBarChangeListener(this);
		// Default speed 5, i.e. a 200 ms tick in the runner.
		seekBar.setProgress(5);
		txtSpeedX.setText(seekBar.getProgress()+"x");
		
		// Both pickers start at today; the fields show yyyy-MM-dd, the form the play handler
		// parses and the tasks send.
		Calendar cc = Calendar.getInstance();								 
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDateloc = dateFormat.format(cc.getTime());
		mYear=cc.get(Calendar.YEAR);
		mMonth=cc.get(Calendar.MONTH);
		mDay=cc.get(Calendar.DAY_OF_MONTH);
		
		mYear1=cc.get(Calendar.YEAR);
		mMonth1=cc.get(Calendar.MONTH);
		mDay1=cc.get(Calendar.DAY_OF_MONTH);
				
		txtFromdate.setText(formattedDateloc);
		txtTodate.setText(formattedDateloc);

		// anim is the loading indicator used while the track downloads; the other two open and
		// close the tooltip panel.
		anim= AnimationUtils.loadAnimation(mainContext, R.anim.dashboard_loading);
		animOpenTolltip= AnimationUtils.loadAnimation(mainContext, R.anim.tool_tip_open);
		animCloseTooltip= AnimationUtils.loadAnimation(mainContext, R.anim.tool_tip_close);
		
				imgPlay=(ImageView) rootView.findViewById(R.id.imgPlay);
				imgFromdate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens at the last chosen from-date; datePickerListener writes the choice
						// back.
						DatePickerDialog dialog=new DatePickerDialog(mainContext, datePickerListener, mYear, mMonth, mDay);
						dialog.show();
					}
				});
				
				imgTodate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DatePickerDialog dialog=new DatePickerDialog(mainContext, datePickerListener1, mYear1, mMonth1, mDay1);
						dialog.show();
					}
				});
				
				imgRoute.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						drawRoute();
					}
				});
				
				imgPlay.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						// Pausing keeps j, so the next press resumes at the same point through
						// hand.post(runner).
						if (start) {
							start = false;
							hand.removeCallbacks(runner);
							imgPlay.setImageResource(R.mipmap.play);
							llthreefuel.setVisibility(View.VISIBLE);					
						} else {
							start = true;
							// A changed range is validated here and reloaded instead of being
							// played.
							if (chgdate) {
								try {
									SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
									String dt12 = txtFromdate.getText().toString().trim();
									String dt22 = txtTodate.getText().toString().trim();
									java.util.Date oldDate = dateFormat2.parse(dt12);
									java.util.Date oldDate22 = dateFormat2.parse(dt22);

									// The from-date must not be after the to-date.
									if (oldDate.before(oldDate22)|| oldDate.equals(oldDate22)) {

										long different = oldDate22.getTime()- oldDate.getTime();
										long secondsInMilli = 1000;
										long minutesInMilli = secondsInMilli * 60;
										long hoursInMilli = minutesInMilli * 60;
										long daysInMilli = hoursInMilli * 24;
										// Whole days between the two dates: from day 1 to day 3
										// gives 2 and is accepted, while day 1 to day 4 gives 3
										// and is rejected, so at most three calendar days fit.
										long longdays = different / daysInMilli;
										if (longdays < 3) {
											
											chgdate = false;
											imgPlay.setImageResource(R.mipmap.play);
											llthreefuel.setVisibility(View.GONE);
											// initilizeMap sets start back to false and refetches,
											// so this press only reloads and playback needs
											// another press.
											initilizeMap();
										} else {
											start = false;
											Toast.makeText(mainContext,"Date diffrence not allowed more then 3 Days.", Toast.LENGTH_LONG).show();
										}

									} else {
										start = false;
										Toast.makeText(mainContext,"From Date should be less then To Date.", Toast.LENGTH_LONG).show();
									}

								} catch (Exception e) {
									start = false;
									Toast.makeText(mainContext, "Invalid Date.", Toast.LENGTH_SHORT).show();
								}
							} else {
								// Fresh start: redraw markers, then set omload, which posts the
								// runner once the map is loaded. This replaces the omloadmarker
								// callback that setUpMap just registered.
								if (j == 0) {
									setUpMap();
									googleMap.setOnMapLoadedCallback(omload);
									try {
										drawRoutePlay();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									hand.post(runner);
								}
								// The fuel panel is hidden while playing; the runner shows it
								// again from the second point.
								llthreefuel.setVisibility(View.GONE);
								imgPlay.setImageResource(R.mipmap.pause);
							}
						}
					}
				});
			
		return rootView;
	}
	
	/**
	 * Draws the play route after a short delay behind a progress dialog; the worker thread only
	 * waits and then signals routeHandler, which does the drawing.
	 */
	protected void drawRoutePlay() {
		ProgressDialog progressDialog=new ProgressDialog(mainContext, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		new Thread() {
			public void run() {
				// Waits about 300 ms in 100 ms steps; an interrupt ends the wait early.
				int waited = 0;
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}

				Message message = Message.obtain();
				message.what = 2;
				String response = "done";

				Bundle b = new Bundle();
				b.putString("text", response);
				message.setData(b);
				routeHandler.sendMessage(message);
			}
			// This field is initialised while the anonymous Thread object is constructed on the
			// calling thread, so the handler binds to that thread's looper and the drawing runs
			// there, not on the worker.
			private Handler routeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						// With fewer than two points there is no segment, so only the dialog is
						// dismissed.
						if (trackPoints.size() > 1) {
							try {
								// The list is restarted to hold only the segments drawn in this
								// pass.
								polylist.clear();
								for (int i = 0; i < trackPoints.size(); i++) {
									if (i > 0) {
										ModelClassPlayBack mcat2 = trackPoints.get(i);
										ModelClassPlayBack mcat22 = trackPoints.get(i - 1);

										String latitude2 = mcat2.getLatitude();
										String longitude2 = mcat2.getLangitude();
										double latd2 = Double.parseDouble(latitude2);
										double longd2 = Double.parseDouble(longitude2);
										LatLng pos = new LatLng(latd2, longd2);

										String latitude22 = mcat22.getLatitude();
										String longitude22 = mcat22.getLangitude();
										double latd22 = Double.parseDouble(latitude22);
										double longd22 = Double.parseDouble(longitude22);
										LatLng pos2 = new LatLng(latd22, longd22);

										double spdint = 0;
										try {
											String spd1 = mcat22.getSpeed().trim();
											if (spd1.length() > 0) {
												spdint = Double.parseDouble(spd1);
											}
										} catch (Exception e) {
										}

										// Colour follows the speed at the segment start: "62"
										// gives a red segment and "30" or a blank speed gives
										// magenta.
										if (spdint >= 50) {
											Polyline route1 = googleMap.addPolyline(
													new PolylineOptions().add(pos2, pos)
															.width(8)
															.color(Color.RED)
															.geodesic(true));
											polylist.add(route1);
										} else {
											Polyline route1 = googleMap.addPolyline(
													new PolylineOptions().add(pos2, pos)
															.width(8)
															.color(Color.MAGENTA)
															.geodesic(true));
											polylist.add(route1);

										}

									}
								}
								progressDialog.dismiss();
								// Marks the route as shown so the next route-button press hides
								// it.
								draw = true;
							} catch (Exception e) {
								progressDialog.dismiss();
								e.printStackTrace();
							}
						} else {
							progressDialog.dismiss();
						}

						break;
					}
				}
			};
		  }.start();
	}

	/**
	 * Route button toggle. When the route is shown, each visible segment is removed; otherwise it
	 * is redrawn thinner, in green for 50 and above or magenta below.
	 */
	protected void drawRoute() {

		if (draw) {
			try {
				for (int i = 0; i < polylist.size(); i++) {
					if (polylist.get(i).isVisible()) {
						polylist.get(i).remove();
					}
				}
				draw = false;
			} catch (Exception e) {

			}
		} else {
			if (trackPoints.size() > 1) {
				try {
					polylist.clear();
					for (int i = 0; i < trackPoints.size(); i++) {
						if (i > 0) {
							ModelClassPlayBack mcat2 = trackPoints.get(i);
							ModelClassPlayBack mcat22 = trackPoints.get(i - 1);

							String latitude2 = mcat2.getLatitude();
							String longitude2 = mcat2.getLangitude();
							double latd2 = Double.parseDouble(latitude2);
							double longd2 = Double.parseDouble(longitude2);
							LatLng pos = new LatLng(latd2, longd2);

							String latitude22 = mcat22.getLatitude();
							String longitude22 = mcat22.getLangitude();
							double latd22 = Double.parseDouble(latitude22);
							double longd22 = Double.parseDouble(longitude22);
							LatLng pos2 = new LatLng(latd22, longd22);

							double spdint = 0;
							try {
								String spd1 = mcat22.getSpeed().trim();
								if (spd1.length() > 0) {
									spdint = Double.parseDouble(spd1);
								}
							} catch (Exception e) {
							}

							if(spdint >= 50){
							Polyline route1=googleMap.addPolyline(new PolylineOptions()
									.add(pos2,pos)
									.width(5)
									.color(Color.GREEN)
									.geodesic(true));
							polylist.add(route1);
							}else{
							
							 Polyline route1=googleMap.addPolyline(new PolylineOptions()
								.add(pos2,pos)
								.width(5)
								.color(Color.MAGENTA)
								.geodesic(true));
								polylist.add(route1);
								
							 }

						}
					}
					
					draw = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With fewer than two points there is nothing to draw, so only a toast appears.
				Toast.makeText(mainContext, "Data not available.", Toast.LENGTH_LONG).show();
			}

		}
		
	}
	
	/**
	 * Turns a millisecond count string into "hours:minutes", with whole days folded into the hours
	 * and minutes not zero-padded.
	 */
	public	String getTime(String time){
		
		String tt="0:0";
		
		// Examples: "5400000" gives "1:30", "90000000" (1 day 1 hour) gives "25:0" and "3900000"
		// gives "1:5"; a non-numeric string keeps "0:0".
		try {
			long different = Long.parseLong(time);

			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;

			long elapsedDays = different / daysInMilli;
			different = different % daysInMilli;

			long elapsedHours = different / hoursInMilli;
			different = different % hoursInMilli;

			long elapsedMinutes = different / minutesInMilli;
			different = different % minutesInMilli;

			long elapsedSeconds = different / secondsInMilli;
			// Seconds are computed but left out of the returned text.
			tt=(elapsedDays*24+elapsedHours)+":"+elapsedMinutes;
		} catch (Exception e) {
		}
		
		return tt;
	}
	
		/**
		 * Writes the picked from-date, stops any playback, resets the index and speed totals and
		 * clears the map; the data is reloaded only on the next play press because chgdate is set.
		 */
		private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
				mYear = selectedYear;
				mMonth = selectedMonth;
				mDay = selectedDay;
				if (txtFromdate != null) {
					txtFromdate.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]));
				}
				chgdate=true;	
				start=false;
				hand.removeCallbacks(runner);
				imgPlay.setImageResource(R.mipmap.play);				
				j=0;
				spd=0;
				spddv=0;
				if(googleMap!=null){
				googleMap.clear();
				}
			}
		};
		
		/**
		 * Same as the from-date listener but for the to-date field and its picker state.
		 */
		private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
				mYear1 = selectedYear;
				mMonth1 = selectedMonth;
				mDay1 = selectedDay;
				if (txtTodate != null) {
					txtTodate.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]));
				}
				chgdate=true;	
				start=false;
				hand.removeCallbacks(runner);
				imgPlay.setImageResource(R.mipmap.play);
				j=0;
				spd=0;
				spddv=0;
				if(googleMap!=null){
					googleMap.clear();
					}
			}
		};
		
	
	/**
	 * Rebuilds the static markers from the loaded data: a start flag titled "1" at the first
	 * point, a finish flag titled "2" at the last, and one numbered marker per stoppage. It also
	 * records both ends' addresses and dates.
	 */
	private void setUpMap() {	
		
		googleMap.clear();	
		markerList.clear();
		llthreefuel.setVisibility(View.GONE);
		for (int i = 0; i < trackPoints.size(); i++) {
			
			// With a single point only this branch runs, so markerList holds one flag and the
			// camera fit in omloadmarker is skipped.
			if (i == 0) {
				ModelClassPlayBack mcat = trackPoints.get(i);
				String latitude = mcat.getLatitude();
				String longitude = mcat.getLangitude();
				String latstr = latitude;
				String longstr = longitude;
				double latd = Double.parseDouble(latstr);
				double longd = Double.parseDouble(longstr);

				loc1 = ReverseGeocode.getFromLocation(latd, longd);
				// replace drops every ".0" substring, such as a trailing fractional second;
				// onMarkerClick later parses the result with the Date(String) constructor.
				dt1 = mcat.getDeviceDate().trim().replace(".0", "");
				
				LayoutInflater mInflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The flag is a small inflated layout with the vehicle name, rendered to a bitmap
				// by createDrawableFromView.
				View marker = mInflater.inflate(R.layout.custom_marker_layout, null);
				ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
				TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
				imgmark.setImageResource(R.drawable.flag_green_tool);	
				
				if(vehicleDetails.size()>0){
					numTxt.setText(vehicleDetails.get(0).getDname());
				}else{
					numTxt.setText("");
				}
				Marker m = googleMap.addMarker(new MarkerOptions().position(new LatLng(latd, longd)).title("1")
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mainContext, marker))));
				markerList.add(m);				
				googleMap.setOnMarkerClickListener(this);
				

			} else if (i == trackPoints.size() - 1) {
				
				ModelClassPlayBack mcat = trackPoints.get(i);
				String latitude = mcat.getLatitude();
				String longitude = mcat.getLangitude();
				String latstr = latitude;
				String longstr = longitude;
				double latd = Double.parseDouble(latstr);
				double longd = Double.parseDouble(longstr);
				loc2 = ReverseGeocode.getFromLocation(latd, longd);
				dt2 = mcat.getDeviceDate().trim().replace(".0", "");
				
				LayoutInflater mInflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View marker = mInflater.inflate(R.layout.custom_marker_layout, null);
				ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
				TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
				imgmark.setImageResource(R.drawable.flag_finish_tool);
				
				if(vehicleDetails.size()>0){
					numTxt.setText(vehicleDetails.get(0).getDname());
				}else{
					numTxt.setText("");
				}
				Marker m = googleMap.addMarker(new MarkerOptions().position(new LatLng(latd, longd)).title("2")
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mainContext, marker))));
				markerList.add(m);
				googleMap.setOnMarkerClickListener(this);
			}
						
		}
		
		for (int s = 0; s < stopageList.size(); s++) {
			ModelClassReportStoppage mcat = stopageList.get(s);
			String latitude = mcat.getLat();
			String longitude = mcat.getLang();
			String latstr = latitude;
			String longstr = longitude;
			double latd = Double.parseDouble(latstr);
			double longd = Double.parseDouble(longstr);

			// The marker icon is the mipmap named by the 1-based number in words: s=0 looks up
			// "one" and s=11 "twelve". The redblank default stays only if numberToWords throws.
			int count = s + 1;
			int id = R.mipmap.redblank;
			try {
				String getfirst = numberToWords(count);
				System.out.println(s+"=word="+getfirst);
				id = mainContext.getResources().getIdentifier(getfirst,"mipmap",mainContext.getPackageName());
			} catch (Exception e) {
			}
			googleMap.addMarker(new MarkerOptions().position(
					new LatLng(latd, longd)).icon(
					BitmapDescriptorFactory.fromResource(id))
					.title("-"+s));
			googleMap.setOnMarkerClickListener(this);
						
		}
		
		// Fits the camera to the two flags once the map has loaded.
		googleMap.setOnMapLoadedCallback(omloadmarker);
		
		}
	
	GoogleMap.OnMapLoadedCallback omloadmarker =new GoogleMap.OnMapLoadedCallback() {
		
		@Override
		public void onMapLoaded() {		
			
			if(googleMap!=null){		
			 // Runs only when both the start and finish flags were placed.
			 if(markerList.size()==2){
				 setAllMarkerInOneView(markerList);
			 }
			}			
				}
	};
	
	GoogleMap.OnMapLoadedCallback omload = new GoogleMap.OnMapLoadedCallback() {
		
		@Override
		public void onMapLoaded() {
			if(googleMap!=null){
				System.out.println("==============onmap loaded calll");
				// Playback needs at least one segment, so at least two points.
				if(trackPoints.size()>1){
					hand.post(runner);
				}
			}
		}
	};
	
	/**
	 * Renders an unattached view to a bitmap at its wrap-content size, using the display size of
	 * the Activity held in mainContext.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {

		   DisplayMetrics displayMetrics = new DisplayMetrics();

		   ((Activity) mainContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		   view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		   // Raw pixel counts have zero mode bits when read as MeasureSpecs, i.e. UNSPECIFIED, so
		   // the view measures at its natural size rather than filling the screen.
		   view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);

		   view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);

		   view.buildDrawingCache();

		   // The bitmap takes the measured size, so it is only as large as the marker layout.
		   Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		 
		   Canvas canvas = new Canvas(bitmap);

		   view.draw(canvas);

		   return bitmap;

	}
	
	/**
	 * Animates the camera to include every given marker with 100 px padding, then recomputes the
	 * speed and distance totals that the finish tooltip shows.
	 */
	private void setAllMarkerInOneView(List<Marker> markerList) {

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int m = 0; m < markerList.size(); m++) {
			builder.include(markerList.get(m).getPosition());
		}

		LatLngBounds bounds = builder.build();
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);

		googleMap.animateCamera(cu, 2000, null);
		
		// Totals are reset first so repeated loads do not accumulate.
		spd=0; ttldist=0; spddv=0;
		for (int i = 0; i < trackPoints.size(); i++) {
			if (i > 0) {
				ModelClassPlayBack mcat2 = trackPoints.get(i);
				ModelClassPlayBack mcat22 = trackPoints.get(i - 1);
				String speed2 = mcat2.getSpeed();

				try {
					// Only positive speeds are counted, and point 0's speed is never read.
					// Example: speeds "0","40","60","0" count 40 and 60, giving spd=100, spddv=2
					// and an average of 50.
					if (speed2.length() > 0) {
						double sp1 = Double.parseDouble(speed2);
						if (sp1 > 0) {
							spd = spd + sp1;
							spddv++;
						}
					}
				} catch (Exception e) {
				}

				String latitude2 = mcat2.getLatitude();
				String longitude2 = mcat2.getLangitude();
				double latd2 = Double.parseDouble(latitude2);
				double longd2 = Double.parseDouble(longitude2);

				String latitude22 = mcat22.getLatitude();
				String longitude22 = mcat22.getLangitude();
				double latd22 = Double.parseDouble(latitude22);
				double longd22 = Double.parseDouble(longitude22);

				try {
					// Adds the length of segment i-1 to i in kilometres.
					double distance = distance_Haversine(latd2, longd2,
							latd22, longd22);
					ttldist = ttldist + distance;
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	
	}
	
	/**
	 * Moves the marker linearly between the two positions over timespeed ms, redrawing about every
	 * 16 ms; 200 ms gives roughly 13 frames. The only call passes hideMarker false, so the marker
	 * ends visible.
	 */
	private static void animateMarker(final Marker marker, final LatLng fromPosition,final LatLng toPosition, 
				final boolean hideMarker,final long timespeed,final double spdint) {
				    final Handler handler = new Handler();
				    final long start = SystemClock.uptimeMillis();
				    
				    final Interpolator interpolator = new LinearInterpolator();
                  
				    handler.post(new Runnable() {
				        @Override
				        public void run() {
				            long elapsed = SystemClock.uptimeMillis() - start;
				            // Fraction of the duration elapsed; the linear interpolator returns it
				            // unchanged.
				            float t = interpolator.getInterpolation((float) elapsed / timespeed);	 
				  		                      
				            double lng = t * toPosition.longitude + (1 - t) * fromPosition.longitude;
				            double lat = t * toPosition.latitude + (1 - t) * fromPosition.latitude;
				            
				            // Rotation is the bearing from the segment start to the current
				            // position; on the very first frame both are equal, giving
				            // atan2(0,0)=0, so the icon points north.
				            float brng=(float) bearingBetweenLocations(fromPosition,new LatLng(lat,lng));
				            
				            marker.setPosition(new LatLng(lat, lng));
				            marker.setRotation(brng);
				             
				            if (t < 1.0) {
				               
				                // Reschedules itself until the elapsed fraction reaches 1.
				                handler.postDelayed(this, 16);
				            } else {
				               
				                if (hideMarker) {
				                    marker.setVisible(false);
				                } else {
				                    marker.setVisible(true);
				                }
				            }
				        }
				    });
				}

	/**
	 * Initial great-circle bearing in degrees clockwise from north, kept in [0, 360).
	 */
	private static double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {
		    	
		    	double PI = 3.14159;
		        double lat1 = latLng1.latitude * PI / 180;
		        double long1 = latLng1.longitude * PI / 180;
		        double lat2 = latLng2.latitude * PI / 180;
		        double long2 = latLng2.longitude * PI / 180;
		 
		        double dLon = (long2 - long1);
		 
		        double y = Math.sin(dLon) * Math.cos(lat2);
		        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		 
		        double brng = Math.atan2(y, x);
		 
		        brng = Math.toDegrees(brng);
		        // Shifts atan2's -180..180 range into 0..360: a due-west bearing of -90 becomes
		        // 270, due east along the equator gives 90, and due north gives 0.
		        brng = (brng + 360) % 360;

		        return brng;
		}
	
	/**
	 * Picks the moving-icon bitmap by substring of the type, and the first match in the order
	 * below wins. So "caravan" gets the car icon because "car" is tested before "van", and "school
	 * bus" gets the bus icon.
	 */
	private static Bitmap iconByAngle(Context mContext,String typeLower){
		
		 Bitmap drw = null;
		// Empty, null or "null" types use the car icon, as do "android" and any type that matches
		// nothing.
		if (typeLower == null || typeLower.equalsIgnoreCase("")
			 || typeLower.length() <= 0 || typeLower.equalsIgnoreCase("null"))
		 {
			drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.car_rotate_run);
		}
		 
		else if (typeLower.contains("car")) {
			drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.car_rotate_run);
		 } else if (typeLower.contains("truck")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.truck_rotate_run);

		 } else if (typeLower.contains("bike")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bike_rotate_run);

		 } else if (typeLower.contains("tripper")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.trip_rotate_run);

		 } else if (typeLower.contains("tempo")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.tempo_rotate_run);

		 } else if (typeLower.contains("personal")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.personal_play_run);

		 } else if (typeLower.contains("van")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.van_rotate_run);

		 } else if (typeLower.contains("tractor")) {

			 drw = BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.tractor_rotate_run);
		 } else if (typeLower.contains("bus")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bus_rotate_run);
		 }else if (typeLower.contains("android")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.car_rotate_run);
		 } 
		 
		 else if (typeLower.contains("jcb")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.jcb_rotate_run);
		 }
		 else if (typeLower.contains("jeep")) {

			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.jeep_rotate_run);
		 }
		 
		 else {
		
			 drw = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.car_rotate_run);

		 }
		 
		return drw;
		
	}
	
	/**
	 * Great-circle distance in kilometres by the haversine formula; one degree of latitude gives
	 * about 6371 x pi/180, roughly 111.2 km.
	 */
	private static double distance_Haversine(double latVal1, double lonVal1,
				double latVal2, double lonVal2) {
						double deltaLat = Math.toRadians(latVal2 - latVal1);
						double deltaLon = Math.toRadians(lonVal2 - lonVal1);
						double a = 0, c = 0;
						double earthRadius = 6371; // in kilometers
						latVal1 = Math.toRadians(latVal1);
						latVal2 = Math.toRadians(latVal2);
						lonVal1 = Math.toRadians(lonVal1);
						lonVal2 = Math.toRadians(lonVal2);
						a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2)
							+ Math.cos(latVal1) * Math.cos(latVal2)
								* Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
								
								c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				return earthRadius * c;
						}
		
	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume rebinds the map and reloads all data, which also resets playback to the
		// start.
		initilizeMap();

	}
	
	/**
	 * Binds the map from the nested map2 fragment, resets the shared playback state and starts the
	 * three fetches.
	 */
	private void initilizeMap() {
		try {
			googleMap = null;
			if (googleMap == null) {
				// Any failure here, such as the fragment not being found, prints and returns
				// before the reset, so no data is fetched.
				final SupportMapFragment myMAPF = (SupportMapFragment) getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.map2);
				googleMap = myMAPF.getMap();
				 googleMap.setIndoorEnabled(true);
				 googleMap.setMyLocationEnabled(true);
				 googleMap.getUiSettings().setZoomControlsEnabled(true);
				 System.out.println("map initialize=====");
			}
		} catch (Exception e) {

		e.printStackTrace();
		return;
		}
	 
		
		j=0;
		spd=0;
		ttldist=0;
		spddv=0;
		start=false;
		loc1="";
		loc2="";
		dt1="";
		chgdate=false;
		dt2="";
		
		// Speed goes back to its default of 5 on each reload.
		seekBar.setProgress(5);
		txtSpeedX.setText(seekBar.getProgress()+"x");
		
		googleMap.setOnMapClickListener(this);
		// Ticks queued on the old handler are cancelled before it is replaced; from then on the
		// runner posts to the new one.
		if (hand != null) hand.removeCallbacks(runner);
		hand = new Handler(Looper.getMainLooper());
		imgPlay.setImageResource(R.mipmap.play);				
		// With AsyncTask's default serial executor these run one after another in this order, so
		// device details and stoppages are normally in place before the track result reaches
		// setUpMap, which reads both.
		new getDeviceDetailTask().execute();
		new getStopageDetailTask().execute();
		new getDashboardDetailTask().execute();
		
	 }
		
	/**
	 * Downloads the track points for the chosen device and date range and, on the UI thread, turns
	 * them into trackPoints and calls setUpMap.
	 */
	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {

			String response = "";
			try {
				String formattedDateloc = txtFromdate.getText().toString().trim();
				String toattedDateloc = txtTodate.getText().toString().trim();

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainContext);

				String didpref = sharedPrefs.getString("didpref", "");
				// server_pref 2 selects the second server; any other value, including the default
				// 1, selects the first.
				int serverpos1 = sharedPrefs.getInt("server_pref", 1);

				String URL;
				if (serverpos1 == 2) {
					URL = new String("http://gps2.tracking.example/");
				} else {
					URL = new String("http://gps.tracking.example/");
				}
				String parameter = new String(Apputils.playback_list1);

				// Fills the placeholders <dd>, <sdt> and <edt> in the Apputils template.
				// URLEncoder turns $ and \ into percent escapes, so the replacement text given to
				// replaceAll holds no group references.
				parameter = parameter.replaceAll("<dd>",
						URLEncoder.encode(didpref));

				parameter = parameter.replaceAll("<sdt>",
						URLEncoder.encode(formattedDateloc));
				parameter = parameter.replaceAll("<edt>", URLEncoder.encode(toattedDateloc));
				System.out.println(URL + parameter);
				// Any failure leaves response as "", which makes the JSON parse in onPostExecute
				// fail and show the not-available toast.
				response = CustomHttpClient.executeHttpGet(URL + parameter);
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

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("on post map not nulllllllllllll");
			System.out.println(result);
			imgTooltipAnimation.clearAnimation();
			imgTooltipAnimation.setVisibility(View.GONE);
			// Cleared before parsing, so a failed response leaves no points from the previous
			// load.
			trackPoints.clear();

			try {

				JSONArray array = new JSONArray(result);

				for (int i = 0; i < array.length(); i++) {

					// A missing key throws JSONException and ends the loop; points parsed so far
					// stay, but setUpMap is not called.
					JSONObject jo = array.getJSONObject(i);

					ModelClassPlayBack VFMessage = new ModelClassPlayBack();
					VFMessage.setDeviceId("0");
					VFMessage.setLatitude(jo.getString("latitude"));
					VFMessage.setLangitude(jo.getString("langitude"));
					VFMessage.setSpeed(jo.getString("speed"));
					VFMessage.setDeviceDate(jo.getString("date"));
					
					VFMessage.setDigital_2(jo.getString("ingni"));
					VFMessage.setFuel(jo.getString("fuel"));
					trackPoints.add(VFMessage);

				}

				System.out.println("device list=-=" + trackPoints.size());
				
				// An empty result still reaches setUpMap, which clears the map and shows only the
				// stoppage markers.
				if(trackPoints.size()<=0){
					llthreefuel.setVisibility(View.GONE);
					Toast.makeText(mainContext, "Playback Summary not available. Please try to change Date.", Toast.LENGTH_LONG).show();
					}
				
				setUpMap();

			} catch (JSONException e) {

				e.printStackTrace();
				Toast.makeText(mainContext, "Playback Summary not available. Please try to change Date.", Toast.LENGTH_LONG).show();
			}

		}
	}
	
	/**
	 * Downloads the current device's details and rebuilds vehicleDetails from the JSON array.
	 */
	public class getDeviceDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {

			String response = "";
			try {

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainContext);

				String didpref = sharedPrefs.getString("didpref", "");
				int serverpos1 = sharedPrefs.getInt("server_pref", 1);

				String URL;
				if (serverpos1 == 2) {
					URL = new String("http://gps2.tracking.example/");
				} else {
					URL = new String("http://gps.tracking.example/");
				}
				String parameter = new String(Apputils.single_did_list1);
				parameter = parameter.replaceAll("<dd>",URLEncoder.encode(didpref));
				
				System.out.println(URL+parameter);
				response = CustomHttpClient.executeHttpGet(URL + parameter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("on post map not nulllllllllllll");
			vehicleDetails.clear();
			try {
				JSONArray array = new JSONArray(result);

				for (int i = 0; i < array.length(); i++) {

					JSONObject jo = array.getJSONObject(i);

					ModelClassDeviceList pstMessage = new ModelClassDeviceList();
					String locc = jo.getString("location");
					String latlong = jo.getString("latlang");

					// When the location text is an error or placeholder (contains "exception" or
					// "not", or is "na"/"n/a"), coordinates are taken from latlang and passed to
					// ReverseGeocode.setLocation.
					if (locc.toLowerCase().contains("exception")
							|| locc.toLowerCase().contains("not")
							|| locc.equalsIgnoreCase("na")
							|| locc.equalsIgnoreCase("n/a")) {

						try {
							// Splits at the last comma: "12.5, 77.6" gives 12.5 and 77.6. If
							// parsing fails, the original text is kept.
							String stlat = latlong.substring(0,
									latlong.lastIndexOf(",")).trim();
							String stlng = latlong.substring(
									latlong.lastIndexOf(",") + 1,
									latlong.length()).trim();

							double latd = Double.parseDouble(stlat);
							double longd = Double.parseDouble(stlng);
							pstMessage.setLocation(locc+"");

							ReverseGeocode.setLocation(pstMessage, null, latd, longd);
						} catch (Exception e) {
							pstMessage.setLocation(locc + "");
						}

					} else {

						pstMessage.setLocation(locc + "");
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
					vehicleDetails.add(pstMessage);
				}

				System.out.println("device list=-=" + trackPoints.size());

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Downloads the stoppages for the chosen device and date range and derives the parking and
	 * running totals used by the finish tooltip.
	 */
	public class getStopageDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {

			String response = "";
			try {

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainContext);

				String did = sharedPrefs.getString("didpref", "");
				
				String formattedDateloc = txtFromdate.getText().toString().trim();
				String toattedDateloc = txtTodate.getText().toString().trim();

				int serverpos1 = sharedPrefs.getInt("server_pref", 1);
				String URL;
				if (serverpos1 == 2) {
					URL = new String("http://gps2.tracking.example/");
				} else {
					URL = new String("http://gps.tracking.example/");
				}
				String parameter = new String(Apputils.stopage_details1);

				parameter = parameter.replaceAll("<sdt>",URLEncoder.encode(formattedDateloc));
				parameter = parameter.replaceAll("<edt>",URLEncoder.encode(toattedDateloc));
				parameter = parameter.replaceAll("<dd>",URLEncoder.encode(did));
				System.out.println(URL+parameter);
				response = CustomHttpClient.executeHttpGet(URL + parameter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopageList.clear();
			 // Totals are reset, and dt3 starts as the current time in dd-MM-yyyy HH:mm; it is
			 // later replaced by each entry's end date.
			 stplng=0;
			 runlng1=0;
			 SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			 Calendar cc = Calendar.getInstance();								 
			 String formattedDateloc = dateFormat2.format(cc.getTime());
			 dt3=formattedDateloc;			
			try {

				JSONArray array = new JSONArray(result);

				for (int i = 0; i < array.length(); i++) {

					JSONObject jo = array.getJSONObject(i);
					ModelClassReportStoppage pstMessage = new ModelClassReportStoppage();

					String stoptt22 = jo.getString("hold");
					// Hold and moving times arrive as millisecond counts and are stored as
					// "hours:minutes" text for the tooltip.
					String stoptt=getTime(stoptt22);
					String durt22 = jo.getString("movingtime");
					String durt=getTime(durt22);
				
					try {
						System.out.println(i+"="+Long.parseLong(stoptt22));
						// Raw hold values are summed: "600000" and "1200000" give 1800000, shown
						// as "0:30".
						stplng=stplng+Long.parseLong(stoptt22);
					} catch (Exception e) {
						System.out.println("erro to convert stopage========");
						e.printStackTrace();
					}
					
					
					try {
						System.out.println(i+"=durt22="+durt22);
						// This is an assignment, so after the loop runlng1 is the last entry's
						// moving time.
						runlng1=Long.parseLong(durt22);
					} catch (Exception e) {
						System.out.println("erro to convert moving========");
						e.printStackTrace();
					}
					
					pstMessage.setHold(stoptt);
					pstMessage.setMovingtime(durt);
					pstMessage.setDname(jo.getString("dname"));
					pstMessage.setAveragespeed(jo.getString("Averagespeed"));
					pstMessage.setDistance(jo.getString("Distance"));
					pstMessage.setSdate(jo.getString("sdate"));
					pstMessage.setEdate(jo.getString("edate"));
					// After the loop dt3 holds the last entry's end date, which onMarkerClick
					// parses as dd-MM-yyyy HH:mm.
					dt3= jo.getString("edate");
					pstMessage.setLat(jo.getString("lat"));
					pstMessage.setLang(jo.getString("lang"));
					stopageList.add(pstMessage);
				}
				
				System.out.println("stplng=="+stplng);
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}
		
	/**
	 * Tapping the map closes an open tooltip and brings the map-type spinner back.
	 */
	@Override
	public void onMapClick(LatLng point) {
		System.out.println("onmap click runnnnnnnnnnnnn");
		if(relativeTolltip.getVisibility()==View.VISIBLE){
			spinnerMap.setVisibility(View.VISIBLE);
			relativeTolltip.setVisibility(View.GONE);
			relativeTolltip.startAnimation(animCloseTooltip);
		}
		
	}

	/**
	 * Fills and opens the tooltip for a stoppage, start or finish marker, chosen by title.
	 * Returning false lets the map run its default marker handling as well.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		System.out.println("oninfo window clickkkkkkkkkkkkkkk");

		final String  str2=marker.getTitle().trim();
		
		// Stoppage marker: "-3" gives stopid 3, reads stopageList.get(3) and shows the icon for
		// "four". A bad number, an index out of range or an unparseable distance or speed throws,
		// is swallowed, and leaves the tooltip closed.
		if(str2.contains("-")){		
			String s=str2.replace("-", "").trim();				
		
			try {
				int stopid= Integer.parseInt(s);
				System.out.println("stopid=="+stopid);
				if(stopageList.size()>0){
					
					int i=stopid+1;
				 int id = R.mipmap.redblank;
				
				try {
					String getfirst = numberToWords(i);
					id = mainContext.getResources().getIdentifier(getfirst,"mipmap",mainContext.getPackageName());				
				} catch (Exception e) {
				}
				
				ModelClassReportStoppage pstMessage=stopageList.get(stopid);
				if(vehicleDetails.size()>0){
					ModelClassDeviceList pstMessage1=vehicleDetails.get(0);
					 ttVehcleNO.setText(""+pstMessage1.getDname().trim());
					 ttAlert.setText(""+pstMessage1.getType().trim());
					System.out.println("dn="+pstMessage1.getDname().trim()+"=typ="+pstMessage1.getType().trim());
				}else{
					 ttVehcleNO.setText("");
					 ttAlert.setText("");
				}
				
				 String latitude =pstMessage.getLat();
					String longitude = pstMessage.getLang();
					double latd=Double.parseDouble(latitude);
				    double longd=Double.parseDouble(longitude);
				
				    String address=ReverseGeocode.getFromLocation(latd,longd);
				 
				 System.out.println(pstMessage.getSdate()+"=="+pstMessage.getEdate());
				 ttArrTime.setText(""+pstMessage.getSdate());
				 ttDepTime.setText(""+pstMessage.getEdate());
				 ttLocation.setText(address+"");
				 ttDuration.setText(""+pstMessage.getMovingtime());
				 String diststr=formatter.format(Double.parseDouble(pstMessage.getDistance())); 
				 ttDistance.setText(""+diststr);
				 String spdstr=formatter.format(Double.parseDouble(pstMessage.getAveragespeed())); 
				 ttSpeed.setText(""+spdstr);
				 ttParking.setText(""+pstMessage.getHold());
				 imgParking.setImageResource(id);
				if(relativeTolltip.getVisibility()==View.GONE){
					relativeTolltip.setVisibility(View.VISIBLE);
					relativeTolltip.startAnimation(animOpenTolltip);
				 }
				}
			} catch (Exception e) {
			}
			
		}else if(trackPoints.size()>0){
		// The vehicle icon's empty title matches neither "1" nor "2", so clicking it fills only
		// the name and type.
		double avgSpeed=0;
		try {
			
			// Double division: with no positive speeds this is 0.0/0, which gives NaN rather than
			// throwing.
			avgSpeed=spd/spddv;
			if(vehicleDetails.size()>0){
				ModelClassDeviceList pstMessage=vehicleDetails.get(0);
				 ttVehcleNO.setText(""+pstMessage.getDname().trim());
				 ttAlert.setText(""+pstMessage.getType().trim());
			}else{
				 ttVehcleNO.setText("");
				 ttAlert.setText("");
			}  
			
			 SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			 
			// Start flag: arrival and departure show the first and last point times, and every
			// figure is zero.
			if(str2.equalsIgnoreCase("1")){
			
				System.out.println(dt1+"===="+dt2);
				try {
					
					java.util.Date oldDate1 = new Date(dt1);
					java.util.Date oldDate221 = new Date(dt2);
					
					 String ddd1=dateFormat2.format(oldDate1);
					 String ddd221=dateFormat2.format(oldDate221);
					
					 ttArrTime.setText(""+ddd1);
					 ttDepTime.setText(""+ddd221);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				ttLocation.setText(""+ loc1);
				ttDuration.setText(""+0.0+"");
				ttDistance.setText(""+0.0+"");
				ttParking.setText(""+0.0+"");
				imgParking.setImageResource(R.drawable.flag_green_tool);
				ttSpeed.setText(""+0.0);
				if(relativeTolltip.getVisibility()==View.GONE){
					relativeTolltip.setVisibility(View.VISIBLE);
					relativeTolltip.startAnimation(animOpenTolltip);
				 }
			}else if(str2.equalsIgnoreCase("2")){
				
				ttArrTime.setText("---");
				String ddd,ddd22;
				Calendar cc = Calendar.getInstance();								 
				 String formattedDateloc = dateFormat2.format(cc.getTime());
				 // Finish flag with stoppages: running time is the time from the last stoppage's
				 // end until now plus that stoppage's moving time.
				 if(stopageList.size()>0){
					 
					 
					 try {
						 java.util.Date oldDate=dateFormat2.parse(dt3); 
						 java.util.Date currentDate = dateFormat2.parse(formattedDateloc);
						 
						 // Formatting and parsing again drops seconds, so the difference is in
						 // whole minutes.
						 ddd=dateFormat2.format(oldDate);
						 ddd22=dateFormat2.format(currentDate);
						
							Date oldDate33=dateFormat2.parse(ddd); 
							Date currentDate22 = dateFormat2.parse(ddd22);
						  
						 long runtmmilli=currentDate22.getTime()-oldDate33.getTime();
						
						 System.out.println("different1=="+runtmmilli);
						 
						 System.out.println("runlng=="+runlng1);
						 // Example: dt3 two hours ago plus runlng1 of 1800000 gives 9000000 ms,
						 // shown as "2:30".
						 runtmmilli=runlng1+runtmmilli;
						 System.out.println("runlng=="+runtmmilli);
						 long secondsInMilli = 1000;
							long minutesInMilli = secondsInMilli * 60;
							long hoursInMilli = minutesInMilli * 60;
							long daysInMilli = hoursInMilli * 24;

							long elapsedDays = runtmmilli / daysInMilli;
							runtmmilli = runtmmilli % daysInMilli;

							long elapsedHours = runtmmilli / hoursInMilli;
							runtmmilli = runtmmilli % hoursInMilli;

							long elapsedMinutes = runtmmilli / minutesInMilli;
							runtmmilli = runtmmilli % minutesInMilli;

							long elapsedSeconds = runtmmilli / secondsInMilli;
							
							ttDuration.setText(""+(elapsedDays*24+elapsedHours)+":"+elapsedMinutes);
							
					} catch (ParseException e) {
						e.printStackTrace();
						ttDuration.setText(""+0.0+"");
					}
				  
				 }else{

					 try {
						 // Without stoppages the duration is last point minus first point, shown
						 // only if the first is earlier; otherwise it is "0:0".
						 java.util.Date oldDate=new Date(dt1); 
						 java.util.Date currentDate =new Date(dt2);
						 
						 ddd=dateFormat2.format(oldDate);
						 ddd22=dateFormat2.format(currentDate);
						
						 Date oldDate33=dateFormat2.parse(ddd); 
						 Date currentDate22 = dateFormat2.parse(ddd22);
						
						 long runtmmilli=currentDate22.getTime()-oldDate33.getTime();
						 
						 long secondsInMilli = 1000;
							long minutesInMilli = secondsInMilli * 60;
							long hoursInMilli = minutesInMilli * 60;
							long daysInMilli = hoursInMilli * 24;

							long elapsedDays = runtmmilli / daysInMilli;
							runtmmilli = runtmmilli % daysInMilli;

							long elapsedHours = runtmmilli / hoursInMilli;
							runtmmilli = runtmmilli % hoursInMilli;

							long elapsedMinutes = runtmmilli / minutesInMilli;
							runtmmilli = runtmmilli % minutesInMilli;

							long elapsedSeconds = runtmmilli / secondsInMilli;
						 
							if (oldDate.before(currentDate)) {
								ttDuration.setText(""+(elapsedDays*24+elapsedHours)+":"+elapsedMinutes);
							}else{
								ttDuration.setText(""+ "0:0");
							}
							
					} catch (ParseException e) {
						e.printStackTrace();
						ttDuration.setText(""+ "0:0");
					}
					 
				}
				 // Departure on the finish flag is the current time, not the last point's time.
				 ttDepTime.setText(formattedDateloc);
				
				 String diststr=formatter.format(ttldist); 
				 String spdstr=formatter.format(avgSpeed);
				
				ttLocation.setText(""+loc2);
				ttDistance.setText(""+diststr+"");
				ttSpeed.setText(""+spdstr);
				// Parking shows the summed hold time of all stoppages as hours:minutes.
				ttParking.setText(""+getTime(stplng+""));
				imgParking.setImageResource(R.drawable.flag_finish_tool);
				if(relativeTolltip.getVisibility()==View.GONE){
					relativeTolltip.setVisibility(View.VISIBLE);
					relativeTolltip.startAnimation(animOpenTolltip);
				 }
			}		
			
		}catch(Exception e){
			e.printStackTrace();
		}
		}
		
		return false;
	}

	/**
	 * Stops any pending tick and resets the shared playback state; errors are ignored, for
	 * instance when no handler was created yet.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		try {
			relativeTolltip.setVisibility(View.GONE);
			start=false;
			chgdate=false;
			hand.removeCallbacks(runner);
			j=0;
			spd=0;
			spddv=0;
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Removes the nested map fragment from the activity's fragment manager when this view
			// is torn down; any failure is ignored.
			Fragment f = (Fragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map2);
			if (f != null) {
				getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}


	/**
	 * Releasing the seek bar pauses playback and updates the label; the runner reads the new speed
	 * on each tick after Play is pressed again.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		txtSpeedX.setText(seekBar.getProgress()+"x");
		imgPlay.setImageResource(R.mipmap.play);
		start=false;
		hand.removeCallbacks(runner);
		
	}
	
	// Spells a number out in words (Indian numbering); used as the stoppage marker resource name.
	protected String numberToWords(int getnum) {
		// The digit count picks the branch, and words are joined without spaces: 12 gives
		// "twelve", 105 gives "onehundredfive", and 1234 gives "onethousand" and then loops on 234
		// to give "twohundredthirtyfour". 0 or a negative number gives "".
		int num, r = 0;
		String Str = "";
		num = getnum;
		constNumtoLetter n = new constNumtoLetter();
		while (num > 0) {
			int len = n.numberCount(num);
			switch (len) {
			case 1:
				Str += n.unitdo[num];
				num = 0;
				break;
			case 2:

				String ltr = n.twonum(num);
				Str += ltr;
				num = 0;
				break;
			case 3:
				if (len == 3) {
					r = num;
				}
				ltr = n.threenum(r);
				Str += ltr;
				num = 0;
				break;
			case 4:
			case 5:
				// Four or five digits: the leading part is spelled with twonum plus "thousand",
				// and the loop continues on the remainder, so 1005 ends with "five".
				int q = num / 1000;
				r = num % 1000; // Remainder

				 ltr = n.twonum(q);
				Str += ltr;
				Str += n.digit[2];
				num = r;
				break;
			case 6:
			case 7:
				// Six or seven digits use "lakh" (100000s), and eight digits use "crore"
				// (10000000s).
				q = num / 100000;
				r = num % 100000; // Remainder
				ltr = n.twonum(q);
				Str += ltr;
				Str += n.digit[3];
				num = r;
				break;
			case 8:
				q = num / 10000000;
				r = num % 10000000; // Remainder
				ltr = n.twonum(q);
				Str += ltr;
				Str += n.digit[4];
				num = r;
				break;
			// Nine or more digits stop the loop and return what has been built so far.
			default:
				System.out.println("Exceeding Crore....No conversion");
				num = 0;
				break;
			}
		}
		
		return Str;

	}
	
	/**
	 * Word tables and helpers for numberToWords; r is only scratch storage that numberCount
	 * overwrites.
	 */
	class constNumtoLetter {

		String[] unitdo = { "", "one", "two", "three", "four", "five", "six",
				"seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen",
				"fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
				"nineteen" };
		String[] tens = { "", "ten", "twenty", "thirty", "forty", "fifty", "sixty",
				"seventy", "eighty", "ninety" };
		String[] digit = { "", "hundred", "thousand", "lakh", "crore" };
		int r;

		/**
		 * Counts decimal digits: 105 gives 3 and 0 gives 0.
		 */
		int numberCount(int num) {
			int cnt = 0;
			while (num > 0) {
				r = num % 10;
				num = num / 10;
				cnt++;
			}
			return cnt;
		}

		/**
		 * Values up to 19 are looked up directly; larger ones join tens and units, so 40 gives
		 * "forty" and 34 gives "thirtyfour".
		 */
		String twonum(int numq) {
			String ltr = "";
			int nq = numq / 10;
			int numr = numq % 10;
			if (numq > 19) {
				ltr += tens[nq] + unitdo[numr];
			} else {
				ltr += unitdo[numq];
			}
			return ltr;
		}

		/**
		 * Hundreds word plus "hundred", then the last two digits unless they are zero: 300 gives
		 * "threehundred" and 234 gives "twohundredthirtyfour".
		 */
		String threenum(int numq) {
			String ltr = "";
			int nq = numq / 100;
			int numr = numq % 100;
			if (numr == 0) {
				ltr += unitdo[nq] + digit[1];
			} else {
				ltr += unitdo[nq] + digit[1] + twonum(numr);
			}

			return ltr;
		}
	}
	
   }
