/*
 * Wraps text to a width and shows it one page at a time inside a box, either all at once with
 * drawPage or revealed gradually with drawTyping. The two methods share finished, endIndex and
 * charIndex. drawPage marks its page done and sets endIndex past the page's last line. Repeated
 * drawTyping calls draw the completed lines and extend the current one.
 */
package source;

import javax.microedition.lcdui.Graphics;

public final class TextPager
	{
	//### FIELDS

	private BitmapFont font;
	private String[] lines;
	private int maxWidth;
	private int boxHeight;
	private int linesPerPage;
	private int pageCount;
	private boolean finished;
	private int endIndex;
	private int charIndex = 1;
	
	// ### CONSTRUCTOR
	
	public TextPager(
		final BitmapFont font,
		final String text,
		final int maxWidth,
		final int boxHeight)
		{
		
		this.font = font;
		this.maxWidth = maxWidth;
		this.boxHeight = boxHeight;
		// boxHeight must hold at least one line, or the page count divides by zero.
		this.linesPerPage = boxHeight / font.getLineHeight();
		this.lines = text == null ? null : font.wrapText(text, maxWidth);
		// Rounds up: 7 lines at 3 per page give (7-1)/3+1 = 3 pages.
		this.pageCount = text == null ? 0 : (lines.length - 1) / linesPerPage + 1;
		}
	
	// ### INTERFACE
	
	public final void setText(final String text)
		{
		if (text != null)
			{
			this.lines = font.wrapText(text, maxWidth);
			this.pageCount = (lines.length - 1) / linesPerPage + 1;
			
			System.out.println(pageCount);
			}
		else
			{
			this.lines = null;
			this.pageCount = 0;
			}
		this.finished = false;
		this.endIndex = 0;
		this.charIndex = 0;
		}
	
	public final int getPageCount()
		{
		return this.pageCount;
		}
	
	public final void drawPage(Graphics g, int page, int x, int y, int h)
		{
		if (page >= this.pageCount || this.lines == null)
			{
			this.finished = true;
			return;
			}
		final int start = page * this.linesPerPage;
		// The last page may be short, ending at the final line.
		final int end = start + this.linesPerPage >= lines.length ? lines.length : start + linesPerPage;
		for (int j = start; j < end; ++j)
			{
			font.drawText(
				g,
				this.lines[j],
				x,
				y + (j - start) * font.getLineHeight(),
				this.maxWidth,
				y + this.boxHeight,
				1);	
			}
		this.finished = true;
		this.charIndex = 0;
		this.endIndex = end;
		}
	
	public final void drawTyping(Graphics g, int page, int x, int y, int h)
		{
		if (page >= this.pageCount || this.lines == null)
			{
			this.finished = true;
			return;
			}
		this.finished = false;
		final int start = page * this.linesPerPage;

		for (int j = start; j < this.endIndex; ++j)
			{
			font.drawText(
				g,
				lines[j],
				x,
				y + (j - start) * font.getLineHeight(),
				this.maxWidth,
				y + this.boxHeight,
				1);	
			}
		if (this.endIndex < lines.length && this.endIndex < start + this.linesPerPage)
			{
			// Reveals three more characters per call, clamped to the line length. For HELLO,
			// charIndex 1 becomes 4 and then 5, and the complete line moves endIndex on to the
			// next line.
			this.charIndex += 3;
			
			if (this.charIndex > lines[this.endIndex].length())
				this.charIndex = lines[this.endIndex].length();
	
			font.drawText(
				g,
				lines[this.endIndex].substring(0, this.charIndex),
				x,
				y + (this.endIndex - start) * font.getLineHeight(),
				this.maxWidth,
				y + this.boxHeight,
				1);
			
			if (charIndex == lines[this.endIndex].length())
				{
				endIndex++;
				charIndex = 1;
				}
	
			return;
			}
		// Reached only when no line is left to type on this page.
		this.finished = true;
		}

	public final boolean isFinished()
		{
		return finished;
		}
	}
