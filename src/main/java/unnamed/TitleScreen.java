package unnamed;

import javax.microedition.lcdui.Graphics;

import source.GameController;

/** An option menu with a fixed set of options. */
final class TitleScreen extends OptionRow {

	public TitleScreen(GameScreen screen) {

		super(screen, "New Game", "Continue");

		/* Initially highlight continue button. */
		menu.selectItem(buttons[1]);
	}

	public final int mapKey(int keyState) {

		return super.mapKey(keyState);
	}

	public final void update() {

		/* Start game when start button is pressed. */

		if(buttons[0].getIndex() == lastKey) {

			// The title screen is kept as the pending scene while the confirm dialog replaces it;
			// lastKey is reset so the same press is not handled again.
			screen.pendingScene = screen.currentScene;
			screen.previousScene = null;
			screen.currentScene = new ConfirmDialog(screen);
			screen.update();
			lastKey = -1;

			return;
		}

		/* Switch to controller screen 2 when continue button is pressed. */

		if(buttons[1].getIndex() == lastKey) {

			// Continue returns without updating the menu.
			GameController.setScreen(2);

			return;
		}

		/* Update menu. */

		super.update();
	}

	public final void paint(Graphics g) {

		super.paint(g);
	}
}
