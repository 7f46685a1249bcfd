/*
 * Shows a Google map with the stored tasks as markers and the user's perimeters as polygons, and
 * can keep the camera on the user's location. init requests the map asynchronously, and onMapReady
 * configures it and calls fillMap. fillMap draws polygons and markers, creates the Follower once
 * and moves the camera if a position is given. onResume and the task-sync broadcast call loadMap,
 * which clears and redraws without moving the camera. Each marker's title is its index in
 * listaTarefas, which the info window and the click handler parse back, so the list must match the
 * markers drawn.
 */
package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.view.MapPopupView;
import br.com.elnevio.vivo.gui.view.MapPopupView_;
import br.com.elnevio.vivo.models.PerimetroDTO;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_map)
public class MapActivity extends GPSBaseActivity implements GoogleMap.OnInfoWindowClickListener {

	/**
	 * Intent extra key; when true, init frames the perimeters instead of zooming to the user's
	 * location.
	 */
	public static final String PARAM_SHOW_PERIMETERS = "showPerimeters";

	public enum CameraPositon {
		DEFAULT, PERIMETERS
	}
	@ViewById
	TextView textStatusGps;
	@ViewById
	ToggleButton imgFollow;

	@FragmentById
	SupportMapFragment fragMapa;

	/**
	 * When set and a Follower already exists, the next setFollower call stops following, pans to
	 * this point and clears it, so it is used once.
	 */
	public static LatLng viewTarefaInMap;

	/**
	 * Reloaded by every addMarkers call; marker titles are indexes into it.
	 */
	private ArrayList<TarefaDTO> listaTarefas;
	private GoogleMap mMap;
	private Follower follower;

	private Polygon polygon;

	@Override
	@AfterViews
	public void init() {
		super.init();

		boolean loadPerimeters = getIntent().getBooleanExtra(PARAM_SHOW_PERIMETERS, false);
		// The chosen position travels into onMapReady, so the camera moves only once the map
		// exists.
		setUpMapIfNeeded(loadPerimeters ? CameraPositon.PERIMETERS : CameraPositon.DEFAULT);
		setTextStatusGps();
	}

	private void setUpMapIfNeeded(final CameraPositon pos) {
		if (mMap == null) {
			fragMapa.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					mMap = googleMap;
					// Check if we were successful in obtaining the map.
					if (mMap != null) {
						mMap.getUiSettings().setMyLocationButtonEnabled(false);
						mMap.setInfoWindowAdapter(infoWindowAdapter);
						mMap.setOnInfoWindowClickListener(MapActivity.this);

						// The location layer is only turned on with fine location permission;
						// Follower methods check isMyLocationEnabled, so without it they do
						// nothing.
						if (utils.isAccessFineLocationPermissionGranted()) {
							mMap.setMyLocationEnabled(true);
						}

						fillMap(pos);
					}
				}
			});
		}
	}

	/**
	 * Passing null to fillMap redraws the markers and polygons but leaves the camera where it is.
	 */
	private void loadMap() {
		if (mMap != null) {
			mMap.clear();
			fillMap(null);
		}
	}

	public void fillMap(CameraPositon cameraPositon) {
		addPolygons();
		addMarkers();
		if (follower == null) {
			setFollower();
		}
		if (cameraPositon != null) {
			// The Follower constructor has just checked the toggle, so unchecking it here fires
			// onCheckedChanged, which sees isFollowing true and stops following; the explicit
			// camera move below is then not overridden by location updates.
			imgFollow.setChecked(false);
			moveCamera(cameraPositon);
		}
	}

	private void addPolygons() {
		if (polygon != null) {
			polygon.remove();
		}
		if (app.getPerimetros() != null) {
			for (PerimetroDTO perimetro : app.getPerimetros()) {
				polygon = mMap.addPolygon(new PolygonOptions().addAll(perimetro.getPerimetro())
						.strokeColor(Color.RED).strokeWidth(2).fillColor(0x77000000));
			}
		}
	}

	private void addMarkers() {

		TarefaDBConnection connection = null;
		try {
			connection = TarefaDBConnection.getInstance(MapActivity.this);
			listaTarefas = connection.getAllElements(TarefaDTO.class);

			TarefaDTO tarefa;
			MarkerOptions markerOpt;

			// The title is the loop index, not a running count, so tasks without an address leave
			// gaps but titles still match list positions, e.g. the task at index 3 gets "3".
			for (int i = 0; i < listaTarefas.size(); i++) {
				tarefa = listaTarefas.get(i);
				if (tarefa.hasAddress()) {

					markerOpt = new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(tarefa.getIconMap()))
							.title("" + i)
							.position(tarefa.Endereco.Coordenada.toLatLng());
					mMap.addMarker(markerOpt);
				}
			}
		} catch (Exception e) {
			// A failure stops adding further markers; markers already added stay, and finally
			// still closes the connection.
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.close();
		}
	}

	private void moveCamera(CameraPositon pos) {
		if (pos.equals(CameraPositon.PERIMETERS))
			moveCameraToShowPerimeters();
		else moveCameraToDefaultPosition();
	}

	public void moveCameraToDefaultPosition() {
		LatLng myLatLng = getMyLatLng();
		// A 0,0 location is taken as having no fix, and the camera is left alone.
		boolean gpsIsActivated = myLatLng.latitude != 0 || myLatLng.longitude != 0;

		if (gpsIsActivated) {
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(myLatLng, 14);
			mMap.animateCamera(cu);
		}
	}

	public void moveCameraToShowPerimeters() {
		List<PerimetroDTO> perimetros = app.getPerimetros();

		if (perimetros != null && !perimetros.isEmpty()) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (PerimetroDTO perimetro : perimetros) {
				for (LatLng latLng : perimetro.getPerimetro()) {
					builder.include(latLng);
				}
			}

			LatLng myLatLng = getMyLatLng();
			// The user's location is added to the bounds only when it is known and
			// utils.isDentroPerimetros reports it is not inside the perimeters.
			if ((myLatLng.latitude != 0 || myLatLng.longitude != 0) && !utils.isDentroPerimetros(myLatLng)) {
				builder.include(myLatLng);
			}

			// The whole screen size is used as the map size, with 32 pixels of padding around the
			// bounds.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), getResources()
					.getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 32);

			mMap.animateCamera(cu);
		}
		else {
			// With no perimeters, it falls back to the user's location and shows a toast saying
			// none are registered.
			moveCameraToDefaultPosition();

			utils.showToast(getString(R.string.msg_user_dont_have_registred_perimeters), true);
		}
	}

	/**
	 * The first call creates the Follower and registers it for camera and location changes. Later
	 * calls, from onResume, choose the follow state in order: a pending viewTarefaInMap, then a
	 * follow request left while location was off if GPS is now on, then keep following if GPS is
	 * on, otherwise stop.
	 */
	public void setFollower() {
		if (mMap == null)
			return;

		if (follower == null) {
			follower = new Follower(mMap, imgFollow);
			mMap.setOnCameraChangeListener(follower);
			mMap.setOnMyLocationChangeListener(follower);
		}
		else {
			if (viewTarefaInMap != null) {
				follower.stopFollowing();
				follower.goToLatLng(viewTarefaInMap);
				viewTarefaInMap = null;
			}
			else if (VGEUtils.isGPSEnabled(MapActivity.this) && follower._followingCaseGPSEnabled) {
				follower.startFollowing();
				follower.actionToFollow();
			}
			else if (VGEUtils.isGPSEnabled(MapActivity.this) && follower._isFollowing)
				follower.startFollowing();
			else follower.stopFollowing();
		}
		// A follow request left by onCheckedChanged is applied on at most one resume.
		follower._followingCaseGPSEnabled = false;
	}

	/**
	 * Builds the window from a MapPopupView bound to the task at the marker title's index, and
	 * stops following so the camera stays on the marker.
	 */
	GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			if (follower != null)
				follower.stopFollowing();

			MapPopupView infoView = MapPopupView_.build(MapActivity.this);
			infoView.bind(listaTarefas.get(Integer.parseInt(marker.getTitle())));

			return infoView;
		}

		// Defines the contents of the InfoWindow
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

	};

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Opens the task detail screen with the task under the key "paramTarefa".
		TarefaDTO tarefa = listaTarefas.get(Integer.parseInt(marker.getTitle()));
		app.gotoScreen(this, DetalhamentoTarefasActivity_.class, new IntentParam("paramTarefa", tarefa));
	}

	// Keeps the camera centred on the user's location while following is switched on.
	class Follower implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationChangeListener,
			CompoundButton.OnCheckedChangeListener {

		private GoogleMap _map;
		/**
		 * Set before camera moves the Follower starts itself, so the next onCameraChange does not
		 * re-centre again; reset at the end of every onCameraChange.
		 */
		private boolean fromLocationChange;
		/**
		 * Set when the toggle is checked while location services are off; setFollower resumes
		 * following on a later resume if GPS is on.
		 */
		public boolean _followingCaseGPSEnabled;

		private ToggleButton view;
		private boolean _isFollowing;

		/**
		 * Starts in the following state, so the toggle shows checked as soon as it is created.
		 */
		public Follower(GoogleMap map, ToggleButton view) {
			_map = map;
			if (view != null) {
				this.view = view;
				this.view.setOnCheckedChangeListener(this);
			}
			startFollowing();
		}

		@Override
		public void onMyLocationChange(Location location) {
			if (isFollowing()) {
				if (_map.isMyLocationEnabled()) {
					fromLocationChange = true;
					try {
						_map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location
								.getLongitude())));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onCameraChange(CameraPosition position) {
			if (isFollowing() && !fromLocationChange && _map.isMyLocationEnabled())
				try {
					Location _location = _map.getMyLocation();
					if (_location != null)
						_map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(_location.getLatitude(), _location
								.getLongitude())));
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			fromLocationChange = false;

		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isFollowing()) {
				stopFollowing();
			}
			else {
				if (isLocationEnabled(MapActivity.this)) {
					actionToFollow();
				}
				else {
					_followingCaseGPSEnabled = true;
					showDialogHabilitarServicoLocalizacao();
				}
			}
		}

		/**
		 * Keeps the current zoom, tilt and bearing and changes only the target.
		 */
		public void goToLatLng(LatLng coord) {
			if (_map.isMyLocationEnabled())
				try {
					CameraPosition cameraPosition = CameraPosition.builder(_map.getCameraPosition()).target(coord).build();
					_map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		}

		/**
		 * Unlike plain startFollowing, it also centres the camera right away on the last known
		 * location.
		 */
		public void actionToFollow() {
			startFollowing();
			if (_map.isMyLocationEnabled())
				try {
					Location _location = _map.getMyLocation();
					if (_location != null) {
						fromLocationChange = true;
						CameraPosition cameraPosition = CameraPosition.builder(_map.getCameraPosition()).target(
								new LatLng(_location.getLatitude(), _location.getLongitude())).build();
						_map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		}

		/**
		 * The listener is detached while the toggle is set, so a programmatic change does not
		 * re-enter onCheckedChanged and flip the state back.
		 */
		private void checkView() {
			if (view != null) {
				view.setOnCheckedChangeListener(null);
				view.setChecked(_isFollowing);
				view.setOnCheckedChangeListener(this);
			}
		}

		public synchronized void startFollowing() {
			this._isFollowing = true;
			checkView();
		}

		public synchronized void stopFollowing() {
			this._isFollowing = false;
			checkView();
		}

		public synchronized boolean isFollowing() {
			return _isFollowing;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws first, then applies the resume-time follow rules in setFollower.
		loadMap();
		setFollower();
	}

	@Override
	public void broadcastReceived(Intent intent) {

		if ("br.com.elnevio.intent.TAREFAS_SINCRONIZADAS".equals(intent.getAction())) {
			loadMap();
		}
		else if ("br.com.elnevio.intent.GPS_STATUS_CHANGED".equals(intent.getAction())) {
			setTextStatusGps();
			// When GPS has just become enabled, the camera zooms to the user.
			if (getLastGpsStatus().equals(Enums.GpsStatus.ENABLED))
				moveCameraToDefaultPosition();
		}

	}

	private void setTextStatusGps() {
		// A DISBALED last status while GPS now reports enabled counts as stale, and the banner is
		// hidden.
		if (getLastGpsStatus().equals(Enums.GpsStatus.DISBALED) && VGEUtils.isGPSEnabled(MapActivity.this)) {
			textStatusGps.setVisibility(View.GONE);
		}
		else {
			// Yellow for low accuracy and dark red for disabled or blocked; any other status hides
			// the banner.
			HashMap<Enums.GpsStatus, Integer> backgroundColorMap = new HashMap<Enums.GpsStatus, Integer>();
			backgroundColorMap
					.put(Enums.GpsStatus.LOW_ACCURACY, ContextCompat.getColor(this, R.color.background_gps_status_yellow));
			backgroundColorMap.put(Enums.GpsStatus.DISBALED, ContextCompat.getColor(this, R.color.dark_red));
			backgroundColorMap.put(Enums.GpsStatus.BLOCKED, ContextCompat.getColor(this, R.color.dark_red));

			if (backgroundColorMap.containsKey(getLastGpsStatus())) {
				textStatusGps.setText(getGpsStatusMessage());
				textStatusGps.setBackgroundColor(backgroundColorMap.get(getLastGpsStatus()));
				textStatusGps.setVisibility(View.VISIBLE);
			}
			else {
				textStatusGps.setVisibility(View.GONE);
			}
		}
	}

}
