/*
 * Fullscreen activity hosting GameView: it links the view to itself and reloads the music, sound
 * and swipe-control settings from the "DoodleFrog" preferences on each resume. It pauses or halts
 * the view on pause and frees its sounds on destroy. Keys other than back and search go to
 * GameView. Results carrying the codes EndGame sets either finish this activity or restart the
 * game.
 */
package com.lorlerex.doodlefrogdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity {
	
	/**
	 * Result codes shared with EndGame; they differ from the platform's RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int RESULT_FINISH = 11;
	public static final int RESULT_RESTART = 10;
	
	GameView gameView;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	     
	        // Volume keys adjust the music stream while this activity is in front.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	        setContentView(R.layout.game_layout);

	        gameView = findViewById(R.id.game_view);
	        gameView.setParentActivity(this);
	  }
	
	  @Override 
		protected void onResume() { 
			super.onResume(); 
			
			loadProfile();
    	}
		
	    @Override
		protected void onPause() { 
			super.onPause();
			
			// A running game is paused so it can be resumed; any other state is halted.
			if(gameView.state == GameView.GAME)
				gameView.pause();
			else
				gameView.halt();
			
			System.gc();
		}  
	    
	    @Override
		protected void onDestroy() { 
			super.onDestroy();
			
			gameView.releaseSounds();
			System.gc();
		} 
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean retval = true;
			
			// From PAUSE, back resumes and then still finishes. During GAME it returns false
			// without finishing. Any other state finishes.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				if(gameView.state == GameView.PAUSE)
					gameView.resume();
				else if(gameView.state == GameView.GAME)
					return false;
				finish();
				retval = false;
			}
			else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
				retval = true;
			}
			else {
				// Returns false after forwarding, so the key still counts as unhandled for the
				// system.
				gameView.onKeyDown(keyCode, event);
				retval = false;
			}
			
			return retval;
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	  
	    	if(resultCode == RESULT_FINISH)
				finish();
	    	else if(resultCode == RESULT_RESTART)
	    		gameView.startGame();
	    }

	    public void loadProfile(){
			SharedPreferences settings = getSharedPreferences("DoodleFrog", MODE_PRIVATE);
			// Each setting is true when it was never saved.
			gameView.playMusic = settings.getBoolean("music", true);
			gameView.playSound = settings.getBoolean("sound",true);
			gameView.isControlSwipe = settings.getBoolean("isControlSwipe", true);
		}
}
