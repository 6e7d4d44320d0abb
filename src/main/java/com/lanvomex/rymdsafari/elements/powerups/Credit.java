package com.lanvomex.rymdsafari.elements.powerups;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;
import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * A simple Credit, which is rewarded for killing enemies.
 *
 */
public class Credit extends PowerUp {
	private static final int SCORE_VALUE = GameProperties.getInt("creditScoreValue");

	public Credit(Resources res, int x, int y) {
		super(BitmapFactory.decodeResource(res, R.drawable.credit), x, y);

		// Player.reactToCollision does nothing for credits, so this class only sets the score
		// value and reacts to contact.
		super.scoreValue = SCORE_VALUE;
	}

	/* (non-Javadoc)
	 * @see com.lanvomex.rymdsafari.elements.powerups.PowerUp#reactToCollision()
	 * 
	 * If the player picked up the powerup, die
	 */
	@Override
	protected void reactToCollision(long gameTime, Element collidedWith) { 
		// On contact with the player, the credit loses hitpoints equal to the player's damage
		// value.
		if (collidedWith.getElementType() == ElementType.PLAYER) {
			decreaseHitPoints(collidedWith.getDamageValue());
		}
	}

	@Override
	public PowerUp.PowerUpType getPowerUpType() {
		return PowerUpType.CREDIT;
	}
}
