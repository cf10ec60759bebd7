/*
 * Parse settles on a default first: the default color resource when a context is given, otherwise
 * opaque black. It then tries the given string. GetColorFromString does all the checking and
 * signals every rejection with IllegalArgumentException, which Parse catches and logs, so Parse
 * itself returns a color for any input, including null.
 */
package com.minodex.cata.utilities;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.minodex.cata.R;

import java.util.ArrayList;

/**
 * ColorParser turns a hex color string (6 or 8 hex digits) into an Android
 * color, falling back to the default color specified in colors.xml.
 *
 */
public class ColorParser
{
	public static int Parse(Context context, String colorString)
	{
		int returnColor;
		String defColorString;
		int defaultColor;
		
		defaultColor = FINAL_DEFAULT_COLOR;
		
		if(context != null)
		{
			// The resource is read as a string and checked by the same rules as the input, so a
			// malformed resource leaves the default at opaque black.
			defColorString = context.getResources().getString(R.color.routejoy_default);
			
			try
			{
				defaultColor = GetColorFromString(defColorString);
			}
			catch(IllegalArgumentException ex)
			{
				Log.e(LOG_TAG, MESSAGE_NO_DEFAULT_COLOR_SET);
			}
		}
		
		returnColor = defaultColor;
		
		try
		{
			returnColor = GetColorFromString(colorString);
		}
		catch(IllegalArgumentException ex)
		{
			Log.e(LOG_TAG, ex.getMessage());
		}
		
		return returnColor;
	}
	
	private static int GetColorFromString(String colorString) throws IllegalArgumentException
	{
		ArrayList<String> stringComponents;
		String[] splitComponents;
		String trimmedString;
		boolean acceptableCharacterLength;
		String finalString;
		
		if(colorString == null)
		{
			throw new IllegalArgumentException(MESSAGE_NULL_COLOR_STRING);
		}
		
		stringComponents = new ArrayList<String>();
		
		// Splitting on runs of non-hex characters drops a prefix such as '#': "#1F5FA8" splits
		// into "" and "1F5FA8", and only the second is kept. "12 34 56" leaves three pieces and is
		// rejected.
		splitComponents = colorString.split(REGEX_SET_NOT_HEX);
		for(String thisStringComponent : splitComponents)
		{
			if(thisStringComponent != null)
			{
				if(!thisStringComponent.equals(""))
				{
					stringComponents.add(thisStringComponent);
				}
			}
		}
		
		if(stringComponents.size() != 1)
		{
			throw new IllegalArgumentException(MESSAGE_INVALID_COLOR_STRING);
		}
		
		trimmedString = stringComponents.get(0);
		
		acceptableCharacterLength = false;
		for(int thisLength : ACCEPTABLE_COLOR_STRING_LENGTHS)
		{
			if(trimmedString.length() == thisLength)
			{
				acceptableCharacterLength = true;
			}
		}
		
		if(!acceptableCharacterLength)
		{
			throw new IllegalArgumentException(MESSAGE_INVALID_COLOR_STRING);
		}
		
		// Color.parseColor reads six digits as RGB with full alpha and eight digits as ARGB.
		finalString = "#" + trimmedString;
		
		return Color.parseColor(finalString);
	}
	
	private static final String LOG_TAG = ColorParser.class.getName();
	private static final String REGEX_SET_NOT_HEX = "[^a-fA-F0-9]+";
	
	private static final String MESSAGE_INVALID_COLOR_STRING = "Color string is invalid";
	private static final String MESSAGE_NULL_COLOR_STRING = "Color string is null";
	private static final String MESSAGE_NO_DEFAULT_COLOR_SET = "No default color set in Colors file, using standard default color";	
	
	private static final int FINAL_DEFAULT_COLOR = 0xFF000000;
	
	private static final int[] ACCEPTABLE_COLOR_STRING_LENGTHS = {6, 8};
}
