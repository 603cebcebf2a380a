package source;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.SpriteStrip;
import unnamed.TileMap;

/**
 * Panel that alternates between the trend graph (state 0) and a dialog (state 1); state 2 only
 * requests the switch. Every switch plays a 500 ms transition, during which paint draws just that
 * animation. stageIndex groups floors by fives: 0–4, 5–9, 10–14 and 15–20; any other floor keeps
 * the previous index.
 */
public final class StagePlay extends SpriteStrip
{
	// The speech panel.
	private SpeechPanel dialog;

	// The current state.
	private int state;

	// The current phase.
	private int phase;

	// The stage index.
	private int stageIndex;

	// The idle tick count.
	private int idleTicks;

	// The state transitioning status.
	private boolean transitioning;

	// The transition start time.
	private long transitionStart;

	// The graph.
	private TrendGraph graph;

	// The game scene state.
	private GameScene gameState;

	// The transition animation.
	private Animation transitionAnim;

	// The color scheme.
	public static final int[] colors = {1, 13, 47};

	/* Create a new StagePlay display. */
	public StagePlay(int x, int y, int width, int height, TileMap resources, GameScene gameState)
	{
		// Create the base display element.
		super(0, 0, width, height);

		// Create the dialog panel.
		this.dialog = new SpeechPanel(0, 0, width, height, resources);

		// Create the graph.
		this.graph = new TrendGraph(0, 0, width, height, resources, gameState);

		// Create the transition animation.
		this.transitionAnim = new Animation(resources, 182);

		// Store a reference to the game state.
		this.gameState = gameState;
		return;
	}

	/* Reset the graph. */
	public final void resetGraph()
	{
		// Reset the graph.
		this.graph.reset();
		return;
	}

	/* Update the StagePlay display. */
	public final void update()
	{
		// Get the current time.
		long currentTime = System.currentTimeMillis();

		// Pick up on any updates to the game state.
		int[] gameStatus = this.gameState.getStatus();

		// Update the graph.
		this.graph.sample();

		// Check the transition state.
		this.updateTransition();

		// We are not transitioning.
		if (0 == this.state && false == this.transitioning)
		{
			// Increase the idle counter.
			this.idleTicks++;

			// Idle for too long.
			if (this.idleTicks > 400)
			{
				// Reset the ticks.
				this.idleTicks = 0;
				// idleTicks is reset only here, so after 401 idle updates a phase 0 dialog is
				// shown; other dialogs pause this count but do not reset it.
				this.phase = 0;
			}
			// Status entry 3 has reached three.
			else if (3 == gameStatus[3])
			{
				// Reset the streak.
				this.gameState.resetStreak();

				// Determine the phase.
				this.phase = 1;
			}
			// The graph has stayed above the baseline long enough.
			else if (this.graph.checkUpStreak())
			{ this.phase = 2; }
			// The graph has stayed below the baseline long enough.
			else if (this.graph.checkDownStreak())
			{ this.phase = 3; }
			// Status entry 4 has reached three.
			else if (3 == gameStatus[4])
			{
				// Reset the combo.
				this.gameState.resetCombo();

				// Determine the phase.
				this.phase = 4;
			}
			else
			{ return; }

			// Determine the stage.
			if (0 <= this.gameState.getFloor() && this.gameState.getFloor() < 5)
			{ this.stageIndex = 0; }
			else if (5 <= this.gameState.getFloor() && this.gameState.getFloor() < 10)
			{ this.stageIndex = 1; }
			else if (10 <= this.gameState.getFloor() && this.gameState.getFloor() < 15)
			{ this.stageIndex = 2; }
			else if (15 <= this.gameState.getFloor() && this.gameState.getFloor() <= 20)
			{ this.stageIndex = 3; }
			else
			{ System.out.println("Stage Index Error!"); }

			// Set the state to show dialog.
			this.state = 2;
		}

		// The show dialog state.
		if (2 == this.state && false == this.transitioning)
		{
			// Set the Display into transitioning mode.
			this.transitioning = true;
			// The transition starts now and updateTransition ticks its first frame at once; state
			// stays 2 until more than 500 ms pass, then it becomes 1 and the message is chosen.
			this.transitionStart = currentTime;

			// Trigger the transition.
			this.updateTransition();
		}

		// Update the dialog panel.
		if (1 == this.state && false == this.transitioning)
		{
			// The dialog sequence has finished.
			if (true == this.dialog.advance())
			{
				// Make the Display into transitioning mode.
				this.transitioning = true;
				// Leaving the dialog also waits 500 ms; updateTransition then sees state 1 and
				// goes back to the graph without a new message.
				this.transitionStart = currentTime;

				// Trigger the transition.
				this.updateTransition();
			}
		}
		return;
	}

	/* Paint the StagePlay display. */
	public final void paint(Graphics g)
	{
		// We are not currently transitioning.
		if (false == this.transitioning)
		{
			// We are in the main state.
			if (0 == this.state)
			{
				// Draw the graph.
				this.graph.render(g);
			}
			// We are in the dialog display state.
			else if (1 == this.state)
			{
				// Draw the dialog panel.
				this.dialog.render(g);
			}
		}

		// We are transitioning.
		else
		{ this.transitionAnim.drawAt(g, 0, 8); }

		// Render the super display element.
		super.paint(g);
		return;
	}

	/* Update the transition status of the StagePlay panel. */
	private void updateTransition()
	{
		// Check that we are transitioning.
		if (true == this.transitioning)
		{
			// Pick up on the current time.
			long currentTime = System.currentTimeMillis();

			// The transition is over.
			if ((currentTime - this.transitionStart) > 500)
			{
				// No longer transitioning.
				this.transitioning = false;

				// If the dialog was showing, roll back.
				if (1 == this.state)
				{
					// Roll back to the graph state.
					this.state = 0;
					return;
				}

				// Show the dialog for the current stage and phase.
				this.state = 1;
				// stage must be 0–3 and phase 0–4, the bounds of SpeechPanel's message table.
				this.dialog.showMessage(this.stageIndex, this.phase);
				return;
			}

			// Tick the transition animation.
			this.transitionAnim.tick();
		}
		return;
	}
}
