/*
 * Mutable current-user record. Every string field starts as "", so a logged-out user gives empty
 * strings rather than null; the account tests check that getToken() equals "" after logout.
 */
package com.belrirex.hzqznkc.entity;

/**
 * 当前用户，未登录时各项为空
 */
public class UserModel {

	/**
	 * Has only a setter and defaults to 0, so it can be stored but not read back through this
	 * class.
	 */
	private int accountID;
	private String accountAvatar = "";
	private String phone = "";
	private String realName = "";
	private String idCard = "";
	private String token = "";

	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}

	public String getAccountAvatar() {
		return accountAvatar;
	}

	public void setAccountAvatar(String accountAvatar) {
		this.accountAvatar = accountAvatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
