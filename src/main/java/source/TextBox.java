package source;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps text to width and splits it into pages of height / lineHeight lines. Worked: height 70 and
 * line height 10 give 7 lines per page, and 15 lines give (15 − 1) / 7 + 1 = 3 pages; empty text
 * gives (0 − 1) / 7 + 1 = 1 page.
 */
public final class TextBox
{
	// Metrics of the text panel.
	private int width;
	private int height;
	private int linesPerPage;

	// Page count.
	private int pageCount;

	// The current string.
	private String[] lines;

	// Drawing metrics.
	private boolean finished;
	/**
	 * visibleEnd is the absolute index of the first line not yet fully typed; charCount is how
	 * much of that line is shown. Both carry over between pages, so pages must be shown in order.
	 */
	private int visibleEnd;
	private int charCount;

	// The text font.
	private BitmapFont font;

	/* Create a new TextBox. */
	public TextBox(BitmapFont font, String text, int width, int height)
	{
		// Reset the character count.
		this.charCount = 1;

		// Create the font.
		this.font = font;

		// Set the width and height.
		this.width = width;
		this.height = height;

		// Establish the number of lines per page.
		this.linesPerPage = (height / font.getLineHeight());

		// Initialize the TextBox.
		if (text != null)
		{
			// Wrap the text.
			this.lines = font.wrapText(text, width);

			// Determine page count.
			this.pageCount = ((this.lines.length - 1) / this.linesPerPage) + 1;
		}
		else
		{
			// No lines. Page count zero.
			this.lines = null;
			this.pageCount = 0;
		}
		return;
	}

	/* Set the text to the textbox. */
	public final void setText(String text)
	{
		// Initialize the TextBox.
		if (text != null)
		{
			// Wrap the text.
			this.lines = this.font.wrapText(text, this.width);

			// Determine page count.
			this.pageCount = ((this.lines.length - 1) / this.linesPerPage) + 1;
			System.out.println(this.pageCount);
		}
		else
		{
			// No lines. Page count zero.
			this.lines = null;
			this.pageCount = 0;
		}

		// Reset drawing metrics.
		this.finished = false;
		this.visibleEnd = 0;
		this.charCount = 0;
		return;
	}

	/* Obtain the page count. */
	public final int getPageCount()
	{ return this.pageCount; }

	/* Draw a page of the TextBox.
	 * No typewriter effect. */
	public final void drawPage(Graphics g, int page, int x, int y, int anchor)
	{
		// Draw the page if we haven't had page-count overflow.
		if (page < this.pageCount && this.lines != null)
		{
			// Determine the start line.
			int startIndex = (page * this.linesPerPage);
			int endIndex;

			// Determine the end line.
			if ((page * this.linesPerPage) + this.linesPerPage >= this.lines.length)
			{ endIndex = this.lines.length; }
			else
			{ endIndex = startIndex + this.linesPerPage; }

			// Draw all of the lines in one shot.
			for (int i = startIndex; i < endIndex; i++)
			{
				// Draw the text on the line.
				this.font.drawText(g, this.lines[i], x, y +
						(this.font.getLineHeight() * (i - startIndex)), this.width,
						y + this.height, 1);
			}

			// Flag the finished status.
			this.finished = true;

			// Reset the character counter and visible end.
			this.charCount = 0;
			// Marking the page done and moving visibleEnd to its end lets a later drawTypewriter
			// continue with the next page.
			this.visibleEnd = endIndex;
		}
		// Page count overflow occurred.
		else
		{
			// Flag finished.
			this.finished = true;
		}
		return;
	}

	/* Checks whether the TextBox is finished. */
	public final boolean isFinished()
	{ return this.finished; }

	/* Draw a page of the TextBox with a typewriter effect. */
	public final void drawTypewriter(Graphics g, int page, int x, int y, int anchor)
	{
		// Draw the page if we haven't had page-count overflow.
		if (page < this.pageCount && this.lines != null)
		{
			// Reset finished.
			this.finished = false;

			// Determine the start line.
			int startIndex = (page * this.linesPerPage);

			// Draw all of the lines that have been drawn.
			for (int i = startIndex; i < this.visibleEnd; i++)
			{
				// Draw the text on the line.
				this.font.drawText(g, this.lines[i], x, y +
						(this.font.getLineHeight() * (i - startIndex)), this.width,
						y + this.height, 1);
			}

			// Animate the next one.
			if (this.visibleEnd < this.lines.length && this.visibleEnd < startIndex + this.linesPerPage)
			{
				// Increase the char count.
				this.charCount += 3;

				// Hit the end of the next string, reset the count.
				if (this.charCount > this.lines[this.visibleEnd].length())
				{ this.charCount = this.lines[this.visibleEnd].length(); }

				// Animate the next line in the box.
				this.font.drawText(g, this.lines[this.visibleEnd].substring(
						0, this.charCount), x,
						y + (this.font.getLineHeight() * (this.visibleEnd - startIndex)),
						this.width, y + this.height, 1);

				// Hit the end of the line?
				if (this.charCount == this.lines[this.visibleEnd].length())
				{
					// Increase the visible end.
					this.visibleEnd++;

					// Reset the character Count.
					this.charCount = 1;
				}
			}
			// Otherwise we have finished.
			else
			{ this.finished = true; }
		}
		// Page count overflow occurred.
		else
		{
			// Flag finished.
			this.finished = true;
		}
		// Each call adds 3 characters: after setText a 10-character line shows 3, 6, 9, then 10;
		// later lines start from 1, showing 4, 7, 10. finished is set only when visibleEnd reaches
		// the page end or the last line.
		return;
	}
}
