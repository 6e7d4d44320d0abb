package com.lanvomex.rymdsafari;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Loops the background music while the game screen is open. MainActivity binds it for the
 * pause, resume and stop calls and starts it to begin playing.
 */
public class MusicService extends Service {

	private final IBinder binder = new MusicServiceBinder();
	private MediaPlayer player;

	public class MusicServiceBinder extends Binder {
		MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = MediaPlayer.create(this, R.raw.bgmusic);
		player.setLooping(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		player.start();
		return START_STICKY;
	}

	public void pauseMusic() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void resumeMusic() {
		if (!player.isPlaying()) {
			player.start();
		}
	}

	public void stopMusic() {
		player.stop();
	}

	@Override
	public void onDestroy() {
		player.release();
		super.onDestroy();
	}
}
