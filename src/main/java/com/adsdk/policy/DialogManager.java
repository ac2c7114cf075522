/*
 * Shared holder of one PopupWindow. Callers set the public content, size, focus and touch fields,
 * call reset to build the window from them, and then call showAt to place it.
 */
package com.adsdk.policy;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 持有一个在指定位置弹出的 PopupWindow
 */
public class DialogManager {
	private static DialogManager instance = null;

	public PopupWindow dialog = null;
	public View contentView = null;
	// 弹窗的宽高
	public int width;
	public int height;
	public boolean focusable;
	public boolean touchable;

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/** 按当前字段重新创建弹窗 */
	public void reset() {
		dialog = new PopupWindow(contentView, width, height, focusable);
		dialog.setTouchable(touchable);
	}

	/** 在 view 所在 Activity 的窗口上按 gravity 与偏移显示 */
	public void showAt(View view, int gravity, int x, int y) {
		// The view's context must be an Activity, or the cast throws; the popup is anchored to the
		// decor view of that activity's window.
		View parent = ((Activity) view.getContext()).getWindow().getDecorView();
		dialog.showAtLocation(parent, gravity, x, y);
	}
}
