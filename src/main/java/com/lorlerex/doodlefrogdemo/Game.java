/*
 * Keeps score, lives, level and a countdown time in [0, 1]. timePass lowers the time by a step
 * that grows with each levelAdd. Every SCORE_REPEAT points adds a life, capped at MAX_LIVES, with
 * a sound through GameView.
 */
package com.lorlerex.doodlefrogdemo;

import android.util.Log;

public class Game {
	
	public static final int MAX_LIVES = 5;
	public static final int INITIAL_LIFES = 3;
	
	public static final int SCORE_REPEAT = 50;
	
	/**
	 * Starting from 1.0, 1 / 0.00142857 ≈ 700 calls to timePass empty the time on level 0.
	 */
	public static final float INITIAL_TIME_PASS = 0.00142857f;
	public static final float TIME_PASS_INCR = 2.597e-05f;
	
	
	// Data
	int lives = 0;
	int score = 0;
	int level = 0;
	float timePass;
	
	float time = 0;
	
	GameView gameView;
	
	public Game(GameView gv){
		gameView = gv;
		reset();
	}
	
	public void reset(){
		
		// Reset level params
		score = 0;
		lives = INITIAL_LIFES;
		time = 1.0f;
		timePass = INITIAL_TIME_PASS;
		level = 0;
	}
	
	public int getLives(){
		return lives;
	}
	
	/**
	 * Returns false when this call brings lives to exactly 0.
	 */
	public boolean looseLife(){
		Log.d("DoodleFrog", "Loose life");

		lives--;
		
		if(lives == 0)
			return false;
		return true;
	}
	
	/**
	 * The sound plays only when the life is really added; at the cap the increment is undone
	 * without sound.
	 */
	public void addLife(){
		lives++;
		if(lives > MAX_LIVES)
			lives = MAX_LIVES;
		else
			gameView.playSound(gameView.addLifeSound);
	}
	
	public int getScore(){
		return score;
	}
	
	public void levelAdd(){
		level++;
		timePass += TIME_PASS_INCR;
	}
	
	public void addScore(){
		score++;
		// E.g. the score going from 49 to 50, and from 99 to 100, each adds a life.
		if(score%SCORE_REPEAT == 0)
			addLife();
	}
	
	public float getTime(){
		return time;
	}
	
	public void timePass(){
		time -= timePass;
		if(time < 0){
			time = 0;
		}
	}
	
	public void resetTime(){
		time = 1.0f;
		
	}
}
