/*
 * Exposes static entry points that a game client calls for ads, sharing, payments, analytics
 * events and on-screen video icons, and forwards each call to the ad, payment and tracking
 * libraries. The client is either Unity, reached through UnitySendMessage, or a host that
 * registered an HtmlCallback. initSdk (or initWithCallback) must run first. It stores the
 * activity, installs the single shared AdShowListener, checks the ad_types meta-data, starts the
 * trackers and payment, and schedules a delayed fetch of ad data. Ad results come back through
 * that listener and handleAdCallback, which send them to callback when it is set and otherwise to
 * the Unity object named by unityObjectName. All state lives in static fields shared by every
 * call, and several entry points drop repeated calls with a boolean flag that a sleeping thread
 * clears two seconds later.
 */
package com.sdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.adsdk.common.Logger;
import com.adsdk.AdConfig2;
import com.adsdk.AdManager;
import com.adsdk.AdResourceNames;
import com.adsdk.util.ConfigReader;
import com.adsdk.core.dialog.PositionedImageDialog;
import com.adsdk.listener.AdShowListener;
import com.adsdk.model.AdRank;
import com.adsdk.model.AdTypes;
import com.adsdk.platform.AdScheduler;
import com.adsdk.lib.core.ads.platform.adapters.VungleAdapter;
import com.adsdk.policy.AppInfoHelper;
import com.adsdk.policy.DailyShareLimiter;
import com.adsdk.policy.DesCipher;
import com.adsdk.policy.FacebookShare;
import com.adsdk.policy.ImageOverlay;
import com.adsdk.policy.ScreenInfo;
import com.ads.sdk.core.ad.ui.ListDialog;
import com.talmetec.ads.AdLogic;
import com.talmetec.flurry.FlurryHelper;
import com.talmetec.core.tracker.Tracker;
import com.payment.sdk.PayResultListener;
import com.garlevex.PaymentReporter;
import com.landaria.BillingConfig;
import com.payment.callback.PaymentManager;
import com.renvavex.SdkHelper;
import com.tt.HtmlCallback;
import com.tt.ad.FacebookLoginUI;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * 供游戏客户端调用的SDK桥接入口
 */
public class SdkBridge {

	/**
	 * When non-null, results go to this host callback instead of Unity messages; initWithCallback
	 * sets it and nothing in this class clears it.
	 */
	public static HtmlCallback callback;
	
	/**
	 * Built once by initAdListener and passed to every AdManager.showAd call here, so it is null
	 * until initAdListener has run.
	 */
	public static AdShowListener adListener;

	/**
	 * GameObject name used by UnitySendMessage. initWithCallback first sets it to the empty
	 * string, and the first successful initSdk then replaces it with "AdVedioCallBack".
	 */
	public static String unityObjectName;

	/**
	 * Last activity passed to initSdk; sharing, Facebook login, load reports and tracker calls
	 * read it, so they need initSdk to have run.
	 */
	public static Activity activity;

	public static ArrayList<AdRank> adList;

	/**
	 * The activity argument is not used; both closeBanner overloads only log and hide the banner
	 * through AdManager.
	 */
	public static void closeBanner(Activity activity) {
		Logger.logInfo("closeBannerAd");
		AdManager.hideBanner();
	}

	/**
	 * 关闭横幅广告
	 */
	public static void closeBanner() {
		Logger.logInfo("closeBannerAd");
		AdManager.hideBanner();
	}

	/**
	 * 关闭原生广告
	 */
	public static void closeNative() {
		Logger.logInfo("closeNativeAd");
		VungleAdapter.getHandler().hideNative();
	}


	/**
	 * 带回调的初始化方法
	 */
	public static void initWithCallback(Activity activity, HtmlCallback callback) {
		// The callback is stored before initialisation, so listener results during startup already
		// go to the host; the empty name only matters if initSdk stops early.
		SdkBridge.callback = callback;
		initAdListener(activity, "");
		initSdk(activity);
	}

	/**
	 * initialized guards the one-time part of initSdk; shareCooldown drops checkShareToday calls
	 * made within two seconds of the last accepted one.
	 */
	private static boolean initialized = false;
	private static boolean shareCooldown = false;

	/**
	 * 初始化SDK方法
	 *
	 * @param activity
	 */
	public static void initSdk(Activity activity) {
		FacebookShare.getInstance().init(activity);
		SdkBridge.activity = activity;
		// The activity and FacebookShare are refreshed on every call, but everything below this
		// guard runs at most once per process.
		if (initialized) return;
		Logger.checkTestDevice(activity);
		try {
			// The meta-data int is prefixed with "0", so a value of 3 gives "03", which
			// handleAdCallback treats specially. A missing key reads as 0, and missing meta-data
			// throws into the catch below.
			adTypes = "0" + activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("ad_types");
			Log.i("Logger", "ad_type：" + adTypes);
			// "00" means ad_types is zero or absent; parsing a non-number here throws, which moves
			// control into the catch.
			if ("00".equals(adTypes)) {
				Integer.parseInt("aa");
			}
		}catch (Exception e){
			// From here a NullPointerException leaves initSdk before initialized is set, so
			// nothing below runs and a later call checks the meta-data again.
			Log.i("Logger","ad_type未配置");
			// 未配置 ad_types 时中断初始化
			((String) null).toString();
		}
		initAdListener(activity, "AdVedioCallBack");
		// Set only after the ad_types check has passed; setting it earlier would block retries
		// after a failed check.
		initialized = true;
		// gameActivity serves payments and getUserInfo; initPayment assigns it again on the UI
		// thread.
		gameActivity = activity;
		AdConfig2.getInstance();
		String cgId = PaymentReporter.getCgId(activity);
		// Keeps the part of the id before the first underscore: "12_abc" gives "12", and a null id
		// or one without an underscore gives "".
		channelId = (cgId != null && cgId.contains("_")) ? cgId.split("_")[0] : "";
		AdConfig2.configureDomains();
		Tracker.getInstance(activity).init(activity);
		AdLogic.init(activity);
		FlurryHelper.initFlurry(activity);
		AdConfig2.getInstance();
		AdConfig2.initAnalytics(activity);

		startTime = System.currentTimeMillis();
		lastEventTime = System.currentTimeMillis();
		startupTime = System.currentTimeMillis();

		// The first run on a device stores a flag. firstLoginTime is set only on that run and
		// stays 0 in every later process.
		SharedPreferences mPref = activity.getSharedPreferences("user_login_file", Activity.MODE_PRIVATE);
		String loginFlag = mPref.getString("user_login_key", "");
		if ("".equals(loginFlag)) {
			SharedPreferences.Editor editor = mPref.edit();
			editor.putString("user_login_key", "true");
			editor.commit();
			firstLoginTime = System.currentTimeMillis();
		}

		try {
			// gameStartTime is the base for the second counts in reportGameLoadTime,
			// reportLoadComplete and reportMenuTime.
			gameStartTime = System.currentTimeMillis(); //游戏启动时间
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			String startTime = simpleDate.format(new Date(gameStartTime));
			Logger.logInfo("init");
			// An exception from here on is logged and skips the remaining steps of this block,
			// including scheduleAdRequest and initPayment.
			AdManager.init(activity);
			scheduleAdRequest();
			FlurryHelper.activeUser();
			initPayment(activity);

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * 延迟三分钟后获取下发的广告数据
	 */
	public static void scheduleAdRequest(){
		// The flag is set before the thread starts, so only the first call schedules the fetch and
		// later calls return at once.
		if (adDataRequested) return;
		adDataRequested = true;
		new Thread() {
			public void run() {
				try {
					// 3 × 60 × 1000 = 180000 ms, a three-minute wait on a background thread before
					// AdScheduler starts.
					Thread.sleep(3 * 60 * 1000);
					Logger.logError("获取下发广告数据");
					AdScheduler.startSprinkleManager();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();
	}

	private static boolean adDataRequested = false;

	/**
	 * 检测今日是否完成分享
	 * @param activity: Activity
	 */
	public static void checkShareToday(Activity activity) {
		if (shareCooldown) return;
		shareCooldown = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2 * 1000);
					shareCooldown = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// When sharing is refused, the toast appears only if a share time has already been
				// recorded, that is lastShareTime is not 0.
				if (!DailyShareLimiter.getInstance().shareIfAllowed()) {
					if (DailyShareLimiter.lastShareTime != 0) {
						SdkBridge.showToast("Completed today’s sharing!");
					}
				}
			}
		});
	}


	private static  boolean shareContentCooldown = false;
	/**
	 * 分享方法
	 */	
	public static void shareContent(String title, String description) {
		// Same two-second cooldown as checkShareToday; it also needs activity, so initSdk must
		// have run.
		if (shareContentCooldown) return;
		shareContentCooldown = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2 * 1000);
					shareContentCooldown = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookShare.getInstance().share(title, description);
			}
		});
	}
	
	
	/**
	 * 是否可以播放Native广告方法
	 */	
	public static boolean isNativeAdReady() {
		boolean result = false;
		try {
			// Any exception from the adapter leaves the result false.
			result = VungleAdapter.getHandler().isAvailable(AdTypes.AdType.Native);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * 获取SHA1方法
	 * 
	 */
	public static String getSha() {
		Logger.logError("getsha");
		// Reads the signature for AdManager's current activity, not the stored one, and logs the
		// value before returning it.
		String sha = ConfigReader.readSignature(AdManager.getActivity());
		Logger.logError(sha);
		return sha;
	}
	
	/**
	 * 获取AppKey方法
	 * 
	 */
	public static String getAppKey() {
		return ScreenInfo.getInstance().getAppKey();
	}


	/**
	 * 显示/播放广告 方法
	 */	
	public static void showNativeAd(String id, int x, int y, int width, int height) {
	    try {
			// The arguments are logged before the cooldown check, so calls that get dropped still
			// show up in the log.
			Logger.logError(id + " " + x + " " + y + " " + width + " " + height);
			if (showAdCooldown) return;
			showAdCooldown = true;
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2 * 1000);
						showAdCooldown = false;
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			}.start();
			// The icon rectangle is stored only when the call passes the cooldown.
			iconX	= x;
			iconY 	= y;
			iconWidth  = width;
			iconHeight = height;
			Logger.logInfo("showAd() ---> " + id);


			// A non-numeric id throws NumberFormatException, which the catch prints, so no ad is
			// requested.
			AdManager.showAd(Integer.parseInt(id), adListener);
		} catch (Exception e){
	    	e.printStackTrace();
		}
	}

	/**
	 * 渠道参数获取
	 */

	public static String getUserInfo() {
		String info = "";
		try {
			// Returns "" if building the parameters throws; gameActivity comes from initSdk.
			info = ConfigReader.addCommonParams(new JSONObject(), gameActivity);
		}catch (Exception e){
			e.printStackTrace();
		}
		return info;
	}

	public static void showAdById(int id) {
		// Goes through showAdWithId so lastShownAd is recorded; the stored activity is passed,
		// though showAdWithId does not use it.
		showAdWithId(activity, ""+id);
	}


	public static int iconX;
	public static int iconY;
	public static int iconWidth;
	public static int iconHeight;

	/**
	 * showBanner, showFullAd and showVideo all run the same showAdWithId on the UI thread; only
	 * the id decides which ad is shown.
	 */
	public static void showBanner(final Activity activity, final String id) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdWithId(activity, id);
			}
		});
	}

	public static void showFullAd(final Activity activity, final String id) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdWithId(activity, id);
			}
		});
	}

	public static void showVideo(final Activity activity, final String id) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdWithId(activity, id);
			}
		});
	}

	/**
	 * 获取配置参数，方便外部调用
	 * @return
	 */
	public static String getServerConfig() {
		return ScreenInfo.getInstance().getMcc();
	}


	public static String lastShownAd = "";
	/**
	 * The activity parameter is unused. A non-numeric id throws NumberFormatException to the
	 * caller, because nothing here catches it.
	 */
	public static void showAdWithId(final Activity activity, final String id) {
		lastShownAd = ""+id;
		Logger.logInfo("showAd() ---> " + id);
		AdManager.showAd(Integer.parseInt(id), adListener);
	}

	public static void showAdAt(int id, int position) {
		Logger.logInfo("showAd() ---> " + id);
		// adPosition is set before the ad is requested.
		adPosition = position;
		AdManager.showAd(id, adListener);
	}

	public static int newPlayerAdDelay = -1;
	private static boolean showAdCooldown = false;
	public static String adTypes = "";
	private static Activity gameActivity;
	/**
	 * Builds "code_status" messages. With adTypes "03", result 2 reaches Unity "handleResult" only
	 * when no callback is set, and other results send "0_status" to onAdFail or to Unity. With
	 * other types, result 2 sends "2_status" to onClose or Unity "fullhandleResult", and other
	 * results reach only callback.onAdFail. Example: adTypes "01", result 2, status 5, no callback
	 * gives "fullhandleResult" with "2_5".
	 */
	public static void handleAdCallback(int result, int status){
		String message = "";
		if (adTypes.equals("03")){
			Logger.logError("播放广告回调状态："+result+"_"+status);
			if (result == 2){
				if (callback==null) {
					message = result + "_" + status;
					UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", message);
				}
			}else {
				if (callback!=null) {
					message = 0 + "_" + status;
					callback.onAdFail(message);
				}else {
					message = 0 + "_" + status;
					UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", message);
				}

			}
		}else {
			if (result == 2) {
				if (callback!=null) {
					message = 2 + "_" + status;
					callback.onClose(message);
				}else {
					message = 2 + "_" + status;
					UnityPlayer.UnitySendMessage(unityObjectName, "fullhandleResult", message);
				}
			}else {
				if (callback!=null) {
					message = 0 + "_" + status;
					callback.onAdFail(message);
				}
			}
		}
	}

	/**
	 * The name is replaced on every call, but the listener is built only once, so ImageOverlay
	 * lookups keep using the activity captured by the first call.
	 */
	public static void initAdListener(Activity activity, String objectName) {
		unityObjectName = objectName;
		if (adListener == null) {
			adListener = new AdShowListener() {
				@Override
				public void onSuccess(int type) {//1：视频播放成功 2：全屏广告关闭
					Logger.logInfo("success ---> " + type);
					// While the policy AdManager reports fallbackShowing, every success type is
					// reported as a video reward.
					if (com.adsdk.policy.AdManager.getInstance().fallbackShowing) {
						if (callback!=null) {
							callback.onVideoSuccess();
						}else {
							// A recorded click position is appended as "1_<position>";
							// otherwise Unity receives a plain "1".
							if (!"".equals(ImageOverlay.getInstance(activity).lastClickedPosition)) {
								UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", "1_" + ImageOverlay.getInstance(activity).lastClickedPosition);
							} else {
								UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", "1");
							}
						}
					} else {
						// Outside fallback, only the Video type rewards. The AD type calls
						// onFullClose only when a callback is set and sends nothing to Unity, and
						// any other type does nothing.
						if (type == AdTypes.AdType.Video.value) {
							if (callback!=null) {
								callback.onVideoSuccess();
							}else {
								if (!"".equals(ImageOverlay.getInstance(activity).lastClickedPosition)) {
									UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", "1_" + ImageOverlay.getInstance(activity).lastClickedPosition);
								} else {
									UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", "1");
								}
							}
						} else if (type == AdTypes.AdType.AD.value) {
							if (callback != null) {
								callback.onFullClose();
							}
						}
					}
				}

				@Override
				public void onFail(int type) {
					Logger.logInfo("fail ---> " + type);
				}

				@Override
				public void onNoData(int type) {
					Logger.logInfo("nodata ---> " + type);
				}

				@Override
				public void onPlaying(int duration) {
					Logger.logInfo("playing ---> " + duration);
				}

				@Override
				public void onLimit(int maxCount) {
					Logger.logInfo("OnLimit ---> " + maxCount);
					// Type "99" handles only maxCount 1. For other types, maxCount 0 together with
					// evaluateDelayTime 0 also shows the evaluation prompt, and evaluateDelayTime is
					// never changed in this class.
					if (adTypes.equals("99")){
						if (maxCount == 1){
							AdLogic.onLimitReached();
							// Once the limit is reached, Unity receives "0" when there is no
							// callback; a host callback gets no notice from this branch.
							SdkBridge.showToast("please try later!");
							if (callback==null) {
								UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", "0");
							}
						}
					}else {
						if (maxCount == 1) {
							AdLogic.onLimitReached();
							SdkBridge.showToast("please try later!");
							if (callback==null) {
								UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", "0");
							}
						}else if (evaluateDelayTime == 0 && maxCount == 0){
							AppInfoHelper.getInstance().showEvaluateIfNeeded();
						}
					}
				}
			};
		}
	}



	public static int popAttention = 1;

	public static int attentionType = 1;

	/**
	 * 上报游戏加载时间
	 */
	public static void reportGameLoadTime(){
		// Runs only for Unity clients. Seconds are whole: 12900 ms since start gives "12". If
		// initSdk never ran, gameStartTime is 0 and the value is seconds since the epoch.
		if (callback==null) {
			Logger.logError("游戏启动回调2："); //游戏启动
			String loadSecondStr = String.valueOf((System.currentTimeMillis() - gameStartTime) / 1000);
			Logger.logError("游戏启动回调所用时间：" + loadSecondStr);
			HashMap<String, String> logMap = new HashMap<String, String>();
			logMap.put("load_time", loadSecondStr);
			AdLogic.logEvent("game_loading_time", logMap);
		}
	}

	/**
	 * 游戏加载完成
	 * @param
	 */
	public static void reportLoadComplete(String msg){
		// The preference file is named after the package, and its "has_send" flag makes the event
		// and the Unity "CloseLoading" message happen once per install. With a callback, the flag
		// is set without sending either.
		SharedPreferences sharedPreferences=activity.getSharedPreferences(activity.getPackageName()+"save_send_ad_complite", Context.MODE_PRIVATE);
		boolean sent = sharedPreferences.getBoolean("has_send",false);
		Logger.logError("回调1："+sent);
		if (callback!=null) {
			sharedPreferences.edit().putBoolean("has_send",true).commit();
		}else {
			if (!sent) {
				Logger.logError("回调2：");
				String loadSecondStr = String.valueOf((System.currentTimeMillis() - gameStartTime) / 1000);
				Logger.logError("回调所用时间：" + loadSecondStr);
				HashMap<String, String> logMap = new HashMap<String, String>();
				logMap.put("time", loadSecondStr);
				AdLogic.logEvent(msg, logMap);
				UnityPlayer.UnitySendMessage(unityObjectName, "CloseLoading", "");
				sharedPreferences.edit().putBoolean("has_send",true).commit();
			}
		}
	}

	public static void reportMenuTime(){
		if (callback==null) {
			// Same whole-second count as reportGameLoadTime, sent to both AdLogic and Tracker.
			String loadSecondStr = String.valueOf((System.currentTimeMillis() - gameStartTime) / 1000);
			Logger.logError("游戏主界面回调所用时间：" + loadSecondStr);

			HashMap<String, String> logMap = new HashMap<String, String>();
			logMap.put("menu_time", loadSecondStr);
			AdLogic.logEvent("game_menu_time", logMap);
			Tracker.getInstance(activity).logEvent("game_menu_time", logMap);
		}
	}

	/**
	 * 打开Facebook登录界面
	 */
	public static void openFacebookLogin(){
		// Uses the stored activity, so initSdk must have run; the activity starts on the UI
		// thread.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				activity.startActivity(new Intent(activity, FacebookLoginUI.class));
			}
		});
	}

	/**
	 * 显示退出确认对话框
	 */
	private static Activity dialogActivity;
	public static void showExitDialog(final Activity activity, String message) {
		// The activity is kept so that exitGame finishes it; before this dialog exitGame finishes
		// the activity the SDK was started with.
		dialogActivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// nextInt(1000) gives 0 to 999, so the UI thread waits 1000 to 1999 ms before
					// finishing the activity and ending the process.
					Thread.sleep(1000 + new Random().nextInt(1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing
			}
		});
		// Only show is posted to the UI thread; the builder and its buttons are set up on the
		// calling thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				builder.show();
			}
		});


	}

	/*
	 * 发放游戏内游币
	 * @param coinCount
	 */
	public static void sendReward(String coinCount) {
		// sendReward, showIntegralWall and checkIntegralWall only log.
		Logger.logError("sendReward---->" + coinCount);
	}
	/**
	 * 显示积分墙
	 */
	public static void showIntegralWall() {
		Logger.logError("showIntegralWall");
	}

	/**
	 * 查询游戏币
	 * @param coinType
	 */
	public static void checkIntegralWall(String coinType) {
		Logger.logError("checkIntegralWall --->" + coinType);
	}

	/**
	 * 显示提示信息
	 */	
	public static void showToast(String message) {
		AdManager.showToast(message);
	}

	public static int adPosition = -1;
	public static void showListDialog(final String info){

		// Uses AdManager's activity rather than the stored one. The list holds the single message,
		// and tapping it dismisses the dialog.
		AdManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> items = new ArrayList<>();
				items.add(info);
				final ListDialog commonListDialog = new ListDialog();
				commonListDialog.show(AdManager.getActivity(), items);
				commonListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						commonListDialog.dismiss();
					}
				});

			}
		});

	}

	public static void showNotice(Activity activity,String message) {
		showNoticeHelper(activity,message);
	}
	public static void exitGame() {
		// The Handler posts to the main looper, so finishing and exiting happen on the UI thread
		// whatever thread calls exitGame.
		Handler handler= new Handler(Looper.getMainLooper()){};
		handler.post(new Runnable() {
			@Override
			public void run() {
				Activity exitActivity = dialogActivity != null ? dialogActivity : activity;
				if (exitActivity!=null) {
					exitActivity.finish();
					// System.exit(0) ends the whole process right after finish, and skips the
					// usual activity teardown.
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Returns "" without doing anything, so showNotice has no visible effect.
	 */
	private static String showNoticeHelper(final Activity activity, String info){
		return "";
	}

	public static String version = "2.0.6";

	public static  PayResultListener payHelper;

	public static String payExtra = "";

	public static String payExtraSecond = "0";

	public static int chargeLevel = -1;

	public static String chargeName = "0";

	public static int chargeAmount = 0;

	public static String chargeProductId = "";

	private static boolean payInitialized = false;

	/**
	 * 初始化计费接口
	 */
	public static void initPayment(final Activity activity) {
		// Only the first call sets up payment; the flag is set before the UI-thread work, so a
		// repeat call returns even if that work has not run yet.
		if (payInitialized) {
			Log.e("PaymentGpPay", "已经初始化");
			return;
		}
		payInitialized =true;
		Log.e("PaymentGpPay", "初始化init");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameActivity = activity;
				// payHelper is taken from PaymentManager's static payCallback and the channel is
				// initialised only while payHelper is still null.
				if (payHelper == null) {
					PaymentManager.getInstance();
					payHelper = PaymentManager.payCallback;
					PaymentManager.getInstance().initChannel(activity);
				}
			}
		});
	}

	public static PayResultListener getPayHelper(){
		return payHelper;
	}

	public static int nextShowTime = -1;

	/**
	 * 计费接口
	 */
	public static void doCharge (final int payId) {
		Log.d("PaymentGpPay", "payId=" + payId);
		// Before initSdk, gameActivity is null and the request is dropped without any result.
		if (gameActivity == null) {
			return;
		}
		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// With no network, a toast is shown and payHelper gets code 2 with the payId and
				// current payExtra; PaymentManager is not called.
				if (!SdkHelper.isNetworkAvailable(gameActivity)) {
					Toast.makeText(gameActivity,"请检查网络后重试！",Toast.LENGTH_SHORT).show();
					Log.e("PaymentGpPay", "doCharge:" + SdkHelper.isNetworkAvailable(gameActivity));
					payHelper.onPayResult(2, new String[]{String.valueOf(payId), payExtra});
					return;
				}
				// The final false marks a one-time purchase; subscribeAndPay passes true.
				PaymentManager.getInstance().pay(gameActivity, payHelper, payId, false);
			}
		});
	}

	public static long firstLoginTime;

	public static void payWithExtras(int payId,String extra,String extraSecond) {
		Log.d("PaymentGpPay", "费用" + payId + extra + extraSecond);
		// payExtra and payExtraSecond stay set for later calls. A following pay call replaces
		// payExtra but leaves payExtraSecond as it was.
		payExtra = extra;
		payExtraSecond = extraSecond;
		doCharge(payId);
	}

	/**
	 * 发起计费
	 * @param payId
	 */
	public static void pay(final int payId, String extra) {
		Log.d("PaymentGpPay", "费用" + payId + extra);
		payExtra = extra;
		doCharge(payId);
	}

	/**
	 * 按计费点ID发起计费
	 * @param amount
	 */
	public static void payByName(String id,int amount,int level) {
		Log.e("PaymentGpPay", "费用" + id);
		// The charge fields are updated even when no product matches.
		chargeProductId = id;
		chargeName = id;
		chargeAmount = amount;
		chargeLevel = level;
		Log.d("PaymentGpPay", "level"+chargeLevel);
		// Linear search of the goods list, where the matching index, not the product id, becomes
		// the payId: if "gold" is the third entry, doCharge(2) runs. The id is not trimmed here,
		// unlike payByProductId.
		for (int i = 0; i < BillingConfig.getInstance(gameActivity).getGoodsList().size(); i++) {
			String productId = BillingConfig.getInstance(gameActivity).getGoodsList().get(i).productId;
			if (id.equals(productId)) {
				doCharge(i);
				return;
			}
		}
		showListDialog("计费点不存在");
	}

	public static void setPayHandle (String handlName) {
		// A null or empty name throws NullPointerException; any other name becomes
		// PaymentManager's callback tag.
		if (handlName == null || handlName.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		PaymentManager.callbackTag = handlName;
	}

	/**
	 * 发起计费
	 * @param id
	 */
	public static void payByProductId(String id) {
		chargeProductId = id;
		Log.e("PaymentGpPay", "费用" + id);
		for (int i = 0; i < BillingConfig.getInstance(gameActivity).getGoodsList().size(); i++) {
			String productId = BillingConfig.getInstance(gameActivity).getGoodsList().get(i).productId;
			// The id is trimmed, so " gold " matches "gold".
			if (id.trim().equals(productId)) {
				doCharge(i);
				return;
			}
		}
		showListDialog("计费点不存在");
	}

	public static void checkOffer(String productId) {
		Log.i("devuser", "checkOffer" + productId);

		PaymentManager.getInstance().checkOffer(productId);
	}

	/**
	 * 订阅计费接口
	 * @param id
	 */
	public static void subscribeAndPay(String id) {
		chargeProductId = id;
		Log.d("PaymentGpPay", "费用" + id);
		int matchIndex = -1;
		// Same index lookup as payByProductId, but the payment goes straight to PaymentManager as
		// a subscription rather than through doCharge.
		for (int  i= 0; i < BillingConfig.getInstance(gameActivity).getGoodsList().size(); i++) {
			String productId = BillingConfig.getInstance(gameActivity).getGoodsList().get(i).productId;
			if (id.trim().equals(productId)) {
				matchIndex = i;
				break;
			}
		}
		if (matchIndex!=-1) {
			final int payIndex = matchIndex;
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no network, payHelper gets code 2 with the matched index, with no
					// toast.
					if (!SdkHelper.isNetworkAvailable(gameActivity)) {
						Log.e("PaymentGpPay", "doCharge:" + SdkHelper.isNetworkAvailable(gameActivity));
						payHelper.onPayResult(2, new String[]{String.valueOf(payIndex), payExtra});
						return;
					}
					PaymentManager.getInstance().pay(gameActivity, payHelper, payIndex, true);
				}
			});
		}else {
			showListDialog("计费点不存在");
		}
	}

	public static String encryptContent(String key, String content) {
		try {
			Logger.logError("encryptContent");
			// Content is turned into bytes in the platform default charset; any exception,
			// including a null content, returns "".
			return DesCipher.encrypt(key, content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * These level, icon and goods hooks have empty bodies; among them only onConsumeGoods logs
	 * anything.
	 */
	public static void onLevelPlayTime(int level, int mode, int seconds) {
	}
	
	public static void onLevelStart(int level, int mode, String extra) {
	}
	
	public static void showIcon(Context context, int x, int y, int width, int height, boolean visible) {
	}

	public static void onConsumeGoods(final String goods, final int count, final String reason) {
		// The count is turned into a string, and the event goes only to AdLogic.
		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("goods", goods);
		logMap.put("count", String.valueOf(count));
		logMap.put("reason", reason);
		AdLogic.logEvent("consume_goods", logMap);
	}	
	
	public static void onBuyGoods(final String goods, final int count, final String reason) {
	}	
	
	public static void hideIcon() {
	}
	
	public static void onHomePage() {
	}
	
	public static void onGameRelive() {
	}
	
	public static void onRoleChange() {
	}
	
	public static void onLevelEnd(int level, int mode) {
	}
	
	public static void onLevelStart(int level, int mode) {
	}
	
	public static void onLevelQuit(int level, int mode) {
	}

	/**
	 * 关卡日志
	 */
	public static void logLevel(String car,int point,int n2o,int level) {
		Logger.logError("关卡日志");
		// logLevel and the logging methods down to logControl only forward their arguments to
		// FlurryHelper after a local log line.
		FlurryHelper.logLevel(car, point, n2o, level);
	}

	/**
	 * 获取
	 */
	public static void logItemGain(String name, int amount, int position, int level) {
		Logger.logError("获取物品");
		FlurryHelper.logGetGoods(name, amount, position, level);
	}

	/**
	 * 消耗
	 */
	public static void logItemUse(String name, int amount, int position, int level) {
		Logger.logError("物品消耗");
		FlurryHelper.logConsumeGoods(name, amount, position, level);
	}

	/**
	 * 按钮点击
	 */
	public static void logButtonClick(String name,int position) {
		Logger.logError("按钮点击");
		FlurryHelper.logButton(name, position);
	}

	/**
	 * 玩家日志
	 */
	public static void logPlayer(String car, int userLevel) {
		Logger.logError("玩家日志");
		FlurryHelper.logUser(car, userLevel);
	}

	/**
	 * 控制日志
	 */
	public static void logControl(int levelLength,String gravitePercent, String gesturePercent) {
		Logger.logError("控制日志");
		FlurryHelper.logControl(levelLength, gravitePercent, gesturePercent);
	}

	/**
	 * 按名称查找资源ID
	 */
	private static int getResourceId(Context mContext, String name, String type)
	{
		int id = 0;
		try
		{
			// getIdentifier gives 0 for a missing resource, and an exception also leaves 0.
			id = mContext.getApplicationContext().getResources().getIdentifier(name, type, mContext.getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return id;
	}

	private static boolean pendingFlag = false;

	/**
	 * 玩家车辆拥有状态
	 */
	public static void logCarEvent(String carID) {
		// Any exception from the three trackers is swallowed without logging.
		try{
			Logger.logError("玩家车辆日志");
			FlurryHelper.logUserCar(carID);
			HashMap<String, String> logMap = new HashMap<String, String>();
			logMap.put("car_id", carID);
			AdLogic.logEvent("user_log", logMap);
			Tracker.getInstance(activity).logEvent("user_log", logMap);
		}catch (Exception e){

		}
	}

	/**
	 * 进入关卡
	 */
	public static void logEnterLevel(String carID, int id, int enterCount) {
        try{
            Logger.logError("进入关卡");
            HashMap<String, String> logMap = new HashMap<String, String>();
            logMap.put("car_id", carID);
            logMap.put("level", String.valueOf(id));
            logMap.put("challenge_times", String.valueOf(enterCount));
            // The event name includes the level id, so id 7 gives "enter_level_7_log", sent to
            // Flurry, AdLogic and Tracker.
            FlurryHelper.logEvent("enter_level_" + id + "_log", logMap);
			AdLogic.logEvent("enter_level_" + id + "_log", logMap);
            Tracker.getInstance(activity).logEvent("enter_level_" + id + "_log", logMap);
        }catch (Exception e){
            Logger.logException(e);
        }
	}


	/**
	 * 退出关卡
	 */
	public static void logQuitLevel(String carID, int result, int id, int coinCount, int boxCount, int challengeCount) {
        try {
            Logger.logError("关卡日志");
            HashMap<String, String> logMap = new HashMap<String, String>();
            logMap.put("car_id", carID);
            logMap.put("result", String.valueOf(result));
            logMap.put("level", String.valueOf(id));
            logMap.put("coin_times", String.valueOf(coinCount));
            // boxCount is reported under the key "video_times".
            logMap.put("video_times", String.valueOf(boxCount));
            logMap.put("challenge_times", String.valueOf(challengeCount));
            FlurryHelper.logEvent("quit_level_" + id + "_log", logMap);
            AdLogic.logEvent("quit_level_" + id + "_log", logMap);
            Tracker.getInstance(activity).logEvent("quit_level_" + id + "_log", logMap);
        } catch (Exception e) {
            Logger.logException(e);
        }
	}

	/**
	 * 物品消耗
	 */
	public static void logConsume(String carID, int position, int level) {
		try{
			Logger.logError("物品消耗");
			// The Flurry call gets the raw arguments, while AdLogic and Tracker get the same
			// values as a string map.
			FlurryHelper.logConsume(carID, position, level);
			HashMap<String, String> logMap = new HashMap<String, String>();
			logMap.put("car_id", carID);
			logMap.put("position", String.valueOf(position));
			logMap.put("level", String.valueOf(level));
			AdLogic.logEvent("consume_log", logMap);
			Tracker.getInstance(activity).logEvent("consume_log", logMap);
		}catch (Exception e){
			Logger.logException(e);
		}
	}

	/**
	 * 自定义event
     *格式：
     * 1,参数以”=“分割类型
     * event1 传递单个参数
     * event1=parameters
     * 2，参数多个以","分割
     * event2 有多个参数
     * param1=parameters1,param2=parameters2
	 */
	public static void logCustomEvent(String event, String parameters) {
		// Only pairs that split into exactly two parts are kept. "a=1,b=2" gives {a=1, b=2}.
		// "a=1=2" splits into three parts and is dropped, and "a=" loses its trailing empty part,
		// leaves one part and is dropped too. A null parameters value throws into the catch, which
		// shows the error dialog.
		try{
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			if (!"".equals(parameters)) {
				if (parameters.contains(",")) {
					String[] values = parameters.split(",");
					for (String param : values) {
						if (param.contains("=")) {
							String[] ss = param.split("=");
							if (ss.length == 2) {
								paramsMap.put(ss[0], ss[1]);
							}
						}
					}
				} else if (parameters.contains("=")) {
					String[] ss = parameters.split("=");
					if (ss.length == 2) {
						paramsMap.put(ss[0], ss[1]);
					}
				}
			}
			// An empty event name sends nothing, even when parameters were parsed.
			if (!"".equals(event)) {
				AdLogic.logEvent(event, paramsMap);
				Tracker.getInstance(activity).logEvent(event, paramsMap);
				FlurryHelper.logEvent(event, paramsMap);
			}
		}catch (Exception e) {
			Logger.logException(e);
			showListDialog("日志格式异常!!!");
		}
	}


	public static long gameStartTime;

	public static long startupTime;

	public static long startTime;

	public static long lastEventTime;

	public static long videoIntervalTime;

	public static long adInitAmount = 2;

	public static long videoInitAmount = 2;

	public static long adInitDelay;

	public static long videoInitDelay;

	public static long fbShareAmount = 100;

	public static long fbShareTime;

	public static long evaluateDelayTime = 0;

	public static int checkInstall = 1;

	public static int adState;

	public static long screenVideoDelayTime;

	public static boolean hasDataShow;

	public static String adLoading = "off";


	public static boolean appState;

	public static int adType = 0;

	/**
	 * Filled by initSdk from the payment channel id.
	 */
	public static String channelId = "";

	public static boolean isAutoPlay;

	public static boolean fullAdShown;

	public static int obb;
	/**
	 * 显示视频小图标
	 */
	public static PositionedImageDialog iconDialog;

	/**
	 * At most one PositionedImageDialog is held: any earlier one is dismissed before the new one
	 * is built. Nothing happens while AdManager has no activity.
	 */
	public static void showVideoIcon(final String cover,
									 final String payCode,final int x, final int y, final int width, final int height ) {
		Logger.logError("showVideoIcon");
		if (AdManager.getActivity()!=null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The style id is 0 when the named style resource is missing.
					int dialogStyleId = getResourceId(AdManager.getActivity(), AdResourceNames.getEditAlertStyle(), "style");

					if(iconDialog!=null)
						iconDialog.dismiss();

					// The first character of cover is skipped. When the rest has a position prefix
					// and is at least two characters long, its first two digits pick the server
					// cover parameter; for example, "x05ab" gives key 5.
					String idStr = cover.substring(1);
					if (ScreenInfo.getInstance().hasPositionPrefix(idStr) && idStr.length()>=2){
						String key = idStr.substring(0,2);
						// Without a server cover parameter for that key the method returns, and
						// the earlier dialog, already dismissed above, stays closed.
						if (com.adsdk.policy.AdManager.getInstance().getCoverParam(Integer.parseInt(key)) == null){
							Logger.logWarning(String.format("位置%d的视频按钮不能显示(服务器控制)", Integer.parseInt(key)));
							return;
						}
					}

					iconDialog = new PositionedImageDialog(AdManager.getActivity(), cover, payCode, x, y, width, height, dialogStyleId);
					iconDialog.show();
				}
			});
		}
	}

	/**
	 * 隐藏小图标
	 */
	public static void hideVideoIcon() {
		if (AdManager.getActivity()!=null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dialog is dismissed but the reference is kept, so a later showVideoIcon
					// dismisses it again before replacing it.
					if (iconDialog != null) {
						iconDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 在指定位置显示小图标
	 */
	public static void showVideoIconAt(final String cover, final String payCode,
									   final int x, final int y, final int width, final int height,final boolean isShowHand) {
		Logger.logError("showVideoIcon");
		if (AdManager.getActivity()!=null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// showVideoIconAt and showVideoIconPop draw through ImageOverlay, not
					// iconDialog. hideVideoIcon leaves those images, and hideVideoIconNow recycles
					// them.
					ImageOverlay.getInstance(AdManager.getActivity()).showPositionedImage(cover, payCode, x, y, width, height,isShowHand);
				}
			});
		}
	}

	public static void showVideoIconPop(final String cover, final String payCode,
										final int x, final int y, final int width, final int height,final boolean isShowHand) {
		Logger.logError("showVideoIconPop");
		if (AdManager.getActivity()!=null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageOverlay.getInstance(AdManager.getActivity()).showScaledImage(cover, payCode, x, y, width, height,isShowHand);
				}
			});
		}
	}

	public static void showDoubleIcon(final String cover, final String payCode,
									  final int x, final int y, final int width, final int height,final boolean isShowHand) {
		// showDoubleIcon only logs.
		Logger.logError("showDoubleIcon");

	}

	/**
	 * 判断点击是否在小图标上
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isTouchInVideoIcon(final float x, final float y) {
		Logger.logError("点击区域:["+x+","+y+"]");
		if (AdManager.getActivity()!=null) {
			// Returns false when AdManager has no activity; otherwise ImageOverlay tests the
			// point.
			return ImageOverlay.getInstance(AdManager.getActivity()).isTouchInside(x, y);
		}
		return false;
	}
	/**
	 * 判断点击是否在小图标上
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isTouchInIconWithTag(final float x, final float y, final String tag) {
		Logger.logError("点击区域:["+x+","+y+"]");
		if (AdManager.getActivity()!=null) {
			// The tag goes to ImageOverlay together with the point; the result is false when there
			// is no activity.
			return ImageOverlay.getInstance(AdManager.getActivity()).isTouchInsideAndMark(x, y, tag);
		}
		return false;
	}

	public static boolean isTouchInArea(final float x, final float y) {
		Logger.logError("点击区域:["+x+","+y+"]");

		// isTouchInArea logs the point and returns false for every input.
		return false;
	}

	/**
	 * 立即隐藏小图标
	 */
	public static void hideVideoIconNow() {
		Logger.logError("hiddenVideoIcon");
		if (AdManager.getActivity()!=null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageOverlay.getInstance(AdManager.getActivity()).recycleImages();
				}
			});
		}
	}


	public static boolean isVideoReady() {
		// Both ready checks ask the policy AdManager singleton, not the com.adsdk AdManager used
		// to show ads.
		return com.adsdk.policy.AdManager.getInstance().hasReadyAd();
	}

	public static boolean isFullAdReady() {
		return com.adsdk.policy.AdManager.getInstance().canShowAd();
	}


}
