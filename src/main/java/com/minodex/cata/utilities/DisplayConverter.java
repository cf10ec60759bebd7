package com.minodex.cata.utilities;

import android.util.DisplayMetrics;

/**
 * DisplayConverter scales sizes by the display density.
 *
 */
public class DisplayConverter
{
	/**
	 * Scales a size by the display density, rounded to the nearest integer.
	 * @param displayMetrics - Represents the display metrics
	 * @param textSizeInPixels - Represents the size to scale
	 * @return The scaled size.
	 */
	public static int convertToSP(DisplayMetrics displayMetrics, int textSizeInPixels)
	{
		return (int)((textSizeInPixels * displayMetrics.density) + 0.5);
	}
}
