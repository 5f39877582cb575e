/** Stand-in for the Baidu map SDK (a renderer): keeps its markers; a host taps them with clickMarker / the map with clickMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps added markers for the host to read through getMarkers(). Camera and my-location calls do
 * nothing.
 */
public class BaiduMap {
	private List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public Marker addOverlay(OverlayOptions options) {
		// This stub accepts only MarkerOptions here; any other overlay fails the cast.
		Marker marker = new Marker(((MarkerOptions) options).position);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void clickMap(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}
}
