package com.belmenex.yellowhat.main.unit;

/**
 * Latest app version from the server: version code, version name and download URL.
 */
public class AppVersion {
	/**
	 * Compared with the installed versionCode.
	 */
	private int verNum;
	private String verName;
	private String url;

	public int getVerNum() {
		return verNum;
	}

	public void setVerNum(int verNum) {
		this.verNum = verNum;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
