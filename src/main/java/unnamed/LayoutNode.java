/*
 * Base node for screens and widgets: a rectangle with an optional parent, key mapping that returns
 * -1 by default, and empty update and paint. setAnchor and placeAt position a node in two steps:
 * alignToParent moves its position onto a point of the parent, then alignEdges shifts the node so
 * that this point lands on the matching point of the node itself. For example, anchors (16, 16)
 * with a 200×100 parent at the origin and a 100×40 node give (50, 30), which centres the node.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LayoutNode {
    public int posX, posY, width, height;
    public LayoutNode parent;

    public LayoutNode() {
    }

    public LayoutNode(int x, int y, int w, int h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
    }

    public int mapSoftKey(int key) {
        return -1;
    }

    public int mapKey(int key) {
        return -1;
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    public final void setAnchor(int anchor1, int anchor2) {
        alignToParent(anchor1);
        alignEdges(anchor2);
    }

    /**
     * The single values 1, 2, 4 and 8 put the reference at top centre, bottom centre, left middle
     * and right middle. Any other value is read as bits: 2 lifts the node by its height, 8 moves
     * it left by its width, 16 centres it, and bits 1 and 4 shift nothing.
     */
    private void alignEdges(int anchor) {
        if (1 == anchor) {
            this.posX -= this.width / 2;
        } else if (2 == anchor) {
            this.posX -= this.width / 2;
            this.posY -= this.height;
        } else if (4 == anchor) {
            this.posY -= this.height / 2;
        } else if (8 == anchor) {
            this.posX -= this.width;
            this.posY -= this.height / 2;
        } else {
            if ((2 & anchor) != 0) {
                this.posY -= this.height;
            }
            if ((8 & anchor) != 0) {
                this.posX -= this.width;
            }
            if ((anchor & 16) != 0) {
                this.posX -= this.width / 2;
                this.posY -= this.height / 2;
            }
        }
    }

    /**
     * Adds the third element to x when bit 1 is set and the fourth to y when bit 2 is set: type 3
     * with {0, 0, 30, 12} gives {30, 12}.
     */
    protected static int[] anchorOffset(int type, int[] dimensions) {
        int[] old = {0, 0};
        if ((type & 1) != 0) {
            old[0] = old[0] + dimensions[2];
        }
        if ((type & 2) != 0) {
            old[1] = old[1] + dimensions[3];
        }
        return old;
    }

    protected final void placeAt(int anchor1, int anchor2) {
        alignToParent(anchor1);
        alignEdges(anchor2);
    }

    /**
     * Without a parent nothing moves. In the bit branch, later tests overwrite earlier ones, so 16
     * wins over every other bit, and a value with no x bit leaves posX as it was.
     */
    private void alignToParent(int anchor) {
        if (this.parent != null) {
            if (1 == anchor) {
                this.posX = this.parent.posX + (this.parent.width / 2);
                this.posY = this.parent.posY;
            } else if (2 == anchor) {
                this.posX = this.parent.posX + (this.parent.width / 2);
                this.posY = this.parent.posY + this.parent.height;
            } else if (4 == anchor) {
                this.posX = this.parent.posX;
                this.posY = this.parent.posY + (this.parent.height / 2);
            } else if (8 == anchor) {
                this.posX = this.parent.posX + this.parent.width;
                this.posY = this.parent.posY + (this.parent.height / 2);
            } else {
                if ((1 & anchor) != 0) {
                    this.posY = this.parent.posY;
                }
                if ((2 & anchor) != 0) {
                    this.posY = this.parent.posY + this.parent.height;
                }
                if ((anchor & 4) != 0) {
                    this.posX = this.parent.posX;
                }
                if ((8 & anchor) != 0) {
                    this.posX = this.parent.posX + this.parent.width;
                }
                if ((anchor & 16) != 0) {
                    this.posX = this.parent.posX + (this.parent.width / 2);
                    this.posY = this.parent.posY + (this.parent.height / 2);
                }
            }
        }
    }
}
