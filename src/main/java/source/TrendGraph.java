package source;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.TileMap;
import unnamed.Tuning;

/**
 * Plots how far status[2] runs ahead of or behind a straight line from the baseline taken at the
 * last reset towards Tuning.levelScores for the floor over span time units. Positive values are
 * drawn above the dotted centre line. Sampling stops once history is full, until reset. When a
 * sample leaves ±graphHeight/2, every stored value is multiplied by 0.9 (truncating) and
 * scaleCount grows, so later samples get the same number of 0.9 factors until reset; e.g. 50
 * after two scalings becomes 45, then 40.
 */
public final class TrendGraph
{
	// The height of the graph.
	private int graphHeight;

	// The height for clipping the graph.
	private int clipHeight;

	// The width of the graph.
	private int graphWidth;

	// The scaling count.
	private int scaleCount = 0;

	// The current length of the graph.
	private int historyLength;

	// The sample baseline.
	private int baseline;

	// The time of the last sample.
	private int lastSampleTime;

	// The number of skipped samples.
	private int sampleCount;

	// The total span of time.
	private int span;

	// The up streak, down streak.
	private int upStreak;
	private int downStreak;

	// The x and y coordinate of the graph.
	private int graphX;
	private int graphY;

	// History values.
	private int[] history;

	// The marker animation.
	private Animation marker;

	// The size of the main marker.
	private int[] markerSize;

	// The reference to the game scene.
	private GameScene source;

	/* Create a new TrendGraph. */
	public TrendGraph(int x, int y, int width, int height, TileMap resources, GameScene gameState)
	{
		// Build the marker animation.
		Animation markerAnim;

		// Import required frame data.
		markerAnim = new Animation(resources, 123);
		this.markerSize = markerAnim.getFrameInfo(0, 0);

		// Import marker into the frame.
		markerAnim = new Animation(resources, 122);

		// Get sample frames.
		int[] frameInfo = markerAnim.getFrameInfo(0, 0);

		// Determine graph offset metrics.
		markerAnim = new Animation(resources, 173);

		// Get frame info.
		int[] graphOffset = markerAnim.getFrameInfo(0, 0);

		// Adjust graph width and height according information.
		// The display should be ready for placement at a common offset.
		this.graphX = x + this.markerSize[2];
		// Worked: width 176, height 80, markerSize[2] 4, frameInfo[3] 5 and graphOffset[3] 10 give
		// graphWidth 168, clipHeight 70 and graphHeight 60; history then holds one value per pixel
		// column.
		this.graphY = y + frameInfo[3];
		this.graphWidth = (width - (2 * this.markerSize[2]));
		this.graphHeight = (height - (2 * frameInfo[3]) - graphOffset[3]);
		this.clipHeight = (height - (2 * frameInfo[3]));

		// Import the game reference.
		this.source = gameState;

		// Create the graph history.
		this.history = new int[this.graphWidth];

		// Create the marker animation.
		this.marker = new Animation(resources, 173);
		return;
	}

	/* Sample the game scene state. */
	public final void sample()
	{
		// Get the current game state.
		int[] gameStatus = this.source.getStatus();

		// This will be the current time at which we are sampling.
		int timeOfSampling = gameStatus[0];

		// The current level.
		int levelSample = gameStatus[2];

		// Get the sample scaling factor.
		int sampFactor = Tuning.levelCosts[this.source.getFloor()] / this.graphHeight;

		// Reset the sample factor if it is zero.
		if (0 == sampFactor)
		{ sampFactor = 1; }

		// The number of samples beyond the history length.
		int sampleSlack = this.span - this.history.length;

		// We need to sample.
		if (timeOfSampling - this.lastSampleTime >= (this.span / this.graphWidth) &&
				this.historyLength < this.history.length)
		{
			// We need to remove some samples.
			// Defer this sample.
			if (this.sampleCount < sampleSlack && 0 == (timeOfSampling %
					((this.history.length - (sampleSlack << 1)) / sampleSlack + 2)))
			{
				// Increase the sampling count.
				this.sampleCount++;

				// Record the sample time.
				this.lastSampleTime = timeOfSampling;
				// A dropped sample still moves lastSampleTime. Worked: 168 columns and span 200
				// give slack 32 and period (168 − 64) / 32 + 2 = 5, so up to 32 sample times
				// divisible by 5 are dropped. The sampleCount test comes first, so the modulo
				// never runs when slack is zero or less.
				return;
			}

			// Perform the sample.
			this.history[this.historyLength] = (levelSample - this.baseline -
					((timeOfSampling * (Tuning.levelScores[this.source.getFloor()] - this.baseline)) / this.span)) / sampFactor;

			// Apply the accumulated scaling to the new sample.
			for (int iter = 0; iter < this.scaleCount; iter++)
			{ this.history[this.historyLength] = (this.history[this.historyLength] * 900) / 1000; }

			// We need to further scale the history.
			if (this.history[this.historyLength] < -this.graphHeight / 2 ||
					this.history[this.historyLength] > this.graphHeight / 2)
			{
				// Scale all historical values down.
				for (int iterH = 0; iterH <= this.historyLength; iterH++)
				{
					// Scale the history value.
					this.history[iterH] = (this.history[iterH] * 900) / 1000;
				}

				// Increase the scaling count.
				this.scaleCount++;
			}

			// Adjust the upstreak and downstreak.
			if (this.history[this.historyLength] > 0)
			{
				// Reset the down streak count, if it is not zero.
				if (this.downStreak > 0)
				{ this.downStreak = 0; }

				// Increase the upstreak count.
				this.upStreak++;
			}
			else
			{
				// Reset the upstreak count, if it is not zero.
				if (this.upStreak > 0)
				{ this.upStreak = 0; }

				// Increase the downstreak count.
				this.downStreak++;
			}

			// Increase the history length.
			this.historyLength++;

			// Record the sample time.
			this.lastSampleTime = timeOfSampling;
		}
		return;
	}

	/* Render the trending graph. */
	public final void render(Graphics g)
	{
		// Fill the background.
		g.setColor(StagePlay.colors[0],
				StagePlay.colors[1],
				StagePlay.colors[2]);

		// Determine the clipping bounds.
		g.setClip(this.graphX, this.graphY,
				this.graphWidth, this.clipHeight);

		// Fill the graph background.
		g.fillRect(this.graphX, this.graphY,
				this.graphWidth, this.clipHeight);

		// Set the color for drawing the graph data.
		g.setColor(0x22de45);

		// Draw the trending graph.
		for (int iter = 0; iter < this.historyLength - 1; iter++)
		{ g.drawLine(this.graphX + iter, this.graphY + this.graphHeight / 2 - this.history[iter],
				this.graphX + iter + 1, this.graphY + this.graphHeight / 2 - this.history[iter + 1]); }

		// Set the color for drawing the base-line.
		g.setColor(0xe6e830);

		// Draw the baseline dottedly.
		for (int iter = 0; iter < this.graphWidth / 6 + 1; iter++)
		{ g.drawLine(this.graphX + iter * 6, this.graphY + this.graphHeight / 2,
				this.graphX + iter * 6 + 3, this.graphY + this.graphHeight / 2); }

		// Render the marker.
		this.marker.drawAt(g, this.markerSize[2] + 3,
				80);
		return;
	}

	/* Reset the graph display. */
	public final void reset()
	{
		// Get the current game state values.
		int[] status = this.source.getStatus();

		// Reset the length of the history.
		this.historyLength = 0;

		// Reset the baseline.
		this.baseline = status[2];

		// Reset the graph start time.
		this.lastSampleTime = status[0];

		// Reset the running sample count and the scaling.
		this.sampleCount = 0;
		this.scaleCount = 0;

		// Determine the span of time.
		this.span = status[1] - this.lastSampleTime;
		return;
	}

	/* Checks whether the up streak has run long enough. */
	public final boolean checkUpStreak()
	{
		// The graph has stayed up long enough.
		if (this.upStreak > 300)
		{
			// Reset the up streak count.
			this.upStreak = 0;
			// Consuming the streak means a run of positive samples reports true once per 301
			// samples.
			return true;
		}
		return false;
	}

	/* Checks whether the down streak has run long enough. */
	public final boolean checkDownStreak()
	{
		// The graph has stayed down long enough.
		if (this.downStreak > 200)
		{
			// Reset the down streak count.
			this.downStreak = 0;
			// A sample of exactly zero counts towards the down streak.
			return true;
		}
		return false;
	}
}
