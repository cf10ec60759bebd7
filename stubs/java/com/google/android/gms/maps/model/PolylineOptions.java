// Stand-in for Google Maps v2: a line to draw, kept for reading.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions
{
	private final List<LatLng> points = new ArrayList<LatLng>();
	private float zIndex;
	private int color = 0xFF000000;
	private float width = 10;

	public PolylineOptions zIndex(float zIndex)
	{
		this.zIndex = zIndex;
		return this;
	}

	public PolylineOptions color(int color)
	{
		this.color = color;
		return this;
	}

	/** The stand-in draws nothing, so the kind of line is not kept. */
	public PolylineOptions geodesic(boolean geodesic)
	{
		// Google Maps keeps this flag, drawing great-circle segments when true.
		return this;
	}

	public PolylineOptions width(float width)
	{
		this.width = width;
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points)
	{
		for (LatLng point : points)
		{
			this.points.add(point);
		}
		return this;
	}

	public List<LatLng> getPoints()
	{
		return points;
	}

	public float getZIndex()
	{
		return zIndex;
	}

	public int getColor()
	{
		return color;
	}

	public float getWidth()
	{
		return width;
	}
}
