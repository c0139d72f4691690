/*
 * Tests the menu screen. Every button must play the click sound, and Play, Settings and Scores
 * must start their screens. Help swaps the menu for the help panel, and back undoes that before it
 * closes the screen.
 */
package com.lorlerex.doodlefrogdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

  private Main main;

  @Before
  public void startMain() {
    Host.registerSounds();
    main = Robolectric.buildActivity(Main.class).setup().get();
  }

  private void click(int id, Class<?> opens) {
    // The click player is stopped first, so isPlaying can be true only if this click started it
    // again.
    main.quax.stop();
    main.findViewById(id).performClick();
    assertTrue("click sound", main.quax.isPlaying());
    // Help opens no activity, so it is passed null and only the sound is checked.
    if (opens != null) {
      assertEquals(opens.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void menuButtonsPlayTheClickAndOpenTheirScreens() {
    assertEquals(View.VISIBLE, main.findViewById(R.id.title).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
    click(R.id.play, GameActivity.class);
    click(R.id.settings, Settings.class);
    click(R.id.scores, HighScores.class);
  }

  @Test
  public void helpShowsTheHelpAndBackReturnsToTheMenuThenCloses() {
    assertEquals(View.GONE, main.findViewById(R.id.help_menu).getVisibility());
    click(R.id.help, null);
    assertEquals(View.VISIBLE, main.findViewById(R.id.help_menu).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());

    Host.key(main, KeyEvent.KEYCODE_BACK);
    assertEquals(View.GONE, main.findViewById(R.id.help_menu).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
    assertFalse(main.isFinishing());

    // With the help panel already hidden, a second back finishes Main.
    Host.key(main, KeyEvent.KEYCODE_BACK);
    assertTrue(main.isFinishing());
  }
}
