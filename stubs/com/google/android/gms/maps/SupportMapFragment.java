package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's SupportMapFragment, which never calls onMapReady without Google Play
 * services. Its view is the stand-in GoogleMap's; getMapAsync hands the map over on the main
 * thread once the view exists.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private final List<OnMapReadyCallback> callbacks = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		deliver();
	}

	@Override
	public void onDestroyView() {
		map.setMyLocationEnabled(false);
		super.onDestroyView();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		callbacks.add(callback);
		if (getView() != null)
			deliver();
	}

	private void deliver() {
		final GoogleMap ready = map;
		for (final OnMapReadyCallback callback : callbacks)
			new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
		callbacks.clear();
	}
}
