/*
 * An Actor that each update adds velocityX to targetX and range to targetY, then moves to that
 * point. Type 1073 gets its own target, hit box and animation; every other type gets the 1049 set.
 * loadAnimations must run before update or paint, because both use frames[0].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends Actor {

	public AnimatedSprite(Scroller stage, TileMap world, int type) {
		super(stage, world, type);
	}

	public final void loadAnimations() {
		if (type == 1073) {
			setTarget(Tuning.type1073Target, 0);
			setSpeed(50);
			// The hit box is centred on x: a width of 20 gives an offset of -10, covering -10 to
			// +10.
			setHitBox(-(Tuning.type1073Width >>> 1), Tuning.type1073Width);
		} else {
			setTarget(Tuning.type1049Target, 0);
			setSpeed(50);
			setHitBox(-(Tuning.type1049Width >>> 1), Tuning.type1049Width);
		}
		
		this.frames = new Animation[1];

		if (type == 1073) {
			this.frames[0] = new Animation(world, 48);
		} else {
			this.frames[0] = new Animation(world, 47);
		}
	}

	public final void update() {
		targetX += velocityX;
		targetY += range;
		if (flipped) {
			// speed is a percentage, so targetX 200 at speed 50 moves by 100.
			move((targetX * speed) / 100, targetY);
		} else {
			move(targetX, targetY);
		}
		// The animation only advances and draws in state 0; in any other state the sprite still
		// moves but stays hidden.
		if (state == 0) {
			this.frames[0].tick();
		}
	}

	public final void paint(Graphics g) {
		if (state == 0) {
			this.frames[0].drawAt(g, x, y);
		}
	}
}
