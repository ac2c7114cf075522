/*
 * Checks the 24-hour share window kept under share_suctime in the isSharedToday preferences: a
 * success 23 hours ago blocks sharing, one 25 hours ago allows it and an activity is started.
 */
package sdktest;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.adsdk.policy.DailyShareLimiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyShareLimiterTest {
	/**
	 * One hour in milliseconds, the unit System.currentTimeMillis uses.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@Test
	public void aSuccessfulShareBlocksTheNext24Hours() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		com.adsdk.AdManager.init(activity);
		SharedPreferences shared = activity.getSharedPreferences("isSharedToday", 0);
		DailyShareLimiter limiter = DailyShareLimiter.getInstance();

		// 23 hours back is still inside the window, so hasSharedToday is true and shareIfAllowed
		// refuses.
		shared.edit().putLong("share_suctime", System.currentTimeMillis() - 23 * HOUR).commit();
		assertTrue(limiter.hasSharedToday());
		assertFalse(limiter.shareIfAllowed());

		// 25 hours back is past the window, so shareIfAllowed proceeds and the next assertion sees
		// the started activity.
		shared.edit().putLong("share_suctime", System.currentTimeMillis() - 25 * HOUR).commit();
		assertFalse(limiter.hasSharedToday());
		assertTrue(limiter.shareIfAllowed());
		assertTrue(shadowOf(activity).getNextStartedActivity() != null);
	}
}
