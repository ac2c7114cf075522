/*
 * Plays one audio file from the app's assets at a time, releasing any earlier player before
 * starting a new one. The file name and loop flag are also copied into static fields of MusicUI.
 * When loop is true, the completion listener restarts playback and turns on looping for later
 * passes.
 */
package com.adsdk.policy;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.adsdk.AdManager;
import com.tt.ad.MusicUI;

import java.io.IOException;

public class Mp3Player {
	private static Mp3Player instance=null;
	private MediaPlayer mediaPlayer = null;
	private Mp3Player()
	{
		
	}
	public static Mp3Player getInstance()
	{
		if(instance==null)
		{
			instance = new Mp3Player();
		}
		return instance;
	}
	/**
	 * 播放assets中指定的音乐文件
	 */
	public void play(String musicName,final Boolean loop) {
		Log.i("Mp3Player","playMp3"+loop);
		// An empty name returns before stop, so the current track keeps playing.
		if("".equals(musicName))
			return ;
		stop();//停止上一个
		// Null here because stop clears it, so each call builds a fresh player.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		MusicUI.musicName = musicName;
		MusicUI.loop = loop;
		try {
			AssetFileDescriptor afd = AdManager.getActivity().getAssets().openFd(musicName);
			mediaPlayer.reset();// resets the MediaPlayer to its uninitialized
			// state
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read or prepare failure the new player stays allocated but is not started.
			return;
		}
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// The first pass ends normally and is restarted here; setLooping then repeats it
				// without further completion events.
				if(loop) {
					mediaPlayer.start();
					mediaPlayer.setLooping(true);

				}

			}
		});
	}
	public void stop() {
		if (mediaPlayer != null) {
			// 如果正在播放
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// Frees the player's resources; the reference is cleared so the next play creates a
			// new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
