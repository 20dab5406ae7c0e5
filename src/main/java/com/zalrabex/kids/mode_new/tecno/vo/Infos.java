/*
 * Holder of account fields that has only setters, so nothing in this class reads the values back.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * A user's account details.
 */
public class Infos {
	private String tokenId;
	private String username;
	/**
	 * The field keeps the spelling passward, matching its setter.
	 */
	private String passward;
	private String birthday;
	private String email;

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassward(String passward) {
		this.passward = passward;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
