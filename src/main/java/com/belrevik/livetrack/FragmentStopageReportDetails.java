/*
 * Shows a stoppage report as a list. Each time the fragment resumes, a background task builds a
 * query from the saved device id, date range and server choice, fetches a JSON array over HTTP,
 * and turns each entry into a ModelClassReportStoppage in the shared deviceList. The adapter binds
 * those models to rows and uses numberToWords on the row's 1-based position to pick a numbered
 * mipmap image. Tapping a row's location placeholder starts a reverse geocode off the UI thread
 * and writes the answer back into both the row and the model. The loading animation, progress bar
 * and dialog are shown before the fetch and hidden after it.
 */
package com.belrevik.livetrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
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

public class FragmentStopageReportDetails extends SherlockFragment {

	private View rootView;
	private ListView lvDD;
	
	/**
	 * Taken from HomeActivity.contMain rather than from this fragment, and used for preferences,
	 * inflation, toasts and resource lookups throughout.
	 */
	private Context mainContext;
	
	private ProgressBar pb_status;
	/**
	 * Shared by the task and the adapter: the adapter keeps this same list, so clearing or
	 * refilling it in onPostExecute changes what the list view shows.
	 */
	private List<ModelClassReportStoppage> deviceList = new ArrayList<ModelClassReportStoppage>();
	
	private DashboardDetaiAdapter adapter;
	private CustomProgressDialog pdDetail;
	private ImageView imgAnimation;
	private Animation anim;

	
	
	/**
	 * One decimal place with at least one integer digit, e.g. 7 becomes "7.0" and 12.34 becomes
	 * "12.3"; shared by every row for distance and speed.
	 */
	private static NumberFormat formatter = new DecimalFormat("#0.0");

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.travelreport_summary, container, false);
		
		mainContext=HomeActivity.contMain;
		
		
		// On API levels above 9 all StrictMode thread checks are lifted, so disk or network work
		// on the main thread is not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) 
	    {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
	
		Apputils.pagepos=61;
		
		
		try {
			if (android.os.Build.VERSION.SDK_INT > 9) 
		    {
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
		    }
		
		}
		catch(Exception e)
		{}
		
		pdDetail = new CustomProgressDialog(mainContext);
		
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
		 ConnectivityManager cm = (ConnectivityManager)mainContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		    NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
		    // With no active network, or one that is neither connected nor connecting, a dialog is
		    // shown, but the view is still returned and onResume still starts the fetch.
		    if (netInfo == null || !netInfo.isConnectedOrConnecting() ) { 
		    	NetworkCheck.onCreateDialog(mainContext);
		    }
		    
		    // Loaded once here and started by the task in onPreExecute, so onCreateView must run
		    // before the task does.
		    anim=AnimationUtils.loadAnimation(mainContext,R.anim.dashboard_loading);
		
		
		return rootView;
	}
	

	/**
	 * Runs on every resume, so coming back to this screen refetches and rebuilds the list.
	 */
	public void onResume()
	{
		super.onResume();
		new getDashboardDetailTask().execute();
		
	}

	
	/**
	 * Turns a millisecond count into "hours:minutes", with days folded into hours and seconds
	 * dropped; e.g. "5400000" gives "1:30", and 90000000 (one day plus one hour) gives "25:0".
	 * Minutes are not zero-padded, and text that does not parse as a long returns "0.0".
	 */
	public String getTime(String time) {
		// number of millisecond in a given day, hour,minute,second
		  String tt="0.0";
		  try
		  {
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
	 
	        tt=(new StringBuilder()).append(elapsedDays*24+elapsedHours).append(":").append(elapsedMinutes).toString();	      
		  }
			catch(Exception e)
			{} 
		    return tt;
		}
	
	
	 // converts a number into its words (e.g. 21 -> "twentyone"), used as image resource name
	 protected String numberToWords(int getnum)
	    {
	        int num=0,q=0,r=0;
	        String Str = "";
	        constNumtoLetter n=new constNumtoLetter();
	        String ltr="";
	        num=getnum;
	        // Each pass peels off the highest group using Indian grouping (thousand, lakh, crore)
	        // and leaves the remainder in num; e.g. 1234 gives "one" plus "thousand", then 234
	        // gives "twohundredthirtyfour". Zero or a negative number skips the loop and returns
	        // an empty string.
	        while(num>0){
	            int len = n.numberCount(num);
	            switch(len)
	            {
	                case 1:
	                    Str+=n.unitdo[num];
	                    num = 0;
	                    break;
	                case 2:
	                    ltr = n.twonum(num);  //calling two digit words function
	                    Str+=ltr;
	                    num = 0;
	                    break;
	                case 3:
	                    if(len==3)
	                    r = num;
	                    // For 105 this yields "onehundredfive", and for 100 just "onehundred".
	                    ltr = n.threenum(r);  //calling three digit words function
	                    Str+=ltr;
	                    num = 0;
	                    break;
	                case 4: case 5: //four and five digit numerals
	                    // q is at most 99 here, so twonum covers it; a short remainder such as 5
	                    // from 1005 drops to case 1 on the next pass, giving "onethousandfive".
	                    q=num/1000;
	                    r=num%1000;
	                    ltr = n.twonum(q);
	                    Str+=ltr+ n.digit[2]; //thousand
	                    num = r;            //remaining three digits
	                    break;

	                case 6: case 7://six and seven digit numerals
	                    // E.g. 250000 gives q=2, so "twolakh", then the remainder 50000 goes
	                    // through the four-and-five digit case as "fiftythousand".
	                    q=num/100000;        //lakh i.e 1 lakh = 1,00,000
	                    r=num%100000;
	                    ltr = n.twonum(q);
	                    Str+=ltr+n.digit[3];  //appending the word representation for first two digits
	                    num = r;            //assigning rest of the digits to num variable
	                    break;

	                case 8:                     //eight digit numerals
	                    q=num/10000000;         //CRORE
	                    r=num%10000000;
	                    ltr = n.twonum(q);     //calling two word representation
	                    Str+=ltr+n.digit[4];
	                    num = r;
	                    break;

	                // Numbers over eight digits stop the loop, so the words built so far are
	                // returned, which is nothing on the first pass.
	                default:
	                    num=0;
	                    System.out.println("Exceeding Crore....No conversion");
	            }
	        }
	        return Str;

	}

	 
	 
	/**
	 * Word tables for numberToWords: unitdo covers 0 to 19 with index 0 empty, tens is indexed by
	 * the tens digit, and digit maps 1 to 4 onto hundred, thousand, lakh and crore.
	 */
	class constNumtoLetter
	 {
	         int r;
	         String unitdo[]= { "", "one","two","three","four","five","six","seven","eight","nine","ten","eleven","twelve","thirteen","fourteen","fifteen","sixteen","seventeen","eighteen","nineteen"};
	      //array for one units

	         String tens[]=     { "", "ten","twenty","thirty","forty","fifty","sixty","seventy","eighty","ninety"};
	      //array for tens  like twenty,forty etc

	         String digit[]=      { "", "hundred","thousand","lakh","crore"};
	      //array for give the words instead of number

	        int numberCount(int num)
	        {
	            int cnt = 0;
	                // Counts decimal digits by repeated division, e.g. 1234 gives 4; zero or a
	                // negative value gives 0.
	                while(num > 0)
	                {  //continue the process until num reaches 0
	                    r=num%10;        //get the last digit
	                     cnt++;
	                     num=num/10;     //discard the last digit , 1234--->123
	                }
	                return cnt;
	        }

	        String twonum(int numq)
	        {
	                String ltr="";
	                // Expects 0 to 99: above 19 it joins the tens word and unit word, e.g. 47
	                // gives "fortyseven" and 20 gives "twenty" because unitdo[0] is empty; 19 or
	                // below is a direct lookup.
	                int nq = numq/10;
	                int numr = numq%10;
	                if(numq>19)
	                {
	                     ltr+=tens[nq]+unitdo[numr];//two digit
	                }
	                else
	                {
	                     ltr+=unitdo[numq];// below twenty words
	                }
	               return ltr;
	        }
	        String threenum(int numq)
	        {
	                String ltr="";
	                // Expects 100 to 999; the hundreds digit is read from unitdo, and non-zero
	                // last two digits are appended through twonum.
	                int nq = numq/100;
	                int numr = numq%100;
	                if(numr==0)
	                    ltr+=unitdo[nq]+digit[1];//three digit
	                else
	                    ltr+=unitdo[nq]+ digit[1] + twonum(numr);//three digit

	               return ltr;
	        }

	}

	
	/**
	 * Keeps the list it is given by reference, so rows follow later changes to deviceList once
	 * notifyDataSetChanged is called.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {

		
		Context context;
		List<ModelClassReportStoppage> dashboardDetailItems;
		LayoutInflater inflater;

		public DashboardDetaiAdapter(Context mainContext, List<ModelClassReportStoppage> deviceList) {
			this.context = mainContext;
			this.dashboardDetailItems = deviceList;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// create a new view of my layout and inflate it in the row
			View view = inflater.inflate(R.layout.stopagereport_detail, null);
			ImageView imgVehicle = (ImageView) view.findViewById(R.id.imgVehicle);
			TextView tv_runningValue = (TextView) view.findViewById(R.id.tv_runningValue);
			TextView tv_idleValue = (TextView) view.findViewById(R.id.tv_idleValue);
			TextView tv_stopValue = (TextView) view.findViewById(R.id.tv_stopValue);
			TextView tv_distanceValue = (TextView) view.findViewById(R.id.tv_distanceValue);
			TextView tv_averageValue = (TextView) view.findViewById(R.id.tv_averageValue);
			TextView tv_maximumValue = (TextView) view.findViewById(R.id.tv_maximumValue);
			
			LinearLayout linlaylocation=(LinearLayout)view.findViewById(R.id.linlaylocation);
			final TextView txtlocation = (TextView) view.findViewById(R.id.txtlocation);
			
			final ModelClassReportStoppage vmpMessage = dashboardDetailItems.get(position);
			
			
			// Start date, end date, stop time and moving time go into the running, idle, stop and
			// distance views in that order; the last two are already "hours:minutes" text from
			// getTime.
			tv_runningValue.setText(""+vmpMessage.getSdate());
			tv_idleValue.setText(""+vmpMessage.getEdate());
			tv_stopValue.setText(""+vmpMessage.getHold());
			tv_distanceValue.setText(""+vmpMessage.getMovingtime());
			// Distance and average speed are stored as strings and parsed here, so each must be
			// numeric text before it is formatted to one decimal.
			tv_averageValue.setText(""+formatter.format(Double.parseDouble(vmpMessage.getDistance()))+" km");
			tv_maximumValue.setText(""+formatter.format(Double.parseDouble(vmpMessage.getAveragespeed()))+" km/h");
			
			txtlocation.setText(""+vmpMessage.getLocation());
			linlaylocation.setOnClickListener(new View.OnClickListener()
	         {
	             @Override
	             public void onClick(View v)
	             {
	            	 String gttxt=vmpMessage.getLocation();
	            	 System.out.println(gttxt);
	            	 // Only the placeholder set when the list was built contains "Click", so once
	            	 // a looked-up address replaces it, a tap does nothing unless that address
	            	 // holds the word.
	            	 if(gttxt.contains("Click"))
	            	 {
	            		 System.out.println("click start");
	            		
	            		try
	        	   		{
	        	   			
	        	    		// If lat or lang does not parse, the row shows "Unknown" but the model
	        	    		// keeps the placeholder, so a later tap tries again.
	        	    		double lati=Double.parseDouble(vmpMessage.getLat());
	        	    		double longi=Double.parseDouble(vmpMessage.getLang());   
	        	    		// the look-up goes over the network, so it runs off the UI thread
	        	    		new AsyncTask<Double, Integer, String>() {
	        	    			@Override
	        	    			protected String doInBackground(Double... latlon) {
	        	   					return ReverseGeocode.getFromLocation(latlon[0], latlon[1]);
	        	    			}
	        	    			@Override
	        	    			protected void onPostExecute(String res) {
	        	   					txtlocation.setText(res);
	        	   					// Saving the result on the model matters because getView
	        	   					// rebuilds rows from the model, so a row scrolled back into
	        	   					// view shows the address instead of the placeholder.
	        	   					vmpMessage.setLocation(res);
	        	    			}
	        	    		}.execute(lati, longi);
	        	            
	        	   		}
	        			catch(Exception e)
	        			{
	        				txtlocation.setText("Unknown");
	        			}     
	            	 }
	             }
	         });
       	 
			try
			{
				// Rows are numbered from one, so the third row looks up a mipmap named "three";
				// getIdentifier returns 0 when no such image exists, and then the red blank image
				// is used.
				String getfirst=numberToWords(position+1);
				System.out.println((new StringBuilder()).append(position).append("=word=").append(getfirst).toString());	
				int id = mainContext.getResources().getIdentifier(getfirst, "mipmap", mainContext.getPackageName());
		        imgVehicle.setImageResource(id != 0 ? id : R.mipmap.redblank); 
			}
			catch(Exception e)
			{
				imgVehicle.setImageResource(R.mipmap.redblank);
			}

			return view;
		}
	}

	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String response="";
			try {

				SharedPreferences sharedPrefs =PreferenceManager.getDefaultSharedPreferences(mainContext);
				
				String did=sharedPrefs.getString("didpref","");
				String dtfrom=sharedPrefs.getString("frmdtpref","");
				String dtto=sharedPrefs.getString("todtpref","");
				// Defaults to 1; only the value 2 selects the second host.
				int serverpos1=sharedPrefs.getInt("server_pref",1);	
				
				String URL;
    			if(serverpos1==2)
    				URL = new String("http://gps2.tracking-server.example/");
    			else
    				URL = new String("http://gps.tracking-server.example/");
    		
				
				// The template's <sdt>, <edt> and <dd> placeholders are swapped for the
				// URL-encoded start date, end date and device id. replaceAll reads its first
				// argument as a regex, which these placeholders match literally, and encoded text
				// holds no $ or backslash to disturb the replacement.
				String parameter = new String(Apputils.stopage_details1);
				parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(dtfrom));
				parameter = parameter.replaceAll("<edt>", URLEncoder.encode(dtto));
				parameter = parameter.replaceAll("<dd>", URLEncoder.encode(did));
				
				System.out.println(URL+parameter);
				  response = CustomHttpClient.executeHttpGet(URL +parameter);	
			
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure leaves the response empty, which onPostExecute then fails to parse and
			// reports as no data.
			return response;
		}

		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread before the fetch; the dialog is made non-cancelable so it
			// stays up until onPostExecute dismisses it.
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();
			try
			{
				pb_status.setVisibility(ProgressBar.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try
			{	pdDetail.dismiss();
				pb_status.setVisibility(ProgressBar.INVISIBLE);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Emptied before parsing so a refetch replaces rows rather than appending to them.
			deviceList.clear();
			try {
				
				JSONArray array = new JSONArray(result);
				 for (int i = 0; i < array.length(); i++) 
				 {
					 JSONObject jo = (JSONObject) array.getJSONObject(i);
					 
					 ModelClassReportStoppage pstMessage = new ModelClassReportStoppage();
					 
					 // hold and movingtime arrive as millisecond counts and are stored as
					 // "hours:minutes" text; every key read here must be present, or getString
					 // throws and the catch below takes over.
					 String stoptt=getTime(jo.getString("hold"));
					 String durt=getTime(jo.getString("movingtime"));
					 pstMessage.setHold(stoptt);
					 pstMessage.setMovingtime(durt);
					 pstMessage.setDname(jo.getString("dname"));					 
					 // The placeholder that the row's click handler looks for before starting a
					 // reverse geocode.
					 pstMessage.setLocation("Click Here To Get Location");
					 pstMessage.setAveragespeed(jo.getString("Averagespeed"));
					 pstMessage.setDistance(jo.getString("Distance"));
					 pstMessage.setSdate(jo.getString("sdate"));
					 pstMessage.setEdate(jo.getString("edate"));
					 pstMessage.setLat(jo.getString("lat"));
					 pstMessage.setLang(jo.getString("lang"));
					 
					 deviceList.add(pstMessage);					
				}
				 // An empty array still gets an adapter below, so the list on screen is cleared as
				 // well as the toast shown.
				 if(deviceList.size()<=0)
				 {
					 Toast.makeText(mainContext, "Data Not Available", Toast.LENGTH_LONG).show();
				 }
				
				adapter = new DashboardDetaiAdapter(mainContext, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mainContext, "Data Not Available", Toast.LENGTH_LONG).show();
				// Entries parsed before the failing one stay in deviceList and are shown.
				adapter = new DashboardDetaiAdapter(mainContext, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}		
		
	}

}
