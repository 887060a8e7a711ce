/*
 * Builds the server endpoint strings from a base address that is read once, at class load, from
 * the hzqznkc.server system property, with a built-in default.
 */
package com.belrirex.hzqznkc.base;

/**
 * 服务器地址
 */
public class AppConstants {

	/** 服务器根地址，系统属性hzqznkc.server可替换 */
	public static final String SERVER_URL = System.getProperty("hzqznkc.server", "http://trade.example");

	/** 账户 */
	public static final String GETMOBILECODE = SERVER_URL + "/Api/Account";
	/**
	 * Several constants share one path. The type body parameter in each request, such as login or
	 * bindcard, selects the operation.
	 */
	public static final String ACCOUNT_REGISTER = SERVER_URL + "/Api/Account";
	public static final String ACCOUNT_LOGIN = SERVER_URL + "/Api/Account";
	public static final String USER_MODIFY_REALNAME = SERVER_URL + "/Api/Account";
	public static final String USER_MODIFY_IDCARD = SERVER_URL + "/Api/Account";

	/** 启动配置、分类 */
	public static final String CONFIG_GET = SERVER_URL + "/Api/Config";
	public static final String CATEGORY_LIST = SERVER_URL + "/Api/Config";

	/** 年卡 */
	public static final String TICKET_CARD_LIST = SERVER_URL + "/Api/Ticket";
	public static final String TICKET_CARD_BIND = SERVER_URL + "/Api/Ticket";

	/** 商品、验证码 */
	public static final String PRODUCT_EXTENDINFO_GET = SERVER_URL + "/Api/Product";
	public static final String VERIFYNO_FETCH = SERVER_URL + "/Api/Product";
	public static final String TICKET_USERD_NO = SERVER_URL + "/Api/Ticket";
	public static final String TICKET_USERD = SERVER_URL + "/Api/Ticket";

	/** H5页面，首页所在网站的页面才可用HzqznkcApp接口 */
	public static final String H5_INDEX = "http://trade.example/Home/Index";
	/**
	 * This one follows SERVER_URL, while H5_INDEX above keeps a fixed host. isAppPage compares
	 * hosts against H5_INDEX only.
	 */
	public static final String H5_USER_FAVORITE = SERVER_URL + "/Home/Favorite";
}
