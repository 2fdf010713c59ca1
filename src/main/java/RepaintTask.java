import java.util.TimerTask;

/**
 * class for the thread task in the game
 *
 */

public final class RepaintTask extends TimerTask {
  // two possible modes
  static final int MIDGAME_MODE = 1;
  static final int MENUS_MODE = 0;
  // Mode can be one of the above
  int mode = MENUS_MODE;

  /**
   * Runs on the Timer thread. In MENUS_MODE it repaints gameScreen, and in MIDGAME_MODE it
   * advances mapCanvas.
   */
  public final void run() {
    switch (mode) {
    case MENUS_MODE:
      Hyperfactory.instance.gameScreen.repaint();
      break;
    case MIDGAME_MODE:
      Hyperfactory.instance.mapCanvas.tick();
      break;
    }
  }

}
