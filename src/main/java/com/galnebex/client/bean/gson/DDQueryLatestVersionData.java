/*
 * Holds the latest release details for Android and iOS side by side, with one field per platform
 * for code, version name, download URL, type, size and update notes. The accessors only store and
 * return values, so the caller picks the fields for its own platform and decides what to do with
 * them.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDQueryLatestVersionData implements Serializable {

	/**
	 * The Android code is an int, so it compares numerically, while the iOS code is a String and
	 * compares as text unless parsed; as text, for example, "10" sorts before "9".
	 */
	int latest_code_android;
	String latest_code_ios;
	String latest_version_android;
	String latest_version_ios;
	String download_url_android;
	String download_url_ios;
	/**
	 * Both type fields are ints that read 0 when no value is set, so a 0 cannot be told apart from
	 * an absent value.
	 */
	int type_android;
	int type_ios;
	/**
	 * Sizes are text, kept as given rather than as a byte count.
	 */
	String size_android;
	String size_ios;
	String update_content_android;
	String update_content_ios;

	public int getLatest_code_android() {
		return latest_code_android;
	}

	public void setLatest_code_android(int latest_code_android) {
		this.latest_code_android = latest_code_android;
	}

	public String getLatest_code_ios() {
		return latest_code_ios;
	}

	public void setLatest_code_ios(String latest_code_ios) {
		this.latest_code_ios = latest_code_ios;
	}

	public String getLatest_version_android() {
		return latest_version_android;
	}

	public void setLatest_version_android(String latest_version_android) {
		this.latest_version_android = latest_version_android;
	}

	public String getLatest_version_ios() {
		return latest_version_ios;
	}

	public void setLatest_version_ios(String latest_version_ios) {
		this.latest_version_ios = latest_version_ios;
	}

	public String getDownload_url_android() {
		return download_url_android;
	}

	public void setDownload_url_android(String download_url_android) {
		this.download_url_android = download_url_android;
	}

	public String getDownload_url_ios() {
		return download_url_ios;
	}

	public void setDownload_url_ios(String download_url_ios) {
		this.download_url_ios = download_url_ios;
	}

	public int getType_android() {
		return type_android;
	}

	public void setType_android(int type_android) {
		this.type_android = type_android;
	}

	public int getType_ios() {
		return type_ios;
	}

	public void setType_ios(int type_ios) {
		this.type_ios = type_ios;
	}

	public String getSize_android() {
		return size_android;
	}

	public void setSize_android(String size_android) {
		this.size_android = size_android;
	}

	public String getSize_ios() {
		return size_ios;
	}

	public void setSize_ios(String size_ios) {
		this.size_ios = size_ios;
	}

	public String getUpdate_content_android() {
		return update_content_android;
	}

	public void setUpdate_content_android(String update_content_android) {
		this.update_content_android = update_content_android;
	}

	public String getUpdate_content_ios() {
		return update_content_ios;
	}

	public void setUpdate_content_ios(String update_content_ios) {
		this.update_content_ios = update_content_ios;
	}
}
