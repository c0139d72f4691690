/*
 * Hops the frog off the top of the fifth map and checks that exactly one DemoAction is started for
 * a result, and that the game stays on that map meanwhile. Decline, back and accept each finish
 * the screen with RESULT_FINISH, and accept also opens the app's store page. Handing that result
 * back to the game finishes it.
 */
package com.lorlerex.doodlefrogdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DemoActionTest {

  @Test
  public void crossingTheFifthMapShowsTheDemoEndWhoseEveryWayOutClosesTheGame() {
    ActivityController<GameActivity> controller = Host.startGame();
    GameActivity activity = controller.get();
    GameView view = activity.gameView;
    // Index 4 is the fifth map; it is set one block down and the frog reset onto it, the same
    // setup GameTest uses for map 1.
    view.activeMap = 4;
    view.maps[4].setY(view.blockH);
    view.frog.reset(view.maps[4]);
    view.frog.y = Host.row(view, 11);
    Host.key(activity, KeyEvent.KEYCODE_DPAD_UP);
    Host.tick(1);

    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(DemoAction.class.getName(), intent.getComponent().getClassName());
    // A hundred more ticks must neither start a second demo screen nor scroll on to another map.
    Host.tick(100);
    assertNull("one demo screen", shadowOf(activity).getNextStartedActivityForResult());
    assertEquals(4, view.activeMap);
    controller.pause();

    DemoAction declined = Robolectric.buildActivity(DemoAction.class, intent).setup().get();
    declined.findViewById(R.id.decline).performClick();
    assertTrue(declined.isFinishing());
    assertEquals(GameActivity.RESULT_FINISH, shadowOf(declined).getResultCode());

    DemoAction backed = Robolectric.buildActivity(DemoAction.class, intent).setup().get();
    Host.key(backed, KeyEvent.KEYCODE_BACK);
    assertEquals(GameActivity.RESULT_FINISH, shadowOf(backed).getResultCode());

    DemoAction demo = Robolectric.buildActivity(DemoAction.class, intent).setup().get();
    demo.findViewById(R.id.accept).performClick();
    Intent store = shadowOf(demo).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.lorlerex.doodlefrogdemo", store.getDataString());
    assertTrue(demo.isFinishing());
    assertEquals(GameActivity.RESULT_FINISH, shadowOf(demo).getResultCode());

    shadowOf(activity).receiveResult(intent, GameActivity.RESULT_FINISH, null);
    assertTrue(activity.isFinishing());
  }
}
