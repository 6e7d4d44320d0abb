package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;

import java.util.Random;

/**
 * Enemy type.
 * 
 */
public class Enemy extends Element {

	public enum EnemyType {
		SMALL, BOSS
	}

	private final static int Z_INDEX = GameProperties.getInt("enemyZindex");
	private final static int FADE_OUT_SPEED = GameProperties.getInt("enemyFadeOutSpeed");

	/**
	 * Enemies created in the same millisecond get the same seed and therefore the same random
	 * bullet period.
	 */
	protected Random rand = new Random(System.currentTimeMillis());

	private boolean wasKilledByBullet;
	private boolean fireBullets;
	protected int bulletPeriod;
	protected long bulletTicker;
	private boolean explosionTriggered;

	public Enemy(final Bitmap sprite, final float x, final float y, final BasicMovementPattern movementPattern,
			final boolean fireBullets) {
		super(sprite);

		this.movementPattern = movementPattern;
		this.fireBullets = fireBullets;

		// Set enemy specific properties
		fadeOutSpeed = FADE_OUT_SPEED * GameProperties.getSpeedScaler();
		zIndex = Z_INDEX;
		this.x = x;
		this.y = y;

		hitPoints = GameProperties.getInt("enemyHitpoints");
		scoreValue = GameProperties.getInt("enemyScoreValue");
		damageValue = GameProperties.getInt("enemyDamageValue");
		// The period falls in [min, max). For example, min 1000 and max 3000 give 1000 to 2999.
		// nextInt throws if max is not above min.
		bulletPeriod = rand.nextInt(GameProperties.getInt("enemyBulletIntervalMax")
				- GameProperties.getInt("enemyBulletIntervalMin"))
				+ GameProperties.getInt("enemyBulletIntervalMin");
	}

	/**
	 * Called when a collision has been detected on the entity
	 */
	@Override
	public void reactToCollision(final long gameTime, final Element collider) {
		// Once dying, hits cost nothing and the flag keeps what the killing hit set.
		if (!isDying && !isDead) {
			// Was the collider the player or a player's bullet?
			if (collider.getElementType() == ElementType.PLAYER || collider.getElementType() == ElementType.BULLET) {
				decreaseHitPoints(collider.getDamageValue());
				wasKilledByBullet = collider.getElementType() == ElementType.BULLET;
			}
		}
	}

	@Override
	public ElementType getElementType() {
		return ElementType.ENEMY;
	}

	/**
	 * Indicates if the enemy was killed by a bullet or a player hitting it.
	 * 
	 * @return true if killed by a bullet, false if killed by a player collision
	 */
	public boolean getWasKilledByBullet() {
		return wasKilledByBullet;
	}

	public boolean timeToFire(long gameTime) {
		// bulletTicker starts at 0, so the first shot comes as soon as gameTime exceeds
		// bulletPeriod.
		if (fireBullets && gameTime > bulletTicker + bulletPeriod) {
			bulletTicker = gameTime;
			return true;
		}
		return false;
	}

	// Whether the explosion for this enemy has already been triggered
	public boolean getExplosionTriggered() {
		return explosionTriggered;
	}

	public void setExplosionTriggered(boolean explosionTriggered) {
		this.explosionTriggered = explosionTriggered;
	}

	public EnemyType getEnemyType() {
		return EnemyType.SMALL;
	}
}
