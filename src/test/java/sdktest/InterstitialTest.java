package sdktest;

import org.junit.Test;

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
	}
}
