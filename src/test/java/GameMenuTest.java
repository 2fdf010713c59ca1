/*
 * Plays the in-game menu's four choices on maze 0 with the timer stopped: Continue closes the
 * menu, New Game puts the player back at the start with the clock at zero, Main Menu leaves the
 * maze and Quit ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameMenuTest {
  /** Opens the in-game menu, moves to the item and presses fire, without waiting for it. */
  private static void choose(int item) {
    Harness.key(Harness.SOFT_LEFT);
    for (int i = 0; i < item; i++) Harness.key(Harness.code(Canvas.DOWN));
    // Fire is not settled, because the Quit choice destroys the MIDlet, whose display then runs no
    // more queued events.
    Harness.display().keyPressed(Harness.code(Canvas.FIRE));
  }

  @Test
  public void continueNewGameMainMenuAndQuit() throws Exception {
    Harness.start();
    MapCanvas map = Harness.startMaze(0);
    Harness.stopTimer();
    Harness.key(Canvas.KEY_STAR);
    assertEquals(true, Harness.get(map, "menuShown"));
    Harness.key(Harness.code(Canvas.FIRE));
    assertEquals(false, Harness.get(map, "menuShown"));
    Harness.press(Harness.code(Canvas.RIGHT));
    Harness.ticks(11);
    Harness.release(Harness.code(Canvas.RIGHT));
    assertEquals(560, Harness.get(map, "playerX"));
    choose(1);
    Harness.settle();
    // (525, 150) is where the player stands when a maze starts.
    assertEquals(525, Harness.get(map, "playerX"));
    assertEquals(150, Harness.get(map, "playerY"));
    assertEquals(0, Harness.get(map, "elapsed"));
    assertEquals(false, Harness.get(map, "menuShown"));
    Harness.backToMainMenu();
    Harness.startMaze(0);
    choose(3);
    Harness.waitForDestroyed();
  }
}
