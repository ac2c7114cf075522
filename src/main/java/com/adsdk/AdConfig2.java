/*
 * Applies setup that depends on SdkBridge.channelId. initAnalytics enables FlurryHelper and
 * fetches its MCC only for channel "03". configureDomains sets the server and log hosts for some
 * channels and then rebuilds the URLs. The singleton holds no state and both methods are static,
 * so channelId must be set before either runs.
 */
package com.adsdk;

import android.content.Context;

import com.talmetec.flurry.FlurryHelper;
import com.vallevo.ApiUrls;
import com.adsdk.common.Logger;
import com.sdk.bridge.SdkBridge;

public class AdConfig2 {

	private static AdConfig2 instance = new AdConfig2();

	private AdConfig2() {
	}

	public static AdConfig2 getInstance() {
		return instance;
	}

	public static void initAnalytics(Context context) {
		if ("03".equals(SdkBridge.channelId)) {
			FlurryHelper.setEnabled(true);
			FlurryHelper.fetchMcc(context);
			Logger.logInfo("flurrySwitch  true");
		}
	}

	/**
	 * Channels "02", "04", "05" and "08", and any unlisted id, leave the ApiUrls hosts untouched,
	 * so buildUrls works from whatever hosts it already holds.
	 */
	public static void configureDomains() {
		if ("01".equals(SdkBridge.channelId)) {
			ApiUrls.getInstance().setServerHost("a.game-one.example");
			ApiUrls.getInstance().setLogHost("c.game-one.example");
		} else if ("02".equals(SdkBridge.channelId)) {
		} else if ("03".equals(SdkBridge.channelId)) {
			ApiUrls.getInstance().setServerHost("a.game-two.example");
			ApiUrls.getInstance().setLogHost("c.game-two.example");
			
		} else if ("04".equals(SdkBridge.channelId) || "05".equals(SdkBridge.channelId)
				|| "08".equals(SdkBridge.channelId)) {
		} else if ("09".equals(SdkBridge.channelId)) {
			ApiUrls.getInstance().setServerHost("a.game-three.example");
			ApiUrls.getInstance().setLogHost("c.game-three.example");
		} else if("07".equals(SdkBridge.channelId)) {
			ApiUrls.getInstance().setServerHost("a.game-four.example");
			ApiUrls.getInstance().setLogHost("c.game-four.example");
		}
		// This runs for every channel after any host change, so the built URLs reflect the hosts
		// just set.
		ApiUrls.getInstance().buildUrls();
	}

}
