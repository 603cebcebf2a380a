/*
 * Draws a vertical scroll bar whose thumb length and step size come from the visible and total
 * extents, and moves the thumb when one of two key codes arrives. mapKey shifts offset by
 * stepSize, keeps it between 0 and height minus range, and then notifies the ScrollText listener.
 * paint draws the track and then the thumb at that offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends LayoutNode {
    private int offset = 0;
    private int range;
    private int stepSize;
    private int[] trackColor = new int[] { 0, 0, 0 };
    private int[] thumbColor = new int[] { 255, 255, 255 };

    public int[] buttonIds = new int[] { -1000, -1000 };
    public ScrollText listener;

    public ScrollBar(int width, int height, int x0, int y0) {
        this.width = 10;
        this.height = height;
        // range is the thumb length: height 100 over a total of 400 gives 25, and then stepSize is
        // 75 * x0 / 300, so an x0 of 40 gives a step of 10.
        range = this.height * this.height / y0;
        stepSize = (this.height - range) * x0 / (y0 - this.height);
    }

    public final int mapKey(int keyState) {
        // Returns the key code when it matches either button id and -1 otherwise. listener must be
        // set before a matching key arrives.
        if (buttonIds[0] == keyState) {
            if (offset > 0) {
                offset -= stepSize;
                if (offset < 0) offset = 0;
            }

            listener.alignToParent(0);
        } else if(buttonIds[1] == keyState) {
            if (offset + range < height) {
                offset += stepSize;
                if (offset + range > height) offset = height - range;
            }
            
            listener.alignEdges(0);
        } else return -1;

        return keyState;
    }

    @Override
    public final void paint(Graphics g) {
        // The track is drawn only when the thumb is shorter than the bar.
        if (range < height) {
            g.setColor(trackColor[0], trackColor[1], trackColor[2]);
            g.setClip(posX, posY, width, height);
            g.fillRect(posX, posY, width, height);
        }

        g.setColor(thumbColor[0], thumbColor[1], thumbColor[2]);
        g.setClip(posX, posY + offset, width, range);
        g.fillRect(posX, posY + offset, width, range);
    }
}
