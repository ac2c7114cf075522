/*
 * One test removes the vungle, unity and admob video ids from the config and then asks for a
 * video. It expects an interstitial to take its place, with AdVedioCallBack sent 2_100 and then 1.
 */
package sdktest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoFallbackTest extends GameHost {
	@Test
	public void withNoVideoLoadedAnInterstitialIsShownAndRewarded() throws Exception {
		JSONObject config = assetConfig();
		// No video channel has an id: none of them loads.
		config.put("other_params", config.getString("other_params")
				.replace("vungleId=vungle-app-1024;", "").replace("unityId=1024001;", ""));
		config.put("ad_control", new org.json.JSONArray().put(config.getJSONArray("ad_control").getString(0)
				.replace("|admobVideo=ca-app-pub-1111111111111111/3333333333", "")));
		startGame(config);
		// Readiness is still reported true although no video channel has an id.
		assertTrue(adi.tear.Direct.checkVideoIsReadyToPlay());

		adi.tear.Direct.showAd(10);
		idle(1000);

		assertTrue(com.adsdk.policy.AdManager.getInstance().fallbackShowing);
		assertEquals("[AdVedioCallBack.handleResult: 2_100, AdVedioCallBack.handleResult: 1]", messages());
	}
}
