/*
 * A top-level menu of five labelled items plus two unlabelled nav buttons, built into a ButtonList
 * on the owner's hud. mapKey turns key codes into game actions, with number keys 2, 8 and 5 as
 * fallbacks, and lets the list resolve them. UP and DOWN move the selection, and FIRE returns the
 * selected item's id. tick compares that id with each item's id and, on a match, swaps
 * owner.active for a FadeOut toward the next screen, saving the current screen in owner.previous.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import source.GameLoop;

public final class MainMenu extends Box {

    private MainScreen owner;
    private ButtonList buttonList;
    private Button[] buttons;
    private int selectedCode = -1;

    public MainMenu(int x, int y, int width, int height, MainScreen owner) {
        SpriteWidget cursor = new SpriteWidget(GameLoop.anim, 135);
        cursor.height = 25;
        // Setup menu dimensions
        this.x = 0;
        this.y = 0;
        this.width = width;
        this.height = height;
        this.owner = owner;
        // Create navigation buttons
        Button[] navButtons = new Button[2];
        // The nav buttons have no label or images, so they paint nothing; they only turn UP and
        // DOWN into selection moves.
        navButtons[0] = new Button();
        navButtons[0].width = 100;
        navButtons[0].height = 25;
        navButtons[0].keys[0] = Canvas.UP;
        navButtons[1] = new Button();
        navButtons[1].width = 100;
        navButtons[1].height = 25;
        navButtons[1].keys[0] = Canvas.DOWN;
        // Create menu items
        buttons = new Button[5];
        for (int k = 0; k < buttons.length; k++) {
            buttons[k] = new Button();
        }
        // Each item is as wide as its label plus twice the cursor width plus 4.
        int widthPadding = 2 * cursor.width + 4;
        buttons[0].label = "play";
        buttons[buttons.length - 4].label = "options";
        buttons[buttons.length - 3].label = "help";
        buttons[buttons.length - 2].label = "about";
        buttons[buttons.length - 1].label = "exit";
        // Setup button properties
        for (int k = 0; k < buttons.length; k++) {
            buttons[k].height = 25;
            // These fonts are static on Button, so setting them here applies to every Button.
            Button.font = owner.normalFonts;
            Button.selectedFont = owner.selectedFonts;
            // Only FIRE can return an item's id, and only for the selected item, since
            // ButtonList.mapKey tests only that one.
            buttons[k].keys[0] = Canvas.FIRE;
            buttons[k].width = owner.normalFonts.measureWidth(buttons[k].label)
                    + widthPadding;
        }
        // Build button list
        buttonList = new ButtonList();
        buttonList.parent = owner.hud;
        ButtonList.setCursor(cursor);
        buttonList.setItems(buttons, navButtons[0], navButtons[1], buttons.length);
        buttonList.align(16, 16);
        // One tick lays out the items and places the cursor before the first paint.
        buttonList.tick();
        // Bind navigation callbacks
        navButtons[0].owner = buttonList;
        navButtons[1].owner = buttonList;
    }

    public final int mapKey(int keyCode) {
        int actionCode;
        // getGameAction returns 0 for keys with no game action, and only then do the number-key
        // fallbacks apply.
        if ((actionCode = ((Canvas) GameLoop.canvas).getGameAction(keyCode)) == 0) {
            // Number keys
            if (keyCode == Canvas.KEY_NUM2) {
                actionCode = Canvas.UP;
            }
            if (keyCode == Canvas.KEY_NUM8) {
                actionCode = Canvas.DOWN;
            }
            if (keyCode == Canvas.KEY_NUM5) {
                actionCode = Canvas.FIRE;
            }
        }
        selectedCode = buttonList.mapKey(actionCode);
        return selectedCode;
    }

    public final void tick() {
        // Check for play button
        if (selectedCode == buttons[0].getId()) {
            NewGameMenu newGameMenu = new NewGameMenu(owner);
            owner.previous = owner.active;
            owner.active = new FadeOut(owner, newGameMenu);
            owner.active.tick();
            selectedCode = -1;
            return;
        }
        // Check for options button
        if (selectedCode == buttons[buttons.length - 4].getId()) {
            EraseDialog eraseDialog = new EraseDialog(owner);
            owner.previous = owner.active;
            owner.active = new FadeOut(owner, eraseDialog);
            owner.active.tick();
            selectedCode = -1;
            return;
        }
        // Check for help button
        if (selectedCode == buttons[buttons.length - 3].getId()) {
            OptionScreen optionsScreen = new OptionScreen(owner);
            owner.previous = owner.active;
            owner.active = new FadeOut(owner, optionsScreen);
            owner.active.tick();
            selectedCode = -1;
            return;
        }
        // Check for about button
        if (selectedCode == buttons[buttons.length - 2].getId()) {
            HelpScreen helpScreen = new HelpScreen(owner);
            owner.previous = owner.active;
            owner.active = new FadeOut(owner, helpScreen);
            owner.active.tick();
            selectedCode = -1;
            return;
        }
        // Check for exit button
        if (selectedCode == buttons[buttons.length - 1].getId()) {
            owner.active = new FadeOut(owner, null);
            owner.active.tick();
            return;
        }
        // When no item was chosen, the list keeps its layout and the cursor stays on the selected
        // item.
        buttonList.tick();
    }

    public final void paint(Graphics g) {
        BackgroundScreen.clearScreen(g);
        buttonList.paint(g);
    }
}
