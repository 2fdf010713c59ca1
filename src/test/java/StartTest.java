/*
 * Checks that starting the MIDlet reaches the main menu with its pictures loaded, and that a pause
 * and restart during a game keeps the maze on screen and its clock running.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {
  @Test
  public void loadingSoundPromptIntroThenMainMenuWithItsPictures() throws Exception {
    GameScreen screen = Harness.start().gameScreen;
    assertNotNull(Harness.get(screen, "menuBackground"));
    assertNotNull(Harness.get(screen, "titleImage"));
    assertNotNull(screen.walkRight[4]);
  }

  @Test
  public void aResumeMidGameKeepsTheMazeAndItsTimer() throws Exception {
    Hyperfactory app = Harness.start();
    final MapCanvas map = Harness.startMaze(0);
    // MicroEmulator pauses the MIDlet when its window is minimised and starts it again on restore.
    MIDletAccess access = MIDletBridge.getMIDletAccess(app);
    access.pauseApp();
    access.startApp();
    // startApp again must not replace the canvas of the game in progress.
    assertSame(map, app.display.getCurrent());
    // elapsed rising with no ticks from the test shows the timer kept running.
    Harness.waitFor(new Harness.Condition() {
      public boolean holds() throws Exception {
	return (Integer) Harness.get(map, "elapsed") > 0;
      }
    });
    Harness.backToMainMenu();
  }
}
