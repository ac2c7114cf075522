/*
 * Ad networks that the config can name, plus Null for none.
 */
package com.adsdk.platform;

/**
 * 广告渠道
 */
public enum AdChannel {
	Null, admob, facebook, vungle, unity, ironsource, sprinkle;

	public String GetName() {
		return name();
	}

	/** 配置中的渠道名，未知时为 Null */
	public static AdChannel parse(String name) {
		for (AdChannel channel : values()) {
			if (channel.name().equalsIgnoreCase(name))
				return channel;
		}
		return Null;
	}
}
