/*
 * Adds two position rules to coverParam: position 4 with probability 0, and position 5 with a
 * daily show_limit of 1. Position 4 is refused, the first show at 5 plays and is counted under
 * today's date, and the second show at 5 is refused.
 */
package sdktest;

import com.adsdk.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class PositionRulesTest extends GameHost {
	@Test
	public void probabilityZeroRefusesAndTheDailyLimitStopsTheSecondShow() throws Exception {
		JSONObject config = assetConfig();
		config.put("coverParam", new JSONArray("[{\"positions\":[4],\"type\":\"AD\",\"probability\":0},"
				+ "{\"positions\":[5],\"type\":\"AD\",\"show_limit\":1}]"));
		startGame(config);

		adi.tear.Direct.showAd(4);
		idle(500);
		adi.tear.Direct.showAd(5);
		idle(500);
		// The counter key is "position_", the position, "_" and today's date as yyyy-MM-dd.
		assertEquals(1, PrefsStore.getInt("position_5_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0));
		waitOutTapGuard();
		adi.tear.Direct.showAd(5);
		idle(500);

		assertEquals("[AdVedioCallBack.handleResult: 0_4, AdVedioCallBack.handleResult: 2_5, "
				+ "AdVedioCallBack.handleResult: 0_5]", messages());
	}
}
