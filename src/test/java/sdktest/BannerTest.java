package sdktest;

import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.platform.AdPlatform;
import com.adsdk.mobile.core.ads.platform.admob.AdmobManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class BannerTest extends GameHost {
	@Test
	public void bannerShowsInTheOverlayClosingHidesItAndItShowsAgain() throws Exception {
		startGame(assetConfig());

		adi.tear.Direct.showBanner(activity, "20");
		idle(500);

		FrameLayout overlay = AdPlatform.getOverlayLayout();
		assertSame(AdmobManager.getHandler(), AdPlatform.bannerOwner);
		assertEquals(1, overlay.getChildCount());
		assertSame(AdmobManager.getHandler().bannerView, overlay.getChildAt(0));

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

		adi.tear.Direct.closeBannerAd(activity);
		idle(100);
		assertEquals(View.GONE, overlay.getVisibility());
	}
}
