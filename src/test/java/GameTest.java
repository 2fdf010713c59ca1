/*
 * Plays the first mazes through MapCanvas, mostly with the repeating timer stopped so that a test
 * runs exact numbers of ticks and reads the canvas's private fields by reflection. Each test ends
 * back at the main menu, since every test of the class drives the one MIDlet started for the JVM.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
  private Hyperfactory app;

  @Before
  public void atMainMenu() {
    app = Harness.start();
  }

  /** Starts the first maze with the timer stopped, so that the test runs the ticks. */
  private static MapCanvas startWithoutTimer() throws Exception {
    MapCanvas map = Harness.startMaze(0);
    Harness.stopTimer();
    return map;
  }

  private static int x(MapCanvas map) throws Exception {
    return (Integer) Harness.get(map, "playerX");
  }

  private static int elapsed(MapCanvas map) throws Exception {
    return (Integer) Harness.get(map, "elapsed");
  }

  @Test
  public void theChosenMazeLoadsAndTheTimerDrivesIt() throws Exception {
    final MapCanvas map = Harness.startMaze(3);
    assertEquals(RepaintTask.MIDGAME_MODE, app.repaintTask.mode);
    assertEquals(3, app.gameScreen.levelChoice);
    // The window's six codes go in pairs whose codes differ by 1, each pair 100 above the one
    // before.
    assertArrayEquals(new int[] {5, 6, 105, 106, 205, 206}, (int[]) Harness.get(map, "tileCodes"));
    Harness.waitFor(new Harness.Condition() {
      public boolean holds() throws Exception {
	return elapsed(map) > 0;
      }
    });
    Harness.backToMainMenu();
  }

  @Test
  public void aSecondGameAfterTheMainMenuRuns() throws Exception {
    Graphics g = Image.createImage(176, 208).getGraphics();
    MapCanvas first = Harness.startMaze(0);
    // A paint still queued for the screen just left draws without throwing.
    app.gameScreen.paint(g);
    Harness.backToMainMenu();
    // Likewise for the maze canvas once the main menu is back.
    first.paint(g);
    final MapCanvas map = Harness.startMaze(0);
    Harness.press(Harness.code(Canvas.RIGHT));
    Harness.waitFor(new Harness.Condition() {
      public boolean holds() throws Exception {
	// With the timer running, both the walk and the clock must advance without the test ticking.
	return x(map) > 525 && elapsed(map) > 0;
      }
    });
    Harness.release(Harness.code(Canvas.RIGHT));
    Harness.backToMainMenu();
  }

  @Test
  public void aHeldArrowWalksAndShiftsTheTileWindow() throws Exception {
    MapCanvas map = startWithoutTimer();
    Harness.press(Harness.code(Canvas.RIGHT));
    // The first tick with the arrow held leaves the player at 525 and the second moves the player
    // 7 pixels to 532.
    Harness.ticks(1);
    assertEquals(525, x(map));
    Harness.ticks(1);
    assertEquals(532, x(map));
    Harness.release(Harness.code(Canvas.RIGHT));
    // Nine ticks after the release bring no further step, and the eleven ticks so far have put
    // elapsed at 1.
    Harness.ticks(9);
    assertEquals(532, x(map));
    assertEquals(1, elapsed(map));
    Harness.press(Harness.code(Canvas.RIGHT));
    Harness.ticks(14);
    // Walking right moves the window's first code to 4, and the walk down below adds 100 to it,
    // one row.
    assertEquals(4, ((int[]) Harness.get(map, "tileCodes"))[0]);
    Harness.release(Harness.code(Canvas.RIGHT));
    Harness.press(Harness.code(Canvas.DOWN));
    Harness.ticks(24);
    assertEquals(104, ((int[]) Harness.get(map, "tileCodes"))[0]);
    Harness.release(Harness.code(Canvas.DOWN));
    Harness.backToMainMenu();
  }

  @Test
  public void anOpaqueTileInTheShadowsWayStopsTheStep() throws Exception {
    MapCanvas map = startWithoutTimer();
    // The placeholder pictures are transparent; these stand for a wall and the player's footprint.
    Harness.set(map, "shadow", new Sprite(Image.createImage(16, 8)));
    Image[] tiles = (Image[]) Harness.get(map, "tiles");
    // The step right from (525, 150) puts the shadow in tile 15, column 4 of row 1.
    tiles[15] = Image.createImage(128, 128);
    Harness.press(Harness.code(Canvas.RIGHT));
    // The shadow would overlap the opaque tile, so the step is refused; once the resource's
    // picture is back the step goes through.
    Harness.ticks(2);
    assertEquals(525, x(map));
    tiles[15] = Image.createImage("/map0/map15.png");
    Harness.ticks(2);
    assertEquals(532, x(map));
    Harness.release(Harness.code(Canvas.RIGHT));
    Harness.backToMainMenu();
  }

  @Test
  public void poundPausesAndResumes() throws Exception {
    MapCanvas map = startWithoutTimer();
    Harness.press(Harness.code(Canvas.RIGHT));
    // The arrow stays held through the pause, so the walk picks up as soon as # is pressed again.
    Harness.key(Canvas.KEY_POUND);
    Harness.ticks(12);
    assertEquals(525, x(map));
    assertEquals(0, elapsed(map));
    // PAUSE is drawn in palette 1, red.
    assertTrue(Harness.count(Harness.paint(), 0xFF0000) > 0);
    Harness.key(Canvas.KEY_POUND);
    Harness.ticks(2);
    assertEquals(532, x(map));
    Harness.release(Harness.code(Canvas.RIGHT));
    Harness.backToMainMenu();
  }

  @Test
  public void theWinZoneShowsTheWinPictureThenTheScoreOfItsTimeBand() throws Exception {
    MapCanvas map = startWithoutTimer();
    // Each pair is the elapsed time put on the clock and the score that time must give, e.g. 100
    // gives 1666 and 1300 only 50.
    int[][] bands = {{1300, 50}, {900, 162}, {450, 625}, {200, 1166}, {100, 1666}};
    for (int i = 0; i < bands.length; i++) {
      map.startLevel();
      Harness.set(map, "elapsed", bands[i][0]);
      // Level 0's zone is x 1100..1140 from y 700 down: one step away.
      Harness.set(map, "playerX", 1120);
      Harness.set(map, "playerY", 693);
      Harness.press(Harness.code(Canvas.DOWN));
      // One 7-pixel step down from 693 reaches y 700, the top of the zone.
      Harness.ticks(3);
      assertEquals(true, Harness.get(map, "won"));
      Harness.paint();
      assertNotNull(Harness.get(map, "winImage"));
      // Fire leaves the win picture for the score screen, whose final time is the clock as set and
      // whose score is the band's.
      Harness.key(Harness.code(Canvas.FIRE));
      assertEquals(bands[i][0], Harness.get(map, "finalTime"));
      assertEquals(bands[i][1], map.score);
      assertTrue(Harness.count(Harness.paint(), 0) > 0);
    }
    // The soft key leaves the score screen for the main menu.
    Harness.key(Harness.SOFT_LEFT);
    Harness.waitForCurrent(app.gameScreen);
    Harness.waitForState(GameScreen.SPLASH);
  }
}
