/*
 * Runs the screens shown before the game as a state machine on one full-screen canvas. paint draws
 * the screen for the current state and can also move to the next state, while keyPressed and
 * handleSoftKey change state on key input. In menu mode the Timer's RepaintTask repaints this
 * canvas every 100 ms, so states such as START_GAME, MAZE_CHOSEN and INTRO+1 last for a single
 * paint each. The splash images load in the constructor and are swapped for the menu images at
 * INTRO+1. MAZE_CALL frees the menu images and hands control to the map canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the loading screen, the menus and the level selection
 * shown before the game canvas takes over.
 */

public final class GameScreen extends Canvas {

  /**
   * State values. handleSoftKey sets state to 10 + main menu index, so START_GAME through
   * EXIT (10..16) must keep their menu positions. For example, "Top Score" (index 3) leads to
   * TOP_SCORE_SCREEN (13).
   */
  static final int COMMODORE = 0;
  static final int SPLASH = 1;
  static final int START_GAME = 10;
  static final int INSTRUCTIONS_SCREEN = 11;
  static final int TOP_SCORE_SCREEN = 13;
  static final int ABOUT_SCREEN = 15;
  static final int TOP_SCORES = 140;
  static final int TOP_SCORES1 = 28;
  static final int EXIT = 16;
  static final int GLOBAL_SCORECARD = 14;
  /**
   * MAZE_SELECTION lies outside the 10..16 menu range and is reached only through START_GAME's
   * paint.
   */
  static final int MAZE_SELECTION = 60;
  static final int MAZE_CALL = 62;
  static final int MAZE_CHOSEN = 63;
  /**
   * COMMODORE moves to SOUND_OPTION once its progress bar fills. INTRO+1 (1002) is the one-paint
   * step that swaps the splash images for the menu images.
   */
  static final int SOUND_OPTION = 1000;
  static final int INTRO = 1001;
  /**
   * HOLDING has no paint case; only keyPressed reacts to it, cycling selected over the four
   * continue-menu entries.
   */
  static final int HOLDING = 3;
  /**
   * Read during field initialisation, so Hyperfactory.instance must already be set; Hyperfactory
   * assigns it before constructing this screen.
   */
  private Hyperfactory midlet = Hyperfactory.instance;
  int state;
  private int frame;
  /**
   * Serves as the progress-bar width in COMMODORE and as the frame counter on the instructions
   * screen.
   */
  private int animTick;
  int selected; //item selected (main menu etc)
  private int scoreScroll;
  /**
   * Copy of levelScroll taken when a maze is confirmed. MAZE_CALL resets levelScroll but leaves
   * this value alone.
   */
  int levelChoice;
  /**
   * Picks which of the four walkers moves on the instructions screen, from 0 to 3.
   */
  private int animStep;
  /**
   * Grows without bound and is only used modulo 4, so frames 0..3 cycle.
   */
  private int walkFrame;
  /**
   * Index of the highlighted level name, kept between 0 and 11 by keyPressed.
   */
  private int levelScroll;
  private Image menuBackground;
  private Image titleImage;
  private Image loadingImage;
  private Image soundImage;
  private Image introImage;
  private Image instructionsImage;
  private Image selectorImage;
  private Image arrowDown;
  private Image arrowUp;
  private Image mazeImage;
  /**
   * Five frames per direction: indexes 0..3 form the walk cycle and index 4 is the still pose.
   */
  Image[] walkUp;
  Image[] walkDown;
  Image[] walkLeft;
  Image[] walkRight;
  private String[] spareLabels;
  private String[] levelNames;
  private String[] continueMenuItems;
  private String[] globalNotice;
  private String[] mainMenuItems;
  private String[] aboutText;

  public GameScreen() {
    // Full-screen mode gives the canvas the whole display, which the fixed pixel positions in
    // paint draw into.
    setFullScreenMode(true);
    // Only the splash images are loaded here; the menu images wait until INTRO+1.
    loadSplashImages();
  }

  /**
   * Loads the walk frames and the menu pictures. An exception ends the method silently, so images
   * after the failing one stay unloaded.
   */
  final void loadImages() {
    try{
      walkUp= new Image[5];
      walkDown= new Image[5];
      walkRight= new Image[5];
      walkLeft= new Image[5];
      // Files are numbered from 1, so index 0 loads u1.png and index 4 loads u5.png.
      for(int i=0;i<walkUp.length; i++) {
	walkUp[i]= Image.createImage("/man/u" + (i+1) + ".png");
	walkDown[i]= Image.createImage("/man/d" + (i+1) + ".png");
	walkRight[i]= Image.createImage("/man/r" + (i+1) + ".png");
	walkLeft[i]= Image.createImage("/man/l" + (i+1) + ".png");
      }
      mazeImage= Image.createImage("/chmaze.png");
      selectorImage= Image.createImage("/sel.png");
      instructionsImage = Image.createImage("/inst.png");
      arrowDown = Image.createImage("/arrd.png");
      arrowUp = Image.createImage("/arru.png");
      menuBackground = Image.createImage("/menu.png");
      titleImage = Image.createImage("/mtitle.png");
    } catch (Exception e) {
    }
  }

  final void loadSplashImages() {
    try {
      loadingImage= Image.createImage("/loading.png");
      soundImage= Image.createImage("/sound.png");
      introImage= Image.createImage("/intro.png");
    } catch (Exception e) {
    }
  }

  /**
   * Drops the references so the collector can reclaim them. After this call, COMMODORE's null
   * check skips the loading image.
   */
  private void releaseSplashImages() {
    loadingImage= null;
    soundImage= null;
    introImage= null;
    System.gc();
  }

  /**
   * Lines are drawn top-left aligned, each ysep below the last. For example, the about text starts
   * at y 55 with a step of 13, so its ninth line lands at 55+8*13=159.
   */
  private void drawLines(Graphics g, String[] lines, int x, int y, int ysep) {
    for (int i = 0; i < lines.length; i++) {
      midlet.thinFont.setPalette(0);
      midlet.thinFont.drawText(g,lines[i],x,y + i * ysep,Graphics.TOP
			       | Graphics.LEFT);
    }
  }

  public final void paint(Graphics g) {
    // The screen is cleared every paint, so states that draw nothing, such as START_GAME and
    // MAZE_CHOSEN, show a blank white frame.
    g.setColor(255,255,255);
    g.fillRect(0,0,midlet.screenWidth,midlet.screenHeight);
    switch(state) {
    case COMMODORE:
      // MAZE_CALL comes back to this state with loadingImage freed, and a paint already queued
      // then still reaches this screen.
      if (loadingImage != null)
	g.drawImage(loadingImage,midlet.screenWidth/2,midlet.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
      // animTick grows by 2 per paint. From 0 it reaches 80 on the 40th paint, which draws a full
      // 80-pixel bar. On the next paint the state becomes SOUND_OPTION and the width is clamped to
      // 78.
      if (animTick <= 78) {
	animTick += 2;
      } else {
	state = SOUND_OPTION;
	animTick = 78;
      }
      g.setColor(0);
      g.drawRect(45,180,80,6);
      g.setColor(0xff0000);
      g.fillRect(46,181,animTick,5);
      break;
    case SPLASH:
      // Built lazily because MAZE_CALL nulls the array. handleSoftKey builds it the same way, so
      // either method may run first.
      if (mainMenuItems == null) {
	mainMenuItems  = new String[] { "Start Game", "Instructions", 
					"Sound On", "Top Score", "Global Scorecard",
					"About Acmeplay", "Exit" };
      }
      g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(titleImage, 2, 2, Graphics.LEFT | Graphics.TOP);
      // Seven items 22 pixels apart starting at y 41, so the last item sits at 41+6*22=173.
      drawMenu(g, mainMenuItems, selected, 40, 41, 22);
      break;
    case START_GAME:
      // Draws nothing itself; the next paint shows the maze list.
      state = MAZE_SELECTION;
      break;
    case INSTRUCTIONS_SCREEN:
      g.drawImage(instructionsImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(titleImage, 2, 2, Graphics.LEFT | Graphics.TOP);
      if (animTick++%3 == 0) {
	walkFrame++;
      } else if (animTick++%20 == 0) {
	if (animStep++ > 2) animStep = 0;
      }
      // The selector image sits beside the moving walker, and the other three walkers show still
      // frame 4.
      switch(animStep) {
      case 0:
	g.drawImage(selectorImage, 75, 41, Graphics.LEFT | Graphics.TOP);
	g.drawImage(walkUp[walkFrame%4], 73, 2,
		    Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkDown[4], 73, 112, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkLeft[4], 20, 56, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkRight[4], 127, 56, Graphics.TOP | Graphics.LEFT);
	break;
      case 1:
	g.drawImage(selectorImage, 75, 89, Graphics.LEFT | Graphics.TOP);
	g.drawImage(walkDown[walkFrame%4], 73, 112,
		    Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkUp[4], 73, 2, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkLeft[4], 20, 56, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkRight[4], 127, 56, Graphics.TOP | Graphics.LEFT);
	break;
      case 2:
	g.drawImage(selectorImage, 50, 65, Graphics.LEFT | Graphics.TOP);
	g.drawImage(walkLeft[walkFrame%4], 20, 56,
		    Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkDown[4], 73, 112, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkRight[4], 127, 56, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkUp[4], 73, 2, Graphics.TOP | Graphics.LEFT);
	break;
      case 3:
	g.drawImage(selectorImage, 100, 65, Graphics.LEFT | Graphics.TOP);
	g.drawImage(walkRight[walkFrame%4], 127, 56, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkDown[4], 73, 112, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkLeft[4], 20, 56, Graphics.TOP | Graphics.LEFT);
	g.drawImage(walkUp[4], 73, 2, Graphics.TOP | Graphics.LEFT);
	break;
      }
      midlet.mapCanvas.drawSoftKeys(g, 0, "Menu", "");
      break;
    case TOP_SCORE_SCREEN:
      g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(titleImage, 16, 2, Graphics.LEFT | Graphics.TOP);
      midlet.boldFont.setPalette(0);
      midlet.boldFont.drawText(g, "TOP SCORE", midlet.screenWidth/2, 45, Graphics.TOP | Graphics.HCENTER);
      midlet.mapCanvas.drawSoftKeys(g, 0, "Menu", "");
      midlet.thinFont.setPalette(0);
      midlet.thinFont.drawText(g,"Rank",37,60,Graphics.TOP | Graphics.HCENTER);
      // Five rows, each 20 pixels tall, starting at y 80 in alternating shades. Row i is centred
      // at 80+20i+10; for example, row 2 is centred at y 110.
      for (int i = 0; i <5; i++) {
	g.setColor(i % 2 == 0 ? 0xaaaaaa : 0xcccccc);
	g.fillRect(15, 80 + (i * 20), 45, 20);
	midlet.thinFont.drawText(g,midlet.scoreStore.names[i],37,80 +(i * 20)+10,Graphics.HCENTER | Graphics.VCENTER);
      }
      midlet.thinFont.setPalette(0);
      midlet.thinFont.drawText(g,"Score",112,60,Graphics.TOP | Graphics.HCENTER);
      for (int i = 0; i <5; i++) {
	g.setColor(i % 2 == 0 ? 0x999999 : 0xbbbbbb);
	g.fillRect(65, 80 + (i * 20), 94, 20);
	// Scores start as zeros in ScoreStore, so an empty slot shows dashes instead of 0.
	String scoreString = (midlet.scoreStore.scores[i] == 0) ? "---" : String.valueOf(midlet.scoreStore.scores[i]);
	midlet.thinFont.drawText(g,scoreString,112,80 +(i * 20)+10,Graphics.HCENTER | Graphics.VCENTER);
      }
      break;
    case ABOUT_SCREEN:
      if (aboutText == null) aboutText = new String[] {
	"Did you know that", "Fugu is a fatal deli-", "cacy? Now experi-", "ence the same heart", "pounding but yet",
	"deliciously prepared", "menu of games", "@www.acmeplay", ".example"
      };
      g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(titleImage, 2, 2, Graphics.LEFT | Graphics.TOP);
      midlet.boldFont.setPalette(0);
      midlet.boldFont.drawText(g, "About Acmeplay", midlet.screenWidth/2, 45, Graphics.VCENTER | Graphics.HCENTER);
      drawLines(g, aboutText, 28, 55, 13);
      midlet.mapCanvas.drawSoftKeys(g, 0, "Menu", "");
      break;
    case GLOBAL_SCORECARD:
      if (globalNotice== null) globalNotice = new String[] {
	"Retrieval of Global", "Scorecard will depend", "on carrier networks",
	"and handset ", "compatibility ^ . ^"
      };
      g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(titleImage, 2, 2, Graphics.LEFT | Graphics.TOP);
      midlet.boldFont.setPalette(0);
      midlet.boldFont.drawText(g,"Global Scorecard",midlet.screenWidth/2, 53, Graphics.TOP | Graphics.HCENTER);
      drawLines(g, globalNotice, 25, 85, 15);
      midlet.mapCanvas.drawSoftKeys(g, 0, "Menu", "");
      break;
    case MAZE_SELECTION:
      if(levelNames== null) {
	levelNames= new String[] {
	  "Feline Trap","Bear Hug","Dino Trouble","Dog's Life","Toad Load",
	  "Grumpy Gorilla","Lost Lamb","Monkey Madness","Penguin Land",
	  "Piggy Back","Moo World","Raging Rhino"
        };
      }
      g.drawImage(mazeImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      // Below 6, the seven names from levelScroll to levelScroll+6 are shown with the highlighted
      // name on top at y 60. For example, levelScroll 3 shows indexes 3..9, with index 9 at y 150.
      if (levelScroll < 6) { 
	for (int i = levelScroll; i < 7 + levelScroll; i++) {
	  if(i == levelScroll) {
	    midlet.boldFont.drawText(g,levelNames[i],43,(60-((levelScroll-i)*15)),Graphics.TOP|Graphics.LEFT);
	  } else {
	    midlet.thinFont.setPalette(0);
	    midlet.thinFont.drawText(g,levelNames[i],43,(60-((levelScroll-i)*15)),Graphics.TOP|Graphics.LEFT);
	  }
	}
      } else {
	// From 6 upward, the window stays fixed at 5..11 and the highlight moves down instead. For
	// example, levelScroll 8 is drawn bold at 60+3*15=105. At levelScroll 5 the window is already
	// 5..11, so moving to 6 does not shift the list.
	for (int i = 5; i < 12; i++) {
	  if(i == levelScroll) {
	    midlet.boldFont.drawText(g,levelNames[i],43,(60+((i-5)*15)),Graphics.TOP|Graphics.LEFT);
	  } else {
	    midlet.thinFont.setPalette(0);
	    midlet.thinFont.drawText(g,levelNames[i],43,(60+((i-5)*15)),Graphics.TOP|Graphics.LEFT);
	  }
	}
      }
      // Only the down arrow shows at the first level and only the up arrow at the last; both show
      // in between.
      if(levelScroll == 0) {
	g.drawImage(arrowDown, midlet.screenWidth/2, 177, Graphics.TOP | Graphics.HCENTER);
      } else if (levelScroll == levelNames.length-1) {
	g.drawImage(arrowUp, midlet.screenWidth/2, 168, Graphics.TOP | Graphics.HCENTER);
      } else {
	g.drawImage(arrowDown, midlet.screenWidth/2, 177, Graphics.TOP | Graphics.HCENTER);
	g.drawImage(arrowUp, midlet.screenWidth/2, 168, Graphics.TOP | Graphics.HCENTER);
      }
      break;
    // Runs once. It resets this screen's fields to their starting values, including state back to
    // COMMODORE, and frees the menu images. Freeing and collecting before mapCanvas.loadImages
    // means both image sets are not held at once. ScoreSubmitForm later sets state explicitly when
    // it returns here.
    case MAZE_CALL:
      g.setColor(255,255,255);
      frame++;
      selected = 0;
      // free the menu resources and hand over to the game canvas
      releaseSplashImages();
      midlet.gameScreen.state = COMMODORE;
      midlet.gameScreen.frame = 0;
      midlet.gameScreen.animTick = 0;
      midlet.gameScreen.selected = 0;
      midlet.gameScreen.scoreScroll = 0;
      midlet.gameScreen.animStep = 0;
      midlet.gameScreen.walkFrame = 0;
      midlet.gameScreen.levelScroll = 0;
      midlet.gameScreen.mazeImage = null;
      midlet.gameScreen.selectorImage = null;
      midlet.gameScreen.instructionsImage = null;
      midlet.gameScreen.arrowDown = null;
      midlet.gameScreen.arrowUp = null;
      midlet.gameScreen.menuBackground = null;
      midlet.gameScreen.titleImage = null;
      midlet.gameScreen.spareLabels = null;
      midlet.gameScreen.levelNames = null;
      midlet.gameScreen.continueMenuItems = null;
      midlet.gameScreen.globalNotice = null;
      midlet.gameScreen.mainMenuItems= null;
      midlet.gameScreen.aboutText = null;
      System.gc();
      midlet.mapCanvas.loadImages();
      midlet.mapCanvas.startLevel();
      // From here the timer drives mapCanvas.tick instead of repainting this canvas.
      midlet.repaintTask.mode = RepaintTask.MIDGAME_MODE;
      midlet.display.setCurrent(midlet.mapCanvas);
      break;
    // Shows one blank frame; the next paint performs the hand-over in MAZE_CALL.
    case MAZE_CHOSEN:
      state = MAZE_CALL;
      break;
    case TOP_SCORES:
      g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(titleImage, 16, 2, Graphics.LEFT | Graphics.TOP);
      midlet.thinFont.setPalette(0);
      midlet.thinFont.drawText(g,"Global ScoreCard",125,75,Graphics.HCENTER | Graphics.VCENTER);
      // Five alternating bands, each 20 pixels tall, starting at y 95.
      for (int i = 0; i <5; i++) {
	g.setColor(i % 2 == 0 ? 0xaaaaaa : 0xcccccc);
	g.fillRect(40, 95 + (i * 20), 170, 20);
      }
      midlet.mapCanvas.drawSoftKeys(g, 0, "Menu", "");
      // no global score data is available here
      String globalEntry = null;
      String[] names=new String[10];
      for(int j=0; j<10; j++) {
	names[j] = globalEntry.substring(globalEntry.indexOf('.')+1, globalEntry.indexOf(','));
      }
      for (int i = selected; i<5+selected; i++) {
	midlet.thinFont.drawText(g,globalEntry.substring(0,globalEntry.indexOf(',')),45,95 +20*(i-selected)+10,Graphics.LEFT | Graphics.VCENTER);
	midlet.thinFont.drawText(g,globalEntry.substring(globalEntry.indexOf("-")+1),205,95 +20*(i-selected)+10,Graphics.RIGHT | Graphics.VCENTER);
      }
      int z=-1;
      for (int i = 0; i<10;i++) {
	if (midlet.submitForm.name != null && names[i] != null && names[i].equals(midlet.submitForm.name))
	  z=i+1;
	else
	  z=-1;
      }
      if (z<=0)
	midlet.thinFont.drawText(g,"You are out of rank.",115,210,Graphics.HCENTER | Graphics.VCENTER);
      else
	midlet.thinFont.drawText(g,"Your Rank is "+z+".",117,210,Graphics.HCENTER | Graphics.VCENTER);
      midlet.mapCanvas.drawSoftKeys(g, 0, "Menu", "");
      break;
    // destroyApp cancels the timer, and notifyDestroyed then tells the application manager the
    // MIDlet has ended. This state is reached from menu index 6.
    case EXIT:
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
      break;
    // The * key or left soft key goes through handleSoftKey, and the # key or right soft key goes
    // through the default branch; both lead to INTRO.
    case SOUND_OPTION:
      g.drawImage(soundImage,midlet.screenWidth/2,midlet.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
      midlet.boldFont.setPalette(0);
      midlet.boldFont.drawText(g,"Yes(*)",0,midlet.screenHeight,Graphics.BOTTOM | Graphics.LEFT);
      midlet.boldFont.drawText(g,"No(#)",midlet.screenWidth,midlet.screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
      break;
    // Stays until FIRE, 5, * or the left soft key moves the state to INTRO+1.
    case INTRO:
      g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      break;
    // Swaps the splash images for the menu images, then shows the main menu on the next paint.
    case INTRO+1:
      releaseSplashImages();
      loadImages();
      state = SPLASH;
      break;
    }
    System.gc();
  }

  /**
   * The key is first mapped to a game action; keys without one fall to default, where the raw
   * codes for the soft keys, * and # are checked. Any exception is caught and ignored.
   */
  public final void keyPressed(int keyCode) {
    try {
      int gameAction = this.getGameAction(keyCode);
      switch (gameAction) {
      case Canvas.UP:
      case Canvas.KEY_NUM2:
	// Wraps around the seven main-menu entries: moving up from 0 goes to 6.
	if (state == SPLASH) {
	  if (selected > 0) {
	    selected--;
	  } else {
	    selected = 6;
	  }
	}
	if(state==TOP_SCORES)
	    selected=selected--<=0?5:selected;
	  else if (state == TOP_SCORES1)
	    if (scoreScroll > 0) scoreScroll--;
	// Clamped to 0..11 with no wrap.
	if (state == MAZE_SELECTION) {
	  if(levelScroll > 0) levelScroll--;
	}
	break;
      case Canvas.DOWN:
      case Canvas.KEY_NUM8:
	if (state == SPLASH) {
	  if (selected < 6) {
	    selected++;
	  } else { 
	    selected = 0;
	  }
	} else if (state == HOLDING) {
	  // Built lazily; moving down from the last entry, 3, wraps to 0.
	  if (continueMenuItems == null) continueMenuItems = new String[] { "Continue Game", "New Game", "Main menu", "Exit" };
	  selected = (selected >= continueMenuItems.length - 1) ? 0 : selected + 1;
	} else if (state == TOP_SCORES1) {
	  if (scoreScroll < 5) scoreScroll++;
	}
	if (state == MAZE_SELECTION) {
	  if(levelScroll < 11) levelScroll++; 
	}
	if(state==TOP_SCORES)
	    selected=selected++<5?selected:0;
	break;
      case Canvas.RIGHT:
      case Canvas.KEY_NUM6:
	if (state == SPLASH) {
	} 
	break;
      case Canvas.LEFT:
      case Canvas.KEY_NUM4:
	if(state == SPLASH) {
	}
	break;
      case Canvas.FIRE:
      case Canvas.KEY_NUM5:
	// FIRE and 5 act the same as the left soft key.
	handleSoftKey();
	break;
      default:
	// -6 and -7 are the left and right soft keys
	if (keyCode == -6 || keyCode == Canvas.KEY_STAR) {
	  handleSoftKey(); 
	}
	// Backs out of maze selection and the global scorecard to the main menu, and answers No on the
	// sound screen; other states ignore this key.
	if (keyCode == -7 || keyCode == Canvas.KEY_POUND) {
	  switch (state) {
	  case MAZE_SELECTION:
	    state = SPLASH;
	    break;
	  case GLOBAL_SCORECARD:
	    state = SPLASH;
	    selected = 0;
	    break;
	  case SOUND_OPTION:
	    state = INTRO;
	    break;
	  }
	}
      }
    } catch (Exception e) {
    }
  }

  /**
   * Confirms the current screen. Information screens return to SPLASH, the main menu jumps to
   * state 10 + selected, maze selection records the chosen level, and the splash states move
   * forward.
   */
  private void handleSoftKey() {
    switch(state) {
    case TOP_SCORES:
    case INSTRUCTIONS_SCREEN:
    case TOP_SCORE_SCREEN:
    case GLOBAL_SCORECARD:
    case ABOUT_SCREEN:
      state = SPLASH;
      break;
    case TOP_SCORES1:
      state = 2;
      break;
    case SPLASH:
      if (mainMenuItems == null) {
	mainMenuItems  = new String[] { "Start Game", "Instructions", 
					"Sound On", "Top Score", "Global Scorecard",
					"About Acmeplay", "Exit" };
      }
      // Index 2 toggles its label in place instead of changing state, so state 12 is never
      // entered. The label lives only in this array, which MAZE_CALL nulls, so it reads "Sound On"
      // again afterwards.
      if (selected == 2) {
	if (mainMenuItems[2].equals("Sound On")) {
	  mainMenuItems[2] = "Sound Off";
	} else if(mainMenuItems[2].equals("Sound Off")){
	  mainMenuItems[2] = "Sound On";
	}
      } else {
	// For example, selected 4 leads to 14 (GLOBAL_SCORECARD) and selected 6 leads to 16 (EXIT).
	// selected is reset only for START_GAME, so returning from other screens keeps the menu
	// position.
	state = selected + START_GAME;
	if (state == START_GAME) selected = 0;
      }
      break;
    case MAZE_SELECTION:
      // Copied before MAZE_CHOSEN so the choice survives MAZE_CALL resetting levelScroll to 0.
      levelChoice = levelScroll;
      state= MAZE_CHOSEN;
      break;
    case SOUND_OPTION:
      state= INTRO;
      break;
    case INTRO:
      state = INTRO+1;
      break;
    }
  }

  /**
   * The selected item is drawn in the bold font with palette 0; the others use the thin font with
   * palette 3, the grey pair in Hyperfactory's table. Each item is drawn spread pixels below the
   * previous one.
   */
  private void drawMenu(Graphics g, String[] items, int selectedItem, int xPos, int yPos, int spread) {
    int yPos2 = yPos;
    for (int i = 0; i < items.length; i++) {
      if (i == selectedItem) {
	midlet.boldFont.setPalette(0);
	midlet.boldFont.drawText(g,items[i],xPos,yPos2,Graphics.TOP| Graphics.LEFT);
      } else {
	midlet.thinFont.setPalette(3);
	midlet.thinFont.drawText(g,items[i],xPos,yPos2,Graphics.TOP| Graphics.LEFT);
      }
      yPos2 = yPos2 + spread;
    }
  }
}
