/*
 * Base for payment channels, which set up with initPay, charge with pay and check offers by
 * product id.
 */
package com.payment.sdk.base;

import android.app.Activity;

/**
 * 支付渠道
 */
public abstract class PayChannel {
	public abstract boolean initPay(Activity activity);

	/** objects：计费点Id、透传参数、是否为订阅（最后一个） */
	public abstract void pay(Activity activity, Object... objects);

	public abstract void checkOffer(String productId);
}
