package com.lanvomex.rymdsafari;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.lanvomex.rymdsafari.utils.Logger;

/**
 * This thread runs the game loop while it is set to running.
 * It updates the game state in the game panel and lets it draw itself.
 */
public class ViewThread extends Thread {
	
	private static Logger logger = new Logger(ViewThread.class);
	
	private long gameStartTime;
	
	// used for frame-skipping
	long next_game_tick;
	/**
	 * 25 ticks a second gives SKIP_TICKS of 40 ms.
	 */
	private final int TICKS_PER_SECOND = 25;
	private final int SKIP_TICKS = 1000 / TICKS_PER_SECOND;
	/**
	 * At most 5 updates run before each draw, so when the device falls behind the game slows down
	 * instead of never drawing.
	 */
	private final int MAX_FRAMESKIPS = 5;
	private long upsTicker;
	private final int UPS_PERIOD = 1000;  // updates-per-second measuring period (milliseconds)
	
	/** Android Context */
	private Context context;
	
	/**
	 * Used to access to reference to the surface view in order to lock canvas elements when drawing
	 */
	private SurfaceHolder surfaceHolder;
	
	/**
	 * To access and trigger the elements of the gameCanvas
	 */
	private Panel gamePanel;

	/**
	 * Flag set when the gameCanvas is hard paused
	 */
	private volatile boolean hardPaused;

	/**
	 * Flag set when the gameCanvas is soft paused
	 */
	private volatile boolean softPaused;
	
	/**
	 * Flag to check if the gameCanvas is running <br>
	 */
	private volatile boolean running = false;

	/**
	 * Constructor of the game loop
	 */
	public ViewThread(Context context, Panel panel) {
		super();
		this.context = context;
		this.gamePanel = panel;
		this.surfaceHolder = gamePanel.getHolder();
	}

	/**
	 * A game loop that goes on with the game time and pause flags of a stopped one
	 */
	public ViewThread(Context context, Panel panel, ViewThread stopped) {
		this(context, panel);
		this.gameStartTime = stopped.gameStartTime;
		this.hardPaused = stopped.hardPaused;
		this.softPaused = stopped.softPaused;
	}
	
	/**
	 * Set the flag checking if the thread is running<br>
	 * set to false to stop the thread
	 */
	public final void setRunning(boolean run) {
		this.running = run;
	}

	/**
	 * While the thread is running, update the game state and draw it on the canvas. <br>
	 * If one of the pause flags is set the game state is not updated.
	 */
	@Override
	public final void run() {
		if (gameStartTime == 0) {
			gameStartTime = System.currentTimeMillis();
		}
		int loops;
		next_game_tick = getTickCount();
		int updateCount = 0;
		
		// The display interpolation percentage
		float render_tick_interpolation = 0;
		
		int ups = 0;
		
		while (running) {
			Canvas canvas = null;
			try {
				loops = 0;

				// update game state 
				// if we are behind the current frame, catch up with updates
				while (getTickCount() > next_game_tick
						&& loops < MAX_FRAMESKIPS) {
					logger.debug("Update looping");

					// next_game_tick still advances while paused, so resuming does not trigger a
					// burst of catch-up updates.
					if(!isPaused()) {
						// Perform updates and respond to input
						gamePanel.updateGameState(getTickCount());
					}
					
					next_game_tick += SKIP_TICKS;
					loops++;
					updateCount++;
				}
				
				// ups holds the number of updates in the last period; 25 is the target.
				if (getTickCount() > upsTicker + UPS_PERIOD) {
					ups = updateCount;
					updateCount = 0;
					upsTicker = getTickCount();
				}

				// render state to the screen
				canvas = this.surfaceHolder.lockCanvas();
				if(canvas != null) {
					logger.debug("Drawing");
					// calculate how far into the next frame we are for interpolation
					if(!isPaused()) {
						// The fraction of the way into the next tick. At tick count 1010 with
						// next_game_tick 1040 this is (1010+40−1040)/40 = 0.25. It is left
						// unchanged while paused, so the frame holds still.
						render_tick_interpolation = (float) ( getTickCount() + SKIP_TICKS - next_game_tick ) / (float) SKIP_TICKS;
					}
					gamePanel.doDraw(render_tick_interpolation, getTickCount(), ups, canvas);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			} finally {
				if (canvas != null) {
					this.surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		// Thread is done
	}

	private boolean isPaused() {
		return softPaused || hardPaused;
	}
	
	private long getTickCount() {
		// Based on the wall clock, so a clock change shifts the tick count.
		return System.currentTimeMillis() - gameStartTime;
	}

	public void hardPause() {
		// Setting the soft flag as well means hardUnPause alone does not resume updates.
		softPaused = true;
		hardPaused = true;
	}
	
	public void hardUnPause() {
		hardPaused = false;
	}

	public void softPause() {
		softPaused = true;
	}
	
	public void softUnPause() {
		softPaused = false;
	}
	
	public boolean getHardPaused() {
		return hardPaused;
	}
	
	public boolean getSoftPaused() {
		return softPaused;
	}
}
