/*
 * Actor whose level (0 to 3) picks its hit box and animation set, and whose update runs a state
 * machine around screen x 50. Each update first moves by the target, then either does the entry
 * work of a state whose stateChanged flag is set (animation and target speed) or the per-tick work
 * of the current state. Power builds in state 4, and is saved to lastPower and cleared when state
 * 1 or 2 begins. State 8 starts 30 pixels above baseY and is clamped at baseY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Runner extends BaseActor {

    private TileMap world;
    /**
     * Ground line: state 8 starts 30 pixels above it and is clamped to it, and the state-8 overlay
     * is drawn at that same starting height.
     */
    private int baseY;
    private short level, power, lastPower;
    /**
     * Cleared on entering state 4; while set, states 1 and 2 skip their switch to state 5 or 6.
     */
    private boolean finished;
    private int distance;

    public Runner(Scroller scroller, TileMap world, int baseY) {
        super(scroller);
        this.distance = 0;
        this.power = this.level = 0;
        this.world = world;
        this.baseY = baseY;
        setState(0);
    }

    public final void addDistance(int step) {
        this.distance += step;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final void setDistance(int dist) {
        this.distance = dist;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final int getLastPower() {
        return this.lastPower;
    }

    public final int getPower() {
        return this.power;
    }

    /**
     * The first hit-box argument stays 40 and the second grows 3, 6, 10, 15 with the level; values
     * outside 0 to 3 keep the previous hit box.
     */
    public final void setLevel(short v) {
        this.level = v;
        switch (this.level) {
            case 0:
                setHitBox(40, 3);
                return;
            case 1:
                setHitBox(40, 6);
                return;
            case 2:
                setHitBox(40, 10);
                return;
            case 3:
                setHitBox(40, 15);
                return;
            default:
                return;
        }
    }

    public final void loadAnimations() {
        // Call after setLevel, since the level picks the set; a level outside 0 to 3 returns with
        // all ten slots null. Slots 0 to 8 are the animations for states 0 to 8, slot 3 uses the
        // same animation at every level, and slot 9 is the state-8 overlay.
        this.frames = new Animation[10];
        switch (this.level) {
            case 0:
                this.frames[0] = new Animation(this.world, 0);
                this.frames[1] = new Animation(this.world, 24);
                this.frames[2] = new Animation(this.world, 25);
                this.frames[3] = new Animation(this.world, 58);
                this.frames[4] = new Animation(this.world, 26);
                this.frames[5] = new Animation(this.world, 29);
                this.frames[6] = new Animation(this.world, 46);
                this.frames[7] = new Animation(this.world, 31);
                this.frames[8] = new Animation(this.world, 59);
                break;
            case 1:
                this.frames[0] = new Animation(this.world, 193);
                this.frames[1] = new Animation(this.world, 194);
                this.frames[2] = new Animation(this.world, 195);
                this.frames[3] = new Animation(this.world, 58);
                this.frames[4] = new Animation(this.world, 200);
                this.frames[5] = new Animation(this.world, 196);
                this.frames[6] = new Animation(this.world, 197);
                this.frames[7] = new Animation(this.world, 198);
                this.frames[8] = new Animation(this.world, 199);
                break;
            case 2:
                this.frames[0] = new Animation(this.world, 185);
                this.frames[1] = new Animation(this.world, 186);
                this.frames[2] = new Animation(this.world, 187);
                this.frames[3] = new Animation(this.world, 58);
                this.frames[4] = new Animation(this.world, 188);
                this.frames[5] = new Animation(this.world, 189);
                this.frames[6] = new Animation(this.world, 192);
                this.frames[7] = new Animation(this.world, 190);
                this.frames[8] = new Animation(this.world, 191);
                break;
            case 3:
                this.frames[0] = new Animation(this.world, 69);
                this.frames[1] = new Animation(this.world, 70);
                this.frames[2] = new Animation(this.world, 71);
                this.frames[3] = new Animation(this.world, 58);
                this.frames[4] = new Animation(this.world, 72);
                this.frames[5] = new Animation(this.world, 73);
                this.frames[6] = new Animation(this.world, 76);
                this.frames[7] = new Animation(this.world, 74);
                this.frames[8] = new Animation(this.world, 75);
                break;
            default:
                return;
        }
        this.frames[9] = new Animation(this.world, 60);
        this.frames[9].stopLooping(false);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // The overlay sits at a fixed screen x of 0, at the height where state 8 starts.
        if (this.state == 8 && !this.frames[9].isFinished()) {
            this.frames[9].drawAt(g, 0, this.baseY - 30);
        }
    }

    public final void update() {
        // As in Hero, a flipped runner scales its x target by speed as a percentage.
        if (this.flipped) {
            move((this.targetX * this.speed) / 100, this.targetY);
        } else {
            move(this.targetX, this.targetY);
        }
        if (this.stateChanged) {
            this.stateChanged = false;
            switch (this.state) {
                case 0:
                    setFrame(0);
                    // Entering state 0 left of 50 uses target 6. While the stage runs, a runner
                    // right of 50 gets 2, and one exactly at 50 gets -offsets[1], the value that
                    // steady state 0 keeps once x sits at 50.
                    if (this.x < 50) {
                        setTargetX(6);
                    }
                    if (this.stage.isFinished()) {
                        if (this.x < 50) {
                            return;
                        }
                        setTargetX(-Tuning.offsets[1]);
                        return;
                    } else if (this.x > 50) {
                        setTargetX(2);
                        return;
                    } else if (this.x == 50) {
                        setTargetX(-Tuning.offsets[1]);
                        return;
                    } else {
                        return;
                    }
                case 1:
                case 2:
                    // Power gathered in state 4 is saved before it is cleared.
                    this.lastPower = this.power;
                    this.power = 0;
                    if (this.state == 1) {
                        setFrame(1);
                    } else {
                        setFrame(2);
                    }
                    if (this.stage.isFinished()) {
                        setTargetX(-Tuning.offsets[1]);
                        return;
                    } else if (50 <= this.x) {
                        return;
                    } else {
                        // catch up towards x = 50 over the current animation
                        int i = (50 - this.x) / currentFrame().frameCount();
                        if (i < 1) {
                            i = 1;
                        }
                        setTargetX((-Tuning.offsets[1]) + i);
                        return;
                    }
                case 3:
                    setFrame(3);
                    setTargetX(0);
                    return;
                case 4:
                    // Re-arms the switch from states 1 and 2 to states 5 and 6.
                    this.finished = false;
                    setFrame(4);
                    if (!this.stage.isFinished()) {
                        setTargetX(2);
                    }
                    return;
                case 5:
                    setFrame(5);
                    setTargetX(2);
                    return;
                case 6:
                    setFrame(6);
                    setTargetX(6);
                    return;
                case 7:
                    this.power = 0;
                    setFrame(7);
                    return;
                case 8:
                    setFrame(8);
                    // The runner starts 30 pixels above baseY with target (30, 18); the per-tick
                    // branch of state 8 clamps y at baseY.
                    setTarget(30, 18);
                    setY(this.baseY - 30);
                    return;
                default:
                    return;
            }
        }
        switch (this.state) {
            case 0:
                // After the stage finishes, the target is forced to -offsets[1] on every tick, and
                // is written only when it differs.
                if (this.stage.isFinished()) {
                    if (this.targetX != (-Tuning.offsets[1])) {
                        setTargetX(-Tuning.offsets[1]);
                    }
                } else if ((this.x <= 50 || this.targetX <= (-Tuning.offsets[1])) && (this.x >= 50 || this.targetX >= (-Tuning.offsets[1]))) {
                    this.frames[this.frame].tick();
                    return;
                } else {
                    this.x = 50;
                    setTargetX(-Tuning.offsets[1]);
                }
                this.frames[this.frame].tick();
                return;
            case 1:
            case 2:
                // Returns to state 0 after the last frame; the tick below still runs during this
                // update.
                if (this.frames[this.frame].isLastFrame()) {
                    setState(0);
                } else {
                    if (this.stage.isFinished()) {
                        setTargetX(-Tuning.offsets[1]);
                    } else if (this.x > 50 && this.targetX > (-Tuning.offsets[1])) {
                        setTargetX(-Tuning.offsets[1]);
                        this.x = 50;
                    }
                    // Four frames before the end, e.g. frame 8 of 12, state 1 moves on to 5 and
                    // state 2 to 6 unless finished is set.
                    if (this.frames[this.frame].getFrame() == this.frames[this.frame].frameCount() - 4 && !this.finished) {
                        if (this.state == 1) {
                            setState(5);
                        } else {
                            setState(6);
                        }
                    }
                }
                this.frames[this.frame].tick();
                return;
            case 3:
                this.frames[this.frame].tick();
                // Passing x -20 while in state 3 starts state 8.
                if (this.getX() < -20) {
                    this.setState(8);
                }
                return;
            case 4:
                // Power rises by 6 per update and stops at 100: from 0 it reads 96 after 16
                // updates and 100 on the 17th.
                this.power += 6;
                if (this.power > 100) {
                    this.power = 100;
                }
                // States 4 and 5 never let x drop below 30.
                if (this.x < 30) {
                    this.x = 30;
                }
                this.frames[this.frame].tick();
                return;
            case 5:
                if (this.x < 30) {
                    this.x = 30;
                    setTargetX(-Tuning.offsets[1]);
                }
                this.frames[this.frame].tick();
                if (this.frames[this.frame].isLastFrame()) {
                    setState(0);
                    return;
                }
                return;
            case 6:
                this.frames[this.frame].tick();
                if (this.frames[this.frame].isLastFrame()) {
                    setState(0);
                    return;
                }
                return;
            case 8:
                // Landing: y is clamped to baseY and the vertical target is cleared.
                if (getY() > this.baseY) {
                    setY(this.baseY);
                    setTargetY(0);
                }
                // Only the overlay ticks while x is at most 50; the state-8 body animation is not
                // ticked here.
                if (getX() <= 50) {
                    this.frames[9].tick();
                    return;
                }
                setX(50);
                // The state is assigned directly, and the entry work for state 6 is done inline,
                // with its animation then set to frame 2.
                this.state = 6;
                setTargetX(6);
                setFrame(6);
                this.frames[this.frame].setFrame(2);
                return;
            default:
                this.frames[this.frame].tick();
                return;
        }
    }
}
