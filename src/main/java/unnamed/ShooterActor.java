/*
 * Actor of type 1063 whose frames depend on a point budget. pointsLeft starts at
 * Tuning.startPoints and subtractPoints lowers it. Each time a track is chosen, the value is
 * compared with four ascending Tuning thresholds to pick one of five track groups. States 0, 1, 2,
 * 11, 12 and 10 each map to a track within the current group, and update ticks that track and
 * advances the state when it ends. loadAnimations must run before update, because it builds the 25
 * tracks, seeds the random source and sets the first state.
 */
package unnamed;

import java.util.Random;

public final class ShooterActor
  extends Actor
{
  /**
   * Not clamped, so it can drop below zero; every value under tier1Points uses the last group.
   */
  private int pointsLeft;
  private Random random = new Random();
  
  public ShooterActor(Scroller scroller, TileMap map)
  {
    super(scroller, map, 1063);
  }
  
  public final void loadAnimations()
  {
    setTarget(0, 0);
    setEndValue(Tuning.shooterEndValue);
    setStartValue(Tuning.shooterStartValue);
    setSpeed(50);
    setHitBox(-Tuning.shooterHitWidth / 2, Tuning.shooterHitWidth);
    
    pointsLeft = Tuning.startPoints;
    
    frames = new Animation[25];
    frames[0] = new Animation(world, 89);
    frames[1] = new Animation(world, 90);
    frames[2] = new Animation(world, 91);
    frames[3] = new Animation(world, 102);
    frames[4] = new Animation(world, 107);
    frames[5] = new Animation(world, 111);
    frames[6] = new Animation(world, 92);
    frames[7] = new Animation(world, 93);
    frames[8] = new Animation(world, 103);
    frames[9] = new Animation(world, 108);
    frames[10] = new Animation(world, 112);
    frames[11] = new Animation(world, 94);
    frames[12] = new Animation(world, 95);
    frames[13] = new Animation(world, 104);
    frames[14] = new Animation(world, 109);
    frames[15] = new Animation(world, 113);
    frames[16] = new Animation(world, 96);
    frames[17] = new Animation(world, 97);
    frames[18] = new Animation(world, 105);
    frames[19] = new Animation(world, 110);
    frames[20] = new Animation(world, 114);
    frames[21] = new Animation(world, 98);
    frames[22] = new Animation(world, 99);
    frames[23] = new Animation(world, 106);
    frames[24] = new Animation(world, 115);
    
    setState(10);
    
    random.setSeed(System.currentTimeMillis());
  }
  
  public final void subtractPoints(int points)
  {
    pointsLeft -= points;
  }
  
  public final void update()
  {
    if (flipped) {
      // When flipped, the step is scaled by speed as a percentage with integer division, e.g. 7 *
      // 50 / 100 = 3.
      move(targetX * speed / 100, targetY);
    } else {
      move(targetX, targetY);
    }
    if (stateChanged)
    {
      stateChanged = false;
      
      switch (state)
      {
      case 0: 
      {
        // Idle frame set depends on the remaining points, picked at random from a pair
        int baseFrame;
        if (pointsLeft < Tuning.tier1Points) {
          baseFrame = 21;
        } else if (pointsLeft < Tuning.tier2Points) {
          baseFrame = 16;
        } else if (pointsLeft < Tuning.tier3Points) {
          baseFrame = 11;
        } else if (pointsLeft < Tuning.tier4Points) {
          baseFrame = 6;
        } else {
          baseFrame = 1;
        }
        int nextInt = random.nextInt();
        // Adds 0 or 1. A non-positive value is negated first, so % never yields -1;
        // Integer.MIN_VALUE negates to itself, which is even and gives 0. E.g. pointsLeft 55 fails
        // the 20 and 40 tests and passes 60, so base 11 yields track 11 or 12.
        setFrame(baseFrame + (nextInt > 0 ? nextInt % 2 : -nextInt % 2));
        return;
      }
      case 1: 
      case 2: 
      case 11: 
        // Within a group the lower track is chosen only while frame is below it, otherwise the
        // higher one; e.g. at 70 points from idle track 6, 6 >= 4 gives track 8. At or above
        // tier4Points there is only track 3.
        setTargetX(Tuning.shooterTargetX);
        if (pointsLeft < Tuning.tier1Points) {
          if (frame < 19) {
            setFrame(19);
          } else {
            setFrame(23);
          }
        }
        else if (pointsLeft < Tuning.tier2Points) {
          if (frame < 14) {
            setFrame(14);
          } else {
            setFrame(18);
          }
        }
        else if (pointsLeft < Tuning.tier3Points) {
          if (frame < 9) {
            setFrame(9);
          } else {
            setFrame(13);
          }
        }
        else if (pointsLeft < Tuning.tier4Points) {
          if (frame < 4) {
            setFrame(4);
          } else {
            setFrame(8);
          }
        } else {
          setFrame(3);
        }
        return;
      case 10: 
        setFrame(0);
        
        return;
      case 12: 
        setTargetX(0);
        
        if (pointsLeft < Tuning.tier1Points) {
          setFrame(24);
        } else if (pointsLeft < Tuning.tier2Points) {
          setFrame(20);
        } else if (pointsLeft < Tuning.tier3Points) {
          setFrame(15);
        } else if (pointsLeft < Tuning.tier4Points) {
          setFrame(10);
        } else {
          setFrame(5);
        }
        return;
      default: 
        stateChanged = true; return;
      }
    }
    frames[frame].tick();
    // State 11 ends three frames early: for an 8-frame track, the switch to state 12 happens when
    // frame 5 is reached.
    if ((state == 11) && (frames[frame].getFrame() == frames[frame].frameCount() - 3)) {
      setState(12);
      return;
    }
    if (frames[frame].isLastFrame()) {
      // Idle picks its track again at each end, so a change in pointsLeft shows on the next loop;
      // states 1 and 2 fall back to idle, while 10 and 12 keep their state.
      switch (state) {
      case 0: 
      {
        int baseFrame;
        if (pointsLeft < Tuning.tier1Points) {
          baseFrame = 21;
        } else if (pointsLeft < Tuning.tier2Points) {
          baseFrame = 16;
        } else if (pointsLeft < Tuning.tier3Points) {
          baseFrame = 11;
        } else if (pointsLeft < Tuning.tier4Points) {
          baseFrame = 6;
        } else {
          baseFrame = 1;
        }
        int nextInt = random.nextInt();
        setFrame(baseFrame + (nextInt > 0 ? nextInt % 2 : -nextInt % 2));
        break;
      }
      case 1: 
      case 2: 
        setState(0);
        return;
      default: 
        break;
      }
    }
  }
}
