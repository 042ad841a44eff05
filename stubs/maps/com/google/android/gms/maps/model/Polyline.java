// Stand-in for Google Maps' Polyline: the line that addPolyline put on the map.
package com.google.android.gms.maps.model;

public final class Polyline {

	public final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}
}
