package com.lanvomex.rymdsafari.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvomex.rymdsafari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * In the embedded system happy land, it takes a while to create bitmaps. For this
 * reason, bitmap-creation needs to be done once and for all in the beginning of the
 * game.
 *
 */
public class BitmapHandler {
	/**
	 * Static cache shared by everything that draws. The getters return null until init runs, and
	 * the returned lists are the shared instances themselves.
	 */
	private static List<Bitmap> starBitmaps;
	private static List<Bitmap> bossBitmaps;
	private static List<Bitmap> enemyBitmaps;
	private static Bitmap bulletBitmap;
	private static Bitmap bulletInvertedBitmap;
	private static Bitmap enemyBulletBitmap;
	private static Bitmap bossBulletBitmap;

	/**
	 * Create all bitmaps. Done at startup when resources are available.
	 * 
	 * @param res
	 *          the resources to decode the bitmaps from
	 */
	public static void init(Resources res) {
		// Calling init again replaces every list and bitmap.
		starBitmaps = new ArrayList<Bitmap>();
		starBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.small_star));
		starBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.smaller_star));

		// The list size sets the length of the boss cycle in EnemyCreator, which walks indexes 0,
		// 1, 2 and then wraps back to 0.
		bossBitmaps = new ArrayList<Bitmap>();
		bossBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.boss1));
		bossBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.boss2));
		bossBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.boss3));

		// The list size bounds the random enemy type in EnemyCreator. It must not be empty,
		// because Random.nextInt(0) throws.
		enemyBitmaps = new ArrayList<Bitmap>();
		enemyBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.enemy_new));
		enemyBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.enemy2));
		enemyBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.enemy3));
		enemyBitmaps.add(BitmapFactory.decodeResource(res, R.drawable.enemy4));

		// Set up bullet bitmap
		bulletBitmap = BitmapFactory.decodeResource(res, R.drawable.bullet);
		// Set up inverted bullet bitmap
		bulletInvertedBitmap = BitmapFactory.decodeResource(res, R.drawable.bullet_inverted);
		// Set up the enemy colored enemybullet
		enemyBulletBitmap = BitmapFactory.decodeResource(res, R.drawable.enemy_bullet);
		// Set up the enemy bullet used by bosses
		bossBulletBitmap = BitmapFactory.decodeResource(res, R.drawable.enemy_boss_bullet);
	}

	public static List<Bitmap> getStarBitmaps() {
  	return starBitmaps;
  }

	public static List<Bitmap> getBossBitmaps() {
  	return bossBitmaps;
  }

	public static List<Bitmap> getEnemyBitmaps() {
  	return enemyBitmaps;
  }

	public static Bitmap getBulletBitmap() {
  	return bulletBitmap;
  }

	public static Bitmap getBulletInvertedBitmap() {
  	return bulletInvertedBitmap;
  }

	public static Bitmap getEnemyBulletBitmap() {
  	return enemyBulletBitmap;
  }

	public static Bitmap getBossBulletBitmap() {
  	return bossBulletBitmap;
  }
}
