/*
 * Shows one transit route on a Google map. The route id and name arrive in the launching intent,
 * and route details are fetched first; their callback places stop markers, frames the camera on
 * the stops and requests the route trace, while a timer polls vehicle positions and keeps one
 * marker per vehicle in step with each response. Control passes through chained callbacks:
 * requestData starts the detail request, its success starts the vehicle timer and the trace
 * request, and the trace callback closes the progress dialog. Pausing stops polling and resuming
 * restarts it. Tapping a stop's info window opens departures, whose result can load a different
 * route into this same screen.
 */
package com.minodex.cata.activities.viewmap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.minodex.cata.R;
import com.minodex.cata.activities.BaseActivity;
import com.minodex.cata.activities.departurelist.DepartureActivity;
import com.minodex.cata.api.RouteDetailRequest;
import com.minodex.cata.api.RouteTraceRequest;
import com.minodex.cata.api.VehicleRequest;
import com.minodex.cata.factories.MarkerFactory;
import com.minodex.cata.model.Route;
import com.minodex.cata.model.Stop;
import com.minodex.cata.model.Vehicle;
import com.minodex.cata.utilities.ColorParser;
import com.minodex.cata.utilities.GoogleAnalyticsHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ViewMapActivity extends BaseActivity {

    // Logging
    private static final String LOG_TAG = ViewMapActivity.class.getName();

    // Request Codes
    public static final int REQUEST_ROUTE = 1;
    /**
     * REQUEST_ROUTE is the request code passed when opening departures from a stop; only a result
     * code equal to this value makes onActivityResult reload the screen.
     */
    public static final int REQUEST_ROUTE_OK = 2;

    // Defaults
    private static final double DEFAULT_MAP_VIEW_LATITUDE = 39.8282;
    private static final double DEFAULT_MAP_VIEW_LONGITUDE = -98.5795;
    private static final float DEFAULT_MAP_VIEW_ZOOM = 2;
    /**
     * Milliseconds between vehicle position requests; the first request runs with no delay.
     */
    private static final long TIMER_DELAY = 5000L;
    /**
     * Each border layer of the route trace is drawn this much wider than the layer above it, and
     * the innermost layer uses TRACE_POLYLINE_WIDTH.
     */
    private static final float TRACE_BORDER_WIDTH = 2.6f;
    private static final float TRACE_POLYLINE_WIDTH = 7f;


    // Data
    private Route _route = null;
    /**
     * Read from the intent in setupActivity and sent with every route detail and vehicle request.
     */
    private String _routeId;
    private ProgressDialog _progressDialog;
    /**
     * Set when onPause stops polling so that onResume knows to restart it; cleared whenever the
     * timer starts.
     */
    private boolean _shouldStartTimer = false;
    /**
     * Guards requestData so the route is fetched once per loaded route; reset when a new route is
     * set up or the detail request fails.
     */
    private boolean _didRequestData = false;
    /**
     * Lets the no-vehicle or vehicle-error alert appear at most once per polling run.
     */
    private boolean _showNoBusDialog = true;
    private Timer _timer;

    // Map / Marker Management
    private Map<Integer, Marker> _vehicleMarkerMap;
    /**
     * Vehicle markers are keyed by VehicleId so each poll can update them in place; stop markers
     * are keyed by the Marker itself so a tapped marker maps straight to its StopId.
     */
    private Map<Marker, Integer> _stopMarkerMap;

    // Map Elements
    private GoogleMap _map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);
        setupActivity(getIntent());
    }

    private void setupActivity(Intent routeIntent) {
        // New maps replace the old ones, so markers from a previously shown route are no longer
        // tracked; the map's own markers and polylines are cleared just below.
        _vehicleMarkerMap = new HashMap<Integer, Marker>();
        _stopMarkerMap = new HashMap<Marker, Integer>();

        _routeId = routeIntent.getStringExtra(getString(R.string.bundle_key_routeId));

        String routeName = routeIntent.getStringExtra(getString(R.string.bundle_key_routeLongName));

        if (_map != null) {
            _map.clear();
        }

        // Resetting these lets configureMapIfNecessary request the new route and lets its alerts
        // show again.
        _didRequestData = false;
        _shouldStartTimer = false;
        _showNoBusDialog = true;

        configureActionBar(routeName);

        configureMapIfNecessary();
    }
    /**
     * Checks if the proper google play services are available.
     * @return if the google play services are installed on the device
     */
    private boolean checkGooglePlayServices() {
        // Maps are used only when the status is SUCCESS and MapsInitializer succeeds; any other
        // status returns false without initializing, so the caller skips all map work.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(status == ConnectionResult.SUCCESS) {
            try {
                MapsInitializer.initialize(this);
                return true;
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e(LOG_TAG, e.getClass().getName() + " : " + e.getLocalizedMessage());
            }

        }
        return false;
    }

    /**
     * Runs from setupActivity and from every onResume, so the map is fetched and its listeners
     * installed only once, while camera placement and requestData run each time; requestData's own
     * flag prevents repeated fetches.
     */
    private void configureMapIfNecessary() {
        if (checkGooglePlayServices()) {
            if (_map == null) {
                // getMap can return null while the map isn't ready; in that case nothing further
                // happens until the next call.
                _map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
                if (_map != null) {
                    _map.setMyLocationEnabled(true);
                    _map.getUiSettings().setMyLocationButtonEnabled(true);
                    _map.getUiSettings().setZoomControlsEnabled(false);
                    _map.setInfoWindowAdapter(new NewlineInfoWindowAdapter(this));
                    _map.setOnInfoWindowClickListener(onInfoWindowClickListener);
                    _map.setOnMarkerClickListener(onMarkerClickListener);

                }
            }

            if (_map != null) {
                // When a route has already loaded, such as after returning to this screen, the
                // camera frames its stops; otherwise it falls back to the default wide view.
                if (_route != null && _route.Stops != null && !_route.Stops.isEmpty()) {
                    _map.moveCamera(_route.cameraUpdateForStops(this));
                } else {
                    LatLng latLng = new LatLng(DEFAULT_MAP_VIEW_LATITUDE, DEFAULT_MAP_VIEW_LONGITUDE);
                    _map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_VIEW_ZOOM));
                }
                requestData();
            }
        }
    }

    private void requestData() {
        // The flag is set before sending so that calls from both setupActivity and onResume send
        // one request.
        if (!_didRequestData) {
            _didRequestData = true;
            showProgressDialog();
            RouteDetailRequest.GetRouteDetails(this, getBaseApplication().getRequestQueue(), _routeId, getRouteDetailsListener);
        }
    }

    private void showProgressDialog() {
        // The dialog is built once and reused across route loads; the user cannot cancel it, and
        // it is dismissed only by the detail error or the trace callbacks.
        if (_progressDialog == null) {
            _progressDialog = new ProgressDialog(this);
            _progressDialog.setTitle(R.string.progress_message_text);
            _progressDialog.setCancelable(false);
            _progressDialog.setIndeterminate(true);
        }
        _progressDialog.show();
    }

    /*
    *   Activity Lifecycle Methods
    */

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics activity tracking is paired with activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts only if a route request was made and onPause stopped a timer; the first
        // start comes from the route detail callback instead.
        if (_didRequestData && _shouldStartTimer) {
            setupVehicleTimer();
        }
        configureMapIfNecessary();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen isn't visible, and stopVehicleTimer marks it for restart.
        stopVehicleTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a departures result with REQUEST_ROUTE_OK is handled, and its intent must carry the
        // route id and long name extras read by setupActivity; other result codes leave the screen
        // unchanged.
        if (requestCode == REQUEST_ROUTE) {
            switch (resultCode) {
                case REQUEST_ROUTE_OK:
                    setupActivity(data);
                    break;
            }
        }
    }

    /**
     * Cancelling any existing timer first keeps a single poll loop running. With a delay of 0 the
     * first poll fires at once, then every TIMER_DELAY ms. The Timer thread is not the UI thread,
     * so each request is posted through runOnUiThread, and its callback then changes map markers.
     */
    private void setupVehicleTimer() {
        _showNoBusDialog = true;
        _shouldStartTimer = false;
        if (_timer != null) {
            _timer.cancel();
        }
        _timer = new Timer();
        try {
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VehicleRequest.GetVehicles(ViewMapActivity.this, getBaseApplication().getRequestQueue(), _routeId, getVehiclesListener);
                        }
                    });
                }
            }, 0L, TIMER_DELAY);
        } catch (IllegalArgumentException ex) {
            // Timer.schedule throws IllegalArgumentException for a negative delay or a
            // non-positive period; the exception is logged and polling does not start.
            Log.e(LOG_TAG, ex.getClass().getName() + " : " + ex.getLocalizedMessage());
        }
    }

    /**
     * A cancelled Timer can't be rescheduled, so the field is nulled and setupVehicleTimer builds
     * a new one.
     */
    private void stopVehicleTimer() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        _shouldStartTimer = true;
    }

    private VehicleRequest.GetVehiclesListener getVehiclesListener = new VehicleRequest.GetVehiclesListener() {
        @Override
        public void onSuccess(ArrayList<Vehicle> vehicles) {
            // Reconciles markers with the response. Ids still present are removed from a copy of
            // the known ids and then updated or added, and whatever remains in the copy is a
            // vehicle no longer reported. Example: known {3, 7}, response {7, 9}: 7 moves, 9 gets
            // a new marker, 3 is removed.
            if (vehicles.size() > 0) {
                _showNoBusDialog = false;
                ArrayList<Integer> existingVehicleIds = new ArrayList<Integer>(_vehicleMarkerMap.keySet());
                for (int i = 0; i < vehicles.size(); i++) {
                    Vehicle thisVehicle = vehicles.get(i);
                    // Integer.valueOf makes this remove(Object) rather than remove(int index),
                    // which would drop an element by position.
                    existingVehicleIds.remove(Integer.valueOf(thisVehicle.VehicleId));
                    Marker marker;
                    if (_vehicleMarkerMap.containsKey(thisVehicle.VehicleId)) {
                        marker = _vehicleMarkerMap.get(thisVehicle.VehicleId);
                        marker.setPosition(new LatLng(thisVehicle.Latitude, thisVehicle.Longitude));
                        marker.setSnippet(MarkerFactory.GetVehicleSnippet(ViewMapActivity.this, thisVehicle));
                    } else {
                        marker = _map.addMarker(MarkerFactory.FromVehicle(ViewMapActivity.this, thisVehicle, _route));
                        _vehicleMarkerMap.put(thisVehicle.VehicleId, marker);
                    }
                    // Calling showInfoWindow on an open window redraws it, so the updated snippet
                    // appears without the user reopening it.
                    if (marker != null && marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                    }
                }
                for (int i = 0; i < existingVehicleIds.size(); i++) {
                    Marker marker = _vehicleMarkerMap.remove(existingVehicleIds.get(i));
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    }
                    marker.remove();
                }
            } else if (_showNoBusDialog){
                _showNoBusDialog = false;
                ViewMapActivity.ShowErrorAlertDialog(ViewMapActivity.this, R.string.error_vehicles_for_route, R.string.no_vehicles_for_route_message);
            }
        }

        @Override
        public void onError(VolleyError error) {
            Log.e(LOG_TAG, error.getClass().getName() + " : " + error.getMessage());
            // Errors share the once-per-run alert flag with the empty case, so a poll that fails
            // every five seconds produces a single alert.
            if (_showNoBusDialog) {
                _showNoBusDialog = false;
                ViewMapActivity.ShowErrorAlertDialog(ViewMapActivity.this, R.string.error_vehicles_for_route, R.string.error_vehicles_for_route_message);
            }
        }
    };

    private RouteDetailRequest.GetRouteDetailsListener getRouteDetailsListener = new RouteDetailRequest.GetRouteDetailsListener() {
        @Override
        public void onSuccess(Route route) {
            _route = route;
            // Polling starts as soon as the route is known, before stops and trace are drawn.
            setupVehicleTimer();
            // Cleared before adding, so each stop marker maps to its StopId for this route only.
            _stopMarkerMap.clear();
            if (_route.Stops != null) {
                for (Stop thisStop : _route.Stops) {
                    Marker stopMarker = _map.addMarker(MarkerFactory.FromStop(thisStop));
                    _stopMarkerMap.put(stopMarker, thisStop.StopId);
                }
            }
            // A route without stops has nothing to frame, so the camera stays where it is.
            if (_route.Stops != null && !_route.Stops.isEmpty()) {
                _map.moveCamera(_route.cameraUpdateForStops(ViewMapActivity.this));
            }
            // The progress dialog stays up until this trace request finishes.
            RouteTraceRequest.GetRouteTrace(ViewMapActivity.this, getBaseApplication().getRequestQueue(), _route, getRouteTraceListener);
        }

        @Override
        public void onError(VolleyError error) {
            // Clearing the flag lets the next configureMapIfNecessary, for instance on resume, try
            // the request again.
            _progressDialog.dismiss();
            _didRequestData = false;
            Log.e(LOG_TAG, error.getClass().getName() + " : " + error.getMessage());
            ViewMapActivity.ShowErrorAlertDialog(ViewMapActivity.this, R.string.error_route_details_title, R.string.error_route_details_message);
        }
    };

    private RouteTraceRequest.GetRouteTraceListener getRouteTraceListener = new RouteTraceRequest.GetRouteTraceListener() {
        @Override
        public void onSuccess(ArrayList<ArrayList<LatLng>> coordinateGroups) {
            // Three layers are drawn per coordinate group, from the outer border to the route's
            // own color. Width starts at 7 + 2 × 2.6 = 12.2 for the outer border, then drops to
            // 9.6 and 7.0. With rising zIndex each narrower line sits on top, leaving 1.3-wide
            // bands of each border color on both sides.
            int[] traceLayerColors  = {getResources().getColor(R.color.route_trace_outer_border_color), getResources().getColor(R.color.route_trace_inner_border_color), ColorParser.Parse(ViewMapActivity.this, _route.Color)};
            float width = TRACE_POLYLINE_WIDTH + ((traceLayerColors.length - 1) * TRACE_BORDER_WIDTH);
            for (int j = 0; j < traceLayerColors.length; j++) {
                PolylineOptions polylineOptions;
                for (ArrayList<LatLng> thisCoordinateSet : coordinateGroups) {
                    polylineOptions = new PolylineOptions();
                    polylineOptions.zIndex(j);
                    polylineOptions.color(traceLayerColors[j]);
                    polylineOptions.geodesic(true);
                    polylineOptions.width(width);
                    polylineOptions.addAll(thisCoordinateSet);
                    _map.addPolyline(polylineOptions);
                }
                width -= TRACE_BORDER_WIDTH;
            }
            // Dismissed only after all polylines are added, which ends the load begun in
            // requestData.
            _progressDialog.dismiss();
        }

        @Override
        public void onError(VolleyError error) {
            _progressDialog.dismiss();
            Log.e(LOG_TAG, error.getClass().getName() + " : " + error.getMessage());
            ViewMapActivity.ShowErrorAlertDialog(ViewMapActivity.this, R.string.error_route_trace_title, R.string.error_route_trace_message);
        }
    };

    /*
    * Map Listener Methods
    * */

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        // Every branch returns false, so the map's default marker handling still runs; the
        // listener only records an analytics event naming the stop or vehicle.
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (_route.Stops != null && _stopMarkerMap.containsKey(marker)) {
                int stopId = _stopMarkerMap.get(marker);
                // The stop's name is found by a linear scan of the route's stops for the stored
                // StopId.
                for (Stop thisStop : _route.Stops) {
                    if (thisStop.StopId == stopId) {
                        GoogleAnalyticsHelper.TrackEvent(ViewMapActivity.this, getString(R.string.ga_category_map_view), getString(R.string.ga_action_map_view_marker_tapped), getString(R.string.ga_label_stop) + thisStop.Name, 0L);
                        break;
                    }
                }
                return false;
            } else if (_route.Vehicles != null && _vehicleMarkerMap.containsValue(marker)) {
                // Vehicle markers are keyed by id, so the id of a tapped marker is found by
                // scanning keys and comparing markers.
                Iterator<Integer> vehicleIdIterator = _vehicleMarkerMap.keySet().iterator();
                while (vehicleIdIterator.hasNext()) {
                    int vehicleId = vehicleIdIterator.next();
                    if (_vehicleMarkerMap.get(vehicleId).equals(marker)) {
                        GoogleAnalyticsHelper.TrackEvent(ViewMapActivity.this, getString(R.string.ga_category_map_view), getString(R.string.ga_action_map_view_marker_tapped), getString(R.string.ga_label_vehicle) + String.valueOf(vehicleId), 0L);
                        break;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    };

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            if (_route.Stops != null && _stopMarkerMap.containsKey(marker)) {
                int stopId = _stopMarkerMap.get(marker);
                for (Stop thisStop : _route.Stops) {
                    if (thisStop.StopId == stopId) {
                        GoogleAnalyticsHelper.TrackEvent(ViewMapActivity.this, getString(R.string.ga_category_map_view), getString(R.string.ga_action_map_view_info_window_tapped), getString(R.string.ga_label_stop) + thisStop.Name, 0L);
                        break;
                    }
                }
                // Only stop info windows lead elsewhere. The stop id goes to departures as a
                // string, and the REQUEST_ROUTE code makes onActivityResult handle a route picked
                // there.
                Intent departureIntent = new Intent(ViewMapActivity.this, DepartureActivity.class);
                departureIntent.putExtra(getString(R.string.bundle_key_stopId), String.valueOf(stopId));
                startActivityForResult(departureIntent, REQUEST_ROUTE);
            } else if (_route.Vehicles != null && _vehicleMarkerMap.containsValue(marker)) {
                Iterator<Integer> vehicleIdIterator = _vehicleMarkerMap.keySet().iterator();
                while (vehicleIdIterator.hasNext()) {
                    int vehicleId = vehicleIdIterator.next();
                    if (_vehicleMarkerMap.get(vehicleId).equals(marker)) {
                        GoogleAnalyticsHelper.TrackEvent(ViewMapActivity.this, getString(R.string.ga_category_map_view), getString(R.string.ga_action_map_view_info_window_tapped), getString(R.string.ga_label_vehicle) + String.valueOf(vehicleId), 0L);
                        break;
                    }
                }
            }
        }
    };

}
