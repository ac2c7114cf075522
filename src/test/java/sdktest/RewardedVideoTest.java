package sdktest;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdScheduler;
import com.adsdk.util.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RewardedVideoTest extends GameHost {
	@Test
	public void videoPositionRewardsThenCloses() throws Exception {
		JSONObject config = assetConfig();
		// The loading dialog is on.
		config.put("other_params", config.getString("other_params") + ";ad_loading=on");
		// Unity also serves interstitials, so its interstitial init starts Unity Ads before its video
		// init; ironSource serves video position 13.
		config.getJSONArray("data").getJSONObject(0).getJSONArray("ads").put(new JSONObject("{\"channel\":\"unity\",\"weight\":0}"));
		// ironSource is added to the second group as well as to the cover list for position 13.
		config.getJSONArray("data").getJSONObject(1).getJSONArray("ads").put(new JSONObject("{\"channel\":\"ironsource\"}"));
		config.getJSONArray("coverParam").put(new JSONObject("{\"positions\":[13],\"type\":\"Video\",\"channel\":\"ironsource\"}"));
		startGame(config);
		assertTrue(adi.tear.Direct.checkVideoIsReadyToPlay());
		// Unity's video state has succeeded even though Unity Ads was started first by its
		// interstitial init.
		assertTrue(AdScheduler.managerOf(AdChannel.unity).getState(AdType.Video).succeeded);

		adi.tear.Direct.showVideo(activity, "10");
		idle(1000);

		// Both messages arrive for one video, in this order.
		assertEquals("[AdVedioCallBack.handleResult: 2_10, AdVedioCallBack.handleResult: 1]", messages());
		// Vungle has the highest priority in the shipped config.
		assertTrue(events(), events().contains("video_show {platform=vungle, position=10}"));
		// The loading dialog is down once the video has played.
		assertFalse(PrefsStore.progressShowing);

		// While a Vungle video is awaited behind the loading dialog, AdMob loading a banner leaves
		// the dialog up; the next Vungle video closes it.
		waitOutTapGuard();
		// Marks a Vungle video as awaited, which puts the loading dialog up.
		com.adsdk.AdManager.setPending(AdChannel.vungle, AdType.Video);
		idle(100);
		assertTrue(PrefsStore.progressShowing);
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		// A banner from another network loading does not close the dialog.
		assertTrue(PrefsStore.progressShowing);
		adi.tear.Direct.showVideo(activity, "10");
		idle(1000);
		assertFalse(PrefsStore.progressShowing);

		// An ironSource video counts as one video show, not as an interstitial.
		waitOutTapGuard();
		adi.tear.Direct.showVideo(activity, "13");
		idle(1000);
		assertTrue(events(), events().contains("video_show {platform=ironsource, position=13}"));
		// No full_show event at all, so an ironSource video is never logged as an interstitial
		// too.
		assertFalse(events(), events().contains("full_show"));
	}
}
