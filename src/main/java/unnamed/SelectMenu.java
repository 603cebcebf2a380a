/*
 * Two-choice screen: both sprites share one position, and only the selected one is ticked and
 * painted, together with the matching arrow. The left soft item leaves through a TimedScene to the
 * screen's nextScene. Any key that the right item maps flips the selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SelectMenu extends LayoutNode {
    /**
     * Computed once when the class loads: a 240-pixel-wide canvas gives 65.
     */
    private static final int leftX = ((source.GameController.getCanvasWidth() / 2) - 55);
    private static final int topY = ((source.GameController.getCanvasHeight() / 2) - 15);
    private int selected;
    private int lastKey = -1;
    private GameScreen screen;
    private SpriteWidget[] buttons = {null, null};

    public SelectMenu(GameScreen gs) {
        this.screen = gs;
        this.buttons[0] = new SpriteWidget(source.GameController.resources, 229);
        this.buttons[1] = new SpriteWidget(source.GameController.resources, 230);
        this.buttons[0].posX = leftX;
        this.buttons[0].posY = topY;
        this.buttons[1].posX = this.buttons[0].posX;
        this.buttons[1].posY = this.buttons[0].posY;
    }

    public final int mapKey(int key) {
        this.lastKey = this.screen.leftButton.mapKey(key);
        if (this.lastKey != -1) {
            return this.lastKey;
        }
        this.lastKey = this.screen.rightButton.mapKey(key);
        return this.lastKey;
    }

    public final void update() {
        if (this.screen.leftButton.getIndex() == this.lastKey) {
            this.screen.currentScene = new TimedScene(this.screen, this.screen.nextScene);
            this.screen.currentScene.update();
            return;
        }
        if (this.lastKey != -1) {
            // Flips between 0 and 1, then clears lastKey so that one key press flips only once.
            this.selected = 0 == this.selected ? 1 : 0;
            this.lastKey = -1;
        }
        this.buttons[this.selected].sprite.tick();
    }

    public final void paint(Graphics g) {
        this.screen.hud.paint(g);
        this.screen.panel.paintBackground(g);
        this.buttons[this.selected].drawSprite(g, 0);
        this.screen.panel.paint(g);
        this.screen.paintFooter(g);
        if (0 == this.selected) {
            this.screen.paintArrow(g, 0);
        } else {
            this.screen.paintArrow(g, 1);
        }
    }
}
