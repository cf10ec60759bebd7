package com.minodex.cata.activities.departurelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.minodex.cata.factories.CellStyler;
import com.minodex.cata.model.Departure;
import com.minodex.cata.model.Route;

public class DepartureArrayAdapter extends ArrayAdapter<Departure>
{

	public DepartureArrayAdapter(Context context, int resource, int textViewResourceId)
	{
		super(context, resource, textViewResourceId);
	}

	/**
	 * Style the cell using the CellStyler factory.
	 * @param position  the position of the element.
	 * @param convertView  the old view to reuse, if any.
	 * @param parent  the parent view.
	 * @return  the view styled by CellStyler.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		// The cell is styled with the whole section's departures and this position, so departures
		// must hold the same items, in the same order, as the adapter's own list.
		return CellStyler.StyleDeparturesCell(getContext(), view, route, departures[position], departures.length, position);
	}

	/**
	 * Must be set before the adapter is shown, since getView indexes it by position without a null
	 * check.
	 */
	public Departure[] departures;  //!< the departures shown in this section
	public Route route;  //!< the route these departures belong to
}
