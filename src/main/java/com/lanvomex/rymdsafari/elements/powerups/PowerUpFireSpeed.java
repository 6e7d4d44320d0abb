package com.lanvomex.rymdsafari.elements.powerups;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.utils.GameProperties;

import java.text.DecimalFormat;

/**
 * A powerup which increases the firing speed of the player
 *
 */
public class PowerUpFireSpeed extends PowerUp {
	/**
	 * This multiplies the autofire period. Values below 1 shorten the period and so fire faster.
	 */
	private static final float FIRE_SPEED_MULTIPLIER = GameProperties.getFloat("powerUpFireSpeedMultiplier"); // 50 percent will double the fire speed
	private static final String description; // description of this powerup
	
	static {
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		// The reciprocal gives the speed factor, computed once when the class loads. A multiplier
		// of 0.5 gives "Speed x2" and 0.3 gives "Speed x3.3".
		description = "Speed x" + decimalFormat.format(1/FIRE_SPEED_MULTIPLIER);
	}

	public PowerUpFireSpeed(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.icon), x, y);
		super.timeLeft = GameProperties.getInt("powerUpFireSpeedTime");
	}

	@Override
	public String toString() {
		return description;
	}
	
	/**
	 * 
	 * @return the multiplier to the default fire speed
	 */
	public float getFireSpeedMultiplier() {
		return FIRE_SPEED_MULTIPLIER;
	}

	@Override
	public PowerUp.PowerUpType getPowerUpType() {
		return PowerUpType.EXTRA_FIRESPEED;
	}
}
