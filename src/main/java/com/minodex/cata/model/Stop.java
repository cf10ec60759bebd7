/*
 * Holds one stop; Route reads its Latitude and Longitude to frame the map camera.
 */
package com.minodex.cata.model;

public class Stop
{
	public boolean IsTimePoint;
	public String Description;
	public int StopId;
	public double Longitude;
	public double Latitude;
	public String Name;
}
