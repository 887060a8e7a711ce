/*
 * Read-only record of a card bound to the user, with the holder's display details. Age and sex are
 * plain text, and tickettype is an int code with no constants defined here.
 */
package com.belrirex.hzqznkc.entity;

/**
 * 用户绑定的年卡
 */
public class TicketCardModel {

	private int tickettype;
	private String ticketcardno;
	private String realname;
	private String sexname;
	private String age;
	private String accountavatar;

	public int getTicketType() {
		return tickettype;
	}

	public String getTicketCardNo() {
		return ticketcardno;
	}

	public String getRealName() {
		return realname;
	}

	public String getSexName() {
		return sexname;
	}

	public String getAge() {
		return age;
	}

	public String getAccountAvatar() {
		return accountavatar;
	}
}
