/*
 * Two-track actor of type 1047 with a fixed cycle: state 2 plays track 1 to its end and then
 * settles in state 1, and state 3 plays track 0 and then moves to state 4.
 */
package unnamed;

public final class ReelActor
  extends BaseActor
{
  private TileMap world;
  
  public ReelActor(Scroller scroller, TileMap map)
  {
    super(scroller);
    world = map;
    
    initType(1047);
    
    setTarget(0, 0);
    setState(0);
    
    frames = new Animation[2];
    frames[1] = new Animation(world, 33);
    frames[1].stopLooping(false);
    frames[0] = new Animation(world, 32);
    frames[0].stopLooping(false);
  }
  
  public final void update()
  {
    move(targetX, targetY);
    if (stateChanged)
    {
      stateChanged = false;
      
      switch (state)
      {
      case 0: 
      case 2: 
        setFrame(1);
        return;
      case 3: 
        setFrame(0);
      }
      return;
    }
    // The last-frame check runs before tick, so a track reaching its end is shown for one more
    // update before the state changes, and then it stays on that final frame.
    if (state == 3)
    {
      if (frames[frame].isLastFrame())
      {
        setState(4);
      }
      else {
        frames[frame].tick();
      }
    }
    else if (state == 2) {
      if (frames[frame].isLastFrame()) {
        setState(1);
      } else {
        frames[frame].tick();
      }
    }
  }
}
