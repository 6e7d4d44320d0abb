package com.lanvomex.rymdsafari.movement;

import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * Enemy movement pattern used by bosses. The static speed in the y direction
 * can be changed after creation.
 *
 */
public class EnemyBossMovementPattern extends EnemyMovementPattern {
	/**
	 * Create boss movement.
	 * 
	 * @param xStatic
	 *          static x speed
	 * @param xDirection
	 *          initial x direction
	 * @param xAngleIncrement
	 *          how many degrees the x angle is incremented per frame
	 * @param xAmplitudeFactor
	 *          amplitude of the periodic x component
	 * @param yStatic
	 *          static y speed
	 * @param yDirection
	 *          initial y direction
	 * @param yAngleIncrement
	 *          how many degrees the y angle is incremented per frame
	 * @param yAmplitudeFactor
	 *          amplitude of the periodic y component
	 */
	public EnemyBossMovementPattern(float xStatic, int xDirection, int xAngleIncrement, float xAmplitudeFactor,
	    float yStatic, int yDirection, int yAngleIncrement, float yAmplitudeFactor) {
		super(xStatic, xDirection, xAngleIncrement, xAmplitudeFactor,
		    yStatic, yDirection, yAngleIncrement, yAmplitudeFactor);
	}
	
	/**
	 * Set the static speed in the y direction.
	 * 
	 * @param yStatic
	 *          the new static y speed
	 */
	public void setyStaticSpeed(float yStatic) {
		// The value is stored as given, without the clamp to 0 that the constructor applies. It
		// takes effect at the next update().
		yStaticSpeed = yStatic;
	}

	/**
	 * This function will be called by the game loop thread and will update the
	 * position of the game element.
	 */
	@Override
	public void update() {

		// Update the angle
		angleX += xAngleIncSpeed;
		// The angle resets to 0 rather than subtracting 360. With an increment of 7, for example,
		// 357 goes to 364 and then to 0.
		if (angleX > 360) {
			angleX = 0;
		}
		angleY += yAngleIncSpeed;
		if (angleY > 360) {
			angleY = 0;
		}
		// Both speeds are rebuilt each frame from the current scaler. The x and y computations are
		// independent, so their order does not matter.
		xSpeed = GameProperties.getSpeedScaler() *
		    (xStaticSpeed + xDirInitial * xAmplitude * (float) Math.sin(angleX * Math.PI / 180));
		ySpeed = GameProperties.getSpeedScaler() *
		    (yStaticSpeed + yDirInitial * yAmplitude * (float) Math.sin(angleY * Math.PI / 180));
	}
}
