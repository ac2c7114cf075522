/*
 * Starts a Google Play purchase for the product and item type given in the intent, using the
 * helper and listener that bind must have stored beforehand. Only a failed purchase is answered
 * here, with code 2 plus the intent's point and payStr; the screen finishes either way.
 */
package com.tt.pay;

import android.app.Activity;
import android.os.Bundle;

import com.payment.sdk.PayResultListener;
import com.tt.gputil.BillingHelper;
import com.tt.gputil.BillingResult;
import com.tt.gputil.Purchase;

/**
 * 发起 Google Play 购买。未支付时回调 2；支付成功的商品由 GpPayChannel 查询库存后消耗并回调 1
 */
public class PayUI extends Activity {
	private static BillingHelper billingHelper;
	private static PayResultListener payListener;

	public static void bind(BillingHelper helper, PayResultListener listener) {
		billingHelper = helper;
		payListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing point extra yields 0, and that 0 is what a failure result echoes back.
		final int point = getIntent().getIntExtra("point", 0);
		final String payStr = getIntent().getStringExtra("payStr");
		// 10001 is the request code for the purchase flow, and payStr also goes in as the final
		// argument.
		billingHelper.launchPurchaseFlow(this, getIntent().getStringExtra("productId"),
				getIntent().getStringExtra("ItemType"), 10001, new BillingHelper.PurchaseListener() {
					@Override
					public void onPurchaseFinished(BillingResult result, Purchase purchase) {
						if (result.isFailure() && payListener != null) {
							payListener.onPayResult(2, new String[] { String.valueOf(point), payStr });
						}
						finish();
					}
				}, payStr);
	}
}
