/*
 * A two-choice menu built on ChoiceMenu that starts with the right choice selected. The left
 * choice moves to a ConfirmMenu and keeps this menu in owner.pending. The right choice switches
 * the game loop to state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import source.GameLoop;

final class NewGameMenu extends ChoiceMenu {

    public NewGameMenu(MainScreen ms) {
        // Create buttons
        super(ms, "New Game", "Continue");
        // Initial cursor position
        MainScreen.selectButton(buttons[1]);
    }

    public final int mapKey(int keyCode) {
        return super.mapKey(keyCode);
    }

    public final void tick() {
        // Check key presses
        if (buttons[ButtonList.BUTTON_LEFT].getId() == pressedKey) {
            owner.pending = owner.active;
            owner.overlay = null;
            owner.active = new ConfirmMenu(owner);
            owner.tick();
            // Cleared so the press is not handled again when this menu is shown after the
            // ConfirmMenu.
            pressedKey = -1;
            return;
        }
        if (buttons[ButtonList.BUTTON_RIGHT].getId() == pressedKey) {
            GameLoop.setState(2);
            return;
        }
        super.tick();
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }
}
