/*
 * A row offering only "Erase progress", with an empty second text that makes OptionRow's mapKey
 * drop DOWN; a match on the ok button opens a ConfirmDialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EraseProgressRow extends OptionRow {
    public EraseProgressRow(GameScreen gs) {
        super(gs, "Erase progress", "");
    }

    public final int mapKey(int key) {
        return super.mapKey(key);
    }

    public final void update() {
        if (this.buttons[0].getIndex() == this.lastKey) {
            this.screen.pendingScene = this.screen.currentScene;
            this.screen.previousScene = this.screen.currentScene;
            this.screen.currentScene = new ConfirmDialog(this.screen);
            this.screen.currentScene.update();
            // Cleared so that when this row is current again, the old key does not reopen the
            // dialog at once.
            this.lastKey = -1;
            return;
        }
        super.update();
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }
}
