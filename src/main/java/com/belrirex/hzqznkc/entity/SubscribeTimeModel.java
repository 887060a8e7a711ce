/*
 * Read-only holder for one title string of an appointment time.
 */
package com.belrirex.hzqznkc.entity;

/**
 * 预约时间
 */
public class SubscribeTimeModel {

	private String titlename;

	public String getTitlename() {
		return titlename;
	}
}
