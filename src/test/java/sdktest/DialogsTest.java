/*
 * Drives the SDK's toast, list dialog, exit dialog and, with ad_break on, the splash shown before
 * interstitials, checking that each shows, closes on its item, button or back key, and reports as
 * expected.
 */
package sdktest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListView;

import com.a.a.a.a.a.c.resource.BitmapCache;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends GameHost {
	@Test
	public void toastListExitAndSplashDialogsShowAndCloseOnce() throws Exception {
		// The SDK's art cannot be read here, so the splash before interstitials (ad_break) has no logo.
		BitmapCache.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		});
		JSONObject config = assetConfig();
		config.put("other_params", config.getString("other_params") + ";ad_break=on");
		startGame(config);

		adi.tear.Direct.toast("Level up!");
		idle(100);
		assertEquals("Level up!", ShadowToast.getTextOfLatestToast());

		adi.tear.Direct.showAlertDialog("com.racing.sequel");
		idle(100);
		Dialog list = ShadowDialog.getLatestDialog();
		// The list view is the first child of the dialog's content frame, and its first item is
		// the package name passed in.
		ListView items = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("com.racing.sequel", items.getAdapter().getItem(0));
		// Clicking an item must dismiss the list dialog.
		shadowOf(items).performItemClick(0);
		assertFalse(list.isShowing());

		adi.tear.Direct.showExitDialog(activity, "Leave the race?");
		idle(100);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("Leave the race?", shadowOf(exit).getMessage());
		// The negative button must dismiss the dialog without finishing the game's activity.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		// Back before the splash's timer closes it once: one interstitial follows.
		adi.tear.Direct.showAd(1);
		idle(100);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		splash.onBackPressed();
		// Two seconds also runs past the splash's timer, so a second close by the timer would show
		// as a second message.
		idle(2000);
		assertEquals("[AdVedioCallBack.handleResult: 2_1]", messages());
	}
}
