/*
 * Starts ad networks one at a time for each ad type. startAdFlow fills a queue per type from the
 * parsed groups and starts the first interstitial channel. initNext takes a type's next channel
 * and calls the matching init on its platform. The video, banner and native queues start through
 * queueNonAdTypes, and cross-promotion stays outside the queues.
 */
package com.adsdk.platform;

import com.a.a.a.a.a.unity.UnityAdAdapter;
import com.adsdk.common.Logger;
import com.adsdk.core.base.main.platform.facebook.FacebookAdProvider;
import com.adsdk.core.platform.ironsource.IronSourceAdapter;
import com.adsdk.lib.core.ads.platform.adapters.VungleAdapter;
import com.adsdk.mobile.core.ads.platform.admob.AdmobManager;
import com.adsdk.model.AdItem;
import com.adsdk.model.AdTypes;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.policy.AdManager;
import com.ads.sprinkle.SprinkleAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各类型广告的初始化队列：插屏先初始化，其余类型在插屏就绪或失败后依次初始化
 */
public class AdScheduler {
	// 每种类型尚未开始初始化的渠道
	public static HashMap<AdType, ArrayList<AdChannel>> pendingChannels = new HashMap<AdType, ArrayList<AdChannel>>();

	/**
	 * Set by the first queueNonAdTypes call and never cleared, so later calls do nothing,
	 * including any after a second startAdFlow.
	 */
	private static boolean nonAdQueued = false;

	static {
		// Every type, Null included, gets an empty list, so get never returns null in startAdFlow
		// or initNext.
		for (AdType type : AdType.values()) {
			pendingChannels.put(type, new ArrayList<AdChannel>());
		}
	}

	/**
	 * Returns null for Null; initNext calls needsInit on the result, so only real channels may be
	 * queued.
	 */
	public static AdPlatform managerOf(AdChannel channel) {
		switch (channel) {
			case admob:      return AdmobManager.getHandler();
			case facebook:   return FacebookAdProvider.getHandler();
			case vungle:     return VungleAdapter.getHandler();
			case unity:      return UnityAdAdapter.getHandler();
			case ironsource: return IronSourceAdapter.getHandler();
			case sprinkle:   return SprinkleAd.getHandler();
			default:         return null;
		}
	}

	/**
	 * Runs after the config is parsed: queues each type's channels in config order (sprinkle is
	 * started by startSprinkleManager instead) and starts the interstitial inits.
	 */
	public static void startAdFlow() {
		HashMap<AdType, AdTypes> groups = AdManager.getInstance().getAdGroups();
		for (AdType type : AdType.values()) {
			ArrayList<AdChannel> queue = pendingChannels.get(type);
			// Clearing first drops anything left from an earlier run, so a reparsed config
			// replaces the queues instead of adding to them.
			queue.clear();
			if (groups == null || !groups.containsKey(type))
				continue;
			for (AdItem item : groups.get(type).getAds()) {
				AdChannel ch = item.getChannel();
				if (ch != AdChannel.Null && ch != AdChannel.sprinkle && !queue.contains(ch))
					queue.add(ch);
			}
		}
		// When there is no interstitial channel, the other types start at once instead of waiting
		// for an interstitial result.
		if (pendingChannels.get(AdType.AD).isEmpty()) {
			queueNonAdTypes();
		} else {
			initNext(AdType.AD);
		}
	}

	/**
	 * Starts the next queued channel of this type. Each platform calls this when its previous init
	 * reports a result (interstitials right away), so a type's channels start one after another.
	 */
	public static void initNext(AdType type) {
		ArrayList<AdChannel> queue = pendingChannels.get(type);
		if (queue.isEmpty())
			return;
		AdChannel ch = queue.remove(0);
		AdPlatform platform = managerOf(ch);
		// 已经初始化过(如展示时已触发)，跳到下一个
		if (!platform.needsInit(type)) {
			initNext(type);
			return;
		}
		Logger.logInfo("AdScheduler 初始化 " + ch.GetName() + " " + type.name());
		switch (type) {
			case AD:     platform.initAd(); break;
			case Video:  platform.initVideo(); break;
			case Banner: platform.initBanner(); break;
			case Native: platform.initNative(); break;
			default: break;
		}
	}

	/** 视频、横幅、原生的队列只启动一次 */
	public static void queueNonAdTypes() {
		if (nonAdQueued)
			return;
		nonAdQueued = true;
		initNext(AdType.Video);
		initNext(AdType.Banner);
		initNext(AdType.Native);
	}

	/** 启动互推广告（不在初始化队列中） */
	public static void startSprinkleManager() {
		SprinkleAd sprinkle = SprinkleAd.getHandler();
		sprinkle.initAd();
		sprinkle.initBanner();
	}
}
