/*
 * Holds the two time strings of one departure; RouteDirection carries an array of them.
 */
package com.minodex.cata.model;

public class Departure
{
	public String EDT;
	public String SDT;
}
