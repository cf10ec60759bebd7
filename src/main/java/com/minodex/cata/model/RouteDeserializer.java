/*
 * Gson deserializer for Route that maps the fields with a plain Gson and then fills in default
 * names. RecentRoutesManager registers it for Route, so every stored route comes back with
 * LongName, ShortName and RouteAbbreviation set.
 */
package com.minodex.cata.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * RouteDeserializer is a JSON string deserializer for Route class. It does 
 * the job of checking to make sure objects exist or not and fills in as appropriate.
 *
 */
public class RouteDeserializer implements JsonDeserializer<Route>
{
	public RouteDeserializer()
	{
		super();
	}
	
	@Override
	public Route deserialize(
			JsonElement json,
			Type typeOfT,
			JsonDeserializationContext context)
					throws JsonParseException
	{
		Route thisRoute;
		JsonObject jsonObject = json.getAsJsonObject();
		// A fresh Gson without this adapter does the field mapping, so the call does not come back
		// into this deserializer.
		Gson gson = new Gson();
		
		thisRoute = new Route();
		
		try
		{	
			thisRoute = gson.fromJson(jsonObject.toString(), Route.class);
		}
		catch(JsonSyntaxException jse){}
		
		// If mapping fails, the empty Route made above is kept and gets all three defaults.
		if(thisRoute.LongName == null) { thisRoute.LongName = ROUTE_NAME_DEFAULT; }
		if(thisRoute.ShortName == null) { thisRoute.ShortName = ROUTE_SHORT_NAME_DEFAULT; }
		if(thisRoute.RouteAbbreviation == null) { thisRoute.RouteAbbreviation = ROUTE_ABRV_NAME_DEFAULT; }
		
		return thisRoute;
	}
	
	private static final String ROUTE_NAME_DEFAULT = "Route";
	private static final String ROUTE_SHORT_NAME_DEFAULT = "R";
	private static final String ROUTE_ABRV_NAME_DEFAULT = "R";
}
