/*
 * Runs a local ScoreServer, points ScoresEngine at its port and gives the phone the device id
 * this-phone. It then checks submitting from EndGame, the HighScores table with this device's rows
 * highlighted, the background fetch and its error toast, and the in-game leaderboard toasts.
 * Stopping the server, or pointing at a socket that never answers, drives the network error paths.
 * serverUrl is a static shared by every test, so its default is saved and restored after each one.
 */
package com.lorlerex.doodlefrogdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

  private ScoreServer server;
  private final String defaultUrl = ScoresEngine.serverUrl;

  @Before
  public void startServerAndMain() throws Exception {
    server = new ScoreServer(0);
    ScoresEngine.serverUrl = "http://localhost:" + server.port() + "/";
    Context context = RuntimeEnvironment.getApplication();
    shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("this-phone");
    Host.registerSounds();
    Robolectric.buildActivity(Main.class).setup();
  }

  @After
  public void stopServer() {
    server.stop();
    ScoresEngine.serverUrl = defaultUrl;
  }

  /** No server answers there any more. */
  private void loseTheServer() {
    server.stop();
  }

  private EndGame submit(int score, String name) {
    // EndGame is built with only the score extra; the name is typed into its field before Submit
    // is clicked.
    EndGame endGame = Robolectric.buildActivity(EndGame.class,
        new android.content.Intent().putExtra("score", score)).setup().get();
    ((EditText) endGame.findViewById(R.id.submit_name_field)).setText(name);
    endGame.findViewById(R.id.submit).performClick();
    return endGame;
  }

  @Test
  public void submittingShowsTheRankAndClosesTheGame() {
    // Ranks come from the server: 12 ranks first, 5 ranks below it, and 30 then overtakes both to
    // rank 1.
    EndGame first = submit(12, "Ann");
    assertEquals("Your current rank is 1", ShadowToast.getTextOfLatestToast());
    assertTrue(first.isFinishing());
    assertEquals(GameActivity.RESULT_FINISH, shadowOf(first).getResultCode());
    submit(5, "Bob");
    assertEquals("Your current rank is 2", ShadowToast.getTextOfLatestToast());
    submit(30, "Cy");
    assertEquals("Your current rank is 1", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aBlankNameSubmitsNothingAndANetworkErrorKeepsTheScreen() {
    // A name of spaces counts as blank: nothing is sent, no toast shows and the server holds no
    // rows for this device.
    assertFalse(submit(12, "   ").isFinishing());
    assertNull(ShadowToast.getLatestToast());
    assertEquals(0, ScoresEngine.getScores("this-phone").length);

    // With the server stopped the submit fails, the screen stays open and the network error toast
    // shows.
    loseTheServer();
    assertFalse(submit(12, "Ann").isFinishing());
    assertEquals("Network Error. Cannot submit score.", ShadowToast.getTextOfLatestToast());
  }

  private void assertRow(HighScores screen, int rowId, String name, String score, String rank, int color) {
    View row = screen.findViewById(rowId);
    TextView nameView = row.findViewById(R.id.score_name);
    assertEquals(name, nameView.getText().toString());
    assertEquals(score, ((TextView) row.findViewById(R.id.score_score)).getText().toString());
    assertEquals(rank, ((TextView) row.findViewById(R.id.score_rank)).getText().toString());
    assertEquals(screen.getResources().getColor(color), nameView.getCurrentTextColor());
  }

  @Test
  public void highScoresShowsTheTableBestFirstWithThisDevicesEntriesHighlighted() throws Exception {
    submit(12, "Ann");
    // Zed is sent straight to the engine under another device id, so only Ann's row is
    // highlighted; with two entries the third row stays empty.
    ScoresEngine.submitScore("other-phone", "Zed", "20");
    HighScores screen = Robolectric.buildActivity(HighScores.class).setup().get();
    // HighScores fetches on its own thread; joining it and then idling the main looper lets the
    // result handed to the main thread reach the views.
    screen.scoresThread.join(5000);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.scores_table).getVisibility());
    assertRow(screen, R.id.score1, "Zed", "20", "1", R.color.high_score_normal);
    assertRow(screen, R.id.score2, "Ann", "12", "2", R.color.high_score);
    assertEquals("", ((TextView) screen.findViewById(R.id.score3).findViewById(R.id.score_name)).getText().toString());
  }

  @Test
  public void highScoresAsksOffTheMainThreadAndShowsTheErrorWhenNoAnswerComes() throws Exception {
    // A listening socket that is never accepted takes the connection but sends nothing, so the
    // request waits. After 150 ms no toast may have shown, which proves the screen's main thread
    // is not blocked.
    ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    ScoresEngine.serverUrl = "http://localhost:" + silent.getLocalPort() + "/";
    HighScores screen = Robolectric.buildActivity(HighScores.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    assertNull("the screen does not wait for the server", ShadowToast.getLatestToast());
    // Closing the socket ends the wait with an error; the thread then finishes, and the error
    // toast appears with the table hidden.
    silent.close();
    screen.scoresThread.join(5000);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Network Error. Scores not available.", ShadowToast.getTextOfLatestToast());
    assertEquals(View.INVISIBLE, screen.findViewById(R.id.scores_table).getVisibility());
  }

  private GameActivity playWithLiveScores() throws InterruptedException {
    GameActivity activity = Host.startGame().get();
    // Joining the game's score thread and then idling 200 ms lets the fetched leaderboard, or its
    // error, reach the game before the test goes on.
    activity.gameView.scoresThread.join(5000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    return activity;
  }

  @Test
  public void aGameToastsEachLeaderboardEntryItsScorePasses() throws Exception {
    // The leaderboard holds 5 and 1. The first hop gives score 1, which only ties Amy's 1 and
    // shows nothing. The second gives 2, which passes Amy and ranks #2 behind Zed.
    ScoresEngine.submitScore("other-phone", "Zed", "5");
    ScoresEngine.submitScore("other-phone", "Amy", "1");
    GameActivity activity = playWithLiveScores();
    Host.key(activity, KeyEvent.KEYCODE_DPAD_UP);
    assertNull(ShadowToast.getLatestToast());
    Host.key(activity, KeyEvent.KEYCODE_DPAD_UP);
    assertEquals("You are the #2 best Frog !!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aGameWithoutTheServerToastsThatLiveScoresAreOff() throws Exception {
    loseTheServer();
    playWithLiveScores();
    assertEquals("Network Error. Cannot use live scores.", ShadowToast.getTextOfLatestToast());
  }
}
