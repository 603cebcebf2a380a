/*
 * Draws a tile grid whose tiles sit side by side in one image, using a Scroller for the visible
 * columns: page is the first column index, window the column count and offset the pixel x of the
 * first column. Construction and refresh scan for runs of empty tiles (-1) and store them as Room
 * rectangles. paintSegments draws the non-negative tiles inside each given Room, clipped to it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileGridLayer {

    private short[][] tiles;
    private Image tileImage;
    public Scroller camera;
    private short segmentHeight;
    private Vector segments = new Vector();
    private short tileWidth, tileHeight;

    public TileGridLayer(short[][] tileMap, Image tileSet, short tileSizeX, short tileSizeY, short height, Scroller scroller) {
        this.tiles = tileMap;
        this.tileImage = tileSet;
        this.tileWidth = tileSizeX;
        this.tileHeight = tileSizeY;
        this.segmentHeight = height;
        this.camera = scroller;
        rebuildSegments();
    }

    public final void paintSegments(Graphics g, Room[] rooms) {
        for (int i = 0; i < rooms.length; i++) {
            int y = tiles.length - 1;
            while (true) {
                if (y >= 0) {
                    // Rows are walked bottom to top, and rows that start below the room's bottom
                    // edge are skipped.
                    int py = rooms[i].y + (y * tileHeight);
                    if (py > rooms[i].y + rooms[i].height) {
                        y--;
                        continue;
                    }
                    for (int x = 0; x < camera.getWindow(); x++) {
                        // Columns ending left of the room are skipped, and the loop stops at the
                        // first column that starts at or past the room's right edge.
                        if (camera.getOffset() + ((x + 1) * tileWidth) < rooms[i].x) {
                            continue;
                        } else if (camera.getOffset() + (x * tileWidth) >= rooms[i].x + rooms[i].width) {
                            break;
                        } else if (tiles[y][camera.getPage() + x] >= 0) {
                            int cx = camera.getOffset() + (x * tileWidth);
                            int cw = tileWidth;
                            // The clip is trimmed to the room: room x 50 and a 16-pixel column at
                            // 40 give clip x 50 and width 6.
                            if (cx < rooms[i].x) {
                                cw += cx - rooms[i].x;
                                cx = rooms[i].x;
                            }
                            if (cx + cw > rooms[i].x + rooms[i].width) {
                                cw = rooms[i].x + rooms[i].width - cx;
                            }
                            g.setClip(cx, py, cw, tileHeight);
                            // Tile n lies n tile widths into the image, so shifting the image left
                            // by n tiles puts it under the clip: tile 3 in a column at 64 with
                            // width 16 draws the image at 16.
                            g.drawImage(tileImage, ((x - tiles[y][camera.getPage() + x]) * tileWidth) + camera.getOffset(), py, 0);
                        }
                    }
                    y--;
                } else {
                    break;
                }
            }
        }
    }

    public final void refresh() {
        rebuildSegments();
    }

    public final Vector getSegments() {
        return this.segments;
    }

    // collects the runs of empty tiles in the lowest row that has any
    private void rebuildSegments() {
        this.segments.removeAllElements();
        boolean found = false;
        for (int y = this.tiles.length - 1; y >= 0; y--) {
            int x = 0;
            while (x < this.camera.getWindow()) {
                if (this.tiles[y][this.camera.getPage() + x] == -1) {
                    found = true;
                    int startx = x;
                    while (x < this.camera.getWindow() && this.tiles[y][this.camera.getPage() + x] == -1) {
                        x++;
                    }
                    // The Room stores the row index rather than a pixel y, and segmentHeight as
                    // its height.
                    this.segments.addElement(new Room((startx * this.tileWidth) + this.camera.getOffset(), y, (x - startx) * this.tileWidth, this.segmentHeight));
                    // Cancels the x++ below so scanning resumes at the column that ended the run;
                    // row [-1, -1, 5, -1] with width 16 and offset 0 gives Rooms at x 0 width 32
                    // and x 48 width 16.
                    x--;
                }
                x++;
            }
            // The lowest row with any run ends the scan; if no tile is empty, the list stays
            // empty.
            if (found) {
                return;
            }
        }
    }
}
