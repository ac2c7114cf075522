/*
 * Three Robolectric tests run SDK parts that work without a started SDK. One checks that
 * encodingString output decrypts back through DesCipher. One checks that a deferred Facebook app
 * link is sent once to a local GameServer. One checks that VideoJsBridge calls the page's handlers
 * by loading javascript: URLs into a WebView.
 */
package sdktest;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.adsdk.policy.DesCipher;
import com.braratra.bridge.VideoJsBridge;
import com.facebook.applinks.AppLinkData;
import com.gameserver.GameServer;
import com.norraria.FacebookDeep;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that need no started SDK. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneJobsTest {
	/**
	 * Each test gets a fresh temporary folder, used as the GameServer root, so a file placed under
	 * it answers the request with the same path.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void encodingStringEncryptsTheContentWithTheKey() throws Exception {
		// The result is Base64 text, so it is decoded with flags 0 before DesCipher.decrypt with
		// the same key gives back the plain text.
		String sealed = adi.tear.Direct.encodingString("score=120", "key12345");
		assertEquals("score=120", new String(DesCipher.decrypt("key12345", Base64.decode(sealed, 0))));
		// DES needs an 8-byte key; a short one gives "".
		assertEquals("", apart.culottes.Fatty.encodingString("score=120", "key"));
	}

	@Test
	public void deferredFacebookLinkIsReportedOnce() throws Exception {
		// The file's path matches the request path /ads/callback/show, so GameServer answers 200
		// with this JSON; without the file the answer is a 404.
		File reply = new File(folder.getRoot(), "ads/callback/show");
		reply.getParentFile().mkdirs();
		Files.write(reply.toPath(), "{\"msg\":\"success\"}".getBytes());
		GameServer server = new GameServer(folder.getRoot());
		server.start();
		// The report goes to a fixed host; the JVM's proxy setting points it at this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.host().split(":")[1]);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// The stub keeps this link in a static field, so every later fetch in this JVM returns
			// it until it is set again.
			AppLinkData.setDeferredLink("spring_promo", new JSONObject("{\"target_url\":\"game://garage\"}"), "GIFT50");
			FacebookDeep.initMsg(activity);
			// The loop polls at most 200 times, with 10 ms sleeps, idling the main looper each
			// time, and stops once send_state is no longer its -1 default.
			for (int i = 0; i < 200 && activity.getSharedPreferences("send_msg", 0).getInt("send_state", -1) == -1; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertEquals(1, activity.getSharedPreferences("send_msg", 0).getInt("send_state", -1));
			// The request log is joined into one string, so the path and both link fields can be
			// matched and printed on failure.
			String sent = server.requests.toString();
			assertTrue(sent, sent.contains("/ads/callback/show") && sent.contains("\"ref\":\"spring_promo\"")
					&& sent.contains("\"promotionCode\":\"GIFT50\""));

			// A second init must add no request: the count stays at 1.
			FacebookDeep.initMsg(activity);
			ShadowLooper.idleMainLooper();
			assertEquals(1, server.requests.size());
		} finally {
			// The proxy properties are JVM-wide, so they are cleared even when an assertion fails,
			// or later HTTP would go to a stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	@Test
	public void videoJsBridgeCallsThePagesHandlers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView webView = new WebView(activity);
		VideoJsBridge bridge = VideoJsBridge.getInstance(activity);
		bridge.setWebView(webView);

		bridge.notifyVideoClose(true);
		// Robolectric's WebView shadow records the last loaded URL, which shows each handler call;
		// only the true case is also checked for an "onClose" toast.
		assertEquals("javascript:wx.OnVideoClose(true)", shadowOf(webView).getLastLoadedUrl());
		assertEquals("onClose", ShadowToast.getTextOfLatestToast());
		bridge.notifyVideoClose(false);
		assertEquals("javascript:wx.OnVideoClose(false)", shadowOf(webView).getLastLoadedUrl());
		bridge.notifyFullClose();
		assertEquals("javascript:wx.OnFullClose(true)", shadowOf(webView).getLastLoadedUrl());
	}
}
