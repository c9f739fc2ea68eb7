/*
 * Wraps the result list of plate items. The list stays null if it is never filled.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDPlusNewPlate implements Serializable {

	List<DDPlusNewPlateItem> result;

	public List<DDPlusNewPlateItem> getResult() {
		return result;
	}

}
