package com.belrevik.livetrack;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {

    public static final String MAX_RECORD_PREFERENCE = "max_record";
    public static String maxRecords="";
	public static final String NOTI_MSG_PREFERENCE = "noti_msg";
	/**
	 * Tokens <msg>, <cli> and <ph> appear literally in the query string.
	 */
	final static String Invitesendlink=  "http://push.example/gcm/SendHttpMsgAction/SendHttpMsg.do?" +
									"message=<msg>&clientName=<cli>&phNo=<ph>" ;
	final static String Inviteapplink=  "http://push.example/gcm/ApkUrlAction/getApkUrl.do?clientName=" ;
	public final static String SHAREIT_URL = "http://push.example/gcm/androidDisplayMessage/get.do?clientName=" ;
	final static String FEEDBACK_URL=  "http://push.example/gcm/sendFeedbackAdminAction/sendFeedbackAdmin.do?" +
				"message=<msg>&clientName=<clname>&phNo=<ph>" ;
	//DOWNLOAD IMAGE CLIENT CUSTOM
	final static String DOWNLOAD_IMAGE_URL=  "http://push.example/gcm/upload/<cli>/" ;
	//ANDROID MESSAGES
	public final static String MESSAGES_URL = "http://push.example/gcm/androidMessages2/getAndroid2.do?" ;


	// Google project id
    final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    final static String SERVER_URL = "http://push.example/gcm/";

    /**
     * Intent used to display a message in the screen.
     */
    final static String DISPLAY_MESSAGE_ACTION =
            "com.belrevik.livetrack.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    final static String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        System.out.println("display message==="+message);
        // Receivers match on DISPLAY_MESSAGE_ACTION and read the text from the EXTRA_MESSAGE
        // extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

      /**
       * Copies all extras of the given intent onto a new broadcast. The given intent's own action
       * and component are not sent; only DISPLAY_MESSAGE_ACTION is.
       */
      static void displayMessage(Context context, Intent message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtras(message);
        context.sendBroadcast(intent);
    }

      public static boolean checkInternet(Context context){
    		 ConnectivityManager connectivitymanager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		 // The null check comes first because getActiveNetworkInfo returns null when no
    		 // network is active, and calling isAvailable on it would throw. Returns true only
    		 // when a network is both available and connected.
    		 if(connectivitymanager.getActiveNetworkInfo()!=null  && connectivitymanager.getActiveNetworkInfo().isAvailable()&& connectivitymanager.getActiveNetworkInfo().isConnected())
    		 {
    			
    			 return true;
    			
    		 }else {
    			 return false;
    		 }
    		 
      } 
}
