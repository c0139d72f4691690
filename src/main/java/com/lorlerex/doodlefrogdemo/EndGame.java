/*
 * Activity shown when a game ends: it reads the final score from the launching intent, shows a
 * fullscreen end-game layout and reports the player's choice through a result code, RESULT_RESTART
 * or RESULT_FINISH. The submit button sends a non-blank name and the score to ScoresEngine, and on
 * success shows the returned rank before finishing with RESULT_FINISH.
 */
package com.lorlerex.doodlefrogdemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class EndGame extends Activity {

	private int score;

	
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 when the intent has no extras; getInt also gives 0 when the key is absent.
        score = 0;
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            score = extras.getInt("score");
        }
      
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView(R.layout.end_game);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Back finishes with RESULT_FINISH so the caller finishes as well; every key returns
			// false, leaving it unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK){
	        	this.setResult(GameActivity.RESULT_FINISH);
				this.finish();
			}
			
			return false;
	    }
    
	/**
	 * Walks the five stored scores from index 4 down while the score beats each one; returns -1 if
	 * it does not beat index 4. E.g. stored 50,40,30,20,10 at indices 0..4 and score 35: it beats
	 * 10, 20 and 30, stops at i=1 on 40, and returns 2.
	 */
	private int getHighScorePosition(int score){
		SharedPreferences settings = getSharedPreferences("DoodleFrog", MODE_PRIVATE);
		int i=4;
		while ((score > settings.getInt("scoreValue"+i,0)))
			if (--i < 0) break;
 
        if (i==4) return -1;

        return i + 1;
	} 
	
	// Click handler for the end game buttons
	public void myClickHandler(View target) {
		
		switch(target.getId()){

			case R.id.over_restart:
	        	setResult(GameActivity.RESULT_RESTART);
				finish();
				break;
			case R.id.over_menu:
				setResult(GameActivity.RESULT_FINISH);
				finish();
				break;
			case R.id.submit:
				EditText nameField = findViewById(R.id.submit_name_field);
				String name = nameField.getText().toString();
				
				if(name != null && !name.trim().equals("")){
					// A rank of -1 is treated as a network failure; the activity then stays open
					// so the name can be submitted again.
					int rank = ScoresEngine.submitScore(Main.deviceId, name, Integer.toString(score));
					if(rank == -1){
						Toast toast = Toast.makeText(this, "Network Error. Cannot submit score.", Toast.LENGTH_LONG);
			            toast.show();
					} else {
						Toast toast = Toast.makeText(this, "Your current rank is " + rank, Toast.LENGTH_LONG);
			            toast.show();
			        	setResult(GameActivity.RESULT_FINISH);
						finish();
					}
				}
				break;
		}
		
	}
}
