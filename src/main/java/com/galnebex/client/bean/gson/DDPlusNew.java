/*
 * Response wrapper over DDBaseBean whose data is a list of DDPlusNewPlate rather than one object.
 */
package com.galnebex.client.bean.gson;

import java.util.List;

public class DDPlusNew extends DDBaseBean {

	List<DDPlusNewPlate> data;

	public List<DDPlusNewPlate> getData() {
		return data;
	}

	public void setData(List<DDPlusNewPlate> data) {
		this.data = data;
	}
}
