/*
 * Holds one system message (id, title, image address, abstract, h5 link and time), built either
 * from six strings or from a JSON object. The JSON constructor reads each key with an empty-string
 * fallback and turns the image path into a full address by putting DDUtils.getBaseUrl() in front
 * of it.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;
import com.galnebex.client.util.DDUtils;

public class DDSystemMessage {
	
	/**
	 * "msg_id": "1",//消息 ID 
    "title": "标题",
    "image": "消息图片地址",
    "abstract": "摘要",
    "h5": "链接 h5 地址",
    "datetime": "消息时间" 

	 */
	
	private String id; 
	private String title;
	private String image;
	private String abstractStr;
	private String h5;
	private String datetime;
	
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getAbstractStr() {
		return abstractStr;
	}
	public void setAbstractStr(String abstractStr) {
		this.abstractStr = abstractStr;
	}
	public String getH5() {
		return h5;
	}
	public void setH5(String h5) {
		this.h5 = h5;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public DDSystemMessage(String id, String title, String image, String abstractStr, String h5, String datetime) {
		super();
		this.id = id;
		this.title = title;
		this.image = image;
		this.abstractStr = abstractStr;
		this.h5 = h5;
		this.datetime = datetime;
	}
	
	/**
	 * The server key "msg_id" goes into id and "abstract" goes into abstractStr; every other key
	 * matches its field name.
	 */
	public DDSystemMessage(BaseJSONObject jsonObject) {
		id = jsonObject.optString("msg_id", "");
		title = jsonObject.optString("title", "");
		// The prefix is added even when "image" is missing, so that case yields the base URL alone
		// rather than an empty string.
		image = DDUtils.getBaseUrl() + jsonObject.optString("image", "");
		abstractStr = jsonObject.optString("abstract", "");
		h5 = jsonObject.optString("h5", "");
		datetime = jsonObject.optString("datetime", "");
	}
	
}
