// Stand-in for Google Play services (not served in the form the app calls): the one status the app reads.
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
}
