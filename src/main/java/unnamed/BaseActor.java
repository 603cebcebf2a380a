/*
 * Base for scrolling actors: it holds a type code, a state number, an array of Animation tracks
 * with one selected index, a position, per-update offsets and a horizontal hit span. Subclasses
 * fill frames and run their own update logic. setState raises stateChanged only when the number
 * differs; the subclass then reacts to that flag by calling setFrame. The three collision tests
 * compare horizontal spans only, taken either from setHitBox or from each actor's current
 * animation frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseActor
{
  protected int type;
  /**
   * Starts at 65535, so the first setState call with an ordinary state number counts as a change
   * and raises stateChanged.
   */
  protected int state = 65535;
  protected int frame;
  protected boolean stateChanged;
  /**
   * Indexed by frame, and entries may be null; setFrame, getFrameIndex, paint and
   * collidesWithFrame check for this, while currentFrame returns the null as it is.
   */
  protected Animation[] frames;
  protected int x;
  protected int y;
  protected int targetX;
  protected int targetY;
  protected int velocityX;
  protected int range;
  private int hitX;
  private int hitWidth;
  protected Scroller stage;
  protected int speed;
  protected boolean flipped;
  
  public BaseActor(Scroller scroller)
  {
    stage = scroller;
  }
  
  public final void initType(int t)
  {
    type = t;
  }
  
  public final int getType()
  {
    return type;
  }
  
  public final void setSpeed(int value)
  {
    speed = value;
  }
  
  public final void setFlipped(boolean v)
  {
    flipped = v;
  }
  
  public final boolean isFlipped()
  {
    return flipped;
  }
  
  public final void setState(int s)
  {
    if (state != s)
    {
      state = s;
      stateChanged = true;
    }
  }
  
  public final int getState()
  {
    return state;
  }
  
  public final Animation currentFrame()
  {
    return frames[frame];
  }
  
  /**
   * Selects a track and rewinds it to its first frame, so selecting the same index again restarts
   * that track.
   */
  public final void setFrame(int f)
  {
    frame = f;
    if (frames[frame] != null) {
      frames[frame].setFrame(0);
    }
  }
  
  public final int getFrameIndex()
  {
    if (frames[frame] == null) {
      return -1;
    }
    return frames[frame].getFrame();
  }
  
  public final void setPosition(int aX, int aY)
  {
    x = aX;
    y = aY;
  }
  
  public final void setX(int aX)
  {
    x = aX;
  }
  
  public final void setY(int aY)
  {
    y = aY;
  }
  
  public final int getX()
  {
    return x;
  }
  
  public final int getY()
  {
    return y;
  }
  
  /**
   * The Scroller's speed is added to every horizontal step, so an actor that passes 0 still drifts
   * with the stage; e.g. a speed of -3 with aX 7 moves x by 4.
   */
  public final void move(int aX, int aY)
  {
    x += stage.getSpeed() + aX;
    y += aY;
  }
  
  public final void setTarget(int aX, int aY)
  {
    targetX = aX;
    targetY = aY;
  }
  
  public final void setTargetX(int aX)
  {
    targetX = aX;
  }
  
  public final int getTargetX()
  {
    return targetX;
  }
  
  public final void setTargetY(int aY)
  {
    targetY = aY;
  }
  
  public final void resetVelocity(int value)
  {
    velocityX = 0;
  }
  
  public final void setRange(int value)
  {
    range = value;
  }
  
  /**
   * aX is an offset from x, so a span centred on the actor uses -width/2, as EnemyActor does; a
   * width of 0 on either actor makes all three collision tests return false.
   */
  public final void setHitBox(int aX, int aWidth)
  {
    hitX = aX;
    hitWidth = aWidth;
  }
  
  public final boolean collidesWith(BaseActor other)
  {
    if ((hitWidth == 0) || (other.hitWidth == 0)) {
      return false;
    }
    int x1 = hitX + x;
    int x2 = x1 + hitWidth;
    int x3 = other.hitX + other.x;
    int x4 = x3 + other.hitWidth;
    return overlaps(x1, x2, x3, x4);
  }
  
  /**
   * Entries 0 and 2 of each current frame's info serve as horizontal offset and width; a null
   * frame on the other actor leaves its span at 0..0.
   */
  public final boolean collidesWithFrame(BaseActor other)
  {
    if ((hitWidth == 0) || (other.hitWidth == 0)) {
      return false;
    }
    if (frames[frame] == null) {
      return false;
    }
    int[] hitBox = frames[frame].getFrameInfo(frames[frame].getFrame(), 0);
    int x1 = hitBox[0] + x;
    int x2 = x1 + hitBox[2];
    
    int x3 = 0;
    int x4 = 0;
    if (other.currentFrame() != null)
    {
      int[] otherBox = other.currentFrame().getFrameInfo(other.currentFrame().getFrame(), 0);
      
      x3 = otherBox[0] + other.x;
      x4 = x3 + otherBox[2];
    }
    return overlaps(x1, x2, x3, x4);
  }
  
  public final boolean collidesWithHitBox(BaseActor other)
  {
    if ((hitWidth == 0) || (other.hitWidth == 0)) {
      return false;
    }
    int x1 = hitX + x;
    int x2 = x1 + hitWidth;
    
    int x3 = 0;
    int x4 = 0;
    if (other.currentFrame() != null)
    {
      int[] otherBox = other.currentFrame().getFrameInfo(other.currentFrame().getFrame(), 0);
      
      x3 = otherBox[0] + other.x;
      x4 = x3 + otherBox[2];
    }
    return overlaps(x1, x2, x3, x4);
  }
  
  /**
   * Inclusive interval test, so touching ends count: 10..30 and 30..50 overlap because 30 >= 30.
   */
  private static boolean overlaps(int x1, int x2, int x3, int x4)
  {
    if (x1 < x3) {
      if (x2 >= x3) {
        return true;
      }
    }
    else if (x4 >= x1) {
      return true;
    }
    return false;
  }
  
  public void paint(Graphics g)
  {
    if (frames[frame] != null) {
      frames[frame].drawAt(g, x, y);
    }
  }
}
