package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import source.GameController;

/**
 * Auto-scrolling credits. Holding UP or DOWN changes the speed, and the left button returns to the
 * scene in nextScene.
 */
final class CreditsScreen extends LayoutNode {

	/* Scroll buttons. */

	private ScrollBar scrollbar;
	private GameScreen game;
	private Image backBuffer;

	/* States for key mappings. */

	private int lastKey = -1;
	private boolean keyHeld = false;
	private int heldKey;
	private boolean repeatLocked;
	private ScrollText creditsText;
	private int idleTicks;
	private int maxRepeat = 3;
	/**
	 * The speed starts at 3 and is capped at 6.
	 */
	private int repeatLimit = maxRepeat << 1;
	private int savedRepeat = maxRepeat;
	private int repeatCount = savedRepeat;

	public CreditsScreen(GameScreen game) {

		this.game = game;
		// The scrollbar is sized from the wrapped text height at the panel width less 10.
		this.scrollbar = new ScrollBar(10, game.panel.height
				- 9, GameController.smallFont
				.getLineHeight(), GameController.smallFont
				.getTextHeight(CreditsScreen.creditsString,
						game.panel.width - 10));
		this.creditsText = new ScrollText(game.panel.posX + 2,
				game.panel.posY + 20, game.panel.width - 4,
				game.panel.height - 4, this.maxRepeat,
				CreditsScreen.creditsString, GameController.smallFont,
				this.scrollbar);
		this.creditsText.parent = this.game.panel;
		this.creditsText.disableBackground(false);
		this.creditsText.setScrollSpeed(this.maxRepeat);

		/* Link buttons in pair. */

		this.scrollbar.parent = this.game.panel;
		this.scrollbar.listener = this.creditsText;
		this.scrollbar.buttonIds[0] = Canvas.UP;
		this.scrollbar.buttonIds[1] = Canvas.DOWN;

		/* Render background scenery into back buffer. */

		this.backBuffer = Image.createImage(GameController.canvas
				.getWidth(), game.panel.scroller.posY);
		// The status bar is rendered once into an image reaching down to the strip's top. Paint
		// draws it last, covering everything above the strip.
		game.hud.paint(this.backBuffer.getGraphics());
	}

	/* Methods. */

	public final int mapSoftKey(int keyCode) {

		// The key is kept so update can keep feeding its action to the scrollbar while it is held.
		this.heldKey = keyCode;
		this.keyHeld = true;

		/* Track key repeats. */

		if(Canvas.UP == GameController.canvas
				.getGameAction(this.heldKey)) {

			/* Count down first until the repeat is locked. */

			if(false == this.repeatLocked && this.repeatCount > 0) {

				// While unlocked, each UP event only lowers the count and leaves the speed as it
				// was. At 0 the repeat locks, and later events raise the speed by one up to
				// repeatLimit.
				this.repeatCount--;

				return this.heldKey;
			} else if(false == this.repeatLocked && 0 == this.repeatCount) {

				this.repeatLocked = true;
			}

			/* Increase scrolling speed on subsequent repeats. */

			if(this.repeatCount < this.repeatLimit) {

				this.repeatCount++;
			}
		} else if(Canvas.DOWN == GameController.canvas
				.getGameAction(this.heldKey)) {

			/* Increase scrolling speed on subsequent repeats. */

			if(this.repeatCount < this.repeatLimit) {

				// DOWN raises the speed at once, with no countdown.
				this.repeatCount++;
			}
		}

		/* Update scroll delta. */

		this.creditsText.setScrollSpeed(this.repeatCount);

		return this.heldKey;
	}

	public final int mapKey(int keyCode) {

		/* Map key to menu action. */

		this.repeatLocked = false;
		this.keyHeld = false;
		this.repeatCount = this.savedRepeat;
		this.creditsText.setScrollSpeed(this.maxRepeat);
		this.lastKey = this.game.leftButton.mapKey(keyCode);

		return this.lastKey;
	}

	public final void update() {

		/* Move on to next scene. */

		if(this.game.leftButton.getIndex() == this.lastKey) {

			this.game.currentScene = new TimedScene(this.game,
					this.game.nextScene);

			this.game.currentScene.update();

			return;
		}

		/* Update scrolling text. */

		/* Pretend that the down direction key was pressed. */

		if(false == this.keyHeld) {

			// With no key held the credits scroll down on their own.
			this.scrollbar.mapKey(Canvas.DOWN);
		} else {

			/* Invoke normal handler when a key is held. */

			this.scrollbar.mapKey(GameController.canvas
					.getGameAction(this.heldKey));
		}

		/* Reset scroll text to start when at end. */

		if(this.creditsText.isAtEnd()) {

			// Once the end is reached, wait 50 updates before jumping back to the top.
			this.idleTicks++;
		}

		if(CreditsScreen.MAX_IDLE_TICKS == this.idleTicks) {

			this.idleTicks = 0;
			this.creditsText.resetScroll();
		}
	}

	public final void paint(Graphics g) {

		/* Paint status bar. */

		this.game.hud.paint(g);

		/* Paint panel background. */

		this.game.panel.paintBackground(g);

		/* Paint scrolling credits. */

		this.creditsText.paint(g);

		/* Paint panel. */

		this.game.panel.paint(g);

		/* Paint footer. */

		this.game.paintFooter(g);

		g.setClip(0, 0, GameController.getCanvasWidth(),
				GameController.getCanvasHeight());
		// Drawn last so the back buffer covers the area above the strip.
		g.drawImage(backBuffer, 0, 0, 0);
	}

	private static final int MAX_IDLE_TICKS = 50;

	private static final String creditsString = "\n" + "OFFICE BREAKOUT\n"
			+ "\n" + "\n" + "Version 1.0.0\n"
			+ "SAMPLE SOFTWARE CO\n" + "Copyright (c) 2007\n"
			+ "\n" + "\n" + "Service\n" + "Email: support@studio.example\n"
			+ "\n" + "\n" + "\n" + "Credits\n" + "\n" + "PRODUCER\n"
			+ "Alex Reed\n" + "\n" + "PROJECT MANAGER\n" + "Jordan Hale\n"
			+ "\n" + "GAME DESIGNER\n" + "Casey Moore\n" + "Alex Reed\n" + "\n"
			+ "PROGRAMMER\n" + "Robin Ford\n" + "Taylor Grant\n" + "\n"
			+ "ART DIRECTOR\n" + "Jamie Cole\n" + "\n" + "ARTIST\n"
			+ "Drew Parker\n" + "Sam Ellis\n" + "\n" + "MUSIC\n"
			+ "Chris Dale\n" + "\n" + "R&D SUPPORT\n" + "Pat Quinn\n"
			+ "\n" + "QA\n" + "Morgan Blake\n" + "\n" + "\n";
}
