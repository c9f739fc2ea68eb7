/*
 * One plate entry: a title and the address of its 3x image.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDPlusNewPlateItem implements Serializable {

	String title;
	String img_url_3x;

	public String getTitle() {
		return title;
	}

	public String getImg_url_3x() {
		return img_url_3x;
	}

}
