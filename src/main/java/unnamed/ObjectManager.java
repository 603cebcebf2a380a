/*
 * Manages the actors of a scrolling level. offset is a list of (column, type) pairs read in order
 * through cursorIndex. populate spawns those inside the first camera window, and update spawns
 * more as the Scroller's page advances, drops actors far off the left, updates the rest and clamps
 * certain falling actors to the ground line baseY. One ReelActor popup is kept apart from the
 * sprite list. The waiting flag decides whether new actors start in state 5 and whether type 1059
 * actors are painted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ObjectManager
{
	/**
	 * Entries are (low = column, high = type); the scan stops at the first entry outside the
	 * window, so they must be sorted by column for later ones to appear on time.
	 */
	private ShortPair[] offset;
	private Scroller camera;
	private int baseY;
	/**
	 * Index of the next offset entry not yet spawned; it only moves forward.
	 */
	private int cursorIndex = 0;
	private Vector sprites;
	private ReelActor popup;
	private ShooterActor shooter;
	/**
	 * Becomes true after the update in which the camera first reports finished, so the camera's
	 * final remainder is added to actor positions exactly once.
	 */
	private boolean scrolled;
	private TileMap bank;
	private boolean waiting;

	public ObjectManager(ShortPair[] objectOffsets, Scroller scroller, TileMap bank, int baseY)
	{
		this.offset = objectOffsets;
		this.camera = scroller;
		this.sprites = new Vector();
		this.bank = bank;
		this.baseY = baseY;
		populate();
	}

	public final void paint(Graphics graphics)
	{
		int p;
		int i;
		BaseActor actor;
		// idle (0) and state 5 actors are drawn first, all others on top
		for(p = 0; p < sprites.size(); p++)
		{
			actor = (Actor)sprites.elementAt(p);
			// Type 1059 actors are painted only while waiting is set.
			if((actor.getState() == 0 || actor.getState() == 5) && (actor.getType() != 1059 || waiting == true))
			{
				actor.paint(graphics);
			}
		}
		for(i =0; i < sprites.size(); i++)
		{
			actor = (Actor)sprites.elementAt(i);
			if(actor.getState() != 0 && actor.getState() != 5 && (actor.getType() != 1059 || waiting == true))
			{
				actor.paint(graphics);
			}
		}
	}

	public final void update()
	{
		int t;
		Actor actor;
		// drop actors that have scrolled far past the left edge
		for(t = 0; t < sprites.size(); t++)
		{
			actor = (Actor)sprites.elementAt(t);
			if(actor.getX() < 0 - 300)
			{
				// Decrementing t re-examines the element that shifted into this slot after the
				// removal.
				sprites.removeElementAt(t--);
			}
		}
		if(popup != null && popup.getX() < 0 - 300)
		{
			popup = null;
		}
		int u;
		for(u = 0; u < sprites.size(); u++)
		{
			actor = (Actor)sprites.elementAt(u);
			actor.update();
			switch(actor.getType())
			{
				case 1041:
				case 1054:
				case 1070:
					// Types 1041, 1054 and 1070 in state 3 or 4 that reach or pass baseY are
					// snapped onto it, their vertical target and range are zeroed, and they move
					// to state 10.
					if((actor.getState() != 3 && actor.getState() != 4) || !(actor.getY() >= baseY))
					{
						break;
					}
					actor.setY(baseY);
					actor.setTargetY(0);
					actor.setRange(0);
					actor.setState(10);
					break;
			}
			if(camera.isFinished() != true || scrolled == true)
			{
				continue;
			}
			// When the camera snaps to its end it moves by remainder, so actors are shifted by the
			// same amount.
			actor.setX(actor.getX() + camera.getRemainder());
		}
		if(popup != null)
		{
			popup.update();
			if(camera.isFinished() == true && scrolled == false)
			{
				popup.setX(popup.getX() + camera.getRemainder());
			}
		}
		int s;
		// spawn every object whose column has come into view
		for(s = cursorIndex; s < offset.length; s++)
		{
			// Screen x is the tile centre, for example offset -5, column 12, page 10 and tileWidth
			// 16 give -5 + 2*16 + 8 = 35.
			if(offset[s].low >= camera.getPage() + camera.getWindow())
			{
				cursorIndex = s;
				break;
			}
			cursorIndex = s + 1;
			// Type 1047 becomes the popup rather than a list actor, replacing any earlier popup.
			if(offset[s].high == 1047)
			{
				spawnPopup(camera.getOffset() + (offset[s].low - camera.getPage()) * Tuning.tileWidth + (Tuning.tileWidth >> 1));
				continue;
			}
			// Type 1057 spawns nothing; it only clears waiting, so later spawns start in their
			// normal state and type 1059 actors stop being painted.
			if(offset[s].high == 1057)
			{
				waiting = false;
				continue;
			}
			spawnSprite(offset[s].high, camera.getOffset() + (offset[s].low - camera.getPage()) * Tuning.tileWidth + (Tuning.tileWidth >> 1));
		}
		if(camera.isFinished() == true)
		{
			scrolled = true;
		}
	}

	public final Vector getSprites()
	{
		return sprites;
	}

	public final ReelActor getPopup()
	{
		return popup;
	}

	public final ShooterActor getShooter()
	{
		return shooter;
	}

	public final void setWaiting(boolean status)
	{
		waiting = status;
	}

	public final boolean isWaiting()
	{
		return waiting;
	}

	private void populate()
	{
		sprites.removeAllElements();
		int i;
		for(i = 0; i < offset.length; i++)
		{
			// The first fill assumes page 0 and offset 0, so x is column * tileWidth plus half a
			// tile.
			if(offset[i].low >= camera.getWindow())
			{
				cursorIndex = i;
				return;
			}
			cursorIndex = i + 1;
			if(offset[i].high == 1047)
			{
				spawnPopup((offset[i].low * Tuning.tileWidth + (Tuning.tileWidth >> 1)));
				continue;
			}
			if(offset[i].high == 1057)
			{
				waiting = false;
				continue;
			}
			spawnSprite(offset[i].high, (offset[i].low * Tuning.tileWidth + (Tuning.tileWidth >> 1)));
		}
	}

	private void spawnSprite(short type, int x)
	{
		Actor actor = null;
		switch(type)
		{
			case 1041:
			case 1054:
				actor = new EnemyActor(camera, bank, type);
				break;
			case 1049:
				actor = new AnimatedSprite(camera, bank, 1049);
				break;
			case 1056:
				actor = new Hero(camera, bank);
				break;
			case 1063:
				// Type 1063 is also kept in shooter so getShooter can reach it; a later 1063
				// replaces it.
				shooter = new ShooterActor(camera, bank);
				actor = shooter;
				break;
			case 1070:
				actor = new OverlayActor(camera, bank);
				break;
			default:
				actor = new Actor(camera, bank, type);
				break;
		}
		if(actor != null)
		{
			// Type 1054 starts jumpOffset above baseY, types 1055, 1060 and 1061 start
			// raisedOffset above it, and all others start on baseY.
			if(type == 1054)
			{
				actor.setPosition(x, baseY - Tuning.jumpOffset);
			}
			else if(type == 1055 || type == 1060 || type == 1061)
			{
				actor.setPosition(x, baseY - Tuning.raisedOffset);
			}
			else
			{
				actor.setPosition(x, baseY);
			}
			actor.loadAnimations();
			if(waiting == true)
			{
				// Actors spawned while waiting start in state 5, which paint draws in its first
				// pass.
				actor.setState(5);
			}
		}
		if(actor == null)
		{
			return;
		}
		sprites.addElement(actor);
	}

	private void spawnPopup(int x)
	{
		popup = new ReelActor(camera, bank);
		popup.setPosition(x, baseY);
	}
}
