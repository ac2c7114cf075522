/*
 * Shows interstitial position 1 and checks that the game gets "2_1" and that a full_show event is
 * logged. It then fires a playback error on a Vungle interstitial through the adapter's private
 * callback. The failure is counted against the AD state only, leaving the Video attempts at zero.
 */
package sdktest;

import com.adsdk.lib.core.ads.platform.adapters.VungleAdapter;
import com.adsdk.model.AdTypes.AdType;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InterstitialTest extends GameHost {
	@Test
	public void interstitialPositionShowsAndTheGameGetsItsClose() throws Exception {
		startGame(assetConfig());

		adi.tear.Direct.showAd(activity, "1");
		idle(1000);

		assertEquals("[AdVedioCallBack.handleResult: 2_1]", messages());
		assertTrue(events(), events().contains("full_show {platform="));

		// A Vungle interstitial that fails while playing counts against interstitials, not videos.
		VungleAdapter vungle = VungleAdapter.getHandler();
		vungle.showAd(1);
		// Reflection reaches the callback that showAd stored, so the error can be raised without a
		// real Vungle playback.
		Field played = VungleAdapter.class.getDeclaredField("videoCallback");
		played.setAccessible(true);
		((PlayAdCallback) played.get(vungle)).onError("INTERSTITIAL-1024", new VungleException(3));
		assertEquals(1, vungle.getState(AdType.AD).attempts);
		assertEquals(0, vungle.getState(AdType.Video).attempts);
	}
}
