/*
 * Checks whether the device has a connected network and downloads the body of a URL as one string.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class JsonUtils {

	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The body of the reply to a GET of url, or null when the request fails.
	 */
	public static String getJSONString(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// \A matches only at the start of input, so the single token is the whole stream; an
			// empty body has no token and gives an empty string rather than null, so callers can
			// tell an empty reply from a failure.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
