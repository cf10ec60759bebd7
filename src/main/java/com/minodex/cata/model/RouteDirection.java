/*
 * Holds one direction of a route and its departures, linked to the route by RouteId.
 */
package com.minodex.cata.model;

public class RouteDirection
{
	public String Direction;
	public String DirectionCode;
	public int RouteId;
	public boolean IsHeadway;
	public boolean IsDone;
	public Departure[] Departures;
}
