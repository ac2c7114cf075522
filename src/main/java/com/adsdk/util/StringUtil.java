/*
 * Checks whether an app package is installed and derives a build number that seeds a
 * character-shifting transform of strings; scramble calls getVersion, which reads the number once
 * and caches it.
 */
package com.adsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adsdk.AdManager;

import java.util.Random;

public class StringUtil {
	public static boolean scrambleEnabled = true;
	private static int cachedVersion = 0;
	
	public static boolean isPackageInstalled(Context context, String id) {
		try {
			// Everything from the first ampersand on is dropped, so "a.b&x=1" is looked up as
			// "a.b"; any lookup failure returns false.
			if (id.contains("&")) {
				id = id.substring(0,id.indexOf("&"));
			}
			PackageInfo info = context.getPackageManager().getPackageInfo(id,
							PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static int getVersion() {
		if (cachedVersion > 0) {
			return cachedVersion;
		}
		
		String version = ConfigReader.getVersionString(AdManager.getActivity());
		if (version != null && !version.equals("") && version.contains("_")) {
			// Takes the part after the first underscore, so "v_7" gives 7; zero means nothing
			// cached yet, so a later call tries again.
			cachedVersion = Integer.parseInt(version.split("_")[1]);
		}
		
		return cachedVersion;
	}
	
	// Shifts each character by a pseudo-random 1..4 (seeded with the version),
	// keeping the original character when the result is not a letter.
	public static String scramble(String name) {
		if (scrambleEnabled) {
			int seed = getVersion();
			Random rand = new Random(seed);
			
			char[] n = name.toCharArray();
			
			String result = "";
			
			for (int i = 0; i < n.length; i++) {
				int r = rand.nextInt(4) + 1;
				char c = (char) (n[i] + r);
				if (("" + c).matches("[a-zA-Z]")) {
					result += c;
				} else {
					result += n[i];
				}
			}
			
			return result;
		}
		
		return name;
	}
}
