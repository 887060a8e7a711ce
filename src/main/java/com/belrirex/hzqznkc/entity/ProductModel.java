/*
 * Serializable, read-only product record whose two ids identify the product and its merchant.
 */
package com.belrirex.hzqznkc.entity;

import java.io.Serializable;

/**
 * 年卡产品
 */
public class ProductModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int productid;
	private int merchantid;
	private String productname;
	/**
	 * parprice and freetype are kept as text, so no numeric parsing or rounding happens in this
	 * class.
	 */
	private String parprice;
	private String freetype;
	private String url;

	public int getProductId() {
		return productid;
	}

	public int getMerchantId() {
		return merchantid;
	}

	public String getProductName() {
		return productname;
	}

	public String getParprice() {
		return parprice;
	}

	public String getFreeType() {
		return freetype;
	}

	public String getUrl() {
		return url;
	}
}
