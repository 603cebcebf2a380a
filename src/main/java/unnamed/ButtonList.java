/*
 * A vertical menu of item Buttons, with an optional left and right Button that act as up and down
 * controls. setItems must run first: it adopts the items, marks the item at the current index as
 * selected, gives nav buttons default keys and sizes the list. Key lookups try the left button,
 * then the right, then the selected item. A nav match calls back into alignSelf, which moves the
 * selection and scrolls a window of endIndex items.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ButtonList extends Box {

    public static final int DIRECTION_DOWN = Canvas.DOWN;
    public static final int DIRECTION_UP = Canvas.UP;
    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_RIGHT = 1;
    private static final int STATE_ACTIVE = 1;
    private int state = 1;
    private int endIndex;
    private int selected;
    /**
     * First index of the painted window; together with endIndex it bounds what paint draws and
     * what counts toward height.
     */
    private int firstVisible;
    private Button[] items;
    /**
     * Static, so one cursor sprite is shared by all lists and follows whichever list last ran
     * tick.
     */
    private static SpriteWidget cursor;
    private Button[] buttons = new Button[]{null, null};

    public final int hitTest(int keyCode) {
        int selected = -1;
        if (buttons[BUTTON_LEFT] != null) {
            selected = buttons[BUTTON_LEFT].hitTest(keyCode);
        }
        if (buttons[BUTTON_RIGHT] != null && selected == -1) {
            selected = buttons[BUTTON_RIGHT].hitTest(keyCode);
        }
        // Test menu items
        for (int i = 0; items != null && i < items.length && items[i] != null; i++) {
            if (true == items[i].selected && selected == -1) {
                selected = items[i].hitTest(keyCode);
            }
        }
        return selected;
    }

    public final int mapKey(int keyCode) {
        int selected = -1;
        if (buttons[BUTTON_LEFT] != null) {
            selected = buttons[BUTTON_LEFT].mapKey(keyCode);
        }
        if (buttons[BUTTON_RIGHT] != null && selected == -1) {
            selected = buttons[BUTTON_RIGHT].mapKey(keyCode);
        }
        // Test menu items
        for (int i = 0; items != null && i < items.length && items[i] != null; i++) {
            if (true == items[i].selected && selected == -1) {
                selected = items[i].mapKey(keyCode);
            }
        }
        return selected;
    }

    public final void tick() {
        if (STATE_ACTIVE == state) {
            // Lay out menu items
            if (items != null) {
                for (int i = 0; i < items.length && items[i] != null; i++) {
                    // Centres each item: a list 100 wide at x 0 with an item 60 wide puts the item
                    // at 0 + 50 - 30 = 20.
                    items[i].x = x + width / 2 - items[i].width / 2;
                    if (0 == i) {
                        // The first item sits just below the left button when there is one, and
                        // later items stack under the previous one, so every item is placed, not
                        // only the window.
                        items[i].y = null == buttons[0] ? y : y + buttons[BUTTON_LEFT].height;
                    } else {
                        items[i].y = items[i - 1].y + items[i - 1].height;
                    }
                }
            }
            if (cursor != null && items != null) {
                // Reparents the cursor to the selected item on each tick so it follows selection
                // changes.
                cursor.parent = items[selected];
            }
        }
    }

    public final void paint(Graphics g) {
        if (STATE_ACTIVE == state) {
            // Draw menu items
            if (items != null) {
                for (int i = firstVisible; i < firstVisible + endIndex && i < items.length && items[i] != null; i++) {
                    items[i].paint(g);
                }
            }
            // Draw cursor
            if (cursor != null) {
                cursor.drawAt(g, 4, 4, 0);
            }
            // Draw buttons
            if (buttons[BUTTON_LEFT] != null) {
                buttons[BUTTON_LEFT].paintAt(g, 1, 1);
            }
            if (buttons[BUTTON_RIGHT] != null) {
                buttons[BUTTON_RIGHT].paintAt(g, 2, 2);
            }
        }
    }

    public final void alignSelf(int direction) {
        if (items != null) {
            // direction is a Button id, not a Canvas constant: the left button's id steps up, the
            // right button's id steps down, and any other id leaves the same item selected.
            items[selected].selected = false;
            if (buttons[0] != null && buttons[0].getId() == direction) {
                // While the window is scrolled, stepping up scrolls it and the selection together;
                // at the top it only moves the selection, down to index 0.
                if (firstVisible > 0) {
                    --firstVisible;
                    --selected;
                } else if (0 == firstVisible
                        && selected > 0) {
                    --selected;
                }
            } else if (buttons[1] != null && buttons[1].getId() == direction) {
                // Scrolls before moving when the selection is in the window's last slot: with
                // endIndex 3, firstVisible 0 and selected 2 of 5 items, firstVisible becomes 1 and
                // selected becomes 3.
                if (selected != items.length - 1
                        && firstVisible + endIndex - 1 == selected) {
                    ++firstVisible;
                }
                if (selected < items.length - 1) {
                    ++selected;
                }
            }
            items[selected].selected = true;
        }
    }

    public final void setItems(Button[] buttonItems, Button leftButton, Button rightButton, int endIndex) {
        // Set button list
        items = buttonItems;
        if (items != null) {
            for (int i = 0; i < items.length && items[i] != null; i++) {
                items[i].parent = this;
            }
            // items must be non-empty, with a non-null entry at the current index, or this throws.
            items[selected].selected = true;
        }

        buttons[BUTTON_LEFT] = leftButton;
        buttons[BUTTON_RIGHT] = rightButton;
        if (buttons[BUTTON_LEFT] != null) {
            // The Button constructor already gives keys, so these defaults apply only when keys
            // was set to null; the left button then answers to UP and the right to DOWN.
            if (null == buttons[BUTTON_LEFT].keys) {
                int[] keys = new int[1];
                keys[0] = -1;
                if (STATE_ACTIVE == state) {
                    keys[0] = DIRECTION_UP;
                }
                buttons[BUTTON_LEFT].keys = keys;
            }
            buttons[BUTTON_LEFT].parent = this;
            buttons[BUTTON_LEFT].owner = this;
        }
        if (buttons[BUTTON_RIGHT] != null) {
            if (null == buttons[BUTTON_RIGHT].keys) {
                int[] keys = new int[1];
                keys[0] = -1;
                if (STATE_ACTIVE == state) {
                    keys[0] = DIRECTION_DOWN;
                }
                buttons[BUTTON_RIGHT].keys = keys;
            }
            buttons[BUTTON_RIGHT].parent = this;
            buttons[BUTTON_RIGHT].owner = this;
        }
        // Calculate height
        this.endIndex = endIndex;
        // Height counts both nav buttons and only the visible window: two 25-high nav buttons and
        // five 25-high items with endIndex 5 give 175.
        height = 0;
        if (buttons[BUTTON_LEFT] != null) {
            height += buttons[BUTTON_LEFT].height;
        }
        if (buttons[BUTTON_RIGHT] != null) {
            height += buttons[BUTTON_RIGHT].height;
        }
        if (items != null) {
            for (int i = firstVisible; i < firstVisible + this.endIndex && i < items.length && items[i] != null; i++) {
                height += items[i].height;
            }
        }
        // Width is the widest of the nav buttons and all items, including items outside the
        // window.
        width = null == buttons[BUTTON_LEFT] ? 0 : buttons[BUTTON_LEFT].width;

        if (buttons[BUTTON_RIGHT] != null && buttons[BUTTON_RIGHT].width > width) {
            width = buttons[BUTTON_RIGHT].width;
        }

        for (int i = 0; items != null && i < items.length && items[i] != null; i++) {
            if (items[i].width > width) {
                width = items[i].width;
            }
        }
    }

    public static void setCursor(SpriteWidget cursor) {
        ButtonList.cursor = cursor;
    }

    public final void selectItem(Button element) {
        if (items != null) {
            for (int i = 0; i < items.length && items[i] != null; i++) {
                // Matches by reference; if element is not in the list, the selection stays as it
                // was.
                if (items[i] == element) {
                    items[selected].selected = false;
                    selected = i;
                    items[selected].selected = true;
                    return;
                }
            }
        }
    }
}
