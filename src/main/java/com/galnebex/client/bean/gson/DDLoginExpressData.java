/*
 * Payload of the express login reply: an int new-user marker that reads 0 when unset, plus two
 * password strings. The accessors store and return these values exactly as given, with no hashing
 * or checks.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDLoginExpressData implements Serializable {
	int is_newUser;
	String newUserPassword;
	String hashed_password;

	public int getIs_newUser() {
		return is_newUser;
	}

	public void setIs_newUser(int is_newUser) {
		this.is_newUser = is_newUser;
	}

	public String getNewUserPassword() {
		return newUserPassword;
	}

	public void setNewUserPassword(String newUserPassword) {
		this.newUserPassword = newUserPassword;
	}

	public String getHashed_password() {
		return hashed_password;
	}

	public void setHashed_password(String hashed_password) {
		this.hashed_password = hashed_password;
	}
}
