package com.lanvomex.rymdsafari.elements.powerups;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * A powerup which enables two parallell cannons instead of one. This is visualized with an overlay image.
 *
 */
public class PowerUpDoubleCannons extends PowerUp {

	public PowerUpDoubleCannons(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.powerup_cannons), x, y);
		// Player.doDraw draws this overlay over the player for as long as the powerup stays in the
		// active list.
		overlayBitmap = BitmapFactory.decodeResource(res, R.drawable.double_cannons);
		// This replaces the default duration set by PowerUp.
		super.timeLeft = GameProperties.getInt("powerUpDoubleCannonsTime");
	}
	
	@Override
	public String toString() {
		return "Cannon x2";
	}

	@Override
	public PowerUp.PowerUpType getPowerUpType() {
		return PowerUpType.DOUBLE_CANNONS;
	}
}
