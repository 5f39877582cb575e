/*
 * Holds an id string and its wenti text, both fixed by the constructor.
 */
package com.example.citiescheap.Bean;

public class BangKaWenTiBean {

	private String id;

	private String wenti;

	public BangKaWenTiBean(String id, String wenti) {
		super();
		this.id = id;
		this.wenti = wenti;
	}
	public String getId() {
		return id;
	}
	public String getWenti() {
		return wenti;
	}
	
	
	
}
