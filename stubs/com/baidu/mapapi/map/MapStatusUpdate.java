/** Stand-in for the Baidu map SDK (a renderer): a camera move. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
