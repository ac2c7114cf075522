/*
 * Gates log output behind a static debug flag that checkTestDevice sets. The flag turns on when a
 * marker file exists under external storage or the device's ANDROID_ID matches a fixed list. All
 * log methods write at error level under the tag "Logger". logException also prints the stack
 * trace whether or not debug is on.
 */
package com.adsdk.common;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

public class Logger {

	public static boolean debug = false;

	// Logging is enabled when a marker file exists on external storage or the device is a known test device.
	public static void checkTestDevice(Context context) {
		 try {
		String markerPath = Environment.getExternalStorageDirectory().getPath()
		+ "/.aa/aa/aa/aaa.txt";
		 File markerFile = new File(markerPath);
		 // If reading storage fails, the catch sets debug to false, and the ANDROID_ID check below
		 // still runs.
		 if(markerFile.exists()){
		debug = true;
		}
		 }catch(Exception e) {
			 debug= false;
		 }
		if (!debug) {
			try {
				String android_id = Settings.Secure.getString(
						context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
				// If ANDROID_ID is null, equals throws and the catch leaves debug false.
				if (android_id.equals("5f2cfe14c7161889")
						|| android_id.equals("853c6c49e56aefbb")
						|| android_id.equals("3f716486a5095bf8")
						|| android_id.equals("1dbf13b118d6069c")
						|| android_id.equals("7ec0ca2583f5451b")
						|| android_id.equals("56ba96b1b278e6ad")
						|| android_id.equals("326c9e8d1503bf28")
						|| android_id.equals("1fb1e79b68212ba2")
						|| android_id.equals("4d98a961e5b088cb")
						|| android_id.equals("bbefbd32d8743f40")
						|| android_id.equals("655e42234ecf580e")
						|| android_id.equals("b67db1dff88e9bfd")) {
				debug = true;
				}
				} catch (Exception e){
					debug=false;
				}
		}

	}

	public static void logError(String message) {
		if (debug) {
			Log.e("Logger", message);
		}
	}

	public static void logWarning(String message) {
		if (debug) {
			Log.e("Logger", message);
		}
	}

	public static void logInfo(String message) {
		if (debug) {
			Log.e("Logger", message);
		}
	}

	/**
	 * Exceptions with no stack trace are skipped entirely. When debug is on, a null message also
	 * returns before printStackTrace, so such an exception prints nothing.
	 */
	public static void logException(Exception e) {
		if (e == null || e.getStackTrace() == null) {
			return;
		}
		if (debug) {
			if (e.getMessage() == null) {
				return;
			}
			Log.e("Logger", e.getMessage());
			Log.e("Logger", Log.getStackTraceString(e));
		}
        e.printStackTrace();
	}
}
