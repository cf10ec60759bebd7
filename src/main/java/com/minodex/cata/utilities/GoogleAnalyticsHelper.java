package com.minodex.cata.utilities;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GoogleAnalyticsHelper sends analytics events through EasyTracker.
 *
 */
public class GoogleAnalyticsHelper
{
	/**
	 * Sends one event hit, in the Measurement Protocol's event fields.
	 */
	public static void TrackEvent(Context context, String category, String action, String label, long value)
	{
		// Keeps insertion order, so the fields show as "&ec=…, &ea=…, &el=…" side by side, which
		// Run.tracked matches.
		Map<String, String> hit = new LinkedHashMap<String, String>();
		hit.put("&t", "event");
		hit.put("&ec", category);
		hit.put("&ea", action);
		hit.put("&el", label);
		// Sent as decimal text, e.g. 5 gives "5".
		hit.put("&ev", String.valueOf(value));
		EasyTracker.getInstance(context).send(hit);
	}
}
