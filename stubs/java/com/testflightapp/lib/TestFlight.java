// Stand-in for the TestFlight SDK (its service is not reached from here): it logs what it is
// given under the tag "TestFlight".
package com.testflightapp.lib;

import android.app.Application;
import android.util.Log;

public class TestFlight
{
	private static final String LOG_TAG = "TestFlight";

	public static void takeOff(Application application, String appToken)
	{
		// appToken goes unused here; the real SDK starts its session with it.
		Log.i(LOG_TAG, "takeOff " + application.getPackageName());
	}

	public static void log(String message)
	{
		Log.i(LOG_TAG, message);
	}
}
