import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {
  @Test
  public void exitDestroysTheMidlet() {
    Harness.start();
    Harness.key(Harness.code(Canvas.UP));
    Harness.key(Harness.code(Canvas.FIRE));
    Harness.waitForDestroyed();
  }
}
