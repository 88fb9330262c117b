package com.quasavo.parryreward;

/**
 * One document row: the server's sno, size, description and link, kept as the strings they
 * arrived as.
 */
public class ResourceElement {
	public String sno;
	public String size;
	public String description;
	public String webPath;

	public ResourceElement(String sno, String size, String description, String webPath) {
		this.sno = sno;
		this.size = size;
		this.description = description;
		this.webPath = webPath;
	}

	/**
	 * VideoArrayAdapter takes the link from here.
	 */
	@Override
	public String toString() {
		return webPath;
	}
}
