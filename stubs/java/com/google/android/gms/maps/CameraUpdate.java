// Stand-in for Google Maps v2: a camera move, kept as the bounds and padding or the centre and zoom it was made from.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate
{
	public final LatLngBounds bounds;
	public final int padding;
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom)
	{
		this.bounds = bounds;
		this.padding = padding;
		this.target = target;
		this.zoom = zoom;
	}
}
