package sdktest;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdScheduler;
import com.tt.ad.SelfAdUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfPromotionTest extends GameHost {
	@Test
	public void theServersOwnGameIsShownFullScreenAndOpensTheStore() throws Exception {
		JSONObject config = assetConfig();
		// Only the SDK's own promotion serves interstitials.
		config.getJSONArray("data").put(0, new JSONObject(
				"{\"type\":\"AD\",\"ads\":[{\"channel\":\"sprinkle\",\"weight\":1}]}"));
		serve("img/full.png", Files.readAllBytes(Paths.get("src/main/assets/adsdk/splash_logo.png")));
		startGame(config);
		serve("api/Advert/gmgADIssue2", ("{\"status\":1,\"data\":{\"full_screen\":[{\"package_name\":"
				+ "\"com.other.game\",\"image_url\":\"http://" + server.host() + "/img/full.png\"}]}}").getBytes());

		// What getNetInfo schedules three minutes after the game asks.
		AdScheduler.startSprinkleManager();
		waitFor(() -> AdScheduler.managerOf(AdChannel.sprinkle).isAvailable(AdType.AD));
		assertTrue(server.requests.toString().contains("POST /api/Advert/gmgADIssue2"));

		adi.tear.Direct.showAd(1);
		idle(500);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelfAdUI.class.getName(), intent.getComponent().getClassName());

		SelfAdUI screen = Robolectric.buildActivity(SelfAdUI.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) screen.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) layout.getChildAt(0);
		ImageView image = (ImageView) root.getChildAt(0);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

		image.performClick();
		assertEquals("market://details?id=com.other.game",
				shadowOf(screen).getNextStartedActivity().getData().toString());
		assertTrue(events(), events().contains("sprinkle_click {package=com.other.game, type=full}"));

		root.getChildAt(1).performClick();
		idle(100);
		assertTrue(screen.isFinishing());
		assertEquals("[AdVedioCallBack.handleResult: 2_1]", messages());
	}
}
