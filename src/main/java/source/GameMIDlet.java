package source;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Entry point. startApp sets the static display before building the controller, because the
 * controller's constructor shows its canvas through it.
 */
public class GameMIDlet extends MIDlet
{
	// The MIDlet display object.
	public static Display display;

	// The game controller.
	private GameController controller;

	/* Will be called when the MIDlet is paused. */
	protected void pauseApp ()
	{
		// Flag the controller as paused.
		controller.paused = true;

		// Hide the game canvas.
		GameController.canvas.hideNotify();
		return;
	}

	/* Will be called when the MIDlet is destroyed. */
	protected void destroyApp (boolean unconditional) throws MIDletStateChangeException
	{ return; }

	/* Will be called when the MIDlet is started. */
	protected void startApp ()
	{
		// If the game display has not been created, create it.
		if (display == null)
		{ display = Display.getDisplay(this); }

		// If the controller is unintialized, create it and start its execution.
		if (controller == null)
		{
			// Create a controller instance.
			controller = new GameController(this);

			// Create and start the controller's execution thread.
			Thread execThread = new Thread(controller);
			// The game loop runs on its own thread so startApp can return; a later startApp only
			// tells the canvas it is shown again.
			execThread.start();
		}

		// Resuming the controller.
		else
		{ GameController.canvas.showNotify(); }
		return;
	}

	/* The MIDlet is quit. */
	public final void quit ()
	{
		// Destroy the MIDlet.
		try
		{ this.destroyApp(true); }

		// Handle any exceptions thrown during destruction.
		catch(MIDletStateChangeException error)
		{ error.printStackTrace(); }
		this.notifyDestroyed();

		// Reset the controller.
		controller = null;
		return;
	}
}
