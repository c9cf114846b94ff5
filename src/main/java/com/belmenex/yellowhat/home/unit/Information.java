package com.belmenex.yellowhat.home.unit;

/**
 * Entry of the home page report list. The type picks the screen a tap opens; for a chat
 * entry id, img and truename are the other side of the chat.
 */
public class Information {
	/**
	 * 0 homework, 1 attendance, 2 chat, 3 safety.
	 */
	private int type;
	private String id;
	private String title;
	private String info;
	private String img;
	private String truename;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
