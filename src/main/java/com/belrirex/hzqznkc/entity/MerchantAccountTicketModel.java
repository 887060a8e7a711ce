/*
 * Row for one user's card under a merchant, showing its fetch state. Identity fields are
 * read-only, while the three fetch-status fields have setters, so a row's status can be changed
 * locally in place.
 */
package com.belrirex.hzqznkc.entity;

/**
 * 某商家下用户年卡的领取情况
 */
public class MerchantAccountTicketModel {

	private String ticketcardno;
	private String realname;
	private String tickettypename;
	/**
	 * The status code and its name and note text are set separately; nothing here keeps them in
	 * step.
	 */
	private int fetchstatus;
	private String fetchstatusname;
	private String fetchstatusnote;

	public String getTicketCardNo() {
		return ticketcardno;
	}

	public String getRealName() {
		return realname;
	}

	public String getTicketTypeName() {
		return tickettypename;
	}

	public int getFetchStatus() {
		return fetchstatus;
	}

	public void setFetchStatus(int fetchstatus) {
		this.fetchstatus = fetchstatus;
	}

	public String getFetchStatusName() {
		return fetchstatusname;
	}

	public void setFetchStatusName(String fetchstatusname) {
		this.fetchstatusname = fetchstatusname;
	}

	public String getFetchStatusNote() {
		return fetchstatusnote;
	}

	public void setFetchStatusNote(String fetchstatusnote) {
		this.fetchstatusnote = fetchstatusnote;
	}
}
