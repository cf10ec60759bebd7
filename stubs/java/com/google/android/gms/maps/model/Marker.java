// Stand-in for Google Maps v2: a marker on the stand-in GoogleMap, read through the options it was made from.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker
{
	public final MarkerOptions options;
	private final GoogleMap map;

	public Marker(GoogleMap map, MarkerOptions options)
	{
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition()
	{
		return options.getPosition();
	}

	public void setPosition(LatLng position)
	{
		// Moving writes into the MarkerOptions passed to addMarker; a real Marker leaves those
		// options unchanged.
		options.position(position);
	}

	public String getTitle()
	{
		return options.getTitle();
	}

	public String getSnippet()
	{
		return options.getSnippet();
	}

	public void setSnippet(String snippet)
	{
		options.snippet(snippet);
	}

	public boolean isInfoWindowShown()
	{
		return map.infoWindowMarker == this;
	}

	public void showInfoWindow()
	{
		map.showInfoWindow(this);
	}

	public void hideInfoWindow()
	{
		if (isInfoWindowShown())
		{
			map.showInfoWindow(null);
		}
	}

	public void remove()
	{
		hideInfoWindow();
		map.markers.remove(this);
	}
}
