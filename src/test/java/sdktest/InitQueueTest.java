package sdktest;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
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
		// Vungle and Unity are turned off for interstitials.
		config.getJSONArray("data").getJSONObject(0).getJSONArray("ads")
				.put(new JSONObject("{\"channel\":\"vungle\",\"limit\":0}")).put(new JSONObject("{\"channel\":\"unity\",\"limit\":0}"));
		// The interstitial group turns vungle and unity off with limit 0. The video group lists
		// ironsource before vungle.
		startGame(config);

		String events = events();
		// The interstitial inits come first, then one video init.
		assertTrue(events, events.lastIndexOf("full_request") < events.indexOf("video_request"));
		// Only one video init runs while ironsource's is pending.
		assertEquals(events.indexOf("video_request"), events.lastIndexOf("video_request"));
		// vungle waits in the queue behind ironsource.
		assertEquals("[vungle]", AdScheduler.pendingChannels.get(AdType.Video).toString());
		assertFalse(AdScheduler.managerOf(AdChannel.vungle).isAvailable(AdType.Video));

		// At 25 s of looper time ironsource has not timed out; by 30 s it has, and vungle starts.
		idle(25000);
		assertEquals("[vungle]", AdScheduler.pendingChannels.get(AdType.Video).toString());
		idle(5000);
		assertTrue(AdScheduler.managerOf(AdChannel.ironsource).getState(AdType.Video).timedOut);
		assertEquals("[]", AdScheduler.pendingChannels.get(AdType.Video).toString());
		assertTrue(AdScheduler.managerOf(AdChannel.vungle).isAvailable(AdType.Video));

		// 20 s (real time) after their interstitial init the turned-off channels report it failed, not loaded.
		Thread.sleep(20000);
		// Sleeping, not idling, is needed because this timer counts real time.
		for (AdChannel off : new AdChannel[] { AdChannel.vungle, AdChannel.unity }) {
			AdPlatform.AdState state = AdScheduler.managerOf(off).getState(AdType.AD);
			assertTrue(off.name(), state.initialized);
			assertFalse(off.name(), state.succeeded);
		}
	}
}
