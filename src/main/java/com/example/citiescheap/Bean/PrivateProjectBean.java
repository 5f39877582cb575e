/*
 * Immutable holder for one project listing: its id, image, project name, price and sold figure.
 * Each is kept as the String given to the constructor and is returned unchanged by its getter.
 */
package com.example.citiescheap.Bean;

public class PrivateProjectBean {
	private String id;
	private String image;
	private String projectName;
	private String price;
	private String sold;

	public PrivateProjectBean(String id, String privateType, String image, String projectName,
			String price, String sold) {
		this.id = id;
		this.image = image;
		this.projectName = projectName;
		this.price = price;
		this.sold = sold;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getPrice() {
		return price;
	}

	public String getSold() {
		return sold;
	}
}
