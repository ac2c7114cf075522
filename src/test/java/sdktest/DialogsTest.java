package sdktest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends GameHost {
	@Test
	public void toastListAndExitDialogsShowTheGamesText() throws Exception {
		startGame(assetConfig());

		adi.tear.Direct.toast("Level up!");
		idle(100);
		assertEquals("Level up!", ShadowToast.getTextOfLatestToast());

		adi.tear.Direct.showAlertDialog("com.racing.sequel");
		idle(100);
		Dialog list = ShadowDialog.getLatestDialog();
		ListView items = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("com.racing.sequel", items.getAdapter().getItem(0));
		shadowOf(items).performItemClick(0);
		assertFalse(list.isShowing());

		adi.tear.Direct.showExitDialog(activity, "Leave the race?");
		idle(100);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("Leave the race?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
	}
}
