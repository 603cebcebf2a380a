package unnamed;

import javax.microedition.lcdui.Graphics;

import source.BitmapFont;

/** Scrollable text element. */
public final class ScrollText extends LayoutNode {

	/* Attributes. */

	private int scrollSpeed;
	private BitmapFont font;
	private String text;
	private boolean showBackground = true;
	private int[] backColor = {0, 0, 0};
	private ScrollBar owner;
	private int scrollOffset;
	private int[] bounds;

	/* Constructor. */

	public ScrollText(int x, int y, int width, int height, int scrollSpeed,
			String text, BitmapFont font, ScrollBar owner) {

		super();
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
		this.scrollSpeed = scrollSpeed;
		// The bounds are copied at construction, so later changes to posX, posY, width or height
		// do not move the drawn area.
		this.bounds = new int[ScrollText.BOUNDS_COUNT];
		this.bounds[ScrollText.X] = this.posX;
		this.bounds[ScrollText.Y] = this.posY;
		this.bounds[ScrollText.WIDTH] = this.width;
		this.bounds[ScrollText.HEIGHT] = this.height;
		this.text = text;
		this.font = font;
		this.owner = owner;
	}

	/* Methods. */

	/** Scrolls the text forward when edge is 0 and the text overflows. */
	public final void alignEdges(int edge) {

		// Edge 0 moves the text up by the speed, clamped so the last line stays at the window
		// bottom; text that fits never moves. E.g. text 300 tall in a 200 window stops at -100.
		if(0 == edge
				&& this.font.getTextHeight(this.text, this.bounds[2]) > this.bounds[3]) {

			/* Slide up if possible. */

			if(this.scrollOffset > -(this.font.getTextHeight(
					this.text, this.bounds[2]) - this.bounds[3])) {

				this.scrollOffset -= this.scrollSpeed;

				/* Adjust if limit is exceeded. */

				if(this.scrollOffset < -(this.font.getTextHeight(
					this.text, this.bounds[2]) - this.bounds[3])) {

					this.scrollOffset = -(this.font.getTextHeight(
							this.text, this.bounds[2]) - this.bounds[3]);
				}
			}
		}
	}

	/** Scrolls the text back when edge is 0 and the text overflows. */
	public final void alignToParent(int edge) {

		if(0 == edge
				&& this.font.getTextHeight(this.text, this.bounds[2]) > this.bounds[3]) {

			/* Slide back if possible. */

			if(this.scrollOffset < 0) {

				// Moves down by the speed and never goes past offset 0.
				this.scrollOffset += this.scrollSpeed;

				/* Adjust if limit is exceeded. */

				if(this.scrollOffset > 0) {

					this.scrollOffset = 0;
				}
			}
		}
	}

	/**
	 * The text is drawn shifted by the offset and clipped to the bounds, so lines outside the
	 * window are cut.
	 */
	public final void paint(Graphics g) {

		/* Render in scroll region. */

		g.setClip(this.bounds[0], this.bounds[1], this.bounds[2],
				this.bounds[3]);

		/* Optionally disable background coloration. */

		if(true == this.showBackground) {

			/* Paint background. */

			g.setColor(this.backColor[0], this.backColor[1],
				this.backColor[2]);
			g.fillRect(this.bounds[0], this.bounds[1],
					this.bounds[2], this.bounds[3]);
		}

		/* Render scrolling text. */

		this.font.drawWrapped(g, this.text, this.bounds[0], this.bounds[1]
				+ this.scrollOffset, this.bounds[2], this.font
				.getTextHeight(this.text, this.bounds[2]), 2);
	}

	/** Disables background fill. */
	public final void disableBackground(boolean show) {

		this.showBackground = false;
	}

	/** Sets amount of window to scroll in each tick. */
	public final void setScrollSpeed(int scrollSpeed) {

		this.scrollSpeed = scrollSpeed;
	}

	/** Checks to see if text is at end. */
	public final boolean isAtEnd() {

		// For text that fits, the limit is zero or positive, so this is true at once.
		if(this.scrollOffset <= -(this.font.getTextHeight(
				this.text, this.bounds[2]) - this.bounds[3])) {

			return true;
		}

		return false;
	}

	/** Repositions scroll back to start. */
	public final void resetScroll() {

		this.scrollOffset = 0;
	}

	/* Parameters. */

	private static final int X = 0;
	private static final int Y = 1;
	private static final int WIDTH = 2;
	private static final int HEIGHT = 3;
	private static final int BOUNDS_COUNT = 4;
}
