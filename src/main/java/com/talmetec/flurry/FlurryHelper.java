/*
 * Wraps analytics logging: each log method builds a string map of event parameters and sends it
 * under a fixed event name through AnalyticsClient, but only while the static enabled flag is
 * true; logEvent alone sends regardless of it. initFlurry stores the context every send uses, so
 * it should run before logging, and starts the Flurry agent with a key read from manifest
 * meta-data. fetchMcc fills mccCode from the SIM operator or, when that is empty, from a network
 * lookup started through a main-thread handler. activeUser saves the last launch time in
 * preferences and logs a return event when at least three days have passed.
 */
package com.talmetec.flurry;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adsdk.util.HttpClient;
import com.talmetec.log.flurry.client.AnalyticsClient;
import com.vallevo.ApiUrls;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flurry日志工具类
 * 
 */
public class FlurryHelper {

	/**
	 * Starts false, so nothing is logged until setEnabled(true).
	 */
	private static Boolean enabled = false; // 是否开启Flurry统计
	/**
	 * Set by initFlurry and passed to every event and to the preferences lookup in activeUser;
	 * null until then.
	 */
	private static Context appContext;

	/**
	 * Filled by fetchMcc; mccReady turns true once a value is stored and stays false when the
	 * lookup returns a status other than 1 or unparsable JSON.
	 */
	public static String mccCode = "";
	public static boolean mccReady = false;

	/**
	 * Message 1 starts a worker thread that requests the IP lookup URL and, when the JSON status
	 * is 1, stores its data field as mccCode; the network call runs off the main looper this
	 * handler uses.
	 */
	private static Handler mccHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)// ip地址
			{
				new Thread() {
					public void run() {
						String url = ApiUrls.getInstance().getIpLogUrl();
						String resultStr = HttpClient.request(url, "");
						JSONObject data;
						try {
							data = new JSONObject(resultStr);
							int state = data.getInt("status");
							if (state == 1) {
								String result = data.getString("data");
								mccCode = result;
								mccReady = true;
							}
							Log.i("Logger", "ipmcc:" + mccCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();

			}
		}
	};

	/**
	 * 设置是否开启Flurry统计
	 * 
	 * @param isEnabled
	 */
	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	/**
	 * 初始化Flurry统计
	 * 
	 * @param context
	 */
	public static void initFlurry(Context context) {
		try {
			// The context is kept even if the key lookup below fails.
			appContext = context;
			// 从AndroidManifest的meta-data读取Flurry的APP_KEY
			String flurryApiKey = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("flurryApiKey");
			Log.i("FlurryHelper", "flurryApiKey:" + flurryApiKey);

			// Flurry初始化
			new FlurryAgent.Builder().withLogEnabled(true)
					.withListener(new FlurryAgentListener() {

						@Override
						public void onSessionStarted() {
							Log.i("FlurryHelper", "onSessionStarted");

						}
					}).build(context, flurryApiKey);
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package is caught; the agent is then left unstarted.
			e.printStackTrace();
		}

	}

	/**
	 * 获取mcc
	 * 
	 * @param context
	 */
	public static void fetchMcc(Context context) {
		// Nothing happens while logging is disabled, so mccReady stays false.
		if (enabled) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM operator string holds the MCC and MNC digits; when it is empty the network
			// lookup is queued instead.
			String simOperator = telManager.getSimOperator();
			if (simOperator == null || "".equals(simOperator)) {
				Message msg = new Message();
				msg.what = 1;
				mccHandler.sendMessage(msg);
			} else {
				mccCode = simOperator;
				Log.i("Logger", "mcc:" + mccCode);
				mccReady = true;
			}
		}
	}

	/**
	 * 记录打开充值界面
	 * 
	 * @param chargePoint
	 */
	public static void logDoCharge(int chargePoint, String chargePrice,
			String position) {
		// Numbers are sent as strings through String.valueOf, so chargePoint 12 arrives as "12";
		// price and position pass through unchanged.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("charge_point", String.valueOf(chargePoint));
			param.put("charge_price", chargePrice);
			param.put("position", position);
			AnalyticsClient.getInstance().logEvent(appContext, "do_charge", param);
		}
	}

	/**
	 * 记录充值成功
	 * 
	 * @param chargePoint
	 */
	public static void logChargeSuccess(int chargePoint, String chargePrice,
			String position) {
		// Same parameter keys as logDoCharge, sent under charge_success.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("charge_point", String.valueOf(chargePoint));
			param.put("charge_price", chargePrice);
			param.put("position", position);
			AnalyticsClient.getInstance().logEvent(appContext, "charge_success", param);
		}
	}

	/**
	 * 记录广告发生异常
	 * 
	 * @param adType
	 * @param adName
	 */
	public static void logAdError(String adType, String adName) {
		// Sends error_ad keyed by ad type and name.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ad_type", adType);
			param.put("ad_name", adName);
			AnalyticsClient.getInstance().logEvent(appContext, "error_ad", param);
		}
	}

	public static boolean sdkReady = false;

	/**
	 * 调用SDK请求支付
	 * 
	 * @param chargeName
	 * @param position
	 * @param level
	 */
	public static void logChargeReport(String chargeName, int position, int level) {
		// Reports product name, position and level under charge_rep_log; GpPayChannel calls this
		// when the bridge's charge level is not -1.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("product_id", chargeName);
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			Log.e("do_charge", "charge_rep");
			AnalyticsClient.getInstance().logEvent(appContext, "charge_rep_log", param);
		}
	}

	/**
	 * 调用SDK支付成功
	 * 
	 * @param chargeName
	 * @param position
	 * @param level
	 */
	public static void logChargeSuccessLog(String chargeName, int position,
			int level) {
		// Same keys as logChargeReport, sent as charge_success_log.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("product_id", chargeName);
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			Log.e("do_charge", "charge_suc");
			AnalyticsClient.getInstance().logEvent(appContext, "charge_success_log", param);
		}
	}

	/**
	 * 展示一支广告
	 * 
	 * @param adName
	 * @param adType
	 * @param position
	 * @param level
	 */
	public static void logShowAd(String adName, String adType, int position,
			int level) {
		// Sends show_ad_log with name, type, position and level; logClickAd sends the same keys as
		// click_ad_log.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ad_name", adName);
			param.put("ad_type", adType);
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			Log.e("showAd", "showAd");
			AnalyticsClient.getInstance().logEvent(appContext, "show_ad_log", param);
		}
	}

	/**
	 * 点击一支广告
	 * 
	 * @param adName
	 * @param adType
	 * @param position
	 * @param level
	 */
	public static void logClickAd(String adName, String adType, int position,
			int level) {
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ad_name", adName);
			param.put("ad_type", adType);
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			Log.e("showAd", "clickAd");
			AnalyticsClient.getInstance().logEvent(appContext, "click_ad_log", param);
		}
	}

	/**
	 * 广告加载失败
	 * 
	 * @param adName
	 * @param adType
	 */
	public static void logFailedAd(String adName, String adType) {
		// A failed load carries only name and type, without position or level.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ad_name", adName);
			param.put("ad_type", adType);
			Log.e("showAd", "failAd");
			AnalyticsClient.getInstance().logEvent(appContext, "failed_ad_log", param);
		}
	}

	/**
	 * 升级统计
	 * 
	 * @param car
	 * @param point
	 * @param n2o
	 * @param level
	 */
	public static void logLevel(String car, int point, int n2o, int level) {
		// point, n2o and level are converted to strings and sent as level_log.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("car", car);
			param.put("point", String.valueOf(point));
			param.put("n2o", String.valueOf(n2o));
			param.put("level", String.valueOf(level));
			AnalyticsClient.getInstance().logEvent(appContext, "level_log", param);
		}
	}

	/**
	 * 获得物品
	 * 
	 * @param name
	 * @param amount
	 * @param position
	 * @param level
	 */
	public static void logGetGoods(String name, int amount, int position,
			int level) {
		// get_goods_log and consume_goods_log carry the same four keys.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("name", name);
			param.put("amount", String.valueOf(amount));
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			AnalyticsClient.getInstance().logEvent(appContext, "get_goods_log", param);
		}
	}

	/**
	 * 消耗物品
	 * 
	 * @param name
	 * @param amount
	 * @param position
	 * @param level
	 */
	public static void logConsumeGoods(String name, int amount, int position,
			int level) {
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("name", name);
			param.put("amount", String.valueOf(amount));
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			AnalyticsClient.getInstance().logEvent(appContext, "consume_goods_log", param);
		}
	}

	/**
	 * 按钮日志
	 * 
	 * @param name
	 * @param position
	 */
	public static void logButton(String name, int position) {
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("name", name);
			param.put("position", String.valueOf(position));
			AnalyticsClient.getInstance().logEvent(appContext, "button_log", param);
		}
	}

	/**
	 * 回流统计
	 * 
	 * @param day
	 */
	public static void logReflow(int day) {
		// activeUser calls this with the day gap, which is at least 3 there.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("day", String.valueOf(day));
			AnalyticsClient.getInstance().logEvent(appContext, "reflow_log", param);
		}
	}

	/**
	 * 用户统计
	 * 
	 * @param car
	 * @param userLevel
	 */
	public static void logUser(String car, int userLevel) {
		// user_log is also the event name logUserCar sends, but with a car_id key instead of car
		// and user_level.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("car", car);
			param.put("user_level", String.valueOf(userLevel));
			AnalyticsClient.getInstance().logEvent(appContext, "user_log", param);
		}
	}

	/**
	 * 回流统计
	 */
	public static void activeUser() {
		// The first run only stores the time, since the saved value defaults to 0; each later run
		// compares the stored time with now and then overwrites it, so the gap is always measured
		// from the previous call.
		if (enabled) {
			Log.e("Logger", "activeUser");
			String FLURRY_STORE_FILE_NAME = "flurry_files";
			SharedPreferences sp = appContext.getSharedPreferences(
					FLURRY_STORE_FILE_NAME, Context.MODE_PRIVATE);

			String FLURRY_LOGIN_TIME = "flurry_login_time";
			long login = sp.getLong(FLURRY_LOGIN_TIME, 0);

			if (login > 0) {
				Bundle bundle = new Bundle();
				Date login_date = new Date(login);
				Date now = new Date();

				int days = daysBetween(login_date, now);

				// Example: stored day-of-year 10 and today 13 in the same year give 3, so a reflow
				// event with day 3 is logged; a gap of 2 logs nothing.
				if (days >= 3) {
					logReflow(days);
				}
			}

			// commit writes synchronously, and the time is saved whether or not an event was sent.
			sp.edit().putLong(FLURRY_LOGIN_TIME, System.currentTimeMillis())
					.commit();
		}
	}

	/**
	 * 切换赛车统计
	 * 
	 * @param carId
	 *            赛车标识
	 */
	public static void logUserCar(String carId) {
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("car_id", carId);
			AnalyticsClient.getInstance().logEvent(appContext, "user_log", param);
		}
	}

	/**
	 * 消费统计
	 * 
	 * @param name
	 *            赛车标识
	 * @param position
	 *            消费来源标识
	 * @param level
	 *            关卡
	 */
	public static void logConsume(String name, int position, int level) {
		// The name argument goes out under the car_id key.
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("car_id", name);
			param.put("position", String.valueOf(position));
			param.put("level", String.valueOf(level));
			Log.e("Logger", "consume_log");
			AnalyticsClient.getInstance().logEvent(appContext, "consume_log", param);
		}
	}

	/**
	 * @param legth
	 *            关卡长度
	 * @param gravitePercent
	 *            使用重力百分比
	 * @param gesturePercent
	 *            使用手势百分比
	 */
	public static void logControl(int legth, String gravitePercent,
			String gesturePercent) {
		if (enabled) {
			Map<String, String> param = new HashMap<String, String>();
			// The length argument goes out under the level key.
			param.put("level", String.valueOf(legth));
			param.put("gravite_percent", gravitePercent);
			param.put("gesture_percent", gesturePercent);
			AnalyticsClient.getInstance().logEvent(appContext, "control_log", param);
		}
	}

	/**
	 * 记录事件
	 * 
	 * @param eventName
	 *            事件名称
	 * @param maps
	 *            对应参数
	 */
	public static void logEvent(String eventName, HashMap<String, String> maps) {
		// A null map becomes an empty one, so the event is still sent with no parameters.
		if (maps == null) {
			maps = new HashMap<String, String>();
		}

		AnalyticsClient.getInstance().logEvent(appContext, eventName, maps);
	}

	/**
	 * 
	 * <p>
	 * 计算两个日期之间相差的天数
	 * </p>
	 * 
	 * @param startDate
	 *            较小的时间
	 * @param endDate
	 *            较大的时间
	 * @return 相差天数
	 */
	public static int daysBetween(Date startDate, Date endDate) {
		// Counts calendar days rather than 24-hour spans, from day-of-year values plus the length
		// of each whole year between. Example: day 364 of a 365-day year to day 2 of the next
		// gives 365 + (2 - 364) = 3.
		Calendar smdate = Calendar.getInstance();
		smdate.setTime(startDate);

		Calendar bdate = Calendar.getInstance();
		bdate.setTime(endDate);
		int smSrc = smdate.get(Calendar.DAY_OF_YEAR);
		int bdSrc = bdate.get(Calendar.DAY_OF_YEAR);

		int smy = smdate.get(Calendar.YEAR);
		int bdy = bdate.get(Calendar.YEAR);
		// When the end year is earlier the loop does not run and only the day-of-year difference
		// is returned; within one year the result is negative when endDate precedes startDate.
		if (smy != bdy) {
			int temp = 0;
			while (smy < bdy) {
				// Leap rule: divisible by 4 but not by 100, or divisible by 400; a year divisible
				// by 400 adds 366, one divisible by 100 but not 400 adds 365.
				if (smy % 4 == 0 && smy % 100 != 0 || smy % 400 == 0) {
					temp += 366;
				} else {
					temp += 365;
				}
				smy++;
			}
			return temp + (bdSrc - smSrc);
		} else {
			return bdSrc - smSrc;
		}
	}
}
