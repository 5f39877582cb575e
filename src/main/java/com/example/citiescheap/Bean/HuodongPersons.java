/*
 * Immutable holder for one person's name, time and phone, fixed by the constructor and returned
 * unchanged by the three getters.
 */
package com.example.citiescheap.Bean;

public class HuodongPersons {
	private String username;
	private String time;
	private String phone;

	public HuodongPersons(String userid, String username, String portrait, String time, String phone) {
		this.username = username;
		this.time = time;
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

	public String getPhone() {
		return phone;
	}
}
