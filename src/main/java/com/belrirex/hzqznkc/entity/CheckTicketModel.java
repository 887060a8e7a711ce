/*
 * Serializable bean that describes either of the two entry shapes named in its class comment.
 * Which fields are filled depends on the shape, so readers must not assume every field is set.
 */
package com.belrirex.hzqznkc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 验证码列表项：未使用时按产品汇总验证码，已使用时为单个验证码
 */
public class CheckTicketModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable across compatible field
	 * changes, instead of failing on a derived id mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private int productId;
	private String productName;
	private String productImage;
	private int merchantId;
	/**
	 * accountId, phone and sex have setters but no getters here. Callers can store them but cannot
	 * read them back through this class.
	 */
	private int accountId;
	private int productNum;
	/**
	 * Null until set. For Java serialization the list instance itself must be Serializable, as
	 * ArrayList is.
	 */
	private List<VerifyNoModel> verifyNoList;
	/**
	 * A raw long, with no unit conversion or formatting in this class.
	 */
	private long billtime;
	private int status;
	private String verifyno;
	private String accountAvatar;
	private String phone;
	/**
	 * The int sex and the text sexName are set independently, and nothing here keeps them
	 * consistent.
	 */
	private int sex;
	private String sexName;
	private String realName;
	/**
	 * age is held as text, not as a number.
	 */
	private String age;
	private String ticketCardno;
	private String url;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public List<VerifyNoModel> getVerifyNoList() {
		return verifyNoList;
	}

	public void setVerifyNoList(List<VerifyNoModel> verifyNoList) {
		this.verifyNoList = verifyNoList;
	}

	public long getBilltime() {
		return billtime;
	}

	public void setBilltime(long billtime) {
		this.billtime = billtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVerifyno() {
		return verifyno;
	}

	public void setVerifyno(String verifyno) {
		this.verifyno = verifyno;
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

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSexName() {
		return sexName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTicketCardno() {
		return ticketCardno;
	}

	public void setTicketCardno(String ticketCardno) {
		this.ticketCardno = ticketCardno;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
