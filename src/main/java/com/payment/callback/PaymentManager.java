/*
 * Holds one shared payment channel, chosen from the configured channel name, and forwards pay and
 * offer checks to it, while payCallback turns results into a message for the game. initChannel
 * must run first: until a channel exists, pay reports code 2 straight to the listener it was given
 * and checkOffer does nothing.
 */
package com.payment.callback;

import android.app.Activity;
import android.util.Log;

import com.sdk.bridge.SdkBridge;
import com.payment.sdk.PayResultListener;
import com.payment.sdk.base.PayChannel;
import com.payment.gp.GpPayChannel;
import com.landaria.BillingConfig;
import com.renvavex.SdkHelper;
import com.unity3d.player.UnityPlayer;

public class PaymentManager {

	private PayChannel channel = null; // 支付渠道接口
	private PayChannel fallbackChannel = null; // 支付渠道接口

	private static PaymentManager instance = null;
	private static PaymentManager backupInstance = null;
	public static String callbackTag = "PayCallback";

	private PaymentManager() {
	}

	public static PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}
		return instance;
	}

	// 支付渠道在支付结束后调用该回调
	public static PayResultListener payCallback = new PayResultListener()
	{
		// 支付回调
		@Override
		public void onPayResult(int result, String[] data)
		{
			Log.e("PaymentGpPay"," unity payresult");
			// Example: result 1 with data {"5","x"} and an empty bridge product id gives "1,5,x";
			// with product id "gem" it gives "1_gem" and the data is dropped.
			String msgResult = "" + result;

			if ("".equals(SdkBridge.chargeProductId) )
			{
				// 补充消息参数
				if (data != null && data.length > 0)
				{
					for (int i = 0; i < data.length; i++)
					{
						msgResult += ("," + data[i]);
					}
				}
			}
			else
			{
				msgResult += ("_" + SdkBridge.chargeProductId);
			}

			// A bridge callback, when set, takes the result; otherwise Unity gets it twice, on the
			// tagged object and on JavaInterface, and only when the tag is non-empty.
			if (SdkBridge.callback != null)
			{
				SdkBridge.callback.onPayStatus(msgResult);
			}
			else
			{
				Log.i("PaymentGpPay","result is " + msgResult);
				// 回调游戏
				if (callbackTag != null && !callbackTag.equals("")) {
					UnityPlayer.UnitySendMessage(callbackTag, "handleResult", msgResult);
					UnityPlayer.UnitySendMessage("JavaInterface", "handleResult", msgResult);
				}
			}

		}
	};

	// 获取支付渠道并初始化
	public void initChannel(Activity activity)
	{
		Log.d("PaymentGpPay", "\u6e38\u620f\u754c\u9762\u521d\u59cb\u5316\u8ba1\u8d39");
		try {
			// Only "GP" creates a channel; any other non-empty name leaves channel null and skips
			// initPay.
			String channel = BillingConfig.getInstance(activity).getChannel();
			if (channel == null || "".equals(channel))
			{
				SdkHelper.getInstance().showDialog(activity, "\u8bf7\u786e\u8ba4\u914d\u7f6e\u6587\u4ef6Channel\u503c,\u82e5\u65e0\u8ba1\u8d39\u8bf7\u5ffd\u7565\uff01\uff01\uff01");
			}
			else
			{
				if (channel.equals("GP")) {
					this.channel = new GpPayChannel();
				}
				if (this.channel != null) {
					this.channel.initPay(activity);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//进行支付
	public void pay(Activity activity, PayResultListener callback, int productId,
					boolean isRetry) {
		try {
			if (channel != null) {
				channel.pay(activity, productId, SdkBridge.payExtra, isRetry);
			}
			else {
				// Code 2 with the product id and the bridge's extra string is sent both when no
				// channel exists and when the channel throws.
				callback.onPayResult(2, new String[] {
						String.valueOf(productId), SdkBridge.payExtra });
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onPayResult(2, new String[] {
					String.valueOf(productId), SdkBridge.payExtra });

		}
	}

	public void checkOffer(String productId) {
		Log.i("lihua", "checkOffer1");
		try {
			if (channel != null) {
				Log.i("lihua", "checkOffer2");
				// Channel exceptions are logged and swallowed, so the caller gets no result.
				channel.checkOffer(productId);
			}
		} catch (Exception e) {
			Log.i("lihua", "\u5f02\u5e38\u4e86");
			e.printStackTrace();
		}
	}
}
