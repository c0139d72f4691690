/*
 * Places an arrow image at the top, left, right or bottom of the screen according to its
 * direction. It tests whether a touch point lies inside its box. It draws the shared arrow bitmap
 * turned about its centre by -90, 180 or 90 degrees for UP, LEFT and DOWN, and unturned for RIGHT.
 */
package com.lorlerex.doodlefrogdemo;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ArrowButton extends GameObject {
	/**
	 * Margin as a fraction of screen size; UP uses 1.5 times it (screenHeight 800 gives y = 36),
	 * while RIGHT and DOWN write the matching 0.97 directly.
	 */
	public final float PADDING = 0.03f;

	public static final int UP = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int DOWN = 3;

	int direction = 0;

    public ArrowButton(int direction, Paint p, int screenWidth, int screenHeight) {
		super(p, GameView.bitmaps.get("arrow"));

		this.direction = direction;
		switch (direction) {
			case UP:
				x = (screenWidth - width) * 0.5f;
				y = PADDING * screenHeight * 1.5f;
				break;
			case LEFT:
				x = PADDING * screenWidth;
				y = (screenHeight - height) * 0.5f;
				break;
			case RIGHT:
				x = 0.97f * screenWidth - width;
				y = (screenHeight - height) * 0.5f;
				break;
			case DOWN:
				x = (screenWidth - width) * 0.5f;
				y = 0.97f * screenHeight - height;
				break;
        }
    }

	/**
	 * Edges count as inside, and the rotation from draw is not applied, so the hit area is the
	 * unrotated bitmap rectangle.
	 */
	public boolean isClicked(float touchX, float touchY) {
		if(touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height)
			return true;
		return false;
	}

	@Override
	public void draw(Canvas c) {
		// save and restore keep the rotation from affecting later drawing on the same canvas.
		c.save();
		switch (direction) {
			case UP:
				c.rotate(-90, x + width / 2.0f, y + height / 2.0f);
				break;
			case LEFT:
				c.rotate(180, x + width / 2.0f, y + height / 2.0f);
				break;
			case RIGHT:
				break;
			case DOWN:
				c.rotate(90, x + width / 2.0f, y + height / 2.0f);
				break;
        }

        c.drawBitmap(image, x, y, paint);
		c.restore();
    }
}
