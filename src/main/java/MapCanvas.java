/*
 * Runs one level of a top-down maze walk on a full-screen canvas. startLevel sets the level's map
 * size, start position and a window of six 128-pixel map tiles, two columns by three rows. tick is
 * called over and over to advance the clock, move the player, check the goal and scroll that
 * window. paint draws whichever screen the state flags select. Key handlers only set direction,
 * facing, menu or pause state, and tick acts on them before calling repaint. loadImages and
 * startLevel are expected to run before the first tick or paint, and releaseImages undoes both.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A canvas screen for map
 */
public final class MapCanvas extends Canvas {
	/**
	 * Shared application object; supplies screen size, fonts, the game screen with the level
	 * choice and walk frames, the display and the repaint task.
	 */
	private Hyperfactory app;
	/**
	 * While set, paint shows only the pause bar and tick does nothing but repaint; toggled by the
	 * right soft key or pound.
	 */
	private boolean paused;
	/**
	 * Set by tick once the goal is reached; stops movement and the clock, and switches paint to
	 * the score screen once won is cleared.
	 */
	private boolean finished;
	/**
	 * Set by tick when the player stands in the level's goal area; while true paint shows the win
	 * picture, and FIRE clears it to reveal the score screen.
	 */
	private boolean won;
	private boolean active;
	/**
	 * While set, paint draws the four-entry game menu instead of the map, and tick stops the clock
	 * and movement.
	 */
	private boolean menuShown;

	/**
	 * Row chosen on the score screen, flipped between 0 and 1 by the up and down keys.
	 */
	private int submitSelection;
	/**
	 * Walk animation frame, cycled 0..3 by tick; index 4 of each walk array is the standing pose
	 * instead.
	 */
	private int frame;
	/**
	 * Player position in map pixels; the sprite is drawn 26 pixels above playerY, and collision
	 * tests start from this point offset by (10, 4).
	 */
	private int playerX;
	private int playerY;
	/**
	 * Counts ticks while walking; a frame change and a step happen on every second tick.
	 */
	private int frameDelay;
	/**
	 * Current walk direction: 0 standing, 1 up, 2 down, 3 right, 4 left; set by keyPressed and
	 * cleared by keyReleased.
	 */
	private int direction;
	/**
	 * Last direction walked, in the same codes, which picks the standing pose while direction is
	 * 0; 0 shares the down pose with 2.
	 */
	private int facing;
	/**
	 * Map pixel shown at the screen's top-left corner; subtracted from every map coordinate in
	 * paint.
	 */
	private int cameraX;
	private int cameraY;
	/**
	 * Pixels moved per accepted step.
	 */
	private int step;
	/**
	 * Running offset changed by each step and wrapped into one 128-pixel tile span by tick; its
	 * start value is set per level.
	 */
	private int tileOffsetX;
	private int tileOffsetY;
	/**
	 * Map size in pixels; bounds the player, limits camera scrolling and scales the mini-map
	 * marker.
	 */
	private int mapWidth;
	private int mapHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Tile columns in the map; turns a tile code's row and column into an index of tiles.
	 */
	private int tilesPerRow;
	/**
	 * Highlighted menu entry, 0..3 for Continue, New Game, Main Menu and Quit Game.
	 */
	private int menuSelection;
	/**
	 * Ticks since the clock last advanced; it runs 1..11 before resetting.
	 */
	private int tickCount;
	/**
	 * Clock value shown as minutes and seconds in the toolbar.
	 */
	private int elapsed;
	/**
	 * Score from the finishing time, computed by tick; 0 until the level ends.
	 */
	int score;
	/**
	 * Clock value captured when the level ends and shown on the score screen.
	 */
	private int finalTime;
	/**
	 * Mini-map image size, used to place it at the right edge and to scale the camera marker onto
	 * it.
	 */
	private int miniMapWidth;
	private int miniMapHeight;
	/**
	 * Goal flag position relative to the mini map, drawn at two thirds of these values.
	 */
	private int flagX;
	private int flagY;

	/**
	 * Digit images for the clock, indexed by digit value.
	 */
	private Image[] digits = new Image[10];
	private Image dotImage;

	/**
	 * Tile images indexed by row * tilesPerRow + column; entries stay null until loaded and are
	 * cleared again as they scroll out of the window.
	 */
	private Image[] tiles;

	private Image menuImage;

	private Image miniMapImage;

	private Image targetImage;

	private Image flagImage;

	private Image winImage;

	/**
	 * Sprite whose pixels are tested against tile pixels in collidesTile.
	 */
	private Sprite shadow;

	// Codes (row * 100 + column) of the tiles around the visible area
	private int[] tileCodes = new int[6];

	/**
	 * Lines of the score screen text, built on the first paint of that screen and kept until
	 * releaseImages.
	 */
	private String[] submitText;

	private StringBuffer pathBuffer;

	/**
	 * Takes the screen size from the application object; no level data exists until startLevel.
	 */
	public MapCanvas() {
		app = Hyperfactory.instance;
		this.setFullScreenMode(true);

		step = 7;
		screenWidth = app.screenWidth;
		screenHeight = app.screenHeight;

	}

	/**
	 * Loads the images kept for the whole level: clock digits and separator, menu background, this
	 * level's mini map, flag, camera marker and collision sprite. Any exception ends loading at
	 * that point and is swallowed, so later images keep their previous values.
	 */
	final void loadImages() {
		try {
			// Loads the time image (not kept).
			Image.createImage("/number/time.png");
			// Loads the time separator.
			dotImage = Image.createImage("/number/dot.png");
			// releaseImages drops the digits array, so it is made again here.
			digits = new Image[10];
            for (int i =0; i<10; i++) {
            	// Load numbers
            	digits[i] = Image.createImage("/number/" + i + ".png");
            }
			// Loads the menu background
			menuImage = Image.createImage("/menu.png");
	  // Loads the mini map image
			miniMapImage = Image.createImage("/map"
					+ app.gameScreen.levelChoice + "/sMap.png");
			// Loads the flag image
			flagImage = Image.createImage("/flag.png");
            // Loads the shadow image (not kept)
			Image.createImage("/man/shadow.png");
			// Loads the target image
			targetImage = Image.createImage("/target.png");
			// Loads the sprite used for collision tests
			shadow = new Sprite(Image.createImage("/man/shadow1.png"));
		} catch (Exception e) {
		}
	}
	
	 /**
     * Removes all the images and free the memory space
     * occupied by the images.
     */
    final void releaseImages() {
            // Clears each digit before dropping the array; loadImages builds a new one.
            for (int i = 0; i < digits.length; i++) {
            	digits[i] = null;
            }
            digits = null;
		    dotImage = null;
	    	menuImage = null;
			winImage = null;
		    pathBuffer = null;
		    submitText = null;
		    shadow = null;
			tiles = null;
			flagImage = null;
			targetImage = null;
			menuShown = false;
			elapsed = 0;
			tickCount = 0;
			score = 0;
			// With tileCodes null, paint skips the map, and startLevel must run again before tick.
			tileCodes = null;
            System.gc();
    }
    
	/**
	 * Reset the variables. Start the game.
	 */
	public final void startLevel() {
		
		pathBuffer = new StringBuffer("");
		
		active = false;
		menuShown = false;
		elapsed = 0;
		tickCount = 0;
		score = 0;
		paused = false;
		finished = false;
		won = false;
		submitSelection = 0;
		direction = 0;
		frame = 0;
		
		// Each case fixes the map size in pixels, the tile array length (rows times tilesPerRow,
		// e.g. level 2 has 9 rows of 14), the starting window, the mini map and flag, and the
		// player and camera start. A levelChoice outside 0..11 matches no case and keeps the
		// previous level's values.
		switch (app.gameScreen.levelChoice) {
		
			case 0 : {

				tiles = new Image[121];
                // The total map space
				mapWidth = 1328;
				mapHeight = 1312;
				// Window covers rows 0..2 and columns 3..4: slots 0 and 1 are the top row, 2 and 3
				// the middle, 4 and 5 the bottom, and even slots form the left column.
				tileCodes=new int[]{3, 4, 103, 104, 203, 204}; 
				
				// Mini map size
				miniMapWidth = 52;
				miniMapHeight = 51;
				// The position of the flag on mini map
				flagX = 59;
				flagY = 32;
				
				// Game player position startup
				playerX = 525;
				playerY = 150;
				
				// game screen that the player will initially see
				cameraX = 446;
				cameraY = 48;
				tileOffsetX = 5 + 8;
				tileOffsetY = 30 - 8;
				
                // Tile matrix size
				tilesPerRow = 11;
				
				break;
			}
			
			case 1: {
				tiles = new Image[70+10];
				mapWidth = 1108+64;
				mapHeight = 984;
				tileCodes=new int[]{0, 1, 100, 101, 200, 201}; 
				miniMapWidth = 46;
				miniMapHeight = 38;
				flagX = 59;
				flagY = 32;
				playerX = 183;
				playerY = 183;
				cameraX = 100;
				cameraY = 60;
				tileOffsetX = 80 + 3;
				tileOffsetY = 52 + 3;
				tilesPerRow = 10;
				
				break;
			}
			
			case 2 : {
				
				tiles = new Image[112+14];
                // The total map space
				mapWidth = 1722;
				mapHeight = 1098;
				tileCodes=new int[]{302, 303, 402, 403, 502, 503};
				// Mini map size
				miniMapWidth = 67;
				miniMapHeight = 43;
				// The position of the flag on mini map
				flagX = 80;
				flagY = 32;
				
				// Game player position startup
				playerX = 405;
				playerY = 545;
				
				// game screen that the player will initially see
				cameraX = 328;
				cameraY = 430;
				tileOffsetX = 21;
				tileOffsetY = 33;
				
                // Tile matrix size
				tilesPerRow = 14;
				
				break;
			}
			case 3 : {
				
				tiles = new Image[99+11];
                // The total map space
				mapWidth = 1314;
				mapHeight = 1260;
				tileCodes=new int[]{5, 6, 105, 106, 205, 206};
				// Mini map size
				miniMapWidth = 51;
				miniMapHeight = 49;
				// The position of the flag on mini map
				flagX = 30;
				flagY = 43;
				
				// Game player position startup
				playerX = 850;
				playerY = 182;
				
				// game screen that the player will initially see
				cameraX = 768;
				cameraY = 80;
				tileOffsetX = 82;
				tileOffsetY = 54;
				
                // Tile matrix size
				tilesPerRow = 11;
				
				break;
			}
			case 4 : {
				
				tiles = new Image[143];
                // The total map space
				mapWidth = 1396;
				mapHeight = 1596;
				tileCodes=new int[]{102, 103, 202, 203, 302, 303};
				// Mini map size
				miniMapWidth = 55;
				miniMapHeight = 62;
				// The position of the flag on mini map
				flagX = 65;
				flagY = 68;
				
				// Game player position startup
				playerX = 400;
				playerY = 300;
				
				// game screen that the player will initially see
				cameraX = 320;
				cameraY = 180;
				tileOffsetX = 16;
				tileOffsetY = 44;
				
                // Tile matrix size
				tilesPerRow = 11;
				
				break;
			}
			case 5 : {
				
				tiles = new Image[14*(10)];
                // The total map space
				mapWidth = 1262;
				mapHeight = 1760;
				tileCodes=new int[]{301, 302, 401, 402, 501, 502};
				// Mini map size
				miniMapWidth = 49;
				miniMapHeight = 69;
				// The position of the flag on mini map
				flagX = 52;
				flagY = 54;
				
				// Game player position startup
				playerX = 275;
				playerY = 575;
				
				// game screen that the player will initially see
				cameraX = 200;
				cameraY = 450;
				tileOffsetX = 19;
				tileOffsetY = 63 ;
				
                // Tile matrix size
				tilesPerRow = 10;
				
				break;
			}
			case 6 : {
				
				tiles = new Image[143];
                // The total map space
				mapWidth = 1378;
				mapHeight = 1684;
				tileCodes=new int[]{204, 205, 304, 305, 404, 405};
				// Mini map size
				miniMapWidth = 54;
				miniMapHeight = 66;
				// The position of the flag on mini map
				flagX = 16;
				flagY = 51;
				
				// Game player position startup
				playerX = 710;
				playerY = 410;
				
				// game screen that the player will initially see
				cameraX = 620;
				cameraY = 290;
				tileOffsetX = 6 + 64;
				tileOffsetY = 34 - 8;
				
                // Tile matrix size
				tilesPerRow = 11;
				
				break;
			}
			case 7 : {
				
				tiles = new Image[8*14];
				mapWidth = 1748;
				mapHeight = 992;
				// The top row has codes -94 and -93, meaning row -1 (above the map) at columns 6
				// and 7; tileIndex rejects any negative code, so those two slots are never loaded
				// or drawn.
				tileCodes=new int[]{-94, -93, 6, 7, 106, 107};
				miniMapWidth = 68;
				miniMapHeight = 39;
				flagX = 63;
				flagY = 32;
				playerX = 965;
				playerY = 75;
				cameraX = 890;
				cameraY = 0;
				tileOffsetX = 5 + 64;
				tileOffsetY = 59 + 16;
				tilesPerRow = 14;
				
				break;
			}
			case 8 : {

				tiles = new Image[39*3];
				mapWidth = 1154;
				mapHeight = 1614;
				tileCodes=new int[]{100, 101, 200, 201, 300, 301};
				miniMapWidth = 76;
				miniMapHeight = 63;
				flagX = 53;
				flagY = 68;
				playerX = 205;
				playerY = 275;
				cameraX = 128;
				cameraY = 150;
				tileOffsetX = 77;
				tileOffsetY = 19;
				tilesPerRow = 9;
				
				break;
			}
			
			case 9 : {
				
				tiles = new Image[9*14];
				mapWidth = 1786;
				mapHeight = 1130;
				tileCodes=new int[]{3, 4, 103, 104, 203, 204}; 
				miniMapWidth = 70;
				miniMapHeight = 44;
				flagX = 29;
				flagY = 40 ;
				playerX = 545;
				playerY = 155;
				cameraX = 470;
				cameraY = 40;
				tileOffsetX = 33;
				tileOffsetY = 27;
				tilesPerRow = 14;
				
				break;
			}
			
			case 10 : {
				
				tiles = new Image[10*14];
				mapWidth = 1780;
				mapHeight = 1284;
				tileCodes=new int[]{-93, -92, 7, 8, 107, 108};
				miniMapWidth = 70;
				miniMapHeight = 50;
				flagX = 62;
				flagY = 44;
				playerX = 1030; 
				playerY = 105;
				cameraX = 950;
				cameraY = 0;
				tileOffsetX = 6;
				tileOffsetY = 58 + 47;
				tilesPerRow = 14;
				break;
			}
			case 11 : {
				
				tiles = new Image[8*14];
				mapWidth = 1760;
				mapHeight = 952;
				tileCodes=new int[]{-92, -91, 8, 9, 108, 109};
				miniMapWidth = 70;
				miniMapHeight = 38;
				flagX = 65;
				flagY = 36;
				playerX = 1155; 
				playerY = 90; 
				cameraX = 1080; 
				cameraY = 0; 
				tileOffsetX = 3; 
				tileOffsetY = 82 + 8; 
				tilesPerRow = 14;
				break;
			}
		}
		
		int idx;
		
		// Loads the starting tiles at once; codes off the map are skipped, and a missing file
		// leaves the slot null so paint retries it.
		for (int i = 0; i < tileCodes.length; i++) {
			// This preloads the window tiles that lie on the map. Tiles shifted in later are loaded
			// by paint the first time they are drawn.
			if ((idx = tileIndex(tileCodes[i])) >= 0 && idx < tiles.length) {
				try {
					tiles[idx] = Image.createImage("/map"
							+ app.gameScreen.levelChoice + "/map" + idx
							+ ".png");
				} catch (IOException e) {
				}
			}

		}
	}

	
    // Draws the menu background
	private void drawMenuBackground(Graphics g) {
	  // Reloads the background if releaseImages left it null; if that fails nothing is drawn.
	  if (menuImage ==null) {
		  try {
			  menuImage = Image.createImage("/menu.png");
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
	  if (menuImage!=null) {
		  g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	  }
	}
	
    /**
     * Chooses one screen by priority: the pause bar, then, unless won, the score screen when
     * finished, the menu when menuShown, otherwise the map; when won it draws the win picture.
     * Besides loading images and the score text it changes no state.
     */
    public final void paint(Graphics g) {
		if (paused) {		    // Show pause
			g.setColor(158, 158, 158);
			// No full-screen clear happens first, so the pause bar is drawn over the last frame.
			g.fillRect(0, app.screenHeight / 2, app.screenWidth, 20);
			app.boldFont.setPalette(1);
			app.boldFont.drawText(g, "PAUSE",
								app.screenWidth / 2, app.screenHeight / 2 + 6,
							    Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (!won) {
			/**
		     *  Show score submission
		     */
			if (finished) {
				if (submitText == null) {
					submitText = new String[] { "Submit your score",
					                         "to compete with",
					                         "gamers all around",
					                         "World.This feature",
					                         "will depend on",
					                         "carrier networks and ",
					                         "handset compatibility!" };
				}
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, app.screenWidth, app.screenHeight);
				drawMenuBackground(g);
				app.boldFont.setPalette(0);
				app.boldFont.drawText(g, "Score:",
								50, 30, Graphics.TOP | Graphics.HCENTER);
				app.boldFont.drawText(g, String.valueOf(score),
								120, 30, Graphics.TOP | Graphics.HCENTER);
				app.boldFont.drawText(g, "Time:",
								50, 45, Graphics.TOP | Graphics.HCENTER);
	
				app.boldFont.drawText(g, String.valueOf(finalTime),
								120, 45, Graphics.TOP | Graphics.HCENTER);
				
				app.thinFont.setPalette(0);
                for (int i =0; i < submitText.length; i++) {
                	app.thinFont.drawText(g, submitText[i],25, 75+i*15, 
                			Graphics.TOP | Graphics.LEFT);	
                }
                drawSoftKeys(g,0,"Menu","Submit");
                return;
			}
			// Show game Menu ------------------------------------
			if (menuShown) {
				g.setColor(0);
				// The menu box is 100 by 80 at the bottom-left, split into four 20-pixel rows in
				// alternating greys; the highlight covers row menuSelection, e.g. selection 2
				// starts at screenHeight - 79 + 40.
				g.drawRect(0, screenHeight - 80, 100, 80);
				g.setColor(0x464646);
				g.fillRect(1, screenHeight - 80 + 1, 99, 20);
				g.fillRect(1, screenHeight - 80 + 41, 99, 20);
				g.setColor(0x646464);
				g.fillRect(1, screenHeight - 80 + 21, 99, 20);
				g.fillRect(1, screenHeight - 80 + 61, 99, 19);
				g.setColor(0x9999);
				g.fillRect(1, screenHeight - 80 + 1 + 20 * menuSelection, 99, 20);

				app.thinFont.setPalette(2);
				app.thinFont.drawText(g, "Continue", 18, screenHeight - 80 + 1 + 5, 
						Graphics.TOP | Graphics.LEFT);
				app.thinFont.drawText(g, "New Game", 18, screenHeight - 80 + 21 + 5, 
						Graphics.TOP | Graphics.LEFT);
				app.thinFont.drawText(g, "Main Menu", 18, screenHeight - 80 + 41 + 5, 
						Graphics.TOP | Graphics.LEFT);
				app.thinFont.drawText(g, "Quit Game", 18, screenHeight - 80 + 61 + 5, 
						Graphics.TOP | Graphics.LEFT);

				return;
			}
			
			// Show game playing Background-----------------
			// releaseImages drops the tile window, and a paint already queued then draws nothing.
			if (tileCodes == null) return;
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, app.screenWidth, app.screenHeight);
			// Draws each window tile at its map position, 128 px per tile: index 25 with 11
			// columns is row 2, column 3, drawn at (384 - cameraX, 256 - cameraY). A tile not yet
			// loaded is loaded the first time it is drawn.
			for (int i = 0; i < tileCodes.length; i++) {
				int tileIdx;
				// Same formula as tileIndex without its column check; negative results, as from
				// code -94, fail the range test.
				if ((tileIdx = tileCodes[i] % 100 + tileCodes[i] / 100 * tilesPerRow) >= 0
						&& tileIdx < tiles.length) {
					if (tiles[tileIdx] == null) {
						try {
							pathBuffer.append("/map");
							pathBuffer.append(app.gameScreen.levelChoice);
							pathBuffer.append("/map");
							pathBuffer.append(tileIdx);
							pathBuffer.append(".png");
							pathBuffer.delete(1, pathBuffer.length() - 1);
							tiles[tileIdx] = Image.createImage("/map"
									+ app.gameScreen.levelChoice + "/map"
									+ tileIdx + ".png");
						} catch (IOException e) {
						}
					}
					if (tiles[tileIdx] != null) {
						g.drawImage(tiles[tileIdx], (tileIdx % tilesPerRow << 7)
								- cameraX, (tileIdx / tilesPerRow << 7) - cameraY,
								Graphics.TOP | Graphics.LEFT);
						g.setColor(255, 0, 0);
					}
				}
			}
			/**--------------------------
			 * show game player
			 */
			switch (direction) {
			// Walking draws the current frame of the matching direction; standing draws pose 4 of
			// the last facing direction. Every pose is drawn with its top 26 px above playerY.
			case 1: {// up
				g.drawImage(app.gameScreen.walkUp[frame],
						playerX - cameraX,
						playerY - cameraY - 26,
						Graphics.TOP | Graphics.LEFT);
				break;
			}
			case 2: { // down
				g.drawImage(app.gameScreen.walkDown[frame],
						playerX - cameraX,
						playerY - cameraY - 26,
						Graphics.TOP | Graphics.LEFT);
				break;
			}
			case 3: { // right
				g.drawImage(app.gameScreen.walkRight[frame],
						playerX - cameraX,
						playerY - cameraY - 26,
						Graphics.TOP | Graphics.LEFT);
				break;
			}
			case 4: { // left
				g.drawImage(app.gameScreen.walkLeft[frame],
						playerX - cameraX,
						playerY - cameraY - 26,
						Graphics.TOP | Graphics.LEFT);
				break;
			}
			case 0: {
				// facing starts at 0, which shows the same down pose as 2.
				switch (facing) {
				case 0:
				case 2:
					g.drawImage(app.gameScreen.walkDown[4],
							playerX - cameraX,
							playerY - cameraY - 26,
							Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					g.drawImage(app.gameScreen.walkUp[4],
							playerX - cameraX,
							playerY - cameraY - 26,
							Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(app.gameScreen.walkRight[4],
							playerX - cameraX,
							playerY - cameraY - 26,
							Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					g.drawImage(app.gameScreen.walkLeft[4],
							playerX - cameraX,
							playerY - cameraY - 26,
							Graphics.TOP | Graphics.LEFT);
					break;
			    }
				break;
			}
			} //end case

			
		//////////////////////////Drawing the tool bar at the top/////////////	
			drawMenuBackground(g);
			// Mini map sits 2 px from the top-right corner.
			g.drawImage(miniMapImage, screenWidth - miniMapWidth
					- 2, 2, Graphics.TOP | Graphics.LEFT);
			// Flag offsets are scaled by two thirds, e.g. level 0 flagX 59 becomes 39 px right of
			// the mini map's left edge.
			g.drawImage(flagImage, screenWidth - miniMapWidth
					- 2 + flagX * 2 / 3,
					2 + flagY * 2 / 3, Graphics.TOP | Graphics.LEFT);

			// The marker shows the camera scaled to the mini map: level 0 starts at cameraX 446,
			// giving 446 * 52 / 1328 = 17 and a marker at 17 - 6 px from the mini map's edge; y is
			// 4 + 48 * 51 / 1312 = 5.
			g.drawImage(targetImage, screenWidth - miniMapWidth - 2 - 6
					+ cameraX * miniMapWidth
					/ mapWidth, 4 + cameraY * miniMapHeight
					/ mapHeight,
					Graphics.TOP | Graphics.LEFT);
					
			/**------------------
			 * Draw the game time
			 * 
			 */
			int minute = 0;
			int    time=elapsed;
			// The clock reads as three two-digit groups with a fixed leading 00: elapsed 125 shows
			// 00, 02 and 05.
			g.drawImage(digits[0], 15, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(digits[0], 25, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(dotImage, 35, 3, Graphics.TOP | Graphics.LEFT);
			minute = time / 60;
			time = elapsed % 60;
			int tens = minute /10;
			int ones    = minute % 10;
			g.drawImage(digits[tens], 41, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(digits[ones], 51, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(dotImage, 61, 3, Graphics.TOP | Graphics.LEFT);
			tens =time/10;
			ones    = time % 10;
			g.drawImage(digits[tens], 67, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(digits[ones], 77, 3, Graphics.TOP | Graphics.LEFT);
			
			/////////////////////////////////////////////////////
			drawSoftKeys(g,0,"Menu","Pause");
		} else {// show win
			// winImage is only ever loaded here, and menuImage is reloaded if released; a failed
			// load just skips that image.
			if (winImage==null) {
				try {
			    winImage = Image.createImage("/go_win.png");
				} catch (IOException e){}
			} 
			if (menuImage==null) {
				try {
				menuImage = Image.createImage("/menu.png");
				} catch (IOException e){}
			
			}
			
			if (menuImage!=null) {
				g.drawImage(menuImage, 0, 0, Graphics.TOP
						| Graphics.LEFT);
			}
			if (winImage!=null) {
				// Offset by 64 px each way, which centres a 128 by 128 picture.
				g.drawImage(winImage, app.screenWidth / 2
						- 64,
						app.screenHeight / 2
						- 64,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	
    /** Draws the bottom command bar  */
	public final void drawSoftKeys(Graphics g, int y,
            String leftSoftKey, String rightSoftKey)
    {
       // Draws white boxes in the bottom corners with labels centred inside; an empty label gets
       // no box.
       g.setColor(0xffffff);
       app.thinFont.setPalette(0);
		// Labels are compared by reference, so the empty and Continue cases match only when the
		// same interned literals are passed, as the calls here do.
		if (leftSoftKey != "") {
			g.fillRect(1, app.screenHeight - 15 - 1, 40,
					15);
			app.thinFont.drawText(g, leftSoftKey, 20,
					app.screenHeight - 8,
                                        Graphics.VCENTER | Graphics.HCENTER);
		}

		if (rightSoftKey != "") {
			// Continue gets a 49 px box, wider than the 39 px one used for other labels.
			if (rightSoftKey == "Continue") {
				g.fillRect(app.screenWidth - 50, app.screenHeight
						- 15 - 1, 49, 15);
				app.thinFont.drawText(g, rightSoftKey, app.screenWidth
						- 25, app.screenHeight - 8,
                                                Graphics.VCENTER | Graphics.HCENTER);
			} else {
				g.fillRect(app.screenWidth - 40, app.screenHeight
						- 15 - 1, 39, 15);
				app.thinFont.drawText(g, rightSoftKey, app.screenWidth
						- 20, app.screenHeight - 8,
                        Graphics.VCENTER | Graphics.HCENTER);
			}
		}

    }
	
	/**
	 * Turns a key into a state change that tick or paint acts on; movement keys only set direction
	 * and leave the step to tick. The raw codes -6 and -7 and the star and pound keys are matched
	 * in default when no game action case matched.
	 */
	public final void keyPressed(int keyCode) {
		int ga = getGameAction(keyCode);
		switch (ga) {
		case UP:
		case KEY_NUM2: {
			if (!paused) {
				if (menuShown) {
					menuSelection--;
					// Clamped at the first entry, Continue.
					menuSelection = menuSelection <= 0 ? 0 : menuSelection;
					return;
				}
				if (!finished) {
					// Resetting frameDelay makes the first step come on the second tick after the
					// press.
					direction = 1;
					frameDelay = 0;
					return;
				}
				// On the score screen, up moves the selection back to row 0.
				if (submitSelection == 1) {
					submitSelection = 0;
					return;
				}
			}
			break;
		}
		case LEFT:
		case KEY_NUM4: {
			if (!paused && !finished && !menuShown) {
				// Left and right also restart the walk animation at frame 0; up and down keep the
				// current frame.
				direction = 4;
				frameDelay = 0;
				frame = 0;
				return;
			}
			break;
		}
		case RIGHT:
		case KEY_NUM6: {
			if (!paused && !finished && !menuShown) {
				direction = 3;
				frameDelay = 0;
				frame = 0;
				return;
			}
			break;
		}
		case DOWN:
		case KEY_NUM8: {
			if (!paused) {
				if (menuShown) {// for game menu
					menuSelection++;
					// Clamped at the last entry, Quit Game.
					menuSelection = menuSelection >= 3 ? 3 : menuSelection;
					return;
				}
				if (!finished) {
					direction = 2;
					frameDelay = 0;
					return;
				}
				if (submitSelection == 0) {
					submitSelection = 1;
					return;
				}
			}
			break;
		}

		case FIRE:
		case KEY_NUM5: {
			if (!paused) {
				if (menuShown) {
					switch (menuSelection) {
					case 0:
						menuShown = false;
						break;
					case 1:
						// Restarts the same level, keeping the images from loadImages.
						startLevel();
						break;
					case 2:
						// transition

					   	releaseImages();
						app.gameScreen.loadImages();
						app.gameScreen.selected=0;
						app.gameScreen.state = GameScreen.SPLASH;
						app.repaintTask.mode = RepaintTask.MENUS_MODE;
						app.display.setCurrent(app.gameScreen);
						break;

					case 3:
						app.destroyApp(true);
						app.notifyDestroyed();
						break;
					}
					// Every choice moves the highlight back to Continue.
					menuSelection = 0;
					return;
				}
				// FIRE on the win picture moves on to the score screen; finished is already true
				// from tick.
				if (won) {
					won = false;
					finished = true;
					return;
				}
			}
			break;
		}

		default:
			switch (keyCode) {
			// Left soft key or star leaves for the main menu from the score screen and otherwise
			// opens the game menu.
			case -6:
			case KEY_STAR: {
				if (!paused) {
					if (finished) {

						// transition
						releaseImages();  
						app.gameScreen.loadImages();
						app.gameScreen.selected=0;
						app.gameScreen.state = GameScreen.SPLASH;
						app.repaintTask.mode = RepaintTask.MENUS_MODE;
						app.display.setCurrent(app.gameScreen);
						return;
					}
					menuShown = true;
					return;
				}
				break;
			}

			case -7: 
			case KEY_POUND: {
	            // On the score screen pound submits; otherwise it toggles pause, even while the
	            // menu is open.
	            if (finished) { 
				   // The score form hands back to the game screen itself.
				   app.display.setCurrent(app.submitForm);
				   return;
		        }
				paused = !paused;
				break;
			}
			}
		}
	}
	
	/**
	 * Stops walking when a direction key is released and records that direction as facing, so
	 * paint shows the matching standing pose. tick keeps frame in 0..3, so frame ends at 0.
	 */
	public final void keyReleased(int keyCode) {
		int ga = getGameAction(keyCode);
		switch (ga) {
		case UP:
		case KEY_NUM2: {
			if (!finished) {
				facing = 1;
				direction = 0;
				if (frame < 4) {
					frame = 0;
				} else {
					frame = 4;
				}
			}
			break;
		}
		case LEFT:
		case KEY_NUM4: {
			if (!finished) {
				facing = 4;
				direction = 0;
				if (frame < 4) {
					frame = 0;
				} else {
					frame = 4;
				}
			}
			break;
		}
		case RIGHT:
		case KEY_NUM6: {
			if (!finished) {
				facing = 3;
				direction = 0;
				if (frame < 4) {
					frame = 0;
				} else {
					frame = 4;
				}
			}
			break;
		}
		case DOWN:
		case KEY_NUM8: {
			if (!finished) {
				facing = 2;
				direction = 0;
				if (frame < 4) {
					frame = 0;
				} else {
					frame = 4;
				}
			}
			break;
		}
		}
	}

    /**
     * Tests whether the player, moved by (dx, dy), would overlap opaque pixels of the tile in
     * window slot slot. The sprite goes at the player point plus (10, 4) and the tile at its map
     * pixel position, e.g. level 0 code 104 is index 15 at (512, 128). A slot off the map or whose
     * image is not loaded counts as open ground.
     */
    private boolean collidesTile(int dx, int dy, int slot) {
		boolean collision = false;
		// Tile
		int idx = tileCodes[slot] % 100 + tileCodes[slot] / 100 * tilesPerRow;
		int tileX = (idx % tilesPerRow) << 7;
		int tileY = (idx / tilesPerRow) << 7;
		if (idx>=0&&idx<tiles.length) {
		if (tiles[idx]==null)
			return false;
		}
		else
			return false;
		// If Tile is not null
		// Positions the Player "Front Field"
		shadow.setPosition(playerX +dx+ 10,
				       playerY+ dy + 4);
		if (shadow.collidesWith(tiles[idx], tileX, tileY, true)) {
		    collision = true;	
		}
        
		return collision;
	}
    
    /**
     * One game step: it advances the clock, checks the goal area, ends the level with a score,
     * then moves the player and scrolls the tile window. All of this runs only while not paused,
     * finished or in the menu, but repaint happens on every call.
     */
    public final void tick() {
		if (!paused && !finished && !menuShown) {
			if (!finished && !paused) {
				tickCount++;
				// Since tickCount runs 1..11, elapsed grows once per 11 ticks.
				if (tickCount > 10) {
					System.gc();
					elapsed++;
					tickCount = 0;
				}
			}
            //---Adjust the win place
			switch (app.gameScreen.levelChoice) {
			case 0:
				if (playerX >= 1100
						&& playerX <= 1140
						&& playerY >= 700) {
					won = true;
				}
				break;
			case 1:
				if (playerX >= 1065
						&& playerY <= 610
						&& playerY >= 550) {
					won = true;
				}
				break;
			case 2:
				if (playerX >= 1400
						&& playerY <= 580
						&& playerY >= 530) {
					won = true;
				}
				break;
				
		    case 3:
			    if (playerX >= 450
			    		&& playerY <= 800
			    		&& playerY >= 750) {
				    won = true;
			    }
			    break;
		    case 4:
		    	if (playerX >= 1095
		    			&& playerY <= 1230
		    			&& playerY >= 1180) {
		    		won = true;
	       }
		    	break;
		    	
		  case 5:
			   if (playerX >= 840
					   && playerY <= 1030
					   && playerY >= 980) {
				   won = true;
			   }
			  break;
		 case 6:
			  if (playerX <= 300
					  && playerY <= 970
					  && playerY >= 920) {
				  won = true;
			  }
			  break;
				
		 case 7:
		   if (playerY >= 560
				   &&playerX<= 1180
				   && playerX >= 1140) {
			   won = true;
		   }
		   break;
			
		case 8:
			if (playerX >= 860
					&& playerY <= 1330
					&& playerY >= 1280) {
				won = true;
			}
			break;
		case 9:
			if (playerX <= 500
					&& playerY <= 750
					&& playerY >= 700) {
				won = true;
			}
			break;
	   case 10:
		   if (playerY >= 830
				   &&playerX<= 1120
				   && playerX >= 1070) {
			   won = true;
		   }
	       break;
	       
	   case 11:
		   if (playerY >= 640
				   && playerX <= 1170
				   && playerX >= 1120) {
			   won = true;
		   }
	       break;
		}// end switch
		if (won==true) {
				finished = true;
			}
            /*
             * game winning
             */
			if (finished) {
				// Runs on the tick that first sees the win; afterwards finished blocks the whole
				// step.
				frameDelay = 0;
				frame = 0;
				finalTime = elapsed;
				elapsed = 0;
			    // Score bands by finishing time: over 1200 gives 50; 601..1200 gives 274 down to
			    // 50; 301..600 gives 749 down to 500; 151..300 gives 1248 down to 1000; 150 or
			    // less gives 2000 down to 1500. Example: 400 gives 500 + 500 * 200 / 600 = 666,
			    // and 90 gives 1500 + 500 * 60 / 150 = 1700.
			    if (   finalTime > 20*60) {
				    score = 50;
			    } else if (finalTime > 10*60 && finalTime <= 20*60) {
				    score = 50+450*(20*60 - finalTime) / (20*60);
			    }  else if (finalTime <= 600 && finalTime > 300) {
				    score = 500+500 * (600 - finalTime) / 600;
			    } 
			    else if (finalTime <= 300 && finalTime > 150 ) {
				    score = 1000 + 500 * (300 - finalTime) / 300;
			    } else {
			    score = 1500 + 500 *(150 - finalTime) / 150;
			}
			}
			// Each walking direction advances frame and tries one step every second tick; the step
			// happens only when the 10-pixel edge margin allows it and none of the six window
			// tiles collides at the new position.
			switch (direction) {
			case 1:
                frameDelay++;
				if (frameDelay == 2) {
					frameDelay = 0;
					frame++;
					if (frame == 4) {
						frame = 0;
					}
				
				// Verifies if collided with a wall
				if (playerY > 10 && !collidesTile(  0, -step, 2)
						&& !collidesTile( 0, -step, 3)
						&& !collidesTile( 0, -step, 0)
						&& !collidesTile( 0, -step, 1)
						&& !collidesTile( 0, -step, 4)
						&& !collidesTile( 0, -step, 5)) {
					playerY -= step;
					
                 ///////Map adjusting ////////
					//Player adjusting
					if (playerY >= app.screenHeight / 3 && playerY < mapHeight - app.screenHeight /3) {
					     // The camera follows only while the player is more than a third of a
					     // screen from the top and bottom map edges; near an edge the view stays
					     // put and the player moves on screen.
					     cameraY -= step;	
					}
					//Background image adjusting
					tileOffsetY -= step;
					// Unload the bottom row once it has left the screen
					if ((tileIndex(tileCodes[4]) / tilesPerRow << 7)
						   - cameraY > app.screenHeight ) {
						// The bottom row's top edge is below the screen, so its two tiles are
						// dropped and every code moves up one row (minus 100); paint loads the new
						// top row. Unloading must come before the shift because it reads the
						// current codes.
						unloadTwoTiles(4, 5);
						for (int i = 0; i < tileCodes.length; i++) {
							tileCodes[i] -= 100;
						}
					}
					if (tileOffsetY <= 0) {
						// Keeps tileOffsetY within 1..128.
						tileOffsetY += 128;
					}
				}
				}
				break;
			case 2:
				frameDelay++;
				if (frameDelay == 2) {
					frameDelay = 0;
					frame++;
					if (frame == 4) {
						frame = 0;
					}
					
				
					// Verify if bumped into a wall
					if (playerY <= mapHeight - 10
							&& !collidesTile( 0, step, 2)
							&& !collidesTile( 0, step, 3)
							&& !collidesTile( 0, step, 4)
							&& !collidesTile( 0, step, 5)
							&& !collidesTile( 0,  step, 0)
							&& !collidesTile( 0,  step, 1)) {
						playerY += step;						
				//// Map adjusting///////
						// Player adjusting
						// Avoid the map to exceed the screen limit size
						if (playerY >= app.screenHeight  / 3 && playerY < mapHeight - app.screenHeight / 3) {
							cameraY += step;
						}
						// Background adjusting
						tileOffsetY += step;
					
						// Unload the top row once it has left the screen
						if ((tileIndex(tileCodes[0]) / tilesPerRow << 7)
								- cameraY < -128) {
							// The top row lies wholly above the screen. A top row above the map
							// gives tileIndex -1000, whose row comes out far negative (level 7:
							// -1000 / 14 = -71, times 128 = -9088), so such a window shifts down
							// on the first downward step.
							unloadTwoTiles(0, 1);
							for (int i = 0; i < tileCodes.length; i++) {
								tileCodes[i] += 100;
							}
						}
						if (tileOffsetY >= 128) {
							// Keeps tileOffsetY within 0..127.
							tileOffsetY -= 128;
						}
					}
				}
				break;
			case 3:
				frameDelay++;
				if (frameDelay == 2) {
					frameDelay = 0;
					frame++;
					if (frame == 4) {
						frame = 0;
					}
                   
					// Verify if collided with a wall
					if (playerX < mapWidth - 10
							&& !collidesTile(step, 0, 2)
							&& !collidesTile(step, 0, 3)
							&& !collidesTile(step, 0, 0)
							&& !collidesTile(step, 0, 1)
							&& !collidesTile(step, 0, 4)
							&& !collidesTile(step, 0, 5)) {
						playerX += step;
					///////Map adjusting//////
						// Player adjusting
						// Do not let the map exceed the screen limit
						if (playerX >= app.screenWidth / 3
								&& playerX < mapWidth - app.screenWidth / 3) {
							// Same third-of-a-screen margin as vertical scrolling, measured
							// against the map width.
							cameraX += step;
						}

						// Background adjusting
						tileOffsetX += step;
					
						// Unload the left column once it has left the screen
						if ((tileIndex(tileCodes[2]) % tilesPerRow << 7)
								- cameraX <-104) {
							// The left column goes once its left edge is more than 104 px left of
							// the screen, with at most 24 of its 128 px still showing; slots 0, 2
							// and 4 are dropped and every code moves one column right.
							unloadThreeTiles(0, 2, 4);
							for (int i = 0; i < tileCodes.length; i++) {
								tileCodes[i] += 1;
							}
						}

						if (tileOffsetX >= 128) {
							tileOffsetX -= 128;
						}
					}
				}
				break;
			case 4:
				frameDelay++;
				if (frameDelay == 2) {
					frameDelay = 0;
					frame++;
					if (frame == 4) {
						frame = 0;
					}
					

					// Verify if collided with a wall
					if (playerX > 10
							&& !collidesTile(-step,0, 2)
							&& !collidesTile(-step,0, 3)
							&& !collidesTile(-step,0, 0)
							&& !collidesTile(-step,0, 1)
							&& !collidesTile(-step,0, 4)
							&& !collidesTile(-step,0, 5)) {
						playerX -= step;
						////// Map adjusting////////
						// Player adjusting
						// Do not let the map exceed the screen

						if (playerX >= app.screenWidth / 3
								&& playerX < mapWidth - app.screenWidth / 3) {
							cameraX-= step;
						}

						// Background adjusting

						tileOffsetX -= step;
						
						// Unload the right column once it has left the screen
						 if ((tileIndex(tileCodes[3]) % tilesPerRow << 7)
								- cameraX > app.screenWidth - 24) {
							// The right column goes once its left edge is past screenWidth - 24,
							// so at most 24 px of it show; slots 1, 3 and 5 are dropped and every
							// code moves one column left.
							unloadThreeTiles(1, 3, 5);
							for (int i = 0; i < tileCodes.length; i++) {
								tileCodes[i] -= 1;
							}
						}
						if (tileOffsetX <= 0) {
							tileOffsetX += 128;
						}
					}
				}
			    break;
				
			}
		}
		// Repaints on every call, also while paused, finished or in the menu.
		this.repaint();
	}

    // Converts a tile code (row * 100 + column) into an index of the tile
    // image array, or -1000 when the code lies outside the map.
	private int tileIndex(int code) {
        // Negative codes stand for places above or left of the map, e.g. -94 for row -1, column 6.
        if (code < 0) return -1000;
        // Without this check a column past the right edge would wrap onto the next row: with 11
        // columns, code 11 would give index 11, row 1 column 0.
        if (code%100 >= tilesPerRow) return -1000;
		// Rows below the map are not rejected here, so callers also check against tiles.length.
		// Example: level 0 code 203 gives 3 + 2 * 11 = 25.
		return ((code % 100) + (code / 100 * tilesPerRow));
	}

    //Removes the images and forces the garbage collection on the device.
	private void unloadTwoTiles(int a, int b) {
		// Takes window slots, not codes, so it must run before tileCodes shifts; a slot off the
		// map is skipped, and a dropped tile is loaded again by paint if it scrolls back.
		int idx = 0;
		if ((idx = tileIndex(tileCodes[a])) >= 0&&(idx< tiles.length)) 
		{
			tiles[idx] = null;
		}
		if ((idx = tileIndex(tileCodes[b])) >= 0&&idx < tiles.length)
		{
			tiles[idx] = null;
		}
		System.gc();
	}

	/**
	 * Same as unloadTwoTiles for a whole column of three slots.
	 */
	private void unloadThreeTiles(int a, int b, int c) {
		int idx = 0;
		if ((idx = tileIndex(tileCodes[a])) >= 0 && (idx< tiles.length)) {
			tiles[idx] = null;
		}
		if ((idx = tileIndex(tileCodes[b])) >= 0 && (idx< tiles.length)) {
			tiles[idx] = null;
		}
		if ((idx = tileIndex(tileCodes[c])) >= 0 && (idx< tiles.length)) {
			tiles[idx] = null;
		}
		System.gc();
	}
}
