package com.adsdk.model;

import com.adsdk.platform.AdChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一组同类型广告：由配置 data 数组中的一项解析而来
 */
public class AdTypes {

	public enum AdType {
		Null(0), Video(1), AD(2), Banner(3), Native(4);

		public final int value;

		AdType(int value) {
			this.value = value;
		}

		/**
		 * AdPlatform puts value + 1 into msg.arg1, so the argument is one more than the value.
		 */
		public static AdType Parse(int arg) {
			// The argument is one above the value: 2 gives Video and 3 gives AD, while 0, 1 or any
			// unmatched number gives Null.
			for (AdType type : values()) {
				if (type.value + 1 == arg)
					return type;
			}
			return Null;
		}
	}

	/**
	 * The config's "strategy" is the index into this list.
	 */
	public enum ShowStrategy {
		/**
		 * Order is fixed by config: 0 is 概率, 1 顺序, 2 切换, 3 优先. Reordering the constants changes
		 * what existing configs mean.
		 */
		概率, 顺序, 切换, 优先
	}

	private AdType type = AdType.Null;
	private ShowStrategy strategy = ShowStrategy.概率;
	private ArrayList<AdItem> ads = new ArrayList<AdItem>();
	private ArrayList<Integer> positions = new ArrayList<Integer>();

	public AdType getType() {
		return type;
	}

	public ArrayList<AdItem> getAds() {
		return ads;
	}

	public ShowStrategy getStrategy() {
		return strategy;
	}

	/**
	 * True when this group may serve the position: its "positions" list is empty or holds it.
	 */
	public boolean servesPosition(int position) {
		// An empty list means the group serves every position.
		return positions.isEmpty() || positions.contains(position);
	}

	public void parseJson(JSONObject json) throws Exception {
		type = AdType.valueOf(json.getString("type"));
		// A strategy outside 0 to 3 throws ArrayIndexOutOfBoundsException, and the whole config
		// parse stops.
		strategy = ShowStrategy.values()[json.optInt("strategy", 0)];
		JSONArray pos = json.optJSONArray("positions");
		// "positions" is optional; when it is absent the group serves every position.
		for (int i = 0; pos != null && i < pos.length(); i++) {
			positions.add(pos.getInt(i));
		}
		JSONArray items = json.getJSONArray("ads");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			// "channel" is required; the defaults leave limit unbounded (Integer.MAX_VALUE),
			// weight 1 and priority 0. Entries are appended, so parsing twice into one group
			// duplicates them.
			ads.add(new AdItem(AdChannel.parse(item.getString("channel")),
					item.optInt("limit", Integer.MAX_VALUE), item.optInt("weight", 1),
					item.optInt("priority", 0)));
		}
	}
}
