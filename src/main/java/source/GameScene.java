/*
 * Runs one floor of the game as a state machine, from a loading screen through story dialog, level
 * play and the end screens. The key handlers, update and paint all switch on the same state field,
 * and setState runs each state's entry work. Loading reads a saved floor, tier flag and score from
 * a record store. It also builds a tile strip and two tile layers from a map resource, then
 * creates the player, two actor managers and a HUD. During play, update moves the scrollers and
 * actors and turns hits into score popups and distance. It then scrolls the view to decide whether
 * the goal score was met and progress is saved.
 */
package source;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Actor;
import unnamed.AnimatedSprite;
import unnamed.Animation;
import unnamed.ObjectManager;
import unnamed.Room;
import unnamed.Runner;
import unnamed.Scroller;
import unnamed.ShooterActor;
import unnamed.ShortPair;
import unnamed.ShortTriple;
import unnamed.TileLayer;
import unnamed.TileGridLayer;
import unnamed.TileMap;
import unnamed.Tuning;

/**
 * Holds every per-floor object. The layers, actors, player and dialog stay null until setState(0)
 * and loadLevel fill them.
 */
public final class GameScene {
	/**
	 * Highest floor index. Saving stops advancing at it, and meeting the goal on it leads to state
	 * 11 instead of state 12.
	 */
	private static int maxFloor = 20;
	private GameController game;
	/**
	 * Zero-based floor index. The label and map file use floor + 1, and it indexes
	 * Tuning.levelScores for the goal.
	 */
	private int floor = 0;
	/**
	 * Scene states: 0 reads the save and title assets; 1 to 3 and 10 are dialog screens; 4 loads
	 * the level; 5 to 8 are play; 9 reloads the dialog map; 11 shows the end text; 12 is finished.
	 * loadLevel assigns 5 directly, so setState's case 5 does not run there.
	 */
	private int state;
	private Animation buttonSprite;
	private Animation iconSprite;
	private Animation textSprite;
	private Animation hudSprite;
	/**
	 * Index into the five-step box jitter of state 2. It is reset only in setState(0).
	 */
	private int climbStep;
	/**
	 * Offset of the box drawn by drawCursor, moved by the state 2 jitter.
	 */
	private int boxX;
	private int boxY;
	/**
	 * Static tier from 0 to 3, saved with the floor. setState(0) raises it by one on floors 5, 10
	 * and 15, and it selects buttonSprite and the player's level.
	 */
	private static short savedFlags;
	/**
	 * Live ScorePopup objects. update removes each one once it is finished, and both play draw
	 * paths render them.
	 */
	private Vector effects;
	/**
	 * Bit sequence for states 6 and 7. Each frame shifts it left one bit, and its sign bit picks
	 * the full scene or the bare play view, and retreats or advances the item states.
	 */
	private int fillTimer;
	/**
	 * Actor type picked per floor in loadLevel. Hitting it counts a combo and shows the popup
	 * instead of scoring.
	 */
	private int itemType;
	/**
	 * Sprite created by showPopup. It is null when none is active and is dropped once its state
	 * leaves 0.
	 */
	private AnimatedSprite popup;
	/**
	 * Score shown in the HUD, counted up toward the player's distance a little each frame.
	 */
	private int shownScore;
	/**
	 * Distance the player must reach to clear the floor, taken from Tuning.levelScores.
	 */
	private int goalScore;
	private TileMap resources;
	private Image backgroundImage;
	private Image tileImage;
	/**
	 * Per-layer map sizes in tiles, read from the map file. Index 1 is the main layer and sets the
	 * band heights.
	 */
	private short[] mapColumns;
	private short[] mapRows;
	/**
	 * Distance carried between floors. It is written on save and handed to the new player in
	 * loadLevel.
	 */
	private int savedScore;
	private TileGridLayer[] layers;
	private TileLayer enemies;
	private ObjectManager[] actors;
	private Scroller[] scrollers;
	private Room[] rooms;
	/**
	 * Screen rectangles for layers[0], rebuilt on each play frame by layoutRooms.
	 */
	private Room[] visibleRooms;
	/**
	 * Going by drawHud, entries 0 to 9 draw score digits, 10 and 12 the HUD back, 13 one power
	 * segment and 14 the full-power bar.
	 */
	private Animation[] tileSprites;
	/**
	 * Height kept above the map band on tall canvases. The HUD is built with this height, and play
	 * drawing is clipped below it.
	 */
	private int topOffset;
	private Runner player;
	/**
	 * Counters for the view scroll at the start and end of a floor. They are only compared in
	 * scrollView and drawScene and are not used as draw positions.
	 */
	private int scrollX;
	private int scrollY;
	private int scrollXStep;
	private int scrollYStep;
	private TextBox dialog;
	private int dialogIndex;
	/**
	 * True while the current page is still drawn with the typewriter effect; false shows the whole
	 * page.
	 */
	private boolean showingDialog;
	private String dialogText;
	private int streak;
	private int comboCount;
	private boolean paused;
	/**
	 * Set when a soft key is released and acted on at the start of the next update, which calls
	 * setScreen(3).
	 */
	private boolean quitRequested;
	private StagePlay hud;

	/**
	 * Only allocates holders. showingDialog starts true so the first page types out.
	 */
	public GameScene(GameController game, TileMap resources) {
		this.effects = new Vector(5);
		this.mapColumns = new short[2];
		this.mapRows = new short[2];
		this.savedScore = 0;
		this.layers = new TileGridLayer[2];
		this.actors = new ObjectManager[2];
		this.scrollers = new Scroller[2];
		this.rooms = new Room[1];
		this.showingDialog = true;
		this.quitRequested = false;
		this.game = game;
		this.resources = resources;
	}

	/**
	 * Pressing FIRE or key 5 during play moves an idle player (state 0) to state 4. The release in
	 * handleKeyReleased then picks the real swing.
	 */
	public final void handleKey(final int keyCode) {
		switch (this.state) {
			case 5:
			case 6:
			case 7: 
			case 8: {
				if (GameController.canvas.getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
					if (this.player.getState() == 0) {
						this.player.setState(4);
						break;
					}
					break;
				}
				break;
			}
			default: {}
		}
	}

	/**
	 * Soft keys -6 and 6 ask to quit, except on dialog screens 1 to 3 and in states 11 and 12.
	 * Only the flag is set here.
	 */
	public final void handleKeyReleased(final int keyCode) {
		if (keyCode == -6 || keyCode == 6) {
			if (this.state != 1 && this.state != 2 && this.state != 3 && this.state != 11 && this.state != 12) {
				this.quitRequested = true;
				return;
			}
			return;
		} else {
			// Any other key except FIRE or 5 is ignored on release.
			if (GameController.canvas.getGameAction(keyCode) != Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
				return;
			}
			switch (this.state) {
				case 1: {
					// advanceText moves to the given state only after the last dialog page has
					// finished drawing.
					this.advanceText(2);
					break;
				}
				case 2: {
					this.setState(3);
					break;
				}
				case 3: {
					this.advanceText(4);
					break;
				}
				case 10: {
					this.advanceText(12);
					break;
				}
				case 11: {
					GameController.setScreen(1);
					return;
				}
				case 5:
				case 6:
				case 7:
				case 8: {
					// A swing starts only from player states 0 and 4. Power of 60 or more gives
					// state 2, otherwise state 1; for example, power 59 gives state 1.
					if (this.player.getState() == 0 || this.player.getState() == 4) {
						if (this.player.getPower() >= 60) {
							this.player.setState(2);
							return;
						}
						this.player.setState(1);
						return;
					} else {
						return;
					}
				}
				default: {}
			}
			return;
		}
	}

	/**
	 * A press while a page is still typing sets showingDialog false, so drawDialog shows the whole
	 * page. Once isFinished is true, a press turns the typewriter back on and moves to the next
	 * page, or calls setState after the last page. With three pages, index 2 is last.
	 */
	private void advanceText(final int state) {
		if (this.dialog.isFinished()) {
			this.showingDialog = true;
			if (this.dialogIndex == this.dialog.getPageCount() - 1) {
				this.setState(state);
			} else {
				++this.dialogIndex;
			}
		} else {
			this.showingDialog = false;
		}
	}

	/**
	 * Nothing is drawn while paused.
	 */
	public final void paint(final Graphics graphics) {
		if (this.paused) {
			return;
		}
		switch (this.state) {
			case 0:
			case 4:
			// Loading screens: a black fill, with string 1 wrapped from mid-height.
			case 9: {
				graphics.setColor(0, 0, 0);
				graphics.setClip(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());
				graphics.fillRect(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());
				GameController.smallFont.drawWrapped(graphics, GameController.strings.getString(1), 0, GameController.getCanvasHeight() >>> 1, GameController.getCanvasWidth(), GameController.getCanvasHeight(), 2);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 10:
			case 11: {
				if (this.state == 11) {
					final String s = "THE END";
					graphics.setColor(0, 0, 0);
					graphics.setClip(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());
					graphics.fillRect(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());
					GameController.smallFont.drawWrapped(graphics, s, (GameController.getCanvasWidth() - GameController.smallFont.getTextWidth(s)) / 2, (GameController.getCanvasHeight() - GameController.smallFont.getLineHeight()) / 2, GameController.smallFont.getTextWidth(s) + 4, GameController.smallFont.getLineHeight() + 4, 2);
					return;
				}
				// bottom is the first pixel row under the room band. The two black fills cover
				// everything above and below the band, so only the band shows the map.
				final int bottom = this.rooms[0].y + this.rooms[0].height;
				final int bandHeight = GameController.getCanvasHeight() - this.rooms[0].y - this.rooms[0].height;
				graphics.setColor(0, 0, 0);
				graphics.setClip(0, 0, GameController.getCanvasWidth(), GameController.getCanvasHeight());
				graphics.fillRect(0, 0, GameController.getCanvasWidth(), this.rooms[0].y);
				graphics.fillRect(0, bottom, GameController.getCanvasWidth(), bandHeight);
				this.layers[1].paintSegments(graphics, this.rooms);
				this.enemies.drawTiles(graphics, this.rooms);
				// Both sprites sit two tiles left and right of centre, one tile above the band's
				// bottom edge.
				this.buttonSprite.drawAt(graphics, GameController.getCanvasWidth() / 2 - (Tuning.tileWidth << 1), bottom - Tuning.tileHeight);
				this.iconSprite.drawAt(graphics, GameController.getCanvasWidth() / 2 + (Tuning.tileWidth << 1), bottom - Tuning.tileHeight);
				switch (this.state) {
					case 1:
					case 10: {
						this.drawDialog(graphics, bottom);
						return;
					}
					case 2: {
						this.drawCursor(graphics);
						// State 2 shows the floor's goal score inside the jittering box.
						GameController.fonts[2].drawWrapped(graphics, String.valueOf(Tuning.levelScores[this.floor]), Tuning.textX + this.boxX, Tuning.textY + this.boxY, GameController.getCanvasWidth(), GameController.getCanvasHeight(), 1);
						return;
					}
					case 3: {
						this.drawCursor(graphics);
						// Under state 3, only the floor 15 message (string 2) repeats the goal
						// score.
						if (this.dialogText.equals(GameController.strings.getString(2))) {
							GameController.fonts[2].drawWrapped(graphics, String.valueOf(Tuning.levelScores[this.floor]), Tuning.textX + this.boxX, Tuning.textY + this.boxY, GameController.getCanvasWidth(), GameController.getCanvasHeight(), 1);
						}
						this.drawDialog(graphics, bottom);
						break;
					}
					default: {}
				}
				return;
			}
			case 5: {
				this.drawScene(graphics);
				return;
			}
			case 6:
			case 7: {
				// A set sign bit means the sequence is on a full-scene frame; a clear one means
				// the bare play view.
				if ((this.fillTimer & 0x80000000) != 0) {
					this.drawScene(graphics);
					return;
				}
				this.drawPlaying(graphics);
				return;
			}
			case 8: {
				this.drawPlaying(graphics);
				return;
			}
			default: {}
		}
	}

	/**
	 * A quit request is handled even while paused, and the flag is cleared after setScreen.
	 */
	public final void update() {
		if (this.quitRequested) {
			GameController.setScreen(3);
			this.quitRequested = false;
		}
		if (this.paused) {
			return;
		}
		switch (this.state) {
			case 1: {
				// State 1 only animates iconSprite. Apart from the state 2 jitter, the other
				// dialog states do no work per frame.
				this.iconSprite.tick();
				return;
			}
			case 2: {
				// This is a five-step jitter that ends exactly at Tuning.stepOffsetX and stepOffsetY.
				if (this.climbStep < 5) {
					final int[] array = { -7, 6, -4, 2, 0 };
					final int[] array2 = { -7, 6, 4, -2, 0 };
					this.boxX = Tuning.stepOffsetX + array[this.climbStep];
					this.boxY = Tuning.stepOffsetY + array2[this.climbStep];
					++this.climbStep;
				}
				break;
			}
			case 5:
			case 6:
			case 7:
			case 8: {
				// scrollers[0] is null when the first map layer has a zero dimension, hence the
				// check.
				for (int i = 0; i < 2; ++i) {
					if (this.scrollers[i] != null) {
						this.scrollers[i].step();
					}
				}
				for (int j = 0; j < 2; ++j) {
					this.actors[j].update();
				}
				this.layers[1].refresh();
				// A player touching the popup's hit box gets state 3 and the popup gets state 2.
				// The popup is cleared later in this frame because its state is no longer 0.
				if (this.popup != null) {
					if (this.popup.collidesWithHitBox(this.player)) {
						this.player.setState(3);
						this.popup.setState(2);
					}
				}
				// In state 8 the player does not strike actors[0], but actors[1] are always
				// tested.
				if (this.state != 8) {
					this.applyItemEffects(this.actors[0].getSprites());
				}
				this.applyItemEffects(this.actors[1].getSprites());
				final Vector sprites = this.actors[0].getSprites();
				for (int k = 0; k < sprites.size(); ++k) {
					final Actor actor = (Actor) sprites.elementAt(k);
					// Actors of these three types in states 1 to 4 knock the first idle item they
					// overlap, then reverse direction.
					switch (actor.getType()) {
						case 1041:
						case 1054:
						case 1070: {
							final Vector items = this.actors[1].getSprites();
							if (actor.getState() == 3 || actor.getState() == 4 || actor.getState() == 1 || actor.getState() == 2) {
								// A hit negates targetX, so an actor with a positive targetX stops
								// hitting items until it is set again. A targetX of 0 stays 0 and
								// keeps the actor eligible.
								if (actor.getTargetX() < 0) {
									break;
								}
								for (int l = 0; l < items.size(); ++l) {
									final Actor item = (Actor) items.elementAt(l);
									if (actor.collidesWithFrame(item) && item.getState() == 0) {
										item.setState(2);
										item.setTargetX(0);
										final int points;
										// interpolate(100) gives the item's points. Only a
										// positive value adds a popup and distance.
										if ((points = item.interpolate(100)) > 0) {
											this.effects.addElement(new ScorePopup(actor.getX(), points, 2, this.resources));
											this.player.addDistance(points);
										}
										actor.setTargetX(-actor.getTargetX());
										break;
									}
								}
								break;
							} else {
								break;
							}
						}
						case 1042: {
							final Vector items = this.actors[1].getSprites();
							if (actor.getState() != 3 && actor.getState() != 4) {
								break;
							}
							// While overlapping the player, type 1042 in states 3 or 4 halves the
							// speed of scrollers[1]; with offsets[1] of 8 the speed becomes 4.
							// Leaving the overlap restores the full speed, and a player in state 2
							// is never slowed.
							actor.setHitBox(Tuning.hitBoxX, Tuning.hitBoxWidth);
							if (actor.collidesWithHitBox(this.player)) {
								if (!this.player.isFlipped() && this.player.getState() != 2) {
									this.scrollers[1].setSpeed((short)(Tuning.offsets[1] * 50 / 100));
									this.player.setFlipped(true);
								}
							} else if (this.player.isFlipped()) {
								this.player.setFlipped(false);
								this.scrollers[1].setSpeed(Tuning.offsets[1]);
							}
							for (int n = 0; n < items.size(); ++n) {
								final Actor item = (Actor) items.elementAt(n);
								// Each item's flipped flag is recomputed every frame from idle
								// overlap with this actor. A later 1042 actor in the list
								// overwrites flags set by an earlier one.
								if (actor.collidesWith(item) && item.getState() == 0) {
									item.setFlipped(true);
								} else {
									item.setFlipped(false);
								}
							}
							break;
						}
					}
				}
				// Room rectangles are rebuilt after movement, so drawing uses this frame's
				// positions.
				this.layoutRooms();
				if (this.scrollers[1].isFinished()) {
					// After scrollers[1] ends, the actors[0] popup moves to state 2 once it is at
					// least 3*offsets[1] px left of the player. A player reaching its x is
					// held there in state 7.
					if (this.actors[0].getPopup().getX() - this.player.getX() <= -Tuning.offsets[1] * 3 && this.actors[0].getPopup().getState() == 0) {
						this.actors[0].getPopup().setState(2);
					}
					if (this.player.getX() >= this.actors[0].getPopup().getX()) {
						this.player.setX(this.actors[0].getPopup().getX());
						this.player.setState(7);
						if (this.actors[0].getPopup().getState() == 1) {
							this.actors[0].getPopup().setState(3);
						}
					}
				}
				// The frame is sampled before player.update, so a swing reaching frame count - 4
				// adds one to streak. After setFinished(true) from a hit in applyItemEffects, that
				// swing no longer counts.
				if ((this.player.getState() == 2 || this.player.getState() == 1) && this.player.currentFrame().getFrame() == this.player.currentFrame().frameCount() - 4 && !this.player.isFinished()) {
					++this.streak;
				}
				this.player.update();
				final Actor target;
				if ((target = this.actors[1].getShooter()) != null && target.getState() != 12 && this.itemType != 1063) {
					// Only the first idle 1042 actor is tested; a hit skips the range checks below
					int i = 0;
					while (true) {
						if (i < sprites.size()) {
							final Actor actor = (Actor) sprites.elementAt(i);
							if (actor.getType() != 1042 || actor.getState() != 0) {
								++i;
								continue;
							}
							if (target.collidesWith(actor)) {
								target.setState(11);
								actor.setState(4);
								break;
							}
						}
						// A shooter less than nearRange px right of the player, or anywhere left
						// of it, is sent to leftTargetX and released from state 10. Beyond
						// farRange it goes to rightTargetX unless it is in state 10. The targetX
						// comparisons keep it from being reset every frame.
						if (target.getX() - this.player.getX() < Tuning.nearRange && target.getTargetX() != Tuning.leftTargetX) {
							target.setTargetX(Tuning.leftTargetX);
							if (target.getState() == 10) {
								target.setState(0);
							}
							break;
						}
						if (target.getX() - this.player.getX() > Tuning.farRange && target.getTargetX() != Tuning.rightTargetX && target.getState() != 10) {
							target.setTargetX(Tuning.rightTargetX);
						}
						break;
					}
				}
				if (this.popup != null) {
					this.popup.update();
					if (this.popup.getState() != 0) {
						this.popup = null;
					}
				}
				switch (this.state) {
					case 6: {
						// State 6 ends once fillTimer has shifted down to 0, at most 32 frames
						// after a nonzero start. It then waits in state 8 with actors[1] marked
						// waiting.
						if (this.fillTimer == 0) {
							this.setState(8);
							this.actors[1].setWaiting(true);
							break;
						}
						this.fillTimer <<= 1;
						if ((this.fillTimer & 0x80000000) != 0) {
							this.retreatItems();
							break;
						}
						this.advanceItems();
						break;
					}
					case 7: {
						// State 7 shifts in 1 bits until all 32 are set (-1), at most 32 frames,
						// then returns to plain play in state 5.
						if (this.fillTimer == -1) {
							this.setState(5);
							break;
						}
						this.fillTimer = this.fillTimer << 1 | 1;
						if ((this.fillTimer & 0x80000000) != 0) {
							this.retreatItems();
							break;
						}
						this.advanceItems();
						break;
					}
					case 8: {
						// State 8 lasts until actors[1] clears its waiting flag, then the state 7
						// sequence runs.
						if (!this.actors[1].isWaiting()) {
							this.setState(7);
							break;
						}
						break;
					}
				}
				for (int i = 0; i < this.effects.size(); ++i) {
					final ScorePopup scorePopup;
					(scorePopup = (ScorePopup) this.effects.elementAt(i)).update();
					if (scorePopup.isFinished()) {
						// The i-- keeps the element that moved into slot i from being skipped.
						this.effects.removeElementAt(i--);
					}
				}
				// While actors[0] has a popup, the view stays put until that popup reaches state
				// 4, then scrolls forward to end the floor. With no popup, the view scrolls back
				// toward the play position.
				if (this.actors[0].getPopup() != null) {
					if (this.actors[0].getPopup().getState() == 4) {
						this.scrollView(false);
					}
				} else {
					this.scrollView(true);
				}
				// The full-bar sprite animates only at exactly 100 power, the same test drawHud
				// uses.
				if (this.player.getPower() == 100) {
					this.tileSprites[14].tick();
				}
				// Count the displayed score up towards the real distance
				final int gap;
				// Step sizes: a gap of 100 gives 100 % 11 = 1, so the step is 100/11 = 9. A gap of
				// 77 divides by 11, so the step is 77/7 = 11. A gap of 40 gives 7, and a gap of 3
				// gives 4 and is then clamped to the distance.
				if ((gap = this.player.getDistance() - this.shownScore) > 0) {
					int step = 0;
					if (gap >= 77) {
						if (gap % 11 == 0) {
							step = gap / 7;
						} else {
							step = gap / 11;
						}
					} else if (gap >= 30) {
						step = 7;
					} else {
						step = 4;
					}
					this.shownScore += step;
					if (this.shownScore > this.player.getDistance()) {
						this.shownScore = this.player.getDistance();
					}
				}
				this.hud.update();
				return;
			}
			default: {}
		}
	}

	public final int getFloor() {
		return this.floor;
	}

	/**
	 * Only state 12 counts as finished; state 11 leaves through setScreen(1) in handleKeyReleased.
	 */
	public final boolean isFinished() {
		return 12 == this.state;
	}

	/**
	 * Compares the live distance with goalScore set in loadLevel, so it is only meaningful after a
	 * level has loaded.
	 */
	public final boolean isGoalReached() {
		return this.player.getDistance() >= this.goalScore;
	}

	public final int getTopOffset() {
		return this.topOffset;
	}

	/**
	 * While paused, update only handles a quit request and paint draws nothing.
	 */
	public final void setPaused(final boolean paused) {
		this.paused = paused;
	}

	/**
	 * Maps each actors[1] base state 0 to 4 onto its advanced twin 5 to 9 and leaves other states
	 * alone. retreatItems is the exact inverse, so calling the two alternately toggles the whole
	 * set.
	 */
	private void advanceItems() {
		final Vector sprites = this.actors[1].getSprites();
		for (int i = 0; i < sprites.size(); ++i) {
			final Actor actor = (Actor) sprites.elementAt(i);
			switch (actor.getState()) {
				case 0: {
					actor.setState(5);
					break;
				}
				case 1: {
					actor.setState(6);
					break;
				}
				case 2: {
					actor.setState(7);
					break;
				}
				case 3: {
					actor.setState(8);
					break;
				}
				case 4: {
					actor.setState(9);
					break;
				}
			}
		}
	}

	/**
	 * Undoes advanceItems, mapping states 5 to 9 back to 0 to 4.
	 */
	private void retreatItems() {
		final Vector sprites = this.actors[1].getSprites();
		for (int i = 0; i < sprites.size(); ++i) {
			final Actor actor = (Actor) sprites.elementAt(i);
			switch (actor.getState()) {
				case 5: {
					actor.setState(0);
					break;
				}
				case 6: {
					actor.setState(1);
					break;
				}
				case 7: {
					actor.setState(2);
					break;
				}
				case 8: {
					actor.setState(3);
					break;
				}
				case 9: {
					actor.setState(4);
					break;
				}
			}
		}
	}

	/**
	 * Returns five values in a fixed order: the scrollers[1] page plus window, the column count of
	 * layer 1, the distance, the streak and the combo count.
	 */
	public final int[] getStatus() {
		return new int[] { this.scrollers[1].getPage() + this.scrollers[1].getWindow(), this.mapColumns[1], this.player.getDistance(), this.streak, this.comboCount };
	}

	/**
	 * Writes an int floor, a short tier and an int score, in the order setState(0) reads them
	 * back. The saved floor is the next one, held at maxFloor: floor 3 saves 4, and floor 20 saves
	 * 20.
	 */
	private void saveProgress() {
		DataOutputStream dataOutputStream = null;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			if (this.floor < GameScene.maxFloor) {
				dataOutputStream.writeInt(this.floor + 1);
			} else {
				dataOutputStream.writeInt(this.floor);
			}
			dataOutputStream.writeShort(GameScene.savedFlags);
			dataOutputStream.writeInt(this.savedScore);
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			final String saveName = "OBSAV";
			RecordStore rms = null;
			try {
				// The store keeps one record. The first save adds it as record 1 and later saves
				// overwrite it; errors while opening or writing are ignored, and closing is still
				// attempted.
				rms = RecordStore.openRecordStore(saveName, true);
				if (rms.getNumRecords() == 0) {
					rms.addRecord(byteArray, 0, byteArray.length);
				} else {
					rms.setRecord(1, byteArray, 0, byteArray.length);
				}
			} catch (Exception ex) {
			} finally {
				try {
					rms.closeRecordStore();
				} catch (Exception ex) {}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				dataOutputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A floor of -1 makes saveProgress write floor 0, with zero tier and score.
	 */
	public final void resetGame() {
		this.floor = -1;
		GameScene.savedFlags = 0;
		this.savedScore = 0;
		this.saveProgress();
	}

	/**
	 * Returns record 1 of the named store, or null when it cannot be read. The store is not
	 * created if it does not exist.
	 */
	private static byte[] loadRecord(final String name) {
		RecordStore rms = null;
		byte[] record = null;
		try {
			rms = RecordStore.openRecordStore(name, false);
			record = rms.getRecord(1);
		} catch (Exception ex) {}
		finally {
			try {
				rms.closeRecordStore();
			} catch (Exception ex) {}
		}
		return record;
	}

	public final void resetStreak() {
		this.streak = 0;
	}

	public final void resetCombo() {
		this.comboCount = 0;
	}

	/**
	 * Reached from state 9 after a floor ends without its goal score. It reloads map 0 for the
	 * dialog screens, queues string 3 and enters state 10, whose last page leads to state 12.
	 */
	private void showIntro() {
		final long currentTimeMillis = System.currentTimeMillis();
		this.loadMap("/map/OfficeBreaker0.map");
		final int height = this.mapRows[1] * Tuning.tileHeight;
		this.rooms[0] = new Room(0, Tuning.roomTop, GameController.getCanvasWidth(), height);
		this.dialog.setText(GameController.strings.getString(3));
		System.gc();
		// Keep the loading screen up for at least one second
		while (System.currentTimeMillis() - currentTimeMillis < 1000L) {}
		this.setState(10);
	}

	/**
	 * Builds a playable floor: the goal score, the map for floor + 1, a player seeded with the
	 * carried distance and tier, the view scroll counters, the HUD sprites and the floor's combo
	 * item type.
	 */
	private void loadLevel() {
		final long currentTimeMillis = System.currentTimeMillis();
		this.goalScore = Tuning.levelScores[this.floor];
		this.loadMap("/map/OfficeBreaker" + (this.floor + 1) + ".map");
		this.layoutRooms();
		// The player and actors share scrollers[1], which readMapData creates, so the map has to
		// load first.
		this.player = new Runner(this.scrollers[1], this.resources, GameController.getCanvasHeight() - Tuning.startFrame);
		this.player.setDistance(this.savedScore);
		this.shownScore = this.player.getDistance();
		this.player.setState(0);
		this.player.setPosition(50, GameController.getCanvasHeight() - Tuning.startFrame);
		this.player.setTargetX(-Tuning.offsets[1]);
		this.player.setSpeed(50);
		this.player.setLevel(GameScene.savedFlags);
		this.player.loadAnimations();
		// On canvases taller than 290 px the map sits as if on a 320 px screen, with topOffset
		// above it. Twelve rows of 16 px give 320-192 = 128, and the value is clamped at 0.
		// mapRows[1] counts tile rows here.
		if (GameController.getCanvasHeight() > 290) {
			this.topOffset = 320 - this.mapRows[1] * Tuning.tileHeight;
			if (this.topOffset < 0) {
				this.topOffset = 0;
			}
		} else {
			this.topOffset = 0;
		}
		final int height = this.mapRows[1] * Tuning.tileHeight;
		final int top = GameController.getCanvasHeight() - height;
		this.rooms[0] = new Room(0, top, GameController.getCanvasWidth(), height);
		// Example with a 240x320 canvas, 16 px tiles and 12 rows: topOffset is 128, scrollX is 104
		// with step 10, scrollY is (448 >>> 1) - 16 = 208, and scrollYStep is (208 - 128) * 10 /
		// 104 = 7. scrollX reaches 0 in 11 frames and scrollY reaches 128 in 12.
		this.scrollX = (GameController.getCanvasWidth() >>> 1) - Tuning.tileWidth;
		this.scrollY = (GameController.getCanvasHeight() + this.topOffset >>> 1) - Tuning.tileHeight;
		this.scrollXStep = this.scrollX / 10;
		this.scrollYStep = (this.scrollY - this.topOffset) * this.scrollXStep / this.scrollX;
		this.tileSprites = new Animation[15];
		this.tileSprites[0] = new Animation(this.resources, 12);
		this.tileSprites[1] = new Animation(this.resources, 13);
		this.tileSprites[2] = new Animation(this.resources, 14);
		this.tileSprites[3] = new Animation(this.resources, 15);
		this.tileSprites[4] = new Animation(this.resources, 16);
		this.tileSprites[5] = new Animation(this.resources, 17);
		this.tileSprites[6] = new Animation(this.resources, 18);
		this.tileSprites[7] = new Animation(this.resources, 19);
		this.tileSprites[8] = new Animation(this.resources, 20);
		this.tileSprites[9] = new Animation(this.resources, 21);
		this.tileSprites[10] = new Animation(this.resources, 1);
		this.tileSprites[11] = new Animation(this.resources, 30);
		this.tileSprites[12] = new Animation(this.resources, 2);
		this.tileSprites[13] = new Animation(this.resources, 3);
		this.tileSprites[14] = new Animation(this.resources, 4);
		// Floors 0 to 4, 5 to 9, 10 to 14 and 15 to 19 each get their own combo item type; floor
		// 20 and above get 0.
		if (this.floor < 5) {
			this.itemType = 1050;
		} else if (this.floor < 10) {
			this.itemType = 1068;
		} else if (this.floor < 15) {
			this.itemType = 1069;
		} else if (this.floor < GameScene.maxFloor) {
			this.itemType = 1063;
		} else {
			this.itemType = 0;
		}
		this.hud = new StagePlay(0, 0, GameController.getCanvasWidth(), this.topOffset, this.resources, this);
		final int[] resourceIndices = { 121, 122, 121, 123, 123, 121, 122, 121 };
		final int[] frameIndices = { 0, 0, 1, 0, 1, 2, 2, 3 };
		// Each HUD part pairs a resource index with the frame index at the same position in the
		// two arrays.
		this.hud.load(this.resources, resourceIndices, frameIndices);
		this.hud.resetGraph();
		System.gc();
		// Keep the loading screen up for at least one second
		while (System.currentTimeMillis() - currentTimeMillis < 1000L) {}
		// Set directly instead of through setState, so case 5's retreatItems does not run for the
		// new actors.
		this.state = 5;
	}

	/**
	 * Example: a back frame 100 px wide, a margin of 20 and 8 px segments give 10 slots, and power
	 * 45 draws 10 * 45 / 100 = 4 segments.
	 */
	private void drawHud(final Graphics graphics) {
		this.tileSprites[10].drawAt(graphics, 0, this.topOffset);
		this.tileSprites[12].drawAt(graphics, 0, this.topOffset);
		if (this.player.getPower() == 100) {
			this.tileSprites[14].drawAt(graphics, 0, this.topOffset);
		} else {
			final int slots;
			final int segments = (slots = (this.tileSprites[10].getFrameInfo(0, 0)[2] - Tuning.hudMarginX) / this.tileSprites[13].getFrameInfo(0, 0)[2]) * this.player.getPower() / 100;
			for (int i = 0; i < segments; ++i) {
				this.tileSprites[13].drawAt(graphics, Tuning.hudMarginX + i * this.tileSprites[13].getFrameInfo(0, 0)[2], this.topOffset + Tuning.hudBarY);
			}
		}
		// Digits are drawn right to left from the last place, and the do-while draws a single 0
		// for a score of 0. A score of 305 draws 5, then 0 one spacing to the left, then 3.
		int shownScore = this.shownScore;
		int x = GameController.getCanvasWidth() - Tuning.digitSpacing;
		do {
			this.tileSprites[shownScore % 10].drawAt(graphics, x, this.topOffset + Tuning.digitY);
			x -= Tuning.digitSpacing;
		} while ((shownScore /= 10) > 0);
	}

	/**
	 * The stream holds the tile-strip header first and the layer data after it, so buildTileStrip
	 * must read before readMapData. The strip image also has to exist before the layers are built
	 * from it.
	 */
	private void loadMap(final String path) {
		try {
			final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(path));
			try {
				this.tileImage = Image.createImage("/tile-m1b.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			this.backgroundImage = this.buildTileStrip(dataInputStream);
			this.readMapData(dataInputStream);
			dataInputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Any IOException ends reading quietly, so the layers, enemies or actors not yet reached are
	 * not assigned by this call.
	 */
	private void readMapData(final DataInputStream dataInputStream) {
		try {
			for (int i = 0; i < 2; ++i) {
				// Each layer is stored as two shorts followed by one signed byte per cell, so cell
				// values above 127 read as negative. A zero dimension leaves that layer and its
				// Scroller null, yet layers[1] and scrollers[1] are used without checks elsewhere.
				this.mapRows[i] = dataInputStream.readShort();
				this.mapColumns[i] = dataInputStream.readShort();
				if (this.mapRows[i] != 0 && this.mapColumns[i] != 0) {
					final short[][] tiles = new short[this.mapRows[i]][this.mapColumns[i]];
					for (int j = 0; j < this.mapRows[i]; ++j) {
						for (int k = 0; k < this.mapColumns[i]; ++k) {
							tiles[j][k] = dataInputStream.readByte();
						}
					}
					this.scrollers[i] = new Scroller(Tuning.tileWidth, GameController.getCanvasWidth(), this.mapColumns[i]);
					this.scrollers[i].setSpeed(Tuning.offsets[i]);
					this.layers[i] = new TileGridLayer(tiles, this.backgroundImage, Tuning.tileWidth, Tuning.tileHeight, (short)(this.mapRows[0] * Tuning.tileHeight), this.scrollers[i]);
				}
			}
			final ShortTriple[] cells = new ShortTriple[dataInputStream.readShort()];
			for (int l = 0; l < cells.length; ++l) {
				cells[l] = new ShortTriple();
				cells[l].first = dataInputStream.readShort();
				cells[l].second = dataInputStream.readShort();
				cells[l].third = (short)(dataInputStream.readShort() - Tuning.tileOffset);
			}
			this.enemies = new TileLayer(cells, this.tileImage, Tuning.tileWidth, Tuning.tileHeight, this.scrollers[1]);
			// Two actor lists follow, for actors[0] and actors[1]. Each is a count, then low/high
			// pairs, and all of them scroll with scrollers[1].
			for (int i = 0; i < 2; ++i) {
				final ShortPair[] pairs = new ShortPair[dataInputStream.readShort()];
				for (int j = 0; j < pairs.length; ++j) {
					pairs[j] = new ShortPair();
					pairs[j].low = dataInputStream.readShort();
					pairs[j].high = dataInputStream.readShort();
				}
				this.actors[i] = new ObjectManager(pairs, this.scrollers[1], this.resources, GameController.getCanvasHeight() - Tuning.startFrame);
			}
		} catch (IOException ex) {}
	}

	/**
	 * The header is a sheet number, a tile count and that many absolute tile indices, repeated
	 * until a negative sheet number. Tiles are copied into one strip in header order, so a tile's
	 * strip index is its position in the header. Each sheet's index array is rewritten in place to
	 * sheet-relative values.
	 */
	private Image buildTileStrip(final DataInputStream dataInputStream) {
		int count = 0;
		final Vector vector = new Vector();
		try {
			for (short sheet = dataInputStream.readShort(); sheet >= 0; sheet = dataInputStream.readShort()) {
				final short[] tiles = new short[dataInputStream.readShort()];
				count += tiles.length;
				for (int i = 0; i < tiles.length; ++i) {
					tiles[i] = dataInputStream.readShort();
				}
				vector.addElement(new ShortData(this, sheet, tiles));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// The strip is one tile row wide enough for every listed tile; each slot receives the next
		// tile in header order.
		final Image image = Image.createImage(Tuning.tileWidth * count, Tuning.tileHeight);
		final Graphics graphics = image.getGraphics();
		int slot = 0;
		for (int i = 0; i < vector.size(); ++i) {
			try {
				final ShortData shortData = (ShortData) vector.elementAt(i);
				final Image sheetImage = Image.createImage("/tile" + shortData.value + ".png");
				final short[] values = shortData.values;
				for (int j = 0; j < values.length; ++j) {
					// Tile indices are stored relative to their sheet, 80 tiles per sheet
					values[j] -= 80 * shortData.value;
					graphics.setClip(Tuning.tileWidth * slot, 0, Tuning.tileWidth, Tuning.tileHeight);
					// The sheet is offset so the wanted tile lands in the current slot, and the clip keeps
					// its neighbours out. With tileDepth 10, index 23 is column 3, row 2, drawn
					// at x=(slot-3)*tileWidth, y=-2*tileHeight.
					graphics.drawImage(sheetImage, (slot - values[j] % Tuning.tileDepth) * Tuning.tileWidth, -values[j] / Tuning.tileDepth * Tuning.tileHeight, 0);
					++slot;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * With a single segment and camera page past 370, the full band rooms is reused. Otherwise
	 * each segment's tile row becomes a screen y and is clipped to the canvas. Example: a 320 px
	 * canvas, 16 px tiles, mapRows 12 and 2, and segment y 3 give 320 - (12 - 3 - 1 + 2) * 16 =
	 * 160.
	 */
	private void layoutRooms() {
		final Vector segments;
		if ((segments = this.layers[1].getSegments()).size() == 1 && this.layers[1].camera.getPage() > 370) {
			this.visibleRooms = this.rooms;
			return;
		}
		this.visibleRooms = new Room[segments.size()];
		for (int i = 0; i < this.visibleRooms.length; ++i) {
			this.visibleRooms[i] = (Room) segments.elementAt(i);
			// This overwrites fields of the Room objects that getSegments returns.
			this.visibleRooms[i].y = GameController.getCanvasHeight() - (this.mapRows[1] - this.visibleRooms[i].y - 1 + this.mapRows[0]) * Tuning.tileHeight;
			if (this.visibleRooms[i].x < 0) {
				this.visibleRooms[i].x = 0;
			}
			if (this.visibleRooms[i].y < 0) {
				this.visibleRooms[i].y = 0;
			}
			if (this.visibleRooms[i].x + this.visibleRooms[i].width > GameController.getCanvasWidth()) {
				this.visibleRooms[i].width = GameController.getCanvasWidth() - this.visibleRooms[i].x;
			}
			if (this.visibleRooms[i].y + this.visibleRooms[i].height > GameController.getCanvasHeight()) {
				this.visibleRooms[i].height = GameController.getCanvasHeight() - this.visibleRooms[i].y;
			}
		}
	}

	/**
	 * style is the score popup style. It is 0 for actions 3 and 4 in player state 1, and 1 or 2 (2
	 * when the last power was 100) for actions 5 and 6 in state 2. hitState is the struck actor's
	 * new state; in state 8 it is 5 higher, matching the advanced state set.
	 */
	private void applyItemEffects(final Vector sprites) {
		final int style;
		final int hitState;
		if (this.player.getState() == 1 && (this.player.getFrameIndex() == 3 || this.player.getFrameIndex() == 4)) {
			style = 0;
			if (this.state == 8) {
				hitState = 6;
			} else {
				hitState = 1;
			}
		} else {
			if (this.player.getState() != 2 || this.player.getFrameIndex() != 5 && this.player.getFrameIndex() != 6) {
				return;
			}
			if (this.player.getLastPower() == 100) {
				style = 2;
			} else {
				style = 1;
			}
			if (this.state == 8) {
				hitState = 7;
			} else {
				hitState = 2;
			}
		}
		// Type 1059 can be struck only in state 8.
		for (int i = 0; i < sprites.size(); ++i) {
			final Actor actor = (Actor) sprites.elementAt(i);
			if (this.state != 8 && actor.getType() == 1059) {
				continue;
			}
			// Type 1063 can also be hit in state 10 and loses points instead of changing course.
			// On floors where 1063 is the combo item, the hit shows the popup instead of adding
			// distance.
			if (actor.getType() == 1063) {
				if ((actor.getState() != 0 && actor.getState() != 5 && actor.getState() != 10) || !this.player.collidesWith(actor)) {
					continue;
				}
				// Marks the swing as having hit, which stops the streak count in update. The loop
				// goes on, so one swing can hit several actors.
				this.player.setFinished(true);
				actor.setState(hitState);
				final int points = actor.interpolate(this.player.getLastPower());
				((ShooterActor)actor).subtractPoints(points);
				if (this.itemType == 1063) {
					this.showPopup();
				} else {
					this.effects.addElement(new ScorePopup(actor.getX(), points, style, this.resources));
					this.player.addDistance(points);
				}
			} else {
				if ((actor.getState() != 0 && actor.getState() != 5) || !this.player.collidesWith(actor)) {
					continue;
				}
				this.player.setFinished(true);
				actor.setState(hitState);
				// Any hit on a non-1063 actor clears the streak.
				this.streak = 0;
				switch (actor.getType()) {
					case 1041:
					case 1054:
					case 1070: {
						// Struck actors of these types get a positive targetX that grows with
						// power: power 60 gives 11 and power 100 gives 15. This keeps them
						// eligible for the item-knock loop in update.
						actor.setTargetX(5 + this.player.getLastPower() / 10);
						actor.setSpeed(-10);
						actor.setRange(1);
						break;
					}
					case 1049: {
						++this.comboCount;
						this.player.setState(3);
						break;
					}
					case 1056: {
						// Type 1056 starts the state 6 sequence and still scores its points.
						this.setState(6);
						final int points;
						if ((points = actor.interpolate(this.player.getLastPower())) > 0) {
							this.effects.addElement(new ScorePopup(actor.getX(), points, style, this.resources));
							this.player.addDistance(points);
						}
						break;
					}
					default: {
						if (actor.getType() == this.itemType) {
							++this.comboCount;
							this.showPopup();
						} else {
							final int points;
							if ((points = actor.interpolate(this.player.getLastPower())) > 0) {
								this.effects.addElement(new ScorePopup(actor.getX(), points, style, this.resources));
								this.player.addDistance(points);
							}
							// After scoring, a plain item's targetX is set to 0 whether or not it
							// gave points.
							actor.setTargetX(0);
						}
					}
				}
			}
		}
	}

	/**
	 * Spawns the popup on scrollers[1] at ground height, five tiles past the right edge, so it
	 * scrolls in. A second call replaces any popup still active.
	 */
	private void showPopup() {
		this.popup = new AnimatedSprite(this.scrollers[1], this.resources, 1073);
		this.popup.loadAnimations();
		this.popup.setPosition(GameController.getCanvasWidth() + Tuning.tileWidth * 5, GameController.getCanvasHeight() - Tuning.startFrame);
	}

	/**
	 * Bare view: the area below topOffset is cleared, and only actors[1], effects, player, popup
	 * and HUD are drawn, with no map layers or actors[0].
	 */
	private void drawPlaying(final Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.setClip(0, this.topOffset, GameController.getCanvasWidth(), GameController.getCanvasHeight() - this.topOffset);
		graphics.fillRect(0, this.topOffset, GameController.getCanvasWidth(), GameController.getCanvasHeight() - this.topOffset);
		this.actors[1].paint(graphics);
		for (int i = 0; i < this.effects.size(); ++i) {
			((ScorePopup)this.effects.elementAt(i)).render(graphics);
		}
		this.player.paint(graphics);
		if (this.popup != null) {
			this.popup.paint(graphics);
		}
		this.drawHud(graphics);
		this.drawFloorLabel(graphics);
		this.hud.paint(graphics);
	}

	/**
	 * Full view, drawn in layer order. A player in state 7 is drawn first so the actors[0] popup
	 * and all actors overlap it; otherwise the player is drawn on top.
	 */
	private void drawScene(final Graphics graphics) {
		if (this.layers[0] != null) {
			this.layers[0].paintSegments(graphics, this.visibleRooms);
		}
		this.layers[1].paintSegments(graphics, this.rooms);
		this.enemies.drawTiles(graphics, this.rooms);
		if (this.player.getState() == 7) {
			this.player.paint(graphics);
			this.actors[0].getPopup().paint(graphics);
			this.actors[0].paint(graphics);
			this.actors[1].paint(graphics);
			if (this.popup != null) {
				this.popup.paint(graphics);
			}
			for (int i = 0; i < this.effects.size(); ++i) {
				((ScorePopup)this.effects.elementAt(i)).render(graphics);
			}
		} else {
			if (this.actors[0].getPopup() != null) {
				this.actors[0].getPopup().paint(graphics);
			}
			this.actors[0].paint(graphics);
			this.actors[1].paint(graphics);
			for (int j = 0; j < this.effects.size(); ++j) {
				((ScorePopup)this.effects.elementAt(j)).render(graphics);
			}
			if (this.popup != null) {
				this.popup.paint(graphics);
			}
			this.player.paint(graphics);
		}
		this.drawHud(graphics);
		this.drawFloorLabel(graphics);
		// While the counters are still scrolling back from loadLevel's start values, the play area
		// is covered in black. The scene shows only once scrollX is 0 and scrollY is at topOffset,
		// and hud.paint still draws over the cover.
		if (this.scrollX > 0 || this.scrollY > this.topOffset) {
			graphics.setColor(0, 0, 0);
			graphics.setClip(0, this.topOffset, GameController.getCanvasWidth(), GameController.getCanvasHeight() - this.topOffset);
			graphics.fillRect(0, this.topOffset, GameController.getCanvasWidth(), GameController.getCanvasHeight() - this.topOffset);
		}
		this.hud.paint(graphics);
	}

	/**
	 * Text sits 2 px below the band at x 3. In typewriter mode, showingDialog drops to false once
	 * the page is done. After that the page is drawn whole, with hudSprite in the bottom-right
	 * corner while more pages follow.
	 */
	private void drawDialog(final Graphics graphics, final int top) {
		if (this.showingDialog) {
			this.dialog.drawTypewriter(graphics, this.dialogIndex, 3, top + 2, 1);
			if (this.dialog.isFinished()) {
				this.showingDialog = false;
			}
		} else {
			this.dialog.drawPage(graphics, this.dialogIndex, 3, top + 2, 1);
			if (this.dialogIndex < this.dialog.getPageCount() - 1) {
				final int[] frameInfo;
				final int width = (frameInfo = this.hudSprite.getFrameInfo(0, 0))[2];
				final int height = frameInfo[3];
				this.hudSprite.drawAt(graphics, GameController.getCanvasWidth() - width, GameController.getCanvasHeight() - height);
			}
		}
	}

	/**
	 * Fills the box area in a light colour, then draws textSprite at the jitter offset. For floor
	 * 15, state 3 still uses the sprite set in state 2.
	 */
	private void drawCursor(final Graphics graphics) {
		graphics.setColor(232, 224, 207);
		graphics.setClip(Tuning.dialogBoxX + this.boxX, Tuning.dialogBoxY + this.boxY, Tuning.panelWidth, Tuning.dialogBoxHeight);
		graphics.fillRect(Tuning.dialogBoxX + this.boxX, Tuning.dialogBoxY + this.boxY, Tuning.panelWidth, Tuning.dialogBoxHeight);
		this.textSprite.drawAt(graphics, this.boxX, this.boxY);
	}

	/**
	 * Shows the floor one-based in the bottom-left corner.
	 */
	private void drawFloorLabel(final Graphics graphics) {
		GameController.smallFont.drawWrapped(graphics, "Floor: " + (this.floor + 1), 3, GameController.getCanvasHeight() - GameController.smallFont.getLineHeight() - 2, GameController.getCanvasWidth(), GameController.smallFont.getLineHeight() + 2, 1);
	}

	/**
	 * With back true, the counters move toward 0 and topOffset. With back false, they move toward
	 * the canvas midpoint and the middle of the map band, and the first counter to land ends the
	 * floor.
	 */
	private void scrollView(final boolean back) {
		if (back) {
			if (this.scrollX > 0) {
				this.scrollX -= this.scrollXStep;
				if (this.scrollX < 0) {
					this.scrollX = 0;
				}
			}
			if (this.scrollY > this.topOffset) {
				this.scrollY -= this.scrollYStep;
				if (this.scrollY < this.topOffset) {
					this.scrollY = this.topOffset;
					return;
				}
			}
			return;
		}
		// Example: a 320 px canvas with 12 rows of 16 px gives targetY 320 - 12 * 16 / 2 = 224.
		final int targetX = GameController.getCanvasWidth() >>> 1;
		final int targetY = GameController.getCanvasHeight() - this.mapRows[1] * Tuning.tileHeight / 2;
		if (this.scrollX < targetX) {
			this.scrollX += this.scrollXStep;
			if (this.scrollX > targetX) {
				this.scrollX = targetX;
			}
		}
		if (this.scrollY < targetY) {
			this.scrollY += this.scrollYStep;
			if (this.scrollY > targetY) {
				this.scrollY = targetY;
			}
		}
		// If the goal is met, the distance is saved and the floor ends with state 12, or state 11
		// on the last floor. Otherwise state 9 loads the closing dialog.
		if (this.scrollX == targetX || this.scrollY == targetY) {
			if (this.isGoalReached()) {
				this.savedScore = this.player.getDistance();
				this.saveProgress();
				if (this.floor == GameScene.maxFloor) {
					this.setState(11);
					return;
				}
				this.setState(12);
				return;
			} else {
				this.setState(9);
			}
		}
	}

	/**
	 * The field is set first, then the new state's entry work runs. Several cases chain into
	 * another state, so one call can pass through more than one.
	 */
	public final void setState(final int state) {
		this.state = state;
		switch (this.state) {
			case 0: {
				final long currentTimeMillis = System.currentTimeMillis();
				// Map 0 is the map drawn behind the dialog states.
				TileMap.releaseSprites();
				System.gc();
				this.paused = false;
				this.climbStep = 0;
				this.loadMap("/map/OfficeBreaker0.map");
				final byte[] record;
				// With no save, play starts at floor 0 with zero tier and score. Otherwise the
				// fields are read in saveProgress's order.
				if ((record = loadRecord("OBSAV")) == null) {
					this.floor = 0;
					GameScene.savedFlags = 0;
					this.savedScore = 0;
				} else {
					DataInputStream dataInputStream = null;
					try {
						dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
						this.floor = dataInputStream.readInt();
						GameScene.savedFlags = dataInputStream.readShort();
						this.savedScore = dataInputStream.readInt();
					} catch (IOException ex) {
						ex.printStackTrace();
					} finally {
						try {
							dataInputStream.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
				// The tier rises by one only when reaching floor 5, 10 or 15 with the tier just
				// below it. Floor 10 with tier 1 gives 2, but floor 10 with tier 0 stays at 0.
				if (this.floor == 5 && GameScene.savedFlags == 0) {
					GameScene.savedFlags = 1;
				} else if (this.floor == 10 && GameScene.savedFlags == 1) {
					GameScene.savedFlags = 2;
				} else if (this.floor == 15 && GameScene.savedFlags == 2) {
					GameScene.savedFlags = 3;
				}
				switch (GameScene.savedFlags) {
					case 0: {
						this.buttonSprite = new Animation(this.resources, 226);
						break;
					}
					case 1: {
						this.buttonSprite = new Animation(this.resources, 227);
						break;
					}
					case 2: {
						this.buttonSprite = new Animation(this.resources, 225);
						break;
					}
					case 3: {
						this.buttonSprite = new Animation(this.resources, 224);
						break;
					}
				}
				this.iconSprite = new Animation(this.resources, 89);
				this.textSprite = null;
				this.hudSprite = new Animation(this.resources, 217);
				final int height = this.mapRows[1] * Tuning.tileHeight;
				this.rooms[0] = new Room(0, Tuning.roomTop, GameController.getCanvasWidth(), height);
				// The dialog height is what is left under the band after the more marker's height
				// and 4 px.
				final int dialogHeight = GameController.getCanvasHeight() - this.rooms[0].y - this.rooms[0].height - this.hudSprite.getFrameInfo(0, 0)[3] - 4;
				this.dialog = new TextBox(GameController.smallFont, null, GameController.getCanvasWidth() - 6, dialogHeight);
				System.gc();
				// Keep the loading screen up for at least one second
				while (System.currentTimeMillis() - currentTimeMillis < 1000L) {}
				this.setState(1);
				return;
			}
			// There is no break here: case 1 falls into case 10, so dialogIndex also resets to 0.
			case 1: {
				if (this.floor == 0) {
					this.dialogText = GameController.strings.getString(0);
				} else {
					this.dialogText = GameController.strings.getString(5);
				}
				this.dialog.setText(this.dialogText);
			}
			case 10: {
				this.dialogIndex = 0;
				break;
			}
			case 2: {
				this.dialogText = null;
				this.textSprite = new Animation(this.resources, 150);
				return;
			}
			// Only floors 0, 3, 5, 10 and 15 have a message before the level; any other floor goes
			// straight to loading. Floor 15 keeps the textSprite set in state 2.
			case 3: {
				switch (this.floor) {
					case 0: {
						this.dialogText = GameController.strings.getString(6);
						this.textSprite = new Animation(this.resources, 151);
						break;
					}
					case 3: {
						this.dialogText = GameController.strings.getString(7);
						this.textSprite = new Animation(this.resources, 152);
						break;
					}
					case 5: {
						this.dialogText = GameController.strings.getString(8);
						this.textSprite = new Animation(this.resources, 233);
						break;
					}
					case 10: {
						this.dialogText = GameController.strings.getString(9);
						this.textSprite = new Animation(this.resources, 232);
						break;
					}
					case 15: {
						this.dialogText = GameController.strings.getString(2);
						break;
					}
					default: {
						this.setState(4);
						return;
					}
				}
				this.dialogIndex = 0;
				this.dialog.setText(this.dialogText);
				return;
			}
			case 4: {
				TileMap.releaseSprites();
				System.gc();
				// loadLevel ends by setting state 5 itself.
				this.loadLevel();
				return;
			}
			case 5: {
				this.retreatItems();
				return;
			}
			case 6: {
				// The starting bits decide which frames show the full scene and which show the
				// bare view until the sequence ends.
				this.fillTimer = Tuning.maskHigh;
				return;
			}
			case 7: {
				this.fillTimer = Tuning.maskLow;
				return;
			}
			case 8: {
				this.advanceItems();
				return;
			}
			case 9: {
				this.showIntro();
				return;
			}
			default: {}
		}
	}
}
