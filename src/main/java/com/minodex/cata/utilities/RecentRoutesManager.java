/*
 * Keeps a most-recent-first list of routes in SharedPreferences as one JSON array string, capped
 * at a length read from resources. getRoutes loads and caches the list on first use.
 * addRecentRoute edits that cached list in place and passes it to setRoutes, which writes the
 * whole array back and keeps the cache only if the commit succeeded. The single instance holds the
 * context passed on the first getInstance call; contexts passed later are ignored.
 */
package com.minodex.cata.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.minodex.cata.R;
import com.minodex.cata.model.Route;
import com.minodex.cata.model.RouteDeserializer;
import com.minodex.cata.model.Stop;
import com.minodex.cata.model.Vehicle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * RecentRoutesManager provides a way to retrieve and store recent Route objects.
 * It can only store a certain number of recent routes.
 * 
 * This is a singleton. Please refer to getInstance().
 *
 */
public class RecentRoutesManager
{
	public static RecentRoutesManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new RecentRoutesManager(context);
		}
		
		return instance;
	}
	
	private RecentRoutesManager(Context context)
	{
		_context = context;
		Resources resources = _context.getResources();
		
		LOG_TAG = this.getClass().getName();
		
		// The cap, the preference key and the file name all come from resources, so they stay
		// fixed for the life of the instance.
		MAX_NUM_RECENT_ROUTES = resources.getInteger(R.integer.recent_routes_maximum_number);
		RECENT_ROUTES_KEY = resources.getString(R.string.recent_routes_key);
		PREFERENCES_FILENAME = resources.getString(R.string.recent_routes_filename);
		PREFERENCES_MODE = Context.MODE_PRIVATE;
		sharedPreferences = _context.getSharedPreferences(PREFERENCES_FILENAME, PREFERENCES_MODE);
	}
	
	public ArrayList<Route> getRoutes()
	{
		GsonBuilder gsonBuilder;
		Gson gson;
		JsonParser jsonParser;
		Route thisRoute;
		ArrayList<Route> recentRoutes;
		String recentRoutesString;
		JsonArray recentRoutesJsonArray;
		JsonElement thisRecentRouteJsonElement;
		JsonObject thisRecentRouteJsonObject;
		
		if(_cachedRecentRoutes == null)
		{
			gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Route.class, new RouteDeserializer());
			gson = gsonBuilder.create();
			
			jsonParser = new JsonParser();
			
			recentRoutes = new ArrayList<Route>();
			
			recentRoutesString = "[]";
			
			if(sharedPreferences.contains(RECENT_ROUTES_KEY))
			{
				recentRoutesString = sharedPreferences.getString(RECENT_ROUTES_KEY, "[]");
			}
			
			// A missing key and unparsable stored text both end with this empty array, so the
			// result is then an empty list.
			recentRoutesJsonArray = new JsonArray();
			
			try
			{
				recentRoutesJsonArray = (JsonArray) jsonParser.parse(recentRoutesString);
			}
			catch(JsonSyntaxException jse)
			{
				Log.e(LOG_TAG, jse.getClass().getName() + " : " + jse.getMessage());
			}
			catch(JsonParseException jpe)
			{
				Log.e(LOG_TAG, jpe.getClass().getName() + " : " + jpe.getMessage());
			}
			
			if(recentRoutesJsonArray!= null)
			{
				for(Iterator<JsonElement> i = recentRoutesJsonArray.iterator(); i.hasNext();)
				{
					thisRecentRouteJsonElement = i.next();
					thisRecentRouteJsonObject = (JsonObject) thisRecentRouteJsonElement;
					
					try
					{
						// Each element goes through RouteDeserializer, so missing names come back
						// with defaults; an element that fails is logged and left out.
						thisRoute = gson.fromJson(thisRecentRouteJsonObject, Route.class);
						
						recentRoutes.add(thisRoute);
					}
					catch(JsonSyntaxException jse)
					{
						Log.e(LOG_TAG, jse.getClass().getName() + " : " + jse.getMessage());
					}
				}
			}
			
			_cachedRecentRoutes = recentRoutes;
		}
		
		// The cached list object itself is returned, not a copy, so a caller's changes reach the
		// cache directly.
		return _cachedRecentRoutes;
	}
	
	public void addRecentRoute(Route route)
	{
		ArrayList<Route> recentRoutes;
		ArrayList<Stop> stops;
		ArrayList<Vehicle> vehicles;
		
		recentRoutes = getRoutes();
		
		// Route.equals compares RouteId, so an older entry for the same route is removed before
		// the new one goes to the front. Example with a cap of 3: [A,B,C] plus B gives [B,A,C];
		// adding D then gives [D,B,A,C], which is trimmed to [D,B,A].
		if(recentRoutes.contains(route))
		{
			recentRoutes.remove(route);
		}
		
		stops = route.Stops;
		vehicles = route.Vehicles;
		// Stops and Vehicles are nulled only while the route is inserted and stored, and the list
		// holds the same object, so they are restored afterwards on the cached entry too.
		route.Stops = null;
		route.Vehicles = null;
		recentRoutes.add(0, route);
		
		while(recentRoutes.size() > MAX_NUM_RECENT_ROUTES)
		{
			recentRoutes.remove(recentRoutes.size() - 1);
		}
		
		setRoutes(recentRoutes);
		route.Stops = stops;
		route.Vehicles = vehicles;
	}
	
	private void setRoutes(ArrayList<Route> recentRoutes)
	{
		GsonBuilder gsonBuilder;
		Gson gson;
		JsonParser jsonParser;
		JsonArray newRecentRoutes;

		String thisRouteJsonString;
		JsonElement thisRouteJsonElement;
		SharedPreferences.Editor sharedPreferencesEditor;
		boolean didWriteSuccessfully;
		
		gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Route.class, new RouteDeserializer());
		gson = gsonBuilder.create();
		
		jsonParser = new JsonParser();
		
		newRecentRoutes = new JsonArray();
		
		for(Route thisRoute : recentRoutes)
		{
			// The route just added is written while its Stops and Vehicles are null, so they are
			// not stored.
			thisRouteJsonString = gson.toJson(thisRoute, Route.class);
			thisRouteJsonElement = null;
			
			try
			{
				// Each route is serialized to text and reparsed into a JsonElement for the array;
				// a route whose text fails to parse is left out.
				thisRouteJsonElement = jsonParser.parse(thisRouteJsonString);
			}
			catch(JsonSyntaxException jse)
			{
				Log.e(LOG_TAG, jse.getClass().getName() + " : " + jse.getMessage());
			}
			catch(JsonParseException jpe)
			{
				Log.e(LOG_TAG, jpe.getClass().getName() + " : " + jpe.getMessage());
			}
			
			if(thisRouteJsonElement != null)
			{
				newRecentRoutes.add(thisRouteJsonElement);
			}
		}
		
		sharedPreferencesEditor = sharedPreferences.edit();
		sharedPreferencesEditor.putString(RECENT_ROUTES_KEY, newRecentRoutes.toString());
		// commit writes synchronously and returns whether the write succeeded.
		didWriteSuccessfully = sharedPreferencesEditor.commit();
		
		// After a failed commit the cache is cleared, so the next getRoutes reads what is actually
		// stored rather than the unsaved list.
		_cachedRecentRoutes = (didWriteSuccessfully) ? recentRoutes : null;
	}
	
	private Context _context;
	private SharedPreferences sharedPreferences;
	private final int MAX_NUM_RECENT_ROUTES;
	private final String RECENT_ROUTES_KEY;
	private final String PREFERENCES_FILENAME;
	private final int PREFERENCES_MODE;
	private final String LOG_TAG;
	
	/**
	 * Null until the first load, and again after a failed write; any non-null value is what
	 * getRoutes returns.
	 */
	private ArrayList<Route> _cachedRecentRoutes;
	
	private static RecentRoutesManager instance;
}
