/** Stand-in for the Baidu map SDK (a renderer): a reverse geocode answer. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private AddressComponent detail;

	public static class AddressComponent {
		public String city;
		public String district;
	}

	ReverseGeoCodeResult(AddressComponent detail) {
		this.detail = detail;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	public String getAddress() {
		return detail.city + detail.district;
	}
}
