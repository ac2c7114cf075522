/*
 * Turns one coverParam item into one entry per listed position; each entry copies the item's type,
 * channel, daily cap, cooldown and probability.
 */
package com.adsdk.model;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位参数：配置 coverParam 中的一项对若干广告位生效
 */
public class AdConfigEntry {
	public int key;
	public AdType type;
	public AdChannel channel;
	// 每日展示上限，0 表示不限
	public int showLimit;
	// 小于 0 时插屏记录展示
	public int cooldown;
	// 展示概率，满分 1000
	public int probability;

	/**
	 * positions and type are required and throw when missing, and valueOf also throws on an
	 * unknown type name. Channel defaults to Null, limit and cooldown to 0, and probability to
	 * 1000. An empty positions array yields an empty list.
	 */
	public static List<AdConfigEntry> parseList(JSONObject json) throws Exception {
		List<AdConfigEntry> list = new ArrayList<AdConfigEntry>();
		JSONArray positions = json.getJSONArray("positions");
		for (int i = 0; i < positions.length(); i++) {
			AdConfigEntry entry = new AdConfigEntry();
			entry.key = positions.getInt(i);
			entry.type = AdType.valueOf(json.getString("type"));
			entry.channel = AdChannel.parse(json.optString("channel", ""));
			entry.showLimit = json.optInt("show_limit", 0);
			entry.cooldown = json.optInt("cd", 0);
			entry.probability = json.optInt("probability", 1000);
			list.add(entry);
		}
		return list;
	}
}
