package unnamed;

import javax.microedition.lcdui.Graphics;

import source.GameController;

/** Panel with a vertically shifting sprite strip. */
final class ScrollPanel extends LayoutNode {

	public SpriteStrip scroller;
	private Animation leftSprite;
	private Animation rightSprite;
	private Animation icon;
	private int scrollStart;
	private int scrollOffset;

	public ScrollPanel(TileMap tiles) {

		super();

		/* Calculate scroll window. */

		int canvasHeight = GameController.getCanvasHeight();
		int yOffset;
		// On canvases taller than 280 the strip starts 240 above the bottom, e.g. height 320 gives
		// yOffset 80 and a strip 210 tall. The bottom 30 pixels are always left out.
		if(canvasHeight > 280) {

			yOffset = canvasHeight - 240;
		} else {

			yOffset = 0;
		}

		this.scroller = new SpriteStrip(0, yOffset, GameController
				.getCanvasWidth(), GameController.getCanvasHeight()
				- yOffset - 30);

		// Each entry pairs a tile index with a pattern index, so both arrays must stay
		// STRIP_LENGTH long.
		int[] tileIndices = new int[ScrollPanel.STRIP_LENGTH];
		int[] patternIndices = new int[ScrollPanel.STRIP_LENGTH];

		tileIndices[0] = 121;
		tileIndices[1] = 122;
		tileIndices[2] = 121;
		tileIndices[3] = 123;
		tileIndices[4] = 123;
		tileIndices[5] = 124;
		tileIndices[6] = 125;
		tileIndices[7] = 124;

		patternIndices[0] = 0;
		patternIndices[1] = 0;
		patternIndices[2] = 1;
		patternIndices[3] = 0;
		patternIndices[4] = 1;
		patternIndices[5] = 0;
		patternIndices[6] = 0;
		patternIndices[7] = 1;

		this.scroller.load(tiles, tileIndices, patternIndices);

		// The panel's own bounds follow the loaded strip, read as x, y, width and height.
		int[] boundingRect = this.scroller.computeBounds();

		this.posX = boundingRect[0];
		this.posY = boundingRect[1];
		this.width = boundingRect[2];
		this.height = boundingRect[3];

		this.leftSprite = new Animation(tiles, 180);
		this.icon = new Animation(tiles, 179);
		this.rightSprite = new Animation(tiles, 183);

		// Base position of the strip. Update offsets from it, and isAtStart compares against it.
		this.scrollStart = this.scroller.posY;
	}

	/** Updates scrolling animations. */
	public final void update() {

		/* Animate scrolling background. */

		this.scroller.posY = this.scrollStart + this.scrollOffset;
	}

	/** Paints scrolling animations. */
	public final void paint(Graphics g) {

		// The side sprites add the scroll offset so they move with the strip.
		this.leftSprite.drawAt(g, 0, ScrollPanel.bottomY + this.scrollOffset);
		this.scroller.paint(g);
		this.rightSprite.drawAt(g, 6, ScrollPanel.barY + this.scrollOffset);
	}

	/** Paints scrolling background. */
	public final void paintBackground(Graphics g) {

		/* Set background back color. */

		g.setColor(9, 26, 59);
		// This clip stays active for the icon drawn below, so the icon is cut to the strip area.
		g.setClip(this.scroller.posX, this.scroller.posY,
				this.scroller.width, this.scroller.height);
		g.fillRect(this.scroller.posX, this.scroller.posY,
				this.scroller.width, this.scroller.height);

		/* Paint background image. */

		int iconX = GameController.getCanvasWidth() / 2 - 70;
		this.icon.drawAt(g, iconX, this.posY + 2 + this.scrollOffset);
	}

	/**
	 * Offsets accumulate; update applies the total to the strip position.
	 */
	public final void alignEdges(int dy) {

		/* Scroll display window. */

		this.scrollOffset += dy;
	}

	/**
	 * True while the strip's top edge is at or above the canvas bottom.
	 */
	public final boolean isFullyShown() {

		/* Check whether or not scrolling window starts on screen. */

		if(this.scroller.posY <= GameController.getCanvasHeight()) {

			return true;
		}

		return false;
	}

	public final boolean isAtStart() {

		/* Check whether or not scrolling window is back at its start. */

		if(this.scroller.posY <= this.scrollStart) {

			return true;
		}

		return false;
	}

	/** Length of scrolling background. */
	private static final int STRIP_LENGTH = 8;

	/** Y coordinate of the left sprite. */
	private static final int bottomY = GameController.getCanvasHeight() - 30;

	/**
	 * Both Y constants are read once at class load, so a later change of canvas size does not
	 * reach them.
	 */
	private static final int barY = GameController.getCanvasHeight() - 53;
}
