package source;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.MainMenuScreen;
import unnamed.PauseScreen;
import unnamed.SplashScreen;
import unnamed.TileMap;

/**
 * Game state lives in static fields so the canvas, screens and popups reach it without a
 * reference; building a second controller replaces them. screenState picks who gets updates, keys
 * and paint: 2 goes to gameScene, 0, 1, 3 and 5 to screenManager, and any other value is ignored.
 */
public final class GameController implements Runnable
{
	// The game's canvases.
	public static GameCanvas canvas;

	// The game.
	private static GameScene gameScene;

	// The game resources.
	public static TileMap resources;

	// The fonts.
	public static BitmapFont[] fonts = new BitmapFont[3];
	/**
	 * fonts[0..2] match ScorePopup's fontType; fonts 0 and 1 share the LHAttackFont width table
	 * but use different images. smallFont is used by SpeechPanel's text box.
	 */
	public static BitmapFont smallFont;

	// The string database.
	public static StringTable strings = new StringTable("/str/OBStr.str");

	// The screen handler.
	private static GameScreen screenManager;

	// The screen state.
	public static int screenState;

	// Frame count
	private int frameCount;

	// The parent midlet.
	private GameMIDlet midlet;

	// The paused status.
	public boolean paused;


	/* Create a new game controller instnace. */
	public GameController (GameMIDlet midlet)
	{
		// Set the game's midlet.
		this.midlet = midlet;

		// Create the game canvas.
		canvas = new GameCanvas(this);

		// Load the fonts.
		GameController.loadFonts();

		// Create the game resources.
		resources = new TileMap("OfficeKnockoutData.ani");

		// Create the game.
		gameScene = new GameScene(this, GameController.resources);

		// Create the screen manager.
		screenManager = new GameScreen(this);

		// Start with splash screen.
		GameController.setScreen(5);
		// Fonts must load before GameScene and the screens are built, and the static fields must
		// be set before setScreen(5), which uses screenManager. GameMIDlet.display must already
		// exist.
		GameMIDlet.display.setCurrent(GameController.canvas);
		return;
	}

	/* Load the font set. */
	private static void loadFonts()
	{
		// Load font.
		try
		{
			// Create the LH attack font.
			fonts[0] = new BitmapFont();

			// Create image.
			Image fontImage = Image.createImage("/fonts/LAttackFont.png");

			// Load image.
			fonts[0].load("LHAttackFont", fontImage);

			// Create the H attack font.
			fonts[1] = new BitmapFont();

			// Create image.
			fontImage = Image.createImage("/fonts/HAttackFont.png");

			// Load image.
			fonts[1].load("LHAttackFont", fontImage);

			// Create the Full attack font.
			fonts[2] = new BitmapFont();

			// Create image.
			fontImage = Image.createImage("/fonts/FullAttackFont.png");

			// Load image.
			fonts[2].load("FullAttackFont", fontImage);

			// Create the small font.
			smallFont = new BitmapFont();

			// Create image.
			fontImage = Image.createImage("/fonts/smallfont.png");

			// Load image.
			smallFont.load("smallfont", fontImage);
		}
		// Handle any exceptions thrown while loading.
		catch(IOException error)
		{ error.printStackTrace(); }
		return;
	}

	/* Set the screen to a particular state.
	 *	0	-	More Games
	 *	1	-	Main Menu
	 *	2	-	Game State
	 *	3	-	Pause Menu
	 *	4	-	Resume Game
	 *	5	-	Splash Screen */
	public static void setScreen(int state)
	{
		// Determine the intended state.
		// We have a static state to be loaded.
		screenState = state;
		// Cases 0 and 1 both build the main menu. Case 4 is never kept: it unpauses and rewrites
		// screenState to 2, so the loop, keys and paint go back to the game scene. Case 3 leaves
		// the game scene paused while the pause screen runs.
		switch (screenState)
		{
			// Main Menu
			case 0 : case 1:
			{
				// Make a new main menu scene upon the screen scene.
				screenManager.currentScene = new MainMenuScreen(0, 0, canvas.width,
						canvas.height, screenManager);
			} return;

			// Game State
			case 2:
			{
				// Reset the screen manager.
				screenManager.clearScenes();

				// Set the game scene to a fresh and active state.
				gameScene.setState(0);
			} return;

			// Pause Menu
			case 3:
			{
				// Pause the game scene.
				gameScene.setPaused(true);

				// Create a pause menu.
				screenManager.currentScene = new PauseScreen(screenManager, gameScene.getTopOffset());
			} return;

			// Resume Game
			case 4:
			{
				// Unpause the game scene.
				gameScene.setPaused(false);

				// Reset the screen manager.
				screenManager.clearScenes();

				// Set the current screen state.				
				screenState = 2;
			} break;

			// Splash Screen
			case 5:
			{
				// Make a new splash screen.
				screenManager.currentScene = new SplashScreen(screenManager);
			} return;

			default : break;
		}
		return;
	}

	/* Obtain the game resources. */
	public static TileMap getResources()
	{ return GameController.resources; }

	/* Handle a key press. */
	public static void pressKey(int key)
	{
		// Check the screen state for applying any input.
		switch (GameController.screenState)
		{
			// Send any input to the game scene for handling.
			case 2:
			{
				// Send key input to the game scene.
				gameScene.handleKey(key);
			} break;

			// Send back any input to the pause screen for handling.
			case 0 : case 1 : case 3 : case 5:
			{
				// Send the key value back to the scene manager.
				screenManager.mapSoftKey(key);
			} return;

			// Simply ignore any other input.
			default : break;
		}
		// Menu states get presses through mapSoftKey and releases through mapKey; keyRepeated also
		// arrives here as a press.
		return;
	}

	/* Handle a key release. */
	public static void releaseKey(int key)
	{
		// Check the screen state for applying any input.
		switch (GameController.screenState)
		{
			// Send any input to the game scene for handling.
			case 2:
			{
				// Send key input to the game scene.
				gameScene.handleKeyReleased(key);
			} break;

			// Send back any input to the pause screen for handling.
			case 0 : case 1 : case 3 : case 5:
			{
				// Send the key value back to the scene manager.
				screenManager.mapKey(key);
			} return;

			// Simply ignore any other input.
			default: break;
		}
		return;
	}

	/* Perform a painting operation. */
	public static void paint(Graphics g)
	{
		// Determine the paint approach according to the current state.
		switch (GameController.screenState)
		{
			// Invoke the game scene for drawing.
			case 2:
			{
				// Paint the game scene.
				gameScene.paint(g);
			} break;

			case 0 : case 1: case 3: case 5:
			// Invoke the scene manager for drawing.
			{ screenManager.paint(g); } break;

			// This isn't a valid screen state.
			default : break;
		}
		return;
	}

	/* Perform execution. */
	public final void run ()
	{
		// Fixed-step loop: update, paint, then sleep the rest of 100 ms, about 10 frames per
		// second; a frame that takes longer is not made up. Beating floor 20 returns to the main
		// menu, any other win restarts the scene with setState(0), and a loss returns to the menu.
		// An exception from update or paint ends the loop and the thread.
		try
		{
			// Initialize the time.
			long lastFrameTime = 0;

			// The timing.
			long newFrameTime = 0;

			// The timing difference.
			long timingDifference = 0;

			// Loop.
			while (true)
			{
				// Update the frame time.
				lastFrameTime = System.currentTimeMillis();

				// Perform an update according to the screen state.
				switch (screenState)
				{
					// Game CONTROL Scene.
					case 2:
					{
						// The game scene is finished.
						if (gameScene.isFinished())
						{
							// If we had a success, perform a brief scene change.
							if (gameScene.isGoalReached())
							{
								// We have beaten the last floor.
								if (gameScene.getFloor() == 20)
								{
									// Return to the main menu.
									GameController.setScreen(1);
								}
								// Continue to the next segment.
								else
								{
									// Recycle the scene.
									gameScene.setState(0);
								}
							}
							// Otherwise the player lost.
							// Return to the main menu.
							else
							{ GameController.setScreen(1); }
						}
						// No worries, the game is not finished.
						else
						{
							// Update the game scene.
							gameScene.update();
						}
					} break;

					// Main menu and pause menu both use GameScreen
					// elements.
					// Splash Screen
					case 0 : case 1: case 3: case 5:
					{
						// Perform an update in the game's scene.
						screenManager.update();
					} break;

					// Invalid State.
					default : break;
				}

				// Increase the frame count.
				this.frameCount++;

				// Invoke the garbage collector after 100 frames have passed.
				if (this.frameCount % 100 == 0)
				{ System.gc(); }

				// Repaint the canvas.
				canvas.repaint();
				// serviceRepaints waits for this frame's paint, so the sleep is timed after
				// drawing and the next update does not start mid-paint.
				canvas.serviceRepaints();

				// Serialize this thread by 100ms minus the time taken to execute.
				newFrameTime = System.currentTimeMillis();

				// Determine the timing difference.
				timingDifference = newFrameTime - lastFrameTime;

				// Adjust the frame timing.
				try
				{
					// Serialize.
					if (100 > timingDifference)
					{ Thread.sleep(100 - timingDifference); }
				}
				// Ignore timing exceptions, just continue on.
				catch (Exception any)
				{ }
			}
		}
		// All other exceptions are handled in a different manner.
		catch (Exception any)
		{ any.printStackTrace(); }
		return;
	}

	/* Obtain the canvas's width. */
	public static int getCanvasWidth()
	{ return GameController.canvas.width; }

	/* Obtain the canvas's height. */
	public static int getCanvasHeight()
	{ return GameController.canvas.height; }

	/* Reload the scene to its initial status. */
	public static void refreshGame()
	{
		// Reset the scene to its initial status.
		gameScene.resetGame();
		return;
	}

	/* Kill the game. */
	public final void exitGame ()
	{ midlet.quit(); }
}
