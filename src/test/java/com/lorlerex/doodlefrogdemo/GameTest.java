/*
 * Robolectric tests of the running game. Each test starts GameActivity through Host, places the
 * frog, cars and boats by setting fields directly, advances 40 ms ticks and sends touches and
 * keys. They then check lives, score, time, map scrolling, the pause menu, the drawing of the bar
 * and the map, and the EndGame round trip. Rows come from Host.row, so positions follow the active
 * map's line y values rather than fixed pixels.
 */
package com.lorlerex.doodlefrogdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

  private ActivityController<GameActivity> controller;
  private GameActivity activity;
  private GameView view;

  @Before
  public void startGame() {
    controller = Host.startGame();
    activity = controller.get();
    view = activity.gameView;
  }

  /** Puts the frog alive on line index of the active map, at x. */
  private Frog frogOn(int index, float x) {
    // Only the position is set and the dead state is left alone, so a dead frog must be reset
    // first, as the water test does.
    Frog frog = view.frog;
    frog.y = Host.row(view, index);
    frog.x = x;
    return frog;
  }

  @Test
  public void playStartsAGameThatRunsAndTheControlsHopTheFrog() {
    assertEquals(GameView.GAME, view.state);
    // The frog starts on the bottom row, ROWS_NUM - 1 blocks down, with the time bar full at 1.0.
    assertEquals(view.blockH * (GameView.ROWS_NUM - 1), view.frog.y, 0.01f);
    assertEquals(3, view.game.getLives());
    assertEquals(1.0f, view.game.getTime(), 0f);

    GameObject car = view.maps[0].mapLines[1].objects[0];
    float carX = car.getX();
    Host.tick(1);
    assertNotEquals(carX, car.getX(), 0.01f);
    assertTrue(view.game.getTime() < 1.0f);
    assertTrue("music", view.bgMusic.isPlaying());

    float y = view.frog.y;
    // A 50-pixel upward drag under swipe control counts as one hop up and one point.
    Host.touch(view, MotionEvent.ACTION_DOWN, 160, 300);
    Host.touch(view, MotionEvent.ACTION_MOVE, 160, 250);
    assertEquals(y - view.blockH, view.frog.y, 0.01f);
    assertEquals(1, view.game.getScore());
    assertTrue(shadowOf(view.sounds).wasResourcePlayed(R.raw.frog_jump));

    Host.key(activity, KeyEvent.KEYCODE_DPAD_UP);
    assertEquals(y - 2 * view.blockH, view.frog.y, 0.01f);
    assertEquals(2, view.game.getScore());
  }

  @Test
  public void aCarKillsAndALifeGoesFiftyTicksLater() {
    Frog frog = frogOn(1, 160);
    view.maps[0].mapLines[1].objects[0].setX(160);
    Host.tick(1);
    assertTrue(frog.isDead());

    // The hit lands on the first tick and forty-nine more still leave three lives. The fiftieth
    // tick after the hit takes a life, revives the frog on the bottom row and refills the time.
    Host.tick(49);
    assertEquals(3, view.game.getLives());
    Host.tick(1);
    assertEquals(2, view.game.getLives());
    assertFalse(frog.isDead());
    assertEquals(view.blockH * (GameView.ROWS_NUM - 1), frog.y, 0.01f);
    assertEquals(1.0f, view.game.getTime(), 0f);
  }

  @Test
  public void waterDrownsUnlessABoatCarriesTheFrogAndABoatCarriesItOffTheScreenToo() {
    view.activeMap = 1;
    view.maps[1].setY(view.blockH);
    view.frog.reset(view.maps[1]);
    MapLine sea = view.maps[1].mapLines[3];
    assertEquals(MapLine.SEA, sea.type);
    GameObject boat = sea.objects[0];

    // Standing 4 pixels into the boat keeps the frog alive and carried with it, so after the tick
    // it is still 4 pixels past the boat's x.
    Frog frog = frogOn(3, boat.getX() + 4);
    Host.tick(1);
    assertFalse(frog.isDead());
    assertEquals(boat.getX() + 4, frog.x, 0.01f);

    // With the boat at 280 and the frog at 305, the frog sits at the right edge, and the carry
    // takes it off the screen and kills it.
    boat.setX(280);
    frogOn(3, 305);
    Host.tick(1);
    assertTrue("carried off the screen", frog.isDead());

    // reset revives the frog. The x is the boat's x minus half a gap minus half the frog's width,
    // which puts the frog's centre midway through the open water before the boat.
    view.frog.reset(view.maps[1]);
    frogOn(3, boat.getX() - view.maps[1].mapLines[3].gapBetweenObjects / 2 - frog.width / 2);
    Host.tick(1);
    assertTrue("open water", frog.isDead());

    // The drowned frog draws a splash whose canvas saves must all be restored, leaving the save
    // count at its starting 1.
    Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    frog.draw(canvas);
    assertEquals("the splash restores the canvas once", 1, canvas.getSaveCount());
  }

  @Test
  public void aBarrelRefusesTheHopAndTheFrogStays() {
    Frog frog = frogOn(6, view.getWidth() * 0.5f);
    Host.tick(1);
    Host.key(activity, KeyEvent.KEYCODE_DPAD_UP);
    assertEquals(Host.row(view, 6), frog.y, 0.01f);
    assertEquals(0, view.game.getScore());
  }

  @Test
  public void timeAtZeroKills() {
    view.game.time = 0.0001f;
    Host.tick(2);
    assertTrue(view.frog.isDead());
  }

  @Test
  public void everyFiftiethPointGivesALifeUpToFive() {
    Game game = view.game;
    // 48 + 1 = 49 gives nothing and the next point, 50, gives the fourth life; at MAX_LIVES the
    // hundredth point adds none.
    game.score = 48;
    game.addScore();
    assertEquals(3, game.getLives());
    game.addScore();
    assertEquals(4, game.getLives());
    game.lives = Game.MAX_LIVES;
    game.score = 99;
    game.addScore();
    assertEquals(Game.MAX_LIVES, game.getLives());
  }

  @Test
  public void reachingTheTopScrollsToTheNextMapOneLevelUpWithFullTime() {
    // A hop from the top line scores nothing and starts map 0 moving with a positive speedY; the
    // loop waits up to 100 ticks for the switch to map 1.
    frogOn(11, 160);
    Host.key(activity, KeyEvent.KEYCODE_DPAD_UP);
    assertTrue(view.maps[0].speedY > 0);
    assertEquals(0, view.game.getScore());
    for (int i = 0; i < 100 && view.activeMap == 0; i++) {
      Host.tick(1);
    }
    assertEquals(1, view.activeMap);
    assertEquals(1, view.game.level);
    // Time is full right after the switch and only starts to fall on the next tick.
    assertEquals(1.0f, view.game.getTime(), 0f);
    assertEquals(view.blockH * (GameView.ROWS_NUM - 1), view.frog.y, 0.01f);
    Host.tick(1);
    assertTrue(view.game.getTime() < 1.0f);
  }

  @Test
  public void theBarDrawsEveryDigitInnerZerosToo() {
    Paint paint = new Paint();
    // The overridden drawBitmap records which tenth of the digit strip each call cuts out. The
    // list therefore holds the digits in drawing order: 105 as 1, 0, 5 with its inner zero, then
    // 3.
    GameBar bar = new GameBar(view.game, paint, 320, 470);
    view.game.score = 105;
    List<Integer> digits = new ArrayList<>();
    int cell = bar.numberBitmap.getWidth() / 10;
    bar.draw(new Canvas() {
      @Override
      public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint p) {
        if (bitmap == bar.numberBitmap) {
          digits.add(src.left / cell);
        }
      }
    });
    assertEquals(List.of(1, 0, 5, 3), digits);
  }

  /** Records where the map draws its road and sea blocks. */
  private List<String> blocks(Map map) {
    // Bitmaps are matched by identity against the shared GameView.bitmaps, which the game started
    // in the setup has filled.
    List<String> blocks = new ArrayList<>();
    map.draw(new Canvas() {
      @Override
      public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint p) {
        String name = bitmap == GameView.bitmaps.get("road") ? "road" : bitmap == GameView.bitmaps.get("sea") ? "sea" : null;
        if (name != null) {
          blocks.add(name + " " + dst.top + "-" + dst.bottom);
        }
      }
    });
    return blocks;
  }

  @Test
  public void theMapDrawsEachRoadAndSeaRunWhereItsLinesAreEvenSideBySideAtTheBottom() {
    Map map = new Map(new Paint(), 10, 320);
    map.addRoad(1, 4, 100);
    map.addRoad(1, 4, 100);
    map.addSea(1, 4, 100);
    map.addSea(1, 4, 100);
    map.addSafeOrCheckPoint(true, null);
    map.addRoad(1, 4, 100);
    for (int i = 6; i < 13; i++) {
      map.addSafeOrCheckPoint(true, null);
    }
    map.setY(0);
    assertEquals(List.of("road 70-80", "sea 90-110", "road 110-130"), blocks(map));
  }

  @Test
  public void thePauseIconGreysTheGameAndItsMenuResumesOpensSettingsOrCloses() {
    // The touch at (10, 455) hits the pause icon. While paused the frog's paint carries a colour
    // filter, and five ticks leave the time unchanged.
    Host.touch(view, MotionEvent.ACTION_DOWN, 10, 455);
    assertEquals(GameView.PAUSE, view.state);
    assertNotNull(view.frog.paint.getColorFilter());
    float time = view.game.getTime();
    Host.tick(5);
    assertEquals(time, view.game.getTime(), 0f);

    // The pause menu rows sit at 30, 50 and 70 percent of the 470-pixel height: resume, close the
    // game, and Settings.
    Host.touch(view, MotionEvent.ACTION_DOWN, 160, 470 * 0.3f);
    assertEquals(GameView.GAME, view.state);
    assertNull(view.frog.paint.getColorFilter());
    Host.tick(1);
    assertTrue(view.game.getTime() < time);

    Host.touch(view, MotionEvent.ACTION_DOWN, 10, 455);
    Host.touch(view, MotionEvent.ACTION_DOWN, 160, 470 * 0.7f);
    assertEquals(Settings.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertFalse(activity.isFinishing());

    Host.touch(view, MotionEvent.ACTION_DOWN, 160, 470 * 0.5f);
    assertTrue(activity.isFinishing());
  }

  /** Loses the last life and answers the EndGame that the game starts. */
  private EndGame loseTheLastLife() {
    // Score 7 must reach EndGame as the "score" extra. The 51 ticks cover the fifty-tick delay
    // after roadKill, and three more must not start a second EndGame. The game is paused before
    // EndGame is built from the same intent.
    view.game.score = 7;
    view.game.lives = 1;
    view.frog.roadKill();
    Host.tick(51);
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(EndGame.class.getName(), intent.getComponent().getClassName());
    assertEquals(7, intent.getIntExtra("score", -1));
    Host.tick(3);
    assertNull("one EndGame", shadowOf(activity).getNextStartedActivityForResult());
    controller.pause();
    return Robolectric.buildActivity(EndGame.class, intent).setup().get();
  }

  private void answer(EndGame endGame) {
    assertTrue(endGame.isFinishing());
    shadowOf(activity).receiveResult(endGame.getIntent(), shadowOf(endGame).getResultCode(), null);
  }

  @Test
  public void gameOverOpensEndGameWhoseRestartStartsANewGameAndMenuOrBackCloseIt() {
    EndGame endGame = loseTheLastLife();
    // Restart returns RESULT_RESTART; once that result is handed back and the game resumes, play
    // starts over at score 0 with three lives on map 0.
    endGame.findViewById(R.id.over_restart).performClick();
    assertEquals(GameActivity.RESULT_RESTART, shadowOf(endGame).getResultCode());
    answer(endGame);
    controller.resume();
    assertEquals(GameView.GAME, view.state);
    assertEquals(0, view.game.getScore());
    assertEquals(3, view.game.getLives());
    assertEquals(0, view.activeMap);
    assertFalse(activity.isFinishing());

    endGame = loseTheLastLife();
    // A second EndGame built from the same intent checks that back also gives RESULT_FINISH; the
    // first then answers through its menu button, which finishes the game.
    EndGame sameEnd = Robolectric.buildActivity(EndGame.class, endGame.getIntent()).setup().get();
    Host.key(sameEnd, KeyEvent.KEYCODE_BACK);
    assertTrue(sameEnd.isFinishing());
    assertEquals(GameActivity.RESULT_FINISH, shadowOf(sameEnd).getResultCode());

    endGame.findViewById(R.id.over_menu).performClick();
    assertEquals(GameActivity.RESULT_FINISH, shadowOf(endGame).getResultCode());
    answer(endGame);
    assertTrue(activity.isFinishing());
  }
}
