package com.lanvomex.rymdsafari.movement;

import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * The enemy movement pattern is extended from the basic movement pattern with support for angle
 * animation. The speed is calculated using a static speed component and a periodic component. The
 * periodic component is a sine of an angle that is increased linearly.
 * 
 */
public class EnemyMovementPattern extends BasicMovementPattern {
	/**
	 * Static component in the x direction
	 */
	protected float xStaticSpeed;

	/**
	 * An angle used as input to the sine function
	 */
	protected float angleX = 90;

	/**
	 * What is the initial direction in the x direction
	 */
	protected float xDirInitial;

	/**
	 * How fast will we "move along" the sine function in the x direction?
	 */
	protected float xAngleIncSpeed;

	/**
	 * A factor scaling the amplitude of the sine function in the x direction
	 */
	protected float xAmplitude;

	/**
	 * Static speed in the y direction
	 */
	protected float yStaticSpeed;

	/**
	 * An angle used as input to the sine function in the y direction
	 */
	protected float angleY = 0;

	/**
	 * What is the initial direction in the y direction
	 */
	protected float yDirInitial;

	/**
	 * How fast will we "move along" the sine function in the y direction?
	 */
	protected float yAngleIncSpeed;

	/**
	 * How large is the amplitude of the sine function in the y direction?
	 */
	protected float yAmplitude;


	/**
	 * Create enemy movement pattern.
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
	public EnemyMovementPattern(float xStatic, int xDirection, int xAngleIncrement, float xAmplitudeFactor,
	    float yStatic, int yDirection, int yAngleIncrement, float yAmplitudeFactor) {
		// Set up the correct variables
		xStaticSpeed = xStatic;
		// The speeds stay 0 from the no-arg superclass constructor until the first update().
		xDirInitial = xDirection;
		xAngleIncSpeed = xAngleIncrement;
		xAmplitude = xAmplitudeFactor;

		// No negative allowed here
		yStaticSpeed = yStatic > 0 ? yStatic : 0;
		yDirInitial = yDirection;
		yAngleIncSpeed = yAngleIncrement;
		yAmplitude = yAmplitudeFactor;

	}

	/**
	 * This function calculate the next x and y speed values.
	 */
	@Override
	public void update() {
		// f(x) = staticSpeed + Amplitude * sin (angle * pi / 180).
		// Increment the angle
		angleY += yAngleIncSpeed;
		// Only values above 360 wrap, so 360 itself is kept for one frame.
		if (angleY > 360) {
			angleY = 0;
		}
		angleX += xAngleIncSpeed;
		if (angleX > 360) {
			angleX = 0;
		}

		// For example, with xStatic 2, direction -1, amplitude 3 and angle 90: 2 + (-1)(3)(1) =
		// -1, then multiplied by the scaler. The angle starts at 90 for x and 0 for y, so x begins
		// near its sine peak.
		xSpeed = GameProperties.getSpeedScaler() *
		    (xStaticSpeed + xDirInitial * xAmplitude * (float) Math.sin(angleX * Math.PI / 180));
		ySpeed = GameProperties.getSpeedScaler() *
		    (yStaticSpeed + yDirInitial * yAmplitude * (float) Math.sin(angleY * Math.PI / 180));
	}
}
