/*
 * Serializable holder for one photo: a remote URL, a local path and a boolean flag that starts
 * true until setNull changes it; serialVersionUID is pinned at 1 for serialized copies.
 */
package com.belmenex.yellowhat.find.unit;

import java.io.Serializable;

public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photoUrl;
	private boolean isNull = true;
	private String locadPathUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public String getLocadPathUrl() {
		return locadPathUrl;
	}

	public void setLocadPathUrl(String locadPathUrl) {
		this.locadPathUrl = locadPathUrl;
	}
}
