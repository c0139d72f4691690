/*
 * Draws the top status strip over a filled rectangle as tall as the score label. The strip holds a
 * time bar filled in proportion to Game.getTime, the score label followed by the score drawn digit
 * by digit from a ten-glyph numbers strip, and the lives count with a life icon near the right
 * edge. A pause icon sits at the bottom left, and isPauseClicked tests its box. All bitmaps come
 * from GameView.bitmaps, so they have to be loaded before construction.
 */
package com.lorlerex.doodlefrogdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GameBar {
	
	private Paint paint;
	private Game game;
	
	int screenWidth=0;
	int screenHeight=0;

	private Bitmap life;
	
	Bitmap timeFrame;
	Bitmap timeFill;
	
	private GameObject pauseIcon;
	public Bitmap score;
	public Bitmap numberBitmap;
	
	public GameBar(Game g, Paint p, int scrWidth, int scrHeight){
		game = g;
		paint = p;
		screenWidth = scrWidth;
		screenHeight = scrHeight;
		
		pauseIcon = new GameObject(paint, GameView.bitmaps.get("pauseIcon"));
		// The pause icon sits 10% of its width from the left edge and 10% of its height above the
		// bottom.
		pauseIcon.setX(pauseIcon.getWidth() * 0.1f);
		pauseIcon.setY(screenHeight - pauseIcon.getHeight() * 1.1f);
		
		score = GameView.bitmaps.get("scoreLabel");
		numberBitmap = GameView.bitmaps.get("numbers");
		life = GameView.bitmaps.get("life");
		
		timeFrame = GameView.bitmaps.get("timeFrame");
		timeFill = GameView.bitmaps.get("timeFill");
	}
	
	public void reset(){
		
	}

	public void update(){
		
	}

	
	public void setPaint(Paint p){
		paint = p;
		pauseIcon.setPaint(paint);
	}
	
	public boolean isPauseClicked(float touchX, float touchY) {
		if(touchX >= pauseIcon.getX() && touchX <= pauseIcon.getX() + pauseIcon.getWidth() && touchY >= pauseIcon.getY() && touchY <= pauseIcon.getY() + pauseIcon.getHeight())
			return true;
		return false;
	}

	/**
	 * Largest power of ten not above a non-negative number: 347 gives 100, 9 gives 1, 0 gives 1.
	 */
	public int findDivader(int number){
		int i = 1;
		while(number / i >= 10)
			i *= 10;
		return i;
	}
	
	/**
	 * Draws a non-negative number from left to right, cutting each digit from the strip as a slice
	 * one tenth of its width at digit * width, and returns the x just past the last digit. E.g.
	 * 305: divisor 100 draws 3, divisor 10 draws 0, and the loop ends at divisor 1 so the final
	 * step draws 5. Testing the divisor keeps inner zeros that the number test alone would drop.
	 */
	private float drawNumber(int number, float dx, float dy, Canvas c){
		Rect src = new Rect(); 
		Rect dst = new Rect();
	
		int height = numberBitmap.getHeight();
		int width = numberBitmap.getWidth() / 10;
		
		int divader = findDivader(number);
		
		while( (number >= 10) || divader > 1 ){
			int digit = number / divader;
			number = number%divader;
			divader = divader/10;

			src.set(width * digit, 0, width * (digit+1), height);
			dst.set((int)dx, (int)dy, (int)dx + width, (int)dy + height);
			c.drawBitmap(numberBitmap, src, dst, paint);
			
			dx += width;
		}
		
		// last digit
		src.set(width * number, 0, width * (number+1), height);
		dst.set((int)dx, (int)dy, (int)dx + width, (int)dy + height);
		c.drawBitmap(numberBitmap, src, dst, paint);
	
		dx += width;
		
		return dx;
	}
	
	/**
	 * value is the remaining time in [0, 1]: 0.5 with a 200-pixel fill bitmap copies its left 100
	 * pixels over the frame.
	 */
	private void drawTime(float dx, float dy, float value, Canvas c){
			c.drawBitmap(timeFrame, dx, dy, paint);

			Rect src = new Rect(0, 0, (int)(timeFill.getWidth()*value), timeFill.getHeight());
			Rect dst = new Rect((int)dx, (int)dy, (int)(timeFill.getWidth()*value+dx), (int)(timeFill.getHeight() + dy));
			
			c.drawBitmap(timeFill, src, dst, paint);
	}
	
	public void draw(Canvas c){
		c.drawRect(0, 0, screenWidth, score.getHeight(), paint);
		
		float offx = 0;
		float offy = (score.getHeight() * 0.1f);

		drawTime(offx, offy, game.getTime(), c);
		
		float space = numberBitmap.getWidth() * 0.01f;
		offx = screenWidth * 0.5f - score.getWidth() * 0.8f;
		c.drawBitmap(score, offx, offy, paint);
		offx += score.getWidth() + space; 
		drawNumber(game.getScore(), offx, offy, c);
		
		
		// DRAWING LIFES
		offx = screenWidth - numberBitmap.getWidth()/10;
		offy = (numberBitmap.getHeight() - life.getHeight())/2;
		float len = drawNumber(game.getLives(), offx, offy, c);
		offx = (float) (len - 2.2*life.getWidth());
		c.drawBitmap(life, offx, offy, paint);
		
		pauseIcon.draw(c);
	}
}
