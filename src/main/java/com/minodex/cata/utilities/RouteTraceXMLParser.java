/*
 * Reads route trace XML and turns the text of each coordinates element into a list of map points,
 * one list per element in document order. The whole string is parsed into a DOM in one step. A
 * setup or parse failure is logged and leaves the result empty, while a bad point is logged and
 * skipped without stopping its group.
 */
package com.minodex.cata.utilities;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * RouteTraceXMLParser creates a set of coordinates from the
 * coordinates elements of a route trace XML document.
 *
 */
public class RouteTraceXMLParser
{
	/**
	 * Parse reads a String of XML information and deduces a
	 * set of points, grouping them by coordinates element.
	 * Points with a zero latitude or longitude are skipped.
	 * @param string - The XML data as a string.
	 * @return A list of LatLng objects grouped by coordinates element.
	 */
	public static ArrayList<ArrayList<LatLng>> Parse(String string)
	{
		ArrayList<ArrayList<LatLng>> coordinateGroups;
		
		DocumentBuilder documentBuilder;
		Document document;
		
		DocumentBuilderFactory documentBuilderFactory;
		
		InputStream inputStream;
		String[] coordinateSets;
		String[] thisCoordinateArray;
		NodeList nodeList;
		String coordinatesString;
		String thisCoordinateSet;
		ArrayList<LatLng> coordinateGroup;
		
		double latitude;
		double longitude;
		LatLng thisLatLng;
		
		coordinateGroups = new ArrayList<ArrayList<LatLng>>();
		
		try
		{	
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded while the document is built.
			documentBuilderFactory.setExpandEntityReferences(false);
			
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			
			inputStream = new ByteArrayInputStream(string.getBytes(INPUT_ENCODING));
			
			document = documentBuilder.parse(inputStream);
			document.getDocumentElement().normalize();
			
			nodeList = document.getElementsByTagName(COORDINATES_TAG);
			
			for(int i = 0; i < nodeList.getLength(); ++i)
			{
				// A new group is made for every element and added even when no point survives, so
				// the outer list has one entry per coordinates element.
				coordinateGroup = new ArrayList<LatLng>();
				
				coordinatesString = ((Element) nodeList.item(i)).getTextContent().trim();
				// Carriage returns and tabs are deleted and line breaks become spaces, so sets on
				// separate lines end up space-separated. The split below is on a single space, and
				// the empty pieces left by repeated spaces are dropped after trimming.
				coordinatesString = coordinatesString.replace("\r", "").replace("\t", "").replace("\n", " ");
				coordinateSets = coordinatesString.split(SPACE_SEPARATOR);
				
				for(String rawCoordinateSet : coordinateSets)
				{	
					thisCoordinateSet = rawCoordinateSet.trim();
					
					if(!thisCoordinateSet.equals(""))
					{
						// Each set is "longitude,latitude[,...]"
						thisCoordinateArray = thisCoordinateSet.split(COMMA_SEPARATOR);
						
						try
						{
							// The first field is longitude and the second latitude; any further
							// field is ignored, so "-77.86,40.79,0" gives LatLng(40.79, -77.86). A
							// set with one field throws ArrayIndexOutOfBoundsException and is
							// skipped.
							longitude = Double.parseDouble(thisCoordinateArray[0]);
					        latitude = Double.parseDouble(thisCoordinateArray[1]);
					        if(!((latitude == 0.0) || (longitude == 0.0)))
					        {
					        	thisLatLng = new LatLng(latitude, longitude);
					        	
					        	coordinateGroup.add(thisLatLng);
					        }
						}
						catch(ArrayIndexOutOfBoundsException aioobe)
						{
							Log.e(LOG_TAG, aioobe.getClass().getName() + " : " + aioobe.getMessage());
						}
						catch (NumberFormatException nfe)
						{
							Log.e(LOG_TAG, nfe.getClass().getName() + " : " + nfe.getMessage());
						}
					}
				}
				
				coordinateGroups.add(coordinateGroup);
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			Log.e(LOG_TAG, uee.getClass().getName() + " : " + uee.getMessage());
		}
		catch (ParserConfigurationException pce)
		{
			Log.e(LOG_TAG, pce.getClass().getName() + " : " + pce.getMessage());
		}
		catch (IOException ioe)
		{
			Log.e(LOG_TAG, ioe.getClass().getName() + " : " + ioe.getMessage());
		}
		catch (SAXException saxe)
		{
			Log.e(LOG_TAG, saxe.getClass().getName() + " : " + saxe.getMessage());
		}
		
		// Every caught failure happens while the document is being built, before any group exists,
		// so after a failure the list is empty.
		return coordinateGroups;
	}
	
	private static final String LOG_TAG = RouteTraceXMLParser.class.getName();
	private static final String COORDINATES_TAG = "coordinates";
	private static final String COMMA_SEPARATOR = ",";
	private static final String SPACE_SEPARATOR = " ";
	private static final String INPUT_ENCODING = "UTF-8";

}
