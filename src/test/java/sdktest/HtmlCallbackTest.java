package sdktest;

import android.app.Activity;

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
			public void onAdFail(String message) { calls.add("fail " + message); }
			public void onClose(String message) { calls.add("close " + message); }
			public void onVideoSuccess() { calls.add("video"); }
			public void onFullClose() { calls.add("full"); }
			public void onPayStatus(String message) { calls.add("pay " + message); }
		};
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		adi.tear.Direct.initJava(game, callback);
		waitFor(() -> com.adsdk.policy.AdManager.getInstance().getAdGroups() != null);
		idle(2000);

		adi.tear.Direct.showAd(10);
		idle(1000);
		waitOutTapGuard();
		adi.tear.Direct.showAd(1);
		idle(1000);
		adi.tear.Direct.showAd(99);
		adi.tear.Direct.doChargeForString("coins_100");
		idle(100);
		Robolectric.buildActivity(PayUI.class, shadowOf(game).getNextStartedActivity()).setup();
		idle(100);

		assertEquals("[video, full, fail 0_99, pay 2_coins_100]", calls.toString());
		assertEquals("[]", messages());
	}
}
