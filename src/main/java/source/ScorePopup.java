package source;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.Tuning;
import unnamed.TileMap;

/**
 * Score text that rises from canvas height − 130 to − 140, one pixel per update, over sprite
 * animations. x starts at startX and drifts by Tuning.offsets[1] every update. It is
 * finished when the text has arrived and every sprite has ended.
 */
final class ScorePopup
{

	// The window popup rendering animation.
	private Animation[] sprites;

	// The window position.
	private int y;

	// The initial window height.
	private int startY;

	// The target window position.
	private int targetY;

	// The x-position of the sprite.
	private int x;

	// The tile map resource collection.
	private TileMap resources;

	// The value to display.
	private String text;

	// The font type.
	private int fontType;

	// The font for drawing text.
	private BitmapFont font;

	// All of the animations are finished.
	private boolean allDone;

	// The popup has moved to the target location.
	private boolean arrived;

	// Random number generator.
	private Random random = new Random();

	// Create the window popup.
	public ScorePopup(int startX, int value, int fontType, TileMap resources)
	{
		// Create the array of animations.
		sprites = new Animation[3];
		x = startX;

		// Determine the drawing location.
		startY = (GameController.getCanvasHeight() - 130);
		y = startY;
		targetY = GameController.getCanvasHeight() - 140;

		// Determine the text contents.
		text = "" + value;

		// Determine the font.
		this.fontType = fontType;

		// Create the resources.
		this.resources = resources;
		initSprites();

		// Create the font.
		switch (fontType)
		{
			case 0:
			{ font = GameController.fonts[0]; }
			break;

			case 1:
			{ font = GameController.fonts[1]; }
			break;

			case 2:
			{ font = GameController.fonts[2]; }
			// fontType must be 0, 1 or 2; any other value leaves font unset.
			break;
		}

		// Initialize the random seed.
		random.setSeed(System.currentTimeMillis());

		// Determine a random animation of the three.
		int toAnim = random.nextInt();

		// Ensure an allocation.
		if (toAnim > 0)
		{ toAnim = toAnim % sprites.length; }
		else
		{ toAnim = (-toAnim) % sprites.length; }

		// Set the primary animation frame of this particular object.
		sprites[toAnim].setFrame(0);

		// Set the secondary animation frame.
		if (fontType != 0)
		{
			// Set the secondary animation frame of this particular object.
			sprites[(toAnim + 1) % sprites.length].setFrame(0);
		}
		// One random sprite is restarted, and for font types 1 and 2 the next one as well,
		// wrapping past 2 to 0. Worked: nextInt −7 picks sprite 1, then sprite 2.
		return;
	}

	// Update the game scene.
	public final void update()
	{
		// All finished yet.
		allDone = true;
		arrived = true;

		// Advance x-position.
		x += Tuning.offsets[1];

		// Advance all the animations.
		for (int i = 0; i < sprites.length; i++)
		{
			// Update the animations.
			if (!sprites[i].isFinished())
			{
				// Now, not done anymore.
				allDone = false;

				// Adjust the animation.
				sprites[i].tick();
			}
		}

		// The window has not yet risen to its target.
		if (y > targetY)
		{
			// Has not arrived.
			arrived = false;

			// Pass through the full font status.
			if (fontType == 2 && font != GameController.fonts[1] && y < startY - 1)
			{
				// Change into the h-font.
				font = GameController.fonts[1];
			}

			// Determine y position.
			y--;
		}
		// For fontType 2 the font changes to fonts[1] on the third update, once y has reached
		// startY − 2.
		return;
	}

	// Draw the popup.
	public final void render(Graphics g)
	{
		// Render the sprites.
		for (int i = 0; i < sprites.length; i++)
		{
			// Render the animations.
			if (!sprites[i].isFinished())
			{ sprites[i].drawAt(g, this.x, GameController.getCanvasHeight() - Tuning.startFrame); }
		}

		// Draw the text only if it hasn't yet arrived.
		if (!arrived)
		{
			// Draw the text for this level.
			font.drawWrapped(g, text, x - (font.getTextWidth(text) >>> 1), y -
					font.getLineHeight(), font.getTextWidth(text) + 2,
					font.getLineHeight() + 2, 2);
		}
		return;
	}

	// Check if the window popup has finished.
	public final boolean isFinished()
	{
		// If all of the frames have animated and we have arrived, a finish state
		// has occurred.
		if (allDone && arrived)
		{ return true; }
		else
		{ return false; }
	}

	// Create a set of animations.
	private void initSprites()
	{
		// Create each sprite.
		sprites[0] = new Animation(this.resources, 55);
		sprites[1] = new Animation(this.resources, 56);
		sprites[2] = new Animation(this.resources, 57);

		// Should have complete initialization.
		for (int i = 0; i < sprites.length; i++)
		{
			// Initialize the animations.
			sprites[i].stopLooping(false);

			// Jump to the last frame and tick once.
			sprites[i].setFrame(sprites[i].frameCount() - 1);
			// The constructor restarts one or two sprites with setFrame(0); the rest stay at this
			// end position.
			sprites[i].tick();
		}
		return;
	}
}
