/*
 * Adapts goods reviews to CityEvaluationBean by reordering the constructor arguments, and exposes
 * star level and images under this class's getter names.
 */
package com.example.citiescheap.Bean;

public class GoodsPingjia extends CityEvaluationBean {

	public GoodsPingjia(String codnum, String username, String portrait, String evaltime,
			String starLevel, String contents, String images) {
		// The superclass call takes portrait last, so the arguments are passed in that order
		// rather than in this constructor's order.
		super(username, evaltime, starLevel, contents, images, portrait);
	}

	public String getStarLevel() {
		return getStarlevle();
	}

	public String getImages() {
		return getImage();
	}
}
