package com.belrevik.livetrack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

	/** The time it takes for our client to timeout */
	public static final int HTTP_TIMEOUT = 30 * 1000; // milliseconds

	/**
	 * Performs an HTTP GET request to the specified url.
	 *
	 * @param url The web address to get
	 * @return The body of the answer
	 * @throws Exception
	 */
	public static String executeHttpGet(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read are each limited to 30 seconds.
		connection.setConnectTimeout(HTTP_TIMEOUT);
		connection.setReadTimeout(HTTP_TIMEOUT);
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				// Every line, the last one too, ends with the platform line separator, so an empty
				// body stays "".
				sb.append(line + NL);
			}
			return sb.toString();
		} finally {
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}
}
