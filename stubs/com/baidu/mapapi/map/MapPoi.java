/** Stand-in for the Baidu map SDK (a renderer): a tapped map label. */
package com.baidu.mapapi.map;

public class MapPoi {
}
