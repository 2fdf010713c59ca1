/*
 * Wins maze 0 at a chosen time, opens the score form with # and checks what OK and Cancel do to
 * the score table. A fresh ScoreStore is read after each submission to see what was saved. Each
 * test ends at the main menu for the next one, as the class's tests share one MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class ScoreSubmitTest {
  private Hyperfactory app;

  @Before
  public void atMainMenu() {
    app = Harness.start();
  }

  /** Wins maze 0 with the clock at the given time and presses # on the score screen. */
  private void submitAfterAGame(int time) throws Exception {
    MapCanvas map = Harness.startMaze(0);
    Harness.stopTimer();
    Harness.set(map, "elapsed", time);
    Harness.set(map, "playerX", 1120);
    // (1120, 700) lies in level 0's win zone, so a single tick wins.
    Harness.set(map, "playerY", 700);
    Harness.ticks(1);
    Harness.key(Harness.code(Canvas.FIRE));
    Harness.key(Canvas.KEY_POUND);
    Harness.waitForCurrent(app.submitForm);
  }

  private void command(String command) throws Exception {
    // Calls the form's listener with the Command held in the named private field.
    app.submitForm.commandAction((Command) Harness.get(app.submitForm, command), app.submitForm);
    Harness.settle();
  }

  private void ok(String name, String phone) throws Exception {
    ((TextField) app.submitForm.get(0)).setString(name);
    ((TextField) app.submitForm.get(1)).setString(phone);
    command("okCommand");
  }

  @Test
  public void okWithBothFieldsEntersTheScoreAndSavesIt() throws Exception {
    submitAfterAGame(100);
    int[] before = new ScoreStore().scores;
    ok("Ann", "");
    // With the phone field empty, OK keeps the form open and saves nothing.
    assertSame(app.submitForm, app.display.getCurrent());
    assertArrayEquals(before, new ScoreStore().scores);
    ok("Ann", "555");
    Harness.waitForCurrent(app.gameScreen);
    assertEquals(GameScreen.MAZE_SELECTION, app.gameScreen.state);
    ScoreStore saved = new ScoreStore();
    assertEquals("Ann", saved.names[0]);
    // A time of 100 gives 1666 points.
    assertEquals(1666, saved.scores[0]);
    Harness.key(Canvas.KEY_POUND);
    Harness.waitForState(GameScreen.SPLASH);
  }

  @Test
  public void aScoreTakesThePlaceOfTheFirstLowerOne() throws Exception {
    app.scoreStore.names = new String[] {"A", "B", "C", "D", "E"};
    app.scoreStore.scores = new int[] {2000, 1000, 700, 600, 500};
    submitAfterAGame(100);
    ok("Bo", "1");
    ScoreStore saved = new ScoreStore();
    // 1666 goes before the first lower score, 1000, which moves down with the rest while 500 drops
    // off the five.
    assertArrayEquals(new int[] {2000, 1666, 1000, 700, 600}, saved.scores);
    assertEquals("Bo", saved.names[1]);
    assertEquals("B", saved.names[2]);
    Harness.waitForCurrent(app.gameScreen);
    Harness.key(Canvas.KEY_POUND);
    Harness.waitForState(GameScreen.SPLASH);
    // Score 50 beats none of the five.
    submitAfterAGame(1300);
    ok("Cy", "2");
    assertArrayEquals(saved.scores, new ScoreStore().scores);
    Harness.waitForCurrent(app.gameScreen);
    Harness.key(Canvas.KEY_POUND);
    Harness.waitForState(GameScreen.SPLASH);
  }

  @Test
  public void cancelShowsTheMainMenuWithItsPictures() throws Exception {
    submitAfterAGame(100);
    command("cancelCommand");
    Harness.waitForCurrent(app.gameScreen);
    // Cancel returns to the main menu rather than to the maze list that OK leads to.
    assertEquals(GameScreen.SPLASH, app.gameScreen.state);
    assertTrue(Harness.count(Harness.paint(), 0) > 0);
  }
}
