/*
 * Intro screen in two phases. While waiting, it shifts the panel and the background by 5 pixels
 * per update whenever the panel reports itself fully shown. Once the left soft item matches, it
 * shifts them back 5 pixels per update until the panel is at its start, then hands control to the
 * screen's nextScene. The footer is painted only in the first phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IntroScene extends LayoutNode {
    private int state;
    /**
     * Starts at canvas height minus 230, e.g. 90 on a 320-pixel canvas, the same offset TimedScene
     * uses on tall canvases.
     */
    private int scrollY = (source.GameController.getCanvasHeight() - 230);
    private int lastKey = -1;
    private GameScreen screen;
    private ScorePanel menu;
    private ScrollPanel panel;
    private TiledBackground background;

    public IntroScene(GameScreen gs) {
        this.screen = gs;
        this.menu = new ScorePanel(this.screen);
        this.panel = new ScrollPanel(source.GameController.getResources());
        this.background = new TiledBackground(source.GameController.getResources());
    }

    public final int mapKey(int key) {
        // Keys are recorded only while waiting; in the closing phase they pass through unchanged.
        if (this.state == 0) {
            this.lastKey = this.screen.leftButton.mapKey(key);
            key = this.lastKey;
        }
        return key;
    }

    public final void update() {
        if (this.state == 0) {
            if (this.screen.leftButton.getIndex() == this.lastKey) {
                this.state = 1;
                return;
            } else if (this.panel.isFullyShown()) {
                this.panel.alignEdges(5);
                this.scrollY += 5;
            }
            if (false == this.panel.isFullyShown()) {
            }
        } else if (1 == this.state) {
            if (false != this.panel.isAtStart()) {
                this.screen.currentScene = this.screen.nextScene;
                this.screen.currentScene.update();
                return;
            }
            this.panel.alignEdges(-5);
            this.scrollY -= 5;
        }
        this.background.update();
        this.panel.update();
    }

    public final void paint(Graphics g) {
        this.menu.paint(g);
        this.background.paintScrolling(g, 0, this.scrollY);
        this.panel.paint(g);
        if (this.state == 0) {
            this.screen.paintFooter(g);
        }
    }
}
