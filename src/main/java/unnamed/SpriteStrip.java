/*
 * Draws a framed box from Animation pieces. load builds one Animation per resource index and keeps
 * a matching frame index for each piece, and paint lays the pieces out over the node's area. A
 * single piece is drawn once at the node position. Eight pieces give corners and edges, and nine
 * add a centre piece tiled underneath. computeBounds returns the rectangle inside the top, bottom
 * and left pieces.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteStrip extends LayoutNode
{
  private Animation[] sprites;
  private int[] frameIndices;
  
  public SpriteStrip() {}
  
  public SpriteStrip(int ax, int ay, int aw, int ah)
  {
  	super(ax,ay,aw,ah);
  }
  
  public void paint(Graphics aGraphics)
  {
    if ((null == sprites) || 
      (null == frameIndices) || 
      (sprites.length != frameIndices.length))
    {
      return;
    }
    if (1 == sprites.length)
    {
      sprites[0].drawFrame(aGraphics, posX, posY, frameIndices[0]);
      return;
    }
    if (8 > sprites.length) {
      return;
    }
    // Maps the eight border slots to sprite indices: slot 1 is the top edge, 6 the bottom, 3 the
    // left and 4 the right, while 0, 5, 2 and 7 feed the corner widgets.
    int[] sourceIndexMap = new int[8];
    if (8 == sprites.length) {
      for (int i = 0; i < 8; i++) {
        sourceIndexMap[i] = i;
      }
    }
    if (9 == sprites.length)
    {
      // Nine-part frame: tile the centre piece over the whole area first
      int[] fillBounds = sprites[4].getFrameInfo(0, 0);
      
      // The extra tile covers the remainder, e.g. width 100 with 16-pixel tiles draws 7 columns
      // spanning 112 pixels.
      int horizontalTiles = width / fillBounds[2] + 1;
      int verticalTiles = height / fillBounds[3] + 1;
      
      int y = 0;
      for (int i = 0; i < verticalTiles; i++)
      {
        int x = 0;
        for (int j = 0; j < horizontalTiles; j++)
        {
          sprites[4].drawFrame(aGraphics, posX + x, posY + y, frameIndices[4]);
          x += fillBounds[2];
        }
        y += fillBounds[3];
      }
      // Skips sprite 4, the centre, so the border slots index the outer eight pieces of a
      // nine-piece set.
      sourceIndexMap[0] = 0;
      sourceIndexMap[1] = 1;
      sourceIndexMap[2] = 2;
      sourceIndexMap[3] = 3;
      sourceIndexMap[4] = 5;
      sourceIndexMap[5] = 6;
      sourceIndexMap[6] = 7;
      sourceIndexMap[7] = 8;
    }
    int[] topBounds = sprites[sourceIndexMap[1]].getFrameInfo(0, 0);
    // Edge counts truncate, so width 100 with 16-pixel pieces draws 6 top pieces covering 96
    // pixels; the offset that anchorOffset returns for the piece's frame index shifts every copy.
    int topCount = width / topBounds[2];
    
    int[] topOffset = LayoutNode.anchorOffset(frameIndices[sourceIndexMap[1]], topBounds);
    for (int i = 0; i < topCount; i++) {
      sprites[sourceIndexMap[1]].drawFrame(aGraphics, posX + i * topBounds[2] + topOffset[0], posY + topOffset[1], frameIndices[sourceIndexMap[1]]);
    }
    int[] bottomBounds = sprites[sourceIndexMap[6]].getFrameInfo(0, 0);
    int bottomCount = width / bottomBounds[2];
    
    int[] bottomOffset = LayoutNode.anchorOffset(frameIndices[sourceIndexMap[6]], bottomBounds);
    for (int i = 0; i < bottomCount; i++) {
      // Placed so that the piece's bottom meets posY + height.
      sprites[sourceIndexMap[6]].drawFrame(aGraphics, posX + i * bottomBounds[2] + bottomOffset[0], posY + height - bottomBounds[3] + bottomOffset[1], frameIndices[sourceIndexMap[6]]);
    }
    int[] leftBounds = sprites[sourceIndexMap[3]].getFrameInfo(0, 0);
    int leftCount = height / leftBounds[3];
    
    int[] leftOffset = LayoutNode.anchorOffset(frameIndices[sourceIndexMap[3]], leftBounds);
    for (int i = 0; i < leftCount; i++) {
      sprites[sourceIndexMap[3]].drawFrame(aGraphics, posX + leftOffset[0], posY + i * leftBounds[3] + leftOffset[1], frameIndices[sourceIndexMap[3]]);
    }
    int[] rightBounds = sprites[sourceIndexMap[4]].getFrameInfo(0, 0);
    int rightCount = height / rightBounds[3];
    
    int[] rightOffset = LayoutNode.anchorOffset(frameIndices[sourceIndexMap[4]], rightBounds);
    for (int i = 0; i < rightCount; i++) {
      // Placed so that the piece's right side meets posX + width.
      sprites[sourceIndexMap[4]].drawFrame(aGraphics, posX + width - rightBounds[2] + rightOffset[0], posY + i * rightBounds[3] + rightOffset[1], frameIndices[sourceIndexMap[4]]);
    }
    // Corners are drawn through SpriteWidget instances parented to this strip, and new ones are
    // created on every paint.
    SpriteWidget cornerTL = new SpriteWidget(sprites[sourceIndexMap[0]]);
    SpriteWidget cornerTR = new SpriteWidget(sprites[sourceIndexMap[5]]);
    SpriteWidget cornerBL = new SpriteWidget(sprites[sourceIndexMap[2]]);
    SpriteWidget cornerBR = new SpriteWidget(sprites[sourceIndexMap[7]]);
    
    cornerTL.parent = this;
    cornerTR.parent = this;
    cornerBL.parent = this;
    cornerBR.parent = this;
    
    cornerTL.drawAt(aGraphics, 5, 5, frameIndices[sourceIndexMap[0]]);
    cornerTR.drawAt(aGraphics, 6, 6, frameIndices[sourceIndexMap[5]]);
    cornerBL.drawAt(aGraphics, 9, 9, frameIndices[sourceIndexMap[2]]);
    cornerBR.drawAt(aGraphics, 10, 10, frameIndices[sourceIndexMap[7]]);
  }
  
  public final void load(TileMap map, int[] resourceIndices, int[] aFrameIndices)
  {
    sprites = new Animation[resourceIndices.length];
    for (int i = 0; i < resourceIndices.length; i++) {
      sprites[i] = new Animation(map, resourceIndices[i]);
    }
    // Kept by reference, so later changes to the caller's array change what paint draws.
    frameIndices = aFrameIndices;
  }
  
  /**
   * Returns {x, y, width, height} of the inner area. sprites[length - 2] is the bottom-edge piece
   * paint uses in both the eight- and nine-piece layouts, and the width subtracts the left piece's
   * width twice. E.g. posX 10, posY 20, size 100x80, top and bottom pieces 8 high and left piece 6
   * wide give {16, 28, 88, 64}.
   */
  public final int[] computeBounds()
  {
    int[] innerRect = { 0, 0, 0, 0 };
    
    int[] topSpriteInfo = sprites[1].getFrameInfo(0, 0);
    int[] bottomSpriteInfo = sprites[(sprites.length - 2)].getFrameInfo(0, 0);
    
    innerRect[1] = (posY + topSpriteInfo[3]);
    innerRect[3] = (height - topSpriteInfo[3]);
    innerRect[3] -= bottomSpriteInfo[3];
    
    int[] leftSpriteInfo = sprites[3].getFrameInfo(0, 0);
    
    innerRect[0] = (posX + leftSpriteInfo[2]);
    innerRect[2] = (width - 2 * leftSpriteInfo[2]);
    
    return innerRect;
  }
}
