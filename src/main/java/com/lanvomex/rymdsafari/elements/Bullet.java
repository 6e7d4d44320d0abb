package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * Bullet can be fired from player or enemies.
 * 
 */
public class Bullet extends Element {

	/**
	 * Properties are read once, when the class loads, and shared by all bullets.
	 */
	private static final int FADEOUT_SPEED = GameProperties.getInt("bulletFadeOutSpeed");
	private static final int Z_INDEX = GameProperties.getInt("bulletZindex");

	/**
	 * Constructor for a bullet shot by player
	 * 
	 * @param sprite
	 * @param x
	 * @param y
	 */
	public Bullet(final Bitmap sprite, final int x, final int y) {
		this(false, sprite, x, y);
	}

	/**
	 * Constructor for a bullet shot by an enemy
	 * 
	 * @param invertDirection
	 * @param sprite
	 * @param x
	 * @param y
	 */
	public Bullet(final boolean invertDirection, final Bitmap sprite, final int x, final int y) {
		super(sprite);

		this.x = x;
		this.y = y;

		// Screen y grows downward, so a player bullet climbs 10 px per tick and an inverted one
		// falls 10 px per tick.
		movementPattern = new BasicMovementPattern(0, invertDirection ? 10 : -10);

		zIndex = Z_INDEX;

		fadeOutSpeed = FADEOUT_SPEED;
	}

	/**
	 * Called when a collision has been detected on the entity. the param gameTime represents the current time
	 * (milliseconds).
	 */
	protected void reactToCollision(final long gameTime, final Element collider) {
		// Only enemy contact costs hit points. With the default 1 hit point, one hit of at least 1
		// damage starts the fade-out.
		if (collider.getElementType() == ElementType.ENEMY) {
			decreaseHitPoints(collider.getDamageValue());
		}
	}

	@Override
	public ElementType getElementType() {
		return ElementType.BULLET;
	}

	@Override
	public boolean isOutsideAllowedBorders(int screenWidth, int screenHeight) {
		// The base check misses the top edge, so a bullet is also dropped once its centre passes y
		// = 0.
		if (super.isOutsideAllowedBorders(screenWidth, screenHeight) || this.y < 0) {
			return true;
		}
		return false;
	}
}
