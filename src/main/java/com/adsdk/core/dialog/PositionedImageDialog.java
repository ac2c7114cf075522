package com.adsdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adsdk.common.Logger;
import com.adsdk.policy.ScreenInfo;
import com.adsdk.util.PrefsStore;
import com.sdk.bridge.SdkBridge;

/**
 * 
 * 在屏幕上指定位置显示一个图片，图片大小按屏幕大小动态缩放
 *
 */
public class PositionedImageDialog extends Dialog {
	private Context context;
	private String imageName;
	private String targetId;
	private int xPercent;
	private int yPercent;
	private int width;
	private int height;

	public PositionedImageDialog(Context context, String imgName, String targetId, int xPercent, int yPercent, int width, int height, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.imageName = imgName;
		this.width = width;
		this.height = height;
		this.xPercent = xPercent;
		this.yPercent = yPercent;
		this.targetId = targetId;
	}
	public void positionImage() {		
		try {
			Window window = this.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			//get screen resolution
			Point point = ScreenInfo.getInstance().getScreenSize();
			int x=point.x;
			int y=point.y;
			Logger.logError("X:" + x + "Y:"+y );
			//screen_height & screen_width is the reference resolution the image size is given for,
			//used for scaling the Image's width/height to this phone
			String refWidthStr = null;
			String refHeightStr = null;
			// The reference screen is a landscape one (screen_width the long side), as in
			// ImageOverlay: in portrait the phone's width is scaled against screen_height and its
			// height against screen_width, in landscape the other way.
			if(x<y){
				refWidthStr = PrefsStore.getString("screen_height", "");
				refHeightStr = PrefsStore.getString("screen_width", "");
			}else{
				refHeightStr = PrefsStore.getString("screen_height", "");
				refWidthStr = PrefsStore.getString("screen_width", "");
			}
			// Throws if either reference size is missing or not a number, and the whole layout is
			// skipped by the catch; a zero reference divides by zero the same way.
			int refWidth = Integer.parseInt(refWidthStr);
			int refHeight = Integer.parseInt(refHeightStr);
			// Scales the given size from the reference screen to this one, e.g. width 200 on a 720
			// reference becomes 300 on a 1080 wide screen; the given size is kept for a later show.
			int width = this.width * x / refWidth;
			int height = this.height * y / refHeight;
			
			int id = getResourceId(context, imageName, "drawable");
			// An id of -1 comes only from a lookup exception; in that case the dialog keeps its
			// default layout.
			if (id == -1) {
				return;
			}

			Bitmap bLogo = BitmapFactory.decodeResource(context.getResources(), id);
			ImageView view = new ImageView(context);
			if (bLogo != null) {
				view.setImageBitmap(bLogo);
				Logger.logInfo("图片已经添加至layout");
			}

			LinearLayout layout = new LinearLayout(context);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The target id is parsed on each click; a non-numeric value throws here,
					// outside the layout's catch.
					SdkBridge.showAdById(Integer.parseInt(targetId));
				}
			});
			
			layout.addView(view);

			window.setGravity(Gravity.LEFT | Gravity.TOP);
			// Percentages place the image within the free space, so 0 puts it at the left/top edge
			// and 100 at the right/bottom edge without clipping. For x 1080, width 300, 50% gives
			// 390.
			wl.x = (int) (this.xPercent * (x - width) / 100.0);
			wl.y = (int) (this.yPercent * (y - height) / 100.0);
			wl.width = width;
			wl.height = height;

			window.setAttributes(wl);
			setCanceledOnTouchOutside(true);

			this.setContentView(layout);
		}catch (Exception e){
			Logger.logException(e);
		}catch (Error e) {
		}
	}
	
	@Override
	public void show() {
		// Positioning runs after show so the window exists and its attributes can be changed.
		super.show();
		positionImage();
	}

	 /** 得到资源的id */
	private int getResourceId(Context context, String resName, String resType) {
		int id = -1;
		try {
			id = context.getApplicationContext().getResources()
					.getIdentifier(resName, resType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
