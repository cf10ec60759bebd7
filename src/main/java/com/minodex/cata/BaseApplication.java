/*
 * Starts TestFlight with a token from the app's resources when the process starts, and creates the
 * single Volley request queue that the fragments send their requests through.
 */
package com.minodex.cata;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.testflightapp.lib.TestFlight;

public class BaseApplication extends Application
{


	@Override
	public void onCreate()
	{
		super.onCreate();

		TestFlight.takeOff(this, getString(R.string.test_flight_app_token));
		requestQueue = Volley.newRequestQueue(this);
	}

	public RequestQueue getRequestQueue()
	{
		return requestQueue;
	}

	/**
	 * Stays null until onCreate has run.
	 */
	private RequestQueue requestQueue;
}
