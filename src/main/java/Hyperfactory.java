import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Hyperfactory extends MIDlet {
  Display display;
  private Timer timer;
  RepaintTask repaintTask;
  GameScreen gameScreen;
  MapCanvas mapCanvas;
  ScoreStore scoreStore;
  ScoreSubmitForm submitForm;
  String recordStoreName = "LostInTheJungle"; // record store used by ScoreStore for the top scores
  BitmapFont thinFont;
  BitmapFont boldFont;
  int screenHeight = 208;
  int screenWidth = 176;
  static Hyperfactory instance;
  
  public Hyperfactory() {
    try {
      int[][] pal={{0x00FFFFFF, 0x00000000},
		   {0x00FFFFFF, 0x00FF0000},
		   {0x00FFFFFF, 0x00FFFFFF},
		   {0x00FFFFFF, 0x00999999},
		   {0x00FFFFFF, 0x006600CC}};
      thinFont=BitmapFont.load("/Thin.fnt",pal);
      boldFont=BitmapFont.load("/Bold.fnt",pal);
    }
    catch(IOException e) {
      System.out.println("font init error....");
    }
    // Set before any of the objects below are built, because their constructors and field
    // initialisers read Hyperfactory.instance. ScoreSubmitForm also reads scoreStore, so
    // scoreStore must exist before submitForm.
    instance = this;
    display = Display.getDisplay(this);
    timer = new Timer();
    repaintTask = new RepaintTask();
    gameScreen = new GameScreen();
    mapCanvas = new MapCanvas();

    // class to query the store for top five records of score
    scoreStore = new ScoreStore();

    // form to enter the player's name and phone number
    submitForm = new ScoreSubmitForm();
  }

  public void startApp() {
    // The first run is immediate and later runs come every 100 ms. RepaintTask.mode decides what
    // each run drives. A resume after pauseApp keeps the running timer and the screen it left.
    if (display.getCurrent() == null) {
      timer.schedule(repaintTask, 0, 100);
      display.setCurrent(gameScreen);
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    timer.cancel();
  }

}
