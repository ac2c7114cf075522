package sdktest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BadStatusConfigTest extends GameHost {
	@Test
	public void aConfigWithoutStatusOneLeavesTheGameWithoutAds() throws Exception {
		JSONObject config = assetConfig();
		config.put("status", 0);
		serve("api/Gp/index", com.adsdk.policy.DesCipher.encrypt(KEY, config.toString().getBytes()).getBytes());
		server = new com.gameserver.GameServer(folder.getRoot());
		server.start();
		activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		adi.tear.Direct.init(activity);
		pointAtServer();
		waitFor(() -> server.requests.size() > 0);
		idle(2000);

		assertNull(com.adsdk.policy.AdManager.getInstance().getAdGroups());
		adi.tear.Direct.showAd(1);
		idle(200);
		assertEquals("[AdVedioCallBack.handleResult: 0_1]", messages());
	}
}
