package com.belrevik.livetrack;

import android.content.Context;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;

/**
 * Registers the device on the push server and holds the wake lock while a message is handled.
 */
public final class ServerUtilities {

	/**
	 * One lock at most is held at a time; acquire replaces it and release clears it.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Register this account/device pair within the push server.
	 */
	static void register(final Context context, String regId, String name, String email, String mobile) {
		// Each value is URL-encoded so spaces, @ or & cannot break the query. A null argument
		// throws here, outside the try, so the exception reaches the caller.
		String serverUrl = CommonUtilities.SERVER_URL + "register?regId=" + URLEncoder.encode(regId) + "&name="
				+ URLEncoder.encode(name) + "&email=" + URLEncoder.encode(email) + "&mobile=" + URLEncoder.encode(mobile);
		try {
			CustomHttpClient.executeHttpGet(serverUrl);
			// Set only after the GET returns without throwing. Any failure leaves the flag as it
			// was and is just printed.
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void acquireWakeLock(Context context) {
		// A lock still held is released first, so repeated calls never stack locks.
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "livetrack:WakeLock");
		wakeLock.acquire();
	}

	static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Reset even when nothing was held, so a second release does nothing.
		wakeLock = null;
	}
}
