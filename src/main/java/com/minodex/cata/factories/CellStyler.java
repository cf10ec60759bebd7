/*
 * Fills one departure list row for a route and a departure. It sets the row's padding from the
 * row's place in its section, colours and labels the bus icon, and writes the scheduled time, the
 * estimated time and the minutes remaining. StyleDeparturesCell runs these three steps in turn on
 * the same view and returns it. The row must contain a ColorizedImageView and three TextViews with
 * the ids looked up below.
 */
package com.minodex.cata.factories;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minodex.cata.R;
import com.minodex.cata.controls.ColorizedImageView;
import com.minodex.cata.model.Departure;
import com.minodex.cata.model.Route;
import com.minodex.cata.utilities.ColorParser;
import com.minodex.cata.utilities.DateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CellStyler {
	public static View StyleDeparturesCell(Context context, View cell, Route route, Departure departure, int sectionSize, int cellPosition) {
		View newCell = cell;
		newCell = StylePaddingForDepartures(context, newCell, cellPosition, sectionSize);
		newCell = StyleBusIcon(context, newCell, route);
		newCell = StyleTextForDepartures(context, newCell, departure);
		return newCell;
	}

	/**
	 * Every row first gets top padding 0 and the standard bottom padding. The first row then takes
	 * the section padding on top and the last row takes it on the bottom, so a one-row section
	 * gets both. Left and right padding are kept.
	 */
	private static View StylePaddingForDepartures(Context context, View cell, int cellPosition, int sectionSize) {
		int standardCellPadding = (int) context.getResources().getDimension(R.dimen.departure_cell_padding);
		int adjacentSectionHeaderCellPadding = (int) context.getResources().getDimension(R.dimen.departure_section_content_padding);
		cell.setPadding(cell.getPaddingLeft(), 0, cell.getPaddingRight(), standardCellPadding);
		if (cellPosition == 0) {
			cell.setPadding(cell.getPaddingLeft(), adjacentSectionHeaderCellPadding, cell.getPaddingRight(), cell.getPaddingBottom());
		}
		if (cellPosition == sectionSize - 1) {
			cell.setPadding(cell.getPaddingLeft(), cell.getPaddingTop(), cell.getPaddingRight(), adjacentSectionHeaderCellPadding);
		}
		return cell;
	}

	private static View StyleBusIcon(Context context, View cell, Route route) {
		ColorizedImageView busIcon = (ColorizedImageView) cell.findViewById(R.id.row_departures_icon);
		// Each pair of colour and short name renders, and caches, a separate icon in
		// ColorizedBitmapFactory.
		busIcon.setColor(ColorParser.Parse(context, route.Color));
		busIcon.setText(route.ShortName);
		return cell;
	}

	private static View StyleTextForDepartures(Context context, View cell, Departure departure) {
		TextView minuteTextView = (TextView) cell.findViewById(R.id.text_right);
		TextView sdtText = (TextView) cell.findViewById(R.id.text_upper_center);
		TextView edtText = (TextView) cell.findViewById(R.id.text_lower_center);

		// Formats in the default locale and time zone, for example 3:05 PM.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");

		Date edtDate = DateHelper.GetDateToNearestMinute(DateHelper.GetDateFromAPIDate(departure.EDT));
		Date sdtDate = DateHelper.GetDateToNearestMinute(DateHelper.GetDateFromAPIDate(departure.SDT));

		String edt = simpleDateFormat.format(edtDate);
		String sdt = simpleDateFormat.format(sdtDate);
		String minutesRemaining = TextForMinutesRemaining(context, DateHelper.GetDateDifferenceInMinutes(edtDate));
		minuteTextView.setText(minutesRemaining);
		edtText.setText(edt);
		sdtText.setText(sdt);

		// An estimate later than the schedule shows in the late colour. An equal estimate counts
		// as on time.
		if (edtDate.after(sdtDate)) {
			edtText.setTextColor(context.getResources().getColor(R.color.departure_late_color));
		} else {
			edtText.setTextColor(context.getResources().getColor(R.color.departure_on_time_color));
		}
		return cell;
	}

	/**
	 * Example: 5 gives "5 " plus the plural string, 1 gives the singular string, and 0 or any
	 * negative value gives "< 1 " with the singular string.
	 */
	private static String TextForMinutesRemaining(Context context, long minutesRemaining) {
		String returnString;
		if (minutesRemaining > 1) {
			returnString = String.valueOf(minutesRemaining) + " " + context.getString(R.string.departure_minutes_remaining);
		} else if (minutesRemaining == 1) {
			returnString = "1 " + context.getString(R.string.departure_minute_remaining);
		} else {
			returnString = "< 1 " + context.getString(R.string.departure_minute_remaining);
		}
		return returnString;
	}
}
