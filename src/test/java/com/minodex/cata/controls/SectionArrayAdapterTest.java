/*
 * Checks SectionArrayAdapter, which lays several adapters out as one list in which each section is
 * a header row followed by that section's items.
 */
package com.minodex.cata.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minodex.cata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionArrayAdapterTest
{
	@Test
	public void headersAndItemsStandAtTheirFlattenedPositions()
	{
		Context context = RuntimeEnvironment.getApplication();
		SectionArrayAdapter adapter = new SectionArrayAdapter(context, R.layout.row_header_departure);
		ArrayAdapter<String> first = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"a1", "a2"});
		ArrayAdapter<String> second = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"b1", "b2", "b3"});
		adapter.addSection("A", first);
		adapter.addSection("B", second);

		// Flattened positions: 0 is header A, 1 and 2 are a1 and a2, 3 is header B, and 4 to 6 are
		// b1 to b3, giving 7 rows in all.
		assertEquals(7, adapter.getCount());
		assertEquals("A", adapter.getItem(0));
		assertEquals("a2", adapter.getItem(2));
		assertEquals("B", adapter.getItem(3));
		assertEquals("b3", adapter.getItem(6));
		// A position past the end gives null rather than throwing.
		assertNull(adapter.getItem(7));
		// For a header position getSection returns the SectionArrayAdapter itself; for an item
		// position, it returns the section adapter that owns the item.
		assertSame(adapter, adapter.getSection(3));
		assertSame(second, adapter.getSection(4));
		// Header rows are inflated from the layout passed to the constructor and show the section
		// title; item rows come from the section's own adapter.
		assertEquals("B", ((TextView) adapter.getView(3, null, new LinearLayout(context))).getText().toString());
		assertEquals("b1", ((TextView) adapter.getView(4, null, new LinearLayout(context))).getText().toString());
	}

	@Test
	public void eachSectionHasItsOwnViewTypesAndHeadersAreNotEnabled()
	{
		Context context = RuntimeEnvironment.getApplication();
		SectionArrayAdapter adapter = new SectionArrayAdapter(context, R.layout.row_header_departure);
		adapter.addSection("A", new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"a1"}));
		adapter.addSection("B", new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"b1"}));

		// One view type for headers plus one per section, each ArrayAdapter having a single type:
		// 1 + 2 = 3.
		assertEquals(3, adapter.getViewTypeCount());
		// Here position 0 is header A, 1 is a1, 2 is header B and 3 is b1.
		assertEquals(SectionArrayAdapter.TYPE_SECTION_HEADER, adapter.getItemViewType(2));
		// Item types are numbered by section after the header type: the first section's item is 1,
		// the second's is 2.
		assertEquals(1, adapter.getItemViewType(1));
		assertEquals(2, adapter.getItemViewType(3));
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(3));
	}
}
