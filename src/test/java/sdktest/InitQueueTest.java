package sdktest;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdScheduler;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitQueueTest extends GameHost {
	@Test
	public void videoChannelsStartAfterTheInterstitialOneByOneAndATimeoutMovesTheQueueOn() throws Exception {
		JSONObject config = assetConfig();
		// ironSource's rewarded video never reports a load, so its init times out.
		config.getJSONArray("data").put(1, new JSONObject("{\"type\":\"Video\",\"strategy\":0,\"ads\":["
				+ "{\"channel\":\"ironsource\"},{\"channel\":\"vungle\"}]}"));
		startGame(config);

		String events = events();
		// Both interstitial inits come first, then one video init.
		assertTrue(events, events.lastIndexOf("full_request") < events.indexOf("video_request"));
		assertEquals(events.indexOf("video_request"), events.lastIndexOf("video_request"));
		assertEquals("[vungle]", AdScheduler.pendingChannels.get(AdType.Video).toString());
		assertFalse(AdScheduler.managerOf(AdChannel.vungle).isAvailable(AdType.Video));

		idle(25000);
		assertEquals("[vungle]", AdScheduler.pendingChannels.get(AdType.Video).toString());
		idle(5000);
		assertTrue(AdScheduler.managerOf(AdChannel.ironsource).getState(AdType.Video).timedOut);
		assertEquals("[]", AdScheduler.pendingChannels.get(AdType.Video).toString());
		assertTrue(AdScheduler.managerOf(AdChannel.vungle).isAvailable(AdType.Video));
	}
}
