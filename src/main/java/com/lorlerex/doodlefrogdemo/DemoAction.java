package com.lorlerex.doodlefrogdemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shown when the frog has crossed the last map of the demo. Every way out ends the game.
 */
public class DemoAction extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.demo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.setResult(GameActivity.RESULT_FINISH);
			this.finish();
		}
		return false;
	}

	public void myClickHandler(View target) {
		switch(target.getId()){
			case R.id.accept:
				// The app's page in the app store.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				setResult(GameActivity.RESULT_FINISH);
				finish();
				break;
			case R.id.decline:
				setResult(GameActivity.RESULT_FINISH);
				finish();
				break;
		}
	}
}
