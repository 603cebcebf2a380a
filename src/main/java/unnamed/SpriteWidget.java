package unnamed;

import javax.microedition.lcdui.Graphics;

/** An animated user interface element. */
public final class SpriteWidget extends LayoutNode {

	/* Constructors. */

	public SpriteWidget(TileMap tiles, int sprite) {

        this.sprite = new Animation(tiles, sprite);
		this.computeSize();
	}

	public SpriteWidget(Animation sprite) {

		this.sprite = sprite;
		this.computeSize();
	}

	/* Methods. */

	public final void drawSprite(Graphics g, int anchor) {

		// The anchor offset is always taken from frame 0's info, whatever frame is shown.
		int offset[] = LayoutNode.anchorOffset(anchor, this.sprite.getFrameInfo(0, 0));
		this.sprite.drawFrame(g, this.posX + offset[0], this.posY
				+ offset[1], anchor);
	}

	/** Moves the widget to the given point and draws it. */
	public final void drawAt(Graphics g, int x, int y, int anchor) {

		// The new position is stored, so later drawSprite calls reuse it.
		super.placeAt(x, y);
		this.drawSprite(g, anchor);
	}

	/**
	 * Width and height come from entries 2 and 3 of frame 0's info.
	 */
	private void computeSize() {

		/* Update bounding box. */

		int[] frameAttributes = this.sprite.getFrameInfo(0, 0);

		this.width = frameAttributes[2];
		this.height = frameAttributes[3];
	}

	public Animation sprite;
}
