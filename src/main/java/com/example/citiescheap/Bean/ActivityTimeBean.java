/*
 * Holds a start time, an end time and a title as plain strings, with no parsing and no check that
 * the start comes before the end.
 */
package com.example.citiescheap.Bean;

public class ActivityTimeBean {
	private String startTime;
	private String endTime;
	private String Title;
	
	public ActivityTimeBean(String startTime, String endTime, String Title) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.Title = Title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTitle() {
		return Title;
	}

}
