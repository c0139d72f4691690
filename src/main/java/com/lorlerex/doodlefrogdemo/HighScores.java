/*
 * Shows an online high-score table. On each resume a background thread fetches rows through
 * ScoresEngine.getScores with the device ID, stores them in the volatile scores field and posts
 * mUpdateTimeTask to the main-thread Handler. That task fills up to six table rows, or shows a
 * network-error toast when the answer is null or empty. A name that starts with a four-character
 * marker is shown without it, in the highlight colour. onPause removes any table update still
 * waiting, so none runs while paused.
 */
package com.lorlerex.doodlefrogdemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class HighScores extends Activity {

	private Handler mHandler;
	Thread scoresThread;
	/**
	 * Written by the fetch thread and read by the update task on the main thread; volatile makes a
	 * new array visible across threads. Each row holds the name at [0], the score at [1] and the
	 * rank at [2].
	 */
	private volatile String scores[][];

	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView(R.layout.highscores_layout);
        
        // The header row is filled in code. The cell IDs repeat in every TableRow, so the lookups
        // run on the row, not on the activity.
        TableRow tempRow = findViewById(R.id.title_row);
        ( (TextView)tempRow.findViewById(R.id.score_name) ).setTypeface(Typeface.DEFAULT_BOLD);
        ( (TextView)tempRow.findViewById(R.id.score_score) ).setTypeface(Typeface.DEFAULT_BOLD);
        ( (TextView)tempRow.findViewById(R.id.score_name) ).setText("NAME");
        ( (TextView)tempRow.findViewById(R.id.score_score) ).setText("SCORE");
        ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText("RANK");
        
        // The fetch runs on scoresThread; the table updates run in mUpdateTimeTask on the main
        // thread once the answer is in.
        mHandler = new Handler();
        
  }
    
  @Override 
	protected void onResume() { 
		super.onResume();
		// Every resume fetches again, so a table update that onPause cancelled comes back.
		scoresThread = new Thread(mFetchTask);
		scoresThread.start();
	}
	
    @Override
	protected void onPause() { 
		super.onPause();
		// Cancels a table update that has not run yet.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}  
    
    private Runnable mFetchTask = new Runnable() {
       public void run() {
    	   
    	   // Runs off the main thread; the platform needs phone-state permission for getDeviceId.
    	   TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
   		   String deviceId = tm.getDeviceId();
   		   scores = ScoresEngine.getScores(deviceId);
   		   // Posting moves the result to the main thread, where views may be changed.
   		   mHandler.post(mUpdateTimeTask);
       }
    };
    
    private Runnable mUpdateTimeTask = new Runnable() {
       public void run() {
    	   // A local copy makes every check and index below use one array, even if a later fetch
    	   // replaces the field.
    	   String scores[][] = HighScores.this.scores;

		   // A null or empty answer counts as a network failure, and the table is not made
		   // visible.
		   if(scores == null || scores.length < 1){
			   showNetworkError();
			   return;
		   }

		   // Rows are filled in order, and each deeper block runs only if the array is long
		   // enough, so rows past scores.length keep their layout content and entries beyond six
		   // are ignored.
		   findViewById(R.id.scores_table).setVisibility(View.VISIBLE);
		   
	   	   TableRow tempRow = findViewById(R.id.score1);
	   	   // A marked name gets the highlight colour and is shown without its marker; any other
	   	   // name uses the normal colour and is shown as received.
	   	   String tempName = checkName(scores[0][0]);
	   	   if(tempName != null){
	   		   setColorToRow(tempRow, R.color.high_score);
	   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(tempName);
	   	   }
	   	   else {
	   		   setColorToRow(tempRow, R.color.high_score_normal);
	   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(scores[0][0]);
	   	   }
	   	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setText(scores[0][1]);
	   	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText(scores[0][2]);
	   	   
		   if(scores.length >= 2){
			   tempRow = findViewById(R.id.score2);
			   tempName = checkName(scores[1][0]);
		   	   if(tempName != null){
		   		   setColorToRow(tempRow, R.color.high_score);
		   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(tempName);
		   	   }
		   	   else {
		   		   setColorToRow(tempRow, R.color.high_score_normal);
		   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(scores[1][0]);
		   	   }
		   	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setText(scores[1][1]);
		   	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText(scores[1][2]);
		   	   
		   	   if(scores.length >= 3){
				   tempRow = findViewById(R.id.score3);
				   tempName = checkName(scores[2][0]);
			   	   if(tempName != null){
			   		   setColorToRow(tempRow, R.color.high_score);
			   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(tempName);
			   	   }
			   	   else {
			   		   setColorToRow(tempRow, R.color.high_score_normal);
			   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(scores[2][0]);
			   	   }
			   	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setText(scores[2][1]);
			   	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText(scores[2][2]);
			   	   
			   	   if(scores.length >= 4){
					   tempRow = findViewById(R.id.score4);
					   tempName = checkName(scores[3][0]);
				   	   if(tempName != null){
				   		   setColorToRow(tempRow, R.color.high_score);
				   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(tempName);
				   	   }
				   	   else {
				   		   setColorToRow(tempRow, R.color.high_score_normal);
				   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(scores[3][0]);
				   	   }
				   	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setText(scores[3][1]);
				   	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText(scores[3][2]);
				   	   
				   	   if(scores.length >= 5){
						   tempRow = findViewById(R.id.score5);
						   tempName = checkName(scores[4][0]);
					   	   if(tempName != null){
					   		   setColorToRow(tempRow, R.color.high_score);
					   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(tempName);
					   	   }
					   	   else {
					   		   setColorToRow(tempRow, R.color.high_score_normal);
					   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(scores[4][0]);
					   	   }
					   	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setText(scores[4][1]);
					   	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText(scores[4][2]);

					   	   if(scores.length >= 6){
							   tempRow = findViewById(R.id.score6);
							   tempName = checkName(scores[5][0]);
						   	   if(tempName != null){
						   		   setColorToRow(tempRow, R.color.high_score);
						   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(tempName);
						   	   }
						   	   else {
						   		   setColorToRow(tempRow, R.color.high_score_normal);
						   		   ( (TextView)tempRow.findViewById(R.id.score_name) ).setText(scores[5][0]);
						   	   }
						   	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setText(scores[5][1]);
						   	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setText(scores[5][2]);

					   	   }
				   	   }
			   	   }
		   	   }
		   }
       }
    };
    
	/**
	 * Gives all three cells of the row the same colour, read from the colour resource.
	 */
	private void setColorToRow(TableRow tempRow, int color){
  	 	   ( (TextView)tempRow.findViewById(R.id.score_name) ).setTextColor(getResources().getColor(color));
  	 	   ( (TextView)tempRow.findViewById(R.id.score_score) ).setTextColor(getResources().getColor(color));
  	 	   ( (TextView)tempRow.findViewById(R.id.score_rank) ).setTextColor(getResources().getColor(color));
     }
    
	// Names starting with the marker get highlighted; returns the name without the marker, or null
	private String checkName(String name){
		// A name shorter than four characters cannot carry the marker; the marker followed by
		// "Ann" returns "Ann".
		if(name.length() < 4 || !(name.substring(0,4).equals("$%^^")))
			return null;
		else 
			return name.substring(4, name.length());
	}
	
	/**
	 * Shown when the fetch returns nothing to display.
	 */
	private void showNetworkError(){
		Toast toast = Toast.makeText(this, "Network Error. Scores not available.", Toast.LENGTH_LONG);
        toast.show();
	}
}
