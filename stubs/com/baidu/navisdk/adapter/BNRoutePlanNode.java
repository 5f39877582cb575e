/** Stand-in for the Baidu navigation SDK: a route point. */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	public enum CoordinateType {
		GCJ02, BD09_MC, WGS84, BD09LL
	}

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType type) {
	}
}
