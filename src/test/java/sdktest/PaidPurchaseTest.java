/*
 * A game that uses only the Embryo payment facade buys a product that the billing stub approves.
 * The result goes to both receivers, the paid flag is set in memory and in preferences, two
 * analytics events are logged, and the result is posted to the server.
 */
package sdktest;

import com.adsdk.policy.PayStatusManager;
import com.tt.gputil.BillingHelper;
import com.tt.pay.PayUI;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaidPurchaseTest extends GameHost {
	@Test
	public void aPaidPurchaseIsConsumedReportedAndRemembered() throws Exception {
		// A game that uses only the payment facade.
		launch(null, apart.culottes.Embryo::onCreate);
		idle(500);

		// With the purchase approved, the result code is 1, not the 2 that unpaid charges give.
		BillingHelper.approveNextPurchase();
		// The position 99 and level 3 come back in charge_rep as position=99 and level=3.
		apart.culottes.Embryo.newDoCharge("coins_100", 99, 3);
		idle(100);
		Robolectric.buildActivity(PayUI.class, shadowOf(activity).getNextStartedActivity()).setup();
		idle(500);

		assertEquals("[PayCallback.handleResult: 1_coins_100, JavaInterface.handleResult: 1_coins_100]", messages());
		assertTrue(PayStatusManager.getInstance(activity).paid);
		assertTrue(activity.getSharedPreferences("pay_status_file", 0).getString("pay_status_key", "").equals("true"));
		assertTrue(events(), events().contains("charge_rep {level=3, position=99, product_id=coins_100}"));
		assertTrue(events(), events().contains("charge_success {charge_point=0, charge_price=0.99, position=0}"));
		// The server report is sent in the background, so the test polls for it.
		waitFor(() -> server.requests.toString().contains("POST /Api/Pay/report_pay_result"));
	}
}
