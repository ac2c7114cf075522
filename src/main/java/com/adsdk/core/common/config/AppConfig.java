package com.adsdk.core.common.config;

/**
 * SDK 使用的文件名
 */
public class AppConfig {
	/**
	 * Names are relative to the assets root; the contents must be decrypted before use.
	 */
	public static class Files {
		/** assets 中的计费配置（DES 加密，十六进制） */
		public static String configFileName() {
			return "pay_config.txt";
		}

		/** assets 中的本地广告配置（DES 加密，十六进制） */
		public static String adConfigFileName() {
			return "ad_config.txt";
		}
	}
}
