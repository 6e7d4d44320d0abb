package com.lanvomex.rymdsafari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the app in Robolectric, its host here: the launcher menu, whose start button asks for
 * points (the offer-wall stand-in answers unpaid), then the game screen behind that check. The host's part (what a device does by itself) lives here too,
 * and the tests use it: surface callbacks, an accelerometer, and the music service's binding and
 * media info.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Opens the activity that the manifest names as launcher and waits for its switch thread. */
	public static MainMenuActivity openMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		MainMenuActivity menu = (MainMenuActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		waitForLoadingDialog(menu);
		return menu;
	}

	/** The menu's loading dialog closes once the switch thread's message is handled. */
	public static void waitForLoadingDialog(MainMenuActivity menu) throws InterruptedException {
		Dialog loading = ReflectionHelpers.getField(menu, "pd");
		for (int i = 0; i < 1000 && loading.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The game screen as the host runs it. */
	public static class Game {
		public ActivityController<MainActivity> controller;
		public MainActivity activity;
		public Panel panel;
		public ServiceController<MusicService> music;
		public SensorManager sensors;

		public Player player() {
			return ReflectionHelpers.getField(panel, "player");
		}

		public List<Element> elements() {
			return ReflectionHelpers.getField(panel, "elements");
		}

		public int level() {
			return ReflectionHelpers.getField(panel, "level");
		}

		/** Lets the game's loop thread, which keeps the wall clock, run for the given time. */
		public void run(long millis) throws InterruptedException {
			Thread.sleep(millis);
			idle();
		}

		public void touch(int action) {
			panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, panel.getWidth() / 2f, panel.getHeight() / 2f, 0));
		}

		public void tilt(float x, float y) {
			ShadowSensorManager shadow = shadowOf(sensors);
			Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { x, y, 0 }).setTimestamp(System.nanoTime()).build());
		}

		/** What the surface shows now, drawn by the panel itself. */
		public Bitmap frame() {
			Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
			panel.doDraw(0, System.currentTimeMillis(), 25, new Canvas(bitmap));
			return bitmap;
		}

		/** The surface shows, which starts the game loop. */
		public void createSurface() {
			for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(panel.getHolder());
				callback.surfaceChanged(panel.getHolder(), PixelFormat.RGBA_8888, panel.getWidth(), panel.getHeight());
			}
		}

		/** The surface goes away, and the game loop thread ends. */
		public void destroySurface() throws InterruptedException {
			for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceDestroyed(panel.getHolder());
			}
			ReflectionHelpers.<Thread>getField(panel, "thread").join(1000);
		}

		/** The screen goes away: the surface is destroyed, then the activity and the service. */
		public void close() throws InterruptedException {
			destroySurface();
			if (!activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
			music.destroy();
		}
	}

	/**
	 * Opens the game screen behind the activation check, which stays in force: the menu has
	 * loaded the settings, as it does before its start button opens the game.
	 */
	public static Game openGame(MainMenuActivity menu) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(menu, MainActivity.class);
		Game game = new Game();
		game.sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(game.sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bgmusic),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.music = Robolectric.buildService(MusicService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				game.music.get().onBind(null));

		game.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		game.activity = game.controller.get();
		idle();
		if (shadowOf(app).getNextStartedService() != null) {
			game.music.startCommand(0, 1);
		}
		game.panel = (Panel) ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0);
		game.createSurface();
		return game;
	}

	@Test
	public void start() throws Exception {
		MainMenuActivity menu = openMenu();
		System.out.println("== Main menu (" + menu.getClass().getSimpleName() + ")");
		System.out.println(((TextView) menu.findViewById(R.id.playerNameField)).getText());
		for (int id : new int[] { R.id.startButton, R.id.playernameButton, R.id.highscoreButton }) {
			System.out.println("[" + ((Button) menu.findViewById(id)).getText() + "]");
		}
		System.out.println("loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());

		click(menu, R.id.startButton);
		AlertDialog points = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("== Start: " + shadowOf(points).getTitle() + " / " + shadowOf(points).getMessage());
		points.dismiss();

		Game game = openGame(menu);
		System.out.println("== Game (" + game.activity.getClass().getSimpleName() + ", opened behind the check) " + game.panel.getWidth() + "x"
				+ game.panel.getHeight() + ", music playing: "
				+ ReflectionHelpers.<MediaPlayer>getField(game.music.get(), "player").isPlaying());
		game.touch(MotionEvent.ACTION_DOWN);
		game.tilt(0.1f, 0f);
		int startX = game.player().getX();
		game.run(8000);
		Map<String, Integer> onScreen = new TreeMap<String, Integer>();
		synchronized (game.elements()) {
			for (Element element : game.elements()) {
				onScreen.merge(element.toString(), 1, Integer::sum);
			}
		}
		Player player = game.player();
		System.out.println("after 8 s: score " + player.getScore() + ", life " + player.getHitPoints() + ", level "
				+ game.level() + ", player x " + startX + " -> " + player.getX());
		System.out.println("on screen: " + onScreen);
		try (FileOutputStream out = new FileOutputStream("target/game-frame.png")) {
			game.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frame written to target/game-frame.png");
		game.close();
	}
}
