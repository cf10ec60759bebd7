package com.minodex.cata.activities.departurelist;

import android.os.Bundle;

import com.minodex.cata.R;
import com.minodex.cata.activities.BaseActivity;

/**
 * Shows the departures of the stop whose id the intent carries.
 */
public class DepartureActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come first: inflating the layout creates the fragment looked up below.
		setContentView(R.layout.activity_departure);
		// Set before the fragment resumes, when its timer sends the first request.
		DepartureListFragment fragment = (DepartureListFragment) getSupportFragmentManager().findFragmentById(R.id.departure_list);
		// The extra is keyed by the bundle_key_stopId string; an intent without it leaves stopId
		// null.
		fragment.stopId = getIntent().getStringExtra(getString(R.string.bundle_key_stopId));
	}
}
