/*
 * Shows a list of strings in a dialog with no title, built anew on each show, and lets the caller
 * attach an item click handler and dismiss it.
 */
package com.ads.sdk.core.ad.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 以列表显示若干条文字的对话框
 */
public class ListDialog {
	private Dialog dialog;
	private ListView listView;

	public void show(Activity activity, ArrayList<String> items) {
		listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(listView);
		dialog.show();
	}

	/**
	 * Call this only after show, which creates listView; each show replaces the list and dialog
	 * that this and dismiss act on.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
