/*
 * Turns platform ad events into policy-layer work. Load failures and full shows are reported to
 * AdManager. Every finished show, full or ended early, is counted both in AdManager and in a
 * per-position daily counter stored in preferences. Opens and closes are only logged.
 */
package com.adsdk.listener.impl;

import com.adsdk.common.Logger;
import com.adsdk.listener.AdListener2;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.policy.AdManager;
import com.adsdk.util.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将各平台的事件转为策略层的计数与回调
 */
public class AdLoadListener implements AdListener2 {

	@Override
	public void onAdLoadFailed(AdChannel channel, AdType type, String plat, int position) {
		Logger.logInfo(channel + " " + type + " 加载失败:" + plat);
		AdManager.getInstance().notifyPlayFailed(type, position);
	}

	// 播放成功（视频获得奖励、插屏关闭）
	@Override
	public void onAdShown(AdChannel channel, AdType type, int position) {
		countShow(channel, type, position);
		AdManager.getInstance().notifyPlaySucceeded(type, position);
	}

	// 播放结束但未完成（如视频被跳过），只计次数
	@Override
	public void onAdEndedEarly(AdChannel channel, AdType type, int position) {
		countShow(channel, type, position);
	}

	@Override
	public void onAdOpened(AdChannel channel, AdType type) {
		Logger.logInfo(channel + " " + type + " 开始播放");
	}

	@Override
	public void onAdClosed(AdChannel channel, AdType type) {
		Logger.logInfo(channel + " " + type + " 播放关闭");
	}

	/**
	 * The key joins the position and the local date, for example position_10_ followed by
	 * yyyy-MM-dd for position 10, so each day writes a new key. The stored value is
	 * getPositionShowsToday plus one, read after incrementShowCount has run.
	 */
	private void countShow(AdChannel channel, AdType type, int position) {
		AdManager.getInstance().incrementShowCount(channel, type, position);
		String key = "position_" + position + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		PrefsStore.putInt(key, AdManager.getInstance().getPositionShowsToday(position) + 1);
	}
}
