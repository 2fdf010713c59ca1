import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
  @Test
  public void loadingSoundPromptIntroThenMainMenuWithItsPictures() throws Exception {
    Hyperfactory app = Harness.start();
    GameScreen screen = app.gameScreen;
    assertSame(screen, app.display.getCurrent());
    Harness.waitForState(GameScreen.SOUND_OPTION);
    Harness.key(Canvas.KEY_STAR);
    Harness.waitForState(GameScreen.INTRO);
    Harness.key(Canvas.KEY_STAR);
    Harness.waitForState(GameScreen.SPLASH);
    assertNotNull(Harness.get(screen, "menuBackground"));
    assertNotNull(Harness.get(screen, "titleImage"));
    assertNotNull(screen.walkRight[4]);
  }
}
