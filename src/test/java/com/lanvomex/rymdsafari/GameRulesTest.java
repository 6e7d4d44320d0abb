/*
 * Checks the game's rules one at a time against real game objects, mostly by calling their methods
 * with chosen timestamps instead of letting the loop thread run. Each test gets its game from
 * game(), which opens the menu and then a game screen paused by GameTest.pausedGame, and records
 * it so closeGames can shut it afterwards. The tests cover collision edges, the hit window and
 * healing, power-up timers, bullet spawning, enemy and boss fire waves, what a boss kill raises in
 * GameProperties, and which scores the hiscore table accepts.
 */
package com.lanvomex.rymdsafari;

import static com.lanvomex.rymdsafari.GameTest.add;
import static com.lanvomex.rymdsafari.GameTest.pausedGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.lanvomex.rymdsafari.elements.Bullet;
import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Element.ElementType;
import com.lanvomex.rymdsafari.elements.Enemy;
import com.lanvomex.rymdsafari.elements.EnemyBoss;
import com.lanvomex.rymdsafari.elements.EnemyBossBullet;
import com.lanvomex.rymdsafari.elements.EnemyBullet;
import com.lanvomex.rymdsafari.elements.Player;
import com.lanvomex.rymdsafari.elements.powerups.Heart;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpBackShooter;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpDoubleCannons;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpFireSpeed;
import com.lanvomex.rymdsafari.hiscore.Hiscore;
import com.lanvomex.rymdsafari.hiscore.HiscoreDAO;
import com.lanvomex.rymdsafari.utils.BitmapHandler;
import com.lanvomex.rymdsafari.utils.EnemyCreator;
import com.lanvomex.rymdsafari.utils.GameProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

	private final List<AppStart.Game> games = new ArrayList<AppStart.Game>();

	@After
	public void closeGames() throws InterruptedException {
		for (AppStart.Game game : games) {
			// close destroys the surface, joins the loop thread, then destroys the activity and
			// the music service; skipping it would leave the loop thread running into the next
			// test.
			game.close();
		}
	}

	private AppStart.Game game() throws Exception {
		// Adding it to games is what lets closeGames release it; tests that only need Resources
		// still open a game for that reason.
		AppStart.Game game = pausedGame();
		games.add(game);
		return game;
	}

	/**
	 * At level 1 one of these costs 5 life, which is the 100 to 95 drop asserted below; after a
	 * boss kill it costs 6.
	 */
	private static EnemyBullet enemyBullet(int x, int y) {
		return new EnemyBullet(BitmapHandler.getEnemyBulletBitmap(), x, y);
	}

	@Test
	public void collisionNeedsACornerStrictlyInsideTheBounds() throws Exception {
		AppStart.Game game = game();
		Player player = game.player();
		// The bullet falls 6 px in the tick before collisions are checked; its 8 px square then
		// touches the player's 32 px square at the top edge only.
		add(game, enemyBullet(player.getX(), player.getY() - 16 - 4 - 6));
		// At t=1000 the bullet's 26 px offset shrinks by 6 to 20, exactly 16 + 4, the sum of the
		// two half sizes, so the edges meet but no corner is strictly inside and life stays 100.
		game.panel.updateGameState(1000);
		assertEquals(100, player.getHitPoints());

		// The next tick carries the bullet further down until one of its corners lies inside the
		// player, so one hit costs 5.
		game.panel.updateGameState(1200);
		assertEquals(95, player.getHitPoints());
	}

	@Test
	public void harmfulHitsCountOncePerWindowAndHeartsHealOnceUpToTheMaximum() throws Exception {
		Resources res = game().activity.getResources();
		// A standalone player, not the panel's own, so the game's timing cannot interfere; the
		// game is opened only for its Resources.
		Player player = new Player(res, 100, 100);

		player.collide(enemyBullet(100, 100), 1000);
		// The hits at 1000 and 1150 are 150 ms apart and only the first counts, while the one at
		// 1250 counts, so one hit is taken per window longer than 150 ms and at most 250 ms.
		player.collide(enemyBullet(100, 100), 1150);
		assertEquals(95, player.getHitPoints());
		player.collide(enemyBullet(100, 100), 1250);
		assertEquals(90, player.getHitPoints());

		Heart heart = new Heart(res, 100, 100);
		player.collide(heart, 1400);
		// The heart lifts 90 back to 100. The same Heart collided again at 1600 leaves 95, so each
		// heart heals only once.
		assertEquals(100, player.getHitPoints());
		player.collide(enemyBullet(100, 100), 1500);
		player.collide(heart, 1600);
		assertEquals(95, player.getHitPoints());

		// From 95, nineteen counted hits of 5 reach 0, so every hit 200 ms apart must count, which
		// narrows the window to at most 200 ms; the twentieth hit must not push life below 0.
		for (int hit = 0; hit < 20; hit++) {
			player.collide(enemyBullet(100, 100), 2000 + hit * 200);
		}
		assertEquals(0, player.getHitPoints());
		assertTrue(player.isDying());
	}

	@Test
	public void powerUpsArePickedUpRefreshedNotStackedAndExpire() throws Exception {
		Resources res = game().activity.getResources();
		Player player = new Player(res, 100, 100);
		PowerUpDoubleCannons cannons = new PowerUpDoubleCannons(res, 100, 100);

		player.collide(cannons, 1000);
		// Both sides of the pickup are called by hand. The power-up then reports 15 time left, a
		// figure the expiry loop below ties to roughly 15 seconds of animate time.
		cannons.collide(player, 1000);
		assertEquals(1, player.getActivePowerUps().size());
		assertEquals(15, cannons.getTimeLeft());

		long t = 1000;
		while (cannons.getTimeLeft() > 10) {
			player.animate(t += 40);
		}
		// A second double-cannons pickup adds no new entry; it resets the timer of the one already
		// held from 10 back to 15.
		player.collide(new PowerUpDoubleCannons(res, 100, 100), t += 40);
		assertEquals(1, player.getActivePowerUps().size());
		assertEquals(15, cannons.getTimeLeft());

		long refreshed = t;
		while (cannons.getTimeLeft() > 0) {
			player.animate(t += 40);
			// cleanUpPowerUps after each animate drops the ones whose time has run out, which is
			// what empties the list at the end.
			player.cleanUpPowerUps();
		}
		// From the refresh to expiry 14 to 16 seconds of 40 ms animate steps pass, so one unit of
		// time left is about one second.
		assertTrue(t - refreshed >= 14_000 && t - refreshed <= 16_000);
		assertTrue(player.getActivePowerUps().isEmpty());
	}

	@Test
	public void shotsFollowDoubleCannonsBackShooterAndFireSpeed() throws Exception {
		Resources res = game().activity.getResources();
		Player player = new Player(res, 100, 200);
		List<Element> elements = new ArrayList<Element>();
		// PlayerLogic writes new bullets into the list it is given, so an empty list shows exactly
		// what each spawnBullets call adds.
		PlayerLogic logic = new PlayerLogic(res, player, elements);

		// Nothing at 299 ms and one bullet at 300 ms: the default fire period is 300 ms, counted
		// from 0.
		logic.spawnBullets(299);
		assertTrue(elements.isEmpty());
		logic.spawnBullets(300);
		assertEquals(1, elements.size());
		assertEquals(100, elements.get(0).getX());
		// The single bullet starts at the player's x and 16 px above its y, which is half of the
		// 32 px player square.
		assertEquals(200 - 16, elements.get(0).getY());

		player.collide(new PowerUpDoubleCannons(res, 0, 0), 1000);
		player.collide(new PowerUpBackShooter(res, 0, 0), 1100);
		elements.clear();
		logic.spawnBullets(1000);
		// With double cannons and the back shooter one call gives three bullets: two at x - 11 and
		// x + 11, then one 16 px below the player.
		assertEquals(3, elements.size());
		assertEquals(100 - 11, elements.get(0).getX());
		assertEquals(100 + 11, elements.get(1).getX());
		assertEquals(200 + 16, elements.get(2).getY());
		// After 40 ms of animation the back bullet has moved further down, away from the player.
		elements.get(2).animate(1040);
		assertTrue(elements.get(2).getY() > 200 + 16);

		player.collide(new PowerUpFireSpeed(res, 0, 0), 1200);
		// Fire speed halves the period from 300 to 150 ms. Measured from the spawn at 1000, 1149
		// is too early and 1150 fires.
		assertEquals(150, player.getBulletAutoFirePeriod());
		elements.clear();
		logic.spawnBullets(1149);
		assertTrue(elements.isEmpty());
		logic.spawnBullets(1150);
		assertFalse(elements.isEmpty());
	}

	@Test
	public void wavesHoldThreeToSixEnemiesWithAtMostOneShooter() throws Exception {
		Resources res = game().activity.getResources();
		List<Element> elements = new ArrayList<Element>();
		EnemyLogic logic = new EnemyLogic(res, elements);
		List<List<Enemy>> waves = new ArrayList<List<Enemy>>();
		// Starting 10 s in the past makes the first enemy always open a new wave.
		long lastSpawn = -10_000;
		for (long t = 0; t < 29_000; t += 40) {
			int before = elements.size();
			logic.spawnEnemies(t);
			for (Element element : elements.subList(before, elements.size())) {
				if (element.getElementType() == ElementType.ENEMY) {
					// An enemy spawned more than 1000 ms after the previous one starts a new wave;
					// enemies closer together are put in the same wave.
					if (t - lastSpawn > 1000) {
						waves.add(new ArrayList<Enemy>());
					}
					waves.get(waves.size() - 1).add((Enemy) element);
					lastSpawn = t;
				}
			}
		}
		assertTrue(waves.size() >= 4);
		// The last wave is skipped because the loop may stop at 29 000 ms in the middle of it.
		for (List<Enemy> wave : waves.subList(0, waves.size() - 1)) {
			assertTrue(wave.size() >= 3 && wave.size() <= 6);
			int shooters = 0;
			for (Enemy enemy : wave) {
				// Enemies ready to fire by a time far in the future are counted as shooters; at
				// most one is allowed per wave.
				shooters += enemy.timeToFire(1_000_000) ? 1 : 0;
			}
			assertTrue(shooters <= 1);
		}
	}

	@Test
	public void bossFiresInWavesOfOneToFourShots() throws Exception {
		// The game is opened only so that the boss can be built; its loop is paused and never
		// drives the boss.
		game();
		EnemyBoss boss = EnemyCreator.getNextBoss();
		List<List<Long>> waves = new ArrayList<List<Long>>();
		long last = -10_000;
		for (long t = 0; t < 60_000; t += 10) {
			if (boss.timeToFire(t)) {
				if (t - last > 1000) {
					// A gap over 1000 ms starts a new wave, and it must be 2500 to 4010 ms after
					// the previous wave's last shot; the extra 10 ms allows for the 10 ms step.
					assertTrue(last < 0 || t - last >= 2500 && t - last <= 4010);
					waves.add(new ArrayList<Long>());
				} else {
					// Shots inside one wave are 300 ms apart, give or take one 10 ms step.
					assertTrue(t - last > 300 && t - last <= 310);
				}
				waves.get(waves.size() - 1).add(t);
				last = t;
			}
		}
		assertTrue(waves.size() > 10);
		for (List<Long> wave : waves) {
			assertTrue(wave.size() >= 1 && wave.size() <= 4);
		}
	}

	@Test
	public void bossKillRaisesTheLevelAndTheDifficulty() throws Exception {
		AppStart.Game game = game();
		// One update just past 30 s brings the boss in, and the scan below takes it from the
		// elements.
		game.panel.updateGameState(30_001);
		EnemyBoss boss = null;
		synchronized (game.elements()) {
			for (Element element : game.elements()) {
				if (element instanceof EnemyBoss) {
					boss = (EnemyBoss) element;
				}
			}
		}
		// Each 40 ms tick puts a player bullet on the boss until it is dying. The loop ends when
		// the boss leaves the elements, or at 60 s.
		for (long t = 30_040; t < 60_000 && game.elements().contains(boss); t += 40) {
			// Once shot dead, the fading boss drifts into the player: the kill still counts.
			if (boss.isDying()) {
				boss.collide(game.player(), t);
			} else {
				add(game, new Bullet(BitmapHandler.getBulletBitmap(), boss.getX(), boss.getY()));
			}
			game.panel.updateGameState(t);
		}
		assertFalse(game.elements().contains(boss));

		// After the kill the level is 2 and these GameProperties values have risen, as has the
		// damage read from newly built bullets: enemy bullets now take 6 instead of 5.
		assertEquals(2, game.level());
		assertEquals(11, GameProperties.getInt("enemyDamageValue"));
		assertEquals(4, GameProperties.getInt("enemyWaveSizeMin"));
		assertEquals(7, GameProperties.getInt("enemyWaveSizeMax"));
		assertEquals(800, GameProperties.getInt("enemyBulletIntervalMin"));
		assertEquals(2800, GameProperties.getInt("enemyBulletIntervalMax"));
		assertEquals(40, GameProperties.getInt("bossDamageValue"));
		assertEquals(2300, GameProperties.getInt("bossBulletWaveIntervalMin"));
		assertEquals(1500, GameProperties.getInt("bossScoreValue"));
		assertEquals(150, GameProperties.getInt("enemyScoreValue"));
		assertEquals(6, enemyBullet(0, 0).getDamageValue());
		assertEquals(12, new EnemyBossBullet(BitmapHandler.getBossBulletBitmap(), 0, 0)
				.getDamageValue());
	}

	/** Lets the player die with the given score and tells whether it made a new hiscore. */
	private boolean dieWithScore(int score) throws Exception {
		// Each call opens a new game, so death and the hiscore check run in a fresh panel, while
		// the database rows persist between calls within the test.
		AppStart.Game game = game();
		game.player().addScore(score);
		game.player().kill();
		game.panel.updateGameState(1000);
		// newHiscore is a private field of the panel's drawLogic and is read through reflection.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(game.panel, "drawLogic"), "newHiscore");
	}

	private static List<Integer> storedScores() {
		HiscoreDAO dao = new HiscoreDAO(RuntimeEnvironment.getApplication());
		dao.openReadOnly();
		List<Integer> scores = new ArrayList<Integer>();
		for (Hiscore hiscore : dao.getAllHiscoresSorted()) {
			scores.add(hiscore.getScore());
		}
		dao.close();
		return scores;
	}

	@Test
	public void hiscoreTakesAnyScoreWhileShortThenOnlyOneBeatingTheLowest() throws Exception {
		HiscoreDAO dao = new HiscoreDAO(RuntimeEnvironment.getApplication());
		dao.openReadWrite();
		// Nine rows holding 50 to 450 leave one free place in the table of ten.
		for (int i = 1; i <= 9; i++) {
			dao.createHiscore("P" + i, i * 50);
		}
		dao.close();

		// A score of 0 fills the free place and makes 10 rows. A second 0 does not beat the
		// lowest, which is 0, but 60 does, replacing that 0 so the count stays 10.
		assertTrue(dieWithScore(0));
		assertEquals(10, storedScores().size());
		assertFalse(dieWithScore(0));
		assertTrue(dieWithScore(60));
		List<Integer> scores = storedScores();
		assertEquals(10, scores.size());
		assertTrue(scores.contains(60));
		assertFalse(scores.contains(0));
	}
}
