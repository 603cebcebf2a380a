/*
 * A scrolling text screen opened from the main menu. It shows one fixed block of text in a
 * ScrollText over the owner's hud, driven by a Scrollbar that is fed a direction on every tick.
 * hitTest records a held key and changes the scroll step, and mapKey releases it and checks the
 * owner's left button. tick either fades back to owner.previous or advances the scroll, rewinding
 * after 50 ticks at the end.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import source.GameLoop;

final class HelpScreen extends Box {

    private MainScreen owner;
    private ScrollText textArea;
    private Scrollbar scrollIndicator;
    private int selectedIndex = -1;
    private boolean keyHeld = false;
    private int keyCode;
    private boolean atBottom;
    private int idleTicks;
    private int maxSteps = 3;
    private int scrollMax = 6;
    private int savedPos = maxSteps;
    private int scrollPos = savedPos;

    public HelpScreen(MainScreen owner) {
        this.owner = owner;
        // The scrollbar's content height is measured from the same string the ScrollText displays,
        // so the two literals must stay identical.
        scrollIndicator = new Scrollbar(10, owner.hud.height - 9,
                GameLoop.smallFont.getLineHeight(),
                GameLoop.smallFont.measureHeight("\nOFFICE BREAKOUT\n\n\nVersion 1.0.0\nSAMPLE GAME STUDIO\nCopyright (c) 2007\n\n\nService\nEmail: help@studio.example\n\n\n\nCredits\n\nPRODUCER\nAlan Perry\n\nPROJECT MANAGER\nBrian Cole\n\nGAME DESIGNER\nCarl Dixon\nAlan Perry\n\nPROGRAMMER\nDavid Evans\nEric Foster\n\nART DIRECTOR\nFrank Green\n\nARTIST\nGeorge Hall\nHenry Irwin\n\nMUSIC\nIan James\n\nR&D SUPPORT\nJack King\n\nQA\nKevin Lane\n\n\n",
                        owner.hud.width - 10));
        textArea = new ScrollText(owner.hud.x + 2,
                owner.hud.y + 20, owner.hud.width - 4,
                owner.hud.height - 4, maxSteps, "\nOFFICE BREAKOUT\n\n\nVersion 1.0.0\nSAMPLE GAME STUDIO\nCopyright (c) 2007\n\n\nService\nEmail: help@studio.example\n\n\n\nCredits\n\nPRODUCER\nAlan Perry\n\nPROJECT MANAGER\nBrian Cole\n\nGAME DESIGNER\nCarl Dixon\nAlan Perry\n\nPROGRAMMER\nDavid Evans\nEric Foster\n\nART DIRECTOR\nFrank Green\n\nARTIST\nGeorge Hall\nHenry Irwin\n\nMUSIC\nIan James\n\nR&D SUPPORT\nJack King\n\nQA\nKevin Lane\n\n\n",
                GameLoop.smallFont, scrollIndicator);
        textArea.parent = owner.hud;
        textArea.disableBackground(false);
        textArea.setScrollStep(maxSteps);
        scrollIndicator.parent = owner.hud;
        // The scrollbar drives the text area as its listener, and its two button slots are bound
        // to the UP and DOWN game actions.
        scrollIndicator.listener = textArea;
        scrollIndicator.buttonIds[0] = Canvas.UP;
        scrollIndicator.buttonIds[1] = Canvas.DOWN;
    }

    public final int hitTest(int keyCode) {
        this.keyCode = keyCode;
        keyHeld = true;
        if (Canvas.UP == ((Canvas) GameLoop.canvas).getGameAction(this.keyCode)) {
            // UP first counts scrollPos down from 3 to 0 and returns without changing the step.
            // The next UP latches atBottom, and after that UP, like DOWN, raises scrollPos toward
            // scrollMax and applies it. From 3, three UPs give 2, 1 and 0, and the fourth sets
            // step 1.
            if (false == atBottom && scrollPos > 0) {
                scrollPos--;
                return this.keyCode;
            }
            if (false == atBottom && 0 == scrollPos) {
                atBottom = true;
            }
            if (scrollPos < scrollMax) {
                scrollPos++;
            }
        } else if (Canvas.DOWN == ((Canvas) GameLoop.canvas).getGameAction(this.keyCode)) {
            if (scrollPos < scrollMax) {
                scrollPos++;
            }
        }
        textArea.setScrollStep(scrollPos);
        return this.keyCode;
    }

    public final int mapKey(int keyCode) {
        atBottom = false;
        keyHeld = false;
        // Releasing restores the default step and clears the latch, so the next press sequence
        // starts again from 3.
        scrollPos = savedPos;
        textArea.setScrollStep(maxSteps);
        // Check buttons
        selectedIndex = owner.leftButton.mapKey(keyCode);
        return selectedIndex;
    }

    public final void tick() {
        // Check button input
        if (owner.leftButton.getId() == selectedIndex) {
            owner.active = new FadeOut(owner, owner.previous);
            owner.active.tick();
            return;
        }
        // Update scrollbar
        if (false == keyHeld) {
            // With no key held, the bar is fed DOWN, so the text keeps advancing on its own.
            scrollIndicator.mapKey(Canvas.DOWN);
        } else {
            scrollIndicator.mapKey(((Canvas) GameLoop.canvas).getGameAction(keyCode));
        }
        if (textArea.isAtEnd()) {
            idleTicks++;
        }
        // idleTicks grows only while the text is at its end and is not cleared when it leaves, so
        // the rewind comes on the 50th tick spent at the end.
        if (50 == idleTicks) {
            idleTicks = 0;
            textArea.resetScroll();
        }
    }

    public final void paint(Graphics g) {
        BackgroundScreen.clearScreen(g);
        textArea.paint(g);
        owner.hud.paint(g);
        owner.paintLeftButton(g);
        // Restores a full-screen clip after the children draw, so later painting is not cut to
        // their regions.
        g.setClip(0, 0, GameLoop.getScreenWidth(), GameLoop.getScreenHeight());
    }
}
