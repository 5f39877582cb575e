/** Stand-in for the Baidu map SDK (a renderer): a forward geocode answer (never given). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
