/*
 * Base for every game object: it keeps a centre position, alpha, hit points and a Paint. Each game
 * tick `animate` steps the alpha up to `maxAlpha`, or down once the element is dying, and calls
 * `kill` when it reaches 0. It also clears an expired hit flash and moves the element by its
 * movement pattern. `doDraw` draws the sprite centred on x,y, pushed ahead by part of one tick's
 * speed. `collide` handles at most one collision per 100 ms and passes it to the subclass's
 * `reactToCollision`, which usually calls `decreaseHitPoints`. That method either starts the dying
 * fade or briefly brightens the sprite.
 */
package com.lanvomex.rymdsafari.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.lanvomex.rymdsafari.movement.BasicMovementPattern;
import com.lanvomex.rymdsafari.utils.GameProperties;
import com.lanvomex.rymdsafari.utils.Logger;

/**
 * The abstract element class represents one element in the game. Each element will contain information about its type,
 * position, size, velocity, speed and more.
 * 
 */
public abstract class Element {

	/**
	 * Minimum gap in ms between two handled collisions: if one was handled at 1000, a call at 1050
	 * is ignored and one at 1100 is handled.
	 */
	private static final int COLLISION_PERIOD = 100;

	public enum ElementType {
		STAR, ENEMY, PLAYER, BULLET, ENEMYBULLET, BOSS_ARMPIECE, POWERUP, OTHER
	}

	protected float x;
	protected float y;
	protected float renderX;
	protected float renderY;
	protected float xSpeed;
	protected float ySpeed;
	protected BasicMovementPattern movementPattern;
	protected float fadeInSpeed;
	protected float fadeOutSpeed;
	protected Bitmap bitmap; // the image used as the Element's sprite
	protected int zIndex;
	protected int scoreValue = 0;
	protected int maxAlpha;
	protected int alpha;

	protected boolean isDead;
	protected boolean isDying;

	protected int hitPoints;
	protected int damageValue = GameProperties.getInt("elementDefaultDamageValue");

	/**
	 * Game time of the last handled collision; it starts at 0, so the first collision is only
	 * handled once gameTime is at least 100.
	 */
	private long collisionTicker;
	protected Paint elementPaint;
	private Rect drawRectangle;
	private static Logger logger = new Logger(Element.class);

	/**
	 * Time the hit flash began; the filter is removed once elapsedTime passes this by
	 * hitColorFilterTime (150 ms).
	 */
	long hitColorFilterTicker;
	int hitColorFilterTime = 150;
	boolean hitColorFilterActivated;

	// Should be overridden by subclasses
	public abstract ElementType getElementType();

	public Element() {
		elementPaint = new Paint();
		maxAlpha = 255; // Default is no alpha
		// Starting at 0 makes every element fade in; with fadeInSpeed 25 it takes 11 animate calls
		// to reach 255, the last one clamped.
		alpha = 0; // Default is no alpha
		fadeInSpeed = GameProperties.getSpeedScaler() * GameProperties.getInt("elementDefaultFadeInSpeed");
		fadeOutSpeed = GameProperties.getSpeedScaler() * GameProperties.getInt("elementDefaultFadeOutSpeed");
		hitPoints = 1;
	}

	public Element(final Bitmap bitmap) {
		this();
		this.bitmap = bitmap;
		drawRectangle = new Rect(0, 0, 0, 0);
		// The draw rectangle is sized to the sprite; a null bitmap gives a 0 by 0 rectangle.
		initialize();
	}

	private void initialize() {
		drawRectangle.top = 0;
		drawRectangle.bottom = getSpriteHeight();
		drawRectangle.left = 0;
		drawRectangle.right = getSpriteWidth();
	}

	public void doDraw(final float interpolation, final Canvas canvas) {

		renderX = x;
		renderY = y;

		if (movementPattern != null) {
			// The position is pushed ahead by a fraction of one tick's speed: with x 100, speed
			// 10, interpolation 0.5 and width 32, renderX is 105 - 16 = 89.
			renderX += movementPattern.getxSpeed() * interpolation;
			renderY += movementPattern.getySpeed() * interpolation;
		} else {
			renderX += xSpeed * interpolation;
			renderY += ySpeed * interpolation;
		}

		// Integer division, so odd sizes round down.
		renderX -= getSpriteWidth() / 2;
		renderY -= getSpriteHeight() / 2;

		canvas.drawBitmap(bitmap, renderX, renderY, elementPaint);

	}

	public void animate(final long elapsedTime) {
		if (isDying) {
			if (alpha <= 0) {
				// Alpha reaches 0 in one call and `kill` runs on the next, so a dying element
				// stays one tick longer.
				kill();
			}

			if (alpha > 0) {
				// The compound assignment casts the float result back to int, truncating
				// fractional fade speeds.
				alpha -= fadeOutSpeed;
				if (alpha < 0) {
					alpha = 0;
				}
				elementPaint.setAlpha(alpha);
			}
		} else {
			if (alpha < maxAlpha) {
				alpha += fadeInSpeed;
				if (alpha > maxAlpha) {
					alpha = maxAlpha;
				}
				elementPaint.setAlpha(alpha);
			}

			if (hitColorFilterActivated) {
				hitColorFilterActivated = false;
				// `activateHitColorFilter` has no clock, so the flash start is taken from the next
				// non-dying animate call.
				hitColorFilterTicker = elapsedTime;
			}
		}

		// This also runs while dying, so a flash started by the killing hit is still cleared.
		if (elementPaint.getColorFilter() != null && elapsedTime > hitColorFilterTicker + hitColorFilterTime) {
			elementPaint.setColorFilter(null);
		}

		if (movementPattern != null) {
			movementPattern.update();
			// Only a movement pattern moves the element here; without one, xSpeed and ySpeed
			// affect drawing only.
			x += movementPattern.getxSpeed();
			y += movementPattern.getySpeed();
		}
	}

	// Returns the current x-coordinate of the Entity on the screen.
	public int getX() {
		// The cast truncates toward zero, so -0.5 becomes 0.
		return (int) x;
	}

	// Returns the current y-coordinate of the Entity on the screen.
	public int getY() {
		return (int) y;
	}

	public int getZ() {
		return zIndex;
	}

	public int getScoreValue() {
		return scoreValue;
	}

	public void setScoreValue(int scoreValue) {
		this.scoreValue = scoreValue;
	}

	// Returns the four boundary points of the Element.
	public Point[] getBoundaries() {
		// Corners come in the order upper-left, upper-right, lower-left, lower-right; the half
		// sizes use integer division, so a width of 33 gives ±16.
		final Point[] boundaries = new Point[4];
		// ul = upper left, ur = upper right.
		// ll = lower left, lr = lower right.
		boundaries[0] = new Point((int) x - getSpriteWidth() / 2, (int) y - getSpriteHeight() / 2);
		boundaries[1] = new Point((int) x + getSpriteWidth() / 2, (int) y - getSpriteHeight() / 2);
		boundaries[2] = new Point((int) x - getSpriteWidth() / 2, (int) y + getSpriteHeight() / 2);
		boundaries[3] = new Point((int) x + getSpriteWidth() / 2, (int) y + getSpriteHeight() / 2);

		return boundaries;
	}

	/**
	 * A hit that leaves 0 or fewer points clamps them to 0 and starts the fade-out; any other hit
	 * only flashes the sprite.
	 */
	protected final void decreaseHitPoints(int value) {
		hitPoints -= value;
		if (hitPoints <= 0) {
			hitPoints = 0;
			isDying = true;
		} else {
			activateHitColorFilter();
		}
	}

	public final void collide(final Element collider, final long gameTime) {
		// Calls within COLLISION_PERIOD of the last handled one are dropped before any logging or
		// reaction.
		if (gameTime >= collisionTicker + COLLISION_PERIOD) {
			collisionTicker = gameTime;
			logger.info("Collision - " + toString() + " collided with " + collider.toString());
			reactToCollision(gameTime, collider);
		}
	}

	public void kill() {
		isDead = true;
	}

	public int getSpriteWidth() {
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public int getSpriteHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	public boolean isDead() {
		return isDead;
	}

	public boolean isDying() {
		return isDying;
	}

	public int getHitPoints() {
		return hitPoints;
	}

	protected void setHitPoints(int hitPoints) {
		this.hitPoints = hitPoints;
	}

	public boolean isOutsideAllowedBorders(int screenWidth, int screenHeight) {
		// Only the bottom edge and the sides, with a 250 px margin, are checked; leaving through
		// the top is left to subclasses such as Bullet.
		if ((y - getSpriteHeight() / 2) > screenHeight
				|| (x - getSpriteWidth() / 2) < -250
				|| (x + getSpriteWidth() / 2) > screenWidth + 250) {
			return true;
		}
		return false;
	}

	public void checkBorders(int screenWidth, int screenHeight) {

	}

	protected void setIsDead(boolean value) {
		this.isDead = value;
		// Both flags are set together, so passing false also cancels a running fade-out.
		this.isDying = value;
	}

	public int getDamageValue() {
		return damageValue;
	}

	protected void activateHitColorFilter() {
		// Multiplying by white leaves the colours unchanged and adding 100 to each RGB channel
		// brightens the sprite.
		ColorFilter filter = new LightingColorFilter(Color.WHITE, Color.argb(255, 100, 100, 100));
		elementPaint.setColorFilter(filter);
		hitColorFilterActivated = true;
	}

	@Override
	public String toString() {
		// The element type name is what the collision log prints for each side.
		return getElementType().toString();
	}

	/**
	 * Called when a collision has been detected on the entity. the param gameTime represents the current time
	 * (milliseconds).
	 */
	protected abstract void reactToCollision(final long gameTime, final Element collider);

}
