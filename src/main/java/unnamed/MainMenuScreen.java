/*
 * Builds the main menu of six text options with a cursor sprite, turns key presses into a selected
 * item index, and on the next update swaps the game's current scene for the screen that item leads
 * to. mapKey must run before update, since update acts only on the index mapKey stored; the menu
 * is laid out inside the game's shared panel, which is also painted around it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import source.GameController;

/** An option menu with a fixed set of options. */
public final class MainMenuScreen extends LayoutNode {

	private GameScreen game;
	private Animation title;
	private OptionList menu;
	private OptionItem[] items;
	private int selected = -1;

	public MainMenuScreen(int x, int y, int width, int height, GameScreen game) {

		int optionSpacing = 25;
		int itemWidth = 100;

		/* Set screen bounds. */

		SpriteWidget cursor = new SpriteWidget(GameController.resources,
				181);
		// The cursor is given the same 25-pixel height as each option row.
		cursor.height = optionSpacing;

		this.posX = 0;
		this.posY = 0;
		this.width = width;
		this.height = height;

		this.game = game;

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

		this.items = new OptionItem[6];

		for(int index = 0; index < this.items.length; index++) {

			this.items[index] = new OptionItem();
		}

		// Each item is widened by two cursor widths plus 4 pixels beyond its text, e.g. a 10-pixel
		// cursor adds 24.
		int itemBorders = (cursor.width << 1) + 4;

		this.items[0].text = "play";
		// With six items, length - 5 through length - 1 are indexes 1 to 5, and update finds each
		// option by the same expressions.
		this.items[this.items.length - 5].text = "achievement";
		this.items[this.items.length - 4].text = "options";
		this.items[this.items.length - 3].text = "help";
		this.items[this.items.length - 2].text = "about";
		this.items[this.items.length - 1].text = "exit";

		for(int index = 0; index < this.items.length; index++) {

			this.items[index].height = optionSpacing;
			// These fonts are static and so shared by every OptionItem, including those of other
			// menus.
			OptionItem.normalFont = game.font;
			OptionItem.highlightFont = game.selectedFont;
			this.items[index].codes[0] = Canvas.FIRE;
			this.items[index].width = this.game.font
					.getTextWidth(this.items[index].text)
					+ itemBorders;
		}

		/* Initialize buttons. */

		this.menu = new OptionList();
		// The list is laid out inside the shared panel.
		this.menu.parent = this.game.panel;
		// setCursor is static, so the cursor applies to the OptionList class as a whole, which the
		// pause menu also sets.
		OptionList.setCursor(cursor);
		this.menu.setItems(this.items, sideItems[0], sideItems[1],
				this.items.length);
		this.menu.setAnchor(16, 16);
		this.menu.update();

		sideItems[0].owner = this.menu;
		sideItems[1].owner = this.menu;

		this.title = new Animation(GameController.resources,
				176);
	}

	/* Methods. */

	public final int mapKey(int softKeyCode) {

		/* Lookup corresponding button code. */

		int keyCode = GameController.canvas.getGameAction(softKeyCode);

		// A key with no game action gives 0; then the numeric keys 2, 8 and 5 stand in for up,
		// down and fire.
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

		// The first five branches each save the current scene as nextScene, install the new scene,
		// update it at once and reset selected to -1 so the same choice is not acted on again.
		if(this.selected == this.items[0].getIndex()) {

			TitleScreen titleScene;
			titleScene = new TitleScreen(this.game);
			this.game.nextScene = this.game.currentScene;
			this.game.currentScene = new TimedScene(this.game, titleScene);
			this.game.currentScene.update();
			this.selected = -1;

			return;
		}

		if(this.selected == this.items[this.items.length - 5].getIndex()) {

			this.game.nextScene = this.game.currentScene;
			// Unlike the other options, this one installs its scene directly without a TimedScene.
			this.game.currentScene = new IntroScene(this.game);
			this.game.currentScene.update();
			this.selected = -1;

			return;
		}

		if(this.selected == this.items[this.items.length - 4].getIndex()) {

			EraseProgressRow eraseProgressMenu = new EraseProgressRow(this.game);
			this.game.nextScene = this.game.currentScene;
			this.game.currentScene = new TimedScene(this.game,
					eraseProgressMenu);
			this.game.currentScene.update();
			this.selected = -1;

			return;
		}
		
		if(this.selected == this.items[this.items.length - 3].getIndex()) {

			SelectMenu selectMenu = new SelectMenu(this.game);
			this.game.nextScene = this.game.currentScene;
			this.game.currentScene = new TimedScene(this.game, selectMenu);
			this.game.currentScene.update();
			this.selected = -1;

			return;
		}
		
		/* Show credits. */

		if(this.selected == this.items[this.items.length - 2].getIndex()) {

			CreditsScreen creditsScene = new CreditsScreen(this.game);
			this.game.nextScene = this.game.currentScene;
			this.game.currentScene = new TimedScene(this.game, creditsScene);
			this.game.currentScene.update();
			this.selected = -1;

			return;
		}

		/* Exit leads to a timed scene without a follow-up scene. */

		if(this.selected == this.items[this.items.length - 1].getIndex()) {

			// Exit leaves nextScene and selected as they are.
			this.game.currentScene = new TimedScene(this.game, null);
			this.game.currentScene.update();
			return;
		}

		/* Update menu. */

		this.menu.update();
	}

	/**
	 * Draw order matters: the panel background goes under the menu, and the panel is drawn
	 * after the title so it lies on top.
	 */
	public final void paint(Graphics g) {

		/* Paint status bar. */

		this.game.hud.paint(g);

		/* Paint panel background. */

		this.game.panel.paintBackground(g);

		/* Paint menu. */

		this.menu.paint(g);

		/* Paint title screen. */

		this.title.drawAt(
				g,
				GameController.getCanvasWidth() - 100,
				GameController.getCanvasHeight() - 130);

		/* Paint panel. */

		this.game.panel.paint(g);
	}
}
