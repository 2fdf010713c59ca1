import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {
  @Test
  public void exitDestroysTheMidlet() {
    Harness.start();
    Harness.key(Harness.code(Canvas.UP));
    // The destroyed MIDlet's display handles no more events: no waiting for this key.
    Harness.display().keyPressed(Harness.code(Canvas.FIRE));
    Harness.waitForDestroyed();
  }
}
