package sdktest;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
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
		startGame(config);
		assertTrue(adi.tear.Direct.checkVideoIsReadyToPlay());

		adi.tear.Direct.showVideo(activity, "10");
		idle(1000);

		assertEquals("[AdVedioCallBack.handleResult: 2_10, AdVedioCallBack.handleResult: 1]", messages());
		// Vungle has the highest priority in the shipped config.
		assertTrue(events(), events().contains("video_show {platform=vungle, position=10}"));
		assertFalse(PrefsStore.progressShowing);

		// While a Vungle video is awaited behind the loading dialog, AdMob loading a banner leaves
		// the dialog up; the next Vungle video closes it.
		waitOutTapGuard();
		com.adsdk.AdManager.setPending(AdChannel.vungle, AdType.Video);
		idle(100);
		assertTrue(PrefsStore.progressShowing);
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		assertTrue(PrefsStore.progressShowing);
		adi.tear.Direct.showVideo(activity, "10");
		idle(1000);
		assertFalse(PrefsStore.progressShowing);
	}
}
