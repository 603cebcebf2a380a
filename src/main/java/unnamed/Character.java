/*
 * Character builds per-type animation tables and geometry for a sprite, then moves it and steps
 * its animation on each update. The constructor only records the sheet and type and requests state
 * 0. initSprite must run before the frames table holds anything, since it allocates the table and
 * fills slots from the sheet according to type. update adds timer and delay into width and height,
 * moves by them, and turns pending state changes into frame switches. It also chains the one-shot
 * states 1, 2, 6 and 7 into 3, 4, 8 and 9 once their animation reaches its last frame.
 */
package unnamed;

public class Character extends Sprite {

    /**
     * Source for every Animation this class creates; each frame slot is built from it with a
     * different index.
     */
    protected SpriteData sheet;
    /**
     * Per-type lower bound for interpolate, set in initSprite. Types 1042, 1055, 1060, 1061, 1071
     * and 1072 never set it, so it keeps 0 or whatever setStartValue last stored.
     */
    private int startValue;
    /**
     * Per-type upper bound for interpolate, set in initSprite alongside startValue and skipped for
     * the same types.
     */
    private int endValue;
    /**
     * Holds the most recent interpolate result; it is also returned directly.
     */
    private int interpolated;

    /**
     * type is stored before setState(0) so state 0 is already pending, but no animation exists
     * until initSprite is called.
     */
    public Character(ScrollState map, SpriteData sheet, int type) {
        super(map);
        this.sheet = sheet;
        this.type = type;
        setState(0);
    }

    public final void setStartValue(int value) {
        this.startValue = value;
    }

    public final void setEndValue(int value) {
        this.endValue = value;
    }

    // linear interpolation from startValue towards endValue by a percentage
    public final int interpolate(int per) {
        // The percentage is not clamped, so values outside 0 to 100 extrapolate, and the division
        // truncates toward zero. Example: start 10, end 30, per 50 gives 10 + 20*50/100 = 20;
        // start 30, end 10, per 33 gives 30 + (-660/100) = 30 - 6 = 24.
        interpolated = this.startValue + ((this.endValue - this.startValue) * per) / 100;
        return interpolated;
    }

    public void initSprite() {
        // A fresh ten-slot table is built on every call, so calling again discards earlier
        // animations. Slots 0 to 4 and 5 to 9 line up with the state numbers update passes to
        // setFrame. Slots no case assigns stay null.
        frames = new Animation[10];

        // A type not listed here matches no case, so every slot stays null and size, hitbox and
        // bounds are left unchanged.
        switch (type) {
            case 1042:
                setSize(0, 0);
                // The first hitbox argument is minus half the configured value. Example: with 40
                // the call is setHitBox(-20, 40).
                setHitBox(-(GameConfig.cfg55 >>> 1), GameConfig.cfg55);

                frames[0] = new Animation(sheet, 5);
                frames[1] = new Animation(sheet, 6);
                frames[2] = new Animation(sheet, 6);
                frames[3] = new Animation(sheet, 7);
                frames[4] = new Animation(sheet, 7);

                break;
            case 1043:
                setSize(0, 0);
                // The end value is set before the start value here; the order has no effect
                // because interpolate reads both only when called.
                setEndValue(GameConfig.cfg03);
                setStartValue(GameConfig.cfg02);
                setHitBox(-(GameConfig.cfg05 >>> 1), GameConfig.cfg05);

                // initExtraFrames picks slot 5 from getWidth(), so it is called after setSize.
                // Moving it earlier would let the choice see the size from before this type was
                // applied.
                initExtraFrames();

                frames[0] = new Animation(sheet, 82);
                frames[1] = new Animation(sheet, 34);
                frames[2] = new Animation(sheet, 36);
                frames[3] = new Animation(sheet, 35);
                frames[4] = new Animation(sheet, 37);

                break;
            case 1044:
                setSize(0, 0);
                setEndValue(GameConfig.cfg07);
                setStartValue(GameConfig.cfg06);
                setHitBox(-(GameConfig.cfg09 >>> 1), GameConfig.cfg09);

                frames[0] = new Animation(sheet, 83);
                frames[1] = new Animation(sheet, 38);
                frames[2] = new Animation(sheet, 40);
                frames[3] = new Animation(sheet, 39);
                frames[4] = new Animation(sheet, 41);

                break;

            case 1045:
                setSize(GameConfig.cfg16, 0);
                setEndValue(GameConfig.cfg15);
                setStartValue(GameConfig.cfg14);
                // Speed 50 only matters while active, where update scales the horizontal step by
                // speed/100. Example: width 10 gives a move of 10*50/100 = 5 instead of 10.
                setSpeed(50);
                setHitBox(-(GameConfig.cfg17 >>> 1), GameConfig.cfg17);

                initExtraFrames();

                frames[0] = new Animation(sheet, 22);
                frames[1] = new Animation(sheet, 42);
                frames[2] = new Animation(sheet, 44);
                frames[3] = new Animation(sheet, 43);
                frames[4] = new Animation(sheet, 45);
                break;
            case 1046:
                setSize(0, 0);
                setEndValue(GameConfig.cfg11);
                setStartValue(GameConfig.cfg10);
                setHitBox(-(GameConfig.cfg13 >>> 1), GameConfig.cfg13);

                initExtraFrames();

                frames[0] = new Animation(sheet, 23);
                frames[1] = new Animation(sheet, 42);
                frames[2] = new Animation(sheet, 44);
                frames[3] = new Animation(sheet, 43);
                frames[4] = new Animation(sheet, 45);
                break;
            case 1048:
                setSize(0, 0);
                setEndValue(GameConfig.cfg19);
                setStartValue(GameConfig.cfg18);
                setSpeed(50);
                setHitBox(-(GameConfig.cfg21 >>> 1), GameConfig.cfg21);

                frames[0] = new Animation(sheet, 52);
                frames[1] = new Animation(sheet, 53);
                frames[2] = new Animation(sheet, 53);
                frames[3] = new Animation(sheet, 54);
                frames[4] = new Animation(sheet, 54);
                break;
            case 1050:
                setSize(0, 0);
                setEndValue(GameConfig.cfg38);
                setStartValue(GameConfig.cfg37);
                setHitBox(-(GameConfig.cfg40 >>> 1), GameConfig.cfg40);

                initExtraFrames();

                frames[0] = new Animation(sheet, 61);
                frames[1] = new Animation(sheet, 110);
                frames[2] = new Animation(sheet, 77);
                frames[3] = new Animation(sheet, 111);
                frames[4] = new Animation(sheet, 137);
                break;
            case 1051:
                setSize(0, 0);
                setEndValue(GameConfig.cfg26);
                setStartValue(GameConfig.cfg25);
                setHitBox(-(GameConfig.cfg28 >>> 1), GameConfig.cfg28);

                frames[0] = new Animation(sheet, 62);
                frames[1] = new Animation(sheet, 69);
                frames[2] = new Animation(sheet, 73);
                frames[3] = new Animation(sheet, 70);
                frames[4] = new Animation(sheet, 76);
                break;
            case 1052:
                setSize(GameConfig.cfg31, 0);
                setEndValue(GameConfig.cfg30);
                setStartValue(GameConfig.cfg29);
                setHitBox(-(GameConfig.cfg32 >>> 1), GameConfig.cfg32);

                initExtraFrames();

                frames[0] = new Animation(sheet, 63);
                frames[1] = new Animation(sheet, 65);
                frames[2] = new Animation(sheet, 71);
                frames[3] = new Animation(sheet, 66);
                frames[4] = new Animation(sheet, 74);
                break;
            case 1053:
                setSize(GameConfig.cfg35, 0);
                setEndValue(GameConfig.cfg34);
                setStartValue(GameConfig.cfg33);
                setHitBox(-(GameConfig.cfg36 >>> 1), GameConfig.cfg36);

                initExtraFrames();

                frames[0] = new Animation(sheet, 64);
                frames[1] = new Animation(sheet, 67);
                frames[2] = new Animation(sheet, 72);
                frames[3] = new Animation(sheet, 68);
                frames[4] = new Animation(sheet, 75);
                break;
            case 1055:
                // Types 1055, 1060 and 1061 fill slot 0 only and set no size, hitbox or bounds.
                // States other than 0 therefore find a null slot.
                frames[0] = new Animation(sheet, 49);
                break;

            case 1059:
                setSize(GameConfig.cfg75, 0);
                setEndValue(GameConfig.cfg74);
                setStartValue(GameConfig.cfg73);
                setHitBox(-(GameConfig.cfg76 >>> 1), GameConfig.cfg76);

                // Type 1059 fills slots 5 to 7 only, all from the same index, so states 0 to 4, 8
                // and 9 have no animation to advance.
                frames[5] = new Animation(sheet, 95);
                frames[6] = new Animation(sheet, 95);
                frames[7] = new Animation(sheet, 95);


                break;
            case 1060:
                frames[0] = new Animation(sheet, 50);
                break;

            case 1061:
                frames[0] = new Animation(sheet, 51);

                break;

            case 1064:
                setSize(0, 0);
                setEndValue(GameConfig.cfg42);
                setStartValue(GameConfig.cfg41);
                setHitBox(-(GameConfig.cfg43 >>> 1), GameConfig.cfg43);

                frames[0] = new Animation(sheet, 117);
                frames[1] = new Animation(sheet, 119);
                frames[2] = new Animation(sheet, 125);
                frames[3] = new Animation(sheet, 120);
                frames[4] = new Animation(sheet, 126);
                break;
            case 1065:
                setSize(0, 0);
                setEndValue(GameConfig.cfg45);
                setStartValue(GameConfig.cfg44);
                setHitBox(-(GameConfig.cfg46 >>> 1), GameConfig.cfg46);

                frames[0] = new Animation(sheet, 116);
                frames[1] = new Animation(sheet, 121);
                frames[2] = new Animation(sheet, 123);
                frames[3] = new Animation(sheet, 122);
                frames[4] = new Animation(sheet, 124);
                break;
            case 1066:
                setSize(GameConfig.cfg49, 0);
                setEndValue(GameConfig.cfg48);
                setStartValue(GameConfig.cfg47);
                setHitBox(-(GameConfig.cfg50 >>> 1), GameConfig.cfg50);

                frames[0] = new Animation(sheet, 115);
                frames[1] = new Animation(sheet, 127);
                frames[2] = new Animation(sheet, 129);
                frames[3] = new Animation(sheet, 128);
                frames[4] = new Animation(sheet, 130);
                break;
            case 1067:
                setSize(0, 0);
                setEndValue(GameConfig.cfg58);
                setStartValue(GameConfig.cfg57);
                setHitBox(-(GameConfig.cfg60 >>> 1), GameConfig.cfg60);

                frames[0] = new Animation(sheet, 118);
                frames[1] = new Animation(sheet, 131);
                frames[2] = new Animation(sheet, 133);
                frames[3] = new Animation(sheet, 132);
                frames[4] = new Animation(sheet, 134);
                break;
            case 1068:
                setSize(GameConfig.cfg63, 0);
                setEndValue(GameConfig.cfg62);
                setStartValue(GameConfig.cfg61);
                setHitBox(-(GameConfig.cfg64 >>> 1), GameConfig.cfg64);

                frames[0] = new Animation(sheet, 149);
                frames[1] = new Animation(sheet, 147);
                frames[2] = new Animation(sheet, 154);
                frames[3] = new Animation(sheet, 148);
                frames[4] = new Animation(sheet, 155);
                break;
            case 1069:
                setSize(GameConfig.cfg67, 0);
                setEndValue(GameConfig.cfg66);
                setStartValue(GameConfig.cfg65);
                setHitBox(-(GameConfig.cfg68 >>> 1), GameConfig.cfg68);

                frames[0] = new Animation(sheet, 151);
                frames[1] = new Animation(sheet, 152);
                frames[2] = new Animation(sheet, 156);
                frames[3] = new Animation(sheet, 153);
                frames[4] = new Animation(sheet, 157);
                break;
            case 1071:
                setSize(0, 0);
                setHitBox(-(GameConfig.cfg51 >>> 1), GameConfig.cfg51);

                // Type 1071 fills slots 0 to 2, leaving 3 and 4 null. States 1 and 2 can still
                // play, but the states they chain into have nothing to show.
                frames[0] = new Animation(sheet, 108);
                frames[1] = new Animation(sheet, 109);
                frames[2] = new Animation(sheet, 109);
                break;
            case 1072:
                setSize(0, 0);
                setHitBox(-(GameConfig.cfg52 >>> 1), GameConfig.cfg52);

                frames[0] = new Animation(sheet, 78);
                frames[1] = new Animation(sheet, 79);
                frames[2] = new Animation(sheet, 79);
                frames[3] = new Animation(sheet, 80);
                frames[4] = new Animation(sheet, 80);
                break;

        }
    }

    // fills animation slots 5 to 9
    private void initExtraFrames() {
        // Slot 5 depends on the current width: a positive value selects one animation, while zero
        // or negative selects the other.
        if (getWidth() > 0) {
            frames[5] = new Animation(sheet, 85);
        } else {
            frames[5] = new Animation(sheet, 98);
        }

        frames[6] = new Animation(sheet, 86);
        frames[7] = new Animation(sheet, 87);
        frames[8] = new Animation(sheet, 92);
        frames[9] = new Animation(sheet, 93);
    }

    public void update() {
        // timer and delay are added into width and height on every call, so their values grow
        // cumulatively rather than being reset each update.
        width += timer;
        height += delay;

        if (active == true) {
            // When active, the horizontal amount is scaled by speed as a percentage with integer
            // truncation. Example: width 7 and speed 50 give 350/100 = 3. The vertical amount is
            // never scaled.
            move(width * speed / 100, height);
        } else {
            move(width, height);
        }

        // On the call that applies a pending state, the animation is switched but not advanced.
        // Stepping resumes on the following update.
        if (stateChanged) {
            stateChanged = false;
            switch (state) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                    // For every state from 0 to 9, the frame slot used has the same number as the
                    // state.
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
                    // A state outside 0 to 9 puts the flag back, so it stays pending and is
                    // retried on every later update without changing frames.
                    stateChanged = true;
            }
        } else {
            // Skipping null slots lets types that fill only some slots keep running when the
            // current state has no animation.
            if (frames[frame] != null) {
                frames[frame].update();
                if (frames[frame].isLastFrame()) {
                    // Only 1, 2, 6 and 7 hand off when their animation finishes, going to 3, 4, 8
                    // and 9 respectively. Every other state keeps the same animation, however
                    // Animation treats its end.
                    switch (state) {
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
        }
    }
}
