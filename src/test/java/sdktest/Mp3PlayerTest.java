/*
 * Plays a bundled asset through Mp3Player on Robolectric's shadow MediaPlayer. It checks that the
 * name and loop flag reach MusicUI, that playback starts, and that stop ends the player.
 */
package sdktest;

import android.media.MediaPlayer;

import com.adsdk.policy.Mp3Player;
import com.tt.ad.MusicUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Mp3PlayerTest extends GameHost {
	@Test
	public void playsTheGamesAssetAndStops() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every data source is reported as 60 s long, so the shadow player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Collects each MediaPlayer the code creates, so the test can reach the one Mp3Player
		// made.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(player));
		startGame(assetConfig());

		Mp3Player.getInstance().play("music/bgm.mp3", true);
		assertEquals("music/bgm.mp3", MusicUI.musicName);
		assertTrue(MusicUI.loop);
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());

		Mp3Player.getInstance().stop();
		// END is the shadow state a player reaches after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
