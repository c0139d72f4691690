/*
 * Sprite state: a position, a size taken once from the bitmap, a speed and a visibility flag.
 * update and draw are separate calls: update moves, draw paints the bitmap at x, y only while
 * visible.
 */
package com.lorlerex.doodlefrogdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sprite: a bitmap at a position, as big as the bitmap, moved by its speed on every update.
 */
public class GameObject {
	float x = 0;
	float y = 0;
	float width;
	float height;
	float speedX = 0;
	float speedY = 0;
	boolean visible = true;
	Bitmap image;
	Paint paint;

	public GameObject(Paint p, Bitmap im) {
		paint = p;
		image = im;
		width = im.getWidth();
		height = im.getHeight();
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPaint(Paint p) {
		paint = p;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	/**
	 * Speed is per call, not per second: with speedX 2, three updates move x by 6.
	 */
	public void update() {
		x += speedX;
		y += speedY;
	}

	public void draw(Canvas c) {
		if(visible)
			c.drawBitmap(image, x, y, paint);
	}
}
