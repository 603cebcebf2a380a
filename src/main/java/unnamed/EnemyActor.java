/*
 * Enemy actor for two type codes that share one state machine. Both fill slots 0-4 and slot 10
 * with tracks and differ only in resources and hit width. update grows the per-update offsets
 * before each move, then switches tracks on state changes or ticks the current one.
 */
package unnamed;

public class EnemyActor
  extends Actor
{
  public EnemyActor(Scroller aScroller, TileMap aTileMap, int actorType)
  {
    super(aScroller, aTileMap, actorType);
  }
  
  public void loadAnimations()
  {
    frames = new Animation[11];
    switch (type)
    {
    case 1041: 
      setTarget(0, 0);
      // Centres the span: for width 20, >>> 1 gives 10, so the span runs from x-10 to x+10.
      setHitBox(-(Tuning.enemyHitWidth >>> 1), Tuning.enemyHitWidth);
      
      frames[0] = new Animation(world, 8);
      frames[1] = new Animation(world, 9);
      frames[2] = new Animation(world, 9);
      frames[3] = new Animation(world, 10);
      frames[4] = new Animation(world, 10);
      
      frames[10] = new Animation(world, 11);
      frames[10].stopLooping(false);
      
      break;
    case 1054: 
      setTarget(0, 0);
      setHitBox(-(Tuning.enemyBossHitWidth >>> 1), Tuning.enemyBossHitWidth);
      
      frames[0] = new Animation(world, 137);
      frames[1] = new Animation(world, 138);
      frames[2] = new Animation(world, 138);
      frames[3] = new Animation(world, 139);
      frames[4] = new Animation(world, 139);
      
      frames[10] = new Animation(world, 140);
      frames[10].stopLooping(false);
    }
  }
  
  public void update()
  {
    // velocityX and range are added to the step on each update, so they act as accelerations; e.g.
    // velocityX 2 gives steps of 2, 4, 6.
    targetX += velocityX;
    targetY += range;
    
    move(targetX, targetY);
    if (stateChanged)
    {
      stateChanged = false;
      
      switch (state)
      {
      case 0: 
      case 1: 
      case 2: 
      case 3: 
      case 4: 
      case 10: 
        setFrame(state);
        
        return;
      }
      // Any other state keeps the flag raised, so the switch is tried again on the next update and
      // no track ticks in the meantime.
      stateChanged = true; return;
    }
    frames[frame].tick();
    // States 1 and 2 hand over to 3 and 4 when their track ends; when the state 10 track ends, the
    // horizontal step and its growth are set to zero.
    if ((state == 1) && (frames[frame].isLastFrame())) {
      setState(3);
    } else if ((state == 2) && (frames[frame].isLastFrame())) {
      setState(4);
    } else if ((state == 10) && (frames[frame].isLastFrame()))
    {
      setTargetX(0);
      resetVelocity(0);
    }
  }
}
