/*
 * Carries one show request's listener and position, plus the chosen type and channel, which stay
 * Null until set.
 */
package com.adsdk.model;

import com.adsdk.listener.AdShowListener;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;

/**
 * 一次展示请求
 */
public class AdRequestInfo {
	public AdShowListener listener;
	public int position;
	public AdType type = AdType.Null;
	public AdChannel channel = AdChannel.Null;
	// 插屏冷却为负时为 true：展示时显示等待框并记录展示时间
	public boolean recordShow;
}
