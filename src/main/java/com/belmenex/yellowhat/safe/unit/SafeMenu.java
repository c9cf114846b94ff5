package com.belmenex.yellowhat.safe.unit;

/**
 * Safety project shown as a grid cell: id, title and icon.
 */
public class SafeMenu {
	private String _id;
	private String title;
	private String thumbnailUrl;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
