package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;

import java.util.Random;

public class Star extends Element {
	private static final int Z_INDEX = GameProperties.getInt("starZindex");
	private static final Random RANDOM = new Random();

	public Star(Bitmap spriteBitmap, int x, int y, int starSpeed) {
		super(spriteBitmap);
		super.x = x;
		super.y = y;

		super.movementPattern = new BasicMovementPattern(0, starSpeed);

		super.zIndex = Z_INDEX;
	}

	/* (non-Javadoc)
	 * @see com.lanvomex.rymdsafari.elements.Element#reactToCollision()
	 * 
	 * Not implemented, since collision won't occur with a star
	 */
	@Override
	protected void reactToCollision(long gameTime, Element collidedWith) {
		// we will never collide with other elements, so leave it unimplemented
	}

	@Override
	public ElementType getElementType() {
		return ElementType.STAR;
	}

	@Override
	public void checkBorders(int screenwidth, int screenHeight) {
		if (super.y < screenHeight) {
			// if still within screen area, we're okay
		} else {
			// If the star has moved below the screen area, place it on a new x position at the top
			super.y = 0;
			// Once the star passes the bottom it wraps to the top at a random x in [0,
			// screenwidth). nextInt throws IllegalArgumentException if the width is zero or less.
			super.x = RANDOM.nextInt(screenwidth);
		}
	}
}
