package com.lanvomex.rymdsafari.utils;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.elements.Enemy;
import com.lanvomex.rymdsafari.elements.EnemyBoss;
import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.movement.EnemyBossMovementPattern;
import com.lanvomex.rymdsafari.movement.EnemyMovementPattern;

import java.util.Random;

/**
 * All state is static. BitmapHandler.init must run before init here, since a wave reads the enemy
 * bitmaps. Movement patterns also read GameProperties, so that must be initialized too.
 */
public class EnemyCreator {

	private static Logger logger = new Logger(EnemyCreator.class);

	/**
	 * Seeded with the clock, so waves differ between runs.
	 */
	private static Random rand = new Random(System.currentTimeMillis());

	// Enemy wave properties
	private static int panelWidth;
	private static int panelHeight;

	// The boss  movement properties
	private static float bossAmplitudeX = 2;
	private static float bossAmplitudeY = 0.5f;
	private static int bossAngleIncSpeedX = 1;
	private static int bossAngleIncSpeedY = 1;

	private static float bossStaticSpeedY = 0.7f;

	// Boss spawning properties
	private static int bossSpawningPointX;
	private static int bossSpawningPointY;
	private static int bossYmax;

	// Enemy wave properties
	private static boolean shootingEnemySpawnedInWave;
	private static boolean enemyIsShooting;

	// Enemy bitmap properties
	private static int enemyType;

	// Enemy movement properties
	private static int xStaticSpeed;
	private static int xDirInitial;
	private static int xAngleIncSpeed;
	private static int xAmplitude;
	private static int yStaticSpeed;
	private static int yDirInitial;
	private static int yAngleIncSpeed;
	private static int yAmplitude;

	// Enemy spawn properties
	private static int ySpawningPoint;
	private static int xSpawningPoint;
	private static int bossIndex;

	/**
	 * Cache the panel size and set up the first enemy wave.
	 * 
	 * @param w
	 *          the panel width
	 * @param h
	 *          the panel height
	 */
	public static void init(int w, int h) {
		panelWidth = w;
		panelHeight = h;
		//Generate a new enemy wave
		initNewEnemyWave();
	}

	public static EnemyBoss getNextBoss() {
		bossSpawningPointX = panelWidth / 2;
		// The boss starts 200 px above the top edge. bossYmax, a quarter of the panel height, is
		// handed to EnemyBoss.
		bossSpawningPointY = -200;
		bossYmax = panelHeight / 4;
		// x has no static speed and swings with amplitude 2, starting in direction -1. y drifts at
		// 0.7 plus a sine of amplitude 0.5.
		BasicMovementPattern bossMovementPattern = new EnemyBossMovementPattern(
		    0, -1, bossAngleIncSpeedX, bossAmplitudeX, bossStaticSpeedY, 1, bossAngleIncSpeedY, bossAmplitudeY);
		return new EnemyBoss(
		    getNextBossBitmap(), bossSpawningPointX, bossSpawningPointY, bossYmax, bossMovementPattern);
	}

	public static Enemy getNextEnemy() {
		// Each enemy has a 50% chance to shoot until one does. After that, no other enemy in the
		// wave shoots, so a wave has at most one shooter.
		if (!shootingEnemySpawnedInWave) {
			shootingEnemySpawnedInWave = rand.nextBoolean();
			enemyIsShooting = shootingEnemySpawnedInWave;
		} else {
			enemyIsShooting = false;
		}
		logger.info("Creating enemy of type: " + enemyType);
		// Every enemy in a wave shares these static properties until initNewEnemyWave runs again.
		BasicMovementPattern movementPattern = new EnemyMovementPattern(xStaticSpeed, xDirInitial,
		    xAngleIncSpeed, xAmplitude, yStaticSpeed,
		    yDirInitial, yAngleIncSpeed, yAmplitude);
		return new Enemy(
		    BitmapHandler.getEnemyBitmaps().get(enemyType), xSpawningPoint, ySpawningPoint, movementPattern,
		    enemyIsShooting);
	}

	/**
	 * Return the next boss bitmap, cycling through the available boss bitmaps.
	 * 
	 * @return the boss bitmap
	 */
	private static Bitmap getNextBossBitmap() {
		Bitmap bm = BitmapHandler.getBossBitmaps().get(bossIndex);
		if (bm == null) {
			logger.warn("Boss bitmap is null!");
		}
		logger.info("Returning bossbitmap: " + bossIndex);
		// The index wraps at the list size.
		bossIndex ++;
		if (bossIndex >= BitmapHandler.getBossBitmaps().size()) {
			bossIndex = 0;
		}
		return bm;
	}

	/**
	 * Create the properties of the next enemy wave: enemy type, movement
	 * properties and spawning point.
	 */
	public static void initNewEnemyWave() {
		logger.info("Initializing properties for next enemy wave");
		enemyType = rand.nextInt(BitmapHandler.getEnemyBitmaps().size());

		// No enemy is shooting yet
		shootingEnemySpawnedInWave = false;


		// Select initial director: x or y?
		boolean xOriented = rand.nextBoolean();

		if (xOriented) {
			//Now: select sinus direction
			yStaticSpeed = 0;
			// Horizontal wave: the static x speed is ±2, and the enemy spawns 50 px outside the
			// edge it moves away from.
			xStaticSpeed = rand.nextBoolean() ? 2 : -2;

			// Select if scaling on x component or not.
			boolean useAmplitudeX = rand.nextBoolean();
			if (useAmplitudeX) {
				// nextInt(3)+3 gives 3–5 and nextInt(3)+2 gives 2–4. Further down, nextInt(2)+2
				// gives 2–3 and nextInt(2)+4 gives 4–5.
				yAmplitude = rand.nextInt(3) + 3;
				xAmplitude = rand.nextInt(3) + 3;
			} else {
				yAmplitude = rand.nextInt(3) + 2;
				xAmplitude = 0;// works like this
			}
			xAngleIncSpeed = rand.nextInt(2) + 2;
			yAngleIncSpeed = rand.nextInt(2) + 2;

			xSpawningPoint = Integer.signum(xStaticSpeed) > 0 ? -50 : panelWidth + 50;

			// Spawns in the middle half. For h=800: 400 + [0,400) - 200 gives 200–599. The height
			// must be at least 2, or nextInt throws.
			ySpawningPoint = panelHeight / 2 + rand.nextInt(panelHeight / 2) - (panelHeight / 4);
		} else {
			//Now: select sinus direction
			yStaticSpeed = 2;
			xStaticSpeed = 0;

			// Select if scaling on y component or not.
			boolean useAmplitudeY = rand.nextBoolean();
			if (useAmplitudeY) {
				xAmplitude = rand.nextInt(3) + 3;
				yAmplitude = rand.nextInt(3) + 3;
			} else {
				xAmplitude = rand.nextInt(2) + 4;
				yAmplitude = 0;// works like this
			}
			xAngleIncSpeed = rand.nextInt(2) + 2;
			yAngleIncSpeed = rand.nextInt(2) + 2;

			// Same middle-half range as ySpawningPoint, applied to the width, which must be at
			// least 2.
			xSpawningPoint = panelWidth / 2 + rand.nextInt(panelWidth / 2) - (panelWidth / 4);

			ySpawningPoint = -50;
		}

		// Each factor is ±1 and flips the sign of its sine component.
		xDirInitial = rand.nextBoolean() ? -1 : 1; //left or right
		yDirInitial = rand.nextBoolean() ? -1 : 1; // up or down
	}
}
