/*
 * Flattens an ordered map of named adapters into one list in which each section takes its
 * adapter's count plus one rows, the first row being a header. Every position lookup walks the
 * sections in insertion order, subtracting each section's row count until the position falls
 * inside one. Header views come from a parallel ArrayAdapter of names, whose order must match the
 * map's order. Section view types are shifted past the header type so that they stay distinct.
 */
package com.minodex.cata.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
* Combines several adapters into one list, each preceded by a header row.
* */
public class SectionArrayAdapter extends BaseAdapter {
	/**
	 * Insertion order decides list order. Putting an existing key again keeps its place, which
	 * keeps the map aligned with headers. Changing the map directly, rather than through
	 * addSection, would let the two drift apart.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<>();
	public final ArrayAdapter<String> headers;
	public final static int TYPE_SECTION_HEADER = 0;

	@SuppressWarnings("SameParameterValue")
	public SectionArrayAdapter(Context context, int textViewResourceId) {
		super();

		headers = new ArrayAdapter<>(context, textViewResourceId);
	}

	/**
	 * Adding a name that already exists replaces that section's adapter and keeps its header.
	 */
	public void addSection(String section, Adapter adapter) {
		if (!sections.containsKey(section)) {
			headers.add(section);
		}
		sections.put(section, adapter);
	}

	/**
	 * Unlike addSection, this notifies observers, so an attached list rebuilds.
	 */
	public void setAdapterForSection(String section, Adapter adapter) {
		if (sections.containsKey(section)) {
			sections.put(section, adapter);
		} else {
			addSection(section, adapter);
		}
		notifyDataSetChanged();
	}

	/**
	 * Example: section A with 2 items and section B with 1 give the rows header A, A0, A1, header
	 * B, B0. For position 4, A's 3 rows reduce it to 1, which is B's item 0. A header row returns
	 * the section name, and a position past the end returns null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return (section);
			}

			if (position < size) {
				return (adapter.getItem(position - 1));
			}

			position -= size;
		}

		return (null);
	}

	/**
	 * Returns this adapter for a header row, the section's own adapter for an item row, and null
	 * past the end.
	 */
	public Adapter getSection(int position) {
		Adapter returnAdapter = this;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return returnAdapter;
			}

			if (position < size) {
				returnAdapter = adapter;
				return returnAdapter;
			}

			position -= size;
		}

		return null;
	}

	public int getSectionCount() {
		return sections.size();
	}

	public int getCount() {
		int total = 0;

		for (Adapter adapter : sections.values()) {
			total += adapter.getCount() + 1;
		}

		return (total);
	}

	@Override
	public int getViewTypeCount() {
		int total = 1; // one for the header, plus those from sections

		for (Adapter adapter : this.sections.values()) {
			total += adapter.getViewTypeCount();
		}

		return (total);
	}

	@Override
	public int getItemViewType(int position) {
		// Example: if A has 1 view type and B has 2, A's items map to type 1 and B's to types 2
		// and 3, matching getViewTypeCount's total of 4.
		int typeOffset = TYPE_SECTION_HEADER + 1; // start counting from here

		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}

			if (position < size) {
				return typeOffset
						+ adapter.getItemViewType(position - 1);
			}

			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}

		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return (false);
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;

		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				// sectionnum counts the sections already passed, so it indexes the header names,
				// which were added in the same order.
				return (headers.getView(sectionnum, convertView, parent));
			}

			if (position < size) {
				// convertView is passed on unchanged. The list recycles only views of the same
				// type, so the section adapter receives one of its own views.
				return (adapter.getView(position - 1, convertView, parent));
			}

			position -= size;
			sectionnum++;
		}

		return null;
	}

	/**
	 * The flat position serves as the id, so ids change whenever rows shift.
	 */
	public long getItemId(int position) {
		return (position);
	}
}
