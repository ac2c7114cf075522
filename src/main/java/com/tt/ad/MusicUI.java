/*
 * Holds the current background music asset name and loop flag in shared static fields.
 */
package com.tt.ad;

/**
 * 当前背景音乐：assets 中的文件名与是否循环
 */
public class MusicUI {
	public static String musicName = "";

	public static boolean loop = false;
}
