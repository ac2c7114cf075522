/*
 * Shows an ad icon, decoded from a drawable resource named by imgName, on top of the current
 * Activity, and keeps the icon's screen rectangle for hit tests. showPositionedImage adds the icon
 * inside a FrameLayout container to the Activity's content view, while showScaledImage hands it to
 * DialogManager as a popup. Both turn percent positions and stored reference sizes from PrefsStore
 * into pixels and record startX, startY, endX and endY. isTouchInside and isTouchInsideAndMark
 * test a tap against that rectangle only when the icon_click setting is not "on"; when it is "on",
 * loadImage puts the click on the ImageView itself. getInstance must be called first, because both
 * show paths use the Activity it stores, and recycleImages or dismissPopup takes the icon and
 * popup down.
 */
package com.adsdk.policy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adsdk.common.Logger;
import com.adsdk.util.PrefsStore;
import com.sdk.bridge.SdkBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageOverlay {
    public static int sequence = 1;
    public static String imageName = "";// 图片名字
    public static boolean enabled;
    /**
     * Set to true by isTouchInsideAndMark when a tap lands inside the icon rectangle; nothing in
     * this class sets it back to false.
     */
    public static boolean clicked;// 是否点击了
    private static ImageOverlay instance;
    private static boolean dirty;
    /**
     * Refreshed from the icon_click preference only in showPositionedImage. The value "on" makes
     * loadImage attach a click listener and makes both hit-test methods return false; any other
     * value leaves clicks to the hit tests.
     */
    private static String iconClickSetting = "off";// 图标可点击开关
    private Activity activity;
    private FrameLayout container = null;
    private WindowManager windowManager = null;
    private FrameLayout.LayoutParams layoutParams = null;// 布局参数
    /**
     * startX, startY, endX and endY form the icon rectangle in pixels from the top-left corner.
     * Both show methods write it and the hit tests read it; it stays all zero until a show runs.
     */
    private int startX = 0;// 左上坐标x
    private int endX = 0;// 右下角坐标x
    private int startY = 0;// 左上坐标y
    private int endY = 0;// 右下角坐标y
    private int minX = -1;
    private int minY = -1;
    private int maxX = -1;
    private int maxY = -1;
    private boolean paused = false;
    private int position = -1;// 位置
    private HashMap<String, String> extras = null;
    private AnimationSet animationSet;
    private FrameLayout rootLayout = null;
    private List<Map<String, FrameLayout>> layoutCache = null;
    private Map<String, FrameLayout> layoutMap = null;
    private String imageKey = "";
    private List<Integer[]> touchRanges = null;
    private ViewGroup parentView;
    private Bitmap multiBitmap = null;
    /**
     * Holds the last bitmap decoded by loadImage or showClickableImage. showScaledImage and
     * recycleImages recycle it, which is why the ImageView's drawable is cleared right after, so
     * the view no longer shows the recycled pixels.
     */
    private Bitmap bitmap = null;
    /**
     * The ImageView created by the latest loadImage or showClickableImage call; each call replaces
     * it, so the animation and cleanup code act only on the newest one.
     */
    private ImageView imageView;
    /**
     * Ad position of the last tap on the popup icon made by showClickableImage; empty until the
     * first such tap.
     */
    public String lastClickedPosition = "";
    private List<Map<String, ImageView>> imageViewCache = new ArrayList<Map<String, ImageView>>();
    private Map<String, ImageView> imageViewMap = null;

    private ImageOverlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取ImageOverlay的实例
     *
     * @return 单例对象
     */
    public static ImageOverlay getInstance(Activity activity) {
        // The overlay works on the Activity passed last, so a recreated one (e.g. after a rotation)
        // replaces the old one; the next show builds its container there.
        if (instance == null) {
            instance = new ImageOverlay(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * 按屏幕大小及百分比显示
     *
     * @param imgName    图片名字
     * @param position   位置
     * @param posx       显示位置x
     * @param posy       显示位置y
     * @param width      预设图片宽
     * @param height     预设图片高
     * @param isShowAni 是否显示动画
     */
    public void showPositionedImage(final String imgName,
                                    final String position, int posx, int posy, int width,
                                    int height, boolean isShowAni) {
        // The first character of imgName is dropped to get the id, so an empty imgName throws
        // StringIndexOutOfBoundsException before anything is shown.
        final String id = imgName.substring(1);
        if (ScreenInfo.getInstance().hasPositionPrefix(id)) {
            // When the id has a position prefix, its first two characters are read as a position
            // number. The image is shown only if AdManager has a cover parameter for that
            // position. A non-numeric prefix throws NumberFormatException.
            if (id.length() >= 2) {
                String positionPrefix = id.substring(0, 2);
                if (AdManager.getInstance().getCoverParam(Integer.parseInt(positionPrefix)) == null) {
                    Logger.logWarning(String.format("位置%d的视频按钮不能显示(服务器控制)",
                            Integer.parseInt(positionPrefix)));
                    return;
                }
            }
       }
        // Parsed before any state below changes, so a non-numeric position throws
        // NumberFormatException and leaves the previous icon on screen.
        this.position = Integer.parseInt(position);
        dirty = false;
        imageName = imgName;
        Logger.logError("imgName=" + imgName + ",posx=" + posx + ",posy=" + posy + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);
        // A container that is already attached is detached and its image cleared and removed
        // first, so the same container can be added again below with only the new image.
        if (container != null) {
            parentView = (ViewGroup) container.getParent();
            parentView.removeView(container);
            imageView.setImageDrawable(null);
            container.removeAllViews();
        }

        // MATCH_PARENT and WRAP_CONTENT are only starting values; both orientation branches
        // overwrite width and height with the scaled icon size.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // x and y are the screen size in pixels; x smaller than y selects the portrait branch, and
        // a square screen takes the landscape branch.
        Point point = ScreenInfo.getInstance().getScreenSize();
        int x = point.x;
        int y = point.y;
        Logger.logError("X:" + x + "Y:" + y);
        // Read here, before loadImage, so the listener choice and the later hit tests follow the
        // current preference.
        iconClickSetting = PrefsStore.getString("icon_click", "off");
        //竖屏
        if (x < y) {
            // A posx of 0 means the stored screen_posx is used. A stored negative value becomes 0,
            // and an unparsable one, including the empty default, is caught and leaves posx at 0;
            // a negative posx passed in is used as it is.
            if (posx == 0) {
                String posxStr = PrefsStore.getString("screen_posx", "");
                try {
                    posx = Integer.parseInt(posxStr);
                    posx = posx > 0 ? posx : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // posy gets the same fallback from screen_posy.
            if (posy == 0) {
                String posyStr = PrefsStore.getString("screen_posy", "");
                try {
                    posy = Integer.parseInt(posyStr);
                    posy = posy > 0 ? posy : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String screenHeightStr = PrefsStore.getString("screen_height", "");
            String screenWidthStr = PrefsStore.getString("screen_width", "");
            String iconWidthStr = PrefsStore.getString("icon_width", "");
            String iconHeightStr = PrefsStore.getString("icon_height", "");
            // The size is rescaled from a stored reference screen to this one. A missing or
            // unparsable preference throws NumberFormatException, which is caught and leaves the
            // size unscaled, and a stored size of 0 throws ArithmeticException with the same
            // effect on any value not yet assigned.
            try {
                if (width != 0 && height != 0) {
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    // In portrait, width scales by x over the stored screen_height and height by y
                    // over the stored screen_width. Example: width 100, x 1080, screen_height 720
                    // gives 100*1080/720 = 150; height 50, y 1920, screen_width 1280 gives 75.
                    // Multiplying before dividing keeps the integer division from dropping the
                    // fraction early.
                    width = width * x / screenHeightSaved;
                    height = height * y / screenWidthSaved;
                } else {
                    // Used when no size is passed in: the stored icon_width and icon_height are
                    // scaled the same way, and if the guard below fails, width and height keep the
                    // values passed in.
                    int iconWidth = Integer.parseInt(iconWidthStr);
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    int iconHeightSaved = Integer.parseInt(iconHeightStr);
                    // 同比压缩
                    if (iconWidth > 0 && screenHeightSaved > 0) {
                        width = x * iconWidth / screenHeightSaved;
                        height = y * iconHeightSaved / screenWidthSaved;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The margins place the icon at posx and posy percent of the free space, so 0 means
            // the left or top edge and 100 the right or bottom edge. Example: x 1080, width 200,
            // posx 50 gives a left margin of (1080-200)*50/100 = 440.
            layoutParams.setMargins((int) (posx * (x - width) / 100.0),
                    (int) (posy * (y - height) / 100.0), 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            // The hit rectangle repeats the margin computation, so it matches where the container
            // is drawn; endX and endY add the scaled size.
            startX = (int) ((x - width) * ((double) posx / 100));
            startY = (int) ((y - height) * ((double) posy / 100));
            endX = startX + width;
            endY = startY + height;
            // The container is kept across calls and rebuilt only when it is missing or was built
            // from another Activity, so it always belongs to the Activity it is added to.
            if (container == null || container.getContext() != activity) {
                container = new FrameLayout(activity);
            }
            // loadImage must run after the container exists, since it adds the new ImageView into
            // it.
            loadImage(imgName, position);
            try {
                // A failure to attach is only printed; the fields above are already updated, so
                // the hit tests use the new rectangle even when nothing shows.
                activity.addContentView(container, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With animation the container pulses without end; otherwise any pulse left from an
            // earlier call is cleared.
            if (isShowAni) {
                pulseContainer();
            } else {
                container.setVisibility(View.VISIBLE);
                container.clearAnimation();
            }
        } else {
            // The landscape branch repeats the portrait steps, except that the stored screen_width
            // scales the width and screen_height scales the height.
            if (posx == 0) {
                String posxStr = PrefsStore.getString("screen_posx", "");
                try {
                    posx = Integer.parseInt(posxStr);
                    posx = posx > 0 ? posx : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (posy == 0) {
                String posyStr = PrefsStore.getString("screen_posy", "");
                try {
                    posy = Integer.parseInt(posyStr);
                    posy = posy > 0 ? posy : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String screenWidthStr = PrefsStore.getString("screen_width", "");
            String screenHeightStr = PrefsStore.getString("screen_height", "");
            String iconWidthStr = PrefsStore.getString("icon_width", "");
            String iconHeightStr = PrefsStore.getString("icon_height", "");

            try {
                if (width != 0 && height != 0) {
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    // Example: width 100, x 1920, stored screen_width 1280 gives 100*1920/1280 =
                    // 150; height 60, y 1080, stored screen_height 720 gives 90.
                    width = width * x / screenWidthSaved;
                    height = height * y / screenHeightSaved;
                } else {
                    int iconWidth = Integer.parseInt(iconWidthStr);
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    int iconHeightSaved = Integer.parseInt(iconHeightStr);
                    // 同比压缩
                    if (iconWidth > 0 && screenWidthSaved > 0) {
                        width = x * iconWidth / screenWidthSaved;
                        height = y * iconHeightSaved / screenHeightSaved;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutParams.setMargins((int) ((x - width) * ((double) posx / 100)),
                    (int) ((y - height) * ((double) posy / 100)), 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            startX = (int) ((x - width) * ((double) posx / 100));
            startY = (int) ((y - height) * ((double) posy / 100));
            endX = startX + width;
            endY = startY + height;
            if (container == null || container.getContext() != activity) {
                container = new FrameLayout(activity);
            }
            loadImage(imgName, position);
            try {
                activity.addContentView(container, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isShowAni) {
                pulseContainer();
            } else {
                container.setVisibility(View.VISIBLE);
                container.clearAnimation();
            }
        }
    }

    /**
     * 按屏幕大小及百分比显示
     *
     * @param imgName    图片名字
     * @param position   位置
     * @param posx       显示位置x
     * @param posy       显示位置y
     * @param width      预设图片宽
     * @param height     预设图片高
     * @param isShowAni 是否显示动画
     */
    public void showScaledImage(final String imgName, final String position,
                                int posx, int posy, int width, int height, boolean isShowAni) {
        // Unlike showPositionedImage, this path neither checks the position prefix nor rereads
        // icon_click, so the hit tests keep the setting from the last showPositionedImage call, or
        // "off" if none ran.
        this.position = Integer.parseInt(position);
        ImageOverlay.imageName = imgName;
        Logger.logError("imgName=" + imgName + ",posx=" + posx + ",posy=" + posy + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);
        // The previous bitmap is recycled and its view hidden before a new one is decoded, so the
        // old icon's pixels are released first.
        if (bitmap != null) {
            bitmap.recycle();
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        // A popup that is still showing is dismissed here; the dialog field itself is cleared
        // later by showPopup.
        if (DialogManager.getInstance().dialog != null) {
            if (DialogManager.getInstance().dialog.isShowing()) {
                DialogManager.getInstance().dialog.dismiss();
            }
        }
        // The size and position steps match showPositionedImage, but the results only feed the
        // popup's size and offset, and no layout params are built.
        Point point = ScreenInfo.getInstance().getScreenSize();
        int x = point.x;
        int y = point.y;
        Logger.logError("X:" + x + "Y:" + y);
        // 竖屏
        if (x < y) {
            if (posx == 0) {
                String posxStr = PrefsStore.getString("screen_posx", "");
                try {
                    posx = Integer.parseInt(posxStr);
                    posx = posx > 0 ? posx : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (posy == 0) {
                String posyStr = PrefsStore.getString("screen_posy", "");
                try {
                    posy = Integer.parseInt(posyStr);
                    posy = posy > 0 ? posy : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String screenHeightStr = PrefsStore.getString("screen_height", "");
            String screenWidthStr = PrefsStore.getString("screen_width", "");
            String iconWidthStr = PrefsStore.getString("icon_width", "");
            String iconHeightStr = PrefsStore.getString("icon_height", "");
            try {
                if (width != 0 && height != 0) {
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    width = width * x / screenHeightSaved;
                    height = height * y / screenWidthSaved;
                } else {
                    int iconWidth = Integer.parseInt(iconWidthStr);
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    int iconHeightSaved = Integer.parseInt(iconHeightStr);
                    // 同比压缩
                    if (iconWidth > 0 && screenHeightSaved > 0) {
                        width = x * iconWidth / screenHeightSaved;
                        height = y * iconHeightSaved / screenWidthSaved;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same percent formula as the container path. Example: y 1920, height 100, posy 10
            // gives startY (1920-100)*0.1 = 182.
            startX = (int) ((x - width) * ((double) posx / 100));
            startY = (int) ((y - height) * ((double) posy / 100));
            endX = startX + width;
            endY = startY + height;
            // The computed startX and startY become the popup position.
            showClickableImage(imgName, position, width, height, startX, startY);
            // pulseView animates the ImageView that showClickableImage just created as the popup's
            // content.
            if (isShowAni) {
                pulseView(imageView);
            }
        } else {
            if (posx == 0) {
                String posxStr = PrefsStore.getString("screen_posx", "");
                try {
                    posx = Integer.parseInt(posxStr);
                    posx = posx > 0 ? posx : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (posy == 0) {
                String posyStr = PrefsStore.getString("screen_posy", "");
                try {
                    posy = Integer.parseInt(posyStr);
                    posy = posy > 0 ? posy : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String screenWidthStr = PrefsStore.getString("screen_width", "");
            String screenHeightStr = PrefsStore.getString("screen_height", "");
            String iconWidthStr = PrefsStore.getString("icon_width", "");
            String iconHeightStr = PrefsStore.getString("icon_height", "");

            try {
                if (width != 0 && height != 0) {
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    width = width * x / screenWidthSaved;
                    height = height * y / screenHeightSaved;
                } else {
                    int iconWidth = Integer.parseInt(iconWidthStr);
                    int screenWidthSaved = Integer.parseInt(screenWidthStr);
                    int screenHeightSaved = Integer.parseInt(screenHeightStr);
                    int iconHeightSaved = Integer.parseInt(iconHeightStr);
                    // 同比压缩
                    if (iconWidth > 0 && screenWidthSaved > 0) {
                        width = x * iconWidth / screenWidthSaved;
                        height = y * iconHeightSaved / screenHeightSaved;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            startX = (int) ((x - width) * ((double) posx / 100));
            startY = (int) ((y - height) * ((double) posy / 100));
            endX = startX + width;
            endY = startY + height;
            showClickableImage(imgName, position, width, height, startX, startY);
            if (isShowAni) {
                pulseView(imageView);
            }
        }
    }

    /**
     * 判断点击是否落在图标区域内
     *
     * @param x 点击的X坐标
     * @param y 点击的Y坐标
     * @return 点击是否有效
     */
    public boolean isTouchInside(float x, float y) {
        // Returns false without testing when icon_click is "on", since the ImageView built by
        // loadImage then takes the clicks.
        boolean valid = false;
        if (!"on".equals(iconClickSetting)) {
            Logger.logError("startX=" + startX + ",endX=" + endX + ",startY="
                    + startY + ",endY=" + endY);
            // The incoming y is turned around against the screen height, so it is read as measured
            // from the bottom edge while the rectangle is measured from the top. Example: height
            // 1920, tap y 1800 becomes 120, which lies inside a rectangle with startY 100 and endY
            // 200.
            int height = ScreenInfo.getInstance().getScreenSize().y;
            Logger.logError("posY=" + y);
            Logger.logError("y=" + height);
            y = height - y;
            Logger.logError("posY=" + y);
            Logger.logError("posX=" + x);
            if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
            }
            // All four bounds are inclusive, so a tap exactly on an edge counts.
            if (x >= startX && x <= endX && y >= startY && y <= endY) {
                valid = true;
            }
            Logger.logError("点击结果:[" + valid + "]");
        }
        return valid;
    }

    /**
     * Runs the same hit test as isTouchInside, including the flipped y, and also sets the static
     * clicked flag on a hit.
     */
    public boolean isTouchInsideAndMark(float x, float y, String clickUrl) {
        boolean valid = false;
        if (!"on".equals(iconClickSetting)) {
            Logger.logError("startX=" + startX + ",endX=" + endX + ",startY="
                    + startY + ",endY=" + endY);
            int height = ScreenInfo.getInstance().getScreenSize().y;
            Logger.logError("posY=" + y);
            Logger.logError("y=" + height);
            y = height - y;
            Logger.logError("posY=" + y);
            if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
            }
            if (x >= startX && x <= endX && y >= startY && y <= endY) {
                clicked = true;
                valid = true;
            }
            Logger.logError("点击结果:[" + valid + "]");
        }
        return valid;

    }

    /**
     * 效果 contanier的缩放动画
     */
    public void pulseContainer() {
        // Scales from 90% to full size around the center over 2000 ms and then back, repeating
        // until clearAnimation is called. The set shares its AccelerateInterpolator, and each call
        // replaces animationSet.
        animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(2000);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(scaleAnim);
        // The container is made visible before the animation starts, so the pulse can be seen even
        // when it was hidden.
        container.setVisibility(View.VISIBLE);
        container.startAnimation(animationSet);

    }

    /**
     * 效果 view的缩放动画
     */
    public void pulseView(View v) {
        // The same pulse as pulseContainer, applied to whatever view is passed in, which is made
        // visible first.
        animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(2000);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(scaleAnim);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animationSet);

    }

    /**
     * 回收大图标和小图标
     */
    public void recycleImages() {
        // All steps share one try block, so a failure in any step skips the remaining steps and is
        // only printed.
        try {
            if (bitmap != null) {
                // Recycling releases the pixels; the view's drawable is then cleared and the view
                // hidden so it no longer shows the recycled bitmap.
                bitmap.recycle();
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
            if (multiBitmap != null) {
                multiBitmap.recycle();
                Iterator<Map.Entry<String, ImageView>> iterator = imageViewMap
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ImageView> entry = iterator.next();
                    entry.getValue().setImageDrawable(null);
                    entry.getValue().setVisibility(View.GONE);
                }
            }
            // The dialog field is set to null only when the dialog was showing; a dialog that
            // exists but is hidden is left as it is.
            if (DialogManager.getInstance().dialog != null) {
                if (DialogManager.getInstance().dialog.isShowing()) {
                    DialogManager.getInstance().dialog.dismiss();
                    DialogManager.getInstance().dialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }// recycleImages

    /**
     * 关闭弹出窗口
     */
    public void dismissPopup() {
        // The same dismissal as at the end of recycleImages, without touching any bitmap.
        if (DialogManager.getInstance().dialog != null) {
            if (DialogManager.getInstance().dialog.isShowing()) {
                DialogManager.getInstance().dialog.dismiss();
                DialogManager.getInstance().dialog = null;
            }
        }
    }

    /**
     * 显示自定义布局
     *
     * @param imgName     imgName
     * @param adPosition  adPosition
     */
    public void loadImage(final String imgName, final String adPosition) {
        Logger.logInfo("调用show方法");
        // When decoding yields a null bitmap, the new ImageView is still created and kept in
        // imageView but is not added to the container.
        try {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    getResourceId(activity, imgName, "drawable"));
            imageView = new ImageView(activity);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                container.addView(imageView);
                Logger.logInfo("图片已经添加至layout");
            }
            // The listener is attached only when icon_click is "on"; a tap then opens the ad for
            // adPosition through SdkBridge.
            if ("on".equals(iconClickSetting)) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SdkBridge.showAdWithId(activity, adPosition);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are logged and reported through SdkBridge.showListDialog; Errors thrown
            // while decoding, such as OutOfMemoryError, are caught by the next clause and dropped.
            Logger.logException(e);
            SdkBridge.showListDialog("图片显示失败");
        } catch (java.lang.Error e) {
            // ignore
        }
    }

    /**
     * 显示可以点击的图标
     *
     * @param imgName     imgName
     * @param adPosition  adPosition
     * @param width       width
     * @param height      height
     * @param offsetX     offsetX
     * @param offsetY     offsetY
     */
    public void showClickableImage(final String imgName,
                                   final String adPosition, int width, int height, int offsetX,
                                   int offsetY) {
        // Nothing here catches exceptions, unlike loadImage, so a decoding exception reaches the
        // caller. When the bitmap is null, the popup still shows, holding an empty ImageView.
        bitmap = BitmapFactory.decodeResource(activity.getResources(),
                getResourceId(activity, imgName, "drawable"));
        imageView = new ImageView(activity);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The click listener is always attached here, whatever the icon_click setting.
        // lastClickedPosition records the target of the last tap.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SdkBridge.showAdWithId(activity, adPosition);
                lastClickedPosition = adPosition;
            }
        });
        // The ImageView becomes the popup content, placed at offsetX and offsetY.
        showPopup(imageView, width, height, offsetX, offsetY);
    }

    /**
     * 根据坐标显示PopupWindow
     *
     * @param view    view
     * @param width   width
     * @param height  height
     * @param x       x
     * @param y       y
     */
    public void showPopup(View view, int width, int height, int x, int y) {
        // The dialog reference is dropped first, without any dismissal here. Size, focus and touch
        // flags and the content view are then set on DialogManager before reset and showAt, which
        // run last.
        DialogManager.getInstance().dialog = null;
        DialogManager.getInstance().width = width;
        DialogManager.getInstance().height = height;
        DialogManager.getInstance().focusable = false;
        DialogManager.getInstance().contentView = view;
        DialogManager.getInstance().touchable = false;
        DialogManager.getInstance().reset();
        // The offsets are passed with Gravity.TOP | Gravity.LEFT, the same top-left origin that
        // startX and startY use.
        DialogManager.getInstance().showAt(view, Gravity.TOP | Gravity.LEFT, x,
                y);
    }

    private int getResourceId(Context context, String name, String type) {
        // Looks the name up among resources of the given type in the app's package. getIdentifier
        // gives 0 when nothing matches, and an exception also leaves 0.
        int imgId = 0;
        try {
            imgId = context.getApplicationContext().getResources()
                    .getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return imgId;
    }

}
