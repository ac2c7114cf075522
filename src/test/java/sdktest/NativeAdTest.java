package sdktest;

import com.adsdk.mobile.core.ads.platform.admob.AdmobManager;
import com.adsdk.platform.AdPlatform;
import com.adsdk.policy.DialogManager;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NativeAdTest extends GameHost {
	@Test
	public void nativeAdShowsInAPopupAndClosingRemovesIt() throws Exception {
		startGame(assetConfig());
		// This gives a native ad 10 s of looper time to be cached before the show.
		idle(10000);
		assertTrue(adi.tear.Direct.isNativeAdReady());

		adi.tear.Direct.showNativeAd("30", 50, 50, 640, 360);
		idle(500);
		assertTrue(DialogManager.getInstance().dialog.isShowing());
		assertTrue(events(), events().contains("native_show {platform=vungle"));

		adi.tear.Direct.closeNativeAd();
		idle(500);
		// Closing clears the dialog reference, not just hides the dialog.
		assertNull(DialogManager.getInstance().dialog);
		// The ended ad is replaced by a newly cached one.
		assertTrue(adi.tear.Direct.isNativeAdReady());

		// AdMob has no native unit id, so its native init ends at once; a native show asked of it
		// then requests nothing, and the game goes on.
		AdmobManager admob = AdmobManager.getHandler();
		// initNative runs again here so AdMob's immediate end is seen after vungle's ad.
		admob.initNative();
		admob.showNative(30);
		idle(500);
		// AdMob becomes the owner even though it requested nothing.
		assertSame(admob, AdPlatform.nativeOwner);
	}
}
