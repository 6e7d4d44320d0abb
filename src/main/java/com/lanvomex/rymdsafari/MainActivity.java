/*
 * Hosts the game view full-screen in portrait and ties the music service and the view's pause
 * state to the activity lifecycle. onCreate sets a Panel as the content view, binds to and starts
 * MusicService, and calls startAccListening. onResume and onPause hard-unpause and hard-pause the
 * panel and resume or pause music once the binding has delivered the service. onDestroy stops
 * listening, stops music and the service, and unbinds. The back and menu keys drive the soft
 * pause, and back also asks before exiting.
 */
package com.lanvomex.rymdsafari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.lanvomex.rymdsafari.utils.Logger;

public class MainActivity extends Activity {

	/**
	 * Set in onCreate and exposed through getContext; it is null until the first onCreate runs.
	 */
	private static Context context;
	private static Logger logger = new Logger(MainActivity.class);

	private Intent musicIntent;
	private Panel viewPanel;
	private MusicService musicService;
	private boolean mIsBound = false;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			// Get reference
			musicService = ((MusicService.MusicServiceBinder) iBinder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicService = null;
		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		viewPanel = new Panel(this);
		setContentView(viewPanel);
		context = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.musicIntent = new Intent(this, MusicService.class);
		// Binding gives the direct service reference and startService also starts it; onDestroy
		// undoes both through stopService and doUnbindMusicService.
		bindService(musicIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Records the binding so doUnbindMusicService unbinds at most once.
		this.mIsBound = true;

		this.startService(musicIntent);

		this.viewPanel.startAccListening();

	}

	public static Context getContext() {
		return context;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		viewPanel.hardUnPause();
		if (musicService != null) {
			musicService.resumeMusic();
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();
		viewPanel.hardPause();
		if (musicService != null) {
			musicService.pauseMusic();
		}
	}

	@Override
	protected final void onDestroy() {
		// Listening and music stop while the service reference is still valid, before the service
		// is stopped and unbound.
		viewPanel.stopAccListening();
		if (musicService != null) {
			musicService.stopMusic();
		}

		stopService(musicIntent);
		doUnbindMusicService();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Requests portrait again on every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	private void doUnbindMusicService() {
		if (mIsBound) {
			unbindService(serviceConnection);
			mIsBound = false;
		}
	}

	/**
	 * Soft-pauses first if needed, then shows the exit dialog when the panel reports soft-paused.
	 * Choosing No only closes the dialog and leaves the game soft-paused.
	 */
	public void onBackPressed() {
		if (!this.viewPanel.isSoftPaused()) {
			this.viewPanel.softPause();
		}
		if (this.viewPanel.isSoftPaused()) {
			new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							MainActivity.this.finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					}).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!this.viewPanel.isSoftPaused()) {
			this.viewPanel.softPause();
		} else {
			this.viewPanel.softUnPause();
		}
		return false;
	}
}
