/*
 * A time-based SHIELD powerup. Its countdown is a fixed 16 seconds, which overwrites the
 * configured default that the PowerUp constructor set.
 */
package com.lanvomex.rymdsafari.elements.powerups;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;

/**
 * A shield powerup for the player.
 *
 */
public class PowerUpShield extends PowerUp {

	public PowerUpShield(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.powerup_shield), x, y);
		super.timeLeft = 16;
	}
	
	@Override
	public String toString() {
		return "Shield";
	}

	@Override
	public PowerUp.PowerUpType getPowerUpType() {
		return PowerUpType.SHIELD;
	}
}
