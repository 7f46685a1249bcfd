package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.view.component.form.LocationComponent;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Arrays;

/**
 * Lets the user pick a point on the map, or take the last known location. Confirm returns
 * RESULT_OK with a SubmissionDTO holding the LATITUDE and LONGITUDE values; back cancels.
 */
public class PickerLocationActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private GoogleMap map;
    private LatLng point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_picker_location);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragMap)).getMapAsync(this);
        findViewById(R.id.btnMyLocation).setOnClickListener(v -> onMyLocationClick());
        findViewById(R.id.btnConfirm).setOnClickListener(v -> onConfirmClick());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
        if (point != null) onMapClick(point);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        point = latLng;
        if (map != null) {
            map.clear();
            map.addMarker(new MarkerOptions().position(latLng));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    private void onMyLocationClick() {
        Location location = getLastLocation();
        if (location == null) {
            Toast.makeText(this, R.string.msg_picker_location_indisponivel, Toast.LENGTH_SHORT).show();
        } else {
            onMapClick(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * The newest last known fix of the enabled providers, or null.
     */
    private Location getLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }

    private void onConfirmClick() {
        if (point == null) {
            Toast.makeText(this, R.string.msg_picker_location_selecione, Toast.LENGTH_SHORT).show();
            return;
        }
        SubmissionDTO submission = new SubmissionDTO();
        submission.SubmissionValues = Arrays.asList(
                new SubmissionValueDTO(LocationComponent.LATITUDE, String.valueOf(point.latitude)),
                new SubmissionValueDTO(LocationComponent.LONGITUDE, String.valueOf(point.longitude)));
        Intent intent = new Intent();
        intent.putExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", submission);
        setResult(RESULT_OK, intent);
        finish();
    }
}
