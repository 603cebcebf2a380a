/*
 * Actor of type 1056 whose update adds velocityX and range to its target each tick, moves, and
 * then works from the state. After a state change, the next update picks the body animation
 * instead of ticking. States 6 and 7 advance to 8 and 9 when their animation reaches its last
 * frame. Slot 0 holds an overlay animation that is ticked and drawn only in states 1 and 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Actor {

    public Hero(Scroller scroller, TileMap world) {
        super(scroller, world, 1056);
    }

    public final void loadAnimations() {
        setTarget(0, 0);
        setEndValue(Tuning.type1056End);
        setStartValue(Tuning.type1056Start);
        // The hit box starts half its size to the left, so it is centred. For example, a width of 20
        // gives (-10, 20).
        setHitBox(-(Tuning.type1056Width >>> 1), Tuning.type1056Width);
        // Slot 0 is the overlay that paint checks with isFinished; slots 1 to 4 are the body
        // animations chosen by setFrame.
        this.frames = new Animation[5];
        this.frames[0] = new Animation(this.world, 126);
        this.frames[0].stopLooping(false);
        this.frames[1] = new Animation(this.world, 116);
        this.frames[2] = new Animation(this.world, 127);
        this.frames[3] = new Animation(this.world, 128);
        this.frames[4] = new Animation(this.world, 129);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (!this.frames[0].isFinished() && (this.state == 1 || this.state == 2)) {
            this.frames[0].drawAt(g, this.x, this.y);
        }
    }

    public final void update() {
        this.targetX += this.velocityX;
        this.targetY += this.range;
        // When flipped, the x target is scaled by speed as a percentage: targetX 40 with speed 50
        // passes 20 to move.
        if (this.flipped) {
            move((this.targetX * this.speed) / 100, this.targetY);
        } else {
            move(this.targetX, this.targetY);
        }
        if (this.stateChanged) {
            this.stateChanged = false;
            switch (this.state) {
                case 0:
                    setFrame(1);
                    return;
                case 1:
                    setFrame(2);
                    return;
                case 2:
                    setFrame(2);
                    return;
                case 3:
                case 4:
                case 5:
                default:
                    // States 3 to 5 and any unknown state raise the flag again, so no animation is
                    // picked and the ticking branch never runs while the state stays.
                    this.stateChanged = true;
                    return;
                case 6:
                case 7:
                    setFrame(3);
                    return;
                case 8:
                case 9:
                    setFrame(4);
                    return;
            }
        } else {
            this.frames[this.frame].tick();
            if (this.state == 6 || this.state == 7) {
                if (this.frames[this.frame].isLastFrame()) {
                    switch (this.state) {
                        case 6:
                            setState(8);
                            break;
                        case 7:
                            setState(9);
                            break;
                    }
                }
            }
            if (this.state == 1 || this.state == 2) {
                this.frames[0].tick();
            }
        }
    }
}
