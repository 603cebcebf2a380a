/*
 * Repeats animation 182 down the screen, with copies three times the fourth value of frame info
 * (0, 0) apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledBackground {
    private Animation sprite;
    private int scrollStep;

    public TiledBackground(TileMap world) {
        this.sprite = new Animation(world, 182);
        this.scrollStep = this.sprite.getFrameInfo(0, 0)[3];
    }

    public final void update() {
        this.sprite.tick();
    }

    public final void paintScrolling(Graphics g, int speed, int height) {
        // tiles the sprite downwards until the canvas bottom is reached
        while (true) {
            this.sprite.drawAt(g, 0, height);
            // With scrollStep 20, copies start at 90, 150, 210 and 270 on a 320-pixel canvas; the
            // first copy is drawn even if height starts past the bottom.
            height += this.scrollStep * 3;
            if (height >= source.GameController.getCanvasHeight()) {
                return;
            }
        }
    }
}
