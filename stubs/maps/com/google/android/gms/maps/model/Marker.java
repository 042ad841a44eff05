// Stand-in for Google Maps' Marker: the marker that addMarker put on the map.
package com.google.android.gms.maps.model;

public final class Marker {

	public final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
