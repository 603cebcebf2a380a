package unnamed;

import javax.microedition.lcdui.Graphics;

/** Enemy actor with an extra overlay sprite. */
public final class OverlayActor extends EnemyActor {

	private int savedX;
	private int savedY;
	private Animation cursorSprite;

	/* Constructor. */

	public OverlayActor(Scroller stage, TileMap world) {

		super(stage, world, 1070);
		cursorSprite = new Animation(world, 145);
	}

	public final void loadAnimations() {

		// Only slots 0 to 4 and 10 are filled.
		this.frames = new Animation[11];

		this.setTarget(0, 0);
		// The hit box starts half its width to the left, e.g. a width of 40 gives -20 and 40.
		this.setHitBox(-(Tuning.type1070Width >>> 1), Tuning.type1070Width);

		this.frames[0] = new Animation(world, 141);
		this.frames[1] = new Animation(world, 142);
		this.frames[2] = new Animation(world, 142);
		this.frames[3] = new Animation(world, 143);
		this.frames[4] = new Animation(world, 143);
		this.frames[10] = new Animation(world, 144);
		this.frames[10].stopLooping(false);
		this.cursorSprite.stopLooping(false);
	}

	/* Methods. */

	public final void paint(Graphics g) {

		super.paint(g);

		// The overlay shows in every state except 0.
		if(state != 0) {
			
			cursorSprite.drawAt(g, savedX, savedY);
		}
	}

	public final void update() {

		/* Start a pending state. */

		if(true == this.stateChanged) {

			switch(this.state) {

			case 0:
			case 3:
			case 4:
			case 10:

				this.stateChanged = false;
				this.setFrame(this.state);

				break;

				/* Remember start point and lift actor. */

			case 1:
			case 2:

				this.stateChanged = false;
				// States 1 and 2 save the overlay point before lifting the actor by fallSpeed.
				this.savedY = this.y;
				this.savedX = this.x;
				this.y -= Tuning.fallSpeed;
				this.setFrame(this.state);

				break;
			}
		} else {

			/* Advance currently playing animation. */

			this.frames[this.frame].tick();

			/* Switch state when the animation has ended. */

			if(this.state == 1
					&& this.frames[this.frame].isLastFrame()) {

				// States 1 and 2 play once and then hand over to 3 and 4.
				this.setState(3);
			} else if(this.state == 2
					&& this.frames[this.frame].isLastFrame()) {

				this.setState(4);
			} else if(this.state == 10
					&& this.frames[this.frame].isLastFrame()) {

				this.setTargetY(0);
				this.resetVelocity(0);
			}
			
			if(state != 0) {
				
				// The overlay point moves by the scroller speed so it keeps pace with the world.
				savedX += stage.getSpeed();
				if(!cursorSprite.isFinished()) {
					cursorSprite.tick();
				}
			}
		}

		/* Update position. */

		this.targetX += this.velocityX;
		this.targetY += this.range;

		this.move(this.targetX, this.targetY);
	}
}
