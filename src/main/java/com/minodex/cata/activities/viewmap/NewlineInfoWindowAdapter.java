package com.minodex.cata.activities.viewmap;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window contents with the marker's title and its whole snippet, line breaks kept, where the
 * map's own window shows the snippet on one line.
 */
public class NewlineInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
	/**
	 * Views for each info window are built with this context.
	 */
	public NewlineInfoWindowAdapter(Context context)
	{
		_context = context;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		// null keeps the map's own window frame around getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		// Fresh views on each call, so nothing is carried over from one marker to another.
		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(_context);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(marker.getTitle());
		layout.addView(title);

		TextView snippet = new TextView(_context);
		// A plain TextView wraps its text and breaks lines at each '\n' in the snippet.
		snippet.setText(marker.getSnippet());
		layout.addView(snippet);
		return layout;
	}

	private Context _context;
}
