package sdktest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RewardedVideoTest extends GameHost {
	@Test
	public void videoPositionRewardsThenCloses() throws Exception {
		startGame(assetConfig());
		assertTrue(adi.tear.Direct.checkVideoIsReadyToPlay());

		adi.tear.Direct.showVideo(activity, "10");
		idle(1000);

		assertEquals("[AdVedioCallBack.handleResult: 2_10, AdVedioCallBack.handleResult: 1]", messages());
		// Vungle has the highest priority in the shipped config.
		assertTrue(events(), events().contains("video_show {platform=vungle, position=10}"));
	}
}
