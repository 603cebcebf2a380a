/*
 * Tracks horizontal scrolling in tile-sized pages. step adds speed to offset, and each time offset
 * reaches -pageSize a new page begins and offset moves back by one page. window is the number of
 * columns in view, length / pageSize + 2 capped at the total, so 176 and 16 give 13.
 */
package unnamed;

public final class Scroller
{
	private int offset = 0;
	private int page = 0;
	private int speed;
	private int pageSize;
	private int length;
	private int limit;
	private int window;
	private int remainder;
	private boolean finished;

	public Scroller(int pageSize, int stringWidth, int totalTiles)
	{
		this.pageSize = pageSize;
		this.length = stringWidth;
		this.limit = totalTiles;
		window = length / pageSize + 2;
		if(window > limit)
		{
			window = limit;
		}
	}

	public final void setSpeed(int stepRate)
	{
		speed = stepRate;
	}

	public final int getSpeed()
	{
		return speed;
	}

	public final int getRemainder()
	{
		return remainder;
	}

	public final int getOffset()
	{
		return offset;
	}

	public final int getPage()
	{
		return page;
	}

	public final int getWindow()
	{
		return window;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final void step()
	{
		if(window >= limit || speed == 0)
		{
			return;
		}
		if(finished)
		{
			speed = 0;
			return;
		}
		offset += speed;
		if(page + window >= limit)
		{
			// last page reached: snap to the end and stop
			if(length >= pageSize * window + offset)
			{
				// Example: length 176, pageSize 16 and window 13 need offset -32; at offset -35
				// remainder is 3 and offset becomes -32.
				remainder = length - (pageSize * window + offset);
				offset += remainder;
				finished = true;
			}
		}
		else if(offset <= -pageSize)
		{
			page++;
			offset += pageSize;
		}
	}
}
