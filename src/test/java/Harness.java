import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in-process as MicroEmulator does (once per test JVM: surefire forks one JVM
 * per test class) and drives it with the key codes MicroEmulator gives.
 */
class Harness {
  static final int SOFT_LEFT = -6;
  static final int SOFT_RIGHT = -7;

  interface Condition {
    boolean holds() throws Exception;
  }

  /**
   * Starts the MIDlet once per JVM and walks it through the loading bar, the sound prompt and the
   * intro to the main menu.
   */
  static Hyperfactory start() {
    if (Hyperfactory.instance == null) {
      Thread emulator = new Thread(new Runnable() {
	public void run() {
	  Headless.main(new String[] {"--appclassloader", "system", "Hyperfactory"});
	}
      });
      emulator.setDaemon(true);
      emulator.start();
      waitFor(new Condition() {
	public boolean holds() {
	  Hyperfactory app = Hyperfactory.instance;
	  return app != null && app.gameScreen != null && app.display.getCurrent() == app.gameScreen;
	}
      });
      waitForState(GameScreen.SOUND_OPTION);
      key(Canvas.KEY_STAR);
      waitForState(GameScreen.INTRO);
      key(Canvas.KEY_STAR);
      waitForState(GameScreen.SPLASH);
    }
    return Hyperfactory.instance;
  }

  /** Waits up to 20 s for a state that the timer or the paints bring about. */
  static void waitFor(Condition condition) {
    long end = System.currentTimeMillis() + 20000;
    try {
      while (!condition.holds()) {
	if (System.currentTimeMillis() > end) fail("timed out");
	Thread.sleep(10);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static void waitForState(final int state) {
    waitFor(new Condition() {
      public boolean holds() {
	return Hyperfactory.instance.gameScreen.state == state;
      }
    });
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(Hyperfactory.instance).getDisplayAccess();
  }

  /** Presses and releases a key on the current screen, as MicroEmulator's keypad does. */
  static void key(int keyCode) {
    press(keyCode);
    release(keyCode);
  }

  static void press(int keyCode) {
    display().keyPressed(keyCode);
    settle();
  }

  static void release(int keyCode) {
    display().keyReleased(keyCode);
    settle();
  }

  /** Waits until the events queued so far, keys among them, have been handled. */
  static void settle() {
    final boolean[] done = new boolean[1];
    Hyperfactory.instance.display.callSerially(new Runnable() {
      public void run() {
	done[0] = true;
      }
    });
    waitFor(new Condition() {
      public boolean holds() {
	return done[0];
      }
    });
  }

  /** The key code of a game action, such as Canvas.FIRE, on the current canvas. */
  static int code(int gameAction) {
    return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
  }

  static void waitForCurrent(final Displayable displayable) {
    waitFor(new Condition() {
      public boolean holds() {
	return Hyperfactory.instance.display.getCurrent() == displayable;
      }
    });
    settle();
  }

  /** From the main menu with "Start Game" selected, starts the maze at that place in the list. */
  static MapCanvas startMaze(int maze) {
    key(code(Canvas.FIRE));
    waitForState(GameScreen.MAZE_SELECTION);
    for (int i = 0; i < maze; i++) key(code(Canvas.DOWN));
    key(code(Canvas.FIRE));
    waitForCurrent(Hyperfactory.instance.mapCanvas);
    return Hyperfactory.instance.mapCanvas;
  }

  /** Stops the timer's ticks, so that a test runs them itself. */
  static void stopTimer() throws InterruptedException {
    Hyperfactory.instance.repaintTask.mode = -1;
    // Lets a run that had already begun end.
    Thread.sleep(150);
  }

  static void ticks(int n) {
    for (int i = 0; i < n; i++) Hyperfactory.instance.mapCanvas.tick();
  }

  /** The in-game menu's "Main Menu". */
  static void backToMainMenu() {
    key(SOFT_LEFT);
    key(code(Canvas.DOWN));
    key(code(Canvas.DOWN));
    key(code(Canvas.FIRE));
    waitForCurrent(Hyperfactory.instance.gameScreen);
    waitForState(GameScreen.SPLASH);
  }

  /** Waits until MicroEmulator has destroyed the MIDlet and put its launcher in its place. */
  static void waitForDestroyed() {
    waitFor(new Condition() {
      public boolean holds() {
	return MIDletBridge.getCurrentMIDlet() != Hyperfactory.instance;
      }
    });
  }

  /** Paints the current screen into a white 176 x 208 image and returns its pixels. */
  static int[] paint() {
    Image image = Image.createImage(176, 208);
    display().paint(image.getGraphics());
    int[] pixels = new int[176 * 208];
    image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    return pixels;
  }

  static int count(int[] pixels, int rgb) {
    int n = 0;
    for (int i = 0; i < pixels.length; i++) {
      if ((pixels[i] & 0xFFFFFF) == rgb) n++;
    }
    return n;
  }

  static Object get(Object object, String name) throws Exception {
    Field field = object.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(object);
  }

  static void set(Object object, String name, Object value) throws Exception {
    Field field = object.getClass().getDeclaredField(name);
    field.setAccessible(true);
    field.set(object, value);
  }
}
