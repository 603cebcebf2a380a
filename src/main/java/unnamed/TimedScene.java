/*
 * Transition scene: for 500 ms after construction it animates the tiled background. The first
 * update after that makes the given scene current and updates it, or ends the game when no scene
 * was given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TimedScene extends LayoutNode {
    private long startTime;
    private GameScreen screen;
    private LayoutNode nextScene;
    private TiledBackground background;

    public TimedScene(GameScreen gs, LayoutNode scene) {
        this.screen = gs;
        this.nextScene = scene;
        this.background = new TiledBackground(source.GameController.resources);
        this.startTime = System.currentTimeMillis();
    }

    public final void update() {
        if (System.currentTimeMillis() - this.startTime < 500) {
            this.background.update();
        } else if (null == this.nextScene) {
            this.screen.app.exitGame();
        } else {
            this.screen.currentScene = this.nextScene;
            this.screen.currentScene.update();
        }
    }

    public final void paint(Graphics g) {
        int scrollY = 0;
        // Canvases taller than 280 pixels start the background at height minus 230, e.g. 90 at
        // 320; smaller canvases start it at 0.
        if (source.GameController.getCanvasHeight() > 280) {
            scrollY = source.GameController.getCanvasHeight() - 230;
        }
        this.screen.hud.paint(g);
        this.background.paintScrolling(g, 0, scrollY);
        this.screen.panel.paint(g);
    }
}
