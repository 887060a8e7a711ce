/*
 * Serializable, read-only holder for a category's name, address and its product list.
 */
package com.belrirex.hzqznkc.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类及其产品
 */
public class CategoryModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	/**
	 * Starts as an empty list, so getProductList is non-null when the data has no product list.
	 */
	private List<ProductModel> productlist = new ArrayList<ProductModel>();

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public List<ProductModel> getProductList() {
		return productlist;
	}
}
