package com.minodex.cata.activities.departurelist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.minodex.cata.BaseApplication;
import com.minodex.cata.R;
import com.minodex.cata.activities.viewmap.ViewMapActivity;
import com.minodex.cata.api.StopDepartureRequest;
import com.minodex.cata.controls.SectionArrayAdapter;
import com.minodex.cata.model.Departure;
import com.minodex.cata.model.Route;
import com.minodex.cata.model.RouteDirection;
import com.minodex.cata.model.RouteList;
import com.minodex.cata.utilities.GoogleAnalyticsHelper;
import com.minodex.cata.utilities.RecentRoutesManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ListFragment that shows the Departure Cells.
 */
public class DepartureListFragment extends ListFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_departure, container, false);
        _sectionArrayAdapter = new SectionArrayAdapter(getActivity(), R.layout.row_header_departure);
        _context = getActivity();
        showProgressDialog();
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startTimer();
    }

    private void showProgressDialog()
    {
        if (_progressDialog == null)
        {
            _progressDialog = new ProgressDialog(_context);
            _progressDialog.setTitle(R.string.progress_message_text);
            _progressDialog.setCancelable(false);
            _progressDialog.setIndeterminate(true);
        }
        _progressDialog.show();
    }

    /**
     * Given an array of RouteDirection objects, returns true if one of the objects has a non null, non empty list of Departure objects.
     * @param routeDirections  the array of RouteDirection objects.
     * @return if the RouteDirection array has any departures.
     */
    private boolean canDisplay(ArrayList<RouteDirection> routeDirections)
    {
        boolean foundDepartures = false;
        if (routeDirections == null || routeDirections.isEmpty())
        {
            return false;
        }
        else
        {
            for (int i = 0; i < routeDirections.size(); i++)
            {
                if (routeDirections.get(i).Departures != null && routeDirections.get(i).Departures.length > 0)
                {
                    foundDepartures = true;
                    break;
                }
            }
        }
        return foundDepartures;
    }

    /**
     * Constructs the SectionedArrayAdapter from the RouteDirection object array.
     * @param routeDirectionArrayList  the array of RouteDirection objects.
     */
    private void setupSectionedArrayAdapter(ArrayList<RouteDirection> routeDirectionArrayList)
    {
        // Section names present before this refresh; any still listed after the loop below no
        // longer has departures and is removed, so a direction that empties drops out of the list.
        ArrayList<String> sections = new ArrayList<String>(_sectionArrayAdapter.sections.keySet());
        for (int i = 0; i < routeDirectionArrayList.size(); i++)
        {
            Departure[] departures = routeDirectionArrayList.get(i).Departures;
            // Route is looked up by id and used without a null check, so an id missing from
            // RouteList fails in getSectionName.
            Route currentRoute = RouteList.getInstance(getActivity()).getRouteForRouteId(routeDirectionArrayList.get(i).RouteId);
            if (departures != null && departures.length > 0)
            {
                DepartureArrayAdapter routeAdapter = getSingleSectionAdapter(currentRoute, departures);
                String sectionName = getSectionName(routeDirectionArrayList.get(i), currentRoute);

                // The list is built from keySet() just above, so it is never null here.
                if (sections != null)
                {
                    sections.remove(sectionName);
                }

                // Sections are keyed by name, so two directions yielding the same name land under
                // one key.
                _sectionArrayAdapter.addSection(sectionName, routeAdapter);
            }
        }

        if (sections != null)
        {
            for (int i = 0; i < sections.size(); i++)
            {
                _sectionArrayAdapter.sections.remove(sections.get(i));
                _sectionArrayAdapter.headers.remove(sections.get(i));
            }
        }

        updateSectionArrayAdapter();
    }

    private void updateSectionArrayAdapter()
    {
        // The adapter is attached on the first result, and again only when a new section brings
        // more view types than the list has room for, since the list reads that number only when
        // the adapter is set; other refreshes just notify it so the list is not reset.
        if (getListAdapter() == null || _sectionArrayAdapter.getViewTypeCount() > _viewTypeCount)
        {
            _viewTypeCount = _sectionArrayAdapter.getViewTypeCount();
            setListAdapter(_sectionArrayAdapter);
        }
        else
        {
            _sectionArrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gets a single DepartureArrayAdapter for a given Route.
     * @param route       the Route object to get the board for.
     * @param departures  the Departure array to display.
     * @return the DepartureArrayAdapter.
     */
    private DepartureArrayAdapter getSingleSectionAdapter(Route route, Departure[] departures)
    {
        DepartureArrayAdapter routeAdapter = new DepartureArrayAdapter(getActivity(), R.layout.row_departure, R.id.text_upper_center);
        routeAdapter.departures = departures;
        routeAdapter.route = route;
        for (int index = 0; index < departures.length; index++)
        {
            routeAdapter.add(departures[index]);
        }
        return routeAdapter;
    }

    /**
     * For a Route and a RouteDirection, returns the name of the section that the overall adapter will use.
     * @param routeDirection  the RouteDirection object to create the section name for.
     * @param route           the Route object to create the section name for.
     * @return a fully formatted section name.
     */
    private String getSectionName(RouteDirection routeDirection, Route route)
    {
        String name;
        String direction = "";
        if (route.LongName == null)
        {
            name = "R - Route";
        }
        else
        {
            name = route.LongName;
        }
        // Only "inbound" or "outbound", in any case, gets the direction appended in parentheses;
        // other directions show the route name alone. A null Direction throws here.
        if (routeDirection.Direction.toLowerCase().equals("inbound") || routeDirection.Direction.toLowerCase().equals("outbound"))
        {
            direction = " (" + routeDirection.Direction + ")";
        }
        return name + direction;
    }

    /**
     * Starts the update timer to refresh data.
     */
    private void startTimer()
    {
        // Cancels any earlier timer first so onResume and onSuccess never leave two timers polling
        // at once.
        stopTimer();
        _timer = new Timer();
        try
        {
            _timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // TimerTask runs on the timer's own thread; the request is posted to the UI
                    // thread. getActivity() is null if the fragment is detached, which would throw
                    // here.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            StopDepartureRequest.GetStopDepartures(getActivity(), ((BaseApplication)getActivity().getApplication()).getRequestQueue(), stopId, getStopDeparturesListener);
                        }
                    });

                }
            }, 0, TIMER_DELAY);
        }
        catch (IllegalArgumentException iae)
        {
            Log.e(LOG_TAG, iae.getClass().getName() + " : " + iae.getLocalizedMessage());
        }
    }

    /**
     * Stops the timer refreshing the data.
     */
    private void stopTimer()
    {
        if (_timer != null)
        {
            try
            {
                _timer.cancel();
            }
            catch (IllegalArgumentException iae)
            {
                Log.e(LOG_TAG, iae.getClass().getName() + " : " + iae.getLocalizedMessage());
            }
            _timer = null;
        }
    }

    private void showError(int errorTitleID, int errorMessageID)
    {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(errorTitleID);
        alertDialogBuilder.setMessage(errorMessageID);
        AlertDialog alert = alertDialogBuilder.setNeutralButton(R.string.error_button_text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).create();

        alert.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Dismissing the error, by the button or otherwise, closes the whole activity.
                getActivity().finish();
            }
        });
        alert.show();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // getSection maps the flat list position to the section's adapter; the route is per
        // section, so every row in a section yields the same route.
        DepartureArrayAdapter departureArrayAdapter = (DepartureArrayAdapter)_sectionArrayAdapter.getSection(position);
        Route selectedRoute = departureArrayAdapter.route;
        try
        {
            GoogleAnalyticsHelper.TrackEvent(_context, getString(R.string.ga_category_departures), getString(R.string.ga_action_route_tapped), selectedRoute.LongName, 0);
        }
        catch (NumberFormatException nfe)
        {
            Log.e(LOG_TAG, nfe.getClass().getName() + " : " + nfe.getLocalizedMessage());
        }
        RecentRoutesManager.getInstance(_context).addRecentRoute(selectedRoute);
        Intent i = new Intent();
        i.putExtra(getString(R.string.bundle_key_routeId), String.valueOf(selectedRoute.RouteId));
        i.putExtra(getString(R.string.bundle_key_routeLongName), selectedRoute.LongName);
        // The route id and long name go back to the map, which loads that route on REQUEST_ROUTE_OK.
        getActivity().setResult(ViewMapActivity.REQUEST_ROUTE_OK, i);
        getActivity().finish();
    }

    private StopDepartureRequest.GetStopDeparturesListener getStopDeparturesListener = new StopDepartureRequest.GetStopDeparturesListener()
    {
        @Override
        public void onSuccess(ArrayList<RouteDirection> routeDirectionArrayList)
        {
            // A reply that arrives after the fragment is detached has no screen to show on.
            if (!isAdded())
            {
                return;
            }
            // Both callbacks dismiss the dialog that onCreateView showed, so it is visible only
            // until the first reply.
            _progressDialog.dismiss();
            if (!canDisplay(routeDirectionArrayList))
            {
                // With no departures polling stops, so the error dialog is not shown again by the
                // next tick.
                stopTimer();
                showError(R.string.error_departures_no_results_title, R.string.error_departures_no_results_message);
            }
            else
            {
                // Restarts polling if it was stopped while this request was in flight, unless the
                // fragment is paused: onResume restarts it then.
                if (_timer == null && isResumed())
                {
                    startTimer();
                }
                setupSectionedArrayAdapter(routeDirectionArrayList);
            }
        }

        @Override
        public void onError(VolleyError volleyError)
        {
            if (!isAdded())
            {
                return;
            }
            _progressDialog.dismiss();
            // Polling stops on any request error; the dialog then finishes the activity.
            stopTimer();
            showError(R.string.error_stop_departures_title, R.string.error_stop_departures_message);
        }
    };

    /**
     * The adapter that handles the sectioned cells.
     */
    private SectionArrayAdapter _sectionArrayAdapter;
    /**
     * The number of view types the list was given when the adapter was last attached.
     */
    private int _viewTypeCount;
    /**
     * Timer that refreshes the data.
     */
    private Timer _timer;
    /**
     * The amount of time to wait between refreshes of the departure data.
     */
    private static final long TIMER_DELAY = 30000;    //!< 30 seconds
    /**
     * Progress dialog to show loading status.
     */
    private ProgressDialog _progressDialog;
    /**
     * The tag used in log entries to identify this class specifically, useful with Android Log Cat.
     */
    private static final String LOG_TAG = DepartureListFragment.class.getName();
    /**
     * The display context saved when the view is created.
     */
    private Context _context;
    public String stopId;    //!< ID of the stop to show departures for.
}
