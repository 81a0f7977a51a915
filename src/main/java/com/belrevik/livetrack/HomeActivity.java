/*
 * Hosts a navigation drawer and swaps one content frame between shared fragment instances, and
 * also handles incoming push messages. A drawer tap goes through selectItem, which replaces the
 * fragment in R.id.content_frame, sets the title and closes the drawer. onBackPressed does not use
 * a back stack; it reads the page code in Apputils.pagepos (and pageposfromback) to pick the
 * fragment to show. onCreate opens the GCM message store and registers a broadcast receiver. When
 * a mobile number is saved, it then either starts GCM registration or sends the existing
 * registration id to the server on a background task. Incoming broadcasts and the startup
 * placeholder both go through addNotification, which prepends to a static list that a static
 * adapter displays.
 */
package com.belrevik.livetrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gcm.GCMRegistrar;
import com.belrevik.livetrack.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class HomeActivity extends SherlockFragmentActivity 
{
	//Declare the Variable and objects for basic constructions..

	String		title[];
	/**
	 * Parallel to title: the icon at index i belongs to the drawer row at index i, and that index
	 * is the position selectItem switches on.
	 */
	int			icon[];
	DrawerLayout mDrawerLayout;    	
    ListView mDrawerList;    
    /**
     * Holds the current screen title. The drawer toggle shows it again when the drawer opens, and
     * every setTitle call in this class overwrites it.
     */
    private CharSequence mTitle = "Dashboard";    
    ActionBarDrawerToggle mDrawerToggle;
    MenuListAdapter mMenuAdapter;
    
    /**
     * The fragments are static, so each is created once when the class loads. Every replace in
     * this activity reuses these same instances rather than building new ones.
     */
    static Fragment fragmentdashboard = new FragmentDashboard();
    static Fragment fragmenttotal= new FragmentTotal();
    static Fragment fragmentrunning= new FragmentRunning();
    static Fragment fragmentstop= new FragmentStop();
    static Fragment fragmentidel= new FragmentIdel();
    static Fragment fragmentinactive= new FragmentInactive();
    
    static Fragment fragmenttracking= new FragmentTracking();
    static Fragment fragmenttrackingsingle= new FragmentTrackingSingle();
    static Fragment fragmentplayback= new Playback();
    /**
     * A static reference to the activity, set in onCreate. onBackPressed and selectItem use it to
     * reach the default SharedPreferences.
     */
    static Context contMain;
     
    static Fragment fragmenttravelreport= new FragmentTravelReport();
    static Fragment fragmentstopagereport= new FragmentStopageReport();
    static Fragment fragmenttraveldetails= new FragmentTravelReportDetails();
    static Fragment fragmentstopagedetails= new FragmentStopageReportDetails();
    static Fragment fragmentsabout= new FragmentAbout();
    static Fragment fragmentreportmain= new FragmentReportMain();
    static Fragment fragmentspeeddistance= new FragmentSpeedDistReport();
    static Fragment fragmentfleetsummary= new FragmentFleetSummaryReport();
    static Fragment fragmentspeedmonitor= new FragmentSpeedMonitorReport();
    static Fragment fragmenthistory= new FragmentHistoryReport();
    static Fragment fragmentpoihistory= new FragmentPoiHistoryReport();
    static Fragment fragmentinputhistory= new FragmentInputHistoryReport();
    /**
     * Opened in onCreate and closed in onDestroy. Both happen before any early return, so the two
     * calls always pair up.
     */
    static GcmMessageDataSource gcmMessageDataSource;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Formats the timestamp stored on each GcmMessage in addNotification. It is static and shared
     * by every caller of that method.
     */
    private static final SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * When this is non-null, addNotification calls notifyDataSetChanged on it after each insert,
	 * so whatever list it backs shows the new message.
	 */
	public static LazyAdapter adaptermsg;
	/**
	 * Holds messages newest first, because addNotification always inserts at the head. The list is
	 * static, so it outlives a single activity instance.
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) 
		 {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.drawer_main);
	        contMain=this;
	        // Resets the page code to the dashboard. With pagepos at 0, a back press on the first
	        // screen finishes the activity.
	        Apputils.pagepos=0;
	        
	        try
	        {
	        	    // Allow network calls on the main thread
	    	        if (Build.VERSION.SDK_INT > 9) 
	    	        {
	    	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    	        StrictMode.setThreadPolicy(policy);
	    	        }
	        }
	        catch(Exception e)
	        {
	        	
	        }
	        
	        
	        // The order here sets the drawer positions handled in selectItem: 0 Dashboard, 1
	        // Tracking, 2 Status, 3 Reports, 4 Alerts, 5 About Us, 6 Logout, 7 Exit.
	        title  = new String[]{ "Dashboard", "Tracking",  "Status", "Reports",  "Alerts", "About Us", "Logout", "Exit"   };
	        icon   = new int[]   { R.drawable.dashboard, R.drawable.tracking, R.drawable.status, R.drawable.report, R.drawable.notification, R.drawable.aboutusi, R.drawable.logout, R.drawable.exit  };
	        
	        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		        
		        mDrawerList = (ListView)findViewById(R.id.listview_drawer);
		        // Set the drawer shadow 
		        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);	
		        
		        // Set the menu adapter
		        mMenuAdapter = new MenuListAdapter(this, title, icon);
		        mDrawerList.setAdapter(mMenuAdapter);	        
		     
		        // Capture ListView item click
		        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());		     
		       
		    
			        getSupportActionBar().setIcon(R.drawable.tflogo);
			        getSupportActionBar().setHomeButtonEnabled(true);		        
			        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradiant_menu));
		        
		        
		        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.threeliness,R.string.drawer_open, R.string.drawer_close){
		            public void onDrawerClosed(View view) 
		            {
		                super.onDrawerClosed(view);
		            }
		         
		            // Opening the drawer puts the saved mTitle back on the action bar, so it shows
		            // the title of the last screen selected.
		            public void onDrawerOpened(View drawerView) 
		            {		            	
		                getSupportActionBar().setTitle(mTitle);
		                super.onDrawerOpened(drawerView);
		            }
		        };		     
		        mDrawerLayout.setDrawerListener(mDrawerToggle); 		     
		        // The dashboard is selected only on a fresh start. After recreation the fragment
		        // manager restores whatever fragment was last in the frame.
		        if (savedInstanceState == null) {
		            selectItem(0);
		        }
		        
		        // These checks only throw on null, and neither value is ever null, so both always
		        // pass.
		        checkNotNull("http://tracking.example/gcm/", "SERVER_URL");
		        checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
		        // Both GCMRegistrar checks run before any registration call below, so an
		        // unsupported device or an incomplete manifest is caught first.
		        GCMRegistrar.checkDevice(this);
		        GCMRegistrar.checkManifest(this); // Make sure the manifest was properly set
		        
		        
		        
		        gcmMessageDataSource=new GcmMessageDataSource(this);		   
		        gcmMessageDataSource.open();

		        // Only broadcasts sent with the package's C2D_MESSAGE permission reach
		        // mHandleMessageReceiver. Because no handler is passed, its onReceive runs on the
		        // main thread.
		        registerReceiver(mHandleMessageReceiver,new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION),
		        		getPackageName() + ".permission.C2D_MESSAGE", null);
		        		        
		        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		        // Uses "Unknown" as the user name if none is saved. The same value also builds the
		        // e-mail address sent at registration.
		        final String userName =sharedPrefs.getString("username", "Unknown");    			    	        	
	        	final String mobNo =sharedPrefs.getString("mobileno", "");
	        	
	        	
	        	// An empty default, or any number of nine characters or fewer, stops onCreate
	        	// here. The receiver and data source set up above stay active, but no GCM
	        	// registration or server call happens.
	        	if(mobNo.length()<=9)
	            {
	            	Toast.makeText(this, "Mobile No is blank. So please logout and enter Mobile No.", Toast.LENGTH_LONG).show();
	            	return;
	            }
		        
		        final String regId = GCMRegistrar.getRegistrationId(this);
		        System.out.println("homescreen-> regid="+regId);
		        // An empty id means the device has no GCM registration yet, so it asks GCM for
		        // one. Sending the id to the server only happens in the else branch below.
		        if (regId.equals("")) 
		        {
		             GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		             System.out.println("regid after first time blank----------");
		        } 		        
		        else 
		        {   
		        	// Seeds an empty list with the "No message." placeholder that addNotification
		        	// removes once a real message arrives.
		        	if(notificationListmsg.size()==0)
		        	{
		        		addNotification("", "No message.", "" ,"no message");
		        	}
		           mRegisterTask = new AsyncTask<Void, Void, Void>() {
		                @Override
		                protected Void doInBackground(Void... params) {		                    
		                    // Runs off the main thread and passes the trimmed registration id, the
		                    // user name, an e-mail built from it and the saved mobile number.
		                    ServerUtilities.register(HomeActivity.this, regId.trim(),userName,userName+"@gmail.com",mobNo);
		                    System.out.println("==== Home to Server utility ====");
		                    return null;
		                }
		 
		                @Override
		                protected void onPostExecute(Void result) {
		                    // Clears the field once the task has finished, so a non-null
		                    // mRegisterTask means a registration call is still in flight.
		                    mRegisterTask = null;
		                }
		            };
		            mRegisterTask.execute(null, null, null);
		        }	              
	        	        
	        
		 }
	 
	  /**
	   * Throws a NullPointerException whose message comes from the error_config string resource,
	   * filled with the name of the missing setting.
	   */
	  private void checkNotNull(String reference, String name) {
	    		if (reference == null) {
	    			throw new NullPointerException(getString(R.string.error_config, name));
	    		}
	    	}	    	
	    	
	 private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() 
	 {
	    	    @Override
	    	    public void onReceive(Context context, Intent intent) {
	    	    	
	    	        // Reads the message, sender and title extras; a missing title is replaced with
	    	        // an empty string inside addNotification.
	    	        String newMessage = intent.getExtras().getString("message");

	    	        String newSender = intent.getExtras().getString("sender");
	    	        
	    	        String newTitle = intent.getExtras().getString("title");
	    	        
	    	        // Waking up mobile if it is sleeping
	    	        ServerUtilities.acquireWakeLock(context);

	    	        addNotification(newTitle, newMessage, newSender,"broadcast receiver");        	        

	    	        // Releasing wake lock
	    	        ServerUtilities.releaseWakeLock();
	    	    }
	 }; 
	    	
	 /**
	  * Builds a GcmMessage stamped with the current local time and adds it at the head of
	  * notificationListmsg. The second argument is the message body and the fourth is only
	  * printed.
	  */
	 static void addNotification(String title,String message,String sender,String bywhom) 
	    {  
	        System.out.println("add notification method enter");
	        System.out.println("addnotifaction called by="+bywhom);
	    	String datetime=simpleDateFormat1.format(new Date());
	    		
	    	if(title==null)
	    	{
	    		title="";
	    	}
	    			    	
	        GcmMessage us=new GcmMessage();       
	    	
	        us.setMessage(message);
	    	us.setTitle(title);
	    	us.setSender(sender);
	    	us.setDateTime(datetime);
	    	
	    // Drops the placeholder only when it is the sole entry. For example, a list holding just
	    // "No message." plus a new message "Hi" ends up holding only "Hi". With two or more
	    // entries, nothing is removed.
	    if(notificationListmsg.size()==1 && notificationListmsg.get(0).getMessage()!=null)
	    {
	    	if(notificationListmsg.get(0).getMessage().indexOf("No message")>=0)
	    	{
	    		notificationListmsg.remove(0);
	    	}
	    }
	    notificationListmsg.addFirst(us);  
	    
	          
	        
	    	if(adaptermsg!=null)
	    	{
	    		 adaptermsg.notifyDataSetChanged();
	    	}	    
	       
	    }
	    
	 @Override
	    public void onBackPressed() 
	    {	
		    
			// Every back press resets the saved "statuspref" to "nodata" before choosing where to
			// go.
			SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(contMain);
	        SharedPreferences.Editor editor22 = sharedPrefs22.edit(); 
	        editor22.putString("statuspref", "nodata");
	        editor22.commit();
	    System.out.println("back key called="+Apputils.pagepos);
	    // On the dashboard page, back finishes the activity instead of walking a back
	    // stack, because no transaction here is added to one.
	    if(Apputils.pagepos==0 || Apputils.pagepos==1)
	    {
	    	//if back key is pressed in backround of dashboard page(fragment). than exit from the app..
	    System.out.println("back key  iffffffffff called="+Apputils.pagepos);	
	     // Finishes the activity, then moves the task to the background, so the user leaves the
	     // app instead of returning to an earlier screen.
	     finish();
		 moveTaskToBack(true);
	    }
	    else
	    {
	    	// Page 4 returns to whichever status list the user came from, chosen by
	    	// pageposfromback: 10 running, 11 stop, 12 idle, 13 inactive, 14 total. Any other
	    	// value goes to the dashboard.
	    	if(Apputils.pagepos==4)
	    	{	   
	    		//if back key is pressed in alert page than return to status page(according to page from which 
	    		//pressed
	    		if(Apputils.pageposfromback==10)
	    		{
	    			mTitle = "Status";
	    			// None of these transactions is added to the back stack, so each back press
	    			// shows exactly one replacement fragment chosen by the page code.
	    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    		  ft.replace(R.id.content_frame, fragmentrunning);
	    		  ft.commit();
	    		  setTitle(mTitle);	    			
	    		}
	    		else if(Apputils.pageposfromback==11)
	    		{
	    			mTitle = "Status";
	    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    		  ft.replace(R.id.content_frame, fragmentstop);
	    		  ft.commit();
	    		  setTitle(mTitle);	    			
	    		}
	    		else if(Apputils.pageposfromback==12)
	    		{
	    			mTitle = "Status";
	    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    		  ft.replace(R.id.content_frame, fragmentidel);
	    		  ft.commit();
	    		  setTitle(mTitle);	    			
	    		}
	    		else if(Apputils.pageposfromback==13)
	    		{
	    			mTitle = "Status";
	    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    		  ft.replace(R.id.content_frame, fragmentinactive);
	    		  ft.commit();
	    		  setTitle(mTitle);	    			
	    		}
	    		else if(Apputils.pageposfromback==14)
	    		{
	    			mTitle = "Status";
	    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    		  ft.replace(R.id.content_frame, fragmenttotal);
	    		  ft.commit();
	    		  setTitle(mTitle);	    			
	    		}
	    		else
	    		{
	    		mTitle = "Dashboard";
	    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	  ft.replace(R.id.content_frame, fragmentdashboard);
	    	  ft.commit();
	    	  setTitle(mTitle);
	    		}
	    	}
	    	else if(Apputils.pagepos==6 || Apputils.pagepos==7)
	    	{
	    		//if back key is pressed in  report detailed page than return to report main page(fragment).
	    		mTitle = "Reports";
	    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	  ft.replace(R.id.content_frame, fragmentreportmain);
	    	  ft.commit();
	    	  setTitle(mTitle);
	    	}
	    	else if(Apputils.pagepos==60 )
	    	{
	    		//if back key is pressed in travel detailed page than return to travel report page(fragment).
	    		mTitle = "Travel Report";
	    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	  ft.replace(R.id.content_frame, fragmenttravelreport);
	    	  ft.commit();
	    	  setTitle(mTitle);
	    	}
	    	else if(Apputils.pagepos==61 )
	    	{
	    		//if back key is pressed in stoppage detailed page than return to stoppage report page(fragment).
	    		mTitle = "Stoppage Report";
	    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	  ft.replace(R.id.content_frame, fragmentstopagereport);
	    	  ft.commit();
	    	  setTitle(mTitle);
	    	}
	    	else
	    	{	 
	    		//otherwise return to  the dashboard page.
	    		mTitle = "Dashboard";	    		
	    		System.out.println("back key  elseeeeeeeee called="+Apputils.pagepos);
	    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	  ft.replace(R.id.content_frame, fragmentdashboard);
	    	  ft.commit();
	    	  setTitle(mTitle);	    		
	    	}	    	
	    }
	    }
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	      // The home button opens or closes the drawer, and the item is still passed on to super
	      // afterwards.
	      if (item.getItemId() == android.R.id.home) 
	      {
	            if (mDrawerLayout.isDrawerOpen(mDrawerList)) 
	            {
	                mDrawerLayout.closeDrawer(mDrawerList);
	            } 
	            else 
	            {
	                mDrawerLayout.openDrawer(mDrawerList);
	            }
	        }
	      return super.onOptionsItemSelected(item);
	    }
	 
	   
	 
	 		
	 	/**
	 	 * Switches on the drawer row index from the title array. The fragment cases commit a
	 	 * replace, check the row, set the title and close the drawer.
	 	 */
	 	private void selectItem(int position) 
	 	{			
	 		//===== on drawer list selection this method called =============
	 		// Locate Position
			 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	 		  switch (position) 
	 		     {	 		     
	 		     case 0:	 		    	 
	 		           mTitle = "Dashboard";	 		    
	 		    	   ft.replace(R.id.content_frame, fragmentdashboard);
	 		    	   ft.commit();
	 		    	   mDrawerList.setItemChecked(position, true);
	 		           setTitle(mTitle);
	 		           mDrawerLayout.closeDrawer(mDrawerList);
	 		           
	 		           
	 		    	   break;     
	 		    	   
	 		     case 1:	 		   
	 		    	SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(contMain);
	 		        SharedPreferences.Editor editor22 = sharedPrefs22.edit(); 
	 		        editor22.putString("statuspref", "nodata");
	 		        editor22.commit();
 		    		mTitle = "Tracking";
 		    	   ft.replace(R.id.content_frame, fragmenttracking);
 		    	   ft.commit();
 		    	   mDrawerList.setItemChecked(position, true);
 		           setTitle(mTitle);
 		           mDrawerLayout.closeDrawer(mDrawerList);
 		    	   break;
	 		     case 2:
	 		    	 SharedPreferences sharedPrefs221 = PreferenceManager.getDefaultSharedPreferences(contMain);
	 		         SharedPreferences.Editor editor221 = sharedPrefs221.edit(); 
	 		         editor221.putString("statuspref", "nodata");
	 		         editor221.commit();
	 		    		mTitle = "Status";
	 		    	   ft.replace(R.id.content_frame, fragmenttotal);
	 		    	   ft.commit();
	 		    	   mDrawerList.setItemChecked(position, true);
	 		           setTitle(mTitle);
	 		           mDrawerLayout.closeDrawer(mDrawerList);
	 		    	   break;
	 		     // Alerts does not load a fragment. It finishes this activity and starts
	 		     // GCMmessageActivity instead.
	 		     case 4:
	 		    	 finish();
					    Intent inte=new Intent(this,GCMmessageActivity.class);
					    startActivity(inte);
	 		    	   break;	 		     	    	   
	 		     case 5:
		    		mTitle = "About Us";	
	 		    	   ft.replace(R.id.content_frame, fragmentsabout);
	 		    	   ft.commit();
	 		    	   mDrawerList.setItemChecked(position, true);
	 		           setTitle(mTitle);
	 		           mDrawerLayout.closeDrawer(mDrawerList);
	 		    	   break;     
	 		     case 3:
	 		    	mTitle = "Reports";
	 		    	   ft.replace(R.id.content_frame, fragmentreportmain);
	 		    	   ft.commit();
	 		    	   mDrawerList.setItemChecked(position, true);
	 		           setTitle(mTitle);
	 		           mDrawerLayout.closeDrawer(mDrawerList);
	 		    	   break;	 		    	   
	 		     // Logout commits the transaction with no operations. It then blanks the saved
	 		     // username, password and mobile number, so the mobNo check in onCreate stops
	 		     // registration until new details are saved.
	 		     case 6:		    	
	 		    	mTitle = "Logout";
	 		    	   ft.commit();
	 		    	   mDrawerList.setItemChecked(position, true);
	 		           setTitle(mTitle);
	 		           mDrawerLayout.closeDrawer(mDrawerList);
	 		        
	 		           SharedPreferences sharedPrefs2211 = PreferenceManager.getDefaultSharedPreferences(contMain);
	 		            SharedPreferences.Editor editor2211 = sharedPrefs2211.edit(); 
		    	        editor2211.putString("username", "");
		    	        editor2211.putString("password", "");
		    	        editor2211.putString("mobileno", "");
		    	        editor2211.commit();
	 		           finish();
	   				    Intent inte2=new Intent(this,MainActivity.class);
	   				    startActivity(inte2);
	   				    // The slide animation applies to the switch into MainActivity that was
	   				    // started just above.
	   				    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	 		    	   break;
	 		     // Exit behaves like back on the dashboard: it finishes the activity and sends the
	 		     // task to the background.
	 		     case 7:
	 		    	 finish();
			    	 moveTaskToBack(true);
	 		    	 break;
	 		    	
	 		     }
	 	}
	 	
	    private class DrawerItemClickListener implements ListView.OnItemClickListener 
	    {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {
	            selectItem(position);
	        }
	    }

		/**
		 * Returns null when v is null or getLocationOnScreen throws. Otherwise it returns a Rect
		 * from v's screen position whose right edge sits 5 pixels past v's width and whose bottom
		 * is 20 pixels above its top. For a view at (100, 300) that is 50 wide, the Rect is left
		 * 100, top 300, right 155, bottom 280.
		 */
		private Rect locateView(View v) 
		    {

		        Rect location = null;
		        int[] loc_int = new int[2];

		        if (v == null) 
		        {
		            return location;
		        }

		        try 
		        {
		            v.getLocationOnScreen(loc_int);
		        } 
		        catch (NullPointerException npe) 
		        {
		            return location;
		        }

		        location = new Rect();
		        location.left = loc_int[0];
		        location.top = loc_int[1];
		        location.right = location.left + v.getWidth()+5;
		        location.bottom = location.top-20;        
		        return location;
		    }

		@Override
	    protected void onPostCreate(Bundle savedInstanceState) 
		{
	        super.onPostCreate(savedInstanceState);
	        // Sync the toggle state after onRestoreInstanceState has occurred.
	        mDrawerToggle.syncState();
	    }
		
		 @Override
	    public void onConfigurationChanged(Configuration newConfig) 
		 {
	        super.onConfigurationChanged(newConfig);
	        // Lets the drawer toggle adjust to the new configuration as well.
	        mDrawerToggle.onConfigurationChanged(newConfig);
	    }

		 @Override
	    protected void onDestroy() 
		 {
	        super.onDestroy();
	        // Undoes the registerReceiver and open calls made in onCreate. Both ran before the
	        // mobile-number return there, so they are always present here.
	        unregisterReceiver(mHandleMessageReceiver);
	        gcmMessageDataSource.close();
	    }
		 

	    @Override
	    public void setTitle(CharSequence title) 
	    {
	        // Storing the title in mTitle first lets onDrawerOpened restore it later, so every
	        // title change should go through this method.
	        mTitle = title;
	        getSupportActionBar().setTitle(mTitle);
	    }
}
