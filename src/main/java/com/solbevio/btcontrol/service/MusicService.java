/*
 * Plays the device's default ringtone on a loop for as long as the service lives: onCreate starts
 * playback and onDestroy stops and frees the player, so the sound ends only when the service is
 * stopped.
 */
package com.solbevio.btcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * 
 * @description   音乐播放服务，循环播放系统默认铃声
 *   
 */
public class MusicService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = MediaPlayer.create(this,
				RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
		// No player is made when the device has no default ringtone or it cannot be opened.
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is null when none could be created, so in that case there is nothing to stop
		// or release.
		if (null != player) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
