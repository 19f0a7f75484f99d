// Stand-in for the analytics tracker (the analytics service can't be had here): it keeps the
// events it is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	/**
	 * The context goes unused here, while the library reads its settings through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public synchronized void send(Map<String, String> event) {
		sent.add(event);
	}
}
