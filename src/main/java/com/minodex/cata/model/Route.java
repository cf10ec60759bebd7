/*
 * Model for one transit route, with its stops and vehicles as lists, that can build a map camera
 * update framing its stops. cameraUpdateForStops widens a bounding box over each stop, then pads
 * it according to the screen size. equals compares RouteId alone, which is what lets
 * RecentRoutesManager find and replace a stored copy of the same route.
 */
package com.minodex.cata.model;

import android.app.Activity;
import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class Route
{
	public String LongName;
	public int SortOrder;
	public int RouteId;
	public String Color;
	public String TextColor;
	public String ShortName;
	public String RouteAbbreviation;
	public String RouteTraceFilename;
	public String RouteTraceHash64;
	public boolean IsVisible;
	public boolean IsHeadway;
	
	public ArrayList<Stop> Stops;
	public ArrayList<Vehicle> Vehicles;
		
	@Override
	public String toString()
	{
		return LongName;
	}
	
	/**
	 * Builds a camera update framing every stop, padded by a fifth of the shorter screen side. The
	 * route must have at least one stop.
	 */
	public CameraUpdate cameraUpdateForStops(Activity activity)
	{
		LatLng northeast;
		LatLng southwest;
		LatLngBounds bounds;
		
		CameraUpdate update;
		
		double currentNorthLatitude;
		double currentEastLongitude;
		double currentSouthLatitude;
		double currentWestLongitude;
		
		// The start values are the opposite extremes (north -90, east -180, south 90, west 180),
		// so the first stop replaces all four. Example: stops at (40.80,-77.90) and (40.70,-77.80)
		// give southwest (40.70,-77.90) and northeast (40.80,-77.80).
		currentNorthLatitude = MAX_NORTH_LATITUDE;
		currentEastLongitude = MAX_EAST_LONGITUDE;
		currentSouthLatitude = MAX_SOUTH_LATITUDE;
		currentWestLongitude = MAX_WEST_LONGITUDE;
		
		// With null or empty Stops the bounds would stay inverted, from (90,180) to (-90,-180),
		// which LatLngBounds refuses; callers therefore call this only for a route with stops.
		if(Stops != null)
		{
			for(Stop thisStop : Stops)
			{
				currentNorthLatitude = Math.max(currentNorthLatitude, thisStop.Latitude);
				currentEastLongitude = Math.max(currentEastLongitude, thisStop.Longitude);
				currentSouthLatitude = Math.min(currentSouthLatitude, thisStop.Latitude);
				currentWestLongitude = Math.min(currentWestLongitude, thisStop.Longitude);
			}
		}
	
		
		northeast = new LatLng(currentNorthLatitude, currentEastLongitude);
		southwest = new LatLng(currentSouthLatitude, currentWestLongitude);
		
		bounds = new LatLngBounds(southwest, northeast);
		
	    Point size = new Point(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
	    float rawPadding = Math.min(size.x, size.y) * MAP_VIEW_PADDING_RATIO;
	    // Adding 0.5 before the cast rounds to the nearest pixel; a 1000 by 1800 display gives
	    // 1000 × 0.2 = 200 pixels of padding.
	    int padding = (int) (rawPadding + 0.5f); // Round correctly
	    
	    update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		
		return update;
	}
	
	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		Route compareRoute;
		
		if(object instanceof Route)
		{
			compareRoute = (Route) object;
			// Only RouteId is compared, so two objects with different names or stops are equal
			// when their ids match.
			if(this.RouteId == compareRoute.RouteId)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	private static final float MAP_VIEW_PADDING_RATIO = 0.2f;
	private static final double MAX_NORTH_LATITUDE = -90.0;
	private static final double MAX_EAST_LONGITUDE = -180.0;
	private static final double MAX_SOUTH_LATITUDE = 90.0;
	private static final double MAX_WEST_LONGITUDE = 180.0;
}
