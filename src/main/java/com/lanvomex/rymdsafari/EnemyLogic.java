/*
 * Adds enemies, a boss, enemy bullets and explosion fragments to the shared element list.
 * spawnEnemies is the per-tick entry: once the boss interval has passed it tries to add a boss,
 * otherwise it spawns regular enemies in waves, and in both cases it then adds bullets for enemies
 * ready to fire. Timing rests on unscaled time stamps kept in fields, so the clock passed in
 * should not go backwards. Wave size, count and tickers persist between calls. checkDyingEnemies
 * marks each dying enemy so that only one explosion is added for it.
 */
package com.lanvomex.rymdsafari;

import android.content.res.Resources;

import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Element.ElementType;
import com.lanvomex.rymdsafari.elements.Enemy;
import com.lanvomex.rymdsafari.elements.Enemy.EnemyType;
import com.lanvomex.rymdsafari.elements.EnemyBoss;
import com.lanvomex.rymdsafari.elements.EnemyBossBullet;
import com.lanvomex.rymdsafari.elements.EnemyBullet;
import com.lanvomex.rymdsafari.elements.ExplosionFragment;
import com.lanvomex.rymdsafari.utils.BitmapHandler;
import com.lanvomex.rymdsafari.utils.EnemyCreator;
import com.lanvomex.rymdsafari.utils.GameProperties;
import com.lanvomex.rymdsafari.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EnemyLogic {

	/**
	 * Both intervals are read from GameProperties when the class initialises, so the properties
	 * must be loaded before first use; debugBoss shortens the boss interval to 5000 ms.
	 */
	private static final int ENEMY_PERIOD = GameProperties.getInt("enemySpawnInterval");
	private static final int ENEMY_BOSS_PERIOD = GameProperties.getBool("debugBoss") ? 5000 : GameProperties
			.getInt("bossSpawnInterval");

	private static Logger logger = new Logger(EnemyLogic.class);
	
	private long enemyTicker;
	private long enemyBossTicker;
	private Random rand;
	private int enemyWaveSize;
	private int enemyWavePeriod;
	private long enemyWaveTicker;
	private int nrEnemiesSpawnedInWave;

	private Resources resources;
	private List<Element> elements;

	public EnemyLogic(Resources resources, List<Element> elements) {
		
		this.rand = new Random(System.currentTimeMillis());
		this.enemyWavePeriod = 2000;
		this.nrEnemiesSpawnedInWave = 0;
		this.resources = resources;
		this.elements = elements;
	}

	public void spawnEnemies(long unscaledElapsedTime) {
		
		// The boss ticker starts at 0, so the first boss is due once elapsed time exceeds the
		// interval. On that tick no regular enemies spawn, and the ticker resets even if a boss
		// already exists, so the next attempt waits a full interval.
		if (unscaledElapsedTime > enemyBossTicker + ENEMY_BOSS_PERIOD) {
			this.spawnEnemyBoss();
			enemyBossTicker = unscaledElapsedTime;
		} else {
			this.spawnRegularEnemies(unscaledElapsedTime);
		}
		spawnEnemyBullets(unscaledElapsedTime);
	}

	private void spawnRegularEnemies(long unscaledElapsedTime) {

		logger.debug("Spawning enemies");

		// If there is an enemy boss in the screen, don't spawn regular enemies
		for (Element element : elements) {
			if (element.getElementType() == ElementType.ENEMY) {
				if (((Enemy) element).getEnemyType() == EnemyType.BOSS) {
					return;
				}
			}
		}
		
		// Spawn enemy waves
		if (unscaledElapsedTime > enemyWaveTicker + enemyWavePeriod) {
			
			// Check if time between individual enemies have elapsed
			if (unscaledElapsedTime > enemyTicker + ENEMY_PERIOD) {
				
				enemyTicker = unscaledElapsedTime;

				// Set next wave size when nrEnemiesSpawned == 0
				boolean newWave = nrEnemiesSpawnedInWave == 0;
				if (newWave) {
					// Init new wave of enemies
					EnemyCreator.initNewEnemyWave();
					// Uniform size in the inclusive range [min, max]: with min 3 and max 6,
					// nextInt(4) yields 0 to 3, plus 3 gives 3 to 6.
					enemyWaveSize = rand.nextInt(GameProperties.getInt("enemyWaveSizeMax")
							- GameProperties.getInt("enemyWaveSizeMin") + 1)
							+ GameProperties.getInt("enemyWaveSizeMin");
				}
				synchronized (elements) {
					elements.add(EnemyCreator.getNextEnemy());
					nrEnemiesSpawnedInWave++;
				}
				// A full wave starts the inter-wave gap from this spawn time, and the count
				// returns to 0, so the next spawn opens a new wave.
				if (nrEnemiesSpawnedInWave >= enemyWaveSize) {
					enemyWaveTicker = unscaledElapsedTime;
					nrEnemiesSpawnedInWave = 0;		
				}
			}
		}
	}

	/**
	 * Adds a boss only when none is already in the list, so this check keeps at most one boss at a
	 * time.
	 */
	public void spawnEnemyBoss() {
		
		// If boss already exist, do nothing.
		for (Element element : elements) {
			if (element.getElementType() == ElementType.ENEMY) {
				if (((Enemy) element).getEnemyType() == EnemyType.BOSS) {
					return;
				}
			}
		}
		
		logger.info("Spawning enemy boss");
		EnemyBoss boss = EnemyCreator.getNextBoss();
		synchronized (elements) {
			elements.add(boss);
		}
	}

	// Spawns bullets for enemies that can fire at the moment and adds the bullets to elements
	public void spawnEnemyBullets(long unscaledElapsedTime) {

		logger.debug("Spawning enemy bullets");
		// Bullets are collected separately and added after the loop because adding during the
		// for-each would modify the list being iterated.
		ArrayList<Element> itemsToAdd = new ArrayList<Element>();
		synchronized (elements) {
			for (Element element : elements) {
				// Check if enemy is ready to fire
				if (element.getElementType() == ElementType.ENEMY) {
					Enemy enemy = (Enemy)element;
					if (enemy.timeToFire(unscaledElapsedTime)) {
						// Special bullet for boss
						if (enemy.getEnemyType() == EnemyType.BOSS) {
							// Each bullet starts at the enemy's x and half a sprite height below
							// its y; bosses get a different bullet class and bitmap.
							itemsToAdd.add(new EnemyBossBullet(BitmapHandler.getBossBulletBitmap(), enemy.getX(), enemy
									.getY() + (enemy.getSpriteHeight() / 2)));
						} else {
							itemsToAdd.add(new EnemyBullet(BitmapHandler.getEnemyBulletBitmap(), enemy.getX(), enemy.getY()
									+ (enemy.getSpriteHeight() / 2)));
						}
					}
				}
			}
			// Add bullets to elements
			elements.addAll(itemsToAdd);
		}
	}
	
	private Resources getResources() {
		return this.resources;
	}

	// Checks if an enemy element is dying and adds an explosion accordingly
	public void checkDyingEnemies() {

		ArrayList<Element> itemsToAdd = new ArrayList<Element>();
		synchronized (elements) {
			for (Element element : elements) {
				// The explosion-triggered flag stops a second fragment from being added on later
				// calls while the enemy is still dying.
				if (element.getElementType() == ElementType.ENEMY && !((Enemy)element).getExplosionTriggered()) {
					if (element.isDying()) {
						Enemy enemy = (Enemy)element;
						if (enemy.getEnemyType() == EnemyType.BOSS) {
							// For a boss, the extra true argument is passed to the
							// ExplosionFragment constructor.
							itemsToAdd.add(new ExplosionFragment(element.getX(), element.getY(), true));							
						} else {
							itemsToAdd.add(new ExplosionFragment(element.getX(), element.getY()));
						}
						enemy.setExplosionTriggered(true);
					}
				}
			}
			elements.addAll(itemsToAdd);
		}
	}
}
