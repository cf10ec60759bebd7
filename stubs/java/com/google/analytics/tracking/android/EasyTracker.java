// Stand-in for Google Analytics v3 (no analytics service is reached from here): it logs each
// activity start and stop and each hit it is sent, under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker
{
	private static final String LOG_TAG = "EasyTracker";
	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity)
	{
		Log.i(LOG_TAG, "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity)
	{
		Log.i(LOG_TAG, "activityStop " + activity.getClass().getName());
	}

	public void send(Map<String, String> hit)
	{
		Log.i(LOG_TAG, "send " + hit);
	}
}
