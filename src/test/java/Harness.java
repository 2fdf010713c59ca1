import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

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
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
  }

  /** The key code of a game action, such as Canvas.FIRE, on the current canvas. */
  static int code(int gameAction) {
    return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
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
