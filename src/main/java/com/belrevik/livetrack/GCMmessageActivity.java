/*
 * Shows push messages kept in a local SQLite store: on creation it prunes stored messages older
 * than 30 days, loads up to the requested count into a static linked list and binds that list to a
 * LazyAdapter. A static broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * passes each incoming message to addNotification, which puts it at the head of the same list and
 * refreshes the adapter. GCM and server registration run at creation and again from the
 * re-register button, using the username and mobile number from default shared preferences. The
 * data source, list, adapter and task are static, so each new onCreate replaces what an earlier
 * instance set.
 */
package com.belrevik.livetrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.belrevik.livetrack.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GCMmessageActivity extends Activity{
	
	private String mobNo="",userName;
	private Button buttonrereg,  buttonclearall;
	static GcmMessageDataSource gcmMessageDataSource;
	static ListView listmsg;
	/**
	 * Newest entries sit first because addNotification uses addFirst; onCreate clears and refills
	 * it, so stored rows keep the order get returns.
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();
	/**
	 * Stays null until the first onCreate, which is why addNotification checks it before
	 * notifying.
	 */
	public static LazyAdapter adaptermsg;
	/**
	 * Kept so onDestroy can cancel a running server registration; onPostExecute resets it to null
	 * once the task finishes.
	 */
	static AsyncTask<Void, Void, Void> mRegisterTask;
	 private int olderDeleteDays = 30;
	 
	 /**
	  * Shared by the pruning cutoff and new message timestamps; fields are zero-padded and ordered
	  * largest first, so these strings sort in time order.
	  */
	 private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcmlist);
		try{
			// permitAll lets network and disk work run on the main thread; any failure here is
			// swallowed and setup continues.
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		}catch(Exception e){}
		listmsg=(ListView)findViewById(R.id.msg);
		buttonrereg=(Button)findViewById(R.id.buttonrereg);
		buttonclearall=(Button)findViewById(R.id.buttonclearall);
		gcmMessageDataSource = new GcmMessageDataSource(this);
		gcmMessageDataSource.open();
		Calendar deleteOlderDate = Calendar.getInstance();
		// At 12:00 the cutoff becomes 12:00 thirty days earlier, and delete receives it formatted
		// with the pattern above.
		deleteOlderDate.add(Calendar.DATE, -olderDeleteDays);
		gcmMessageDataSource.delete(simpleDateFormat.format(deleteOlderDate
				.getTime()));
		List<GcmMessage> gMessagesList = gcmMessageDataSource.get("1000");
		// The list is static, so clearing first stops rows from an earlier instance from being
		// shown twice.
		notificationListmsg.clear();
		notificationListmsg.addAll(gMessagesList);
		adaptermsg=new LazyAdapter(this, notificationListmsg,"M");
	    listmsg.setAdapter(adaptermsg);
	    adaptermsg.notifyDataSetChanged();
		// Must be balanced by unregisterReceiver in onDestroy; the re-register button unregisters
		// and registers it again.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		userName = sharedPrefs.getString("username", "Unknown");
		mobNo = sharedPrefs.getString("mobileno", "");
		if(!mobNo.equalsIgnoreCase("")){
			final String regId = GCMRegistrar.getRegistrationId(this);
			System.out.println("regid="+regId);
			// An empty id means GCM has no registration for this device yet; register only starts
			// the request and its result arrives outside this class.
			if (regId.equals("")) {
		     	 GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		      }else{
		    	 // When the server already has this device, the only work left is adding the
		    	 // placeholder to an empty list.
		    	 if(GCMRegistrar.isRegisteredOnServer(this)){
		    	  if(notificationListmsg.size()==0){
					 addNotification("", "No message.", "","no message");
		    	  }
		    	 }else{
		    		if(!mobNo.equalsIgnoreCase("")){
		    		 mRegisterTask = new AsyncTask<Void, Void, Void>() {
		    		    @Override
		    		    protected Void doInBackground(Void... params) {
		    		    	// Runs off the main thread; the email sent is the username followed by
		    		    	// "@gmail.com".
		    		    	ServerUtilities.register(GCMmessageActivity.this,regId.trim(),userName,userName+"@gmail.com",mobNo);
		    		       return null;
		    		    }
		    		    @Override
		    		    protected void onPostExecute(Void result) {
		    		    	mRegisterTask = null;
		    		    }
		    		 };
		    		 mRegisterTask.execute(null, null, null);
		    		}
		    	 }
		    	 
				}
	    }
	    
	    buttonclearall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearInbox();
					}
		});
	    
	   buttonrereg.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				
				checkNotNull("http://tracking-server.example/gcm/", "SERVER_URL");
				checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(GCMmessageActivity.this);
				// Make sure the manifest was properly set.
				GCMRegistrar.checkManifest(GCMmessageActivity.this);
				
				// The old source is closed before the static field is replaced so its connection
				// is not left open.
				gcmMessageDataSource.close();
				gcmMessageDataSource = new GcmMessageDataSource(GCMmessageActivity.this);
				gcmMessageDataSource.open();
				// Unregistering first keeps the receiver from being registered twice;
				// unregistering one that is not registered throws IllegalArgumentException.
				unregisterReceiver(mHandleMessageReceiver);
				registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(GCMmessageActivity.this);
				final String userName = sharedPrefs.getString("username","Unknown");
				final String mobNo = sharedPrefs.getString("mobileno", "");
				// Any number of 9 characters or fewer counts as blank: "12345" only shows the
				// toast, while a 10-digit number goes on to registration.
				if(mobNo.length() <=9){
					Toast.makeText(getApplicationContext(),"Mobile No is blank. So please logout and enter Mobile No.",Toast.LENGTH_LONG).show();
				}else{
					
				
				final String regId = GCMRegistrar.getRegistrationId(GCMmessageActivity.this);
				System.out.println("homescreen-> regid="+regId);
			      if (regId.equals(""))
			      {
			     	 	GCMRegistrar.register(GCMmessageActivity.this, CommonUtilities.SENDER_ID);
			     	 	System.out.println("regid after first time blank----------");
			      }else
			      {
						// Unlike onCreate, this path sends the server registration whenever an id
						// exists, without checking isRegisteredOnServer.
						if(notificationListmsg.size()==0){
							addNotification("", "No message.", "","no message");
						}
			    	 	mRegisterTask = new AsyncTask<Void, Void, Void>() {
						    @Override
						    protected Void doInBackground(Void... params) {
						    	ServerUtilities.register(GCMmessageActivity.this,regId.trim(),userName,
						    			userName+"@gmail.com",mobNo);
						    	System.out.println("==== Home to Server utility ====");
						      return null;
						    }
						    @Override
						    protected void onPostExecute(Void result) {
						    	mRegisterTask = null;
						    }
			    	 	};
						mRegisterTask.execute(null, null, null);
			      }
				}
				
			}
		});
	   
	    
	    // Passes the launch intent through the same handling as later intents, so a "gcm" extra
	    // refreshes the list at start-up.
	    onNewIntent(getIntent());
	}
	/**
	 * Asks for confirmation; Yes deletes every stored message, empties the shown list and
	 * refreshes it, while Cancel only closes the dialog.
	 */
	private void clearInbox(){
		AlertDialog.Builder alert1 = new AlertDialog.Builder(GCMmessageActivity.this);
		alert1.setTitle("Clear Message!!!");
		alert1.setMessage("Are you sure want to clear all Messages?.");
		
		alert1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gcmMessageDataSource.deleteall();
						notificationListmsg.clear();
		   			    adaptermsg.notifyDataSetChanged();
						dialog.dismiss();
					}
				});

		alert1.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert1.show();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending server registration from running against a destroyed
		// activity.
		if (mRegisterTask != null) {
			 mRegisterTask.cancel(true);
		}
		// Unregister receiver.
		unregisterReceiver(mHandleMessageReceiver);
		gcmMessageDataSource.close();
		GCMRegistrar.onDestroy(getApplicationContext());
	}
	
	
	/**
	 * Only refreshes the adapter when the "noti" extra equals "gcm", ignoring case; missing extras
	 * or other values do nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();
		if(extras != null) {
			String noti = extras.getString("noti");
			System.out.println("bundle extra != null\nnoti="+noti);
			if(noti!=null && !noti.equalsIgnoreCase("")){
				if(noti.equalsIgnoreCase("gcm")){
					adaptermsg.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Static so addNotification can be reached without an activity instance; it reads message,
	 * sender and title extras and holds a wake lock while the message is added.
	 */
	static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("broadcast receiver");
			String message = intent.getExtras().getString("message");
			String sender = intent.getExtras().getString("sender");
			String title = intent.getExtras().getString("title");
			// Waking up mobile if it is sleeping
			ServerUtilities.acquireWakeLock(context);

			
			addNotification(title, message, sender,"broadcast receiver");

			// Releasing wake lock
			ServerUtilities.releaseWakeLock();
		}
	};
    
	/**
	 * Builds a message stamped with the current time and puts it at the head of the shared list; a
	 * null title is stored as an empty string, and the message is not written to the data source
	 * here.
	 */
	public static void addNotification(String title ,String message, String sender,String bywhom) {
		System.out.println("add notification method enter");
		System.out.println("addnotifaction called by="+bywhom);
		String dateTime = simpleDateFormat.format(new Date());
		String titleText = title != null ? title : "";
		GcmMessage gMessage = new GcmMessage();
		gMessage.setMessage(message);
		gMessage.setTitle(titleText);
		gMessage.setSender(sender);
		gMessage.setDateTime(dateTime);
		// Drop the "No message." placeholder once a real message arrives
		if ( notificationListmsg.size() == 1 && notificationListmsg.get(0).getMessage() != null &&
				    notificationListmsg.get(0).getMessage().indexOf("No message") >=0){
						notificationListmsg.remove(0);
        }
		 // A list holding only the placeholder becomes just the new message; a list [A] becomes
		 // [new, A]; a placeholder among two or more entries is kept.
		 notificationListmsg.addFirst(gMessage);
		 // The list is still updated when no activity has created the adapter yet.
		 if(adaptermsg != null) {
			    adaptermsg.notifyDataSetChanged();
		  } 

	}
	
	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean processed = true;
		// Back finishes this screen and opens HomeActivity with a slide animation; returning true
		// marks the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK) { // back Key
			
		finish();
		Intent inte=new Intent(GCMmessageActivity.this,HomeActivity.class);
		startActivity(inte);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}
		else if(keyCode==KeyEvent.KEYCODE_HOME){
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			moveTaskToBack(true);
		}else {
			// will not process the key
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
/**
 * Throws with the formatted error_config string naming the missing setting, stopping the
 * re-register handler before any registration work.
 */
private void checkNotNull(String reference, String name) {
    if (reference == null) {
        throw new NullPointerException(
                getString(R.string.error_config, name));
    }
}
}
