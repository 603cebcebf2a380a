/*
 * Spawns, moves and draws the characters of a scrolling level. layout holds spawn points, with the
 * tile column in x and the type code in y. populate spawns the first screen's entries, and each
 * updateSprites call drops sprites left far behind, updates the rest, then spawns entries whose
 * column has scrolled into view. Positions follow the shared ScrollState, and when it finishes,
 * every sprite is shifted once by its end correction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteManager {

    
        private Point2[] layout;
        private ScrollState scrollState;
        private int groundY;  
        /**
         * Index of the next layout entry to handle; every entry before it has already been spawned
         * or applied.
         */
        private int nextIndex = 0;
        private Vector sprites;
        private Player extra; 
        private boolean finished; 
        private SpriteData resources;
        /**
         * When false, sprites of type 1059 are not drawn. A type 1057 entry turns it off, and
         * sprites spawned while it is on start in state 5.
         */
        private boolean specialVisible;        

        public SpriteManager(Point2[] positions, ScrollState scrollState, SpriteData resources, int groundY) {
            this.layout = positions;
            this.scrollState = scrollState;
            this.sprites = new Vector();
            this.resources = resources;
            this.groundY = groundY;
            populate();
        }

        public final void paintSprites(Graphics g) {
            // Draw sprites in state 0 or 5 first
            int index = 0;
            for (int idx = 0; idx < sprites.size(); idx++) {
                Character s = (Character) sprites.elementAt(idx);
                // Two passes draw sprites in state 0 or 5 beneath all others, whatever their order
                // in the vector.
                if (s.getState() == 0 || s.getState() == 5) {
                    if (s.getType() != 1059 || specialVisible) {
                        s.paint(g);
                    }
                }
            }
            // Then draw the rest on top
            for (int idx = 0; idx < sprites.size(); idx++) {
                Character s = (Character) sprites.elementAt(idx);
                if (s.getState() != 0 && s.getState() != 5) {
                    if (s.getType() != 1059 || specialVisible) {
                        s.paint(g);
                    }
                }
            }
        }

        public final void updateSprites() {
            Character sprite;
            for (int idx = 0; idx < sprites.size(); idx++) {
                sprite = (Character) sprites.elementAt(idx);
                if (sprite.getX() < -300) {
                    // Stepping idx back after a removal rechecks the element that shifted into
                    // this slot.
                    sprites.removeElementAt(idx--);
                }
            }
            if (extra != null && extra.getX() < -300) {
                extra = null;
            }
            for (int idx = 0; idx < sprites.size(); idx++) {
                // Update sprite movement
                sprite = (Character) sprites.elementAt(idx);
                sprite.update();
                // Land falling sprites on the ground
                switch (sprite.getType()) {
                    case 1041:
                    case 1054:
                    case 1070:
                        // Types 1041, 1054 and 1070 in state 3 or 4 snap to groundY once they
                        // reach or pass it, with height and delay cleared and state set to 10.
                        if ((sprite.getState() == 3 || sprite.getState() == 4)
                                && sprite.getY() >= groundY) {
                            sprite.setY(groundY);
                            sprite.setHeight(0);
                            sprite.setDelay(0);
                            sprite.setState(10);
                        }
                    default:
                }
                // ScrollState adds its delta to the offset on the update where it finishes.
                // finished is set only after this loop, so each sprite gets the shift exactly
                // once.
                if (scrollState.isFinished() && !finished)
                {
                    sprite.setX(sprite.getX() + scrollState.getDelta());
                }
            }
            if (extra != null) {
                extra.update();
                if (scrollState.isFinished() && !finished) {
                    extra.setX(extra.getX() + scrollState.getDelta());
                }
            }
            // Spawn characters from layout
            for (int idx = nextIndex; idx < layout.length; idx++) {
                // Spawning stops at the first entry beyond the drawn tiles, so layout must be
                // sorted by column or later entries wait behind it.
                if (layout[idx].x >= scrollState.getTileIndex() + scrollState.getVisibleCount()) // not yet in view
                {
                    nextIndex = idx;
                    break;
                }
                nextIndex = idx + 1;
                // A 1047 entry replaces the single extra Player rather than adding to the vector.
                if (layout[idx].y == 1047) {
                    // x is the offset plus the column's distance from the first drawn tile,
                    // centred in its tile: tileWidth 16, offset -5, tile index 10 and column 14
                    // give -5 + 64 + 8 = 67.
                    spawnExtra(scrollState.getOffset() + (layout[idx].x - scrollState.getTileIndex()) * GameConfig.tileWidth + (GameConfig.tileWidth >> 1));
                } else if (layout[idx].y == 1057) {
                    specialVisible = false;
                } else {
                    spawnSprite(layout[idx].y, scrollState.getOffset() + (layout[idx].x - scrollState.getTileIndex()) * GameConfig.tileWidth + (GameConfig.tileWidth >> 1));
                }
            }
            // Check if scrolling is finished
            if (scrollState.isFinished()) {
                finished = true;
            }
        }

        /**
         * Returns the live vector that this manager adds to and removes from.
         */
        public final Vector getSprites() {
            return sprites;
        }

        public final Player getExtra() {
            return extra;
        }

        public final void enableSpecial(boolean enable) {
            specialVisible = enable;
        }

        public final boolean isSpecialEnabled() {
            return specialVisible;
        }

        private void populate() {
            // Clear prior sprites
            sprites.removeAllElements();
            for (short idx = 0; idx < layout.length; idx++) {
                // At construction the offset and first tile are taken as zero, so x is just the
                // column times tileWidth plus half a tile.
                if (layout[idx].x >= scrollState.getVisibleCount())
                // Only spawn visible sprites
                {
                    nextIndex = idx;
                    return;
                }
                nextIndex = idx + 1;
                if (layout[idx].y == 1047) {
                    spawnExtra(layout[idx].x * GameConfig.tileWidth + (GameConfig.tileWidth >> 1));
                } else if (layout[idx].y == 1057) {
                    specialVisible = false;
                } else {
                    spawnSprite(layout[idx].y, layout[idx].x * GameConfig.tileWidth
                            + (GameConfig.tileWidth >> 1));
                }
            }
        }

        private void spawnSprite(short type, int x) {
            Character sprite = null;
            switch (type) {
                case 1041:
                case 1054:
                    sprite = new Monster(scrollState, resources, type);
                    break;
                case 1049:
                    sprite = new Pickup(scrollState, resources, 1049);
                    break;
                case 1056:
                    sprite = new Hazard(scrollState, resources);
                    break;
                case 1070:
                    sprite = new EnemyActor(scrollState, resources);
                    break;
                default:
                    sprite = new Character(scrollState, resources, type);
                    break;
            }
            if (type == 1054) {
                // Type 1054 and types 1055, 1060 and 1061 spawn raised above groundY by the
                // configured offsets; all other types stand on groundY.
                sprite.setPosition(x, this.groundY - GameConfig.raisedSpawnOffset);
            } else if (type == 1055 || type == 1060 || type == 1061) {
                sprite.setPosition(x, this.groundY - GameConfig.highSpawnOffset);
            } else {
                sprite.setPosition(x, this.groundY);
            }
            sprite.initSprite();
            // Sprites spawned while the special flag is on start in state 5, which paintSprites
            // draws in its first pass.
            if (specialVisible) {
                sprite.setState(5);
            }
            sprites.addElement(sprite);
        }

        private void spawnExtra(int x) {
            extra = new Player(scrollState, resources);
            extra.setPosition(x, this.groundY);
        }
    }
