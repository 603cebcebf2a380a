/*
 * Draws the top status bar over four corner pieces taken from one animation, placed at the canvas
 * corners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import source.GameController;

final class StatusBar {

	/* Animations for status bar. */

	private Animation barTile;
	private Animation cornerTiles;

	/* Constructors. */

	public StatusBar(TileMap tiles) {

		this.cornerTiles = new Animation(tiles, 174);
		this.barTile = new Animation(tiles, 178);
	}

	/* Methods. */

	public final void paint(Graphics g) {

		this.paintCorners(g);
		this.barTile.drawAt(g, 0, 0);
	}

	public final void paintCorners(Graphics g) {

		this.cornerTiles.drawAt(g, 0, 0);
		// The right and bottom corners use the canvas width and height as coordinates, with the
		// last argument 1, 2 or 3 per corner.
		this.cornerTiles.drawFrame(g,
				GameController.getCanvasWidth(), 0, 1);
		this.cornerTiles.drawFrame(g,
				0, GameController.getCanvasHeight(), 2);
		this.cornerTiles.drawFrame(g,
				GameController.getCanvasWidth(), GameController
						.getCanvasHeight(), 3);
	}
}
