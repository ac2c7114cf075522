/*
 * With a Facebook package installed, the daily share opens FbShareUI. That screen records its
 * times in the isSharedToday preferences, shares the default text through the ShareDialog stub and
 * posts a share log. A second daily share the same day opens nothing and only shows a toast.
 * shar2Fb shares the given text directly. When photo content can't be shared, no share is tried
 * and the loading dialog is closed.
 */
package sdktest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.adsdk.policy.AppInfoHelper;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tt.ad.FbShareUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends GameHost {
	@Test
	public void dailyShareOpensTheShareScreenOnceAndShar2FbSharesTheGivenText() throws Exception {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing the package lets the SDK see the Facebook app as present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		startGame(assetConfig());
		// The launcher icon is adaptive, as on current Android.
		assertNotNull(AppInfoHelper.getInstance().getAppIcon(activity));

		adi.tear.Direct.shareFb(activity);
		idle(200);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FbShareUI.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(FbShareUI.class, intent).setup();
		idle(200);
		SharedPreferences shared = activity.getSharedPreferences("isSharedToday", 0);
		// Both the time the share was opened and the time it succeeded are stored.
		assertTrue(shared.getLong("sharetime", 0) > 0);
		assertTrue(shared.getLong("share_suctime", 0) > 0);
		assertEquals("[#RacingGame]", ShareDialog.shared.toString());
		waitFor(() -> server.requests.toString().contains("POST /Log/fb_share_log {\"share_type\":0"));

		waitOutTapGuard();
		adi.tear.Direct.shareFb(activity);
		idle(200);
		// No screen is started, because today's share is already done.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());

		// No share screen is started here. The given text is simply added to what ShareDialog has
		// shared.
		adi.tear.Direct.shar2Fb("#NewRecord", "");
		idle(200);
		assertEquals("[#RacingGame, #NewRecord]", ShareDialog.shared.toString());

		// Without the Facebook app photos cannot be shared: none is tried and "Loading..." closes.
		ShareDialog.unavailable.add(SharePhotoContent.class);
		waitOutTapGuard();
		adi.tear.Direct.shar2Fb("#Offline", "");
		waitOutTapGuard();
		idle(200);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No onError under the Logger tag shows that no share was attempted.
		assertFalse(ShadowLog.getLogsForTag("Logger").toString().contains("onError"));
	}
}
