/*
 * A Yes/No dialog, drawn over the owner's panel, that warns that story progress will be lost.
 * mapKey turns a key press into a menu result and stores it in lastAction. update then compares
 * that result with each item's index, so mapKey has to run before update for a choice to take
 * effect. Yes refreshes the game and goes back to the previous scene or to screen 2. No restores
 * the pending scene. Any other result just updates the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import source.GameController;

final class ConfirmDialog extends LayoutNode {

	private GameScreen owner;
	private int lastAction;
	private OptionList menu;
	private int[] bounds = { 0, 0, 0, 0 };
	private OptionItem[] items = { null, null };

	public ConfirmDialog(GameScreen owner) {
		this.owner = owner;

		SpriteWidget cursor = new SpriteWidget(GameController.resources, 181);
		cursor.height = this.owner.font.getLineHeight() + 3;

		// Each option is widened by twice the cursor width plus 4, leaving room for the cursor on
		// both sides; an 8-pixel cursor adds 20.
		int pad = (2 * cursor.width) + 4;

		this.bounds[0] = this.owner.panel.posX;
		this.bounds[1] = this.owner.panel.posY + 10;
		this.bounds[2] = this.owner.panel.width;
		// The warning text is wrapped into the top two thirds of the panel's height, starting 10
		// pixels below the panel's top.
		this.bounds[3] = (2 * this.owner.panel.height) / 3;

		this.items[0] = new OptionItem();
		this.items[0].text = "Yes";
		// normalFont and highlightFont are static, so these assignments apply to every OptionItem,
		// not only this one.
		OptionItem.normalFont = this.owner.font;
		OptionItem.highlightFont = this.owner.selectedFont;
		this.items[0].codes[0] = 8;
		this.items[0].width = this.owner.font
				.getTextWidth(this.items[0].text)
				+ pad;
		this.items[0].height = this.owner.font.getLineHeight() + 3;

		this.items[1] = new OptionItem();
		this.items[1].text = "No";
		OptionItem.normalFont = this.owner.font;
		OptionItem.highlightFont = this.owner.selectedFont;
		this.items[1].codes[0] = 8;
		this.items[1].width = this.owner.font
				.getTextWidth(this.items[1].text)
				+ pad;
		this.items[1].height = this.owner.font.getLineHeight() + 3;

		OptionItem[] softKeys = new OptionItem[2];
		softKeys[0] = new OptionItem();
		softKeys[0].width = this.owner.panel.width;
		softKeys[0].height = this.owner.font.getLineHeight() + 3;
		softKeys[0].codes[0] = 1;

		softKeys[1] = new OptionItem();
		softKeys[1].width = this.owner.panel.width;
		softKeys[1].height = this.owner.font.getLineHeight() + 3;
		softKeys[1].codes[0] = 6;

		this.menu = new OptionList();
		this.menu.parent = this.owner.panel;
		this.menu.setItems(this.items, softKeys[0], softKeys[1], 2);
		// No is selected at first, so confirming straight away keeps the current progress.
		this.menu.selectItem(this.items[1]);
		OptionList.setCursor(cursor);
		this.menu.setAnchor(2, 2);
		this.menu.update();

		softKeys[0].owner = this.menu;
		softKeys[1].owner = this.menu;
	}

	public final int mapKey(int code) {
		int action = GameController.canvas.getGameAction(code);

		// Fall back to the number keys when the key has no game action
		if (action == 0) {
			if (code == Canvas.KEY_NUM2) {
				action = Canvas.UP;
			}

			if (code == Canvas.KEY_NUM8) {
				action = Canvas.DOWN;
			}

			if (code == Canvas.KEY_NUM5) {
				action = Canvas.FIRE;
			}
		}

		// The stored result is what update checks against each item's index on its next call.
		this.lastAction = this.menu.mapKey(action);
		return this.lastAction;
	}

	public final void update() {
		if (this.items[0].getIndex() == this.lastAction) {
			GameController.refreshGame();

			// With no previous scene the game goes to screen 2. Otherwise that scene is restored
			// and previousScene is cleared, so a later Yes cannot return to it again.
			if (null == owner.previousScene) {
				GameController.setScreen(2);
				return;
			} else {
				owner.currentScene = owner.previousScene;
				owner.currentScene.update();
				owner.previousScene = null;
				return;
			}

		} else if (this.items[1].getIndex() == this.lastAction) {
			owner.currentScene = owner.pendingScene;
			owner.currentScene.update();
		} else {
			this.menu.update();
		}
	}

	public final void paint(Graphics g) {
		// Layers are drawn back to front: the HUD, then the panel background, the text and the
		// menu, with the panel's own paint last on top.
		owner.hud.paint(g);
		owner.panel.paintBackground(g);
		owner.font.drawWrapped(g,
				"Your current story progress will be lost, Are you sure?",
				this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3],
				2);
		this.menu.paint(g);
		owner.panel.paint(g);
	}
}
