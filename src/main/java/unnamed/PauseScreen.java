/*
 * Shows a pause overlay with three options, maps key presses to the chosen item index, and on
 * update resumes play, returns to a fresh main menu or ends the game. The menu sits in a layout
 * region that starts yOffset pixels down the canvas, and mapKey stores the selection that the
 * following update acts on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import source.GameController;
import source.StagePlay;

/** An option menu with a fixed set of options. */
public final class PauseScreen extends LayoutNode {

	private GameScreen game;
	private OptionList menu;
	private OptionItem[] items;
	private int selected = -1;
	private int cursorX;
	private int cursorY;

	public PauseScreen(GameScreen game, int yOffset) {

		super();

		int optionSpacing = 25;
		int itemWidth = 100;

		/* Set screen bounds. */

		this.game = game;
		this.posX = 0;
		this.posY = 0;
		// The screen covers the whole canvas, unlike the main menu, which takes its size from the
		// constructor.
		this.width = GameController.getCanvasWidth();
		this.height = GameController.getCanvasHeight();

		/* Initialize cursor sprite. */

		SpriteWidget cursor = new SpriteWidget(GameController.resources,
				181);
		// The cursor is one font line plus 3 pixels tall rather than the 25-pixel option spacing.
		cursor.height = this.game.font.getLineHeight() + 3;

		/* Initialize option items. */

		OptionItem[] sideItems = new OptionItem[2];

		sideItems[0] = new OptionItem();
		sideItems[0].width = itemWidth;
		sideItems[0].height = optionSpacing;
		sideItems[0].codes[0] = Canvas.UP;

		sideItems[1] = new OptionItem();
		sideItems[1].width = itemWidth;
		sideItems[1].height = optionSpacing;
		sideItems[1].codes[0] = Canvas.DOWN;

		this.items = new OptionItem[3];

		for(int index = 0; index < this.items.length; index++) {

			this.items[index] = new OptionItem();
		}

		int itemBorders = (cursor.width << 1) + 4;

		this.items[0].text = "resume";
		this.items[1].text = "main menu";
		this.items[2].text = "exit game";

		for(int index = 0; index < this.items.length; index++) {

			this.items[index].height = optionSpacing;
			OptionItem.normalFont = this.game.font;
			OptionItem.highlightFont = this.game.selectedFont;
			this.items[index].codes[0] = Canvas.FIRE;
			this.items[index].width = this.game.font
					.getTextWidth(this.items[index].text)
					+ itemBorders;
		}

		/* Initialize buttons. */

		this.menu = new OptionList();
		// The parent region runs from yOffset to the bottom of the canvas, e.g. yOffset 40 on a
		// 320-pixel canvas gives a 280-pixel tall area.
		this.menu.parent = new LayoutNode(this.posX, yOffset, GameController
				.getCanvasWidth(), GameController.getCanvasHeight()
				- yOffset);
		OptionList.setCursor(cursor);
		this.menu.setItems(this.items, sideItems[0], sideItems[1], 4);
		this.menu.setAnchor(16, 16);
		this.menu.update();

		sideItems[0].owner = this.menu;
		sideItems[1].owner = this.menu;

		// The point sits at the centre of that region: on a 240 by 320 canvas with yOffset 40 it
		// is x 120, y 140 + 40 = 180.
		this.cursorX = GameController.getCanvasWidth()/2;
		this.cursorY = (GameController.getCanvasHeight()-yOffset)/2 + yOffset;
	}

	/* Methods. */

	public final int mapKey(int softKeyCode) {

		/* Lookup corresponding button code. */

		int keyCode = GameController.canvas.getGameAction(softKeyCode);

		// As in the main menu, numeric keys 2, 8 and 5 replace up, down and fire when the key has
		// no game action.
		if(keyCode == 0) {

			if(softKeyCode == Canvas.KEY_NUM2) {

				keyCode = Canvas.UP;
			}

			if(softKeyCode == Canvas.KEY_NUM8) {

				keyCode = Canvas.DOWN;
			}

			if(softKeyCode == Canvas.KEY_NUM5) {

				keyCode = Canvas.FIRE;
			}
		}

		/* Map key to item index. */

		this.selected = this.menu.mapKey(keyCode);

		return this.selected;
	}

	public final void update() {

		// Resume does not return, so execution continues through the other checks and menu.update
		// in the same call.
		if(this.items[0].getIndex() == this.selected) {

			GameController.setScreen(4);
		}

		/* Return to main menu when chosen. */

		if(this.items[this.items.length - 2].getIndex() == this.selected) {

			// The main menu replaces the current scene directly, with no TimedScene and no saved
			// nextScene.
			this.game.currentScene = new MainMenuScreen(0, 0,
					GameController.getCanvasWidth(),
					GameController.getCanvasHeight(),
					this.game);
			this.game.currentScene.update();

			return;
		}

		/* Shut down game when done. */

		if(this.items[this.items.length - 1].getIndex() == this.selected) {

			// exitGame is followed by menu.update, since this branch has no return.
			this.game.app.exitGame();
		}

		/* Update menu. */

		this.menu.update();
	}

	public final void paint(Graphics g) {
		
		// The full canvas is cleared to the colour in StagePlay.colors before the title and menu
		// are drawn over it.
		g.setColor(StagePlay.colors[0], StagePlay.colors[1],
				StagePlay.colors[2]);
		g.setClip(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());
		g.fillRect(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());

		this.game.font.drawWrapped(g, "pause", this.posX, this.posY + 40,
				this.width, this.game.font.getLineHeight() + 1,
				2);

		this.menu.paint(g);

		g.setClip(this.cursorX, this.cursorY, 0, 0);
		g.setColor(240, 231, 213);
		g.fillRect(this.cursorX, this.cursorY, 0, 2);
		g.setColor(227, 184, 7);
		g.fillRect(this.cursorX, this.cursorY + 2, 0, 2);
		g.setColor(128, 108, 23);
		g.fillRect(this.cursorX, this.cursorY + 4, 0, 2);
		g.fillRect(this.cursorX, this.cursorY + 6, 4, -12);
		g.fillRect(this.cursorX - 4, this.cursorY + 6, 4, -12);
		g.setColor(240, 231, 213);
		g.fillRect(this.cursorX, this.cursorY - 6, 0, 2);
		g.setColor(227, 184, 7);
		g.fillRect(this.cursorX, this.cursorY-4, 0, 2);
		g.setColor(128, 108, 23);
		g.fillRect(this.cursorX, this.cursorY-2, 0, 2);
	}
}
