/*
 * Checks that loginFb opens FacebookLoginUI, and that the screen sends an empty FbLoginResult when
 * no user is signed in and the user's ID once one is set.
 */
package sdktest;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.tt.ad.FacebookLoginUI;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookLoginTest extends GameHost {
	@Test
	public void loginScreenSendsTheSignedInUserOrNothing() throws Exception {
		startGame(assetConfig());

		adi.tear.Direct.loginFb();
		idle(100);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookLoginUI.class.getName(), intent.getComponent().getClassName());
		// Building the activity runs onCreate, which starts the login; with no signed-in user the
		// screen finishes at once.
		FacebookLoginUI screen = Robolectric.buildActivity(FacebookLoginUI.class, intent).setup().get();
		idle(100);
		assertTrue(screen.isFinishing());

		LoginManager.setSignedInUser("10001");
		adi.tear.Direct.loginFb();
		idle(100);
		Robolectric.buildActivity(FacebookLoginUI.class, shadowOf(activity).getNextStartedActivity()).setup();
		idle(100);

		// Results arrive in order: an empty string first, then 10001.
		assertEquals("[AdVedioCallBack.FbLoginResult: , AdVedioCallBack.FbLoginResult: 10001]", messages());
	}
}
