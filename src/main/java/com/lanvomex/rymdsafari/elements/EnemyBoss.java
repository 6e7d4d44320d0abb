/*
 * Boss enemy whose movement pattern must be an `EnemyBossMovementPattern`. It descends until y
 * reaches yMax, is never removed for leaving the borders, and fires in waves. Each wave has 1 to 4
 * shots spaced by `bossBulletInterval`. Waves are separated by a random gap.
 */
package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.movement.EnemyBossMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;
import com.lanvomex.rymdsafari.utils.Logger;

/**
 * The boss of the stage.
 * 
 */
public class EnemyBoss extends Enemy {

	private static Logger logger = new Logger(EnemyBoss.class);
	private int yMax;
	private int nrBulletsInWave;
	private int maxNrBulletsInWave;

	public EnemyBoss(final Bitmap sprite, final float x, final float y, final int yMax,
			final BasicMovementPattern movementPattern) {
		super(sprite, x, y, movementPattern, true);
		logger.info("Spawning enemy boss at x: " + x + " y: " + y);
		this.yMax = yMax;
		init();
	}

	private void init() {
		// With `debugBoss` set the boss has only 10 hit points.
		hitPoints = GameProperties.getBool("debugBoss") ? 10 : GameProperties.getInt("bossHitPoints");
		scoreValue = GameProperties.getInt("bossScoreValue");
		damageValue = GameProperties.getInt("bossDamageValue");
		bulletPeriod = GameProperties.getInt("bossBulletInterval");
		setExplosionTriggered(false);
	}

	@Override
	public void animate(final long elapsedTime) {
		super.animate(elapsedTime);

		// Once y reaches yMax, the vertical speed is set to 0; the cast throws if another pattern
		// type was passed in.
		if (this.y >= yMax) {
			((EnemyBossMovementPattern) movementPattern).setyStaticSpeed(0);
		}
	}

	@Override
	public boolean isOutsideAllowedBorders(int width, int height) {
		return false;
	}

	public void setyMax(int yMax) {
		this.yMax = yMax;
	}

	@Override
	public boolean timeToFire(long gameTime) {
		// Unlike the base class, this ignores the fireBullets flag.
		if (gameTime > bulletTicker + bulletPeriod) {

			// maxNrBulletsInWave starts at 0, so the first shot immediately resets the wave and
			// starts a random gap. After a gap, the first shot restores the short interval; if max
			// is 3, shots two and three follow at `bossBulletInterval`, then another gap.
			if (nrBulletsInWave == 0) {
				bulletPeriod = GameProperties.getInt("bossBulletInterval");
			}

			bulletTicker = gameTime;
			nrBulletsInWave++;
			if (nrBulletsInWave >= maxNrBulletsInWave) {
				resetBulletWaveParams();
			}
			return true;
		}
		return false;
	}

	private void resetBulletWaveParams() {
		nrBulletsInWave = 0;
		// Gives 1 to 4 shots per wave.
		maxNrBulletsInWave = rand.nextInt(4) + 1;
		// The gap lies in [min, max); nextInt throws if max is not greater than min.
		bulletPeriod = rand.nextInt(GameProperties.getInt("bossBulletWaveIntervalMax")
				- GameProperties.getInt("bossBulletWaveIntervalMin"))
				+ GameProperties.getInt("bossBulletWaveIntervalMin");
	}

	@Override
	public EnemyType getEnemyType() {
		return EnemyType.BOSS;
	}
}
