/*
 * Turns the held fire button into bullets: Panel calls spawnBullets on each update tick while the
 * button is down, and it adds bullets, at most once per the player's fire period, to the element
 * list it shares with Panel, under that list's lock. The active power-ups decide which shots one
 * volley holds.
 */
package com.lanvomex.rymdsafari;

import android.content.res.Resources;

import com.lanvomex.rymdsafari.elements.Bullet;
import com.lanvomex.rymdsafari.elements.Element;
import com.lanvomex.rymdsafari.elements.Player;
import com.lanvomex.rymdsafari.elements.powerups.PowerUp;
import com.lanvomex.rymdsafari.utils.BitmapHandler;

import java.util.ArrayList;
import java.util.List;

public class PlayerLogic {
	/**
	 * The same list object Panel holds, so locking on it here excludes Panel's own passes over it.
	 */
	private final List<Element> elements;
	private Player player;
	/**
	 * Game time of the last volley; starting at 0, the first volley comes once gameTime reaches
	 * the fire period.
	 */
	private long bulletAutoFireTicker;
	private Resources resources;
	
	public PlayerLogic(Resources resources, Player player, List<Element> elements) {
		this.player = player;
		this.elements = elements;
		this.resources = resources;
	}

	public void spawnBullets(long gameTime) {
		if(!player.isDead()) {
			// E.g. with a period of 300 and a volley at 1000, ticks before 1300 fire nothing and
			// the first tick at 1300 or later fires and resets the ticker.
			if(gameTime >= bulletAutoFireTicker + player.getBulletAutoFirePeriod()) {
				bulletAutoFireTicker = gameTime;
				synchronized(elements) {
					ArrayList<Element> elementsToAdd = new ArrayList<Element>();
					boolean skipNormalShot = false;
					for(PowerUp powerUp : player.getActivePowerUps()) {
						// A power-up counts if it is not time based or still has time left.
						if(!powerUp.getIsTimeBased() || powerUp.getTimeLeft() > 0) {
							if(powerUp.getPowerUpType() == PowerUp.PowerUpType.DOUBLE_CANNONS) {
								// Two shots each 5 pixels inside the sprite's side edges replace
								// the centre shot; e.g. at x 100 with width 40 they start at x 85
								// and 115.
								elementsToAdd.add(new Bullet(BitmapHandler.getBulletBitmap(), player.getX() - player.getSpriteWidth()/2 + 5, player.getY()));
								elementsToAdd.add(new Bullet(BitmapHandler.getBulletBitmap(), player.getX() + player.getSpriteWidth()/2 - 5, player.getY()));
								skipNormalShot = true;
							}
							if(powerUp.getPowerUpType() == PowerUp.PowerUpType.BACK_SHOOTER) {
								// An inverted bullet from the sprite's bottom edge, fired on top
								// of the forward shots.
								elementsToAdd.add(new Bullet(true, BitmapHandler.getBulletInvertedBitmap(), player.getX(), player.getY() + player.getSpriteHeight()/2));
							}
						}
					}
					
					if(!skipNormalShot) {
						elementsToAdd.add(new Bullet(BitmapHandler.getBulletBitmap(), player.getX(), player.getY() - player.getSpriteHeight()/2));
					}
					elements.addAll(elementsToAdd);
				}
			}
		}
	}
	
	private Resources getResources() {
		return resources;
	}
	
	
	
}
