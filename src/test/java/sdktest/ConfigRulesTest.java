/*
 * Checks how the SDK reads a server config: key-value pairs from ad_control and other_params
 * stored in PrefsStore, per-position cover params, the pay-free flag, and refusal of positions
 * without ads.
 */
package sdktest;

import com.adsdk.listener.AdShowListener;
import com.adsdk.model.AdConfigEntry;
import com.adsdk.model.AdRequestInfo;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.policy.AdManager;
import com.adsdk.util.PrefsStore;
import com.sdk.bridge.SdkBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigRulesTest extends GameHost {
	@Test
	public void controlParamsAreSplitAndCoverParamsApplyPerPosition() throws Exception {
		JSONObject config = assetConfig();
		JSONArray control = config.getJSONArray("ad_control");
		// The added entry repeats admobAd, pads a key and value with spaces, sets tail, which
		// other_params sets again, and leaves unset empty.
		control.put("extra@admobAd=ignored| spacer = wide |tail=9|unset=");
		// noEquals has no equals sign, padded is surrounded by spaces, tail=10 comes after tail=9,
		// and blank has an empty value.
		config.put("other_params", config.getString("other_params") + ";noEquals;  padded = yes ;tail=10;blank=");
		// The interstitial group serves positions 1 and 2 only.
		config.getJSONArray("data").getJSONObject(0).put("positions", new JSONArray("[1,2]"));
		config.put("coverParam", new JSONArray(
				"[{\"positions\":[7,8],\"type\":\"AD\",\"show_limit\":4,\"cd\":-1,\"probability\":250,\"channel\":\"ironsource\"}]"));
		// A value of 1 is expected to turn on SdkBridge.isAutoPlay, asserted below.
		config.put("is_pay_free_ad", 1);
		startGame(config);

		// The first value of a key wins; keys and values are trimmed; pairs without "=" are dropped.
		assertEquals("ca-app-pub-1111111111111111/2222222222", PrefsStore.getString("admobAd", ""));
		assertEquals("wide", PrefsStore.getString("spacer", ""));
		assertEquals("9", PrefsStore.getString("tail", ""));
		assertEquals("yes", PrefsStore.getString("padded", ""));
		// The default none comes back, showing the key without an equals sign was never stored.
		assertEquals("none", PrefsStore.getString("noEquals", "none"));
		// An empty value after the equals sign is stored as an empty string, unlike a key that is
		// absent.
		assertEquals("", PrefsStore.getString("unset", "none"));
		assertEquals("", PrefsStore.getString("blank", "none"));
		assertTrue(SdkBridge.isAutoPlay);

		for (int position : new int[] { 7, 8 }) {
			AdConfigEntry entry = AdManager.getInstance().getCoverParam(position);
			assertEquals(AdType.AD, entry.type);
			assertEquals(4, entry.showLimit);
			assertEquals(250, entry.probability);
			assertEquals(com.adsdk.platform.AdChannel.ironsource, entry.channel);
		}
		// Position 1 is outside coverParam's positions, so it has no entry.
		assertNull(AdManager.getInstance().getCoverParam(1));

		// A position the server did not configure is refused.
		adi.tear.Direct.showAd(1);
		idle(200);
		assertEquals("[AdVedioCallBack.handleResult: 0_1]", messages());

		// A position the group does not serve: the request's listener hears there is no ad.
		final int[] noData = { 0 };
		AdRequestInfo request = new AdRequestInfo();
		request.type = AdType.AD;
		request.position = 3;
		request.listener = new AdShowListener() {
			public void onSuccess(int type) {}
			public void onFail(int type) {}
			public void onNoData(int type) { noData[0] = type; }
			public void onPlaying(int duration) {}
			public void onLimit(int maxCount) {}
		};
		AdManager.getInstance().showAd(request);
		idle(200);
		// onNoData receives the type's int value, so the array ends up holding AdType.AD.value.
		assertEquals(AdType.AD.value, noData[0]);
	}
}
