/*
 * One channel in an ad group, with its show limit, weight and priority as parsed from the config.
 */
package com.adsdk.model;

import com.adsdk.platform.AdChannel;

/**
 * 广告组中的一个渠道
 */
public class AdItem {
	private AdChannel channel;
	private int limit;
	private int weight;
	/**
	 * Unlike the other fields, priority is public and can be changed after construction.
	 */
	public int priority;

	public AdItem(AdChannel channel, int limit, int weight, int priority) {
		this.channel = channel;
		this.limit = limit;
		this.weight = weight;
		this.priority = priority;
	}

	public AdChannel getChannel() {
		return channel;
	}

	/** 本次运行中该渠道最多展示次数 */
	public int getLimit() {
		return limit;
	}

	public int getWeight() {
		return weight;
	}
}
