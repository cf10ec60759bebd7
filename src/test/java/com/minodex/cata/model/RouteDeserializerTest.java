/*
 * Checks that RouteDeserializer fills absent name fields with defaults and keeps those that are
 * present.
 */
package com.minodex.cata.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class RouteDeserializerTest
{
	/**
	 * Only Route goes through RouteDeserializer; other types use Gson's default mapping.
	 */
	private final Gson gson = new GsonBuilder().registerTypeAdapter(Route.class, new RouteDeserializer()).create();

	@Test
	public void missingNamesGetDefaultsAndGivenNamesStay()
	{
		Route unnamed = gson.fromJson("{\"RouteId\": 7}", Route.class);
		assertEquals(7, unnamed.RouteId);
		assertEquals("Route", unnamed.LongName);
		assertEquals("R", unnamed.ShortName);
		// With no names given, ShortName and RouteAbbreviation both default to R, and LongName
		// defaults to Route.
		assertEquals("R", unnamed.RouteAbbreviation);

		Route named = gson.fromJson("{\"LongName\": \"Green Line\", \"ShortName\": \"G\", \"RouteAbbreviation\": \"GL\"}", Route.class);
		assertEquals("Green Line", named.LongName);
		assertEquals("G", named.ShortName);
		assertEquals("GL", named.RouteAbbreviation);
	}
}
