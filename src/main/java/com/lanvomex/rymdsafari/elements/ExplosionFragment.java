/*
 * A sprite-less explosion ring: each animate widens the radius by `expandSpeed`. Alpha fades in
 * toward 175. Once the radius passes half of `maxRadius`, the base fade-out begins, and `kill`
 * follows when alpha hits 0. Drawing paints a red stroked circle and a yellow one one stroke width
 * further out, both at the current alpha. The big variant uses a thicker stroke and its own
 * radius, speeds and fade.
 */
package com.lanvomex.rymdsafari.elements;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanvomex.rymdsafari.utils.GameProperties;

/**
 * One part of an explosion animation.
 * 
 */
public class ExplosionFragment extends Element {

	private static final int FADE_IN_SPEED = GameProperties.getInt("explosionFadeInSpeed");

	private static final int MAX_RADIUS = GameProperties.getInt("explosionMaxRadius");
	private static final int FADE_OUT_SPEED = GameProperties.getInt("explosionFadeOutSpeed");
	private static final int EXPAND_SPEED = GameProperties.getInt("explosionExpandSpeed");

	private static final int BIG_MAX_RADIUS = GameProperties.getInt("bigExplosionMaxRadius");
	private static final int BIG_FADE_OUT_SPEED = GameProperties.getInt("bigExplosionFadeOutSpeed");
	private static final int BIG_EXPAND_SPEED = GameProperties.getInt("bigExplosionExpandSpeed");

	private int maxRadius;

	private float radius;
	private float expandSpeed;

	public ExplosionFragment(int x, int y) {
		this(x, y, false);
	}

	public ExplosionFragment(int x, int y, boolean isBigExplosion) {
		// No bitmap is given, so sprite sizes are 0 and the overridden `doDraw` never draws a
		// sprite.
		super();
		this.x = x;
		this.y = y;
		elementPaint.setStyle(Paint.Style.STROKE);
		elementPaint.setAntiAlias(true);

		this.fadeInSpeed = FADE_IN_SPEED;
		// Caps the fade-in so the rings stay partly transparent.
		maxAlpha = 175;

		if (isBigExplosion) {
			elementPaint.setStrokeWidth(30);
			// Speeds are multiplied by the game speed scaler; `maxRadius` is not.
			this.expandSpeed = BIG_EXPAND_SPEED * GameProperties.getSpeedScaler();
			this.maxRadius = BIG_MAX_RADIUS;
			this.fadeOutSpeed = BIG_FADE_OUT_SPEED * GameProperties.getSpeedScaler();
		} else {
			elementPaint.setStrokeWidth(5);
			this.expandSpeed = EXPAND_SPEED * GameProperties.getSpeedScaler();
			this.maxRadius = MAX_RADIUS;
			this.fadeOutSpeed = FADE_OUT_SPEED * GameProperties.getSpeedScaler();
		}
	}

	@Override
	public void doDraw(final float interpolation, final Canvas canvas) {

		// The radius is pushed ahead by part of one tick's growth, as `Element.doDraw` does for
		// position.
		float renderRadius = radius + expandSpeed * interpolation;
		elementPaint.setARGB(alpha, 255, 5, 1);

		canvas.drawCircle(x, y, renderRadius, elementPaint);
		elementPaint.setARGB(alpha, 248, 237, 59);
		// Offsetting by the stroke width puts the yellow ring beside the red one: stroke 5 and
		// radius 20 give circles at 20 and 25.
		canvas.drawCircle(x, y, elementPaint.getStrokeWidth() + renderRadius, elementPaint);
	}

	@Override
	public void animate(final long elapsedTime) {
		super.animate(elapsedTime);

		radius += expandSpeed;
		// maxRadius / 2 uses integer division, so 101 gives 50; the radius keeps growing while the
		// fragment fades out.
		if (radius > maxRadius / 2) {
			isDying = true;
		}

	}

	@Override
	protected void reactToCollision(long gameTime, Element collider) {

	}

	@Override
	public ElementType getElementType() {
		return ElementType.OTHER;
	}

}
