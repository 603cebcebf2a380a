/*
 * A selectable menu entry that matches key codes against its key list and returns its numeric id
 * on a match. It paints either its normal or its selected images, plus a wrapped label. When a
 * ButtonList is its owner, a match first calls owner.alignSelf with the id, so the list can move
 * its selection before the id comes back. Ids come from a static counter, so each Button gets its
 * own id in creation order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import source.BitmapFont;

public final class Button extends Box {

    public String label;
    /**
     * Shared by every Button: font draws unselected labels and selectedFont draws selected ones,
     * and a null font skips the label.
     */
    public static BitmapFont font;
    public static BitmapFont selectedFont;
    public boolean selected;
    public int[] keys;
    public ButtonList owner;
    private static int counter;
    private int id;
    private SpriteWidget[] normalImages;
    private SpriteWidget[] selectedImages;
    private SpriteWidget[] extraImages;

    public Button() {
        // Both key slots start at -1000, and callers overwrite slot 0 with the key they want.
        keys = new int[]{-1000, -1000};
        normalImages = new SpriteWidget[]{null, null};
        selectedImages = new SpriteWidget[]{null, null};
        extraImages = new SpriteWidget[]{null, null};

        // Assign unique identifier
        id = counter;
        ++counter;
    }

    public final int hitTest(int keyCode) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (keyCode == keys[i]) {
                    if (owner != null) {
                        owner.alignSelf(id);
                    }
                    return id;
                }
            }
        }
        return -1;
    }

    public final int mapKey(int keyCode) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                // Matches the code or its negation, so with keys[0] = Canvas.UP (1) a keyCode of
                // either 1 or -1 selects this button.
                if (keyCode == keys[i] || -keyCode == keys[i]) {
                    if (owner != null) {
                        owner.alignSelf(id);
                    }
                    return id;
                }
            }
        }
        return -1;
    }

    public final void paint(Graphics g) {
        if (true == selected) {
            if (selectedImages != null) {
                for (int i = 0; i < selectedImages.length; i++) {
                    if (selectedImages[i] != null) {
                        selectedImages[i].drawAt(g, 16, 16, 0);
                    }
                }
            }
            if (selectedFont != null && label != null) {
                selectedFont.drawWrapped(g, label, x, y, width, height, 2);
            }
        } else {
            if (normalImages != null) {
                for (int i = 0; i < normalImages.length; i++) {
                    if (normalImages[i] != null) {
                        normalImages[i].drawAt(g, 16, 16, 0);
                    }
                }
            }
            if (font != null && label != null) {
                font.drawWrapped(g, label, x, y, width, height, 2);
            }
        }
    }

    public final void paintAt(Graphics g, int anchorX, int anchorY) {
        super.anchor(anchorX, anchorY);
        paint(g);
    }

    public final void setImages(SpriteWidget normImage, SpriteWidget sel) {
        normalImages[0] = normImage;
        if (normalImages[0] != null) {
            normalImages[0].parent = this;
        }
        selectedImages[0] = sel;
        if (selectedImages[0] != null) {
            selectedImages[0].parent = this;
        }
    }

    public final int getId() {
        return id;
    }
}
