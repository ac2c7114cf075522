/*
 * One test drives the icon calls of adi.tear.Direct on a started game. It shows and hides a large
 * icon and places a video icon in the content view, then hit-tests taps on it. It taps a pop-up
 * icon and checks that the position is recorded, and finally shows an icon on a newly built
 * activity.
 */
package sdktest;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adsdk.policy.DialogManager;
import com.adsdk.policy.ImageOverlay;
import com.adsdk.policy.ScreenInfo;
import com.sdk.bridge.SdkBridge;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VideoIconTest extends GameHost {
	@Test
	public void iconsShowAtTheirPlaceAnswerTapsAndHide() throws Exception {
		startGame(assetConfig());

		// A name whose first two digits name a position without server params is not shown.
		adi.tear.Direct.showLargeIcon("v99", "1", 10, 10, 100, 100);
		// Each idle lets the posted UI work run before the dialog state is checked.
		idle(100);
		assertNull(SdkBridge.iconDialog);
		adi.tear.Direct.showLargeIcon("v10", "1", 10, 10, 100, 100);
		idle(100);
		assertTrue(SdkBridge.iconDialog.isShowing());
		adi.tear.Direct.hiddenLargeIcon();
		idle(100);
		assertFalse(SdkBridge.iconDialog.isShowing());

		adi.tear.Direct.showVideoIcon("v10", "10", 50, 50, 200, 200, false);
		idle(100);
		android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
		// The last child of the content view is taken to be the icon just added; its margins and
		// size give its rectangle on screen.
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
		int screenHeight = ScreenInfo.getInstance().getScreenSize().y;
		// Taps arrive with y measured from the bottom edge.
		float x = place.leftMargin + place.width / 2f;
		// For example, with a 1920 px screen, topMargin 50 and height 200, the centre lies 150
		// from the top, so the tap is sent as y = 1920 - 150 = 1770.
		float y = screenHeight - (place.topMargin + place.height / 2f);
		assertTrue(adi.tear.Direct.checkVideoIconClick(x, y));
		// Measured from the bottom, screenHeight - 1 is the top row of the screen, away from the
		// icon, so the tap misses.
		assertFalse(adi.tear.Direct.checkVideoIconClick(x, screenHeight - 1));
		// The plain hit test leaves ImageOverlay.clicked false; the Attention variant with the
		// same point sets it.
		assertFalse(ImageOverlay.clicked);
		assertTrue(adi.tear.Direct.checkVideoIconClickAttention(x, y, "tag"));
		assertTrue(ImageOverlay.clicked);

		adi.tear.Direct.showVideoIconPop("v10", "1", 50, 50, 200, 200, false);
		idle(100);
		assertTrue(DialogManager.getInstance().dialog.isShowing());
		DialogManager.getInstance().contentView.performClick();
		// Tapping the pop-up's content view records the position string "1" given to
		// showVideoIconPop.
		assertEquals("1", ImageOverlay.getInstance(activity).lastClickedPosition);
		adi.tear.Direct.hiddenVideoIcon();
		idle(100);
		// Hiding sets the dialog reference to null, not just dismissing the dialog.
		assertNull(DialogManager.getInstance().dialog);

		// The game's screen is recreated (e.g. rotated): the icon goes to the new one.
		Activity rotated = Robolectric.buildActivity(Activity.class).setup().get();
		// The overlay fetched with the new activity adds the icon to that activity's content view,
		// which then holds one child built on the new activity.
		ImageOverlay.getInstance(rotated).showPositionedImage("v10", "10", 50, 50, 200, 200, false);
		android.view.ViewGroup shown = (android.view.ViewGroup) rotated.findViewById(android.R.id.content);
		assertEquals(1, shown.getChildCount());
		assertEquals(rotated, shown.getChildAt(0).getContext());
	}
}
