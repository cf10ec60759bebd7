/*
 * Holds the reported state of one vehicle, with its position as floats. Route keeps a list of
 * these, and RecentRoutesManager nulls that list before storing a route.
 */
package com.minodex.cata.model;

public class Vehicle
{
	public int RouteId;
	public int VehicleId;
	public float Latitude;
	public int TripId;
	public int Deviation;
	public int BlockFareboxId;
	public int RunId;
	public String DisplayStatus;
	public int OnBoard;
	public String LastUpdated;
	public float Longitude;
	public String DirectionLong;
	public String DriverName;
	public String Direction;
	public int Heading;
	public String CommStatus;
	public String LastStop;
	public int GpsStatus;
	public String OpStatus;
	public int Speed;
	public String Destination;
	public String Name;
}
