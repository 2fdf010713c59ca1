/*
 * Drives the main menu of the running MIDlet: moving and wrapping the selection, the sound toggle,
 * the information screens and the maze list. Each test ends with Start Game selected on the main
 * menu, as the class's tests share one MIDlet and Harness.startMaze expects that item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
  private GameScreen screen;

  @Before
  public void atMainMenu() {
    screen = Harness.start().gameScreen;
  }

  private void select(int item) {
    while (screen.selected != item) Harness.key(Harness.code(Canvas.DOWN));
  }

  @Test
  public void selectionWrapsAndSoundToggles() throws Exception {
    Harness.key(Harness.code(Canvas.UP));
    // Up from item 0 wraps to the last of the seven items, 6.
    assertEquals(6, screen.selected);
    Harness.key(Harness.code(Canvas.DOWN));
    assertEquals(0, screen.selected);
    select(2);
    Harness.key(Harness.code(Canvas.FIRE));
    // Made by the first menu paint or by this key, whichever comes first.
    String[] items = (String[]) Harness.get(screen, "mainMenuItems");
    assertEquals("Sound Off", items[2]);
    Harness.key(Harness.code(Canvas.FIRE));
    assertEquals("Sound On", items[2]);
    // Toggling sound keeps the main menu shown.
    assertEquals(GameScreen.SPLASH, screen.state);
    select(0);
  }

  @Test
  public void infoScreensOpenPaintAndGoBack() {
    int[] items = {1, 3, 4, 5, 4};
    for (int i = 0; i < items.length; i++) {
      select(items[i]);
      Harness.key(Harness.code(Canvas.FIRE));
      // Each information screen's state is its menu item plus 10, e.g. item 4 gives state 14.
      Harness.waitForState(items[i] + 10);
      assertTrue(Harness.count(Harness.paint(), 0) > 0);
      // The last visit leaves Global Scorecard by #, the others by fire.
      Harness.key(i == 4 ? Canvas.KEY_POUND : Harness.code(Canvas.FIRE));
      Harness.waitForState(GameScreen.SPLASH);
    }
    select(0);
  }

  @Test
  public void mazeListStopsAtBothEndsAndGoesBack() throws Exception {
    Harness.key(Harness.code(Canvas.FIRE));
    Harness.waitForState(GameScreen.MAZE_SELECTION);
    // Thirteen presses run past the end of the list, where levelScroll stops at 11.
    for (int i = 0; i < 13; i++) Harness.key(Harness.code(Canvas.DOWN));
    assertEquals(11, Harness.get(screen, "levelScroll"));
    assertTrue(Harness.count(Harness.paint(), 0) > 0);
    for (int i = 0; i < 13; i++) Harness.key(Harness.code(Canvas.UP));
    assertEquals(0, Harness.get(screen, "levelScroll"));
    Harness.key(Canvas.KEY_POUND);
    Harness.waitForState(GameScreen.SPLASH);
  }
}
