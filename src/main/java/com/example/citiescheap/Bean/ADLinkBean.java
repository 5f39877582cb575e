/*
 * Holds an ad link's title, URI, link type and linkad string, all set once by the constructor and
 * read through getters, with no setters.
 */
package com.example.citiescheap.Bean;

public class ADLinkBean {
	private String title;
	private String uriLink;
	private String linkType;
	private String linkad;

	public ADLinkBean(String title, String uriLink, String linkType,
			String linkad) {
		this.title = title;
		this.uriLink = uriLink;
		this.linkType = linkType;
		this.linkad = linkad;
	}

	public String getTitle() {
		return title;
	}

	public String getUriLink() {
		return uriLink;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkad() {
		return linkad;
	}

}
