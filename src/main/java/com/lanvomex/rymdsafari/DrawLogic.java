/*
 * Renders one frame of the game onto a Canvas. It fills the screen black, draws the star list,
 * then draws the element list sorted by z. It then draws centred status text (pause, game over
 * with a blinking hiscore, a blinking level banner) and finally the HUD with score, life, timed
 * power-ups and optional debug lines. draw reads flags that the setters and animateText change.
 * animateText flips the blink visibility from time stamps, so it must be fed the same unscaled
 * clock as draw for the blink periods to hold. The star and element lists are shared with the
 * caller and are locked while iterated, and the element list is re-sorted in place on each frame.
 */
package com.lanvomex.rymdsafari;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Player;
import com.lanvomex.rymdsafari.elements.powerups.PowerUp;
import com.lanvomex.rymdsafari.utils.GameProperties;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DrawLogic {
	
	private static final int TEXTCOLOR_CRITICAL = Color.RED;
	private static final int TEXTCOLOR_STANDARD = Color.GREEN;
	private static final int TEXTCOLOR_POWERUP = Color.WHITE;
	private static final int SPACEBARPANELCOLOR_PRESSED = Color.GRAY;
	private static final int SPACEBARPANELCOLOR_DEFAULT = Color.WHITE;
	/**
	 * Width in ms of the frame-counting window; fps holds the number of frames counted in the last
	 * completed window.
	 */
	private static final int FPS_PERIOD = 1000;

	private static float fontsizeMedium;
	private static float fontsizeLarge;
	private Comparator<Element> zComparator;
	private Context context;
	private List<Element> elements;
	private List<Element> stars;
	private Player player;
	private int gamePanelWidth;
	private int gamePanelHeight;
	private int screenHeight;
	private Paint debugTextPaint;
	private Paint standardTextPaint;
	private Paint largeTextPaint;
	private Paint powerUpTextPaint;
	private Paint mediumTextPaint;
	private Paint spaceBarPanelPaint;
	private RectF spaceBarPanel;
	private boolean fireButtonPressed;
	private long fpsTicker;
	private int fps;
	private long newHiscoreTextTicker;
	private long newLevelTextTicker;
	private boolean paused;
	/**
	 * Blink half-period for the hiscore text in ms: its visibility flips each time more than 500
	 * ms have passed since the last flip.
	 */
	private int newHiscoreTextPeriod = 500;	
	private long newLevelTextBlinkTicker;
	private int newLevelTextBlinkPeriod;
	private boolean newLevel;
	private int frameCount;
	private boolean newHiscore;
	private boolean showNewHiscoreText;
	private boolean showNewLevelText;
	private int level = 1;
	/**
	 * Total time in ms the level banner blinks after setLevel; within it the banner flips every
	 * newLevelTextBlinkPeriod ms, after it the banner is forced hidden.
	 */
	private int newLevelTextPeriod = 4000;
	
	public DrawLogic(Context context, List<Element> stars, List<Element> elements, Player player, int gamePanelWidth,
			int gamePanelHeight, int screenHeight) {

		zComparator = new Comparator<Element>() {

			@Override
			public int compare(Element left, Element right) {
				// Sorts by descending z, so an element with z 3 comes before one with z 1; earlier
				// elements are drawn first and lower-z elements are painted over them.
				return (left.getZ() < right.getZ()) ? 1 : (left.getZ() > right.getZ()) ? -1 : 0;
			}

		};
		this.newLevelTextBlinkPeriod = 500;
		this.context = context;
		this.elements = elements;
		this.stars = stars;
		this.player = player;
		this.gamePanelWidth = gamePanelWidth;
		this.gamePanelHeight = gamePanelHeight;
		this.screenHeight = screenHeight;

		// Property sizes are in sp and are converted to pixels for this display's density; the
		// results go into static fields, so the most recently constructed instance sets them for
		// all.
		fontsizeMedium = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				GameProperties.getInt("fontsizeMedium"), context.getResources().getDisplayMetrics());
		fontsizeLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				GameProperties.getInt("fontsizeLarge"), context.getResources().getDisplayMetrics());

		debugTextPaint = new Paint();
		standardTextPaint = new Paint();
		largeTextPaint = new Paint();
		powerUpTextPaint = new Paint();
		mediumTextPaint = new Paint();
		spaceBarPanelPaint = new Paint();

		debugTextPaint.setColor(Color.WHITE);
		standardTextPaint.setColor(TEXTCOLOR_STANDARD);
		largeTextPaint.setColor(TEXTCOLOR_STANDARD);
		powerUpTextPaint.setColor(TEXTCOLOR_POWERUP);
		mediumTextPaint.setColor(TEXTCOLOR_STANDARD);
		spaceBarPanelPaint.setColor(SPACEBARPANELCOLOR_DEFAULT);

		// The debug paint is right-aligned, so the x of width minus 5 used below is the right edge
		// of its text; large and medium text is centred on the x passed in.
		debugTextPaint.setTextAlign(Align.RIGHT);
		standardTextPaint.setTextAlign(Align.LEFT);
		largeTextPaint.setTextAlign(Align.CENTER);
		powerUpTextPaint.setTextAlign(Align.LEFT);
		mediumTextPaint.setTextAlign(Align.CENTER);

		standardTextPaint.setTextSize(fontsizeMedium);
		largeTextPaint.setTextSize(fontsizeLarge);
		powerUpTextPaint.setTextSize(fontsizeMedium);
		mediumTextPaint.setTextSize(fontsizeMedium);

		Typeface robotoLight = Typeface.createFromAsset(context.getAssets(),
				GameProperties.get("ingameFont"));
		standardTextPaint.setTypeface(robotoLight);
		largeTextPaint.setTypeface(robotoLight);
		powerUpTextPaint.setTypeface(robotoLight);
		mediumTextPaint.setTypeface(robotoLight);

		spaceBarPanel = new RectF();
		// The strip runs across the full width, from the bottom of the game panel down to the
		// screen height.
		spaceBarPanel.set(0, getGamePanelHeight(), getGamePanelWidth(), screenHeight);
	}
	
	public void draw(float alpha, long unscaledElapsedTime, int ups, Canvas canvas) {
		
		// Update fps
		if (unscaledElapsedTime > fpsTicker + FPS_PERIOD) {
			// Once more than 1000 ms have passed since the last tick, the frames counted in that
			// window become fps; for example 58 draws in the window give fps 58, and counting
			// restarts from zero.
			fpsTicker = unscaledElapsedTime;
			fps = frameCount;
			frameCount = 0;
		}
		
		// Reset each frame because the life line below may turn this shared paint red, and the
		// score would otherwise keep that colour on the next frame.
		standardTextPaint.setColor(TEXTCOLOR_STANDARD);
		
		// Clear screen
		canvas.drawColor(Color.BLACK);

		// Draw stars
		synchronized (stars) {
			for (Element element : stars) {
				// Stars are drawn before the elements so they form the background; alpha is passed
				// through unchanged to each element.
				element.doDraw(alpha, canvas);
			}
		}
		
		// Draw elements
		synchronized (elements) {
			
			// Sort elements by z-order
			Collections.sort(elements, zComparator);

			for (Element element : elements) {
				element.doDraw(alpha, canvas);
			}
		}

		// The pause text takes precedence: while paused, neither the game over text nor the level
		// banner is drawn.
		if (this.paused) {
			drawFont(canvas, this.largeTextPaint, getGamePanelWidth() / 2, getGamePanelHeight() / 2, "GAME PAUSED");
			drawFont(canvas, this.mediumTextPaint, getGamePanelWidth() / 2, (getGamePanelHeight() / 2) + 40, "Tap screen to resume");
		} else {
			
			// Draw text game over
			if (this.player.isDead()) {
				drawFont(canvas, this.largeTextPaint, getGamePanelWidth() / 2, getGamePanelHeight() / 2, "GAME OVER");
				
				// Draw new hiscore
				if (newHiscore) {
					// animateText toggles this flag, so the label and the score blink together
					// while a new hiscore is set.
					if (showNewHiscoreText) {
						drawFont(canvas, this.mediumTextPaint, getGamePanelWidth() / 2, (getGamePanelHeight() / 2) + 40, "NEW HISCORE");
						drawFont(canvas, this.largeTextPaint, getGamePanelWidth() / 2, (getGamePanelHeight() / 2) + 80, player.getScore()+ "");
					}
				}
			}
			
			// Draw text new level
			if (!this.player.isDead()) {
				if (showNewLevelText) {
					// The banner shares the y offset of the hiscore label but only appears while
					// the player is alive, so the two never overlap.
					drawFont(canvas, this.largeTextPaint, getGamePanelWidth() / 2, (getGamePanelHeight() / 2) + 40, "LEVEL " + level);
				}
			}
		}
		
		// Draw text score
		int numberOfTextsDrawn = 0;
		// The y passed is the text baseline, so score and life sit on baselines 30 and 55 px from
		// the top.
		drawFont(canvas, this.standardTextPaint, 5, 30, "Score: " + player.getScore());
		
		// Draw text life
		if (player.getHitPoints() < 20) {
			// Below 20 hit points the life line is drawn red; the colour is reset at the start of
			// the next frame.
			standardTextPaint.setColor(TEXTCOLOR_CRITICAL);
		}
		
		drawFont(canvas, this.standardTextPaint, 5, 55, "Life: " + player.getHitPoints());
		numberOfTextsDrawn = 0;
		
		// Draw text power up status. Text color white -> red when 5 seconds or less left
		for (PowerUp powerUp : player.getActivePowerUps()) {
			if (powerUp.getIsTimeBased()) {
				powerUpTextPaint.setColor(TEXTCOLOR_POWERUP);
				int timeLeft = powerUp.getTimeLeft();
				if (timeLeft <= 5) {
					powerUpTextPaint.setColor(TEXTCOLOR_CRITICAL);
				}
				// Only time-based power-ups take a line, stacked 25 px apart upward from 5 px
				// above the panel bottom; the second such line has its baseline at gamePanelHeight
				// minus 30.
				drawFont(canvas, this.powerUpTextPaint, 5, getGamePanelHeight() - (numberOfTextsDrawn * 25) - 5, powerUp.toString()  + ": " + timeLeft);
				numberOfTextsDrawn++;
			}
		}
		
		// Draw debug stuff if debugTextOn is set to true
		if (GameProperties.getBool("debugTextOn")) {
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 20, "Elements: " + elements.size());
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 40, "PowerUps: " + player.getActivePowerUps().size());
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 60, "Stars: " + stars.size());
			// The elapsed milliseconds are wrapped in a Date only to read its minute and second
			// fields for display.
			Date date = new Date(unscaledElapsedTime);
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 80, "Gametime: " + date.getMinutes() + ": " + date.getSeconds());
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 100, "FPS: " + fps);
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 120, "UPS: " + ups);
			drawFont(canvas, this.debugTextPaint, getGamePanelWidth() - 5, getGamePanelHeight() - 140, "SpeedScaler: " + GameProperties.getSpeedScaler());
		}

		// Counted after drawing, so fps reflects completed frames in the window.
		frameCount++;
	}

	/**
	 * top is passed as drawText's y, which is the text baseline, not the top of the glyphs.
	 */
	private void drawFont(Canvas canvas, Paint paint, int left, int top, String text) {
		canvas.drawText(text, left, top, paint);
	}

	public void setFireButtonPressed(boolean fireButtonPressed) {
		this.fireButtonPressed = fireButtonPressed;
	}

	private int getGamePanelWidth() {
		return gamePanelWidth;
	}

	private int getGamePanelHeight() {
		return gamePanelHeight;
	}

	/**
	 * The hiscore flag blinks every 500 ms for as long as newHiscore is set. For the level banner,
	 * setLevel raises newLevel and the next call records the start time. Example: a start at 10000
	 * gives flips on calls after 10500, then after 11000 and so on while the time is below 14000,
	 * and the banner is hidden from then on.
	 */
	public void animateText(long unscaledElapsedTime) {
	
		// Hiscore text
		if (newHiscore) {
			if (unscaledElapsedTime > newHiscoreTextTicker + newHiscoreTextPeriod) {
				this.showNewHiscoreText = !showNewHiscoreText;
				newHiscoreTextTicker = unscaledElapsedTime;
			}
		}
		
		
		// New level text
		if (newLevel) {
			newLevelTextTicker = unscaledElapsedTime;
			newLevel = false;
		}
		if (unscaledElapsedTime < this.newLevelTextTicker + this.newLevelTextPeriod) {
			if (unscaledElapsedTime > this.newLevelTextBlinkTicker + this.newLevelTextBlinkPeriod) {
				this.showNewLevelText = !this.showNewLevelText;
				this.newLevelTextBlinkTicker = unscaledElapsedTime;
			}
		} else {
			this.showNewLevelText = false;
		}
	}
	
	public void setNewHiscore(boolean newHiscore) {
		this.newHiscore = newHiscore;
	}

	/**
	 * Only marks the level as new; the banner's timing starts on the next animateText call, not
	 * here.
	 */
	public void setLevel(int level) {
		this.level = level;
		this.newLevel = true;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

}
