package com.lanvomex.rymdsafari.elements;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.elements.powerups.Heart;
import com.lanvomex.rymdsafari.elements.powerups.PowerUp;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpFireSpeed;
import com.lanvomex.rymdsafari.utils.GameProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The player is the main element. This is the element the player control on the screen. The enemies tries to harm it.
 *
 */
public class Player extends Element {
	private float accX;
	private float accY;
	/**
	 * Holds the gameTime of the last hit that cost hitpoints. It starts at 0, so the first hit
	 * only counts once gameTime reaches HARMFUL_COLLISION_PERIOD.
	 */
	private long harmfulCollisionTicker; // Ticker used when calculating if an harmful collision occurred
	private int score;
	private static final int HARMFUL_COLLISION_PERIOD = 200; // Minimum time between two enemy harmful collisions
	private int bulletAutoFirePeriod;
	private static final int Z_INDEX = GameProperties.getInt("playerZindex");
	private ArrayList<PowerUp> activePowerUps;
	private String name;
	private static final int MAX_HITPOINTS = GameProperties.getInt("playerHitpoints");
	
	public Player(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.player1));
		name = GameProperties.get("playerDefaultName");
		bulletAutoFirePeriod = GameProperties.getInt("playerDefaultAutoFireInterval");
		activePowerUps = new ArrayList<PowerUp>();
		// Place the player at the given position
		super.x = x;
		super.y = y;
		// Initialize player parameters
		super.hitPoints = MAX_HITPOINTS;
		super.zIndex = Z_INDEX;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Adds the input value to score
	 * 
	 * @param newScore The value the players score will be increased by
	 */
	public void addScore(int newScore) {
		this.score += newScore;
	}

	/**
	 * Updates the position of the player depending on specified input angle parameters.
	 */
	@Override
	public void animate(long gameTime) {
		// call parent method
		super.animate(gameTime);
		// Set X- and Y- speed and position depending on input values
		xSpeed-=(accX/3);
		ySpeed+=(accY/3);	

		// Use friction to make slow down accelerated movement
		xSpeed*=.95;
		ySpeed*=.95;

		super.x+=xSpeed;
		super.y+=ySpeed;
		// Animate the active powerups
		for (PowerUp powerUp : activePowerUps) {
			powerUp.animate(gameTime);
		}
	}

	@Override
	public int getHitPoints() {
		return super.hitPoints;
	}

	@Override
	public void setHitPoints(int hitPoints) {
		// Only the upper bound is clamped. For example, with a maximum of 100, a heart worth 30
		// taken at 90 leaves 100. Values below zero are stored unchanged.
		if (hitPoints > MAX_HITPOINTS)
			hitPoints = MAX_HITPOINTS;
		
		super.hitPoints = hitPoints;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.PLAYER;
	}

	/**
	 * Given accelerometer input values, sets the new acceleration in x- and y- axis, for instant speed changing
	 * @param accX
	 * @param accY
	 */
	public final void setAcc(float accX, float accY) {
		this.accX = accX;
		this.accY = accY;
	}

	/**
	 * Checks if the player has reached the screen borders, and stops at the border if it has reached it
	 * So it "always fits" within the screen
	 */
	@Override
	public void checkBorders(int panelWidth, int panelHeight) {
		// x and y are treated as the sprite centre. Hitting an edge clamps the player half a
		// sprite inside it and reverses that speed, so the player bounces back.
		if (super.x <= getSpriteWidth() / 2) {
			xSpeed =- xSpeed;
			super.x = getSpriteWidth() / 2;
		} else if (super.x + getSpriteWidth() / 2 >= panelWidth) {
			xSpeed=-xSpeed;
			super.x = panelWidth - getSpriteWidth() / 2;
		}
		if (super.y <= getSpriteHeight() / 2) {
			super.y = getSpriteHeight() / 2;
			ySpeed=-ySpeed;
		}
		if (super.y + getSpriteHeight() / 2 >= panelHeight) {
			ySpeed=-ySpeed;
			super.y = panelHeight - getSpriteHeight() / 2;
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvomex.rymdsafari.elements.Element#reactToCollision()
	 * 
	 * Decreases hitpoints if player is hurt by enemy or enemy bullet
	 */
	@Override
	protected void reactToCollision(long gameTime, Element collidedWith) {
		 // If the player collides with a powerup, add it to active powerups
		if (collidedWith.getElementType() == ElementType.POWERUP) {
			PowerUp tmpPowerUp = (PowerUp) collidedWith;
			// Credits change nothing on the player here.
			if (tmpPowerUp.getPowerUpType() == PowerUp.PowerUpType.CREDIT) {
				// Do nothing
			} else if (tmpPowerUp.getPowerUpType() == PowerUp.PowerUpType.HEART) {
				// Heart.getValue() returns the value only once and then zeroes it, so repeated
				// contact with the same heart heals only once.
				setHitPoints(getHitPoints() + ((Heart)collidedWith).getValue());
			} else {
				addNewPowerUp(tmpPowerUp);
			}
		}
		// If an harmful collision occurred, decrease player hitpoints
		if (collidedWith.getElementType() == ElementType.ENEMY || collidedWith.getElementType() == ElementType.ENEMYBULLET) {
			// Enemy and enemy bullet hits closer together than HARMFUL_COLLISION_PERIOD are
			// ignored, so several contacts in one window cost a single hit.
			if ((gameTime) >= (harmfulCollisionTicker + HARMFUL_COLLISION_PERIOD)) {
				harmfulCollisionTicker = gameTime; // Reset ticker
				decreaseHitPoints(collidedWith.getDamageValue());
				activateHitColorFilter(); // Use color filter to notify the player
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvomex.rymdsafari.elements.Element#doDraw(float, android.graphics.Canvas)
	 * Overrides superclass method, since it have to render overlay bitmap, if there are any
	 */
	@Override
	public void doDraw(float interpolation, Canvas canvas) {
		super.doDraw(interpolation, canvas);
		// Render overlay if there are any
		for (PowerUp powerUp : activePowerUps) {
			if (powerUp.getOverlayBitmap() != null) {
				// Overlays are drawn after the sprite so they appear on top, at the same render
				// position and with the same paint.
				canvas.drawBitmap(powerUp.getOverlayBitmap(), renderX, renderY, elementPaint);
			}
		}
	}

	public List<PowerUp> getActivePowerUps() {
		// This returns the live list, so changes made by callers alter the player's powerups.
		return activePowerUps;
	}

	/**
	 * Adds a new powerup
	 * 
	 * If a powerup of the same type is already active, it will be reset instead.
	 * 
	 * We only want one of each type to be active at a time, otherwise effects would stack
	 * over time, and the operation would be more difficult.
	 * 
	 * @param newPowerUp Powerup to add
	 */
	private void addNewPowerUp(PowerUp newPowerUp) {
		// The new object is dropped when its type is already active. Only the time left of the
		// existing object is refreshed, so there is at most one entry per type.
		boolean found = false;
		// Loop through the active powerup list in the search for a powerup of the same type
		for (PowerUp powerUp : activePowerUps) {
			if (powerUp.getPowerUpType() == newPowerUp.getPowerUpType()) {
				found = true;
				// Reset the active powerups timer to the new powerups timer value.
				if (powerUp.getIsTimeBased())
					powerUp.setTimeLeft(newPowerUp.getTimeLeft());
				break;
			}
		}
		// If there weren't any powerups of the same type, add the new powerup to the list
		if (!found)
			activePowerUps.add(newPowerUp);
	}

	/**
	 * Removes all the time based powerups which are no longer active
	 */
	public void cleanUpPowerUps() {
		// Dead powerups are collected first and removed afterwards, because removing inside the
		// for-each loop would throw ConcurrentModificationException.
		ArrayList<PowerUp> toBeRemoved = new ArrayList<PowerUp>();
		// Loop through all active powerups and add dead ones to a "to be removed" list
		for (PowerUp powerUp : activePowerUps) {
			if (powerUp.getIsTimeBased() && powerUp.getTimeLeft() <= 0) {
				toBeRemoved.add(powerUp);
			}
		}
		// Remove the dead powerups from the active list
		activePowerUps.removeAll(toBeRemoved);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBulletAutoFirePeriod() {
		int bulletAutoFirePeriod = this.bulletAutoFirePeriod;
		// Check for any possible firespeed multiplier powerups, that makes the autofire period faster
		// if active
		for (PowerUp powerUp : activePowerUps) {
			if (powerUp.getPowerUpType() == PowerUp.PowerUpType.EXTRA_FIRESPEED) {
				// The period is scaled, not the rate. With a multiplier of 0.5, a period of 400
				// becomes 200. Only the first match is used, which is safe because addNewPowerUp
				// keeps one per type.
				bulletAutoFirePeriod = Math.round(this.bulletAutoFirePeriod * ((PowerUpFireSpeed) powerUp).getFireSpeedMultiplier());
				break;
			}
		}
		return bulletAutoFirePeriod;
	}
}
