/*
 * Maps a Unity Ads error to a small integer code by comparing the enum's name, so the result does
 * not depend on the enum's ordinal order.
 */
package com.adsdk.policy;

import com.unity3d.ads.UnityAds;

public class UnityAdsErrorMapper{
	private static UnityAdsErrorMapper instance = null;
	private UnityAdsErrorMapper()
	{
		
	}
	public static UnityAdsErrorMapper getInstance()
	{
		if(instance==null)
		{
			instance = new UnityAdsErrorMapper();
		}
		return instance;
	}
	public int toErrorCode(UnityAds.UnityAdsError unityErrorCode)
	{
		// -1234 is returned for any name not listed below.
		int code=-1234;
		// Codes run from 0 to 9 in the order of the checks; for example SHOW_ERROR gives 8, and a
		// null argument throws.
		if(unityErrorCode.name().equals("NOT_INITIALIZED"))code=0;
		else if(unityErrorCode.name().equals("INITIALIZE_FAILED"))code=1;
		else if(unityErrorCode.name().equals("INVALID_ARGUMENT"))code=2;
		else if(unityErrorCode.name().equals("VIDEO_PLAYER_ERROR"))code=3;
		else if(unityErrorCode.name().equals("INIT_SANITY_CHECK_FAIL"))code=4;
		else if(unityErrorCode.name().equals("AD_BLOCKER_DETECTED"))code=5;
		else if(unityErrorCode.name().equals("FILE_IO_ERROR"))code=6;
		else if(unityErrorCode.name().equals("DEVICE_ID_ERROR"))code=7;
		else if(unityErrorCode.name().equals("SHOW_ERROR"))code=8;
		else if(unityErrorCode.name().equals("INTERNAL_ERROR"))code=9;
		return code;
	}
}
