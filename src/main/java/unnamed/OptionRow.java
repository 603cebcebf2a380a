/*
 * Builds two text buttons and two full-width items into an OptionList centred on the screen's
 * shared panel. mapKey gives the left soft item first claim on a key; otherwise it turns the key
 * into a game action for the menu. update leaves through a TimedScene to the screen's nextScene
 * when the left item matched, and otherwise updates the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Two-line menu centred on panel, with texts ok and back.
 */
class OptionRow extends LayoutNode {
    protected OptionItem[] buttons = {null, null};
    protected int lastKey;
    protected OptionList menu;
    protected GameScreen screen;

    protected OptionRow() {
        this.lastKey = -1;
    }

    protected OptionRow(GameScreen gs, String ok, String back) {
        this.lastKey = -1;
        this.screen = gs;
        SpriteWidget marker = new SpriteWidget(source.GameController.resources, 181);
        marker.height = this.screen.font.getLineHeight() + 3;
        // Twice the marker width plus 4: an 8-pixel marker gives 20, so text 40 pixels wide makes
        // a 60-pixel button.
        int markerSpace = (marker.width * 2) + 4;
        this.buttons[0] = new OptionItem();
        this.buttons[0].width = this.screen.font.getTextWidth(ok) + markerSpace;
        this.buttons[0].height = this.screen.font.getLineHeight() + 3;
        this.buttons[0].text = ok;
        OptionItem.normalFont = this.screen.font;
        OptionItem.highlightFont = this.screen.selectedFont;
        // The codes 8, 1 and 6 equal Canvas.FIRE, Canvas.UP and Canvas.DOWN, the game action
        // values that mapKey hands to the menu.
        this.buttons[0].codes[0] = 8;
        this.buttons[1] = new OptionItem();
        this.buttons[1].width = this.screen.font.getTextWidth(back) + markerSpace;
        this.buttons[1].height = this.screen.font.getLineHeight() + 3;
        this.buttons[1].text = back;
        OptionItem.normalFont = this.screen.font;
        OptionItem.highlightFont = this.screen.selectedFont;
        this.buttons[1].codes[0] = 8;
        OptionItem[] options = new OptionItem[2];
        options[0] = new OptionItem();
        options[0].width = this.screen.panel.width;
        options[0].height = this.screen.font.getLineHeight() + 3;
        options[0].codes[0] = 1;
        options[1] = new OptionItem();
        options[1].width = this.screen.panel.width;
        options[1].height = this.screen.font.getLineHeight() + 3;
        options[1].codes[0] = 6;
        this.menu = new OptionList();
        this.menu.parent = this.screen.panel;
        this.menu.setItems(this.buttons, options[0], options[1], 2);
        OptionList.setCursor(marker);
        // Bit 16 for both anchors centres the menu on the panel, which is its parent.
        this.menu.setAnchor(16, 16);
        this.menu.update();
        options[0].owner = this.menu;
        options[1].owner = this.menu;
    }

    public int mapKey(int key) {
        this.lastKey = this.screen.leftButton.mapKey(key);
        if (this.lastKey != -1) {
            return this.lastKey;
        }
        int action = source.GameController.canvas.getGameAction(key);
        // Keys with no game action fall back to the digits '2', '8' and '5', mapped
        // to UP, DOWN and FIRE.
        if (action == 0) {
            if (key == Canvas.KEY_NUM2) {
                action = Canvas.UP;
            }
            if (key == Canvas.KEY_NUM8) {
                action = Canvas.DOWN;
            }
            if (key == Canvas.KEY_NUM5) {
                action = Canvas.FIRE;
            }
        }
        // An empty second button, as EraseProgressRow creates, never receives DOWN.
        if (this.buttons[1].text.equals("") && action == Canvas.DOWN) {
            action = 0;
        }
        // Kept so that update can compare it with the left soft item's index.
        this.lastKey = this.menu.mapKey(action);
        return this.lastKey;
    }

    public void update() {
        if (this.screen.leftButton.getIndex() == this.lastKey) {
            this.screen.currentScene = new TimedScene(this.screen, this.screen.nextScene);
            this.screen.currentScene.update();
            return;
        }
        this.menu.update();
    }

    public void paint(Graphics g) {
        this.screen.hud.paint(g);
        this.screen.panel.paintBackground(g);
        // Only the menu is drawn 10 pixels to the right; the translation is undone before the
        // panel and the footer are drawn.
        g.translate(10, 0);
        this.menu.paint(g);
        g.translate(-10, 0);
        this.screen.panel.paint(g);
        this.screen.paintFooter(g);
    }
}
