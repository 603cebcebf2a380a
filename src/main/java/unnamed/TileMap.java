/*
 * Reads one binary resource into static arrays shared by every TileMap, so each new instance
 * replaces the data the previous one loaded. The stream holds three counts, then that many
 * variable-length tile lists, then lists of id/offset pairs, then sprite headers with optional
 * per-frame rectangles. Everything is read in order with DataInputStream's big-endian shorts,
 * bytes and ints. releaseSprites clears each FrameSet's image reference while leaving its sizes
 * and rectangles.
 */
package unnamed;

import java.io.DataInputStream;

public final class TileMap
{
  /**
   * Numbers of tile lists, id/offset lists and sprites, read from the first three shorts.
   */
  private static short tileCount;
  private static short groupCount;
  private static short spriteCount;
  public static short[][] tileIds;
  public static byte[][] tileFlags;
  public static short[][] tileX;
  public static short[][] tileY;
  public static short[][] tileLayer;
  public static short[][] groupIds;
  public static short[][] groupOffsets;
  public static FrameSet[] sprites;
  
  public static void releaseSprites()
  {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].image = null;
    }
  }
  
  public TileMap(String resourceName)
  {
    load(resourceName);
  }
  
  private void load(String resourceName)
  {
    try
    {
      DataInputStream fileInputStream = new DataInputStream(getClass().getResourceAsStream("/" + resourceName));
      
      tileCount = fileInputStream.readShort();
      groupCount = fileInputStream.readShort();
      spriteCount = fileInputStream.readShort();
      
      tileIds = new short[tileCount][];
      tileFlags = new byte[tileCount][];
      tileX = new short[tileCount][];
      tileY = new short[tileCount][];
      tileLayer = new short[tileCount][];
      for (int i = 0; i < tileCount; i++)
      {
        // Each list starts with its length, and every record is 8 bytes in read order: short id,
        // byte flags, byte layer, short x, short y.
        short tileCountInGroup = fileInputStream.readShort();
        
        tileIds[i] = new short[tileCountInGroup];
        tileFlags[i] = new byte[tileCountInGroup];
        tileX[i] = new short[tileCountInGroup];
        tileY[i] = new short[tileCountInGroup];
        tileLayer[i] = new short[tileCountInGroup];
        
        for (int j = 0; j < tileCountInGroup; j++)
        {
          tileIds[i][j] = fileInputStream.readShort();
          tileFlags[i][j] = fileInputStream.readByte();
          // The layer is stored as a signed byte and widened into the short array.
          tileLayer[i][j] = fileInputStream.readByte();
          
          tileX[i][j] = fileInputStream.readShort();
          tileY[i][j] = fileInputStream.readShort();
        }
      }
      groupIds = new short[groupCount][];
      groupOffsets = new short[groupCount][];
      for (int i = 0; i < groupCount; i++)
      {
        short idsInGroup = fileInputStream.readShort();
        
        groupIds[i] = new short[idsInGroup];
        groupOffsets[i] = new short[idsInGroup];
        
        for (int j = 0; j < idsInGroup; j++)
        {
          groupIds[i][j] = fileInputStream.readShort();
          groupOffsets[i][j] = fileInputStream.readShort();
        }
      }
      sprites = new FrameSet[spriteCount];
      for (int i = 0; i < spriteCount; i++)
      {
        sprites[i] = new FrameSet();
        
        short frameCount = fileInputStream.readShort();
        short spriteWidth = fileInputStream.readShort();
        short spriteHeight = fileInputStream.readShort();
        
        sprites[i].defaultWidth = spriteWidth;
        sprites[i].defaultHeight = spriteHeight;
        sprites[i].frameCount = frameCount;
        // Single-frame sprites carry no tag or rectangles, and frameRects stays unset for them.
        if (frameCount > 1)
        {
          int[][] frameGeometry = new int[frameCount][4];
          
          // The tag selects how the frame rectangles are stored
          int spriteType = fileInputStream.readInt();
          switch (spriteType)
          {
          case 1162758476: 
            short dimensionMode = fileInputStream.readShort();
            // Mode 0 reads frameCount start x values and then one closing x, so widths are the
            // differences: starts 0, 10, 25 with end 40 give widths 10, 15, 15 at full sprite
            // height. Mode 1 does the same along y.
            if (dimensionMode == 0)
            {
              for (int geometryCol = 0; geometryCol < frameCount; geometryCol++)
              {
                frameGeometry[geometryCol][0] = fileInputStream.readShort();
                frameGeometry[geometryCol][1] = 0;
                frameGeometry[geometryCol][3] = spriteHeight;
              }
              // The last frame's end value is read only here, after all starts, and this fixes
              // where it sits in the stream.
              for (int geometryCol = 0; geometryCol < frameCount; geometryCol++) {
                if (geometryCol == frameCount - 1) {
                  frameGeometry[geometryCol][2] = (fileInputStream.readShort() - frameGeometry[geometryCol][0]);
                } else {
                  frameGeometry[geometryCol][2] = (frameGeometry[(geometryCol + 1)][0] - frameGeometry[geometryCol][0]);
                }
              }
            }
            else if (dimensionMode == 1)
            {
              for (int geometryCol = 0; geometryCol < frameCount; geometryCol++)
              {
                frameGeometry[geometryCol][0] = 0;
                frameGeometry[geometryCol][1] = fileInputStream.readShort();
                frameGeometry[geometryCol][2] = spriteWidth;
              }
              for (int geometryCol = 0; geometryCol < frameCount; geometryCol++) {
                if (geometryCol == frameCount - 1) {
                  frameGeometry[geometryCol][3] = (fileInputStream.readShort() - frameGeometry[geometryCol][1]);
                } else {
                  frameGeometry[geometryCol][3] = (frameGeometry[(geometryCol + 1)][1] - frameGeometry[geometryCol][1]);
                }
              }
            }
            break;
          case 1146636614: 
            short uniformDirection = fileInputStream.readShort();
            short frameStep = fileInputStream.readShort();
            // Equal-size frames laid out from 0 in steps of frameStep, e.g. step 16 over 3 frames
            // gives x 0, 16, 32, each 16 wide; direction 1 stacks them vertically instead.
            if (uniformDirection == 0)
            {
              for (int geometryCol = 0; geometryCol < frameCount; geometryCol++)
              {
                frameGeometry[geometryCol][0] = (frameStep * geometryCol);
                frameGeometry[geometryCol][1] = 0;
                frameGeometry[geometryCol][2] = frameStep;
                frameGeometry[geometryCol][3] = spriteHeight;
              }
            }
            else if (uniformDirection == 1)
            {
              for (int geometryCol = 0; geometryCol < frameCount; geometryCol++)
              {
                frameGeometry[geometryCol][0] = 0;
                frameGeometry[geometryCol][1] = (frameStep * geometryCol);
                frameGeometry[geometryCol][2] = spriteWidth;
                frameGeometry[geometryCol][3] = frameStep;
              }
            }
            break;
          case 1413694802: 
            // Four shorts per frame, in {x, y, width, height} order.
            for (int geometryCol = 0; geometryCol < frameCount; geometryCol++) {
              for (int geometryValue = 0; geometryValue < 4; geometryValue++) {
                frameGeometry[geometryCol][geometryValue] = fileInputStream.readShort();
              }
            }
          }
          sprites[i].frameRects = frameGeometry;
        }
      }
      fileInputStream.close();
      System.gc();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.gc();
    }
  }
}
