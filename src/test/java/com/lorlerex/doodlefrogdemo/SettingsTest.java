/*
 * Changes all three settings and closes Settings so its onPause stores them. A new game must then
 * use arrows control with no music and no jump sound. Reopening Settings must show the stored
 * choices loaded back.
 */
package com.lorlerex.doodlefrogdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  @Test
  public void chosenArrowsAndSilenceAreKeptAndAppliedByTheGame() {
    ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
    Settings settings = controller.get();
    RadioGroup controls = settings.findViewById(R.id.control_group);
    // With empty preferences, swipe control and music start out on.
    assertEquals(R.id.swipe_option, controls.getCheckedRadioButtonId());
    assertTrue(((CheckBox) settings.findViewById(R.id.music)).isChecked());
    settings.findViewById(R.id.arrows_option).performClick();
    settings.findViewById(R.id.music).performClick();
    settings.findViewById(R.id.sound).performClick();
    // Pausing is what writes the preferences, and the game started below reads them.
    controller.pause().stop().destroy();

    GameView view = Host.startGame().get().gameView;
    assertFalse(view.isControlSwipe);
    float y = view.frog.y;
    // With arrows chosen, a 100-pixel upward drag must not move the frog, while a tap just inside
    // the up button hops it one block.
    Host.touch(view, MotionEvent.ACTION_DOWN, 160, 300);
    Host.touch(view, MotionEvent.ACTION_MOVE, 160, 200);
    assertEquals("a swipe does nothing", y, view.frog.y, 0.01f);
    Host.touch(view, MotionEvent.ACTION_DOWN, view.upButton.getX() + 5, view.upButton.getY() + 5);
    assertEquals(y - view.blockH, view.frog.y, 0.01f);
    Host.tick(1);
    // One tick gives music the chance to start; it must stay off, and the hop must have played no
    // jump sound.
    assertFalse(view.bgMusic.isPlaying());
    assertFalse(shadowOf(view.sounds).wasResourcePlayed(R.raw.frog_jump));

    settings = Robolectric.buildActivity(Settings.class).setup().get();
    assertEquals(R.id.arrows_option, ((RadioGroup) settings.findViewById(R.id.control_group)).getCheckedRadioButtonId());
    assertFalse(((CheckBox) settings.findViewById(R.id.music)).isChecked());
    assertFalse(((CheckBox) settings.findViewById(R.id.sound)).isChecked());
  }
}
