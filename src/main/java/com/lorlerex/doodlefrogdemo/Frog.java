/*
 * Player sprite holding facing direction, jump animation and death state, which hands the move
 * itself to its parent Map through frogMove and passes that boolean back from jump. drowned and
 * roadKill mark it dead and play a sound through GameView. draw picks the dead bitmap (with a
 * splash over it after drowning), the jump bitmap for a few draws after a jump, or the resting
 * image, turned about the sprite centre to face direction. parentMap has to be set through reset
 * or setParentMap before jump is called.
 */
package com.lorlerex.doodlefrogdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class Frog extends GameObject {
	public static final int UP = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int DOWN = 3;

	/**
	 * The jump bitmap shows while jumpFramesCounter is 0, 1 and 2, so for three draw calls after a
	 * jump.
	 */
	public static final int JUMP_FRAMES_LIMIT = 2;
	
	int direction = 0;
	boolean isJumping = false;
	int jumpFramesCounter = 0;
	boolean isDead = false;
	boolean isDrowned = false;
	Bitmap frogJump = null;
	Bitmap frogDead = null;
	Bitmap frogSplash = null;

	/**
	 * Cached size of the jump bitmap; only the DOWN pivot while jumping uses frogJumpWidth.
	 */
	float frogJumpWidth;
	float frogJumpHeight;
	
	/**
	 * Height of one map row; reset puts the frog on row 13, at y = 13 * blockH.
	 */
	float blockH;
	int screenWidth;
	
	Map parentMap = null;
	
	GameView gameView = null;
	
	public Frog(GameView gv, Paint p, Bitmap frog, Bitmap frogJump, Bitmap frogDead, Bitmap frogSplash,
			float blockHeight, int scrWidth) {
		super(p, frog);
		gameView = gv;
		blockH = blockHeight;
		screenWidth = scrWidth;
		this.frogJump = frogJump;
		frogJumpWidth = frogJump.getWidth();
		frogJumpHeight = frogJump.getHeight();
		this.frogDead = frogDead;
		this.frogSplash = frogSplash;
		
	}
	
	public void setParentMap(Map map){
		parentMap = map;
	}
	
	public boolean isDead(){ 
		return isDead; 
	}

	/**
	 * Water death. isDrowned makes draw add the splash on top of the dead sprite.
	 */
	public void drowned(){
		isDead = true;
		isDrowned = true;
		gameView.playSound(gameView.waterSound);
	}
	
	public void roadKill(){
		isDead = true;
		isDrowned = false;
		gameView.playSound(gameView.carSound);
	}
	
	public void reset(Map map){
		direction = UP;
		// Integer division; the frog's left edge, not its centre, sits at mid-screen.
		x = screenWidth/2;
		y = 13 * blockH;
		isJumping = false;
		isDead = false;
		isDrowned = false;
		parentMap = map;
	}

	/**
	 * An unknown direction or a dead frog returns true without moving. Otherwise the facing and
	 * jump animation are set before the Map decides the move, and its answer is returned.
	 */
	public boolean jump(int dir) {
		boolean isRight = true;

		if(dir != UP && dir != DOWN && dir != RIGHT && dir != LEFT){
	    		Log.d("DoodleFrog", "Wrong FROG direction = " + dir);
	    		isRight = true;
	    	}
		else if(isDead){
			isRight = true;
		}
		else {
			direction = dir;		
			startJump();

			isRight = parentMap.frogMove(this, dir);
		}
		
		return isRight;
	}

	@Override
	public void update(){
		super.update();
	}

	private void startJump(){
		isJumping = true;
		jumpFramesCounter = 0;
	}
	
	@Override
	public void draw(Canvas c){
		if(visible == false)
			return;
			
		// Keeping the count lets the end restore to exactly this level whether or not the splash
		// branch restored earlier.
		int saveCount = c.save();
				
		if(isDead) {
			switch(direction){
			case UP:
				break;
			case LEFT:
				c.rotate(-90, x + width/2.0f, y+height/2.0f);
				break;
			case RIGHT:
				c.rotate(90, x + width/2.0f, y+height/2.0f);
				break;
			case DOWN:
				c.rotate(180, x + width/2.0f, y+height/2.0f);
				break;
			}
	
			// Centres the dead bitmap vertically on the frog box: with height 40 and a 60-pixel
			// dead bitmap it is drawn at y - 10.
			c.drawBitmap(frogDead, x, y - (frogDead.getHeight() - height)/2.0f, paint);
			if( isDrowned ) {
				// Restoring first draws the splash unrotated, centred on the frog box in both
				// axes.
				c.restore();
				c.drawBitmap(frogSplash, x - (frogSplash.getWidth() - width)/2.0f, y - (frogSplash.getHeight() - height)/2.0f, paint);
			}
				
		} else if(isJumping){
			
			switch(direction){
			case UP:
				break;
			case LEFT:
				c.rotate(-90, x + width/2.0f, y+height/2.0f);
				break;
			case RIGHT:
				c.rotate(90, x + width/2.0f, y+height/2.0f);
				break;
			case DOWN:
				c.rotate(180, x + frogJumpWidth/2, y+height/2.0f);
				break;
			}
			
			c.drawBitmap(frogJump, x, y, paint);
		
			// The counter advances once per draw, so the jump pose lasts a number of frames, not a
			// time span.
			if(jumpFramesCounter == JUMP_FRAMES_LIMIT)
				isJumping = false;
			else
				jumpFramesCounter++;
		}
		else {
			switch(direction){
			case UP:
				break;
			case LEFT:
				c.rotate(-90, x + width/2.0f, y+height/2.0f);
				break;
			case RIGHT:
				c.rotate(90, x + width/2.0f, y+height/2.0f);
				break;
			case DOWN:
				c.rotate(180, x + width/2.0f, y+height/2.0f);
				break;
			}
			
			c.drawBitmap(image, x, y, paint);
					
		}
		
		// The splash has restored the canvas already; this restores it only if nothing did.
		c.restoreToCount(saveCount);
	}

}
