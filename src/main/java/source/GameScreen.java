/*
 * Runs one play session of a floor-based game as a numbered state machine: setState does the entry
 * work for each state, update advances one tick, paint draws the frame for the current state, and
 * the key handlers turn the fire key into text paging or player actions. setState(0) loads the
 * intro map and the saved floor, flag and score. Text states 1 to 3 then lead to 4, which builds
 * the level and enters play states 5 to 8. In play, update scrolls the layers, moves actors,
 * scores hits through processActions and counts the shown score up. At the level's end it pans out
 * and either saves and stops (11 or 12) or shows the closing text through 9 and 10. Fields built
 * by loadMap, startLevel and setState(0) are shared by all drawing and update code, so setState(0)
 * must run before the other states.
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

import unnamed.Animation;
import unnamed.Character;
import unnamed.GameConfig;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.PowerGauge;
import unnamed.Pickup;
import unnamed.Rect;
import unnamed.ScrollState;
import unnamed.SpriteData;
import unnamed.SpriteManager;
import unnamed.TileLayer;
import unnamed.TileMap;

/**
 * State numbers as the code uses them: 0 load and read save, 1 opening text, 2 floor panel, 3
 * floor hint, 4 build level, 5 play, 6 and 7 blink in and out, 8 play with items bumped, 9 reload
 * intro, 10 closing text, 11 end screen, 12 finished.
 */
public final class GameScreen {
    
    /**
     * Zero-based floor index, shown to the player as floor + 1 and used to pick the map file, the
     * target score and the special item type; resetProgress leaves it at -1 so the save stores 0.
     */
    private int floor = 0;

    /**
     * Index of the last floor, so floors 0 to 19 are playable: saveProgress never advances past
     * it, and passing this floor leads to state 11 instead of 12.
     */
    private static int maxFloors = 19;

    private GameLoop gameHost;

    /**
     * Current screen state; paint, update and both key handlers switch on it, and setState runs
     * the entry work for each value.
     */
    private int state;

    private Animation logoSprite, introSprite, promptSprite, hintSprite;

    /**
     * animStep walks the five-step panel shake in state 2; offsetX and offsetY are the resulting
     * panel position used by paintCursor and the target-score text.
     */
    private int animStep, offsetX, offsetY;

    /**
     * Saved flag, static and so shared by every instance; it is stored after the floor, passed to
     * the player as its strength and chooses the logo animation in setState(0).
     */
    private static short saveFlag;

    /**
     * blinkBits is a 32-bit pattern shifted once per tick in states 6 and 7, and its top bit picks
     * the full scene or the plain frame; specialItemId is the actor type whose hit spawns a pickup
     * on this floor.
     */
    private int blinkBits, specialItemId ;

    /**
     * Active score Balloon effects, added when items are scored; update removes each one once
     * isFinished reports true.
     */
    private Vector effects = new Vector(5);

    /**
     * Pickup spawned by hitting the floor's special item; null when there is none, and dropped by
     * update as soon as its state leaves 0.
     */
    private Pickup popup;

    /**
     * displayedCount is the score drawn in the HUD, moved a step per tick towards the player's
     * accumulator; targetScore is the floor goal that reachedTarget compares against.
     */
    private int displayedCount, targetScore;

    private SpriteData loader;

    /**
     * HUD animations built by startLevel: slots 0 to 9 are digit glyphs indexed by digit value, 10
     * and 12 are drawn at the HUD origin, 13 is one gauge segment and 14 replaces the gauge at
     * full power.
     */
    private Animation[] sprites;

    /**
     * tileImage is drawn by the object layer; mapImage is the tile strip built by readTileset and
     * shared by both tile maps.
     */
    private Image tileImage, mapImage;

    /**
     * Per-layer map sizes in tiles as read from the map file; index 1 is the main layer whose
     * height fixes the viewport and pan targets.
     */
    private short[] mapWidths = new short[2];

    private short[] mapHeights = new short[2];

    /**
     * Score carried between floors: read from the save, handed to the player at level start and
     * stored again only when a floor is passed.
     */
    private int savedScore = 0;

    /**
     * Top of the play area in pixels; HUD sprites, the blackout fill and paintNormal all start at
     * this row.
     */
    private int hudOffset = 0;

    /**
     * Index 0 is the back layer, drawn inside visibleViewports and left unbuilt when the map gives
     * it no size; index 1 is the main layer that drives scrolling and the level end.
     */
    private TileMap[] mapLayers = new TileMap[2];

    private TileLayer objectLayer;

    /**
     * Two actor classes from the map. In update, some actor types in list 0 hit items in list 1,
     * and list 0 also supplies the level-end actor through getExtra. bumpItemStates and
     * unbumpItemStates change only list 1.
     */
    private SpriteManager[] actorLists = new SpriteManager[2];

    /**
     * Scroll state per layer; the main layer's entry is shared by the player, both actor lists,
     * the object layer and the pickup, so they all move with it.
     */
    private ScrollState[] progressBars = new ScrollState[2];

    /**
     * viewports[0] is the main layer's pixel rectangle; visibleViewports is rebuilt by
     * computeViewports every play tick for the back layer.
     */
    private Rect[] viewports = new Rect[1], visibleViewports;

    private PowerGauge player;

    /**
     * Pan position and per-tick step; they move no drawing and serve as a countdown that blacks
     * out the play area in paintScene and ends the floor in panView.
     */
    private int panX, panY, panStepX, panStepY;

    /**
     * Pages the current message; messageIndex is the page shown, and message is the text last
     * chosen by setState.
     */
    private TextPager dialog;

    private int messageIndex;

    /**
     * True while the current page is drawn letter by letter; false draws the whole page and, if
     * more pages follow, the hint sprite.
     */
    private boolean typing = true;

    private String message;

    /**
     * idleCount grows while a swing plays through its fourth-to-last frame without hitting
     * anything and is reset by each hit; pickupCount counts special items and type-1049 items hit.
     */
    private int idleCount, pickupCount;

    /**
     * When true, paint leaves the screen black and update does nothing except the pending host
     * switch.
     */
    private boolean paused;

    /**
     * Set by a soft key release and consumed by the next update, which asks the host to enter its
     * state 3.
     */
    private boolean soundRequested = false;

    /**
     * Only stores the host and the resource loader; the maps, dialog, sprites and player are built
     * later by setState(0) and startLevel.
     */
    public GameScreen(GameLoop root, SpriteData pakFile) {
        gameHost = root;
        loader = pakFile;
    }

    /**
     * During play (states 5 to 8), pressing fire (getGameAction 8, Canvas.FIRE) or the 5 key (code
     * 53) moves an idle player, state 0, into state 4; other states ignore presses.
     */
    public final void onKeyPressed(int keyCode) {
        switch (state) {
            default :
                return;


            case 5 :
            case 6 :
            case 7 :
            case 8 :

                if (((Canvas) gameHost.canvas).getGameAction(keyCode) == 8 || keyCode == 53) {
                    GameScreen self = this;
                    if (self.player.getState() == 0)
                        self.player.setState(4);
                }
                return;
        }
    }

    /**
     * Soft key codes -6 and 6 request the host switch in every state except the text states 1 to 3
     * and the end states 11 and 12. Apart from those, only fire and 5 are handled: they page text,
     * leave the panel, or make the player act.
     */
    public final void onKeyReleased(int keyCode) {
        if (keyCode == -6 || keyCode == 6) {
            if (state != 1 &&
                    state != 2 &&
                    state != 3 &&
                    state != 11 &&
                    state != 12) {
                soundRequested = true;
            }
            return;
        }

        if (((Canvas) gameHost.canvas).getGameAction(keyCode) != 8 && keyCode != 53) {
            return;
        }

        switch (state) {
            default :
                return;

            // Opening text; the press after the last page opens the floor panel in state 2.
            case 1 :
                advanceText(2);
                return;

            // One press leaves the panel, even while the shake is still running.
            case 2 :
                setState(3);
                return;

            // Floor hint text, followed by the level build in state 4.
            case 3 :
                advanceText(4);
                return;

            case 5 :
            case 6 :
            case 7 :
            case 8 :
                GameScreen self = this;
                // A player in state 0 or 4 acts when the key is released: power 60 or more gives
                // state 2 and less gives state 1, so power 59 gives 1. processActions reads these
                // as the two kinds of hit.
                if (self.player.getState() == 0 ||
                        self.player.getState() == 4) {
                    if (self.player.getPower() >= 60) {
                        self.player.setState(2);
                    } else {
                        self.player.setState(1);
                    }
                }
                return;

            // Closing text after the level; its last page enters state 12, which isFinished
            // reports.
            case 10 :
                advanceText(12);
                return;

            // On the end screen a press hands control back to the host's state 1.
            case 11 :
                gameHost.setState(1);
                return;

        }
    }

    /**
     * A press while the page is still typing only ends the typing, so paintDialog draws the page
     * whole. A press on a finished page restarts typing on the next page, or enters the given
     * state from the last page. With three pages, presses on finished pages go 0 to 1 to 2 and
     * then to state i.
     */
    private void advanceText(int i) {
        if (dialog.isFinished()) {
            typing = true;

            if (messageIndex == (dialog.getPageCount() - 1))
                setState(i);
            else
                messageIndex++;

        } else {
            typing = false;
        }
    }

    /**
     * The whole screen is cleared to black before the pause check, so a paused screen shows only
     * black.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.setClip(0, 0, gameHost.getScreenWidth(), gameHost.getScreenHeight());

        g.fillRect(0, 0, gameHost.getScreenWidth(), gameHost.getScreenHeight());
        if (paused) {
            return;
        }

        switch (state) {
            // States that do their loading inside setState draw only string 1, starting half-way
            // down the screen.
            case 0 :
            case 4 :
            case 9 :
                g.setColor(0, 0, 0);
                g.setClip(0, 0, gameHost.getScreenWidth(),
                        gameHost.getScreenHeight());
                g.fillRect(0, 0, gameHost.getScreenWidth(),
                        gameHost.getScreenHeight());
                gameHost.smallFont.drawWrapped(g,
                        gameHost.strings.getString(1), 0,
                        gameHost.getScreenHeight() >>> 1,
                        gameHost.getScreenWidth(),
                        gameHost.getScreenHeight(), 2);
                return;

            case 1 :
            case 2 :
            case 3 :
            case 10 :
            case 11 :
                // THE END is centred using the font's measured width and line height, in a box
                // four pixels larger than the text in each direction.
                if (state == 11) {
                    String endText = "THE END";
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, gameHost.getScreenWidth(),
                            gameHost.getScreenHeight());

                    g.fillRect(0, 0, gameHost.getScreenWidth(),
                            gameHost.getScreenHeight());
                    gameHost.smallFont.drawWrapped(g, endText,
                            (gameHost.getScreenWidth()
                                    - gameHost.smallFont.getTextWidth(endText))
                                    / 2, (gameHost.getScreenHeight()
                                    - gameHost.smallFont.getLineHeight()) / 2, gameHost.smallFont.getTextWidth(endText) + 4,
                            gameHost.smallFont.getLineHeight() + 4, 2);
                    return;
                }
                GameScreen self = this;
                // dialogTop is the first pixel row below the main layer's viewport; the dialog
                // text and the two sprites are placed relative to it.
                int dialogTop = self.viewports[0].y + self.viewports[0].height;
                int dialogHeight = gameHost.getScreenHeight()
                        - self.viewports[0].y - self.viewports[0].height;

                g.setColor(0, 0, 0);
                g.setClip(0, 0, gameHost.getScreenWidth(),
                        gameHost.getScreenHeight());

                g.fillRect(0, 0, gameHost.getScreenWidth(), self.viewports[0].y);
                g.fillRect(0, dialogTop, gameHost.getScreenWidth(), dialogHeight);

                self.mapLayers[1].drawClipped(g, self.viewports);
                self.objectLayer.paint(g, self.viewports);
                // Logo and intro sprites stand two tiles left and right of the screen centre, one
                // tile above the dialog area.
                self.logoSprite.draw(g, gameHost.getScreenWidth() / 2
                        - (GameConfig.tileWidth << 1), dialogTop - GameConfig.tileHeight);
                self.introSprite.draw(g, gameHost.getScreenWidth() / 2
                        + (GameConfig.tileWidth << 1), dialogTop - GameConfig.tileHeight);

                switch (self.state) {
                    default :
                        return;

                    // Panel state: draws the shaking panel and this floor's target score at the
                    // same offset, so the number shakes with it.
                    case 2 :
                        self.paintCursor(g);
                        gameHost.fonts[2].drawWrapped(g,
                                "" + GameConfig.floorTargets[self.floor],
                                GameConfig.targetTextX + self.offsetX,
                                GameConfig.targetTextY + self.offsetY,
                                gameHost.getScreenWidth(),
                                gameHost.getScreenHeight(), 1);
                        return;

                    case 1 :
                    case 10 :
                        self.paintDialog(g, dialogTop);
                        return;

                    case 3 :
                        self.paintCursor(g);
                        // Matches the hint chosen for floor 15 (string 2), the only hint that also
                        // shows the target score on the panel.
                        if (self.message.equals(gameHost.strings.getString(2))) {
                            gameHost.fonts[2].drawWrapped(g,
                                    "" + GameConfig.floorTargets[self.floor],
                                    GameConfig.targetTextX + self.offsetX,
                                    GameConfig.targetTextY + self.offsetY,
                                    gameHost.getScreenWidth(),
                                    gameHost.getScreenHeight(), 1);
                        }

                        self.paintDialog(g, dialogTop);
                        break;

                }

                return;
            case 5 :
                paintScene(g);
                return;

            case 6 :
            case 7 :
                // While blinking, the top bit of blinkBits switches each tick between the full
                // scene and the frame without maps.
                if ((blinkBits & 0x80000000) != 0) {
                    paintScene(g);
                } else {
                    paintNormal(g);
                }
                return;

            // With items bumped, only actors, effects and the HUD are drawn on black.
            case 8 :
                paintNormal(g);
                return;
        }
    }

    /**
     * The host switch is handled before the pause check, so a soft key works even while paused.
     */
    public final void update() {
        if (soundRequested) {
            gameHost.setState(3);
            soundRequested = false;
        }

        if (paused) {
            return;
        }

        switch (state) {
            default :
                return;

            case 1 :
                introSprite.update();
                break;

            case 2 :
                // Panel shake: five ticks of offsets around the panel origin, (-7,-7), (6,6),
                // (-4,4), (2,-2) and then (0,0), after which the panel stays put.
                if (animStep < 5) {
                    int[] xOff = {-7, 6, -4, 2, 0};
                    int[] yOff = {-7, 6, 4, -2, 0};
                    offsetX = GameConfig.panelOffsetX + xOff[animStep];
                    offsetY = GameConfig.panelOffsetY + yOff[animStep];
                    animStep++;
                }
                return;

            // Play tick. The layers scroll first so that actors, the map and collision tests all
            // use this tick's scroll position. Hits, the level end, the player, the blink phase,
            // effects, the pan and the score count follow in that order.
            case 5 :
            case 6 :
            case 7 :
            case 8 :
                // Scroll:
                GameScreen self = this;
                int classIndex, i;

                for (classIndex = 0; classIndex < 2; classIndex++) {
                    if (self.progressBars[classIndex] != null)
                        self.progressBars[classIndex].advance();
                }

                // Update sprites:
                for (classIndex = 0; classIndex < 2; classIndex++)
                    self.actorLists[classIndex].updateSprites();

                // Main layer refresh after the scroll advanced and the actors moved.
                self.mapLayers[1].refresh();

                // Check for collision with pickup:
                if (self.popup != null) {
                    PowerGauge player = self.player;
                    // Touching the pickup puts the player in state 3 and the pickup in state 2;
                    // later in this tick the pickup is dropped because its state is no longer 0.
                    if (self.popup.collidesWithHitBox(player)) {
                        self.player.setState(3);
                        self.popup.setState(2);
                    }
                }

                // Process actions:
                if (self.state != 8)
                    self.processActions(self.actorLists[0].getSprites());
                // List 0 is skipped just above while items are bumped (state 8); list 1 is checked
                // on every play tick.
                self.processActions(self.actorLists[1].getSprites());

                Vector sprites, objects;
                Character actionSprite, subSprite;
                int object;

                sprites = self.actorLists[0].getSprites();
                for (classIndex = 0; classIndex < sprites.size(); classIndex++) {
                    actionSprite = (Character) sprites.elementAt(classIndex);

                    // An actor of the three thrown types, in states 1 to 4 with a width value of
                    // zero or more, knocks down the first state-0 item in list 1 whose frame it
                    // overlaps. The item goes to state 2 with width 0, and a positive
                    // interpolate(100) value is scored with a balloon. The actor's width is then
                    // negated, so it hits nothing more while that value stays negative, and break
                    // limits it to one hit per tick.
                    switch (actionSprite.getType()) {
                        default :
                            break;

                        case 1041 :
                        case 1054 :
                        case 1070 :

                            objects = self.actorLists[1].getSprites();

                            if ((actionSprite.getState() == 3
                                    || actionSprite.getState() == 4
                                    || actionSprite.getState() == 1
                                    || actionSprite.getState() == 2)
                                    && actionSprite.getWidth() >= 0) {

                                for (object = 0; object < objects.size(); object++) {
                                    subSprite = (Character) objects.elementAt(object);

                                    if (actionSprite.collidesWithFrame(subSprite) && subSprite.getState() == 0) {
                                        subSprite.setState(2);
                                        subSprite.setWidth(0);

                                        int amount = subSprite.interpolate(100);
                                        if (amount > 0) {
                                            self.effects.addElement(new Balloon(actionSprite.getX(), amount, 2, self.loader));
                                            self.player.addAccumulator(amount);
                                        }
                                        actionSprite.setWidth(-actionSprite.getWidth());
                                        break;
                                    }
                                }
                            }
                            break;

                        // A type-1042 actor in state 3 or 4 gets a fixed hit box. When the player
                        // enters it, the main layer drops to half speed (a speed of 6 becomes 3)
                        // and the player is marked active, unless the player is in state 2. When
                        // the player leaves, the full speed is restored.
                        case 1042 :
                            objects = self.actorLists[1].getSprites();

                            if (actionSprite.getState() == 3 || actionSprite.getState() == 4) {
                                actionSprite.setHitBox(GameConfig.hitBoxWidth,
                                        GameConfig.hitBoxHeight);

                                if (!actionSprite.collidesWithHitBox(self.player)) {
                                    if (self.player.isActive()) {
                                        self.player.setActive(false);
                                        self.progressBars[1].setSpeed(GameConfig.layerSpeeds[1]);
                                    }

                                } else {
                                    if (!(self.player.isActive() || self
                                            .player.getState() == 2)) {
                                        self.progressBars[1].setSpeed((short) ((GameConfig.layerSpeeds[1] * 50) / 100));
                                        self.player.setActive(true);
                                    }
                                }

                                // Each list-1 item is marked active exactly while it overlaps this
                                // actor and is in state 0, and inactive otherwise.
                                for (object = 0; object < objects.size(); object++) {
                                    subSprite = (Character) objects.elementAt(object);

                                    if (actionSprite.collidesWith(subSprite) && subSprite.getState() == 0) {
                                        subSprite.setActive(true);
                                    } else {
                                        subSprite.setActive(false);
                                    }
                                }
                            }
                            break;
                    }
                }

                // Back-layer viewports are rebuilt after this tick's scroll so paintScene clips to
                // the current segments.
                self.computeViewports();

                // Once the main layer has scrolled to its end, the level-end actor takes over. It
                // starts (state 0 to 2) when it lies at least three main-layer speed steps left of
                // the player. When the player reaches its x, the player is held there in state 7
                // and the actor moves from state 1 to 3.
                if (self.progressBars[1].isFinished()) {
                    if (self.actorLists[0].getExtra().getX() - (self.player.getX()) <= -GameConfig.layerSpeeds[1] * 3) {
                        if (self.actorLists[0].getExtra().getState() == 0) {
                            self.actorLists[0].getExtra().setState(2);
                        }
                    }

                    if (self.player.getX() >= self.actorLists[0].getExtra().getX()) {
                        self.player.setX(self.actorLists[0].getExtra().getX());
                        self.player.setState(7);

                        if (self.actorLists[0].getExtra().getState() == 1) {
                            self.actorLists[0].getExtra().setState(3);
                        }
                    }
                }

                // Counts ticks where a swing reaches its fourth-to-last frame without having hit
                // anything; a hit in processActions sets released and resets the count.
                if ((self.player.getState() == 2 || self.player
                        .getState() == 1)
                        && self.player.getCurrentFrame().getFrame() == (self.player
                        .getCurrentFrame().frameCount() - 4)
                        && !self.player.getReleased()) {
                    self.idleCount++;
                }
                self.player.update();

                // The pickup is updated and dropped once its state leaves 0, whether by being
                // touched or by its own update.
                if (self.popup != null) {
                    self.popup.update();
                    if (self.popup.getState() != 0)
                        self.popup = null;
                }

                switch (self.state) {
                    default :
                        break;

                    // Blink-in shifts a 0 in from the right each tick: items are restored while
                    // the top bit is 1 and bumped while it is 0. When no set bits remain, play
                    // enters state 8 with list 1's special mode on, within 32 ticks of the start.
                    case 6 :
                        if (self.blinkBits == 0) {
                            self.setState(8);
                            self.actorLists[1].enableSpecial(true);
                        } else {
                            self.blinkBits = (self.blinkBits << 1);
                            if ((self.blinkBits & 0x80000000) != 0)
                                self.unbumpItemStates();
                            else
                                self.bumpItemStates();
                        }
                        break;

                    // Blink-out shifts a 1 in from the right each tick, so the pattern becomes all
                    // ones (-1) within 32 ticks and play returns to state 5.
                    case 7 :
                        if (self.blinkBits == -1) {
                            self.setState(5);
                        } else {
                            self.blinkBits = (self.blinkBits << 1) | 0x01;
                            if ((self.blinkBits & 0x80000000) != 0)
                                self.unbumpItemStates();
                            else
                                self.bumpItemStates();
                        }
                        break;

                    // Bumped play lasts until list 1 turns its special mode off, and then the
                    // blink-out starts.
                    case 8 :
                        if (!self.actorLists[1].isSpecialEnabled())
                            self.setState(7);
                        break;

                }

                Balloon balloon;
                // Removing at i and then decrementing i stops the loop from skipping the element
                // that shifts down into slot i.
                for (i = 0; i < self.effects.size(); i++) {
                    balloon = (Balloon) self.effects.elementAt(i);
                    balloon.update();
                    if (balloon.isFinished())
                        self.effects.removeElementAt(i--);
                }

                // Without a level-end actor the opening pan runs each tick; once that actor
                // reaches state 4, the closing pan runs and decides how the floor ends.
                if (self.actorLists[0].getExtra() != null) {
                    if (self.actorLists[0].getExtra().getState() == 4) {
                        self.panView(false);
                    }
                } else {
                    self.panView(true);
                }

                // The full-gauge animation advances only while power is exactly 100, matching when
                // paintHud draws it.
                if (self.player.getPower() == 100) {
                    self.sprites[14].update();
                }

                // Let the shown score count up towards the real one:
                int difference = self.player.getAccumulator()
                        - self.displayedCount;

                // Steps scale with the gap: a gap of 154 (a multiple of 11) adds 22, 100 adds 9,
                // 40 adds 7, and 3 adds 4 and then clamps to the real score.
                if (difference > 0) {
                    int increment = 0;
                    if (difference >= 77) {
                        if (difference % 11 == 0)
                            increment = difference / 7;
                        else
                            increment = difference / 11;

                    } else {
                        if (difference >= 30)
                            increment = 7;
                        else
                            increment = 4;

                    }

                    self.displayedCount += increment;
                    if (self.displayedCount > self.player
                            .getAccumulator()) {
                        self.displayedCount = self.player
                                .getAccumulator();
                    }
                }

                return;
        }
    }

    public final int getFloor() {
        return floor;
    }

    /**
     * True only in state 12, reached after the closing text or after a floor passed below the last
     * floor.
     */
    public final boolean isFinished() {
        if (12 == state)
            return true;
        return false;
    }

    /**
     * Compares the real accumulator, not the displayed count, so a score still counting up already
     * counts.
     */
    public final boolean reachedTarget() {
        if (player.getAccumulator() >= targetScore) {
            return true;
        }

        return false;
    }

    public final int getHudOffset() {
        return hudOffset;
    }

    public final void setPaused(boolean flag) {
        paused = flag;
    }

    /**
     * Moves each list-1 item in states 0 to 4 to the matching state 5 to 9 (add 5) and leaves
     * other states alone, so a second call changes nothing.
     */
    private void bumpItemStates() {
        Vector items = actorLists[1].getSprites();
        for (int i = 0; i < items.size(); i++) {
            Character sprite = (Character) items.elementAt(i);
            
            switch (sprite.getState()) {
                default :
                    break;

                case 0 :
                    sprite.setState(5);
                    break;

                case 1 :
                    sprite.setState(6);
                    break;

                case 2 :
                    sprite.setState(7);
                    break;

                case 3 :
                    sprite.setState(8);
                    break;

                case 4 :
                    sprite.setState(9);
                    break;

            }
        }

    }

    /**
     * Inverse of bumpItemStates: states 5 to 9 go back to 0 to 4, and other states are left alone.
     */
    private void unbumpItemStates() {
        Vector items = actorLists[1].getSprites();
        for (int i = 0; i < items.size(); i++) {
            Character sprite = (Character) items.elementAt(i);
            
            switch (sprite.getState()) {
                default :
                    break;

                case 5 :
                    sprite.setState(0);
                    break;

                case 6 :
                    sprite.setState(1);
                    break;

                case 7 :
                    sprite.setState(2);
                    break;

                case 8 :
                    sprite.setState(3);
                    break;

                case 9 :
                    sprite.setState(4);
                    break;

            }
        }

    }

    /**
     * Serialises the floor as an int, the flag as a short and the score as an int into one byte
     * array, kept as record 1 of the store. setState(0) reads the fields back in this order, so
     * both must change together.
     */
    private void saveProgress() {
        DataOutputStream stream = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream = new DataOutputStream(out);

            // The stored floor is the next one to play: floor 4 stores 5, while the last floor,
            // 19, stores itself.
            if (floor < maxFloors)
                stream.writeInt(floor + 1);
            else
                stream.writeInt(floor);

            stream.writeShort(saveFlag);
            stream.writeInt(savedScore);

            byte[] data = out.toByteArray();
            String recordName = "OBSAV";

            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(recordName, true);
                // A new store gets its first record added, which receives id 1; later saves
                // overwrite record 1.
                if (store.getNumRecords() == 0)
                    store.addRecord(data, 0, data.length);
                else
                    store.setRecord(1, data, 0, data.length);

            } catch (Exception e) {
            } finally {
                try {
                    store.closeRecordStore();
                } catch (Exception ex) {
                }
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Saves floor 0 with a zero flag and zero score, because the -1 here plus saveProgress's
     * increment gives 0; the in-memory floor stays -1 until setState(0) reloads it.
     */
    public final void resetProgress() {
        floor = -1;
        saveFlag = 0;
        savedScore = 0;
        saveProgress();
    }

    /**
     * Returns record 1 of the named store, or null when the store can't be opened or read, because
     * every exception is caught; setState(0) treats null as a new game.
     */
    private static byte[] readSaveData(String s) {
        
        byte[] values = null;

        
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(s, false);
            values = store.getRecord(1);

        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
            }
        }

        
        return values;
    }

    /**
     * Reloads the intro map after a level, fits the viewport to its main layer from the top of the
     * screen, loads closing text string 3 and then enters state 10. It spins on the clock until at
     * least one second has passed since the call, so the loading screen shows for at least that
     * long.
     */
    private void startIntro() {
        long startTime = System.currentTimeMillis();
        loadMap("/map/OfficeBreaker0.map");

        int areaHeight = 0;
        areaHeight = mapHeights[1] * GameConfig.tileHeight;

        viewports[0] = new Rect(0, 0, gameHost.getScreenWidth(),
                areaHeight);

        dialog.setText(gameHost.strings.getString(3));

        System.gc();
        long endTime = System.currentTimeMillis();

        while ((endTime - startTime) < 1000)
            endTime = System.currentTimeMillis();

        setState(10);
    }

    /**
     * Builds the floor: target, map, back-layer viewports, player, HUD offset, main viewport, pan
     * start and HUD sprites, then holds for at least a second. The state is assigned directly at
     * the end, so setState's case 5 (unbumping items) does not run here.
     */
    private void startLevel() {
        long startTime = System.currentTimeMillis();
        targetScore = GameConfig.floorTargets[floor];

        // Map files are numbered from 1, so floor 0 loads OfficeBreaker1.map.
        loadMap("/map/OfficeBreaker" + (floor + 1) + ".map");

        int areaHeight = 0;
        // computeViewports needs the main layer that loadMap has just created.
        computeViewports();

        // The player scrolls with the main layer and stands on a ground line groundMargin pixels
        // above the screen bottom, the same line the actor lists use.
        player = new PowerGauge(progressBars[1], loader,
                gameHost.getScreenHeight() - GameConfig.groundMargin);

        // The carried score becomes the player's accumulator, and the display starts equal to it
        // so no count-up plays at level start.
        player.setAccumulator(savedScore);
        displayedCount = player.getAccumulator();

        GameScreen self = this;

        self.player.setState(0);
        self.player.setPosition(50, gameHost.getScreenHeight()
                - GameConfig.groundMargin);

        self.player.setWidth(-GameConfig.layerSpeeds[1]);
        self.player.setSpeed(50);
        self.player.setStrength(saveFlag);
        self.player.initSprites();

        // On screens taller than 290 pixels, the play area starts 320 minus the main layer's pixel
        // height from the top. A 288-pixel layer gives 32, and a layer taller than 320 clamps to
        // 0.
        if (gameHost.getScreenHeight() > 290) {
            self.hudOffset = 320 - self.mapHeights[1] * GameConfig.tileHeight;
            if (self.hudOffset < 0)
                self.hudOffset = 0;

        } else {
            self.hudOffset = 0;
        }

        areaHeight = self.mapHeights[1];

        // The main layer is bottom-aligned: its viewport starts at the screen height minus its
        // pixel height.
        int startY = gameHost.getScreenHeight()
                - areaHeight * GameConfig.tileHeight;

        int rectHeight = areaHeight * GameConfig.tileHeight;
        self.viewports[0] = new Rect(0, startY, gameHost.getScreenWidth(),
                rectHeight);

        // Pan starts near the centre. panStepX is a tenth of panX, and panStepY is scaled by the
        // same ratio so both axes arrive at about the same tick. A width of 240 and tile width 16
        // give panX 104 and step 10, and a vertical distance of 52 then gives step 5.
        self.panX = (gameHost.getScreenWidth() >>> 1) - GameConfig.tileWidth;
        self.panY = ((gameHost.getScreenHeight() + self.hudOffset) >>> 1)
                - GameConfig.tileHeight;

        self.panStepX = self.panX / 10;
        self.panStepY = self.panStepX * (self.panY - self.hudOffset)
                / self.panX;

        // Slot order matters: paintHud picks digit glyphs by value from slots 0 to 9 and uses
        // slots 10, 12, 13 and 14 for the gauge.
        self.sprites = new Animation[15];
        self.sprites[0] = new Animation(self.loader, 12);
        self.sprites[1] = new Animation(self.loader, 13);
        self.sprites[2] = new Animation(self.loader, 14);
        self.sprites[3] = new Animation(self.loader, 15);
        self.sprites[4] = new Animation(self.loader, 16);
        self.sprites[5] = new Animation(self.loader, 17);
        self.sprites[6] = new Animation(self.loader, 18);
        self.sprites[7] = new Animation(self.loader, 19);
        self.sprites[8] = new Animation(self.loader, 20);
        self.sprites[9] = new Animation(self.loader, 21);
        self.sprites[10] = new Animation(self.loader, 1);
        self.sprites[11] = new Animation(self.loader, 30);
        self.sprites[12] = new Animation(self.loader, 2);
        self.sprites[13] = new Animation(self.loader, 3);
        self.sprites[14] = new Animation(self.loader, 4);

        // Floors 0 to 4, 5 to 9, 10 to 14 and 15 to 18 each have their own special item type;
        // floor 19 gets 0.
        if (floor < 5)
            specialItemId = 1050;
        else if (floor < 10)
            specialItemId = 1068;
        else if (floor < 15)
            specialItemId = 1069;
        else if (floor < maxFloors)
            specialItemId = 1063;
        else
            specialItemId = 0;


        System.gc();
        long endTime = System.currentTimeMillis();

        // Spins until at least one second has passed since startLevel began, so short loads still
        // show the loading text for that long.
        while ((endTime - startTime) < 1000)
            endTime = System.currentTimeMillis();

        state = 5;

    }

    /**
     * Draws the HUD at hudOffset: the gauge or the full-gauge image, then the score.
     */
    private void paintHud(Graphics g) {
        sprites[10].draw(g, 0, hudOffset);
        sprites[12].draw(g, 0, hudOffset);

        if (player.getPower() == 100) {
            sprites[14].draw(g, 0, hudOffset);
        } else {
            // maxElements is how many segment widths fit between gaugeX and the right edge of
            // sprite 10's first frame, with entry 2 of getFrameInfo used as a width. onCount
            // scales power 0 to 100 onto that, so power 45 with 20 segments lights 9.
            int maxElements = (sprites[10].getFrameInfo(0, 0)[2] - GameConfig.gaugeX)
                    / sprites[13].getFrameInfo(0, 0)[2];
            int onCount = player.getPower() * maxElements / 100;
            for (int i = 0; i < onCount; i++) {
                sprites[13].draw(g, GameConfig.gaugeX + i
                                * sprites[13].getFrameInfo(0, 0)[2],
                        hudOffset + GameConfig.gaugeY);
            }

        }

        // Digits are drawn right to left from the right screen edge, one digitWidth apart, and the
        // do-while still draws a single 0 for a score of 0. A score of 305 draws 5, then 0, then
        // 3.
        int number = displayedCount;
        int x = gameHost.getScreenWidth() - GameConfig.digitWidth;
        do {
            sprites[number % 10].draw(g, x, hudOffset + GameConfig.scoreY);
            x -= GameConfig.digitWidth;
            number /= 10;

        } while (number > 0);
    }

    /**
     * Loads the object tile image and then the map file. readTileset must run first because it
     * consumes the leading tileset blocks and builds mapImage, which readMapData passes to both
     * tile maps. I/O failures are printed, and loading goes on with whatever was read.
     */
    private void loadMap(String mapFile) {
        DataInputStream dis;

        try {
            dis = new DataInputStream(getClass().getResourceAsStream(mapFile));

            try {
                tileImage = Image.createImage("/tile-m1b.png");

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            mapImage = readTileset(dis);
            readMapData(dis);
            dis.close();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Reads, in order: two layers, each a height and width in tiles followed by height times width
     * tile bytes row by row; the object tile list; and two actor classes, each a count followed by
     * x,y pairs. A layer with zero height or width gets no TileMap or ScrollState here, and a read
     * error ends the method without a message.
     */
    private void readMapData(DataInputStream dis) {
        try {
            // Create maps:
            for (int layerIndex = 0; layerIndex < 2; layerIndex++) {
                mapHeights[layerIndex] = dis.readShort();
                mapWidths[layerIndex] = dis.readShort();

                if (mapHeights[layerIndex] != 0 && mapWidths[layerIndex] != 0) {
                    // Load the map:
                    short[][] m = new short[mapHeights[layerIndex]][mapWidths[layerIndex]];
                    for (int i = 0; i < mapHeights[layerIndex]; i++) {
                        for (int j = 0; j < mapWidths[layerIndex]; j++) {
                            // Tile bytes are signed, so values above 127 become negative shorts.
                            m[i][j] = (short) (dis.readByte());
                        }
                    }

                    // Each layer scrolls a strip of mapWidths tiles, tileWidth pixels each, across
                    // the screen width at its own configured speed.
                    progressBars[layerIndex] = new ScrollState(GameConfig.tileWidth,
                            gameHost.getScreenWidth(), mapWidths[layerIndex]);

                    progressBars[layerIndex]
                            .setSpeed(GameConfig.layerSpeeds[layerIndex]);

                    // Both layers receive layer 0's pixel height here, because layer 0's size is
                    // read before either map is built.
                    mapLayers[layerIndex] = new TileMap(m, mapImage, GameConfig.tileWidth,
                            GameConfig.tileHeight, (short) ((mapHeights[0]) * GameConfig.tileHeight),
                            progressBars[layerIndex]);
                }
            }

            // Load tiles:
            short tileCount = dis.readShort();

            Point3[] tiles = new Point3[tileCount];

            for (int i = 0; i < tileCount; i++) {
                tiles[i] = new Point3();
                tiles[i].x = dis.readShort();
                tiles[i].y = dis.readShort();
                // Object tile indices are stored relative to objectTileOffset.
                tiles[i].z = (short) (dis.readShort() - GameConfig.objectTileOffset);
            }

            // Objects share the main layer's scroll state, so they move with its tiles.
            objectLayer = new TileLayer(tiles, tileImage, GameConfig.tileWidth,
                    GameConfig.tileHeight, progressBars[1]);

            // Create sprites:
            for (int classIndex = 0; classIndex < 2; classIndex++) {
                short spriteCount = dis.readShort();

                Point2[] spriteData = new Point2[spriteCount];

                for (int i = 0; i < spriteCount; i++) {
                    spriteData[i] = new Point2();
                    spriteData[i].x = dis.readShort();
                    spriteData[i].y = dis.readShort();
                }

                // Both actor lists scroll with the main layer and stand on the same ground line as
                // the player.
                actorLists[classIndex] = new SpriteManager(spriteData,
                        progressBars[1], loader,
                        gameHost.getScreenHeight() - GameConfig.groundMargin);
            }
        } catch (IOException e) {
        }


    }

    /**
     * Reads blocks of tileset number, count and tile ids until a negative tileset number, then
     * copies every listed tile into one strip in the order read, one tileWidth slot per tile. Each
     * block loads its own /tile<n>.png. After an I/O error the strip is built from the blocks read
     * so far, and the ids in each block are rewritten in place.
     */
    private Image readTileset(DataInputStream dis) {

        int tilesRequired = 0;

        Vector tileBlocks = new Vector();

        try {
            short tileset = dis.readShort();
            while (tileset >= 0) {
                short tileCount = dis.readShort();
                short data[] = new short[tileCount];
                tilesRequired += tileCount;

                for (int i = 0; i < data.length; i++)
                    data[i] = dis.readShort();

                tileBlocks.addElement(new TileBlock(this, tileset, data));
                tileset = dis.readShort();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Copy every used tile into one strip, one tile after the other:
        Image newImage = Image.createImage(GameConfig.tileWidth
                * tilesRequired, GameConfig.tileHeight);
        Graphics dire = newImage.getGraphics();

        int tileDataIndex = 0;
        for (int i = 0; i < tileBlocks.size(); i++) {
            try {
                TileBlock tileData = (TileBlock) tileBlocks.elementAt(i);
                Image tile = Image.createImage("/tile"
                        + tileData.index + ".png");

                short[] data = tileData.data;
                for (int j = 0; j < data.length; j++) {
                    // Makes the id local to its tileset image by subtracting 80 per tileset
                    // number, so id 165 in tileset 2 becomes 5.
                    data[j] -= 80 * tileData.index;
                    dire.setClip(GameConfig.tileWidth * tileDataIndex, 0,
                            GameConfig.tileWidth, GameConfig.tileHeight);

                    // The clip is the tile's slot in the strip, and the whole sheet is offset so
                    // the tile at column id % tilesetColumns, row id / tilesetColumns lands in
                    // that slot. With 8 columns, id 10 in slot 3 puts the sheet at x = (3 - 2)
                    // times tileWidth and y = -1 times tileHeight.
                    dire.drawImage(
                            tile,
                            (tileDataIndex - data[j]
                            % GameConfig.tilesetColumns) * GameConfig.tileWidth,
                            -data[j] / GameConfig.tilesetColumns * GameConfig.tileHeight,
                            0);

                    tileDataIndex++;
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return newImage;
    }

    /**
     * When the main layer shows a single segment and its tile index is past 370, the back layer
     * reuses the main viewport unchanged. Otherwise each Rect from getSegments is converted and
     * clamped to the screen.
     */
    private void computeViewports() {
        Vector segments = mapLayers[1].getSegments();

        if (segments.size() == 1
                && mapLayers[1].viewport.getTileIndex() > 370) {
            visibleViewports = viewports;
        } else {
            visibleViewports = new Rect[segments.size()];

            for (int i = 0; i < visibleViewports.length; i++) {
                visibleViewports[i] = (Rect) segments.elementAt(i);
                // Turns the segment's row into a screen pixel row counted up from the bottom. With
                // screen 320, tile height 16, main layer 10 rows and back layer 4 rows, row 9
                // gives 320 - (10 - 9 - 1 + 4) times 16 = 256.
                visibleViewports[i].y = gameHost.getScreenHeight()
                        - (mapHeights[1] - (visibleViewports[i].y) - 1 + mapHeights[0])
                        * GameConfig.tileHeight;

                if (visibleViewports[i].x < 0)
                    visibleViewports[i].x = 0;

                if (visibleViewports[i].y < 0)
                    visibleViewports[i].y = 0;

                if (visibleViewports[i].x + visibleViewports[i].width > gameHost.getScreenWidth()) {
                    visibleViewports[i].width = gameHost.getScreenWidth()
                            - visibleViewports[i].x;
                }
                if (visibleViewports[i].y + visibleViewports[i].height > gameHost.getScreenHeight()) {
                    visibleViewports[i].height = gameHost.getScreenHeight()
                            - visibleViewports[i].y;
                }
            }
        }
    }

    /**
     * Items are tested only during the player's hit frames: state 1 frames 3 and 4 score with
     * sound 0, and state 2 frames 5 and 6 score with sound 1, or 2 when the last power was 100. In
     * state 8, hit items go to states 6 or 7 instead of 1 or 2, matching the bumped numbering.
     */
    private void processActions(Vector characters) {
        int hitState, sound;
        if (player.getState() == 1
                && (player.getFrameId() == 3
                || player.getFrameId() == 4)) {
            sound = 0;

            if (state == 8)
                hitState = 6;
            else
                hitState = 1;

        } else if (player.getState() == 2
                && (player.getFrameId() == 5
                || player.getFrameId() == 6)) {
            if (player.getLastPower() == 100)
                sound = 2;
            else
                sound = 1;

            if (state == 8)
                hitState = 7;
            else
                hitState = 2;

        } else {
            return;
        }

        for (int i = 0; i < characters.size(); i++) {
            Character subSprite = (Character) characters.elementAt(i);

            // Type 1059 can be hit only while items are bumped.
            if (state != 8
                    && subSprite.getType() == 1059)
                continue;

            // Items in state 0, or 5 (state 0 bumped), can be hit. Each hit marks the player
            // released, which stops idleCount growing for this swing, and resets idleCount.
            if (subSprite.getState() == 0
                    || subSprite.getState() == 5) {
                if (!player.collidesWith(subSprite))
                    continue;

                player.setReleased(true);
                subSprite.setState(hitState);
                idleCount = 0;
                switch (subSprite.getType()) {
                    default :
                        // Hitting this floor's special item scores nothing and spawns pickup 1073
                        // five tiles past the right edge on the ground line; it then scrolls in
                        // with the main layer.
                        if (subSprite.getType() == specialItemId) {
                            pickupCount++;
                            GameScreen self = this;
                            self.popup = new Pickup(self.progressBars[1],
                                    self.loader, 1073);

                            self.popup.initSprite();
                            self.popup.setPosition(gameHost.getScreenWidth() + GameConfig.tileWidth * 5,
                                    gameHost.getScreenHeight() - GameConfig.groundMargin);

                        } else {
                            // Scores interpolate of the last power with a balloon when positive;
                            // width is set to 0 even when nothing is scored.
                            int amount = subSprite.interpolate(player
                                    .getLastPower());

                            if (amount > 0) {
                                GameScreen self = this;
                                effects.addElement(new Balloon(subSprite
                                        .getX(), amount, sound, self.loader));
                                player.addAccumulator(amount);
                            }
                            subSprite.setWidth(0);
                        }
                        break;

                    // Type 1056 starts the blink-in (state 6) and also scores like a normal item.
                    case 1056 :
                        setState(6);
                        {
                            int amount = subSprite.interpolate(player
                                    .getLastPower());

                            if (amount > 0) {
                                effects.addElement(new Balloon(subSprite
                                        .getX(), amount, sound, loader));
                                player.addAccumulator(amount);
                            }
                        }
                        break;

                    case 1041 :
                    case 1054 :
                    case 1070 :
                        // Thrown types get width 5 + lastPower / 10 (power 80 gives 13), height
                        // -10 and delay 1; update then lets them knock down items in list 1.
                        subSprite.setWidth((5 + (player.getLastPower() / 10)));
                        subSprite.setHeight(-10);
                        subSprite.setDelay(1);
                        break;

                    // Type 1049 counts as a pickup and puts the player in state 3, the same state
                    // touching the pickup gives.
                    case 1049 :
                        pickupCount++;
                        player.setState(3);
                        break;

                }
            }
        }

    }

    /**
     * Frame without maps, list 0 or the level-end actor: a black play area, then list-1 items,
     * effects, the player, the pickup, the HUD and the floor label.
     */
    private void paintNormal(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, hudOffset, gameHost.getScreenWidth(),
                gameHost.getScreenHeight() - hudOffset);

        g.fillRect(0, hudOffset, gameHost.getScreenWidth(),
                gameHost.getScreenHeight() - hudOffset);

        actorLists[1].paintSprites(g);
        for (int i = 0; i < effects.size(); i++)
            ((Balloon) effects.elementAt(i)).paint(g);

        player.paint(g);
        if (popup != null)
            popup.paint(g);

        paintHud(g);
        paintFloorLabel(g);
    }

    /**
     * Full frame: the back layer inside its visible viewports, the main layer and objects inside
     * the main viewport, then the actors and the HUD.
     */
    private void paintScene(Graphics g) {
        if (mapLayers[0] != null) {
            mapLayers[0].drawClipped(g, visibleViewports);
        }

        mapLayers[1].drawClipped(g, viewports);
        objectLayer.paint(g, viewports);
        // Once the player is in state 7, it is drawn first so the level-end actor, items and
        // effects cover it; otherwise the player is drawn last, on top.
        if (player.getState() == 7) {
            player.paint(g);
            actorLists[0].getExtra().paint(g);

            actorLists[0].paintSprites(g);
            actorLists[1].paintSprites(g);
            if (popup != null)
                popup.paint(g);
            for (int i = 0; i < effects.size(); i++)
                ((Balloon) effects.elementAt(i)).paint(g);

        } else {
            if (actorLists[0].getExtra() != null)
                actorLists[0].getExtra().paint(g);
            actorLists[0].paintSprites(g);
            actorLists[1].paintSprites(g);
            for (int i = 0; i < effects.size(); i++)
                ((Balloon) effects.elementAt(i)).paint(g);

            if (popup != null)
                popup.paint(g);
            player.paint(g);
        }

        paintHud(g);
        paintFloorLabel(g);
        // While the pan is away from its resting point (opening pan unfinished or closing pan
        // under way), everything from hudOffset down is covered in black, including the HUD and
        // label just drawn.
        if (panX > 0 || panY > hudOffset) {
            g.setColor(0, 0, 0);
            g.setClip(0, hudOffset, gameHost.getScreenWidth(),
                    gameHost.getScreenHeight() - hudOffset);

            g.fillRect(0, hudOffset, gameHost.getScreenWidth(),
                    gameHost.getScreenHeight() - hudOffset);
        }

    }

    /**
     * Text starts 3 pixels from the left and 2 below dialogTop. In typing mode the page is drawn
     * progressively until the pager reports it finished, and then full-page mode takes over. The
     * hint sprite sits in the bottom-right corner only when more pages follow.
     */
    private void paintDialog(Graphics g, int dialogTop) {
        if (typing) {
            dialog.drawTyping(g, messageIndex, 3, dialogTop + 2, 1);

            if (dialog.isFinished()) {
                typing = false;
            }

        } else {
            dialog.drawPage(g, messageIndex, 3, dialogTop + 2, 1);

            if (messageIndex < dialog.getPageCount() - 1) {
                int[] frame = hintSprite.getFrameInfo(0, 0);

                hintSprite.draw(g, gameHost.getScreenWidth() - frame[2],
                        gameHost.getScreenHeight() - frame[3]);
            }
        }

    }

    /**
     * Fills the panel rectangle in light beige at the shaken offset and draws the prompt sprite at
     * that same offset, so the two move together.
     */
    private void paintCursor(Graphics g) {
        g.setColor(0xE8, 0xE0, 0xCF);
        g.setClip(GameConfig.panelX + offsetX, GameConfig.panelY
                + offsetY, GameConfig.panelWidth, GameConfig.panelHeight);
        g.fillRect(GameConfig.panelX + offsetX, GameConfig.panelY
                + offsetY, GameConfig.panelWidth, GameConfig.panelHeight);

        promptSprite.draw(g, offsetX, offsetY);
    }

    /**
     * One-based floor number in the bottom-left corner, one line high plus 2 pixels.
     */
    private void paintFloorLabel(Graphics g) {
        gameHost.smallFont.drawWrapped(g,
                "Floor: " + (floor + 1), 3,
                gameHost.getScreenHeight()
                        - gameHost.smallFont.getLineHeight() - 2,
                gameHost.getScreenWidth(),
                gameHost.smallFont.getLineHeight() + 2, 1);

    }

    /**
     * The opening pan (true) moves panX down to 0 and panY down to hudOffset, clamping each. The
     * closing pan moves towards half the screen width and the screen height minus half the main
     * layer's height, and as soon as either axis arrives the floor ends. A met target saves the
     * score and the next floor, then enters 11 on the last floor and 12 otherwise. A missed target
     * enters 9 without saving.
     */
    private void panView(boolean firstTime) {
        if (firstTime) {
            if (panX > 0) {
                panX -= panStepX;
                if (panX < 0)
                    panX = 0;
            }

            if (panY > hudOffset) {
                panY -= panStepY;
                if (panY < hudOffset) {
                    panY = hudOffset;
                }
            }

        } else {
            int panFinalX = gameHost.getScreenWidth() >>> 1;
            // Only the tile product is halved: a 320-pixel screen with a 160-pixel main layer
            // gives 240.
            int panFinalY = gameHost.getScreenHeight() - mapHeights[1]
                    * GameConfig.tileHeight / 2;

            if (panX < panFinalX) {
                panX += panStepX;
                if (panX > panFinalX)
                    panX = panFinalX;
            }

            if (panY < panFinalY) {
                panY += panStepY;
                if (panY > panFinalY)
                    panY = panFinalY;
            }

            if (panX == panFinalX || panY == panFinalY) {
                if (reachedTarget()) {
                    savedScore = player.getAccumulator();
                    saveProgress();
                    if (floor == maxFloors)
                        setState(11);
                    else
                        setState(12);
                } else
                    setState(9);
            }
        }

    }

    /**
     * Assigns the state first, then does the entry work for it; some cases continue into another
     * state through a recursive call.
     */
    public final void setState(int number) {
        int y = 0;
        state = number;
        switch (state) {
            case 0 :
                GameScreen self = this;
                long startTime = System.currentTimeMillis();
                // Frees cached sprite data and collects garbage before the intro map is loaded.
                SpriteData.releaseCaches();
                System.gc();

                self.paused = false;

                self.animStep = 0;

                self.loadMap("/map/OfficeBreaker0.map");

                byte[] saveData;
                // A missing or unreadable save starts a new game at floor 0 with a zero flag and
                // zero score.
                if ((saveData = readSaveData("OBSAV")) == null) {
                    self.floor = 0;
                    saveFlag = 0;
                    self.savedScore = 0;
                } else {
                    DataInputStream dis = null;
                    try {
                        ByteArrayInputStream in = new ByteArrayInputStream(
                                saveData);

                        dis = new DataInputStream(in);

                        self.floor = dis.readInt();
                        saveFlag = dis.readShort();
                        self.savedScore = dis.readInt();

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } finally {
                        try {
                            dis.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }

                // Reaching floor 5 with flag 0 sets the flag to 1, which picks logo animation 166
                // over 165; the change is written by the next save.
                if (self.floor == 5 && saveFlag == 0)
                    saveFlag = 1;

                switch (saveFlag) {
                    default :
                        break;

                    case 0 :
                        self.logoSprite = new Animation(self.loader, 165);
                        break;

                    case 1 :
                        self.logoSprite = new Animation(self.loader, 166);
                        break;

                }

                self.introSprite = new Animation(self.loader, 81);
                self.promptSprite = null;

                self.hintSprite = new Animation(self.loader, 158);
                // The intro map's main layer is placed at the top of the screen, and the dialog
                // uses the space below it.
                y = self.mapHeights[1] * GameConfig.tileHeight;

                self.viewports[0] = new Rect(0, 0,
                        gameHost.getScreenWidth(), y);

                // Dialog height is the space below the viewport minus the hint sprite's height and
                // 4 more pixels, so the hint never overlaps the text.
                y = (gameHost.getScreenHeight() - viewports[0].y
                        - viewports[0].height - self.hintSprite
                        .getFrameInfo(0, 0)[3]) - 4;

                // A width of screen minus 6 matches the 3-pixel x used by paintDialog, leaving
                // equal margins.
                self.dialog = new TextPager(gameHost.smallFont, null,
                        gameHost.getScreenWidth() - 6, y);

                System.gc();
                long endTime = System.currentTimeMillis();

                // Spins until at least one second has passed since loading began, then starts the
                // opening text.
                while ((endTime - startTime) < 1000)
                    endTime = System.currentTimeMillis();

                self.setState(1);
                return;

            // Opening text is string 0 on the first floor and string 5 otherwise, and this case
            // falls through into case 10 so both reset to the first page.
            case 1 :
                if (floor == 0)
                    message = gameHost.strings.getString(0);
                else
                    message = gameHost.strings.getString(5);

                dialog.setText(message);
            // The closing text for state 10 is set by startIntro before it calls setState(10).
            case 10 :
                messageIndex = 0;
                return;

            case 2 :
                message = null;
                promptSprite = new Animation(this.loader, 112);
                return;

            case 3 :
                // Only floors 0, 3, 5, 10 and 15 have a hint; other floors go straight to the
                // level build. Floor 15 keeps the prompt sprite set in state 2.
                switch (floor) {
                    default :
                        setState(4);
                        return;

                    case 0 :
                        message = gameHost.strings.getString(6);
                        promptSprite = new Animation(this.loader, 113);
                        break;

                    case 3 :
                        message = gameHost.strings.getString(7);
                        promptSprite = new Animation(this.loader, 114);
                        break;

                    case 5 :
                        message = gameHost.strings.getString(8);
                        promptSprite = new Animation(this.loader, 172);
                        break;

                    case 10 :
                        message = gameHost.strings.getString(9);
                        promptSprite = new Animation(this.loader, 171);
                        break;

                    case 15 :
                        message = gameHost.strings.getString(2);
                        break;

                }
                messageIndex = 0;
                dialog.setText(message);
                return;

            // Frees cached sprite data before building the level; startLevel leaves the state at
            // 5.
            case 4 :
                SpriteData.releaseCaches();
                System.gc();
                startLevel();
                return;

            // Entering plain play returns any bumped items to their normal states.
            case 5 :
                unbumpItemStates();
                return;

            // The blink patterns come from configuration, and update shifts them until they reach
            // 0 or -1.
            case 6 :
                blinkBits = GameConfig.blinkStartPattern;
                return;

            case 7 :
                blinkBits = GameConfig.blinkEndPattern;
                return;

            case 8 :
                bumpItemStates();
                return;

            // Replays the intro map and closing text after a floor; startIntro ends by entering
            // state 10.
            case 9 :
                startIntro();
                return;
        }
    }
}
