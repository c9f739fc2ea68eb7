/*
 * Holds a token together with the name, logo and weixin strings, exposed only through getters.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDQueryRongCloudTokenData implements Serializable {
	String token;
	String name;
	String logo;
	String weixin;

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getWeixin() {
		return weixin;
	}
}
