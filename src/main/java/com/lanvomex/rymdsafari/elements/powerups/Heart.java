package com.lanvomex.rymdsafari.elements.powerups;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.elements.Element;

/**
 * A heart which increases the players hitpoints when picket up
 *
 */
public class Heart extends PowerUp {
	private int value; // hitpoints to be added when the heart is picket up

	public Heart(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.heart), x, y);
		// This is the default of 30 hitpoints, which Player.setHitPoints caps at the player's
		// maximum.
		value = 30; // default hitpoint increase
	}

	/* (non-Javadoc)
	 * @see com.lanvomex.rymdsafari.elements.powerups.PowerUp#reactToCollision()
	 * 
	 * If the player picked up the powerup, die
	 */
	@Override
	protected void reactToCollision(long gameTime, Element collidedWith) { 
		if (collidedWith.getElementType() == ElementType.PLAYER) {
			decreaseHitPoints(collidedWith.getDamageValue());
		}
	}

	public int getValue() {
		// This is a one-shot read. Later calls return 0, so a heart cannot heal twice.
		int tmpValue = value;
		value = 0;
		return tmpValue;
	}

	@Override
	public PowerUp.PowerUpType getPowerUpType() {
		return PowerUpType.HEART;
	}
}
