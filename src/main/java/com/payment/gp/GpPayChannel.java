/*
 * Runs in-app purchases through a billing helper: initPay loads the key and product table, then
 * sets up the helper on the UI thread, registers for purchase-update broadcasts and queries the
 * inventory. Every owned purchase a query returns is consumed, and each consume result is mapped
 * back to a point id and price from the product table, reported, and sent to the bridge's pay
 * helper with code 1 for success or 2 for failure. pay blocks repeat requests for two seconds,
 * saves the caller's extra string per sku in the pay_file preferences and opens the PayUI
 * activity; that saved string is read back when the sku is consumed. The first purchase screen
 * opened also starts a loop that re-queries the inventory on a fixed timer.
 */
package com.payment.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.policy.PayStatusManager;
import com.talmetec.ads.AdLogic;
import com.talmetec.flurry.FlurryHelper;
import com.sdk.bridge.SdkBridge;
import com.payment.sdk.base.PayChannel;
import com.landaria.BillingConfig;
import com.garlevex.PaymentReporter;
import com.renvavex.SdkHelper;
import com.tt.gputil.BillingHelper;
import com.tt.gputil.BillingResult;
import com.tt.gputil.IabBroadcastReceiver;
import com.tt.gputil.Inventory;
import com.tt.gputil.Purchase;
import com.tt.pay.PayUI;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class GpPayChannel extends PayChannel
		implements IabBroadcastReceiver.Listener {

	private BillingHelper billingHelper;
	private Activity activity = null;
	private String gpKey;
	/**
	 * Only 2, together with a non-null helper, lets pay open the purchase screen; 1 and 0 make pay
	 * report code 2.
	 */
	private int initState = 0; // 初始化状态 0.未初始化 1.初始化失败 2.初始化成功

	/**
	 * Configured goods, each pairing a point id with a product sku and price; pay and the consume
	 * listener both scan it in order and take the first match.
	 */
	private ArrayList<BillingConfig.GoodsItem> productList = null;

	// 查询充值
	BillingHelper.QueryListener queryListener = new BillingHelper.QueryListener() {
		@Override
		public void onQueryFinished(BillingResult result, Inventory inventory) {

			if (billingHelper == null) {
				return;
			}

			if (result.isFailure()) {
				Log.i("PaymentGpPay", "Failed to query inventory: " + result);
				return;
			}

			Log.i("PaymentGpPay", "Query inventory was successful.");

			// Every purchase the query returns is consumed, starting from a new worker thread that
			// hands each one to consumeOne.
			final List<Purchase> purchases = inventory.getAllPurchases();

			Log.d("PaymentGpPay", "mpurchases: " + purchases.toString());

			if (purchases != null && !purchases.isEmpty()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							for (Purchase p : purchases) {
								consumeOne(p);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}).start();
			}
		}
	};

	// 消耗充值
	BillingHelper.ConsumeListener purchaseListener = new BillingHelper.ConsumeListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase + ", result: "
					+ result);

			if (billingHelper == null) {
				return;
			}

			try {
				// 根据商品sku查找计费点和价格
				String sku = purchase.getSku();
				// The extra string pay stored under this sku, or empty when none was stored.
				SharedPreferences sp = activity.getSharedPreferences("pay_file", activity.MODE_PRIVATE);
				String payStr = sp.getString(sku, "");
				// When the sku is not in the product list, point stays 0 and price stays empty,
				// and these defaults are still reported; a non-numeric pointId throws into the
				// outer catch and no result is sent.
				int point = 0;
				String price = "";
				for (int i = 0; i < productList.size(); i++) {
					if (sku.equals(productList.get(i).productId)) {
						point = Integer.parseInt(productList.get(i).pointId);
						price = productList.get(i).price;
						break;
					}
				}
				// Reporting failures are caught on their own so the pay helper still receives code
				// 1.
				if (result.isSuccess()) {
					// success
					// 上报计费日志
					try {

						PaymentReporter report = PaymentReporter.getInstance(activity);
						report.reportPayment(2, point, price, 1);
						AdLogic.logChargeSuccess(point, price, "0");

						PayStatusManager.getInstance(activity).reportPayment();

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (SdkBridge.getPayHelper() != null) {
						// Result data is always the point id followed by the saved extra string,
						// or an empty string when nothing was saved.
						if (!"".equals(payStr)) {
							SdkBridge.getPayHelper().onPayResult(1, new String[] {
									String.valueOf(point), payStr });
						} else {
							SdkBridge.getPayHelper().onPayResult(1, new String[] {
									String.valueOf(point), "" });
						}
					}
				} else {
					//fail
					if (SdkBridge.getPayHelper() != null) {
						if (!"".equals(payStr)) {
							SdkBridge.getPayHelper().onPayResult(2, new String[] {
									String.valueOf(point), payStr });
						} else {
							SdkBridge.getPayHelper().onPayResult(2, new String[] {
									String.valueOf(point), "" });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Set by pay to refuse a second request and cleared by a timer thread two seconds later,
	 * whatever the purchase outcome.
	 */
	private boolean purchasing = false;

	@Override
	public boolean initPay(Activity activity) {
		Log.i("PaymentGpPay", "initPay");
		this.activity = activity;
		gpKey = BillingConfig.getInstance(activity).getGpKey();
		Logger.logError("gpKey\u957f\u5ea6:" + (gpKey == null ? 0 : gpKey.length()));
		// A key shorter than 392 characters only shows a toast when debug is on; setup still goes
		// ahead with it.
		if ((gpKey == null || gpKey.length() < 392) && Logger.debug) {
			AdManager.showToast("gpKey\u5b58\u5728\u95ee\u9898");
		}
		productList = BillingConfig.getInstance(activity).getGoodsList();

		// Setup is posted to the UI thread, so initPay returns true before setup finishes and
		// while initState may still be 0.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (gpKey == null || "".equals(gpKey)) {
					SdkHelper.getInstance().showDialog(activity, "\u8bf7\u68c0\u67e5\u914d\u7f6e\u6587\u4ef6\u7684gpKey\u503c");
				} else {
					// 计费初始化
					billingHelper = new BillingHelper(
							GpPayChannel.this.activity, gpKey);
					billingHelper.enableDebugLogging(true, "PaymentGpPay");

					billingHelper.startSetup(new BillingHelper.SetupListener() {
						@Override
						public void onSetupFinished(BillingResult result) {
							// Failure sets initState to 1 and stops, so no receiver is registered
							// and no inventory query is made.
							if (!result.isSuccess()) {
								Log.i("PaymentGpPay", "initPay failed");
								initState = 1;
								return;
							}
							if (billingHelper == null) {
								return;
							}
							Log.i("PaymentGpPay", "initPay success");
							initState = 2;
							// This object is the receiver's listener; the inventory query that
							// follows consumes any purchases still owned from earlier sessions.
							IabBroadcastReceiver broadcastReceiver = new IabBroadcastReceiver(
									GpPayChannel.this);
							IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
							GpPayChannel.this.activity.registerReceiver(broadcastReceiver,
									broadcastFilter);
							try {
								billingHelper.queryInventoryAsync(queryListener);
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Error e) {
							}

						}
					});
				}
			}
		});

		return true;

	}

	/**
	 * Posts one consume call to the UI thread; the query listener's worker thread calls this once
	 * per purchase.
	 */
	private void consumeOne(Purchase purchase) {
		this.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					billingHelper.consumeAsync(purchase, purchaseListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 启动支付。
	 *
	 * @param activity 当前Activity。
	 * @param objects  可变参数列表。默认包括如下参数 <ul>
	 *                 <li>计费点Id
	 *                 <li>点用于计费成功后识别身份，及id。
	 *                 <li>是否为订阅商品（最后一个参数）
	 *                 </ul>
	 */
	@Override
	public void pay(Activity activity, Object... objects) {
		// objects[0] is the point id, objects[1] the extra string and the last element the flag; a
		// null array returns with no result sent, and a non-numeric first element throws before
		// the try, out to the caller.
		String sku = "";
		String price = "";
		if (objects == null) {
			return;
		}
		int payId = Integer.parseInt(String.valueOf(objects[0]));
		String payStr = "";
		try {
			// An unknown point id leaves sku and price empty, and the flow continues with those
			// empty values.
			for (int i = 0; i < productList.size(); i++) {
				if (payId == Integer.parseInt(productList.get(i).pointId)) {
					sku = productList.get(i).productId;
					price = productList.get(i).price;
					break;
				}
			}
			payStr = String.valueOf(objects[1]);
			boolean isRetry = (Boolean) objects[objects.length - 1];
			// A request made while the flag is set gets code 2 at once and does nothing else.
			if (purchasing) {
				if (SdkBridge.getPayHelper() != null) {
					SdkBridge.getPayHelper().onPayResult(2, new String[] {
							String.valueOf(payId), payStr });
				}
				return;
			}
			// 2秒内屏蔽重复支付请求
			purchasing = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						purchasing = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			thread.start();

			// 上报计费日志
			PaymentReporter report = PaymentReporter.getInstance(activity);
			report.reportPayment(1, payId, price, 0);

			//支付打点统计
			if (SdkBridge.chargeLevel == -1) {
				FlurryHelper.logDoCharge(payId, price, SdkBridge.payExtraSecond);
			}
			else {
				Log.i("PaymentGpPay", "Flurry\u652f\u4ed8\u8bf7\u6c42");
				FlurryHelper.logChargeReport(SdkBridge.chargeName, SdkBridge.chargeAmount, SdkBridge.chargeLevel);
				AdLogic.logEvent("charge_rep", SdkBridge.chargeName, SdkBridge.chargeAmount, SdkBridge.chargeLevel);
			}

			AdLogic.logChargeStart(payId, price, "0");

			Log.d("PaymentGpPay", "\u521d\u59cb\u5316" + sku + " " + payStr + " " + isRetry);
			SharedPreferences sp = activity.getSharedPreferences("pay_file", activity.MODE_PRIVATE);
			String str = sp.getString(sku, "");
			// Equal strings write nothing; a new non-empty string replaces the stored one; an
			// empty new string leaves the old one. Example: stored "a", new "" keeps "a" on disk
			// while this request passes "", so a later consume of that sku still reads "a".
			if (!"".equals(str) && payStr.equals(str)) {
				payStr = str;
			} else if (!"".equals(payStr)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(sku, payStr);
				editor.commit();
			}

			// The purchase screen opens only after setup succeeded; otherwise code 2 is sent.
			if (billingHelper != null && initState == 2) {
				PayUI.bind(billingHelper, SdkBridge.getPayHelper());
				startRefreshLoop();
				Intent intent = new Intent(
						activity, PayUI.class);
				// The flag picks the item type: true requests a subscription, false a one-time
				// item.
				if (isRetry) {
					intent.putExtra("ItemType", "subs");
				} else {
					intent.putExtra("ItemType", "inapp");
				}
				intent.putExtra("point", payId);
				intent.putExtra("productId", sku);
				intent.putExtra("payStr", payStr);
				intent.putExtra("price", price);
				intent.putExtra("payPosition", SdkBridge.chargeAmount);
				activity.startActivity(intent);
			} else {
				if (SdkBridge.getPayHelper() != null) {
					SdkBridge.getPayHelper().onPayResult(2, new String[] {
							String.valueOf(payId), payStr });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkBridge.getPayHelper().onPayResult(2, new String[] {
					String.valueOf(payId), payStr });

		}
	}

	@Override
	public void checkOffer(final String sku) {
		Log.e("lihua", "chenckOffer" + System.currentTimeMillis());
		// queryInventory blocks, so it runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (billingHelper != null) {
						// Unity receives -1 when no purchase for the sku is found, otherwise the
						// purchase state; nothing is sent when the helper is null or the query
						// throws.
						int subscribeState = -1;
						ArrayList<String> skuList = new ArrayList<String>();
						skuList.add(sku);
						Purchase purchase = billingHelper
								.queryInventory(true, null, skuList).getPurchase(sku);
						if (purchase != null) {
							subscribeState = purchase.getPurchaseState();
						} else {
							Logger.logError(sku + "purchase null");
						}
						Logger.logError(sku + "-->" + subscribeState);
						UnityPlayer.UnitySendMessage("SubscribeManager",
								"OnGetSubscribeState",
								String.valueOf(subscribeState));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Static, so once any instance starts the loop no later instance starts another.
	 */
	public static boolean loopStarted = false;
	/**
	 * Bound to the looper of the thread that builds this object; message 1 triggers an async
	 * inventory query, whose listener consumes whatever is owned.
	 */
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if (billingHelper != null) {
						billingHelper.queryInventoryAsync(queryListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
				}
			}
		}

	};

	// 每20秒触发一次库存查询
	private synchronized void startRefreshLoop() {
		// The synchronized check-and-set starts the loop once; its thread never exits and posts
		// message 1 after each 20-second sleep.
		if (loopStarted) {
			return;
		}
		loopStarted = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000 * 20);
					} catch (Exception e) {
						e.printStackTrace();
					}
					refreshHandler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
	}

	@Override
	public void queryInventory() {
		// Only the helper's billing exception and Errors are caught here.
		try {
			if (billingHelper != null) {
				billingHelper.queryInventoryAsync(queryListener);
			}
		} catch (BillingHelper.BillingException e) {
			e.printStackTrace();
		} catch (Error e) {
		}
	}
}
