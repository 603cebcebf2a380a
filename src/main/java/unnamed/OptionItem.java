/*
 * A selectable menu entry that paints either its normal or its highlighted frames and font,
 * depending on highlighted, and maps key codes to its own index. Each item takes a sequence number
 * from a static counter at construction. When a key matches one of its codes, it also tells its
 * owning OptionList, which then moves the selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import source.BitmapFont;

public final class OptionItem extends LayoutNode
{
	public String text;
	public static BitmapFont normalFont;
	public static BitmapFont highlightFont;
	public boolean highlighted;
	/**
	 * Key codes this item answers to; -1000 is the default for both.
	 */
	public int[] codes = {-1000, -1000};
	public OptionList owner;
	/**
	 * Shared by all OptionItem instances, so indexes are unique across every list, not per list.
	 */
	private static int nextIndex;
	private int index;
	private SpriteWidget[] normalFrames = {null, null};
	private SpriteWidget[] highlightFrames = {null, null};
	private SpriteWidget[] frames = {null, null};

	public OptionItem()
	{
		index = nextIndex++;
	}

	/**
	 * Matches eventKey exactly against codes and returns this item's index, or -1 when nothing
	 * matches.
	 */
	public final int mapSoftKey(int eventKey)
	{
		if(codes != null)
		{
			int i = 0;
			while(i < codes.length)
			{
				if(eventKey == codes[i])
				{
					if(owner != null)
					{
						owner.alignEdges(index);
					}
					return index;
				}
				i++;
			}
		}
		return -1;
	}

	public final int mapKey(int eventKey)
	{
		if(codes != null)
		{
			int h = 0;
			// a key matches either its code or the negated code
			while(h < codes.length)
			{
				if(eventKey != codes[h] && -eventKey != codes[h])
				{
					h++;
					continue;
				}
				if(owner != null)
				{
					owner.alignEdges(index);
				}
				return index;
			}
		}
		return -1;
	}

	public final void paint(Graphics graphics)
	{
		int k;
		if(true == highlighted)
		{
			if(highlightFrames != null)
			{
				for(k = 0; k < highlightFrames.length; k++)
				{
					if(highlightFrames[k] != null)
					{
						highlightFrames[k].drawAt(graphics, 16, 16, 0);
					}
				}
			}
			if(highlightFont != null)
			{
				if(text != null)
				{
					highlightFont.drawWrapped(graphics, text, posX, posY, width, height, 2);
				}
			}
		}
		else
		{
			if(normalFrames != null)
			{
				for(k = 0; k < normalFrames.length; k++)
				{
					if(normalFrames[k] != null)
					{
						normalFrames[k].drawAt(graphics, 16, 16, 0);
					}
				}
			}
			if(normalFont != null)
			{
				if(text != null)
				{
					normalFont.drawWrapped(graphics, text, posX, posY, width, height, 2);
				}
			}
		}
	}

	public final void paintAt(Graphics graphics, int index, int order)
	{
		// OptionList calls this for its two slots with (1, 1) and (2, 2).
		super.placeAt(index, order);
		paint(graphics);
	}

	/**
	 * Only slot 0 of each frame array is filled, and each frame given gets this item as its
	 * parent.
	 */
	public final void setFrames(SpriteWidget normalFrame, SpriteWidget highlightFrame)
	{
		normalFrames[0] = normalFrame;
		if(normalFrames[0] != null)
		{
			normalFrames[0].parent = this;
		}
		highlightFrames[0] = highlightFrame;
		if(highlightFrames[0] != null)
		{
			highlightFrames[0].parent = this;
		}
	}

	public final int getIndex()
	{
		return index;
	}
}
