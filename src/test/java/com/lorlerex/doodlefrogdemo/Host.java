package com.lorlerex.doodlefrogdemo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** Drives the app under Robolectric as a device would. */
final class Host {

  private Host() {}

  /** Makes the app's sounds known to the host, as a device has them. */
  static void registerSounds() {
    ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(1000, 0));
  }

  /** Starts GameActivity as Main's Play does and lays it out, which starts a game. */
  static ActivityController<GameActivity> startGame() {
    registerSounds();
    ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return game;
  }

  /** Runs n game ticks of 40 ms. */
  static void tick(int n) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
  }

  static void touch(GameView view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  static void key(android.app.Activity activity, int keyCode) {
    activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
  }

  /** The y of line index of the active map. */
  static float row(GameView view, int index) {
    return view.maps[view.activeMap].mapLines[index].y;
  }
}
