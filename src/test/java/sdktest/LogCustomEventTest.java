/*
 * Checks how commonLog turns a "key=value,key=value" string into a Flurry event. Pairs are split
 * on commas, and only pieces with exactly one equals sign are kept. An empty event name records
 * nothing, and a null parameter string shows an error list dialog.
 */
package sdktest;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogCustomEventTest {
	@Test
	public void parametersSplitOnCommasThenOnOneEqualsSign() {
		// "a=1" is kept. "b" has no sign and "c=2=3" has two, so both are dropped, leaving {a=1}.
		assertEquals("race {a=1}", log("race", "a=1,b,c=2=3"));
		assertEquals("race {lap=3}", log("race", "lap=3"));
		assertEquals("race {}", log("race", "lap"));
		assertEquals("race {}", log("race", ""));
		// No event name: nothing is recorded.
		int before = FlurryAgent.events.size();
		adi.tear.Direct.commonLog("", "a=1");
		assertEquals(before, FlurryAgent.events.size());
	}

	@Test
	public void aMissingParameterStringShowsTheFormatError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SDK is given an activity first, because the format error is shown as a dialog on it.
		com.adsdk.AdManager.init(activity);
		adi.tear.Direct.commonLog("race", null);
		// The dialog is posted to the main looper, so it only exists after the looper runs.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("日志格式异常!!!", list.getAdapter().getItem(0));
	}

	/** The last event Flurry records for one commonLog call (each call reaches it three times). */
	private static String log(String event, String parameters) {
		adi.tear.Direct.commonLog(event, parameters);
		return FlurryAgent.events.get(FlurryAgent.events.size() - 1);
	}
}
