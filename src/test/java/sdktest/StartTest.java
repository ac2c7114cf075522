/*
 * One test starts the SDK through GameHost twice. The first start has the ad_types metadata
 * removed; it must throw a NullPointerException and leave AdManager with no activity. The second
 * start uses an edited server config. After it, the test checks the stored settings, that each ad
 * channel is available, and that the expected requests reached the local server.
 */
package sdktest;

import android.app.Activity;
import android.os.Bundle;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdScheduler;
import com.adsdk.util.PrefsStore;
import com.sdk.bridge.SdkBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameHost {
	@Test
	public void initLoadsTheServerConfigAndInitialisesEveryChannel() throws Exception {
		// Without the game's ad_types setting the SDK refuses to start.
		Bundle settings = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.sdk.bridge").applicationInfo.metaData;
		// The metadata comes from the shadowed package info of com.sdk.bridge, so removing the key
		// here changes what init reads; it is set back to 3 before the second start.
		settings.remove("ad_types");
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		assertThrows(NullPointerException.class, () -> adi.tear.Direct.init(first));
		assertNull(com.adsdk.AdManager.getActivity());
		settings.putInt("ad_types", 3);

		JSONObject config = assetConfig();
		// Appending from=server lets the assertion on PrefsStore "from" show that settings were
		// stored from this config.
		config.put("other_params", config.getString("other_params") + ";from=server");
		// Unity's id depends on the player's country, which a fixed outside host tells; the JVM's
		// proxy points that lookup at the server stand-in, which does not know it.
		config.put("unity_control", new JSONObject("{\"unityId\":\"5550001\",\"country\":[\"US\"]}"));
		// The proxy is set inside the launch callback, right before init, so the SDK's HTTP goes
		// to the local server from the first request.
		launch(config, game -> {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", server.host().split(":")[1]);
			adi.tear.Direct.init(game);
		});
		// The test waits until the ad groups are non-null, then idles further so the channels can
		// finish loading before the checks.
		waitFor(() -> com.adsdk.policy.AdManager.getInstance().getAdGroups() != null);
		idle(2000);

		// The metadata value 3 comes back as the two-digit string "03".
		assertEquals("03", SdkBridge.adTypes);
		assertEquals("AdVedioCallBack", SdkBridge.unityObjectName);
		assertEquals("server", PrefsStore.getString("from", ""));
		assertEquals("ca-app-pub-1111111111111111/2222222222", PrefsStore.getString("admobAd", ""));
		for (AdType type : AdType.values())
			assertTrue(type + " queue", AdScheduler.pendingChannels.get(type).isEmpty());
		assertTrue(AdScheduler.managerOf(AdChannel.admob).isAvailable(AdType.AD));
		assertTrue(AdScheduler.managerOf(AdChannel.ironsource).isAvailable(AdType.AD));
		assertTrue(AdScheduler.managerOf(AdChannel.vungle).isAvailable(AdType.Video));
		assertTrue(AdScheduler.managerOf(AdChannel.unity).isAvailable(AdType.Video));
		assertTrue(adi.tear.Direct.checkVideoIsReadyToPlay());
		// The request log must hold a POST to /api/Gp/index and a GET of /json; the log is printed
		// if either is absent.
		assertTrue(server.requests.toString(), server.requests.toString().contains("POST /api/Gp/index"));
		assertTrue(server.requests.toString(), server.requests.toString().contains("GET /json"));
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
