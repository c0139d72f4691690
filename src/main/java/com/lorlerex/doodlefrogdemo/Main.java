/*
 * Runs the full-screen main menu: each button plays a short click sound, then opens the game,
 * settings or high-score screen, or swaps the main menu for the help panel. The click player is
 * created in onResume and released in onStop, so button handling relies on onResume having run
 * since the last stop. Each screen's Intent is built on first use and reused afterwards.
 */
package com.lorlerex.doodlefrogdemo;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Main extends Activity {
	
	public static final String TAG = "DoodleFrog";
	public static final String VERSION = "1.0T";
	public static String deviceId="";
	
	Intent gameIntent;
	Intent settings;
	Intent highScores;
	/**
	 * True while the help panel replaces the main menu, so the back key returns to the menu
	 * instead of closing.
	 */
	private boolean helpScreen;
	MediaPlayer quax = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// After a pause without a stop, the existing player is kept rather than created again.
    	if (quax == null) {
    		quax = MediaPlayer.create(this, R.raw.menu_click);
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	quax.release();
    	// Cleared so the next onResume builds a fresh player.
    	quax = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (helpScreen) {
				helpScreen = false;
				findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
				findViewById(R.id.help_menu).setVisibility(View.GONE);
				return true;
			}
			// Outside help, back finishes the activity and still passes the key to the default
			// handling.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    public void myClickHandler(View target) {
    	switch (target.getId()) {    	
    	case R.id.play:
    		playQuax();
    		if (gameIntent == null) {
    			gameIntent = new Intent(this, GameActivity.class);
    		}
    		startActivity(gameIntent);
    		break;
    	case R.id.settings:
    		playQuax();
    		if (settings == null) {
    			settings = new Intent(this, Settings.class);
    		}
    		startActivity(settings);
    		break;
    	case R.id.scores:
    		playQuax();
    		if (highScores == null) {
    			highScores = new Intent(this, HighScores.class);
    		}
    		startActivity(highScores);
    		break;
    	case R.id.help:
    		playQuax();
    		helpScreen = true; 
			findViewById(R.id.main_menu).setVisibility(View.GONE);
			findViewById(R.id.help_menu).setVisibility(View.VISIBLE);
    		break;
    	}
    }
    
    private void playQuax() {
    	// A click during playback rewinds the sound so it restarts from the beginning.
    	if (quax.isPlaying()) {
    		quax.seekTo(0);
    	} else {
    		quax.start();
    	}
    }
}
