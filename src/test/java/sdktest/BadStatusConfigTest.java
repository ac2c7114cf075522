/*
 * Checks that a server config with status 0 leaves no ad groups, so showing position 1 answers
 * with 0_1.
 */
package sdktest;

import com.adsdk.policy.AdManager;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BadStatusConfigTest extends GameHost {
	@Test
	public void aConfigWithoutStatusOneLeavesTheGameWithoutAds() throws Exception {
		JSONObject config = assetConfig();
		config.put("status", 0);
		launch(config, adi.tear.Direct::init);
		// Waiting for a first request to reach the server ensures the config was fetched before
		// the assertions run.
		waitFor(() -> server.requests.size() > 0);
		idle(2000);

		assertNull(AdManager.getInstance().getAdGroups());
		adi.tear.Direct.showAd(1);
		idle(200);
		assertEquals("[AdVedioCallBack.handleResult: 0_1]", messages());
	}
}
