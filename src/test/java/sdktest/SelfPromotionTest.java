package sdktest;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.sdk.lib.mediation.platform.sprinkle.callback.AdCallback;
import com.ads.sprinkle.SprinkleAd;
import com.ads.sprinkle.cache.AdManager;
import com.ads.sprinkle.cache.ImageCache;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.tt.ad.SelfAdUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfPromotionTest extends GameHost {
	/**
	 * Synchronized: the loader calls back on its own thread while the test thread reads the list.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Set only after startGame, since the server's host is known only then.
	 */
	private String fullImage, bannerImage;

	/** Hears the promotion list's loader as SprinkleAd does, noting whether a loaded ad's image is cached. */
	private final AdCallback loader = new AdCallback() {
		public void onReport(String event, String packageName) {}
		public void onAdClosed(String adType) {}
		public void onAdLoaded(String adType) {
			// Any type but "full" is taken as the banner.
			String image = "full".equals(adType) ? fullImage : bannerImage;
			heard.add(adType + " loaded, image cached: " + (ImageCache.getInstance().get(image) != null));
		}
		public void onLoadFailed() { heard.add("failed"); }
		public void onRetry() { heard.add("retry"); }
		public void onShown(String adType, String packageName) {}
	};

	@Test
	public void theServersOwnGamesAreShownFullScreenAndAsABannerAndOpenTheStore() throws Exception {
		JSONObject config = assetConfig();
		// Only the SDK's own promotion serves interstitials and banners.
		config.getJSONArray("data").put(0, new JSONObject(
				"{\"type\":\"AD\",\"ads\":[{\"channel\":\"sprinkle\",\"weight\":1}]}"));
		config.getJSONArray("data").put(2, new JSONObject(
				"{\"type\":\"Banner\",\"ads\":[{\"channel\":\"sprinkle\",\"weight\":1}]}"));
		// The same PNG is served for every image.
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/adsdk/splash_logo.png"));
		// Only the banner image is there at first; full.png is served later, so the show before
		// then finds nothing cached.
		serve("img/banner.png", png);
		startGame(config);
		fullImage = "http://" + server.host() + "/img/full.png";
		bannerImage = "http://" + server.host() + "/img/banner.png";
		AdManager sprinkle = AdManager.getInstance();

		// The list's loader, heard directly before SprinkleAd starts it below. The list can't be
		// fetched yet: the loader hears of the failure.
		sprinkle.init(activity, loader);
		waitFor(() -> heard.contains("failed"));

		// The list comes (three games, their images not there yet). While the loader is held in its
		// lookup of the second game, the game asks whether an ad is there, its own lookup waiting
		// until the loader has gone on: it sees no half-filled list.
		serve("api/Advert/gmgADIssue2", ("{\"status\":1,\"data\":{\"full_screen\":[" + item("com.other.game", fullImage)
				+ "," + item("com.second.game", "http://" + server.host() + "/img/second.png")
				+ "," + item("com.third.game", "http://" + server.host() + "/img/third.png")
				+ "],\"banner_image\":[" + item("com.banner.game", bannerImage) + "]}}").getBytes());
		// atSecond: the loader has reached the second game. resume: the loader may go on. atThird:
		// it has reached the third.
		CountDownLatch atSecond = new CountDownLatch(1), resume = new CountDownLatch(1), atThird = new CountDownLatch(1);
		AtomicInteger looked = new AtomicInteger();
		sprinkle.init(new ContextWrapper(activity) {
			@Override
			public PackageManager getPackageManager() {
				// Counts the loader's lookups, one per game in list order.
				int n = looked.incrementAndGet();
				if (n == 2) {
					atSecond.countDown();
					// Holds the loader in the second lookup until the game's own lookup has begun.
					await(resume);
				} else if (n == 3) {
					atThird.countDown();
				}
				return super.getPackageManager();
			}
		}, loader);
		// The 10-second bound turns a hang into a failed assertion.
		assertTrue(atSecond.await(10, TimeUnit.SECONDS));
		try {
			// The game's lookup lets the loader go on, then waits until it reaches the third game;
			// an ad seen here would mean a half-filled list.
			assertFalse(sprinkle.hasFullScreenAd(new ContextWrapper(activity) {
				@Override
				public PackageManager getPackageManager() {
					resume.countDown();
					await(atThird);
					return super.getPackageManager();
				}
			}));
		} finally {
			// Also in finally, so the loader is never left blocked if the assertion throws;
			// counting down an open latch again does nothing.
			resume.countDown();
		}
		// The loader has moved on to fetching the third game's image.
		waitFor(() -> server.requests.toString().contains("GET /img/third.png"));

		// Asked to show before any image is cached, the loader asks for a retry.
		sprinkle.showNextFullScreenAd(activity);
		assertTrue(heard.toString(), heard.contains("retry"));

		// The image arrives: when the loader reports it loaded, it is in the cache.
		serve("img/full.png", png);
		// Serving the image does not by itself make an ad available at once.
		assertFalse(sprinkle.hasFullScreenAd(activity));
		waitFor(() -> heard.toString().contains("full loaded") && heard.toString().contains("banner loaded"));
		assertTrue(heard.toString(), heard.contains("full loaded, image cached: true")
				&& heard.contains("banner loaded, image cached: true"));

		// What getNetInfo schedules three minutes after the game asks.
		AdScheduler.startSprinkleManager();
		waitFor(() -> AdScheduler.managerOf(AdChannel.sprinkle).isAvailable(AdType.AD));
		// The list is fetched with a POST.
		assertTrue(server.requests.toString().contains("POST /api/Advert/gmgADIssue2"));

		adi.tear.Direct.showAd(1);
		idle(500);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelfAdUI.class.getName(), intent.getComponent().getClassName());

		SelfAdUI screen = Robolectric.buildActivity(SelfAdUI.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) screen.findViewById(android.R.id.content);
		// The screen's first view holds the image at child 0 and the close button at child 1.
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
		// The game gets the same message as for an interstitial shown at position 1.
		assertEquals("[AdVedioCallBack.handleResult: 2_1]", messages());

		// The banner is shown, closed as when another network's banner takes its place, and shown
		// again at the next level.
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		FrameLayout overlay = AdPlatform.getOverlayLayout();
		assertEquals(1, overlay.getChildCount());
		// Closed through the handler, as another network's banner would close it.
		SprinkleAd.getHandler().closeBanner();
		idle(100);
		assertEquals(0, overlay.getChildCount());

		waitOutTapGuard();
		// The banner must be available again before the next show is asked for.
		waitFor(() -> AdScheduler.managerOf(AdChannel.sprinkle).isAvailable(AdType.Banner));
		adi.tear.Direct.showBanner(activity, "20");
		idle(500);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(1, overlay.getChildCount());
		ImageView banner = (ImageView) overlay.getChildAt(0);
		assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
		banner.performClick();
		assertEquals("market://details?id=com.banner.game",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	private static String item(String packageName, String imageUrl) {
		// Values go in unescaped, so only plain package names and URLs without quotes fit.
		return "{\"package_name\":\"" + packageName + "\",\"image_url\":\"" + imageUrl + "\"}";
	}

	/**
	 * Wraps InterruptedException so it can run inside getPackageManager, which declares none. A
	 * timeout is ignored: a missed signal costs 10 seconds instead of hanging.
	 */
	private static void await(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
