/*
 * Receives the result of the country check once it finishes.
 */
package com.adsdk.listener;

/**
 * 国家检测结果：满足条件时为目标值，否则为空串
 */
public interface CountryCallback {
	void onResult(String country);
}
