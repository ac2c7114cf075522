package game;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.adsdk.mobile.core.ads.platform.admob.AdmobManager;
import com.facebook.share.widget.ShareDialog;

import com.adsdk.policy.DesCipher;
import com.flurry.android.FlurryAgent;
import com.gameserver.GameServer;
import com.unity3d.player.UnityPlayer;
import com.vallevo.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import adi.tear.Direct;

import static org.robolectric.Shadows.shadowOf;

/**
 * One player's session, run under Robolectric: the game starts the SDK with the game server
 * stand-in on loopback, then plays a video, an interstitial, a banner, a share, a charge and logs,
 * printing what the game gets back. Start it with
 * mvn -q test -Dtest=PlayerSession -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSession {
	/**
	 * Every Direct call in the session receives this activity.
	 */
	private GameActivity game;
	/**
	 * seenMessages and seenEvents index the shared message and event lists, so each step prints
	 * only what arrived since the step before.
	 */
	private int seenMessages = 0;
	private int seenEvents = 0;

	@Test
	public void play() throws Exception {
		// GameServer serves this directory; the SDK's config request is answered from the
		// api/Gp/index file under it.
		File root = Files.createTempDirectory("game-server").toFile();
		File index = new File(root, "api/Gp/index");
		index.getParentFile().mkdirs();
		// The server sends the config DES-encrypted with the game's key (cgId 03_1024 → 1024abcd).
		byte[] config = Files.readAllBytes(Paths.get("example/server/ad_config.json"));
		// The encrypted config is written as the text form returned by DesCipher.encrypt.
		Files.write(index.toPath(), DesCipher.encrypt("1024abcd", config).getBytes());
		GameServer server = new GameServer(root);
		server.start();

		// Facebook is on this device, so the daily share can be offered.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);

		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
		game = controller.get();
		// initSdk set the hosts of the game's channel; point them at the server before the SDK's first request.
		ApiUrls.getInstance().setServerHost(server.host());
		ApiUrls.getInstance().setLogHost(server.host());
		// buildUrls runs after both hosts are set, so every URL is derived from the loopback host.
		ApiUrls.getInstance().buildUrls();
		// The activity is resumed only once the hosts point at the server, so the SDK never
		// reaches the channel's own hosts.
		controller.start().resume().visible();
		// A null call only waits for the SDK and prints what came back.
		step("game starts; the SDK loads its config from " + server.host(), null);

		step("the player asks for a rewarded video at position 10", () -> Direct.showVideo(game, "10"));
		step("an interstitial at position 1", () -> Direct.showAd(game, "1"));
		step("a banner at position 20", () -> Direct.showBanner(game, "20"));
		printBanner();
		step("the banner is closed", () -> Direct.closeBannerAd(game));
		printBanner();
		step("the daily Facebook share", () -> Direct.shareFb(game));
		System.out.println("  shared on Facebook: " + ShareDialog.shared);
		step("a charge for coins_600 (the store stand-in leaves it unpaid)",
				() -> Direct.doChargeForString("coins_600"));
		step("level logs", () -> {
			Direct.enterGameLevels("car7", 5, 1);
			Direct.quitGameLevels("car7", 1, 5, 120, 2, 1);
			Direct.commonLog("boss_win", "boss=dragon,time=31");
		});
		server.stop();
	}

	/** Runs one of the game's calls, lets the SDK answer, and prints what came back. */
	private void step(String what, Runnable call) throws Exception {
		System.out.println("> " + what);
		if (call != null)
			call.run();
		// 2100 ms gives the SDK 42 slices of 50 ms to answer.
		run(2100);
		// The SDK opened one of its screens: the system would start it.
		Intent next = shadowOf(game).getNextStartedActivity();
		// Only the next started activity is taken, so a step that opens two screens prints and
		// builds just the first.
		if (next != null) {
			System.out.println("  screen opened: " + next.getComponent().getShortClassName());
			// Building and setting up the screen runs its lifecycle as the system would. The class
			// must be an Activity subclass, or asSubclass throws.
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
			run(500);
		}
		List<String> messages = UnityPlayer.messages;
		// The index moves forward as messages are printed, so no message is printed twice.
		for (; seenMessages < messages.size(); seenMessages++)
			System.out.println("  game got: " + messages.get(seenMessages));
		// Each game log reaches analytics through three trackers; print it once.
		Set<String> events = new LinkedHashSet<String>(FlurryAgent.events.subList(seenEvents, FlurryAgent.events.size()));
		// The index moves past every event now, including ones the filter below drops.
		seenEvents = FlurryAgent.events.size();
		// The set keeps first-seen order and drops repeats. Only events whose names start with the
		// listed prefixes are printed.
		for (String event : events)
			if (event.matches("(enter_level|quit_level|boss|charge|full_show|video_show|banner_show).*"))
				System.out.println("  analytics: " + event);
	}

	private static void printBanner() {
		View banner = AdmobManager.getHandler().bannerView;
		// The banner counts as on screen only when the view exists and isShown is true.
		System.out.println("  banner: " + (banner != null && banner.isShown() ? "on screen" : "hidden"));
	}

	/** Lets the main looper and the SDK's threads run for about ms. */
	private static void run(long ms) throws InterruptedException {
		// The loop rounds ms up to whole 50 ms slices: 2100 gives 42, 500 gives 10. Idling runs
		// posted main-thread work; the sleep gives the SDK's own threads real time.
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}
}
