/*
 * Builds and drives one animated actor whose look, hit box and value range depend on its numeric
 * type. The constructor stores the tile map and type and sets state 0. loadAnimations then fills a
 * ten-slot frames array and sets target, range, speed and hit box from Tuning for that type. It
 * must run before update, because update indexes frames. Each update moves the actor by its
 * accumulated target, then either calls setFrame for a newly changed state or ticks the current
 * animation, and when that animation ends it advances state 1 to 3, 2 to 4, 6 to 8 and 7 to 9.
 */
package unnamed;

public class Actor extends BaseActor
{
    /**
     * Tile map handed to every Animation this actor creates, so all of its frames are built from
     * the same map.
     */
    protected TileMap world;

    public Actor(Scroller stage, TileMap world, int type)
    {
        // type is stored here because loadAnimations switches on it; this constructor creates no
        // frames, so loadAnimations has to be called before the first update.
        super(stage);
        this.world = world;
        this.type = type;
        setState(0);
    }
    
    public void loadAnimations()
    {
        // A fresh ten-slot array is made on each call, so calling again drops every earlier
        // animation. Slots 0 to 4 hold the state animations that setFrame(state) selects for
        // states 0 to 4; slots 5 to 9 are filled only by loadIdleAnimations or, for type 1059,
        // directly. A type with no case leaves all ten slots null.
        frames = new Animation[10];
        switch (type)
        {
            case 1043:
                // setTarget runs before loadIdleAnimations on purpose, since that helper chooses
                // slot 5 from getTargetX(); with a target of 0 it always gets animation 136.
                setTarget(0, 0);
                setStartValue(Tuning.type1043Start);
                setEndValue(Tuning.type1043End);
                // The hit box offset is minus half the width, which centres the box on the actor:
                // a width of 24 gives offset -12 and width 24. The unsigned shift halves correctly
                // only for non-negative widths.
                setHitBox(-(Tuning.type1043Width >>> 1), Tuning.type1043Width);
                loadIdleAnimations();
                frames[0] = new Animation(world, 100);
                frames[1] = new Animation(world, 34);
                frames[2] = new Animation(world, 36);
                frames[3] = new Animation(world, 35);
                frames[4] = new Animation(world, 37);
                break;
            case 1044:
                setTarget(0, 0);
                setStartValue(Tuning.type1044Start);
                setEndValue(Tuning.type1044End);
                // This case takes its hit box width from Tuning.fallSpeed, and it does not call
                // loadIdleAnimations, so slots 5 to 9 stay null.
                setHitBox(-(Tuning.fallSpeed >>> 1), Tuning.fallSpeed);
                frames[0] = new Animation(world, 101);
                frames[1] = new Animation(world, 38);
                frames[2] = new Animation(world, 40);
                frames[3] = new Animation(world, 39);
                frames[4] = new Animation(world, 41);
                break;
            case 1042:
                setTarget(0, 0);
                // No start or end value is set here, so on a new actor interpolate keeps returning
                // 0 for this type, since both fields default to 0.
                setHitBox(-(Tuning.type1042Width >>> 1), Tuning.type1042Width);
                frames[0] = new Animation(world, 5);
                frames[1] = new Animation(world, 6);
                frames[2] = new Animation(world, 6);
                frames[3] = new Animation(world, 7);
                frames[4] = new Animation(world, 7);
                break;
            case 1046:
                setTarget(0, 0);
                setStartValue(Tuning.type1046Start);
                setEndValue(Tuning.type1046End);
                setHitBox(-(Tuning.type1046Width >>> 1), Tuning.type1046Width);
                loadIdleAnimations();
                frames[0] = new Animation(world, 23);
                frames[1] = new Animation(world, 42);
                frames[2] = new Animation(world, 44);
                frames[3] = new Animation(world, 43);
                frames[4] = new Animation(world, 45);
                break;
            case 1045:
                // The target comes from Tuning, so the sign of that value decides which animation
                // loadIdleAnimations puts in slot 5. A speed of 50 halves horizontal movement in
                // update while the actor is flipped.
                setTarget(Tuning.type1045Target, 0);
                setStartValue(Tuning.type1045Start);
                setEndValue(Tuning.type1045End);
                setSpeed(50);
                setHitBox(-(Tuning.type1045Width >>> 1), Tuning.type1045Width);
                loadIdleAnimations();
                frames[0] = new Animation(world, 22);
                frames[1] = new Animation(world, 42);
                frames[2] = new Animation(world, 44);
                frames[3] = new Animation(world, 43);
                frames[4] = new Animation(world, 45);
                break;
            case 1048:
                setTarget(0, 0);
                setStartValue(Tuning.type1048Start);
                setEndValue(Tuning.type1048End);
                setSpeed(50);
                setHitBox(-(Tuning.type1048Width >>> 1), Tuning.type1048Width);
                frames[0] = new Animation(world, 52);
                frames[1] = new Animation(world, 53);
                frames[2] = new Animation(world, 53);
                frames[3] = new Animation(world, 54);
                frames[4] = new Animation(world, 54);
                break;
            case 1051:
                setTarget(0, 0);
                setStartValue(Tuning.type1051Start);
                setEndValue(Tuning.type1051End);
                setHitBox(-(Tuning.type1051Width >>> 1), Tuning.type1051Width);
                frames[0] = new Animation(world, 62);
                frames[1] = new Animation(world, 77);
                frames[2] = new Animation(world, 81);
                frames[3] = new Animation(world, 78);
                frames[4] = new Animation(world, 84);
                break;
            case 1055:
                // Only slot 0 is filled, and target, range and hit box are left as they were; the
                // same holds for types 1060 and 1061 below.
                frames[0] = new Animation(world, 49);
                break;
            case 1050:
                setTarget(0, 0);
                setStartValue(Tuning.type1050Start);
                setEndValue(Tuning.type1050End);
                setHitBox(-(Tuning.type1050Width >>> 1), Tuning.type1050Width);
                loadIdleAnimations();
                frames[0] = new Animation(world, 61);
                frames[1] = new Animation(world, 148);
                frames[2] = new Animation(world, 85);
                frames[3] = new Animation(world, 149);
                frames[4] = new Animation(world, 184);
                break;
            case 1060:
                frames[0] = new Animation(world, 50);
                break;
            case 1061:
                frames[0] = new Animation(world, 51);
                break;
            case 1053:
                setTarget(Tuning.type1053Target, 0);
                setStartValue(Tuning.type1053Start);
                setEndValue(Tuning.type1053End);
                setHitBox(-(Tuning.type1053Width >>> 1), Tuning.type1053Width);
                loadIdleAnimations();
                frames[0] = new Animation(world, 64);
                frames[1] = new Animation(world, 67);
                frames[2] = new Animation(world, 80);
                frames[3] = new Animation(world, 68);
                frames[4] = new Animation(world, 83);
                break;
            case 1052:
                setTarget(Tuning.type1052Target, 0);
                setStartValue(Tuning.type1052Start);
                setEndValue(Tuning.type1052End);
                setHitBox(-(Tuning.type1052Width >>> 1), Tuning.type1052Width);
                loadIdleAnimations();
                frames[0] = new Animation(world, 63);
                frames[1] = new Animation(world, 65);
                frames[2] = new Animation(world, 79);
                frames[3] = new Animation(world, 66);
                frames[4] = new Animation(world, 82);
                break;
            case 1059:
                setTarget(Tuning.type1059Target, 0);
                setStartValue(Tuning.type1059Start);
                setEndValue(Tuning.type1059End);
                setHitBox(-(Tuning.type1059Width >>> 1), Tuning.type1059Width);
                // Slots 0 to 4 stay null for this type. update skips ticking a null slot, so
                // states that select those slots show nothing and never advance.
                frames[5] = new Animation(world, 133);
                frames[6] = new Animation(world, 133);
                frames[7] = new Animation(world, 133);
                break;
            case 1064:
                setTarget(0, 0);
                setStartValue(Tuning.type1064Start);
                setEndValue(Tuning.type1064End);
                setHitBox(-(Tuning.type1064Width >>> 1), Tuning.type1064Width);
                frames[0] = new Animation(world, 155);
                frames[1] = new Animation(world, 157);
                frames[2] = new Animation(world, 163);
                frames[3] = new Animation(world, 158);
                frames[4] = new Animation(world, 164);
                break;
            case 1065:
                setTarget(0, 0);
                setStartValue(Tuning.type1065Start);
                setEndValue(Tuning.type1065End);
                setHitBox(-(Tuning.type1065Width >>> 1), Tuning.type1065Width);
                frames[0] = new Animation(world, 154);
                frames[1] = new Animation(world, 159);
                frames[2] = new Animation(world, 161);
                frames[3] = new Animation(world, 160);
                frames[4] = new Animation(world, 162);
                break;
            case 1066:
                setTarget(Tuning.type1066Target, 0);
                setStartValue(Tuning.type1066Start);
                setEndValue(Tuning.type1066End);
                setHitBox(-(Tuning.type1066Width >>> 1), Tuning.type1066Width);
                frames[0] = new Animation(world, 153);
                frames[1] = new Animation(world, 165);
                frames[2] = new Animation(world, 167);
                frames[3] = new Animation(world, 166);
                frames[4] = new Animation(world, 168);
                break;
            case 1067:
                setTarget(0, 0);
                setStartValue(Tuning.type1067Start);
                setEndValue(Tuning.type1067End);
                setHitBox(-(Tuning.type1067Width >>> 1), Tuning.type1067Width);
                frames[0] = new Animation(world, 156);
                frames[1] = new Animation(world, 169);
                frames[2] = new Animation(world, 171);
                frames[3] = new Animation(world, 170);
                frames[4] = new Animation(world, 172);
                break;
            case 1068:
                setTarget(Tuning.type1068Target, 0);
                setStartValue(Tuning.type1068Start);
                setEndValue(Tuning.type1068End);
                setHitBox(-(Tuning.type1068Width >>> 1), Tuning.type1068Width);
                frames[0] = new Animation(world, 204);
                frames[1] = new Animation(world, 202);
                frames[2] = new Animation(world, 209);
                frames[3] = new Animation(world, 203);
                frames[4] = new Animation(world, 210);
                break;
            case 1069:
                setTarget(Tuning.type1069Target, 0);
                setStartValue(Tuning.type1069Start);
                setEndValue(Tuning.type1069End);
                setHitBox(-(Tuning.type1069Width >>> 1), Tuning.type1069Width);
                frames[0] = new Animation(world, 206);
                frames[1] = new Animation(world, 207);
                frames[2] = new Animation(world, 211);
                frames[3] = new Animation(world, 208);
                frames[4] = new Animation(world, 212);
                break;
            case 1071:
                setTarget(0, 0);
                setHitBox(-(Tuning.type1071Width >>> 1), Tuning.type1071Width);
                // Only slots 0 to 2 are filled here, so states 3 and 4 select null slots and are
                // not ticked.
                frames[0] = new Animation(world, 146);
                frames[1] = new Animation(world, 147);
                frames[2] = new Animation(world, 147);
                break;
            case 1072:
                setTarget(0, 0);
                setHitBox(-(Tuning.type1072Width >>> 1), Tuning.type1072Width);
                frames[0] = new Animation(world, 86);
                frames[1] = new Animation(world, 87);
                frames[2] = new Animation(world, 87);
                frames[3] = new Animation(world, 88);
                frames[4] = new Animation(world, 88);
                break;
        }
    }

    //
    // Dynamic range
    //
    private int startValue, endValue, currentValue;


    public final void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public final void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    // position is a percentage of the way from the start to the end value
    public final int interpolate(int position) {
        // The product is computed before dividing, so the value is exact up to integer truncation.
        // For example, start 20, end 120 and position 25 give 20 + 100 * 25 / 100 = 45. The result
        // is also kept in currentValue.
        currentValue = startValue + ((endValue - startValue) * position) / 100;

        return currentValue;
    }

    public void update()
    {
        // Both targets accumulate every frame, velocityX into X and range into Y. When flipped, X
        // is scaled by speed percent before moving: targetX 40 with speed 50 moves to 20.
        targetX += velocityX;
        targetY += range;
        if(flipped)
            move(targetX*speed/100, targetY);
        else move(targetX, targetY);
        
        // A state change is handled alone in this update; the animation is not ticked until the
        // next call.
        if (stateChanged) {
            stateChanged = false;

            switch (state) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                    // Every listed state selects the frame slot with the same index, which relies
                    // on frames having ten slots for states 0 to 9.
                    setFrame(state);
                    break;
                case 1:
                case 6:
                    setFrame(state);
                    break;
                case 2:
                case 7:
                    setFrame(state);
                    break;


                default:
                    // For a state outside 0 to 9 the flag is set again, so every later update
                    // comes back here and the current animation is never ticked.
                    stateChanged = true;
                    break;
            }
        } else if (frames[frame] != null) {
            frames[frame].tick();

            // Only states 1, 2, 6 and 7 advance when their animation reaches its last frame; every
            // other state keeps ticking its own animation.
            if (frames[frame].isLastFrame()) switch (state) {
                case 1:
                    setState(3);
                    break;
                case 2:
                    setState(4);
                    break;
                case 6:
                    setState(8);
                    break;
                case 7:
                    setState(9);
                    break;
            }
        }
    }

    private void loadIdleAnimations()
    {
        // The choice depends on getTargetX(), so callers must set the target first; a positive X
        // target selects 117 and zero or negative selects 136.
        if (this.getTargetX() > 0) frames[5] = new Animation(world, 117);
        else frames[5] = new Animation(world, 136);
        frames[6] = new Animation(world, 118);
        frames[7] = new Animation(world, 119);
        frames[8] = new Animation(world, 130);
        frames[9] = new Animation(world, 131);
    }
}
