package source;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.TileMap;

/**
 * A portrait beside a typewriter text box. messages is indexed [stage 0–3][phase 0–4][variant],
 * and each message may wrap into several pages. advance returns true only once the last page has
 * been fully typed and then shown for over 2 s.
 */
public final class SpeechPanel
{
	// Console position and size.
	private int width;
	private int height;
	private int x, y;
	// Message contents.
	private static final String[][][] messages =
		{
			{
				{
					"No pain no gain.",
					"I am going to bring my kids to the Beijing Olympic for TWO months. Keep in touch!",
					},
					{
					"Hey! Don't treat your weapon as a swatter!"
				},
					{
					"Ha! A super star is rising! My company will be the next legend in the world.",
					"Hey Jack! I am going for an important meeting. Be alert to catch those who are not working.",
					"Come on Jack! I am waiting for your good news."
				},
					{
					"Hey! My money has been taken away!",
					"Wake up! Do your best for the job!",
					"Hey, what are you doing now? Those guys are not working! Wake them up now!"
				},
					{
					"Oh gosh! You can't hit some of them. Remember!?"
				}
			},

			{
				{
					"Ok! Everything is doing well!"
				},
					{
					"On my god! I should not have hired you!"
				},
					{
					"Money! Money! Get me more Money!!",
					"Keep it going! Don't stop!",
					"The company is rising."
				},
					{
					"Hey! You better work harder if not you will be fired!!",
					"TDo well in your job!"
				},
					{
					"What are you doing? Work harder!"
				}
			},

			{
				{
					"When I was as young as you, I am already a successful person in this trade.",
					"It might be a good season to travel now.",
					"I am a hardworking man that is why I am successful."
				},
					{
					"I am sure your skill is better than this."
				},
					{
					"Not bad! I'll raise your salary if you maintain this standard."
				},
					{
					"Hey Jack! You either choose to work harder or you leave.",
					"Work harder! I am not getting enough money!"
				},
					{
					"I have nothing to say."
				}
			},
			{
				{
					"Look after this floor for me!",
					"We reap what we sow."
				},
					{
					"Oh no! Oh no! Oh no!"
				},
					{
					"I have made a good choice in hiring you."
				},
					{
					"Argh! I am going to kill you!",
					"Get me more money!"
				},
					{
					"You hurt my head! You will get it from me!",
					"Catch him!",
					"......"
				}
			}
	};

	// Minimized panel elements.
	private Animation portrait;
	/**
	 * The box is canvas width − 110 pixels wide and 70 high and uses GameController.smallFont, so
	 * the fonts must be loaded before this panel is built.
	 */
	private TextBox textBox;

	// Current page.
	private int messageIndex;
	// Random source for picking messages.
	private Random random;
	// Timing on the current page.
	private long shownAt;

	// Whether or not we are resting on a page.
	private boolean waiting;

	/* Create a new SpeechView Element. */
	public SpeechPanel(int x, int y, int width, int height, TileMap resources)
	{
		// Assign the panel metrics.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		// Create the random.
		this.random = new Random();

		// Create the text box.
		this.textBox = new TextBox(GameController.smallFont, "", GameController.getCanvasWidth() - 110, 70);

		// Create the agent's avatar.
		this.portrait = new Animation(resources, 120);
	}

	/* Update the SpeechView Element. */
	public final boolean advance()
	{
		// We are in a waiting state.
		if (true == this.waiting)
		{
			// Pick up on the current time.
			long currentTime = System.currentTimeMillis();

			// This page has been up some time.
			if ((currentTime - this.shownAt) > 2000)
			{
				// Increase the index.
				this.messageIndex++;

				// No more pages.
				if (this.textBox.getPageCount() == this.messageIndex)
				{ return true; }

				// No longer waiting.
				this.waiting = false;
				// The next page starts typing at the next render; waiting resumes only once the
				// TextBox reports that page finished.
				return false;
			}
		}
		else
		{
			// Check to see if the textbox has finished on a page
			// and has not yet run out of pages.
			if (this.textBox.isFinished() && this.messageIndex < this.textBox.getPageCount())
			{
				// This page is being rested on.
				this.waiting = true;

				// Pick up on the ticks.
				this.shownAt = System.currentTimeMillis();
			}
		}

		// The sequence has not finished yet.
		return false;
	}

	/* Draw the SpeechView Element. */
	public final void render(Graphics g)
	{
		// Fill the background.
		g.setColor(StagePlay.colors[0],
				StagePlay.colors[1],
				StagePlay.colors[2]);

		// Set the clipping bounds.
		g.setClip(this.x, this.y,
				this.width, this.height);

		// Fill the console's area.
		g.fillRect(this.x, this.y,
				this.width, this.height);

		// Render the animation.
		this.portrait.drawAt(g, this.x + 8,
				this.y + 22);

		// Render the text.
		this.textBox.drawTypewriter(g, this.messageIndex, this.x + 91,
				this.y + 20, 1);
		return;
	}

	/* Display a message. */
	public final void showMessage(int stage, int phase)
	{
		// Determine the message index.
		int messageIndex = Math.abs(random.nextInt()) % this.messages[stage][phase].length;

		// Set the message.
		this.textBox.setText(this.messages[stage][phase][messageIndex]);

		// Reset the index.
		this.messageIndex = 0;

		// Reset the wait state.
		this.waiting = false;
		// messageIndex here is the page being shown; restarting at 0 with waiting cleared makes
		// advance begin from the first page. Worked: a list of 3 variants and nextInt −7 pick
		// variant 1.
		return;
	}
}
