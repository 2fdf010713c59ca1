import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
  @Test
  public void loadingSoundPromptIntroThenMainMenuWithItsPictures() throws Exception {
    GameScreen screen = Harness.start().gameScreen;
    assertNotNull(Harness.get(screen, "menuBackground"));
    assertNotNull(Harness.get(screen, "titleImage"));
    assertNotNull(screen.walkRight[4]);
  }
}
