/*
 * Static entry points that let game code reach SdkBridge's ad, sharing, icon overlay, analytics,
 * payment and encryption calls without holding any object. Each method makes exactly one SdkBridge
 * call, passes its arguments through and returns the bridge's value where there is one. The class
 * keeps no fields, so any state the calls share, and any order they need, lives behind SdkBridge.
 * Several public names differ from the bridge method they reach, and some overloads of one name
 * reach different bridge methods. Four payment methods also write an error-priority log line
 * before forwarding.
 */
package adi.tear;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.payment.sdk.PayResultListener;
import com.sdk.bridge.SdkBridge;
import com.tt.HtmlCallback;

public class Direct {
	/**
	 * Passes the Activity and callback to initWithCallback; init(Activity) below reaches a
	 * separate bridge method, initSdk, with no callback.
	 */
	public static void initJava(Activity activity, HtmlCallback callback) {
		SdkBridge.initWithCallback(activity, callback);
	}

	public static void init(Activity activity) {
		SdkBridge.initSdk(activity);
	}

	/**
	 * Despite its name this returns nothing and only reaches scheduleAdRequest, so no network
	 * information comes back to the caller.
	 */
	public static void getNetInfo() {
		SdkBridge.scheduleAdRequest();
	}

	public static boolean isNativeAdReady() {
		return SdkBridge.isNativeAdReady();
	}

	public static String getBasicData() {
		return SdkBridge.getUserInfo();
	}

	public static void showNativeAd(String name, int x, int y, int width, int height) {
		SdkBridge.showNativeAd(name, x, y, width, height);
	}

	/**
	 * Java picks the overload by argument types, so showAd(2) reaches showAdById while
	 * showAd(activity, placement) reaches showAdWithId.
	 */
	public static void showAd(int type) {
		SdkBridge.showAdById(type);
	}

	public static void closeNativeAd() {
		SdkBridge.closeNative();
	}

	public static void showBanner(Activity activity, String placement) {
		SdkBridge.showBanner(activity, placement);
	}

	public static void closeBannerAd(Activity activity) {
		SdkBridge.closeBanner(activity);
	}

	/**
	 * This overload needs no Activity; both overloads call closeBanner.
	 */
	public static void closeBannerAd() {
		SdkBridge.closeBanner();
	}

	/**
	 * The returned string is whatever SdkBridge.getAppKey gives; no device query is made here.
	 */
	public static String getDeviceID() {
		return SdkBridge.getAppKey();
	}

	public static void loginFb() {
		SdkBridge.openFacebookLogin();
	}

	/**
	 * Only the Activity is forwarded, to checkShareToday; shar2Fb is the path that passes a title
	 * and content on, to shareContent.
	 */
	public static void shareFb(Activity activity) {
		SdkBridge.checkShareToday(activity);
	}

	public static void shar2Fb(String title, String content) {
		SdkBridge.shareContent(title, content);
	}

	/**
	 * The value comes from SdkBridge.getServerConfig.
	 */
	public static String getMcc() {
		return SdkBridge.getServerConfig();
	}

	/**
	 * The value comes from SdkBridge.getSha; no hashing is done here.
	 */
	public static String getSha() {
		return SdkBridge.getSha();
	}

	public static void showFullAd(Activity activity, String placement) {
		SdkBridge.showFullAd(activity, placement);
	}

	public static void showVideo(Activity activity, String placement) {
		SdkBridge.showVideo(activity, placement);
	}

	public static void showAd(Activity activity, String placement) {
		SdkBridge.showAdWithId(activity, placement);
	}

	public static void newShowAd(int type, int index) {
		SdkBridge.showAdAt(type, index);
	}

	/**
	 * Shares its name with setHandleName(String) at the end of the class, but this form reaches
	 * initAdListener while the one-argument form reaches setPayHandle, so dropping the Activity
	 * switches from the ad path to the payment path.
	 */
	public static void setHandleName(Activity activity, String handlerName) {
		SdkBridge.initAdListener(activity, handlerName);
	}

	public static void sendGameLoadCallBack() {
		SdkBridge.reportGameLoadTime();
	}

	public static void sendAdComplCallBack(String result) {
		SdkBridge.reportLoadComplete(result);
	}

	public static void sendGameMenuCallBack() {
		SdkBridge.reportMenuTime();
	}

	public static void showExitDialog(Activity activity, String message) {
		SdkBridge.showExitDialog(activity, message);
	}

	public static void sendReward(String reward) {
		SdkBridge.sendReward(reward);
	}

	public static void showIntegralWall() {
		SdkBridge.showIntegralWall();
	}

	public static void checkIntegralWall(String data) {
		SdkBridge.checkIntegralWall(data);
	}

	/**
	 * Forwards the message to SdkBridge.showToast.
	 */
	public static void toast(String message) {
		SdkBridge.showToast(message);
	}

	public static void showAlertDialog(String game_packagename) {
		SdkBridge.showListDialog(game_packagename);
	}

	public static void linkTo(Activity activity, String url) {
		SdkBridge.showNotice(activity, url);
	}

	public static void closeApp() {
		SdkBridge.exitGame();
	}

	/**
	 * Forwards to SdkBridge.showIcon. The visible flag is passed through, so the caller decides
	 * showing or hiding.
	 */
	public static void showIcon(Context context, int x, int y, int width, int height, boolean visible) {
		SdkBridge.showIcon(context, x, y, width, height, visible);
	}

	public static void hiddenIcon() {
		SdkBridge.hideIcon();
	}

	/**
	 * Names cross over here: showLargeIcon reaches showVideoIcon, while this class's showVideoIcon
	 * reaches showVideoIconAt; hiddenLargeIcon reaches hideVideoIcon and hiddenVideoIcon reaches
	 * hideVideoIconNow.
	 */
	public static void showLargeIcon(String name, String image, int x, int y, int width, int height) {
		SdkBridge.showVideoIcon(name, image, x, y, width, height);
	}

	public static void hiddenLargeIcon() {
		SdkBridge.hideVideoIcon();
	}

	public static void showVideoIcon(String name, String image, int x, int y, int width, int height, boolean visible) {
		SdkBridge.showVideoIconAt(name, image, x, y, width, height, visible);
	}

	public static void showVideoIconPop(String name, String image, int x, int y, int width, int height, boolean visible) {
		SdkBridge.showVideoIconPop(name, image, x, y, width, height, visible);
	}

	public static void showDoubleIcon(String name, String image, int x, int y, int width, int height, boolean visible) {
		SdkBridge.showDoubleIcon(name, image, x, y, width, height, visible);
	}

	/**
	 * Each of the three hit-test variants returns the bridge's answer unchanged: this one asks
	 * isTouchInVideoIcon, the tagged one isTouchInIconWithTag, the double one isTouchInArea.
	 */
	public static boolean checkVideoIconClick(float x, float y) {
		return SdkBridge.isTouchInVideoIcon(x, y);
	}

	public static boolean checkVideoIconClickAttention(float x, float y, String tag) {
		return SdkBridge.isTouchInIconWithTag(x, y, tag);
	}

	public static boolean checkVideoIconClickDouble(float x, float y) {
		return SdkBridge.isTouchInArea(x, y);
	}

	public static void hiddenVideoIcon() {
		SdkBridge.hideVideoIconNow();
	}

	public static boolean checkVideoIsReadyToPlay() {
		return SdkBridge.isVideoReady();
	}

	/**
	 * The three-argument startGameLevels further down also reaches onLevelStart, adding the extra
	 * string.
	 */
	public static void startGameLevels(int level, int mode) {
		SdkBridge.onLevelStart(level, mode);
	}

	public static void endGameLevels(int level, int mode) {
		SdkBridge.onLevelEnd(level, mode);
	}

	public static void quitGameLevels(int level, int mode) {
		SdkBridge.onLevelQuit(level, mode);
	}

	public static void consumeGoods(String goods, int count, String reason) {
		SdkBridge.onConsumeGoods(goods, count, reason);
	}

	public static void buyGoods(String goods, int count, String reason) {
		SdkBridge.onBuyGoods(goods, count, reason);
	}

	public static void homePage() {
		SdkBridge.onHomePage();
	}

	public static void playLevelTime(int level, int mode, int seconds) {
		SdkBridge.onLevelPlayTime(level, mode, seconds);
	}

	public static void gameRelive() {
		SdkBridge.onGameRelive();
	}

	public static void roleChange() {
		SdkBridge.onRoleChange();
	}

	public static void startGameLevels(int level, int mode, String extra) {
		SdkBridge.onLevelStart(level, mode, extra);
	}

	/**
	 * From here the analytics methods reach the log-prefixed bridge calls instead of the
	 * on-prefixed ones above, so names such as consumeGoods and quitGameLevels feed different
	 * bridge methods depending on the argument list.
	 */
	public static void gotoGameLevels(String name, int level, int mode, int value) {
		SdkBridge.logLevel(name, level, mode, value);
	}

	public static void getGoods(String goods, int count, int level, int mode) {
		SdkBridge.logItemGain(goods, count, level, mode);
	}

	/**
	 * Shares its name with consumeGoods(String, int, String) but logs through logItemUse rather
	 * than onConsumeGoods.
	 */
	public static void consumeGoods(String goods, int count, int level, int mode) {
		SdkBridge.logItemUse(goods, count, level, mode);
	}

	public static void buttonClick(String name, int value) {
		SdkBridge.logButtonClick(name, value);
	}

	public static void userCar(String car, int value) {
		SdkBridge.logPlayer(car, value);
	}

	public static void userControl(int type, String name, String value) {
		SdkBridge.logControl(type, name, value);
	}

	public static void userCarInfos(String infos) {
		SdkBridge.logCarEvent(infos);
	}

	public static void enterGameLevels(String name, int level, int mode) {
		SdkBridge.logEnterLevel(name, level, mode);
	}

	/**
	 * Shares its name with quitGameLevels(int, int) but reaches logQuitLevel rather than
	 * onLevelQuit.
	 */
	public static void quitGameLevels(String name, int level, int mode, int result, int time, int score) {
		SdkBridge.logQuitLevel(name, level, mode, result, time, score);
	}

	public static void consume(String goods, int count, int price) {
		SdkBridge.logConsume(goods, count, price);
	}

	public static void commonLog(String event, String value) {
		SdkBridge.logCustomEvent(event, value);
	}

	/**
	 * The arguments swap places on the way through: encodingString("data", "k") calls
	 * encryptContent("k", "data"), so the key goes first to the bridge.
	 */
	public static String encodingString(String content, String key ) {
		return SdkBridge.encryptContent(key, content);
	}

	/**
	 * Writes an error-priority log line under the tag tester, then reaches initPayment.
	 */
	public static void onCreate(Activity activity) {
		Log.e("tester", "onCreate:");
		SdkBridge.initPayment(activity);
	}

	public static PayResultListener getPaymentCb() {
		return SdkBridge.getPayHelper();
	}

	/**
	 * The three doCharge overloads reach three bridge methods: this one doCharge, the (int,
	 * String, String) form payWithExtras, the (int, String) form pay; only this one logs.
	 */
	public static void doCharge(int id) {
		Log.e("tester", "doCharge:");
		SdkBridge.doCharge(id);
	}

	public static void doCharge(int id, String name, String extra) {
		SdkBridge.payWithExtras(id, name, extra);
	}

	public static void doCharge(int id, String extra) {
		SdkBridge.pay(id, extra);
	}

	/**
	 * The log message appends the product id to a fixed prefix, so doChargeForString("p1") writes
	 * a line ending in p1, then passes the same id to payByProductId.
	 */
	public static void doChargeForString(String productId) {
		Log.e("tester", "费用doChargeForString:" + productId);
		SdkBridge.payByProductId(productId);
	}

	/**
	 * Only the name is logged; price and count reach payByName unlogged.
	 */
	public static void newDoCharge(String name, int price, int count) {
		Log.e("tester", "费用newDoCharge:" + name);
		SdkBridge.payByName(name, price, count);
	}

	public static void offerCharge(String offer) {
		SdkBridge.subscribeAndPay(offer);
	}

	public static void checkOffer(String offer) {
		SdkBridge.checkOffer(offer);
	}

	public static void setHandleName(String handlerName) {
		SdkBridge.setPayHandle(handlerName);
	}
}
