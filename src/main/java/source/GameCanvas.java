package source;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{
	// The controller.
	private GameController controller;

	// The canvas width and height.
	public static int width;
	public static int height;


	/* Create a new game canvas. */
	public GameCanvas (GameController controller)
	{
		// Assign the controller.
		this.controller = controller;

		// Make the size fullscreen.
		this.setFullScreenMode(true);

		// Obtain the size of the canvas.
		Displayable displayable = this;
		// Size is read after full-screen mode is set; width and height are static and read through
		// GameController.
		width = this.getWidth();
		height = displayable.getHeight();
		return;
	}

	/* Will handle the actual drawing operations.
	 * We will handle all of the drawing operations in the controller.
	 * The canvas simply transmits a graphic object to the controller. */
	public final void paint (Graphics g)
	{
		// Request a paint from the controller.
		GameController.paint(g);
		return;
	}

	public final void keyPressed (int key)
	{
		// Send the key to the controller.
		GameController.pressKey(key);
		return;
	}

	public final void keyReleased (int key)
	{
		// Send the key to the controller.
		GameController.releaseKey(key);
		return;
	}

	public final void keyRepeated (int key)
	{
		// Send the key to the controller.
		GameController.pressKey(key);
		return;
	}

	protected final void showNotify()
	{ return; }

	/**
	 * During play, hiding the canvas sends a release of key −6 to the game scene, as if that key
	 * were let go.
	 */
	protected final void hideNotify()
	{
		// Pause the game, only if we're in the game.
		if (GameController.screenState == 2)
		{ this.keyReleased(-6); }
		return;
	}
}
