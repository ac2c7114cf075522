/*
 * Registers a game's own HtmlCallback through initJava and checks that video, interstitial,
 * unknown-position and purchase outcomes all reach it in order. The game's separate message list
 * stays empty.
 */
package sdktest;

import com.adsdk.policy.AdManager;
import com.tt.HtmlCallback;
import com.tt.pay.PayUI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HtmlCallbackTest extends GameHost {
	@Test
	public void initJavaAnswersThroughTheGamesCallback() throws Exception {
		final List<String> calls = new ArrayList<String>();
		HtmlCallback callback = new HtmlCallback() {
			@Override public void onAdFail(String message) { calls.add("fail " + message); }
			@Override public void onClose(String message) { calls.add("close " + message); }
			@Override public void onVideoSuccess() { calls.add("video"); }
			@Override public void onFullClose() { calls.add("full"); }
			@Override public void onPayStatus(String message) { calls.add("pay " + message); }
		};
		launch(assetConfig(), game -> adi.tear.Direct.initJava(game, callback));
		// The shows start only once the ad groups are in place and another 2 s has passed.
		waitFor(() -> AdManager.getInstance().getAdGroups() != null);
		idle(2000);

		// Position 10 gives "video", position 1 gives "full", and the unknown position 99 gives
		// "fail 0_99".
		adi.tear.Direct.showAd(10);
		idle(1000);
		waitOutTapGuard();
		adi.tear.Direct.showAd(1);
		idle(1000);
		adi.tear.Direct.showAd(99);
		adi.tear.Direct.doChargeForString("coins_100");
		idle(100);
		// The purchase screen the SDK started is run by hand. Its unpaid result reaches
		// onPayStatus as "2_coins_100".
		Robolectric.buildActivity(PayUI.class, shadowOf(activity).getNextStartedActivity()).setup();
		idle(100);

		assertEquals("[video, full, fail 0_99, pay 2_coins_100]", calls.toString());
		assertEquals("[]", messages());
	}
}
