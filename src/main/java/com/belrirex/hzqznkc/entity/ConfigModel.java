/*
 * Startup configuration: an optional start-page description and a group of H5 page addresses, both
 * read-only once filled. interfaceurl is created eagerly and startpage is not. So getInterfaceUrl
 * is non-null when that section is absent, but getStartPage can return null and callers must check
 * it.
 */
package com.belrirex.hzqznkc.entity;

/**
 * 启动配置：启动页与H5页面地址
 */
public class ConfigModel {

	private StartPage startpage;
	private InterfaceUrl interfaceurl = new InterfaceUrl();

	public StartPage getStartPage() {
		return startpage;
	}

	public InterfaceUrl getInterfaceUrl() {
		return interfaceurl;
	}

	/** 启动页 */
	public static class StartPage {
		private String imageurl;
		/**
		 * Both flags default to false when not provided.
		 */
		private boolean canclose;
		private boolean openinapp;
		private String actionurl;

		public String getImageUrl() {
			return imageurl;
		}

		public boolean getCanClose() {
			return canclose;
		}

		public boolean isOpenInApp() {
			return openinapp;
		}

		public String getActionUrl() {
			return actionurl;
		}
	}

	/** H5页面地址 */
	public static class InterfaceUrl {
		private String shopurl;
		private String agreementurl;
		private String cardintroductionurl;
		private String instructionsurl;
		private String abouturl;

		public String getShopUrl() {
			return shopurl;
		}

		public String getAgreementUrl() {
			return agreementurl;
		}

		public String getCardIntroductionUrl() {
			return cardintroductionurl;
		}

		public String getInstructionsUrl() {
			return instructionsurl;
		}

		public String getAboutUrl() {
			return abouturl;
		}
	}
}
