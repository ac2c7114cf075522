/*
 * Pins video position 12 to Unity and shows it once. It then fires three load timeouts, after
 * which Unity is over its retry limit and no longer available. The next show at position 12 goes
 * to Vungle instead.
 */
package sdktest;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RetryLimitTest extends GameHost {
	@Test
	public void aChannelWithThreeFailedLoadsIsPassedOver() throws Exception {
		JSONObject config = assetConfig();
		config.put("coverParam", new JSONArray("[{\"positions\":[12],\"type\":\"Video\",\"channel\":\"unity\"}]"));
		startGame(config);
		AdPlatform unity = AdScheduler.managerOf(AdChannel.unity);

		adi.tear.Direct.showAd(12);
		idle(500);
		assertTrue(events(), events().contains("video_show {platform=unity, position=12}"));

		// Three loads that time out.
		for (int i = 0; i < 3; i++) {
			// Before each timeout the limit is not yet reached; only the third timeout crosses it.
			assertFalse(unity.hasExceededRetries(AdType.Video));
			unity.fireLoadTimeout(AdType.Video);
			idle(100);
		}
		assertTrue(unity.hasExceededRetries(AdType.Video));
		assertFalse(unity.isAvailable(AdType.Video));

		waitOutTapGuard();
		// With Unity passed over, the show falls to Vungle even though the position rule names
		// Unity.
		adi.tear.Direct.showAd(12);
		idle(500);
		assertTrue(events(), events().contains("video_show {platform=vungle, position=12}"));
	}
}
