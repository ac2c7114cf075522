package sdktest;

import android.app.Activity;

import com.adsdk.policy.AdManager;
import com.adsdk.policy.DesCipher;
import com.flurry.android.FlurryAgent;
import com.gameserver.GameServer;
import com.unity3d.player.UnityPlayer;
import com.vallevo.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/**
 * Plays the game's part: its activity starts the SDK through the facades, with the game's server
 * stand-in on loopback. The SDK keeps its state in statics, so each test class runs in its own JVM
 * (surefire reuseForks=false) and holds one started game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	/** DesCipher's key for the manifest's cgId 03_1024. */
	protected static final String KEY = "1024abcd";

	/**
	 * Each test gets a fresh folder, so served files never carry over.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Activity activity;
	protected GameServer server;

	/**
	 * The server stays null if launch was never reached.
	 */
	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** The ad config the SDK ships in its assets, decrypted. */
	protected static JSONObject assetConfig() throws Exception {
		// The asset is hex text of the config encrypted under KEY.
		String hex = new String(Files.readAllBytes(Paths.get("src/main/assets/ad_config.txt")));
		return new JSONObject(new String(DesCipher.decrypt(KEY, DesCipher.hexToBytes(hex))));
	}

	/** Puts a file where the server stand-in serves it, e.g. "api/Gp/index". */
	protected void serve(String path, byte[] content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/**
	 * Starts the server (answering serverConfig, if any, encrypted as the SDK expects), the game's
	 * activity and, through start, the SDK, then points the SDK at the server.
	 */
	protected void launch(JSONObject serverConfig, Consumer<Activity> start) throws Exception {
		// Without a config no index file is served. encrypt returns text, which is sent as its
		// bytes.
		if (serverConfig != null)
			serve("api/Gp/index", DesCipher.encrypt(KEY, serverConfig.toString().getBytes()).getBytes());
		server = new GameServer(folder.getRoot());
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		start.accept(activity);
		pointAtServer();
	}

	/** Launches the game through Direct.init and waits until the ad config is parsed. */
	protected void startGame(JSONObject serverConfig) throws Exception {
		launch(serverConfig, adi.tear.Direct::init);
		// getAdGroups stays null until the config is parsed.
		waitFor(() -> AdManager.getInstance().getAdGroups() != null);
		// Another 2 s of looper time lets work queued after parsing finish.
		idle(2000);
	}

	protected void pointAtServer() {
		ApiUrls.getInstance().setServerHost(server.host());
		ApiUrls.getInstance().setLogHost(server.host());
		// The URLs are rebuilt only after both hosts are set, so every request goes to the
		// loopback server.
		ApiUrls.getInstance().buildUrls();
	}

	/** Runs the main looper for ms of its clock, giving background threads time as it goes. */
	protected static void idle(long ms) throws InterruptedException {
		// Time runs in 50 ms steps, so an ms that is not a multiple of 50 rounds up: 120 runs 150.
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// The short real sleep lets background threads post results before the next step.
			Thread.sleep(2);
		}
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// There are up to 1000 tries, each of 50 ms looper time and 10 ms real time; the final
		// check fails the test.
		for (int i = 0; i < 1000; i++) {
			if (condition.call())
				return;
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertTrue("timed out waiting", condition.call());
	}

	/** The SDK drops a second show within 2 s (real time, on a helper thread). */
	protected static void waitOutTapGuard() throws InterruptedException {
		// This is 100 ms past the 2 s guard.
		Thread.sleep(2100);
	}

	protected static String messages() {
		// Calls the game received, in order, as Receiver.method: argument.
		return UnityPlayer.messages.toString();
	}

	protected static String events() {
		return FlurryAgent.events.toString();
	}
}
