/*
 * Shows a menu of report rows and turns each report the account may use into a link that swaps the
 * main content area for that report's screen. The list of allowed report names and the device list
 * are kept in shared static lists on Apputils. Each list is fetched from the tracking server by a
 * background task only when it is empty, so later visits reuse the stored copies. Once names are
 * known, each row is shown if its exact report name is in the list. Clicking a row replaces
 * content_frame with a fragment instance held on HomeActivity and sets the action bar title.
 */
package com.belrevik.livetrack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentReportMain extends SherlockFragment{

	private View rootView; // to hold fragment layout
	/**
	 * Taken from the container rather than from getActivity(). The click handlers cast it to
	 * FragmentActivity and SherlockFragmentActivity, so the container must belong to a host
	 * activity of both types. It also feeds the progress dialog and the preference lookups.
	 */
	private Context contfrgreport; // to hold context of fragment
	
	//Ui View variable
	private LinearLayout reportlinlaytravel;
	private LinearLayout reportlinlaystoppage;
	private LinearLayout reportlinlayfleetsummary;
	private LinearLayout reportlinlayhistory;
	private LinearLayout reportlinlayspeedmonitor;
	private LinearLayout reportlinlaypoi;
	private LinearLayout reportlinlayinput;
	private LinearLayout reportlinlaytrip;
	/**
	 * Rows are only ever made visible in this class, never hidden, so their starting visibility
	 * comes from the report_name_item layout.
	 */
	private LinearLayout reportlinlaydisttravel;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.report_name_item, container, false);
		contfrgreport = container.getContext();
		
		// Stores 2 in the shared page position each time this view is built.
		Apputils.pagepos=2;
				
		// allow network calls on the main thread
		try {
		    // Lifts every StrictMode thread check on the calling thread for SDK levels above 9.
		    // Any exception from building or setting the policy is ignored.
		    if (Build.VERSION.SDK_INT > 9) 	{
		      StrictMode.ThreadPolicy policy = 
		         new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		  } catch (Exception e) {}
		
		reportlinlaytravel = (LinearLayout)rootView.findViewById(R.id.reportlinlaytravel);
		reportlinlaystoppage=(LinearLayout)rootView.findViewById(R.id.reportlinlaystoppage);
		reportlinlayfleetsummary=(LinearLayout)rootView.findViewById(R.id.reportlinlayfleetsummary);
		reportlinlayhistory=(LinearLayout)rootView.findViewById(R.id.reportlinlayhistory);
		reportlinlayspeedmonitor=(LinearLayout)rootView.findViewById(R.id.reportlinlayspeedmonitor);
		reportlinlaypoi=(LinearLayout)rootView.findViewById(R.id.reportlinlaypoi);
		reportlinlayinput=(LinearLayout)rootView.findViewById(R.id.reportlinlayinput);
		reportlinlaytrip=(LinearLayout)rootView.findViewById(R.id.reportlinlaytrip);
		reportlinlaydisttravel=(LinearLayout)rootView.findViewById(R.id.reportlinlaydisttravel);
		
		//Get Report List
		System.out.println(Apputils.selectedReports.toString());
		
		// An empty shared list starts the fetch, and the rows are then revealed in
		// AsyncTaskReport.onPostExecute. Otherwise the stored names are matched here with exact,
		// case-sensitive comparisons. For example, a list of ["Stoppage Report", "Trip Report"]
		// shows the fleet summary, stoppage and trip rows.
		if(Apputils.selectedReports.size()<=0)
        {
			AsyncTaskReport runnerRpt = new  AsyncTaskReport();
			runnerRpt.execute("");
        }
        else
        {
        	// Fleet summary is shown whenever a list is present, whatever names it holds.
        	reportlinlayfleetsummary.setVisibility(LinearLayout.VISIBLE);
        	if(Apputils.selectedReports.contains("Travel Distance By LatLang"))
        	{
        		reportlinlaytravel.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("Stoppage Report"))
        	{
        		reportlinlaystoppage.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("History Report"))
        	{
        		reportlinlayhistory.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("Speed Monitor Report"))
        	{
        		reportlinlayspeedmonitor.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("POI History Report"))
        	{
        		reportlinlaypoi.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("Input History Report"))
        	{
        		reportlinlayinput.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("Trip Report"))
        	{
        		reportlinlaytrip.setVisibility(LinearLayout.VISIBLE);
            }
        	if(Apputils.selectedReports.contains("Speedwise Distance Travelled Report"))
        	{
        		reportlinlaydisttravel.setVisibility(LinearLayout.VISIBLE);
            }
        }
		
		//Get Device List
		if(Apputils.alldevicelist.size()<=0)
		{
        	// Only fills Apputils.alldevicelist for other screens to use. Nothing in this fragment
        	// reads the result.
        	AsyncTaskDevice runnerdevice=new AsyncTaskDevice();
        	runnerdevice.execute("");
    	}
		
		//Report input History
        reportlinlayinput.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every row handler follows the same steps: replace content_frame with a fragment
				// instance kept on HomeActivity, commit, then set the title. Clicking the same row
				// again reuses that instance rather than creating a new one.
				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame,HomeActivity.fragmentinputhistory);
				ft.commit();
				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("Input History Report");
			}
	    });
        
        //Report poi History
        reportlinlaypoi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame,HomeActivity.fragmentpoihistory );
				ft.commit();
				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("POI History Report");
			}
	    });
        
        //Report Travel
        reportlinlaytravel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame,HomeActivity.fragmenttravelreport);
				ft.commit();
				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("Travel Report");
			}
	    });
        
        //Report Stoppage
        reportlinlaystoppage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame,HomeActivity.fragmentstopagereport);
				ft.commit();
				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("Stoppage Report");
			}
	    });
        
        //SpeedWise Distance Travelled
        reportlinlaydisttravel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame,HomeActivity.fragmentspeeddistance);
				ft.commit();
				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("Speedwise Distance Travel Report");
			}
	    });
        
         //Report Fleet Summary
        reportlinlayfleetsummary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, HomeActivity.fragmentfleetsummary);
				ft.commit();
				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("Fleet Summary Report");
			}
	    });
         
         //Report Speed Monitor
         reportlinlayspeedmonitor.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
 				ft.replace(R.id.content_frame, HomeActivity.fragmentspeedmonitor);
 				ft.commit();
 				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("Speed Monitor Report");
 			}
 	    });
         
         //Report History
         reportlinlayhistory.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
 				ft.replace(R.id.content_frame, HomeActivity.fragmenthistory);
 				ft.commit();
 				((SherlockFragmentActivity) contfrgreport).getSupportActionBar().setTitle("History Report");
 			}
 	    });
        
		return rootView;
	}
	
	////Get Report Task
	private class AsyncTaskReport extends AsyncTask<String, Void, String>
	{
		/**
		 * Built when the task object is constructed, which happens on the main thread inside
		 * onCreateView, using the fragment's context and the MyTheme style.
		 */
		final ProgressDialog progressDialog=new ProgressDialog(contfrgreport,R.style.MyTheme);
		
		 @Override
			protected void onPreExecute() 
			{
		    	super.onPreExecute();
		    	progressDialog.setMessage("Getting Reports.");
		  		progressDialog.show();
		  	}
		    
			@Override
			protected String doInBackground(String... params) {
				// Stays empty if the request throws. onPostExecute then fails to parse "" as a
				// JSON array and falls into its catch, which only closes the dialog.
				String response="";
				
				try
				{
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgreport);
					String mid=sharedPrefs.getString("managerid", "");
					// A stored server_pref of 2 selects the second host. Any other value,
					// including the default 1 when the key is absent, keeps the first host.
					int serverpos=sharedPrefs.getInt("server_pref", 1);
					String URL=new String("http://gps.tracker-host.example/");	
					if(serverpos==2)
					{
						URL=new String("http://gps2.tracker-host.example/");
					}
					String parameter=new String(Apputils.report_name1);
					// The manager id is URL-encoded before it is substituted, so "a b" becomes
					// "a+b". Encoded text holds no '$' or '\', so replaceAll inserts it literally,
					// and every "<mid>" in the template is replaced.
					parameter=parameter.replaceAll("<mid>", URLEncoder.encode(mid));
					System.out.println(URL+parameter);
					response=CustomHttpClient.executeHttpGet(URL+parameter);
					System.out.println(response);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				return response;
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				
				try
				{
					JSONArray jarray = new JSONArray(result);
					System.out.println("JArray===>"+jarray);
					
					// The stored names are cleared only when the server sends at least one entry,
					// so an empty array leaves the list unchanged and no rows are revealed.
					if (jarray.length()>0)
					{
						Apputils.selectedReports.clear();
					}
					for (int i=0;i<jarray.length();i++)
					{
						JSONObject jObject = jarray.getJSONObject(i);
						// If any entry lacks "reportname", getString throws and control goes to
						// the catch. Names already added stay in the list. Because the list is no
						// longer empty, the next onCreateView will reveal rows from this partial
						// list instead of fetching again. Duplicate names are added as-is, which
						// does not change which rows show.
						String rptname=jObject.getString("reportname").trim();
						Apputils.selectedReports.add(rptname);
					}
					
					System.out.println(Apputils.selectedReports.toString());	
					// The dialog is closed before the rows are updated. This matters because the
					// catch below only runs if something in this block throws.
					progressDialog.dismiss();
					
					// Same matching as in onCreateView, applied to the freshly fetched names.
					reportlinlayfleetsummary.setVisibility(LinearLayout.VISIBLE);
		        	if(Apputils.selectedReports.contains("Travel Distance By LatLang"))
		        	{
		        		reportlinlaytravel.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("Stoppage Report"))
		        	{
		        		reportlinlaystoppage.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("History Report"))
		        	{
		        		reportlinlayhistory.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("Speed Monitor Report"))
		        	{
		        		reportlinlayspeedmonitor.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("POI History Report"))
		        	{
		        		reportlinlaypoi.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("Input History Report"))
		        	{
		        		reportlinlayinput.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("Trip Report"))
		        	{
		        		reportlinlaytrip.setVisibility(LinearLayout.VISIBLE);
		            }
		        	if(Apputils.selectedReports.contains("Speedwise Distance Travelled Report"))
		        	{
		        		reportlinlaydisttravel.setVisibility(LinearLayout.VISIBLE);
		            }
				}
				catch (Exception e)
				{
					// On any parse or lookup failure only the dialog is closed, so the rows keep
					// the visibility set by the layout.
					progressDialog.dismiss();
				}
			}
     }
	
	////Get Device Task
	private class AsyncTaskDevice extends AsyncTask<String, Void, String>
	{
		    @Override
			protected String doInBackground(String... params) {
		    	String response="";
		    	
		    	try
		    	{
		    		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgreport);
		    		String mid=sharedPrefs.getString("managerid", "");
		    		int serverpos=sharedPrefs.getInt("server_pref", 1);
		    		// Host selection and "<mid>" substitution match AsyncTaskReport, but a
		    		// different request template is used.
		    		String URL=new String("http://gps.tracker-host.example/");
		    		if(serverpos==2)
					{
						URL=new String("http://gps2.tracker-host.example/");
					}
		    		String parameter=new String(Apputils.getdevice_name_all1);
		    		parameter=parameter.replaceAll("<mid>", URLEncoder.encode(mid));
		    		System.out.println(URL+parameter);
		    		response=CustomHttpClient.executeHttpGet(URL+parameter);
		    	}
		    	catch(InterruptedException e)
		    	{
		    		e.printStackTrace();
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
					
		    	return response;
		    }
		    
		    @Override
		    protected void onPostExecute(String result) 
		    {
		    	super.onPostExecute(result);
		    	
			    try 
		    	{
			    	
			    	// No dialog is shown for this task, so a slow or failed device request gives
			    	// no visible sign on this screen.
			    	JSONArray jarray = new JSONArray(result);
			    	System.out.println("JArray===>"+jarray);
		    		String dvname="";
		    		int dvid=0;
		    		
		    		// An empty array leaves the existing device list untouched. A non-empty one
		    		// replaces it completely.
		    		if (jarray.length()>0) 
		    		{
		    			Apputils.alldevicelist.clear();
					}
		    		
		    		for (int i=0;i<jarray.length();i++)
					{
		    			// Each device starts unticked. The name is trimmed, and the id comes from
		    			// the integer "did", so a non-numeric "did" throws into the catch below.
		    			ModelClassDeviceNameAll mcdn=new ModelClassDeviceNameAll();
		    			JSONObject jo = jarray.getJSONObject(i);
		    			dvname=jo.getString("dname").trim();
		    			dvid=jo.getInt("did");
		    			
		    			mcdn.setTick(false);
		    			mcdn.setDname(dvname);
		    			mcdn.setDid(dvid);
		    			
		    			Apputils.alldevicelist.add(mcdn);
		    		}
		    		
		    		
				} 
		    	catch (Exception e) 
		    	{
		    		// Unlike the report task, any failure empties the whole device list, even
		    		// devices already added in this pass. For example, a bad third entry discards
		    		// the first two. The next onCreateView therefore sees an empty list and
		    		// fetches again.
		    		Apputils.alldevicelist.clear();
				}
		    }  
	 }
	
	
}
