/*
 * Describes one file part of a multipart upload: the file name, bytes, form field name and content
 * type.
 */
package com.android.manpianyi.model.second;

/**
 * One file part of a multipart/form-data upload.
 */
public class FormFile {
	private String filname;
	private byte[] data;
	private String formname;
	private String contentType = "application/octet-stream";
	public FormFile(String filname, byte[] data, String formname, String contentType) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		// A null content type keeps the application/octet-stream default.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}
	public String getFilname() {
		return filname;
	}
	public byte[] getData() {
		return data;
	}
	public String getFormname() {
		return formname;
	}
	public String getContentType() {
		return contentType;
	}
}
