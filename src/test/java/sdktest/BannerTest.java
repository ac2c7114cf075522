package sdktest;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.sprinkle.cache.ImageCache;
import com.adsdk.model.AdTypes;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.adsdk.mobile.core.ads.platform.admob.AdmobManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BannerTest extends GameHost {
	@Test
	public void bannerShowsInTheOverlayClosingHidesItAndItShowsAgain() throws Exception {
		JSONObject config = assetConfig();
		// The config sets no bannerWidth: the banner takes the standard 320 dp.
		config.put("ad_control", new JSONArray().put(config.getJSONArray("ad_control").getString(0)
				.replace("|bannerWidth=320", "")));
		// Extra parameters are joined to other_params with ";".
		config.put("other_params", config.getString("other_params") + ";facebookBanner=fb-banner-1024");
		startGame(config);

		adi.tear.Direct.showBanner(activity, "20");
		idle(500);

		FrameLayout overlay = AdPlatform.getOverlayLayout();
		assertSame(AdmobManager.getHandler(), AdPlatform.bannerOwner);
		assertEquals(1, overlay.getChildCount());
		assertSame(AdmobManager.getHandler().bannerView, overlay.getChildAt(0));
		// 320 dp in pixels; for example, density 2.0 gives 640.
		assertEquals((int) (320 * activity.getResources().getDisplayMetrics().density),
				overlay.getChildAt(0).getLayoutParams().width);
		// The unit id the config gives is the one asked for.
		assertEquals("ca-app-pub-1111111111111111/4444444444", AdmobManager.getHandler().bannerView.getAdUnitId());

		adi.tear.Direct.closeBannerAd();
		idle(100);
		assertEquals(View.GONE, overlay.getVisibility());

		// The next level shows the same banner again: the loaded view is not added twice.
		waitOutTapGuard();
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(1, overlay.getChildCount());
		assertSame(AdmobManager.getHandler().bannerView, overlay.getChildAt(0));

		// The SDK's own promotion takes the banner over: its view replaces AdMob's and stays.
		String image = "http://" + server.host() + "/img/banner.png";
		serve("img/banner.png", Files.readAllBytes(Paths.get("src/main/assets/adsdk/splash_logo.png")));
		serve("api/Advert/gmgADIssue2", ("{\"status\":1,\"data\":{\"banner_image\":[{\"package_name\":"
				+ "\"com.other.game\",\"image_url\":\"" + image + "\"}]}}").getBytes());
		AdScheduler.startSprinkleManager();
		// The image has to be cached before showBanner, or the promotion banner has nothing to
		// show.
		waitFor(() -> ImageCache.getInstance().get(image) != null);
		AdPlatform sprinkle = AdScheduler.managerOf(AdChannel.sprinkle);
		sprinkle.showBanner(20);
		idle(100);
		assertSame(sprinkle, AdPlatform.bannerOwner);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Still one child: AdMob's view was removed, not hidden next to the new one.
		assertEquals(1, overlay.getChildCount());
		assertTrue(overlay.getChildAt(0) instanceof ImageView);

		// AdMob takes it back: its view, closed by the hand-over, is built and shown again.
		waitOutTapGuard();
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		assertSame(AdmobManager.getHandler(), AdPlatform.bannerOwner);
		assertEquals(1, overlay.getChildCount());
		assertSame(AdmobManager.getHandler().bannerView, overlay.getChildAt(0));

		adi.tear.Direct.closeBannerAd(activity);
		idle(100);
		assertEquals(View.GONE, overlay.getVisibility());

		// Facebook's banner shows again after another network took the overlay over and dropped its view.
		AdTypes group = new AdTypes();
		// A Banner group listing only facebook makes the next showBanner choose that network.
		group.parseJson(new JSONObject("{\"type\":\"Banner\",\"strategy\":0,\"ads\":[{\"channel\":\"facebook\"}]}"));
		com.adsdk.policy.AdManager.getInstance().putAdGroup(group);
		AdPlatform facebook = AdScheduler.managerOf(AdChannel.facebook);
		// The Facebook banner is built and closed once before the showBanner call being checked.
		facebook.initBanner();
		idle(100);
		facebook.closeBanner();
		idle(100);
		waitOutTapGuard();
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		assertSame(facebook, AdPlatform.bannerOwner);
		assertEquals(1, overlay.getChildCount());
		assertTrue(overlay.getChildAt(0) instanceof com.facebook.ads.AdView);
	}
}
