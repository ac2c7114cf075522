/*
 * Checks cooldowns: with video_interval_time 60, a request at position 10 right after start is
 * refused with a toast, and with next_show_time 60, position 2 right after an interstitial at
 * position 1 is refused.
 */
package sdktest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class CooldownTest extends GameHost {
	@Test
	public void videosWaitAfterStartAndInterstitialsWaitAfterAnInterstitial() throws Exception {
		JSONObject config = assetConfig();
		config.put("video_interval_time", 60);
		config.put("next_show_time", 60);
		startGame(config);

		adi.tear.Direct.showAd(10);
		idle(500);
		assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
		waitOutTapGuard();
		adi.tear.Direct.showAd(1);
		idle(500);
		waitOutTapGuard();
		adi.tear.Direct.showAd(2);
		idle(500);

		// Position 1 answers 2_1 as shown, while position 2, inside the interstitial cooldown,
		// answers 0_2.
		assertEquals("[AdVedioCallBack.handleResult: 0_10, AdVedioCallBack.handleResult: 0, "
				+ "AdVedioCallBack.handleResult: 2_1, AdVedioCallBack.handleResult: 0_2]", messages());
	}
}
