package sdktest;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.tt.ad.EvaluateUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With evaluate_delay_time at 0, the first interstitial at position 1 opens the rating screen
 * instead, and the game is told nothing. A rating of 4 followed by submit sets isSubmit, opens the
 * store page and posts the grade. The next interstitial then plays normally.
 */
public class RatingPromptTest extends GameHost {
	@Test
	public void promptReplacesTheFirstInterstitialAndRecordsTheRating() throws Exception {
		JSONObject config = assetConfig();
		// A zero delay makes the prompt due at the very first interstitial.
		config.put("evaluate_delay_time", 0);
		startGame(config);

		adi.tear.Direct.showAd(1);
		idle(500);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EvaluateUI.class.getName(), intent.getComponent().getClassName());
		assertEquals("[]", messages());

		EvaluateUI screen = Robolectric.buildActivity(EvaluateUI.class, intent).setup().get();
		// In this layout, child 1 is the RatingBar and child 2 the submit button.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((RatingBar) layout.getChildAt(1)).setRating(4);
		layout.getChildAt(2).performClick();
		assertTrue(screen.getSharedPreferences("type_Evaluate", 0).getBoolean("isSubmit", false));
		// The store page opened is the app's own package, not another game.
		assertEquals("market://details?id=com.sdk.bridge", shadowOf(screen).getNextStartedActivity().getData().toString());
		waitFor(() -> server.requests.toString().contains("POST /Log/game_grade {\"grade\":4"));

		// The prompt is shown once; the next interstitial plays.
		waitOutTapGuard();
		adi.tear.Direct.showAd(1);
		idle(500);
		assertEquals("[AdVedioCallBack.handleResult: 2_1]", messages());
	}
}
