/*
 * Data holder for one media attachment: its reference number, web and local locations, thumbnail,
 * file type, download flag, size and caption, all stored as strings. With no setters, values are
 * fixed at construction; the no-argument constructor leaves every field null.
 */
package com.zalvaria.wnotify;

public class MediaMessage {
	private String refno;
	private String weburl;
	private String locurl;
	private String thumbnail;
	private String filetype;
	private String isdownloaded;
	private String filesize;
	private String caption;

	public MediaMessage() {

	}

	public MediaMessage(String refno, String weburl, String locurl,
			String thumbnail, String filetype, String isdownload,
			String filesize, String caption) {
		this.refno = refno;
		this.weburl = weburl;
		this.locurl = locurl;
		this.thumbnail = thumbnail;
		// The isdownload parameter is stored as isdownloaded. Note that the parameter order
		// differs from the order the fields are assigned.
		this.isdownloaded = isdownload;
		this.filetype = filetype;
		this.filesize = filesize;
		this.caption = caption;
	}

	public String getRefNo() {
		return this.refno;
	}

	public String getWebUrl() {
		return this.weburl;
	}

	public String getLocUrl() {
		return this.locurl;
	}

	public String getThumbnail() {
		return this.thumbnail;
	}

	public String getFileType() {
		return this.filetype;
	}

	public String getIsdownloaded() {
		return this.isdownloaded;
	}

	public String getFileSize() {
		return this.filesize;
	}

	public String getCaption() {
		return this.caption;
	}

}
