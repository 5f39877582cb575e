/*
 * Wraps an activity review as a CityEvaluationBean, passing null as its star level, and returns
 * the evaluation time through getReviewtime.
 */
package com.example.citiescheap.Bean;

public class HuodongPingjia extends CityEvaluationBean {

	public HuodongPingjia(String id, String portrait, String username, String parentid,
			String reviewtime, String contents, String image) {
		super(username, reviewtime, null, contents, image, portrait);
	}

	public String getReviewtime() {
		return getEvaltime();
	}
}
