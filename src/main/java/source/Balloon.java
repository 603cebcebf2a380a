/*
 * Shows a number that floats up while one or two of three sprite animations play once near the
 * bottom of the screen. The constructor picks a font by type and rewinds the chosen sprites;
 * update advances the sprites, the drift and the rise by one step; paint draws whatever is still
 * active; isFinished is true once all sprites and the rise are done. Fonts are read from
 * GameLoop.fonts, so they must be loaded before a balloon is built.
 */
package source;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.GameConfig;
import unnamed.SpriteData;

final class Balloon
	{
	// ### FIELDS

	private Animation[] sprites = new Animation[3];
	private int x;
	private int y, startY, endY;
	private String text;
	private int type;
	private SpriteData animSet;
	private BitmapFont font;
	private boolean landed;
	private boolean done;
	private Random random = new Random();

	// ### CONSTRUCTORS

	public Balloon(int x, final int size, final int type, final SpriteData animSet)
		{
		// data
		this.x = x;
		// The label starts 130 pixels above the bottom and stops at 140, so the rise takes ten
		// updates.
		startY = GameLoop.getScreenHeight() - 130;
		y = startY;
		endY = GameLoop.getScreenHeight() - 140;
		text = "" + size;
		this.type = type;
		this.animSet = animSet;

		// sprites
		this.initSprites();
		// fonts
		switch (type)
			{
			case 0:
				font = GameLoop.fonts[0];
				break;
				
			case 1:
				font = GameLoop.fonts[1];
				break;
				
			case 2:
				font = GameLoop.fonts[2];
				break;
			}
		
		// animation
		random.setSeed(System.currentTimeMillis());
		int rnd = random.nextInt();
		int index;
		// Maps the random value into 0 to 2, e.g. 7 or -7 both give index 1; types 1 and 2 also
		// rewind the next sprite, wrapping 2 to 0.
		if (rnd > 0)
			index = rnd % sprites.length;
		else
			index = -rnd % sprites.length;
		sprites[index].setFrame(0);
		if (type != 0)
			sprites[(index + 1) % sprites.length].setFrame(0);
		}


	// ### INTERFACE

	public final void update()
		{
		// animation
		landed = true;
		done = true;
		// movement
		x += GameConfig.driftSteps[1];
		for (int j = 0; j < sprites.length; ++j)
			{
			if (!sprites[j].isFinished())
				{
				landed = false;
				sprites[j].update();
				}
			}
		// balloon rising
		if (y > endY)
			{
			done = false;
			if (type == 2 &&
				font != GameLoop.fonts[1] &&
				y < startY - 1)
				font = GameLoop.fonts[1];
			--y;
			}
		}

	public final void paint(Graphics g)
		{
		for (int j = 0; j < sprites.length; ++j)
			if (!sprites[j].isFinished())
				{
				sprites[j].draw(g, x, GameLoop.getScreenHeight() - GameConfig.spriteBaseline);
				}
		if (!done)
			{
			font.drawWrapped(g, text, x - (font.getTextWidth(text) >>> 1), y - font.getLineHeight(), font.getTextWidth(text) + 2, font.getLineHeight() + 2, 2);
			}
		}

	public final boolean isFinished()
		{
		return landed && done;
		}
		
	// ### UTIL
	
	private void initSprites()
		{
		// sprites
		sprites[0] = new Animation(animSet, 55);
		sprites[1] = new Animation(animSet, 56);
		sprites[2] = new Animation(animSet, 57);
		// Each sprite is set to its last frame and stepped once; the constructor then rewinds only
		// the chosen ones to frame 0.
		for (int i = 0; i < sprites.length; ++i)
			{
			// sprite
			sprites[i].stopLooping(false);			
			sprites[i].setFrame(sprites[i].frameCount() - 1);
			sprites[i].update();
			}
		}
	}
