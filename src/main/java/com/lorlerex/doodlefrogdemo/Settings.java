/*
 * Shows the control, music and sound choices, filled from the "DoodleFrog" preferences in onCreate
 * and written back in every onPause. Both methods must use the same three keys. Swipe control,
 * music and sound all default to on when a key has never been stored.
 */
package com.lorlerex.doodlefrogdemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class Settings extends Activity {

	private RadioGroup controlGroup;
	private CheckBox music;
	private CheckBox sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.settings);

		controlGroup = findViewById(R.id.control_group);
		music = findViewById(R.id.music);
		sound = findViewById(R.id.sound);

		// The keys and defaults GameActivity.loadProfile reads.
		SharedPreferences settings = getSharedPreferences("DoodleFrog", MODE_PRIVATE);
		// A stored true checks the swipe option and false checks arrows; onPause writes true only
		// when swipe is the checked button, so the two stay in step.
		controlGroup.check(settings.getBoolean("isControlSwipe", true) ? R.id.swipe_option : R.id.arrows_option);
		music.setChecked(settings.getBoolean("music", true));
		sound.setChecked(settings.getBoolean("sound", true));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Kept on leaving, so the game applies the choices when it next resumes.
		getSharedPreferences("DoodleFrog", MODE_PRIVATE).edit()
			.putBoolean("isControlSwipe", controlGroup.getCheckedRadioButtonId() == R.id.swipe_option)
			.putBoolean("music", music.isChecked())
			.putBoolean("sound", sound.isChecked())
			.commit();
	}
}
