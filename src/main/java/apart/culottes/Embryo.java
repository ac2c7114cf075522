/*
 * Static payment entry points: each method makes one SdkBridge call with its arguments unchanged
 * and returns the bridge's value where there is one. The class holds no state, and its methods
 * match Direct's payment methods except that none writes a log line first.
 */
package apart.culottes;

import android.app.Activity;

import com.payment.sdk.PayResultListener;
import com.sdk.bridge.SdkBridge;

public class Embryo {
	public static void onCreate(Activity activity) {
		SdkBridge.initPayment(activity);
	}

	public static PayResultListener getPaymentCb() {
		return SdkBridge.getPayHelper();
	}

	public static void doCharge(int id) {
		SdkBridge.doCharge(id);
	}

	public static void doCharge(int id, String name, String extra) {
		SdkBridge.payWithExtras(id, name, extra);
	}

	public static void doCharge(int id, String extra) {
		SdkBridge.pay(id, extra);
	}

	public static void doChargeForString(String productId) {
		SdkBridge.payByProductId(productId);
	}

	public static void newDoCharge(String name, int price, int count) {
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
