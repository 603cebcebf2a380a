/*
 * Runs the game. The constructor creates the canvas, then loads the fonts, the sprite data, the
 * stage and the menu scene, enters state 5 and shows the canvas. A shared static state number
 * routes key events, painting and per-frame ticks to the menu scene in states 0, 1, 3 and 5, or to
 * the stage in state 2, and setState switches between them. run loops forever, ticking the current
 * state, repainting synchronously and sleeping so that each frame takes at least 100 ms.
 */
package source;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MainMenu;
import unnamed.MainScreen;
import unnamed.PauseMenu;
import unnamed.PressAnyKeyScreen;
import unnamed.SpriteData;

public final class GameLoop
	implements Runnable
	{
	// ### FIELDS
	
	private GameMIDlet midlet;
    public static GameCanvas canvas;
    // drawing
	private static GameScreen stage;
	public static SpriteData anim;
	// status
	private int frameCount;
	// strings
	public static StringTable strings = new StringTable("/str/OBStr.str");
	// fonts
	public static BitmapFont[] fonts = new BitmapFont[3];
	public static BitmapFont smallFont;
	// ui for stages
	private static MainScreen scene;
	public static int state;
	public boolean paused;

    // ### CONSTRUCTORS

    public GameLoop(GameMIDlet midlet)
		{
		this.midlet = midlet;
		
		// canvas
		canvas = new GameCanvas(this);
		
        // fonts
        loadFonts();

        // set up
        anim = new SpriteData("OfficeKnockoutData.ani");

		// GFX
		stage = new GameScreen(this, anim);
		scene = new MainScreen(this);
		
		// Must come after the scene is built, since state 5 assigns scene.active.
		setState(5);
		
		GameMIDlet.display.setCurrent(canvas);
	}
	
	/**
	 * One try covers all four fonts, so an image that fails to load stops the later fonts from
	 * loading and leaves them null.
	 */
	private static void loadFonts()
		{
		try
			{
			// create fonts
			fonts[0] = new BitmapFont();
			Image font1bmp = Image.createImage("/fonts/LAttackFont.png");
			fonts[0].load("LHAttackFont", font1bmp);
			
			fonts[1] = new BitmapFont();
			Image font2bmp = Image.createImage("/fonts/HAttackFont.png");
			fonts[1].load("LHAttackFont", font2bmp);
			
			fonts[2] = new BitmapFont();
			Image font3bmp = Image.createImage("/fonts/FullAttackFont.png");
			fonts[2].load("FullAttackFont", font3bmp);
			
			smallFont = new BitmapFont();
			Image font4bmp = Image.createImage("/fonts/smallfont.png");
			smallFont.load("smallfont", font4bmp);
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}
		}
	
	/**
	 * Stores the state, then builds the matching UI. State 4 unpauses the stage and rewrites
	 * itself to 2, so it never persists. Values other than 0 to 5 change the state without
	 * touching the scene or the stage.
	 */
	public static void setState(int s)
		{
		state = s;
		switch (state)
			{
			case 0:
			case 1:
				scene.active = new MainMenu(
					0,
					0,
					GameCanvas.width,
					GameCanvas.height,
					scene);
				break;

			case 2:
				// gfx
				scene.clearScreens();
				
				stage.setState(0);
				break;

			case 3:
				// gfx
				stage.setPaused(true);
				scene.active = new PauseMenu(scene, stage.getHudOffset());
				break;

			case 4:
				// resume
				stage.setPaused(false);
				// gfx
				scene.clearScreens();

				state = 2;
				break;

			case 5:
				scene.active = new PressAnyKeyScreen(scene);
				break;
			}
		}

	// ### INTERFACE KEYS

	public static void keyPressed(int key)
		{
		// States 0, 1, 3 and 5 send keys to the menu scene and state 2 sends them to the stage;
		// other states drop them.
		switch(state)
			{
			case 0:
			case 1:
			case 3:
			case 5:
				// ui
				scene.hitTest(key);
				break;

			case 2:
				stage.onKeyPressed(key);
				break;
			}
		}

	public static void keyReleased(int key)
		{
		switch(state)
			{
			case 0:
			case 1:
			case 3:
			case 5:
				// ui
				scene.mapKey(key);
				break;

			case 2:
				stage.onKeyReleased(key);
				break;
			}
		}

	// ### RENDERING

	public static void paint(Graphics g)
		{
		switch(state)
			{
			case 3:
				scene.paint(g);
				break;

			case 0:
			case 1:
			case 5:
				
				scene.paint(g);
				break;
				
			case 2:
				stage.paint(g);
				break;
			}
		}


	// ### GAME LOOP

	public final void run()
		{
		long start = (long)0;
		long now = (long)0;
		long elapsed = (long)0;

		try
			{
			while (true)
				{
				start = System.currentTimeMillis();

				switch(state)
					{
					case 0:
					case 1:
					case 3:
					case 5:
						
						scene.tick();
						break;

					case 2:
						// A finished stage restarts at its state 0 only when its target was
						// reached below floor 20; reaching floor 20 or missing the target returns
						// to menu state 1.
						if (stage.isFinished())
							{
							if (stage.reachedTarget())
								{
								if (stage.getFloor() == 20)
									setState(1);
								else
									stage.setState(0);
								}
							else
								setState(1);
							}
						else
							stage.update();
					}

				// garbage collection
				++this.frameCount;
				// Requests a collection every 100 frames, which with the 100 ms frame floor is at
				// most once every ten seconds.
				if (frameCount % 100 == 0)
					System.gc();

				// draw screen ASAP
				canvas.repaint();
				canvas.serviceRepaints();

				// limit frame rate
				elapsed = (now = System.currentTimeMillis()) - start;
				// Caps the loop at 100 ms per frame: 30 ms of work sleeps 70 ms, and 100 ms or
				// more does not sleep at all; an interrupted sleep is ignored.
				try
					{
					if (100L > elapsed)
						Thread.sleep(100L - elapsed);
					}
				catch (Exception e) {}
				}
			}
		catch (Exception e)
			{
			// Any exception that escapes a frame ends the game loop for good.
			e.printStackTrace();
			}
		}

	public static int getScreenWidth()
		{
		return GameCanvas.width;
		}

	public static int getScreenHeight()
		{
		return GameCanvas.height;
		}

	public static void resetStage()
		{
		stage.resetProgress();
		}

	// ### MIDLET INTERFACE

	public final void exit()
		{
		this.midlet.exit();
		}
	}
