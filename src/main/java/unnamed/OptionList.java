/*
 * A vertical menu that lays out, paints and scrolls a list of OptionItems plus two optional slot
 * items, one above the list and one below. setItems must come first: it fills items and slots,
 * sets the visible count and computes height and width. update stacks the items and attaches the
 * shared cursor to the selected one. A key matching a slot item calls alignEdges, which moves the
 * selection up or down and scrolls the visible window. The items array may end early at a null
 * entry, and each loop stops there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionList extends LayoutNode
{
	/**
	 * Layout and painting run only while state is 1.
	 */
	private int state = 1;
	/**
	 * Number of items shown at once, counted from scrollStart.
	 */
	private int visibleEnd;
	private int selected;
	private int scrollStart;
	private OptionItem[] items;
	private static SpriteWidget cursor;
	private OptionItem[] slots = {null, null};

	/**
	 * Asks the first slot, the second slot and then each highlighted item; each answer replaces
	 * the previous one, so the last one asked decides the result.
	 */
	public final int mapSoftKey(int eventKey)
	{
		int slot = -1;
		if(slots[0] != null)
		{
			slot = slots[0].mapSoftKey(eventKey);
		}
		if(slots[1] != null)
		{
			slot = slots[1].mapSoftKey(eventKey);
		}
		int j;
		for(j = 0; items != null && j < items.length && items[j] != null; j++)
		{
			if(true == items[j].highlighted)
			{
				slot = items[j].mapSoftKey(eventKey);
			}
		}
		return slot;
	}

	public final int mapKey(int eventKey)
	{
		int slot = -1;
		if(slots[0] != null)
		{
			slot = slots[0].mapKey(eventKey);
		}
		if(slots[1] != null)
		{
			slot = slots[1].mapKey(eventKey);
		}
		int i;
		for(i = 0; items != null && i < items.length && items[i] != null; i++)
		{
			if(true == items[i].highlighted)
			{
				slot = items[i].mapKey(eventKey);
			}
		}
		return slot;
	}

	public final void update()
	{
		if(1 != state)
		{
			return;
		}
		int j;
		if(items != null)
		{
			// stack the items vertically, centred horizontally
			for(j = 0; j < items.length && items[j] != null; j++)
			{
				// Example: a list at x 10 with width 100 and an item width of 40 gives 10 + 50 -
				// 20 = 40.
				items[j].posX = posX + width / 2 - items[j].width / 2;
				if(0 == j)
				{
					// The first item sits below the top slot when there is one.
					items[j].posY = null == slots[0] ? posY : posY + slots[0].height;
					continue;
				}
				items[j].posY = items[j - 1].posY + items[j - 1].height;
			}
		}
		if(cursor != null && items != null)
		{
			// The shared cursor is attached to the selected item as its parent.
			cursor.parent = items[selected];
		}
	}

	public final void paint(Graphics graphics)
	{
		if(1 != state)
		{
			return;
		}
		int k;
		if(items != null)
		{
			// Only visibleEnd items from scrollStart on are painted.
			for(k = scrollStart; k < scrollStart + visibleEnd && k < items.length && items[k] != null; k++)
			{
				items[k].paint(graphics);
			}
		}
		if(cursor != null)
		{
			cursor.drawAt(graphics, 4, 4, 0);
		}
		if(slots[0] != null)
		{
			slots[0].paintAt(graphics, 1, 1);
		}
		if(slots[1] != null)
		{
			slots[1].paintAt(graphics, 2, 2);
		}
	}

	/**
	 * The first slot's index moves the selection up and the second's moves it down. Moving up
	 * while scrolled shifts window and selection together; moving down from the last visible row
	 * scrolls by one. Example with 5 items, 3 visible, scrollStart 0 and selected 2: down gives
	 * scrollStart 1 and selected 3. At either end the selection stays put.
	 */
	public final void alignEdges(int slot)
	{
		if(items == null)
		{
			return;
		}
		items[selected].highlighted = false;
		if(slots[0] != null && slots[0].getIndex() == slot)
		{
			if(scrollStart > 0)
			{
				scrollStart--;
				selected--;
			}
			else if(0 == scrollStart && selected > 0)
			{
				selected--;
			}
		}
		else if(slots[1] != null && slots[1].getIndex() == slot)
		{
			if(selected != items.length - 1)
			{
				if(scrollStart + visibleEnd - 1 == selected)
				{
					scrollStart++;
				}
			}
			if(selected < items.length - 1)
			{
				selected++;
			}
		}
		items[selected].highlighted = true;
	}

	public final void setItems(OptionItem[] childList, OptionItem weft, OptionItem obverse, int index)
	{
		items = childList;
		int k;
		if(items != null)
		{
			for(k = 0; k < items.length && items[k] != null; k++)
			{
				items[k].parent = this;
			}
			// Highlights the item at the current selected index, which is 0 for a fresh list.
			items[selected].highlighted = true;
		}
		slots[0] = weft;
		slots[1] = obverse;
		int i;
		if(slots[0] != null)
		{
			// Slots without codes get a default key code: 1 for the first slot and 6 for the
			// second while state is 1, otherwise -1.
			if(null == slots[0].codes)
			{
				int[] rawCodes = {-1};
				if(1 == state)
				{
					rawCodes[0] = 1;
				}
				slots[0].codes = rawCodes;
			}
			slots[0].parent = this;
			slots[0].owner = this;
		}
		if(slots[1] != null)
		{
			if(null == slots[1].codes)
			{
				int[] rawCodes = {-1};
				if(1 == state)
				{
					rawCodes[0] = 6;
				}
				slots[1].codes = rawCodes;
			}
			slots[1].parent = this;
			slots[1].owner = this;
		}
		visibleEnd = index;
		// Height covers both slots but only the items currently visible.
		height = 0;
		if(slots[0] != null)
		{
			height += slots[0].height;
		}
		if(slots[1] != null)
		{
			height += slots[1].height;
		}
		int j;
		if(items != null)
		{
			for(j = scrollStart; j < scrollStart + visibleEnd && j < items.length && items[j] != null; j++)
			{
				height += items[j].height;
			}
		}
		// width is the widest of the slots and items that are set.
		int widest = null == slots[0] ? 0 : slots[0].width;
		if(slots[1] != null && slots[1].width > widest)
		{
			widest = slots[1].width;
		}
		for(i = 0; items != null && i < items.length && items[i] != null; i++)
		{
			if(items[i].width > widest)
			{
				widest = items[i].width;
			}
		}
		width = widest;
	}

	public static void setCursor(SpriteWidget cursorSprite)
	{
		cursor = cursorSprite;
	}

	/**
	 * Selects choice by identity; nothing changes if it is not found before the first null entry.
	 */
	public final void selectItem(OptionItem choice)
	{
		if(items == null)
		{
			return;
		}
		int c;
		for(c = 0; c < items.length && items[c] != null; c++)
		{
			if(items[c] != choice)
			{
				continue;
			}
			items[selected].highlighted = false;
			selected = c;
			items[selected].highlighted = true;
			return;
		}
	}
}
