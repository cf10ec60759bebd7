// Stand-in for Google Play services: the checked exception that MapsInitializer.initialize declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception
{
}
