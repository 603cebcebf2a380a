package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends Actor {

	public AnimatedSprite(Scroller mWorld, TileMap mTiles, int type) {
		super(mWorld, mTiles, type);
	}

	public final void loadAnimations() {
		// Type 1073 uses the fast tuning and animation 48, and all other types the slow ones.
		if (type == 1073) {
			setStartFrame(Tuning.fastFrame, 0);
			setGravity(50);
			setBounds(-(Tuning.fastWidth >>> 1), Tuning.fastWidth);
		} else {
			setStartFrame(Tuning.slowFrame, 0);
			setGravity(50);
			setBounds(-(Tuning.slowWidth >>> 1), Tuning.slowWidth);
		}
		
		this.animations = new Animation[1];

		if (type == 1073) {
			this.animations[0] = new Animation(world, 48);
		} else {
			this.animations[0] = new Animation(world, 47);
		}
	}

	public final void update() {
		x += velocityX;
		y += velocityY;
		if (scaled) {
			// scale is a percentage, so x 200 at scale 50 draws at 100.
			setPosition((x * scale) / 100, y);
		} else {
			setPosition(x, y);
		}
		if (state == 0) {
			this.animations[0].tick();
		}
	}

	public final void paint(Graphics g) {
		if (state == 0) {
			this.animations[0].drawAt(g, drawX, drawY);
		}
	}
}
