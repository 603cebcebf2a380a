/*
 * Draws a tiled layer clipped to each room by cutting single cells out of one tileset image. Each
 * ShortTriple cell gives a column, a row and a tile index. drawTiles places columns relative to
 * the Scroller's page and offset, trims the clip to the room, and shifts the image so that only
 * the chosen tile shows. Nothing is drawn without an image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileLayer {
    private ShortTriple[] cells;
    private Image image;
    private short cellWidth, cellHeight, columns;
    private Scroller viewport;
    
    public TileLayer(ShortTriple[] cells, Image image, short cellWidth, short cellHeight, Scroller viewport) {
        this.cells = cells;
        this.image = image;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.viewport = viewport;
        
        if(this.image != null)
            columns = (short)(image.getWidth() / this.cellWidth);
    }
    
    public final void drawTiles(Graphics g, Room[] rooms)
    {
        if(image == null) return;
        for(int i = 0; i < rooms.length; i ++)
            for(short j = 0; j < cells.length; j ++)
        {
            int y, numtiles;
            // A cell whose row starts below the room's bottom edge is skipped.
            if((y = rooms[i].y + (cells[j].second * cellHeight)) <= rooms[i].y + rooms[i].height)
            {
                // numtiles counts columns from the current page, and the tile is drawn only if its
                // right edge reaches the room's left edge.
                if(viewport.getOffset() + ((numtiles = cells[j].first - viewport.getPage()) + 1) * cellWidth >= rooms[i].x)
                {
                    // The break ends the scan of cells for this room only; the outer loop carries
                    // on with the next room.
                    if(viewport.getOffset() + numtiles * cellWidth > rooms[i].x + rooms[i].width) break;
                    
                    int pos = viewport.getOffset() + numtiles * cellWidth, width = cellWidth;
                    
                    // The clip is trimmed at the room's left and right edges: pos -5 with width 16
                    // in a room at x 0 becomes pos 0, width 11.
                    if(pos < rooms[i].x)
                    {
                        width += pos - rooms[i].x; pos = rooms[i].x;
                    }
                    
                    if(pos + width > rooms[i].x + rooms[i].width)
                    {
                        width = (rooms[i].x + rooms[i].width) - pos;
                    }
                    
                    //set the clip at the tile's position
                    g.setClip(pos, y, width, cellHeight);
                    //draw the tile
                    g.drawImage(image,
                        viewport.getOffset() + ((numtiles - cells[j].third % columns) * cellWidth),
                        y - ((cells[j].third/columns) * cellHeight), 0);
                    }
            }
        }
    }
}
