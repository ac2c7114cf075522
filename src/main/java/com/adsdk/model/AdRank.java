package com.adsdk.model;

import org.json.JSONObject;

/**
 * 配置 ad_position_rank 中的一项（其内容无人读取）
 */
public class AdRank {

	/**
	 * The JSON is not read; each entry only adds an empty AdRank.
	 */
	public AdRank(JSONObject json) {
	}
}
