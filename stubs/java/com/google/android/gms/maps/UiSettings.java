// Stand-in for Google Maps v2: the map's controls; the stand-in map shows none.
package com.google.android.gms.maps;

public class UiSettings
{
	public void setMyLocationButtonEnabled(boolean enabled)
	{
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
	}
}
