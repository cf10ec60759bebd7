// Stand-in for Google Maps v2: a point in degrees.
package com.google.android.gms.maps.model;

public class LatLng
{
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
