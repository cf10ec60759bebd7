// Stand-in for Google Maps v2: the stand-in map needs no initialising.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer
{
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException
	{
	}
}
