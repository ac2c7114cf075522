/*
 * Runs charges through both the Direct and the Embryo facades with no purchase approved. For each
 * one it checks which product and item type open the PayUI screen. An unknown product opens a "not
 * found" list instead of the store. The test also checks every unpaid result sent to the named
 * handler and to JavaInterface. Finally it checks that a subscription-state query made from
 * another thread is still answered.
 */
package sdktest;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tt.pay.PayUI;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends GameHost {
	@Test
	public void chargesEndUnpaidAndTheGameIsTold() throws Exception {
		startGame(assetConfig());
		// From here on, results are addressed to ShopManager, as the expected messages show.
		apart.culottes.Embryo.setHandleName("ShopManager");

		// This opens coins_600 as "inapp". Its unpaid result is comma-separated, "2,1,pack", while
		// offerCharge below uses "2_vip_month".
		adi.tear.Direct.doCharge(1, "pack", "second");
		idle(100);
		Intent intent = pay();
		assertEquals("coins_600", intent.getStringExtra("productId"));
		assertEquals("inapp", intent.getStringExtra("ItemType"));

		waitOutTapGuard();
		// A subscription offer opens the store with item type "subs".
		apart.culottes.Embryo.offerCharge("vip_month");
		idle(100);
		assertEquals("subs", pay().getStringExtra("ItemType"));

		// The state of the unbought subscription comes back as -1.
		apart.culottes.Embryo.checkOffer("vip_month");
		idle(100);

		// An unknown product opens the "not found" list instead of the store.
		waitOutTapGuard();
		apart.culottes.Embryo.newDoCharge("gems_1", 1, 1);
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("计费点不存在", list.getAdapter().getItem(0));

		assertEquals("[ShopManager.handleResult: 2,1,pack, JavaInterface.handleResult: 2,1,pack, "
				+ "ShopManager.handleResult: 2_vip_month, JavaInterface.handleResult: 2_vip_month, "
				+ "SubscribeManager.OnGetSubscribeState: -1]", messages());

		// Asked from the game's thread, the state comes while the UI thread is busy.
		UnityPlayer.messages.clear();
		// The query runs on a separate thread that is joined at once. The answer is then polled
		// for up to 200 × 10 ms = 2 s.
		Thread game = new Thread(() -> apart.culottes.Embryo.checkOffer("vip_month"));
		game.start();
		game.join();
		for (int i = 0; i < 200 && UnityPlayer.messages.isEmpty(); i++)
			Thread.sleep(10);
		assertEquals("[SubscribeManager.OnGetSubscribeState: -1]", messages());
	}

	/** Runs the purchase screen the SDK opened and returns its intent. */
	private Intent pay() throws Exception {
		// Each call takes the next started intent, so successive charges each see their own
		// screen.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayUI.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(PayUI.class, intent).setup();
		idle(100);
		return intent;
	}
}
