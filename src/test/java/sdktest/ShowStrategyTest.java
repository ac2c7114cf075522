package sdktest;

import com.adsdk.model.AdRequestInfo;
import com.adsdk.model.AdTypes;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.policy.AdManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ShowStrategyTest extends GameHost {
	@Test
	public void eachStrategyPicksItsChannel() throws Exception {
		startGame(assetConfig());

		// 概率: weighted draw; a zero weight is never drawn.
		assertEquals("[admob, admob, admob]", "" + plays(0,
				"{\"channel\":\"vungle\",\"weight\":0},{\"channel\":\"admob\",\"weight\":5}", 3));
		// 顺序: the largest weight.
		assertEquals("[unity, unity]", "" + plays(1,
				"{\"channel\":\"vungle\",\"weight\":1},{\"channel\":\"unity\",\"weight\":9},{\"channel\":\"admob\",\"weight\":3}", 2));
		// 切换: the highest priority, which then drops by one, so equal channels take turns.
		assertEquals("[vungle, admob, vungle, admob]", "" + plays(2,
				"{\"channel\":\"vungle\",\"priority\":1},{\"channel\":\"admob\",\"priority\":1}", 4));
		// 优先: the first channel, then the best of the rest, in turn.
		assertEquals("[unity, vungle, unity, vungle]", "" + plays(3,
				"{\"channel\":\"unity\",\"priority\":0},{\"channel\":\"vungle\",\"priority\":5},{\"channel\":\"admob\",\"priority\":1}", 4));
	}

	/** Puts a video group with this strategy in place and returns the channel of each show. */
	private List<String> plays(int strategy, String ads, int shows) throws Exception {
		AdTypes group = new AdTypes();
		group.parseJson(new JSONObject("{\"type\":\"Video\",\"strategy\":" + strategy + ",\"ads\":[" + ads + "]}"));
		// Each call replaces the video group, so strategies do not carry over.
		AdManager.getInstance().putAdGroup(group);
		List<String> channels = new ArrayList<String>();
		for (int i = 0; i < shows; i++) {
			// Only the events from this show are read.
			int before = com.flurry.android.FlurryAgent.events.size();
			AdRequestInfo request = new AdRequestInfo();
			request.position = 10;
			request.type = AdType.Video;
			AdManager.getInstance().showVideo(request);
			idle(500);
			for (String event : com.flurry.android.FlurryAgent.events.subList(before, com.flurry.android.FlurryAgent.events.size()))
				if (event.startsWith("video_show"))
					channels.add(event.replaceAll(".*platform=(\\w+).*", "$1"));
		}
		return channels;
	}
}
