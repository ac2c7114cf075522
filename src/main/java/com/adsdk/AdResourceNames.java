/*
 * Supplies resource names for the dialog background, layouts and style, passing most of them
 * through StringUtil.scramble before returning them.
 */
package com.adsdk;

import com.adsdk.util.StringUtil;

public class AdResourceNames {
	public static String getDialogBackground() {
		return StringUtil.scramble("bg_dialog");
	}

	public static String getTopSelectorLayout() {
		return StringUtil.scramble("dialog_selector_top");
	}

	public static String getBottomSelectorLayout() {
		return StringUtil.scramble("dialog_selector_bottom");
	}

	public static String getSelectorLayout() {
		return StringUtil.scramble("dialog_selector");
	}

	public static String getPhotoPagerLayout() {
		return StringUtil.scramble("dialog_photo_pager");
	}

	public static String getItemLayout() {
		return StringUtil.scramble("item_dialog");
	}

	public static String getEditAlertStyle() {
		return StringUtil.scramble("edit_AlertDialog_style");
	}

	/**
	 * Unlike the names above, the view ids skip StringUtil.scramble and are returned as written.
	 */
	public static String getListViewId() {
		return "dialog_lv";
	}

	public static String getTextViewId() {
		return "tv_dialog";
	}
}
