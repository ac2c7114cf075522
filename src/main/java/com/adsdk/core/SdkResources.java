/*
 * Gives the asset paths, all under adsdk/, of the images the SDK ships, for loading through the
 * asset manager.
 */
package com.adsdk.core;

/**
 * SDK 自带图片在 assets 中的路径
 */
public class SdkResources {
	public static class Images {
		public static String splashLogo() {
			return "adsdk/splash_logo.png";
		}

		public static String splashBackground() {
			return "adsdk/splash_bg.png";
		}

		public static String defaultIcon() {
			return "adsdk/default_icon.png";
		}

		public static String buttonBackground() {
			return "adsdk/button_bg.png";
		}
	}
}
