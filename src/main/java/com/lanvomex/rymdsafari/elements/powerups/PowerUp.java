/*
 * An abstract collectible that falls from a fixed movement pattern until it collides with the
 * player. The collision costs it the player's damage value in hit points. Once isDead is set, a
 * time-based powerup counts timeLeft down by one per timerPeriod and calls kill() on reaching
 * zero. Player keeps picked-up powerups in its active list, resets their time through setTimeLeft,
 * and drops those whose time ran out.
 */
package com.lanvomex.rymdsafari.elements.powerups;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;

public abstract class PowerUp extends Element {
	private long timerTicker;
	protected int timeLeft;
	private boolean isTimeBased;
	private int timerPeriod;
	private static final int Z_INDEX = GameProperties.getInt("powerUpZindex");
	protected Bitmap overlayBitmap;
	private static final int FADEOUT_SPEED = GameProperties.getInt("powerUpFadeOutSpeed");
	private static final int FADEIN_SPEED = GameProperties.getInt("powerUpFadeInSpeed");
	
	public enum PowerUpType {
		HEART,
		CREDIT,
		BACK_SHOOTER,
		DOUBLE_CANNONS,
		SHIELD,
		EXTRA_FIRESPEED
	}

	public PowerUp(Bitmap spriteBitmap, int x, int y) {
		super(spriteBitmap);
		super.x = x;
		super.y = y;

		timeLeft = GameProperties.getInt("powerUpDefaultTime");
		isTimeBased = true;
		
		super.movementPattern = new BasicMovementPattern(0, 2);

		timerPeriod = 1000; // every 1 second
	
		// A zero damage value means a powerup takes nothing from whatever it collides with.
		super.damageValue = 0;
		// Fade speeds are scaled by the same global speed scaler, so they track the game's speed
		// setting.
		super.fadeOutSpeed = GameProperties.getSpeedScaler() * FADEOUT_SPEED;
		super.fadeInSpeed = GameProperties.getSpeedScaler() * FADEIN_SPEED; 
		
		super.zIndex = Z_INDEX;
	}
	
	public abstract PowerUpType getPowerUpType();
	
	@Override
	public void animate(long gameTime) {
		super.animate(gameTime);
		// The countdown runs only after pickup has marked the element dead, so a powerup still
		// falling keeps its full starting time.
		if (super.isDead && isTimeBased) {
			if (timeLeft > 0) {
				updateTimer(gameTime);
			}
		}
	}
	
	/** 
	 * Updates the remaining time left of the powerup
	 * 
	 * @param gameTime
	 */
	private void updateTimer(long gameTime) {
		// timerTicker starts at 0, so the first tick comes at once: with timeLeft 16 and gameTime
		// 5000 it drops to 15, and the next drop waits until gameTime passes 6000.
		if (gameTime > timerTicker + timerPeriod) {
			timerTicker = gameTime;
			timeLeft -= 1;
		}
		// kill() fires only at exactly zero; animate stops calling this once timeLeft is no longer
		// positive.
		if (timeLeft == 0) {
			kill();
		}
	}
	
	/**
	 * @return the time left (in seconds) before the powerup disappears
	 */
	public int getTimeLeft() {
		return timeLeft;
	}

	/**
	 * Sets the time left for the powerup, before it disappears
	 * @param timeLeft
	 */
	public void setTimeLeft(int timeLeft) {
		this.timeLeft = timeLeft;
	}
	
	/* (non-Javadoc)
	 * @see com.lanvomex.rymdsafari.elements.Element#reactToCollision()
	 * 
	 * If the player picked up the powerup, die
	 */
	@Override
	protected void reactToCollision(long gameTime, Element collidedWith) { 
		if (collidedWith.getElementType() == ElementType.PLAYER) {
			decreaseHitPoints(collidedWith.getDamageValue());
		}
	}

	@Override
	public String toString() {
		return "PowerUp";
	}

	public boolean getIsTimeBased() {
		return isTimeBased;
	}

	public void setIsTimeBased(boolean isTimeBased) {
		this.isTimeBased = isTimeBased;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.POWERUP;
	}

	public Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}
}
