package com.adsdk.model;

import org.json.JSONObject;

/**
 * 配置 ad_position_rank 中的一项
 */
public class AdRank {
	public int position;
	public int rank;

	public AdRank(JSONObject json) {
		position = json.optInt("position");
		rank = json.optInt("rank");
	}
}
