// Stand-in for Google Maps' GoogleMap: keeps the markers, lines, camera and map type that the
// app hands it, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public CameraPosition camera;
	public int mapType;
	public OnCameraChangeListener cameraListener;

	public final void setMapType(int type) {
		mapType = type;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final Marker addMarker(MarkerOptions options) {
		markers.add(options);
		return new Marker(options);
	}

	public final Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		return new Polyline(options);
	}

	public final void clear() {
		markers.clear();
		polylines.clear();
	}
}
