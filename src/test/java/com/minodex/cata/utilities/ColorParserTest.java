/*
 * Checks ColorParser.Parse on hex colour strings and its fallback colour.
 */
package com.minodex.cata.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorParserTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sixOrEightHexDigitsAreRead()
	{
		// Six digits, with or without a leading # and in either case, get a fully opaque alpha of
		// FF.
		assertEquals(0xFFFF00AA, ColorParser.Parse(context, "#FF00aa"));
		// Eight digits are read as alpha, then red, green and blue, so 80 gives a half-transparent
		// colour.
		assertEquals(0x80FF00AA, ColorParser.Parse(context, "80FF00AA"));
	}

	@Test
	public void twoRunsAWrongLengthOrNullFallBackToTheDefault()
	{
		int routejoyDefault = 0xFF1565C0;
		// Embedded spaces, three digits and null all give the same fallback colour.
		assertEquals(routejoyDefault, ColorParser.Parse(context, "FF00 AA"));
		assertEquals(routejoyDefault, ColorParser.Parse(context, "#FFF"));
		assertEquals(routejoyDefault, ColorParser.Parse(context, null));
	}
}
