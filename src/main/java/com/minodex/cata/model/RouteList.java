package com.minodex.cata.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * RouteList is a block of functions that tries to take control 
 * of adding multiple and single Routes to a "master" collection, 
 * retrieve the main list of Routes, permitting a re-ordered view 
 * of the same information and leaving the main list of Routes 
 * untouched.
 * 
 * RouteList is a Singleton. Use RouteList.getInstance() to retrieve 
 * the instance of the class.
 *
 */
public class RouteList
{
	/**
	 * Lazy and unsynchronised; the first caller's context is kept for the life of the process.
	 */
	public static RouteList getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new RouteList(context);
		}
		
		return instance;
	}
	
	private RouteList(Context context)
	{
		_context = context;
	}
	
	public Route getRouteForRouteId(int key)
	{
		Route result = null;
		
		// Returns null when no route has this id.
		result = _routeMap.get(key);
		
		return result;
	}
	
	/**
	 * Order follows the HashMap, so it is unspecified; use getRoutes for a sorted list.
	 */
	public ArrayList<Route> getRouteAsArrayList()
	{
		ArrayList<Route> result = null;
		
		result = new ArrayList<Route>(_routeMap.values());
		
		return result;
	}
	
	public void addRoute(Route route)
	{
		if(route != null)
		{
			// A route with an existing RouteId replaces the stored one.
			_routeMap.put(route.RouteId, route);
		}
	}
	
	public void addRoutes(ArrayList<Route> routesArrayList)
	{
		if(routesArrayList != null)
		{
			for(Route thisRoute : routesArrayList)
			{
				addRoute(thisRoute);
			}
		}
	}
	
	public void removeRoute(Route route)
	{
		// containsValue uses Route.equals, so any route with a stored RouteId matches.
		if(_routeMap.containsValue(route))
		{
			_routeMap.remove(route.RouteId);
		}
	}
	
	/**
	 * Returns a new list, so sorting never reorders the stored map.
	 */
	public ArrayList<Route> getRoutes()
	{
		ArrayList<Route> routeArrayList = new ArrayList<Route>(_routeMap.values());
		
		// Ascending by SortOrder
		Collections.sort(routeArrayList, new Comparator<Route>()
		{

			@Override
			public int compare(Route lhs, Route rhs)
			{
				Integer leftRouteSortOrder = new Integer(lhs.SortOrder);
				Integer rightRouteSortOrder = new Integer(rhs.SortOrder);
				
				return (leftRouteSortOrder.compareTo(rightRouteSortOrder));
			}
		});
		
		return routeArrayList;
	}
	
	public void removeRoute(ArrayList<Route> routesArrayList)
	{
		if(routesArrayList != null)
		{
			for(Route thisRoute : routesArrayList)
			{
				removeRoute(thisRoute);
			}
		}
	}
	
	public void clear()
	{
		_routeMap.clear();
	}
	
	private static RouteList instance;
	private Map<Integer, Route> _routeMap = new HashMap<Integer, Route>();
	private Context _context;
}
