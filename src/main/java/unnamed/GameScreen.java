/*
 * Root node spanning the whole canvas. mapKey, mapSoftKey, update and paint all forward to
 * currentScene, so a scene must be assigned before the first call and again after clearScenes. It
 * also builds the fonts, scroll panel, status bar, soft key items and sprites that every scene
 * reaches through its screen reference. Scenes switch by writing currentScene, and use the other
 * three slots to remember where to go next or where to come back to.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends LayoutNode {

    /**
     * EraseProgressRow stores the current scene here and in pendingScene before it opens its
     * confirm dialog.
     */
    public LayoutNode previousScene;
    /**
     * IntroScene switches to this scene directly, while OptionRow and SelectMenu reach it through
     * a TimedScene when the left soft item matches.
     */
    public LayoutNode nextScene;
    public LayoutNode pendingScene;
    public LayoutNode currentScene;
    public source.GameController app;
    public OptionItem leftButton;
    public OptionItem rightButton;
    public source.BitmapFont font;
    public source.BitmapFont selectedFont;
    public ScrollPanel panel;
    public StatusBar hud;
    private SpriteWidget footer;
    private SpriteWidget[] arrowIcons = {null, null};

    public GameScreen(source.GameController app) {
        this.posX = 0;
        this.posY = 0;
        this.width = source.GameController.getCanvasWidth();
        this.height = source.GameController.getCanvasHeight();
        this.app = app;
        this.font = new source.BitmapFont();
        this.selectedFont = new source.BitmapFont();
        // If a font image fails to load, the failure is printed and ignored, and that font
        // stays unloaded.
        try {
            Image bot = Image.createImage("/fonts/bot.png");
            this.font.load("bot", bot);
            Image bot_sel = Image.createImage("/fonts/bot_sel.png");
            this.selectedFont.load("bot_sel", bot_sel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.panel = new ScrollPanel(source.GameController.resources);
        this.hud = new StatusBar(source.GameController.getResources());
        this.leftButton = new OptionItem();
        this.leftButton.width = 50;
        // Height is one text line plus 3 pixels, the same as the option buttons that OptionRow
        // builds.
        this.leftButton.height = this.font.getLineHeight() + 3;
        this.leftButton.parent = this;
        this.leftButton.codes[0] = -6;
        this.rightButton = new OptionItem();
        this.rightButton.width = 50;
        this.rightButton.height = this.font.getLineHeight() + 3;
        this.rightButton.parent = this;
        this.rightButton.codes[0] = -7;
        this.footer = new SpriteWidget(source.GameController.resources, 221);
        this.arrowIcons[0] = new SpriteWidget(source.GameController.resources, 219);
        this.arrowIcons[1] = new SpriteWidget(source.GameController.resources, 220);
    }

    public final int mapSoftKey(int key) {
        return this.currentScene.mapSoftKey(key);
    }

    public final int mapKey(int key) {
        return this.currentScene.mapKey(key);
    }

    public final void update() {
        this.currentScene.update();
    }

    public final void paint(Graphics g) {
        this.currentScene.paint(g);
    }

    public final void paintFooter(Graphics g) {
        // leftButton doubles as the footer painter, so its frames are replaced by the footer
        // sprite on every call.
        this.leftButton.setFrames(this.footer, null);
        this.leftButton.paintAt(g, 6, 6);
    }

    public final void paintArrow(Graphics g, int index) {
        // Index 0 or 1 picks the arrow sprite; rightButton's frames are replaced on every call,
        // just as paintFooter does with leftButton.
        this.rightButton.setFrames(this.arrowIcons[index], null);
        this.rightButton.paintAt(g, 10, 10);
    }

    public final void clearScenes() {
        this.nextScene = null;
        this.pendingScene = null;
        this.currentScene = null;
        this.previousScene = null;
    }
}
