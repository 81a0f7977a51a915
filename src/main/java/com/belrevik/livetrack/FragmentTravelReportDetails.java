package com.belrevik.livetrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTravelReportDetails extends SherlockFragment 
{	

	private View rootView;
	private Context context;
	private ListView lvDD;
	private DashboardDetaiAdapter adapter;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	private ImageView imgAnimation;
	private Animation anim;
	private static NumberFormat formatter = new DecimalFormat("#0.0");
	private List<ModelClassReport> deviceList = new ArrayList<ModelClassReport>();	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.travelreport_summary,container, false);

		context =  HomeActivity.contMain; 
		
		Apputils.pagepos = 60;
		
		try {
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}	
		} catch (Exception e) {
		}

		 pdDetail = new CustomProgressDialog(context);
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);		

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(context);
		} 

		anim = AnimationUtils.loadAnimation(context,
				R.anim.dashboard_loading);	

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	
			new getDashboardDetailTask().execute();
	}

	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {


		@Override
		protected String doInBackground(String... params) {

			String response = "";
			
			try {
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				String did = sharedPrefs.getString("didpref","");
				String dtfrom = sharedPrefs.getString("frmdtpref","");
				String dtto = sharedPrefs.getString("todtpref","");
	            
	            int serverpos1 = sharedPrefs.getInt("server_pref", 1);
				String URL = new String("http://gps.tracker.example/");
				if(serverpos1 == 2)
					URL = new String("http://gps2.tracker.example/");
				else
					URL = new String("http://gps.tracker.example/");

				String parameter = new String(Apputils.travel_details1);
				
				parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(dtfrom));
				parameter = parameter.replaceAll("<edt>", URLEncoder.encode(dtto));
				parameter = parameter.replaceAll("<dd>", URLEncoder.encode(did));
				
				System.out.println(URL+parameter);
				response = CustomHttpClient.executeHttpGet(URL + parameter);					


			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);

			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			deviceList.clear();

			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) 
				{ 
					
					JSONObject jo = array.getJSONObject(i); 				
					
					ModelClassReport pstMessage = new ModelClassReport();
					
					String stoptt = getTime(jo.getString("TotalStoppageTime"));
					String runtt=getTime(jo.getString("TotalDriveTime"));
					String idlett=getTime(jo.getString("Totalidealtime"));
					
					pstMessage.setStoppageTime(stoptt);
					pstMessage.setDriveTime(runtt); 
					pstMessage.setIdealtime(idlett);

					pstMessage.setDevicename(jo.getString("devicename"));
					pstMessage.setAvgSpeed(jo.getString("AvgSpeed"));
					pstMessage.setMaxSpeed(jo.getString("MaxSpeed"));
					pstMessage.setDeviceid(jo.getString("date"));
					
					pstMessage.setTotalDistance(jo.getString("TotalDistance"));

					deviceList.add(pstMessage);
				} 	

				if(deviceList.size() <= 0)
				{
					Toast.makeText(context,"Data Not Available", Toast.LENGTH_LONG).show();
				}

				adapter = new DashboardDetaiAdapter(context, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} 

			catch (JSONException e)   
			{
				e.printStackTrace();
				Toast.makeText(context,"Data Not Available", Toast.LENGTH_LONG).show();
				adapter = new DashboardDetaiAdapter(context, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class DashboardDetaiAdapter extends BaseAdapter 
	{

		Context context;		
		List<ModelClassReport> dashboardDetailItems;
		LayoutInflater inflater;


		public DashboardDetaiAdapter(Context context,
				List<ModelClassReport> deviceList) {
			this.context = context;
			this.dashboardDetailItems = deviceList;
			inflater = (LayoutInflater) this.context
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			view = inflater.inflate(R.layout.travelreport_detail, null);

			ImageView imgVehicle = (ImageView) view
					.findViewById(R.id.imgVehicle);
			
			TextView txtdate = (TextView) view
					.findViewById(R.id.txtdate);
			
			TextView txtV_No = (TextView) view
					.findViewById(R.id.txtV_No);
			TextView tv_runningValue = (TextView) view
					.findViewById(R.id.tv_runningValue);
			TextView tv_idleValue = (TextView) view
					.findViewById(R.id.tv_idleValue);
			TextView tv_stopValue = (TextView) view
					.findViewById(R.id.tv_stopValue);
			
			TextView tv_distanceValue = (TextView) view
					.findViewById(R.id.tv_distanceValue);
			TextView tv_averageValue = (TextView) view
					.findViewById(R.id.tv_averageValue);
			TextView tv_maximumValue = (TextView) view
					.findViewById(R.id.tv_maximumValue);
			
			ModelClassReport vmpMessage = dashboardDetailItems.get(position);

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FragmentTravelReportDetails.this.context);
			String dtyp = sharedPrefs.getString("dtyppref","");
			
			String typeLower = dtyp.toLowerCase();

			txtdate.setText("" + vmpMessage.getDeviceid());
			txtV_No.setText("" + vmpMessage.getDevicename());
			
			tv_runningValue.setText("" + vmpMessage.getDriveTime());
			tv_idleValue.setText("" + vmpMessage.getIdealtime());
			tv_stopValue.setText( "" +vmpMessage.getStoppageTime());
			
			tv_distanceValue.setText("" + formatter.format(Double.parseDouble(vmpMessage.getTotalDistance())) + " km");
			tv_averageValue.setText("" + formatter.format(Double.parseDouble(vmpMessage.getAvgSpeed())) + " km/h");
			tv_maximumValue.setText("" + formatter.format(Double.parseDouble(vmpMessage.getMaxSpeed())) + " km/h");


			if (typeLower.contains("car")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("truck")) {
				imgVehicle.setImageResource(R.drawable.truck_idle);
			} else if (typeLower.contains("bike")) {
				imgVehicle.setImageResource(R.drawable.bike_idle);
			} else if (typeLower.contains("tripper")) {
				imgVehicle.setImageResource(R.drawable.trailor_idle);
			} else if (typeLower.contains("tempo")) {
				imgVehicle.setImageResource(R.drawable.tempo_idle);
			} else if (typeLower.contains("personal")) {
				imgVehicle.setImageResource(R.drawable.personal_tracker_idle);
			} else if (typeLower.contains("van")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("tractor")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("bus")) {
				imgVehicle.setImageResource(R.drawable.bus_idle);
			} else if (typeLower.contains("android")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("jcb")) {
				imgVehicle.setImageResource(R.drawable.construction_vehicle_idle);
			} else if (typeLower.contains("jeep")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else {
				imgVehicle.setImageResource(R.drawable.car_idle);
			}
			return view;
		}
	}
	
	public String getTime(String time){
		long different;
		long elapsedDays ;
		long elapsedHours;
		long elapsedMinutes;
		long elapsedSeconds;
		String tt="0.0";
		try {
			 different = Long.parseLong(time);
			 

			 long secondsInMilli = 1000;
			 long minutesInMilli = secondsInMilli * 60;
			 long hoursInMilli = minutesInMilli * 60;
			 long daysInMilli = hoursInMilli * 24;

			 elapsedDays = different / daysInMilli;
			 different = different % daysInMilli;

			 elapsedHours = different / hoursInMilli;
			 different = different % hoursInMilli;

			 elapsedMinutes = different / minutesInMilli;
			 different = different % minutesInMilli;

			 elapsedSeconds = different / secondsInMilli;

			 tt=(elapsedDays*24+elapsedHours)+":"+ elapsedMinutes;
		} catch (Exception e) {
		}
		return tt;
	}

}
