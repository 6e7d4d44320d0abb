package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * Bullet fired by an enemy boss.
 * 
 */
public class EnemyBossBullet extends EnemyBullet {

	private static final int Z_INDEX = GameProperties.getInt("bossBulletZindex");

	/**
	 * Constructor for an enemy bullet fired by an enemy boss
	 * 
	 * @param sprite
	 * @param x
	 * @param y
	 */
	public EnemyBossBullet(final Bitmap sprite, int x, int y) {
		// Falls 5 px per tick, slower than the plain enemy bullet's 6. Damage and z are set after
		// super to replace the EnemyBullet values.
		super(sprite, x, y, new BasicMovementPattern(0, 5));

		damageValue = GameProperties.getInt("bossBulletDamageValue");
		zIndex = Z_INDEX;
	}
}
