package com.payment.sdk;

/**
 * 支付结果：1 成功，2 失败；data 为计费点与透传参数
 */
public interface PayResultListener {
	/**
	 * PayUI passes data as {point, payStr}.
	 */
	void onPayResult(int result, String[] data);
}
