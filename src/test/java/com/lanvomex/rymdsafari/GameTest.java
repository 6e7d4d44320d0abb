/*
 * Runs the game screen opened through AppStart in two ways: the loop thread running alone for a
 * few seconds, or soft-paused so the test calls updateGameState with chosen times. Static helpers,
 * shared with GameRulesTest, pause the loop, count and add elements under the list's lock, and
 * collect the texts of one frame by overriding Canvas.drawText. The tests cover play, death with a
 * hiscore entry, pausing by back key, menu key and activity lifecycle, surface recreation, and the
 * teardown of music and the tilt sensor.
 */
package com.lanvomex.rymdsafari;

import static com.lanvomex.rymdsafari.AppStart.idle;
import static com.lanvomex.rymdsafari.AppStart.openGame;
import static com.lanvomex.rymdsafari.AppStart.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Element.ElementType;
import com.lanvomex.rymdsafari.elements.Enemy;
import com.lanvomex.rymdsafari.elements.EnemyBossBullet;
import com.lanvomex.rymdsafari.elements.Player;
import com.lanvomex.rymdsafari.elements.Bullet;
import com.lanvomex.rymdsafari.menu.HighscoreActivity;
import com.lanvomex.rymdsafari.utils.BitmapHandler;
import com.lanvomex.rymdsafari.utils.EnemyCreator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * Each test must assign this field, because closeGame closes it unconditionally after every
	 * test.
	 */
	private AppStart.Game game;

	@After
	public void closeGame() throws InterruptedException {
		game.close();
	}

	/** The game with its loop thread paused, so that the test's own calls drive the updates. */
	static AppStart.Game pausedGame() throws Exception {
		AppStart.Game game = openGame(openMenu());
		pauseLoop(game);
		return game;
	}

	static void pauseLoop(AppStart.Game game) throws InterruptedException {
		ReflectionHelpers.<ViewThread>getField(game.panel, "thread").softPause();
		// The 100 ms sleep gives the loop thread time to see the pause before the test starts
		// changing game state.
		Thread.sleep(100);
	}

	static int count(AppStart.Game game, ElementType type) {
		// Locks the list while counting, as every other access here does, because the loop thread
		// may be walking the same list.
		synchronized (game.elements()) {
			return (int) game.elements().stream().filter(e -> e.getElementType() == type).count();
		}
	}

	static void add(AppStart.Game game, Element element) {
		synchronized (game.elements()) {
			game.elements().add(element);
		}
	}

	/** The texts that the panel draws on one frame. */
	static List<String> texts(AppStart.Game game) {
		List<String> texts = new ArrayList<String>();
		// The bitmap is 320 x 470, the panel size that the play test checks. The canvas records
		// each text instead of drawing it.
		game.panel.doDraw(0, 0, 25, new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void playFiresSpawnsWavesTiltsAndScoresKills() throws Exception {
		game = openGame(openMenu());
		int startX = game.player().getX();
		// The player starts centered on the 320 px width, 160, and 50 px above the 470 px bottom.
		assertEquals(160, startX);
		assertEquals(470 - 50, game.player().getY());
		assertEquals(40, ReflectionHelpers.<List<?>>getField(game.panel, "stars").size());

		game.touch(MotionEvent.ACTION_DOWN);
		// A tilt of -3 on x must move the player to a larger x within the 3 s run.
		game.tilt(-3f, 0f);
		game.run(3000);
		assertTrue(count(game, ElementType.BULLET) > 0);
		assertTrue(count(game, ElementType.ENEMY) > 0);
		assertTrue(game.player().getX() > startX);
		List<String> hud = texts(game);
		assertTrue(hud.toString(), hud.contains("Score: " + game.player().getScore())
				&& hud.contains("Life: " + game.player().getHitPoints()));

		pauseLoop(game);
		// The enemy is added after pausing so that only the test's own updates decide when it
		// dies.
		Enemy enemy = EnemyCreator.getNextEnemy();
		add(game, enemy);
		int score = game.player().getScore();
		int powerUps = count(game, ElementType.POWERUP);
		boolean exploded = false;
		for (long t = 10_000; t < 20_000 && game.elements().contains(enemy); t += 40) {
			if (!enemy.isDying()) {
				add(game, new Bullet(BitmapHandler.getBulletBitmap(), enemy.getX(), enemy.getY()));
			}
			game.panel.updateGameState(t);
			// An element of type OTHER appearing at any tick is counted as the enemy's explosion.
			exploded |= count(game, ElementType.OTHER) > 0;
		}
		assertTrue(exploded);
		// The kill must add at least 100 to the score and leave more power-ups than before.
		assertTrue(game.player().getScore() >= score + 100);
		assertTrue(count(game, ElementType.POWERUP) > powerUps);
	}

	@Test
	public void deathEntersTheScoreInTheHiscoresAndShowsGameOver() throws Exception {
		game = pausedGame();
		Player player = game.player();
		player.addScore(1234);

		long t = 10_000;
		// A boss bullet is placed on the player every 200 ms until death; the extra update a
		// second later lets the game-over screen be reached.
		for (; t < 30_000 && !player.isDead(); t += 200) {
			add(game, new EnemyBossBullet(BitmapHandler.getBossBulletBitmap(), player.getX(), player.getY()));
			game.panel.updateGameState(t);
		}
		game.panel.updateGameState(t + 1000);
		List<String> texts = texts(game);
		assertTrue(texts.toString(), texts.contains("GAME OVER") && texts.contains("NEW HISCORE"));

		HighscoreActivity hiscores = Robolectric.buildActivity(HighscoreActivity.class).setup().get();
		ListView list = (ListView) hiscores.findViewById(R.id.hiscoreList);
		// The default name Player1 with the score 1234 is the first row of the hiscore list.
		assertEquals("Player1: 1234", list.getAdapter().getItem(0).toString());
	}

	private void pressMenuKey() {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			// The menu key is sent as a down and then an up event through the window's decor view.
			game.activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		}
	}

	@Test
	public void backSoftPausesAndAsksMenuKeyTogglesLeavingHardPausesTapResumes() throws Exception {
		game = openGame(openMenu());

		game.activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
		// The negative button keeps the game open, soft-paused, with GAME PAUSED drawn on the
		// frame.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game.panel.isSoftPaused());
		assertFalse(game.activity.isFinishing());
		assertTrue(texts(game).contains("GAME PAUSED"));

		pressMenuKey();
		assertFalse(game.panel.isSoftPaused());
		pressMenuKey();
		assertTrue(game.panel.isSoftPaused());

		// Pausing the activity hard-pauses the panel. Resuming lifts only the hard pause; the soft
		// pause stays until a touch.
		game.controller.pause();
		assertTrue(game.panel.isHardPaused());
		game.controller.resume();
		assertFalse(game.panel.isHardPaused());
		assertTrue(game.panel.isSoftPaused());
		game.touch(MotionEvent.ACTION_DOWN);
		assertFalse(game.panel.isSoftPaused());

		game.activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void leavingAndComingBackRecreatesTheSurfaceAndTheGameGoesOnAfterATap() throws Exception {
		game = openGame(openMenu());
		game.touch(MotionEvent.ACTION_DOWN);
		game.run(3000);

		game.controller.pause().stop();
		game.destroySurface();
		synchronized (game.elements()) {
			// Bullets are removed while the game is away, so that bullets counted later must have
			// been fired after coming back.
			game.elements().removeIf(e -> e.getElementType() == ElementType.BULLET);
		}
		game.controller.restart().resume();
		game.createSurface();
		// A recreated surface comes back soft-paused. Two taps are sent; the first lifts the soft
		// pause, as in the back-key test.
		assertTrue(game.panel.isSoftPaused());
		game.touch(MotionEvent.ACTION_DOWN);
		game.touch(MotionEvent.ACTION_DOWN);
		game.run(1500);
		assertTrue(count(game, ElementType.BULLET) > 0);
	}

	@Test
	public void musicLoopsPausesAndResumesWithTheScreenAndStopsWithTheTiltSensorWhenItCloses() throws Exception {
		game = openGame(openMenu());
		MediaPlayer music = ReflectionHelpers.getField(game.music.get(), "player");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());

		game.controller.pause();
		assertFalse(music.isPlaying());
		game.controller.resume();
		assertTrue(music.isPlaying());

		game.controller.pause().stop().destroy();
		// Destroying the activity stops the media player, leaves no sensor listener registered and
		// stops MusicService.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());
		assertTrue(shadowOf(game.sensors).getListeners().isEmpty());
		assertEquals(MusicService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
