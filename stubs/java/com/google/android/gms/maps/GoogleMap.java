// Stand-in for Google Maps v2: keeps the markers, polylines and last camera move it is given, and
// lets a run tap a marker or an info window as a person would on a real map. It draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public CameraUpdate camera;
	public Marker infoWindowMarker;
	public View infoWindow;

	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	/**
	 * Does nothing here, unlike the real map, which shows the user's location.
	 */
	public void setMyLocationEnabled(boolean enabled)
	{
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		onInfoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update)
	{
		camera = update;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns no Polyline, unlike the real map.
	 */
	public void addPolyline(PolylineOptions options)
	{
		polylines.add(options);
	}

	public void clear()
	{
		markers.clear();
		polylines.clear();
		showInfoWindow(null);
	}

	/** As a real map: the adapter's window, else its contents; null closes the window. */
	public void showInfoWindow(Marker marker)
	{
		infoWindowMarker = marker;
		infoWindow = null;
		if (marker != null && infoWindowAdapter != null)
		{
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null)
			{
				infoWindow = infoWindowAdapter.getInfoContents(marker);
			}
		}
	}

	/** A tap on a marker: its info window opens unless the listener takes the tap. */
	public void tapMarker(Marker marker)
	{
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
		{
			marker.showInfoWindow();
		}
	}

	/** A tap on the open info window. */
	public void tapInfoWindow()
	{
		if (onInfoWindowClickListener != null && infoWindowMarker != null)
		{
			onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}
}
