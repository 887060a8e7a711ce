package com.belrirex.hzqznkc.entity;

import java.io.Serializable;

/**
 * 验证码
 */
public class VerifyNoModel implements Serializable {

	/**
	 * Serializable so lists of codes serialize inside CheckTicketModel; keep this id fixed unless
	 * old data must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * When read with GsonUtils, field names are the JSON keys, so renaming one, even its case,
	 * silently leaves that value at its default.
	 */
	private int productId;
	private int merchantId;
	private int accountId;
	private String productName;
	private String verifyNo;
	private String ticketCardNo;
	private int ticketType;
	private String ticketTypeName;
	private String realName;
	private String accountAvatar;
	private String phone;
	private String sexName;
	private String age;
	private int usetype;
	private long expireddate;
	private String qrurl;
	private String url;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getVerifyNo() {
		return verifyNo;
	}

	public void setVerifyNo(String verifyNo) {
		this.verifyNo = verifyNo;
	}

	public String getTicketCardNo() {
		return ticketCardNo;
	}

	public void setTicketCardNo(String ticketCardNo) {
		this.ticketCardNo = ticketCardNo;
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}

	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAccountAvatar() {
		return accountAvatar;
	}

	public void setAccountAvatar(String accountAvatar) {
		this.accountAvatar = accountAvatar;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSexName() {
		return sexName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getUsetype() {
		return usetype;
	}

	public void setUsetype(int usetype) {
		this.usetype = usetype;
	}

	public long getExpireddate() {
		return expireddate;
	}

	public void setExpireddate(long expireddate) {
		this.expireddate = expireddate;
	}

	public String getQrurl() {
		return qrurl;
	}

	public void setQrurl(String qrurl) {
		this.qrurl = qrurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
