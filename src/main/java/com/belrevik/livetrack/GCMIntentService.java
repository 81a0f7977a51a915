package com.belrevik.livetrack;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.belrevik.livetrack.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GCMIntentService extends GCMBaseIntentService 
{
	private GcmMessageDataSource gcmMessageDataSource;
	private SharedPreferences sharedPrefs;
	
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String userName = sharedPrefs.getString("username", "Unknown");
		String mobNo = sharedPrefs.getString("mobileno","");
		String emailAddress = userName+"@gmail.com";
		
		if(!mobNo.equalsIgnoreCase("")){
		ServerUtilities.register(context, registrationId, userName,emailAddress,mobNo);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
	  final	String title = intent.getExtras().getString("title");
		System.out.println("on message");
		
		generateNotification(context, message,title);
		
		Handler h = new Handler(Looper.getMainLooper());
		
		
		// Now we can use the Handler instance to start some tasks for execution
		// on the UI thread:
		h.post(new Runnable() {
		    public void run() {
		        String sender = intent.getExtras().getString("sender");

				final String title = intent.getExtras().getString("title");

		        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);			

				try {
		        if(message.contains(",data:")){

		            String inp = message;
		            String REGEX = "\\{img:.*?,data:.*?\\}";

		            Pattern p = Pattern.compile(REGEX);
		            Matcher m = p.matcher(inp);

		            int count = 1;
		            while (m.find()) {

		                String pat = m.group();                

		                String imageTag = "<Image"+count+">"; 
		                inp = inp.replace(pat, imageTag);
		                count++;
		            }
		            
					ContentValues my_values = new ContentValues();
					my_values.put("address",  title);
					my_values.put("body", inp);
					getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
					
		        }else{
		        	ContentValues my_values = new ContentValues();
					my_values.put("address", title);
					my_values.put("body", message);
					getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
	                
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		        
		        
		        
		        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
		        
		        if(message.contains(",data:")){

		            String inp = message;
		            String REGEX = "\\{img:.*?,data:.*?\\}";

		            Pattern p = Pattern.compile(REGEX);
		            Matcher m = p.matcher(inp);

		            int count = 1;
		            while (m.find()) {

		                String pat = m.group();                

		                String imageTag = "<Image"+count+">"; 
		                inp = inp.replace(pat, imageTag);
		                count++;
		            }
		            
		            
		            System.out.println("toast gcmintent");
		            Toast.makeText(context, "New GCM Message" + "\n" + inp, Toast.LENGTH_LONG).show();           

		        }else{
		            System.out.println("toast gcmintent");
		            Toast.makeText(context, "New GCM Message" + "\n" + message, Toast.LENGTH_LONG).show();                

		        }		        
		        try { 
			        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					String dateTime = simpleDateFormat.format(new Date());
	              	
		        	if(gcmMessageDataSource == null){
		        		gcmMessageDataSource = new GcmMessageDataSource(context);
		        		gcmMessageDataSource.open();
		        	}
		        	
					gcmMessageDataSource.save(dateTime, message, sender, title);
					System.out.println("save GCM msg in database from service--" + message);

				} catch (Exception e) {
					e.printStackTrace();
				}
		        
		        
		        
		        if(isForeground("com.belrevik.livetrack.GCMmessageActivity")){

	        		GCMmessageActivity.addNotification(title, message,sender,"if GCMmessageActivity inforground");


	        	}
		    }
		});
		
	}

	@Override
	public void onDestroy() {
		if (gcmMessageDataSource != null) {
			gcmMessageDataSource.close();
		}
		super.onDestroy();
	}

	public boolean isForeground(String className) {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);

	    
	    
	    boolean isInForeground = false;
	    for (int i = 0 ; i < runningTaskInfo.size(); i++){
	        ComponentName cInfo = runningTaskInfo.get(i).topActivity;

	        if (cInfo.getClassName().equals(className)) {
	            isInForeground = true;
	            break;
	        }

	    }

	    return isInForeground;
	    
	    
	}
	

	@Override
	protected void onDeletedMessages(Context context, int total) {
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);

		// notifies user
		generateNotification(context, message,"");
	}

	@Override
	public void onError(Context context, String errorId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressWarnings("deprecation")
	private void generateNotification(Context context, String message,String title) {
		
		System.out.println("generate notification");
		if(message.contains(",data:"))
		{

			String REGEX = "\\{img:.*?,data:.*?\\}";

			Pattern p = Pattern.compile(REGEX);
			Matcher m = p.matcher(message);

			int count = 1;
			while (m.find()) {

				String pat = m.group();                

				String imageTag = "<Image"+count+">"; 
				message = message.replace(pat, imageTag);
				count++;
			}
		}
	
		ServerUtilities.acquireWakeLock(context);

		int icon = R.drawable.noti;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		
		
		
		
		String appName = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, GCMmessageActivity.class);
		notificationIntent.putExtra("noti", "gcm");
		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 100), notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, appName, message,pendingIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(0, notification);		
		playSound(context);

		ServerUtilities.releaseWakeLock();
	}
	
	public static void playSound(Context context) {
		
		try {
			Ringtone rt = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI);
			rt.play();
		} catch (Exception e) 
		{
		}
	}

}
