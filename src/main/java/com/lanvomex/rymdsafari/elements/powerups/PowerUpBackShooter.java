/*
 * A time-based BACK_SHOOTER powerup. It reuses the shield sprite and replaces the default
 * countdown set by PowerUp with the configured back-shot time.
 */
package com.lanvomex.rymdsafari.elements.powerups;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * A poweruo which enables the player to shoot backwards also
 *
 */
public class PowerUpBackShooter extends PowerUp {

	public PowerUpBackShooter(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.powerup_shield), x, y);
		super.timeLeft = GameProperties.getInt("powerUpBackShotTime");
	}
	
	@Override
	public String toString() {
		return "Backshot";
	}

	@Override
	public PowerUp.PowerUpType getPowerUpType() {
		return PowerUpType.BACK_SHOOTER;
	}
}
