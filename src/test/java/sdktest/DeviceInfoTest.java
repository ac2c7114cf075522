/*
 * Sets the device's Android ID, SIM operator and package signature on Robolectric shadows, starts
 * the game, then checks that the Fatty facade reads those values back, including a SHA-1
 * fingerprint of the signature and a basic-data JSON with channel and game IDs.
 */
package sdktest;

import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceInfoTest extends GameHost {
	// Read through Fatty, the facade without payment.
	@Test
	public void deviceIdMccSignatureAndChannelDataComeFromTheDevice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		// The signature is built from a hex string of its bytes; the fingerprint asserted below is
		// computed over those bytes.
		Signature signature = new Signature("30820122300d06092a");
		// The signature goes on com.sdk.bridge, the package name the basic data reports below.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.sdk.bridge").signatures =
				new Signature[] { signature };
		startGame(assetConfig());

		assertEquals("9774d56d682e549c", apart.culottes.Fatty.getDeviceID());
		assertEquals("46001", apart.culottes.Fatty.getMcc());
		// SHA-1 of the signature's bytes 30820122300d06092a
		assertEquals("D2:36:E8:B2:71:7A:32:A1:C5:D8:CE:87:86:DD:07:13:EE:6A:A4:21", apart.culottes.Fatty.getSha());
		JSONObject basic = new JSONObject(apart.culottes.Fatty.getBasicData());
		// channelId 03 and gameId 1024 are the two parts of the cgId that GameHost's key belongs
		// to.
		assertEquals("03", basic.getString("channelId"));
		assertEquals("1024", basic.getString("gameId"));
		assertEquals("com.sdk.bridge", basic.getString("packageName"));
		assertEquals("9774d56d682e549c", basic.getString("androidId"));
	}
}
