package com.lanvomex.rymdsafari.movement;

import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * A basic straigt-forward movement pattern. All objects that move with a basic
 * movement pattern keep the same speed in the x and y direction and thus move
 * steadily without change. Is extended to handle more complicated movement
 * patterns.
 * 
 */
public class BasicMovementPattern {
	/**
	 * The speed in the x direction
	 */
	protected float xSpeed;
	/**
	 * The speed in the y direction
	 */
	protected float ySpeed;

	/**
	 * Leaves both speeds at 0 for subclasses that compute them in update().
	 */
	protected BasicMovementPattern() {
	}

	/**
	 * Constructor for a basic, linear movement pattern.
	 * 
	 * @param xSpeed
	 *          the untreated x speed
	 * @param ySpeed
	 *          the untreated y speed
	 */
	public BasicMovementPattern(float xSpeed, float ySpeed) {
		// Scaling happens once, here. Callers pass unscaled values, and the scaler is converted
		// from dp to pixels for the current display.
		this.xSpeed = GameProperties.getSpeedScaler() * xSpeed;
		this.ySpeed = GameProperties.getSpeedScaler() * ySpeed;
	}

	/**
	 * Default update method. Does nothing.
	 */
	public void update() {
		// Do nothing
	}

	/**
	 * Retrieve x speed
	 * 
	 * @return x speed
	 */
	public final float getxSpeed() {
		return xSpeed;
	}

	/**
	 * Retrieve y speed
	 * 
	 * @return y speed
	 */
	public final float getySpeed() {
		return ySpeed;
	}
}
