/*
 * Builds Google Maps MarkerOptions for vehicles and stops. A vehicle marker has three parts: an
 * icon that ColorizedBitmapFactory renders from the bus drawable with the route's short name and
 * colour, the route's long name as its title, and a multi-line status snippet. A stop marker uses
 * a fixed drawable and the stop's name. Both kinds go through FromBitmapDescriptor, which applies
 * only the non-null parts and sets the anchor.
 */
package com.minodex.cata.factories;

import android.content.Context;
import android.graphics.Point;

import com.minodex.cata.R;
import com.minodex.cata.controls.ColorizedBitmapFactory;
import com.minodex.cata.model.Route;
import com.minodex.cata.model.Stop;
import com.minodex.cata.model.Vehicle;
import com.minodex.cata.utilities.ColorParser;
import com.minodex.cata.utilities.DateHelper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class MarkerFactory {

	/**
	 * Added to the centred label position after the factory's display conversion, which moves the
	 * label away from the icon's centre.
	 */
	private static final Point VEHICLE_MARKER_TEXT_OFFSET = new Point(1, -12);

	public static MarkerOptions FromVehicle(Context context, Vehicle vehicle, Route route) {
		int color = ColorParser.Parse(context, route.Color);
		LatLng position = new LatLng(vehicle.Latitude, vehicle.Longitude);
		// Equal route name, colour and text size hit the factory's cache, so vehicles on the same
		// route share one bitmap.
		BitmapDescriptor icon =  BitmapDescriptorFactory.fromBitmap(ColorizedBitmapFactory.FromResource(context, R.drawable.ic_view_map_bus, route.ShortName, (int)context.getResources().getDimension(R.dimen.vehicle_marker_text_size), color, VEHICLE_MARKER_TEXT_OFFSET));
		return FromBitmapDescriptor(icon, position, route.LongName, GetVehicleSnippet(context, vehicle));
	}

	public static String GetVehicleSnippet(Context context, Vehicle vehicle) {
		Date lastUpdatedDate = DateHelper.GetDateFromAPIDate(vehicle.LastUpdated);
		// The date pattern comes from a string resource and is applied in the default locale and
		// time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.map_marker_date_format));
		String snippet = "";
		// The status line is left out when DisplayStatus is null. The other three lines always
		// appear, joined by CRLF.
		if (vehicle.DisplayStatus != null) {
			snippet += "Status: " + vehicle.DisplayStatus + "\r\n";
		}
		snippet += "Onboard Count: " + String.valueOf(vehicle.OnBoard) + "\r\n"
				+ "Last Stop: " + vehicle.LastStop + "\r\n"
				+ "Last Updated: " + dateFormat.format(lastUpdatedDate);
		return snippet;
	}


	@SuppressWarnings("SameParameterValue")
	public static MarkerOptions FromStop(Stop stop) {
		LatLng position = new LatLng(stop.Latitude, stop.Longitude);
		BitmapDescriptor icon =  BitmapDescriptorFactory.fromResource(R.drawable.ic_view_map_routestop_normal);
		return FromBitmapDescriptor(icon, position, stop.Name, null);
	}

	private static MarkerOptions FromBitmapDescriptor(BitmapDescriptor icon, LatLng latLng, String title, String snippet) {
		MarkerOptions markerOptions = new MarkerOptions().position(latLng);
		// A null title, snippet or icon leaves the MarkerOptions default for that part.
		if (title != null) {
			markerOptions.title(title);
		}
		if (snippet != null) {
			markerOptions.snippet(snippet);
		}
		if (icon != null) {
			markerOptions.icon(icon);
		}
		// Anchors the icon at its bottom centre, so the icon's lower edge sits on the coordinate.
		markerOptions.anchor(0.5f, 1);
		return markerOptions;
	}
}
