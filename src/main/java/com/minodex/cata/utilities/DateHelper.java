package com.minodex.cata.utilities;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * DateHelper changes Dates in multiple shapes and forms. 
 *
 */
public class DateHelper
{
	/**
	 * GetDateFromAPIDate return a Date representation of an API date
	 * string such as "/Date(1234567890000-0500)/".
	 * @param dateString - An API date string.
	 * @return The Date for the milliseconds between the parentheses, or the current Date if they cannot be parsed.
	 */
	
	public static Date GetDateFromAPIDate(String dateString)
	{
		int fromDelimiter;
		int toDelimiter;
		String firstPortionString;
		Date date;
		
		// Without '(' the start index is 0; without ')' substring throws
		// StringIndexOutOfBoundsException, which is not caught.
		fromDelimiter = dateString.indexOf('(') + 1;
		toDelimiter = dateString.indexOf(')');
		// Drops the "-0500" offset; the milliseconds are already UTC, but a negative epoch value
		// would split to an empty string and fall back to now.
		firstPortionString = dateString.substring(fromDelimiter, toDelimiter).split("-")[0];
		date = new Date();
		
		try
		{
			date = new Date(Long.parseLong(firstPortionString));
		}
		catch(NumberFormatException nfe)
		{
			Log.e(LOG_TAG, nfe.getClass().getName() + " : " + nfe.getMessage());
		}
		
		return date;
	}
	
	/**
	 * GetDateToNearestMinute strips a Date of any seconds and milliseconds 
	 * above the minute indicator (so if a Date is 8:12:38, it becomes 8:12:00).
	 * @param date - The Date to truncate
	 * @return A new Date that has no seconds on the clock value.
	 */
	public static Date GetDateToNearestMinute(Date date)
	{
		Calendar calendar;
		
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * Get the difference between a current Date and a Date passed in via parameter.
	 * @param date - The Date to which will be compared with the current Date.
	 * @return The number of minutes between the current Date and the Date in the parameter. 
	 */
	public static long GetDateDifferenceInMinutes(Date date)
	{
		Date currentDateNearestMinute;
		Date targetDateNearestMinute;
		
		Calendar currentCalendar;
		Calendar targetCalendar;
		
		currentCalendar = Calendar.getInstance();
		targetCalendar = Calendar.getInstance();
		
		targetCalendar.setTime(date);
		
		currentDateNearestMinute = GetDateToNearestMinute(currentCalendar.getTime());
		targetDateNearestMinute = GetDateToNearestMinute(targetCalendar.getTime());
		
		currentCalendar.setTime(currentDateNearestMinute);
		targetCalendar.setTime(targetDateNearestMinute);
		
		return (targetCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis()) / MILLISECONDS_IN_A_MINUTE;
	}
	
	private static final String LOG_TAG = DateHelper.class.getName();
	private static final long MILLISECONDS_IN_A_MINUTE = 60000;
}
