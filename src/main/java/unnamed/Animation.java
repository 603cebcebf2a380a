/*
 * Plays one animation out of the shared TileMap tables. groupIds[animIndex] lists the frame ids,
 * and each frame id indexes parallel per-tile arrays (tileIds, tileFlags, tileX, tileY, tileLayer)
 * that describe the tiles making up that frame. setFrame loads a hold count from groupOffsets, and
 * tick counts it down before it advances, wraps or marks the animation finished. drawFrame draws
 * every tile of the current frame relative to an anchor point. Tile images live in the shared
 * FrameSet array and are read from resources the first time a tile is drawn.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation
{
	private TileMap bank;
	private int animIndex;
	/**
	 * Index into groupIds[animIndex], kept in range by setFrame.
	 */
	private short frame;
	/**
	 * Ticks left before tick moves on; every setFrame reloads it from groupOffsets.
	 */
	private int holdTicks;
	private boolean looping = true;
	/**
	 * Set by tick when the last frame expires with looping off; cleared again by setFrame.
	 */
	private boolean finished = false;

	public Animation(TileMap bank, int animIndex)
	{
		this.bank = bank;
		this.animIndex = animIndex;
		// Starting at frame 0 also loads its hold count, and throws if the animation has no
		// frames.
		setFrame(0);
	}

	public final int frameCount()
	{
		return TileMap.groupIds[animIndex].length;
	}

	public final boolean isLastFrame()
	{
		if(frame == TileMap.groupIds[animIndex].length - 1)
		{
			return true;
		}
		return false;
	}

	public final void stopLooping(boolean stop)
	{
		looping = false;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	/**
	 * Describes only the first tile of the given frame: its x and y offsets from the anchor and
	 * the width and height of its sub-image in the FrameSet that tile uses.
	 */
	public final int[] getFrameInfo(int frameIndex, int align)
	{
		int id = TileMap.groupIds[animIndex][frameIndex];
		FrameSet image = TileMap.sprites[TileMap.tileIds[id][0]];
		byte tileInfo = TileMap.tileFlags[id][0];
		short posX = TileMap.tileX[id][0];
		short posY = TileMap.tileY[id][0];
		int width = image.getFrameWidth(tileInfo);
		int height = image.getFrameHeight(tileInfo);
		int[] result = {posX, posY, width, height};
		return result;
	}

	public final void drawFrame(Graphics graphics, int anchorX, int anchorY, int rotation)
	{
		// g is the number of tiles the current frame is built from; each one is drawn in turn.
		int g = TileMap.tileIds[TileMap.groupIds[animIndex][frame]].length;
		short j;
		for(j = 0; j < g; j++)
		{
			FrameSet image;
			// images are loaded lazily on first draw
			if((image = TileMap.sprites[TileMap.tileIds[TileMap.groupIds[animIndex][frame]][j]]).image == null)
			{
				try
				{
					// Resource names pad the tile id with zeros to three digits, so id 7 loads
					// /Image/Image_007.png; on failure the trace is printed and the image stays
					// unloaded.
					String title = String.valueOf(TileMap.tileIds[TileMap.groupIds[animIndex][frame]][j]);
					while(title.length() < 3)
					{
						title = "0" + title;
					}
					image.image = Image.createImage("/Image/Image_" + title + ".png");
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
				}
			}
			byte tileInfo = TileMap.tileFlags[TileMap.groupIds[animIndex][frame]][j];
			int posX = TileMap.tileX[TileMap.groupIds[animIndex][frame]][j];
			int posY = TileMap.tileY[TileMap.groupIds[animIndex][frame]][j];
			// Bit 0 of mode asks for a horizontal mirror and bit 1 for a vertical one; XOR with
			// the tile's own flags means a flipped tile inside a flipped animation comes out
			// unflipped.
			int mode = rotation ^ TileMap.tileLayer[TileMap.groupIds[animIndex][frame]][j];
			// Mirroring the animation also mirrors each tile's offset about the anchor: a tile at
			// x 4 that is 10 wide spans 4..14, and after the flip it spans -14..-4.
			if((rotation & 1) != 0)
			{
				posX = -posX - image.getFrameWidth(tileInfo);
			}
			if((rotation & 2) != 0)
			{
				posY = -posY - image.getFrameHeight(tileInfo);
			}
			int transVal = mode;
			int xCoord = anchorX + posX;
			int yCoord = anchorY + posY;
			byte frameIndex = tileInfo;
			// tileInfo selects a sub-image of the FrameSet; an index outside its frame count
			// throws before that tile is drawn.
			if(frameIndex < 0 || frameIndex >= image.frameCount)
			{
				throw new IndexOutOfBoundsException("the index [" + frameIndex + "] is not valid for this eximage with the total frame [" + image.frameCount + "].");
			}
			// Cases use the MIDP Sprite transforms: 2 is TRANS_MIRROR, 1 is TRANS_MIRROR_ROT180 (a
			// vertical flip) and 3 is TRANS_ROT180 (both flips); a mode outside 0 to 3 draws
			// nothing. The clip is set to the tile's own rectangle so only that sub-image shows.
			switch(transVal)
			{
				case 0:
					// A single-frame image is drawn whole; otherwise frameRects holds x, y, width
					// and height per sub-image, and the image is shifted so the chosen rectangle
					// lands at xCoord, yCoord.
					if(image.frameCount == 1)
					{
						graphics.setClip(xCoord, yCoord, image.image.getWidth(), image.image.getHeight());
						graphics.drawImage(image.image, xCoord, yCoord, 0);
					}
					else
					{
						graphics.setClip(xCoord, yCoord, image.frameRects[frameIndex][2], image.frameRects[frameIndex][3]);
						graphics.drawImage(image.image, xCoord - image.frameRects[frameIndex][0], yCoord - image.frameRects[frameIndex][1], 0);
					}
					break;
				case 1:
					if(image.frameCount == 1)
					{
						graphics.setClip(xCoord, yCoord, image.image.getWidth(), image.image.getHeight());
						graphics.drawRegion(image.image, 0, 0, image.image.getWidth(), image.image.getHeight(), 2, xCoord, yCoord, 0);
					}
					else
					{
						graphics.setClip(xCoord, yCoord, image.frameRects[frameIndex][2], image.frameRects[frameIndex][3]);
						graphics.drawRegion(image.image, image.frameRects[frameIndex][0], image.frameRects[frameIndex][1], image.frameRects[frameIndex][2], image.frameRects[frameIndex][3], 2, xCoord, yCoord, 0);
					}
					break;
				case 2:
					if(image.frameCount == 1)
					{
						graphics.setClip(xCoord, yCoord, image.image.getWidth(), image.image.getHeight());
						graphics.drawRegion(image.image, 0, 0, image.image.getWidth(), image.image.getHeight(), 1, xCoord, yCoord, 0);
					}
					else
					{
						graphics.setClip(xCoord, yCoord, image.frameRects[frameIndex][2], image.frameRects[frameIndex][3]);
						graphics.drawRegion(image.image, image.frameRects[frameIndex][0], image.frameRects[frameIndex][1], image.frameRects[frameIndex][2], image.frameRects[frameIndex][3], 1, xCoord, yCoord, 0);
					}
					break;
				case 3:
					if(image.frameCount == 1)
					{
						graphics.setClip(xCoord, yCoord, image.image.getWidth(), image.image.getHeight());
						graphics.drawRegion(image.image, 0, 0, image.image.getWidth(), image.image.getHeight(), 3, xCoord, yCoord, 0);
					}
					else
					{
						graphics.setClip(xCoord, yCoord, image.frameRects[frameIndex][2], image.frameRects[frameIndex][3]);
						graphics.drawRegion(image.image, image.frameRects[frameIndex][0], image.frameRects[frameIndex][1], image.frameRects[frameIndex][2], image.frameRects[frameIndex][3], 3, xCoord, yCoord, 0);
					}
					break;
			}
		}
	}

	public final void drawAt(Graphics graphics, int anchorX, int anchorY)
	{
		drawFrame(graphics, anchorX, anchorY, 0);
	}

	/**
	 * A frame stays up for its hold count plus one ticks: with a hold of 2, two ticks count down
	 * to 0 and the third moves on. On the last frame the animation either restarts at 0 or sets
	 * finished and keeps showing that frame.
	 */
	public final void tick()
	{
		if(holdTicks == 0)
		{
			if(this.isLastFrame())
			{
				if(looping)
				{
					setFrame(0);
				}
				else
				{
					finished = true;
				}
			}
			else
			{
				this.setFrame(frame + 1);
			}
		}
		else
		{
			--holdTicks;
		}
	}

	/**
	 * Besides moving to index, this clears finished and reloads the hold count, so calling it on a
	 * finished animation restarts playback from there.
	 */
	public final void setFrame(int index)
	{
		if(index >= 0 && index < this.frameCount())
		{
			finished = false;
			frame = (short)index;
			holdTicks = TileMap.groupOffsets[animIndex][frame];
		}
		else
		{
			throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this animation with the total frame [" + this.frameCount() + "].");
		}
	}

	public final int getFrame()
	{
		return frame;
	}
}
