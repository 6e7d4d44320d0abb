package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * Bullet shot by an enemy.
 * 
 */
public class EnemyBullet extends Element {

	private static final int Z_INDEX = GameProperties.getInt("enemyBulletZindex");

	/**
	 * Constructor for an enemy bullet fired by an enemy
	 * 
	 * @param sprite
	 * @param x
	 * @param y
	 * @param movementPattern
	 */
	protected EnemyBullet(final Bitmap sprite, int x, int y, BasicMovementPattern movementPattern) {
		super(sprite);

		this.x = x;
		this.y = y;

		this.movementPattern = movementPattern;

		zIndex = Z_INDEX;

		// Read for each bullet, so the raise at each new level takes effect.
		damageValue = GameProperties.getInt("enemyBulletDamageValue");
		// This value is not scaled by the speed scaler. Full alpha 255 reaches 0 in six ticks.
		fadeOutSpeed = 50;
	}

	public EnemyBullet(final Bitmap sprite, int x, int y) {
		// Moves straight down 6 px per tick.
		this(sprite, x, y, new BasicMovementPattern(0, 6));
	}

	/**
	 * Called when a collision has been detected on the entity. the param gameTime represents the current time
	 * (milliseconds).
	 */
	@Override
	public void reactToCollision(final long gameTime, final Element collider) {
		// Only the player damages an enemy bullet. Player bullets pass through it.
		if (collider.getElementType() == ElementType.PLAYER) {
			decreaseHitPoints(collider.getDamageValue());
		}
	}

	@Override
	public ElementType getElementType() {
		return ElementType.ENEMYBULLET;
	}

	@Override
	public boolean isOutsideAllowedBorders(int screenWidth, int screenHeight) {
		// Also removed above the top edge, which the base check does not cover.
		if (super.isOutsideAllowedBorders(screenWidth, screenHeight) || this.y < 0) {
			return true;
		}
		return false;
	}
}
