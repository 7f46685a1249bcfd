package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's GoogleMap, which needs Google Play services to render. It keeps the
 * markers, polygons and camera it is given and calls the listeners the code sets. Its view lists
 * the polygons as lines of their corners in their outline colour and the markers as buttons by
 * title with their icons; tapping one shows its info window from the InfoWindowAdapter,
 * and tapping the window calls the OnInfoWindowClickListener. The my-location layer follows the
 * GPS provider of the framework's LocationManager.
 */
public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	final FrameLayout view;
	private final LinearLayout markerList;
	private View infoWindow;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polygon> polygons = new ArrayList<>();
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private OnMapClickListener onMapClickListener;
	private boolean myLocationEnabled;
	private Location myLocation;

	private final android.location.LocationListener myLocationListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (onMyLocationChangeListener != null)
				onMyLocationChangeListener.onMyLocationChange(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	GoogleMap(Context context) {
		view = new FrameLayout(context);
		markerList = new LinearLayout(context);
		markerList.setOrientation(LinearLayout.VERTICAL);
		view.addView(markerList);
		// A tap on the map away from the markers closes the info window and picks the point at the
		// centre of the camera.
		view.setOnClickListener(v -> {
			hideInfoWindow();
			if (onMapClickListener != null)
				onMapClickListener.onMapClick(camera.target);
		});
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		markers.add(marker);
		Button button = new Button(view.getContext());
		button.setText(marker.getTitle());
		if (options.getIcon() != null)
			button.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
		button.setOnClickListener(v -> showInfoWindow(marker));
		markerList.addView(button);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		TextView outline = new TextView(view.getContext());
		for (LatLng point : options.getPoints())
			outline.append((outline.length() > 0 ? " " : "") + point.latitude + "," + point.longitude);
		outline.setTextColor(options.getStrokeColor());
		markerList.addView(outline);
		Polygon polygon = new Polygon(polygons, outline);
		polygons.add(polygon);
		return polygon;
	}

	public void clear() {
		markers.clear();
		polygons.clear();
		markerList.removeAllViews();
		hideInfoWindow();
	}

	/** The window from the adapter (getInfoWindow, else getInfoContents), else the title. */
	private void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
		if (window == null && infoWindowAdapter != null)
			window = infoWindowAdapter.getInfoContents(marker);
		if (window == null && marker.getTitle() != null) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			window = title;
		}
		if (window == null)
			return;
		window.setOnClickListener(v -> {
			if (onInfoWindowClickListener != null)
				onInfoWindowClickListener.onInfoWindowClick(marker);
		});
		infoWindow = window;
		view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
	}

	/** Moves at once; the change listener hears of a move that changed the camera, on the main thread. */
	public void animateCamera(CameraUpdate update) {
		final CameraPosition next = CameraPosition.fromLatLngZoom(update.target,
				Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
		if (next.equals(camera))
			return;
		camera = next;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (onCameraChangeListener != null)
				onCameraChangeListener.onCameraChange(next);
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		onMyLocationChangeListener = listener;
	}

	/** Follows the GPS provider's fixes while enabled. */
	public void setMyLocationEnabled(boolean enabled) {
		LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (enabled && !myLocationEnabled) {
			myLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myLocationListener,
					Looper.getMainLooper());
		} else if (!enabled && myLocationEnabled) {
			manager.removeUpdates(myLocationListener);
		}
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}
}
