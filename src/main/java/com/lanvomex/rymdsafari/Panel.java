/*
 * Runs the game's model on a SurfaceView: the surface callbacks open the hiscore database and
 * start a ViewThread, whose loop calls updateGameState and doDraw on this panel, which do nothing
 * until the first surfaceChanged has run init. Each update tick sweeps dead and off-screen
 * elements in cleanUp, lets PlayerLogic and EnemyLogic spawn, moves everything in animate and
 * resolves hits in collide. The elements and stars lists are shared with those logic objects and
 * DrawLogic, and every pass over them here holds the list's own lock. Touches drive firing and
 * leave the soft pause, tilt steers the player, and a shot-down boss raises difficulty through
 * GameProperties.
 */
package com.lanvomex.rymdsafari;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Enemy;
import com.lanvomex.rymdsafari.elements.Player;
import com.lanvomex.rymdsafari.elements.Star;
import com.lanvomex.rymdsafari.elements.powerups.Credit;
import com.lanvomex.rymdsafari.elements.powerups.Heart;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpBackShooter;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpDoubleCannons;
import com.lanvomex.rymdsafari.elements.powerups.PowerUpFireSpeed;
import com.lanvomex.rymdsafari.hiscore.Hiscore;
import com.lanvomex.rymdsafari.hiscore.HiscoreDAO;
import com.lanvomex.rymdsafari.utils.BitmapHandler;
import com.lanvomex.rymdsafari.utils.EnemyCreator;
import com.lanvomex.rymdsafari.utils.GameProperties;
import com.lanvomex.rymdsafari.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Panel extends SurfaceView implements SurfaceHolder.Callback {
	
	private static Logger logger = new Logger(Panel.class);
	
	private Context context;
	/**
	 * Replaced by a fresh loop in surfaceCreated whenever the previous one has already been
	 * started.
	 */
	private ViewThread thread;
	/**
	 * Set once by init; until then touch, update and draw calls do nothing, since the player and
	 * the logic objects do not exist yet.
	 */
	private boolean initialized;
	
	// Logic Handlers
	private EnemyLogic enemyLogic;
	private DrawLogic drawLogic;
	private PlayerLogic playerLogic;
	
	/**
	 * Background stars, animated but never collided; kept apart from elements so cleanUp and
	 * collide skip them.
	 */
	private final ArrayList<Element> stars = new ArrayList<Element>();
	/**
	 * Player, enemies, bullets and power-ups; shared with the logic objects and DrawLogic and
	 * guarded by synchronizing on the list itself.
	 */
	private final ArrayList<Element> elements = new ArrayList<Element>();
	/**
	 * Seeded from the clock and used for the power-up drop rolls in cleanUp.
	 */
	private Random rand;
	/**
	 * True between a touch's ACTION_DOWN and ACTION_UP; while set, every update tick asks
	 * PlayerLogic for bullets.
	 */
	private boolean fireButtonPressed;
	
	private Player player;
	/**
	 * Points at this panel so the anonymous sensor listener can hand readings to
	 * onAccelerationChanged.
	 */
	private Panel listener;
	
	private SensorManager gravitySensorManager;
	private Sensor gravitySensor;
	/**
	 * Compared in the sensor listener with the change of the summed axis readings per unit of time
	 * to mark a shake.
	 */
	private float gravitySensorTreshold = 0.2F;
	private int gravitySensorInterval = 1000;
	/**
	 * Current level, starting at 1 and raised by increaseLevel each time a boss is shot down.
	 */
	private int level = 1;
	
	private HiscoreDAO hiscoreDAO;

	/**
	 * The constructor of the GamePanel. It registers the panel as surface callback, creates the
	 * game loop thread and opens access to the hiscores.
	 */
	public Panel(Context context) {
		super(context);
		this.context = context;
		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);
		// create the gameloop thread
		thread = new ViewThread(context, this);
		
		this.listener = this;
		this.rand = new Random(System.currentTimeMillis());
		// Only created here; surfaceCreated opens it and surfaceDestroyed closes it, so it is open
		// while a surface exists.
		this.hiscoreDAO = new HiscoreDAO(context);
		
		setLongClickable(true);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Reopened on each new surface because surfaceDestroyed closes it; a failure is only
			// logged and does not stop the loop from starting.
			hiscoreDAO.openReadWrite();
		} catch(SQLException sqle) {
			logger.error("Failed to open hiscore db", sqle);
		}
		// A Thread can be started only once, so a recreated surface gets a new loop that goes on
		// from the stopped one.
		if(thread.getState() != Thread.State.NEW) {
			thread = new ViewThread(getContext(), this, thread);
		}
		// The flag is set before start so run() sees running as true on its first check.
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Called on every size or format change, but init's flag makes only the first call build
		// the game, with the size known at that moment.
		init();
	}

	/**
	 * Builds the game world once, after the view has a size: the bitmap handler comes first
	 * because the stars pick their bitmaps from it, then the player, the stars and the three logic
	 * objects, which take the shared lists and the player.
	 */
	public void init() {
		if(!initialized) {
			BitmapHandler.init(getResources());
			EnemyCreator.init(this.getWidth(), this.getGamePanelHeight());
			
			Random rand = new Random(System.currentTimeMillis());
			
			// then add the player...
			synchronized(elements) {
				// Centred horizontally, 50 pixels above the bottom edge; e.g. on an 800 by 480
				// view the player starts at x 400, y 430.
				player = new Player(getResources(), this.getWidth()/2, this.getGamePanelHeight()-50);
				
				elements.add(player);
				
				// If player's name is stored set it.
				SharedPreferences settings = this.context.getSharedPreferences(Util.SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
				// A name saved in the app's private settings wins; otherwise the configured
				// default name is used.
				player.setName(settings.getString(Util.SETTING_PLAYER_NAME, GameProperties.get("playerDefaultName")));
			}
			
			// ...then the stars
			synchronized(stars) {
				for(int i = 0; i < GameProperties.getInt("numberOfStars"); i++) {
					// Each star gets a random bitmap, a random position inside the view and a last
					// argument of 1 to 3.
					stars.add(new Star(BitmapHandler.getStarBitmaps().get(rand.nextInt(BitmapHandler.getStarBitmaps().size())), rand.nextInt(this.getWidth()), rand.nextInt(this.getGamePanelHeight()), rand.nextInt(3)+1));
				}
			}
			
			enemyLogic = new EnemyLogic(getResources(), elements);
			playerLogic = new PlayerLogic(getResources(), player, elements);
			drawLogic = new DrawLogic(context, stars, elements, player, getWidth(), getGamePanelHeight(), getHeight());
			
			initialized = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// stopping the thread
		if (thread.isAlive()) {
			thread.setRunning(false);
		}
		
		hiscoreDAO.close();
	}
	
	/**
	 * Sets both pause flags in the thread, so after hardUnPause the game stays soft-paused, and
	 * DrawLogic stays paused, until a touch or softUnPause resumes it.
	 */
	public void hardPause() {
		thread.hardPause();
		drawLogic.setPaused(true);
	}
	
	public void hardUnPause() {
		thread.hardUnPause();
	}

	public void softPause() {
		thread.softPause();
		drawLogic.setPaused(true);
	}
	
	public void softUnPause() {
		thread.softUnPause();
		drawLogic.setPaused(false);
	}
	
	public boolean isHardPaused() {
		return thread.getHardPaused();
	}
	
	public boolean isSoftPaused() {
		return thread.getSoftPaused();
	}
	
	/**
	 * Returns false before init, leaving the event unhandled. While the player is dead or dying
	 * touches only reach the base view; while soft-paused a touch resumes play without firing;
	 * otherwise a press starts firing and a release stops it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		logger.debug("Touched");
		if(initialized) {
			if (player.isDead() || player.isDying()) {
				ret = super.onTouchEvent(event);
			} else {
				if(isSoftPaused()) {
					softUnPause();
					ret = super.onTouchEvent(event);
				} else {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						setFireButtonPressed(true);
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						setFireButtonPressed(false);
					}
					
					ret = super.onTouchEvent(event);
				}
			}
		}
		return ret;
	}

	/**
	 * cleanUp removes elements that collide killed in the previous tick and awards their points
	 * before new bullets and enemies are spawned, moved and tested; an element killed in this tick
	 * stays in the list until the next one.
	 */
	public void updateGameState(long gameTime) {
		if(initialized) {
			enemyLogic.checkDyingEnemies();
			cleanUp();
			
			// Update model
			if (fireButtonPressed) {
				playerLogic.spawnBullets(gameTime);
			}
			enemyLogic.spawnEnemies(gameTime);
			animate(gameTime);
			collide(gameTime);
		}
	}
	
	public void doDraw(float interpolation, long millis, int UPS, Canvas canvas) {
		if(initialized) {
			logger.debug("Drawing");
			drawLogic.draw(interpolation, millis, UPS, canvas);
		}
	}
	
	
	/**
	 * Determines if the two elements collide by using the bounding boxes (corners of the images
	 * drawn representing the elements)
	 * @return True if the two elements collide, otherwise false
	 */
	private boolean hasCollided(Element el1, Element el2) {
		boolean ret = false;
		Point[] bounds1;
		Point[] bounds2;
		// A null element is logged and counts as no hit, and a dead element never collides.
		if(el1 == null || el2 == null) {
			logger.error("Trying to collide with null!");
		} else
		if(!el1.isDead() && !el2.isDead()) {
			bounds1 = el1.getBoundaries();
			bounds2 = el2.getBoundaries();
			// Only el1's corners are tested against el2's box, so a hit needs at least one corner
			// of the first element strictly inside the second.
			for(Point p : bounds1) {
				if(isInsideBounds(p, bounds2)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Treats bounds[0] as the top-left corner, bounds[1] as giving the right edge and bounds[2]
	 * the bottom edge; the checks are strict, so a point lying on an edge is outside.
	 */
	private boolean isInsideBounds(Point p, Point[] bounds) {
		return p.x > bounds[0].x &&
			   p.x < bounds[1].x && 
			   p.y > bounds[0].y &&
			   p.y < bounds[2].y;
	}

	/**
	 * Checks all elements placement, if it is outside the bounds kill it.
	 */
	private void cleanUp() {
		logger.debug("Cleaning up");
		ArrayList<Element> itemsToRemove;
		ArrayList<Element> itemsToAdd;
		
		if(player != null) {
			player.cleanUpPowerUps();
		}
		
		synchronized(elements) {
			// Removals and new drops are gathered in side lists and applied after the loop,
			// because changing elements while iterating it would throw a
			// ConcurrentModificationException.
			itemsToRemove = new ArrayList<Element>();
			itemsToAdd = new ArrayList<Element>();
			for(Element element : elements) {
				if(element.isOutsideAllowedBorders(getWidth(), getGamePanelHeight())) {
					// An element leaving the allowed area is killed with its score value zeroed,
					// so it is removed below without giving points.
					element.setScoreValue(0);
					element.kill();
				}
				if(element.isDead()) {
					itemsToRemove.add(element);
					// Points are only awarded while the player is alive, so kills after its death
					// leave the final score unchanged.
					if(!player.isDead()) {
						player.addScore(element.getScoreValue());
					}
					
					// Create a power-up!
					if(element.getElementType() == Element.ElementType.ENEMY) {
						Enemy enemy = (Enemy) element;
						// Only enemies whose kill is flagged as by a bullet drop an item or
						// advance the level.
						if (enemy.getWasKilledByBullet()) {
							int roll;
							// nextInt(10) is above 8 only when it returns 9, so one kill in ten,
							// or every kill with debugPowerUps set, drops a power-up and the rest
							// drop a Credit; the power-up kind is one of four equally likely
							// rolls, e.g. a roll of 3 gives a fire-speed power-up.
							if(GameProperties.getBool("debugPowerUps") || rand.nextInt(10) > 8) {
								roll = rand.nextInt(4) + 1;
								if(roll == 1) {
									itemsToAdd.add(new Heart(getResources(), enemy.getX(), enemy.getY()));
								}
								if(roll == 2) {
									itemsToAdd.add(new PowerUpDoubleCannons(getResources(), enemy.getX(), enemy.getY()));
								}
								if(roll == 3) {
									itemsToAdd.add(new PowerUpFireSpeed(getResources(), enemy.getX(), enemy.getY()));
								}
								if(roll == 4) {
									itemsToAdd.add(new PowerUpBackShooter(getResources(), enemy.getX(), enemy.getY()));
								}
							} else {
								itemsToAdd.add(new Credit(getResources(), enemy.getX(), enemy.getY()));
							}
							if(enemy.getEnemyType() == Enemy.EnemyType.BOSS) {
								increaseLevel();
							}
						}
					}
					
					if(element.getElementType() == Element.ElementType.PLAYER) {
						// Is it within the hiscore list?
						List<Hiscore> hiscoreList = hiscoreDAO.getAllHiscoresSorted();
						// While the table holds fewer than maxNrHiscores entries any score is
						// stored; once full, the score must beat the last entry of the sorted
						// list, which is deleted to make room, e.g. with a last entry of 1200 a
						// score of 1500 replaces it and 1200 does not.
						if(hiscoreList.size() < GameProperties.getInt("maxNrHiscores")) {
							hiscoreDAO.createHiscore(player.getName(), player.getScore());
							drawLogic.setNewHiscore(true);
						} else {
							Hiscore lowestHiscore = hiscoreList.get(hiscoreList.size()-1);
							if(player.getScore() > lowestHiscore.getScore()) {
								hiscoreDAO.deleteHiscore(lowestHiscore);
								hiscoreDAO.createHiscore(player.getName(), player.getScore());
								drawLogic.setNewHiscore(true);
							}
						}
					}
				}
			}
			elements.removeAll(itemsToRemove);
			elements.addAll(itemsToAdd);
		}
	}

	/**
	 * Checks all elements collisions. <br>
	 * Check if enemy collides with bullets <br>
	 * Check if power ups collide with the player. <br>
	 * Check if the heart collides with the player.
	 */
	private void collide(long gameTime) {
		
		logger.debug("Colliding");
		synchronized(elements) {
			ArrayList<Element> enemyColliders = new ArrayList<Element>();
			ArrayList<Element> enemies = new ArrayList<Element>();
			ArrayList<Element> playerColliders = new ArrayList<Element>();
			
			Player p = null;
			// One pass sorts elements into player bullets, enemies and things that can hit the
			// player; the player itself is only used to set p.
			for(Element e : elements) {
				if(e.getElementType() == Element.ElementType.PLAYER) {
					p = (Player)e;
				}
				if(e.getElementType() == Element.ElementType.BULLET) {
					enemyColliders.add(e);
				} else if(e.getElementType() == Element.ElementType.ENEMY) { 
					enemies.add(e);
				} else if(e.getElementType() == Element.ElementType.POWERUP || e.getElementType() == Element.ElementType.ENEMYBULLET) {
					playerColliders.add(e);
				}
			}
			// Enemies go in both groups: bullets hit them and they can also collide with the
			// player.
			playerColliders.addAll(enemies);
			
			
			for(Element collider : enemyColliders) {
				for(Element enemy : enemies) {
					if(hasCollided(collider, enemy)) {
						logger.debug("Collision with enemy: " + collider.toString());
						// Both sides are told of each hit with the same game time, so each element
						// handles its own reaction.
						collider.collide(enemy, gameTime);
						enemy.collide(collider, gameTime);
					}
				}
			}
			
			// p is null once cleanUp has removed the player's element; then only bullets and
			// enemies are tested.
			if(p != null) {
				for(Element colliderWithPlayer : playerColliders) {
					if(hasCollided(colliderWithPlayer, p)) {
						logger.debug("Collision with player: " + colliderWithPlayer.toString());
						p.collide(colliderWithPlayer, gameTime);
						colliderWithPlayer.collide(p, gameTime);
					}
				}
			} else {
				logger.debug("Player is not in elements array, game over?");
			}
		}
	}

	/**
	 * Call the update method of all elements and stars, then animates the text.
	 * @param gameTime The current game time
	 */
	private void animate(long gameTime) {
		logger.debug("Animating elements");
		synchronized(elements) { // Just to be safe
			for(Element element : elements) {
				element.animate(gameTime);
				// Each element is moved first and then checked against the view size.
				element.checkBorders(getWidth(), getGamePanelHeight());
			}
		}
		synchronized(stars) { // Just to be safe
			for(Element star : stars) {
				star.animate(gameTime);
				star.checkBorders(getWidth(), getGamePanelHeight());
			}
		}
		logger.debug("Animating text");
		drawLogic.animateText(gameTime);
	}

	public void startAccListening() {
		// Looked up again on each call, so a later stopAccListening unregisters from the manager
		// of the most recent start.
		gravitySensorManager = (SensorManager)MainActivity.getContext().getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensorList = gravitySensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered and the player gets no tilt
		// input.
		if(sensorList.size() > 0) {
			gravitySensor = sensorList.get(0);
			gravitySensorManager.registerListener(sensorEventListener, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stopAccListening() {
		gravitySensorManager.unregisterListener(sensorEventListener);
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		private float x_ = 0, y_ = 0, z_ = 0, lastX_ = 0, lastY_ = 0, lastZ_ = 0;

		private long now_ = 0, timeDiff_ = 0, lastUpdate_ = 0, lastShake_ = 0;

	    private float force_ = 0;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The first event only stores a baseline; later ones compute force as the change in
			// the summed axis values divided by the time since the last accepted reading, mark a
			// shake above the threshold and move the baseline. Every reading is forwarded as is.
			now_ = event.timestamp;
	        x_    = event.values[0];
	        y_    = event.values[1];
	        z_    = event.values[2];

	        // A lastUpdate_ of 0 means no reading has been stored yet.
	        if (lastUpdate_ == 0) 
	        {
	        	lastUpdate_ = now_;
	        	lastShake_  = now_;
	        	lastX_ 		= x_;
	        	lastY_ 		= y_;
	        	lastZ_ 		= z_;
	        } 
	        else 
	        {
	        	timeDiff_ = now_ - lastUpdate_;

	        	// Readings whose timestamp is not later than the baseline are skipped, so the
	        	// division never uses zero or a negative time.
	        	if (timeDiff_ > 0) 
	        	{
	        		force_ = Math.abs(x_ + y_ + z_ - lastX_ - lastY_ - lastZ_) / (float)timeDiff_;
					if (force_ > gravitySensorTreshold) 
		            {
		               	lastShake_ =  now_;
		            }   
		            
		           	lastX_ = x_;
		           	lastY_ = y_;
		           	lastZ_ = z_;
		           	lastUpdate_ = now_;
	           	}
	        }

	        listener.onAccelerationChanged(x_, y_, z_ );

		}
	};

	/**
	 * Only the x and y axes reach the player; z is dropped, and readings before init are ignored.
	 */
	private void onAccelerationChanged(float x, float y, float z) {
		if(initialized) {
			synchronized(player) {
				player.setAcc(x, y);
			}
		}
	}
	
	/**
	 * The game area is the whole view height.
	 */
	private int getGamePanelHeight() {
		return this.getHeight();
	}
	
	/**
	 * Damage, wave sizes and score values grow on every level, while bullet intervals shrink by
	 * 200 only while the minimum is above its floor; e.g. an enemy minimum of 900 goes to 700,
	 * then 500, then stays, and a boss minimum of 1900 goes to 1700, then 1500, then stays.
	 */
	private void increaseLevel() {
		level++;
		// Increase difficulty!
		// Enemies and boss
		GameProperties.increaseIntProperty("enemyDamageValue");
		GameProperties.increaseIntProperty("enemyBulletDamageValue");
		// Enemy bullets and waves
		if(GameProperties.getInt("enemyBulletIntervalMin") > 500) {
			GameProperties.decreaseIntProperty("enemyBulletIntervalMin", 200);
			GameProperties.decreaseIntProperty("enemyBulletIntervalMax", 200);
		}
		// Enemy wave size
		GameProperties.increaseIntProperty("enemyWaveSizeMin");
		GameProperties.increaseIntProperty("enemyWaveSizeMax");
		// Boss waves and damages
		GameProperties.increaseIntProperty("bossDamageValue", 10);
		GameProperties.increaseIntProperty("bossBulletDamageValue", 2);
		if(GameProperties.getInt("bossBulletWaveIntervalMin") > 1500) {
			GameProperties.decreaseIntProperty("bossBulletWaveIntervalMin", 200);
			GameProperties.decreaseIntProperty("bossBulletWaveIntervalMax", 200);
		}
		// Increase score values
		GameProperties.increaseIntProperty("bossScoreValue", 500);
		GameProperties.increaseIntProperty("enemyScoreValue", 50);
		// The new level is passed on to DrawLogic.
		drawLogic.setLevel(level);
	}
	
	private void setFireButtonPressed(boolean fireButtonPressed) {
		this.fireButtonPressed = fireButtonPressed;
		this.drawLogic.setFireButtonPressed(fireButtonPressed);
	}
}
