/*
 * Shows text on a full-screen canvas that scrolls vertically, with an optional image above the
 * text that scrolls with it. setMessageBody splits the text at newlines. Each paint wraps every
 * line again to the screen width, clamps scrollOffset and draws the footer labels. keyPressed lets
 * one soft-key action run per screen, using the dismissed flag. A subclass changes only what
 * leftAction does.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen message over a background image and colour, with two soft-key labels. Up and Down
 * scroll the text. The left soft key goes back to the main menu; the right one, when it has a
 * label, starts a new quiz. dismissed keeps a screen from acting twice.
 */
public class MessageScreen extends Canvas {

    Image backgroundImage;
    int backgroundColor;
    /**
     * Must be set before either soft key is pressed, because both soft-key actions call it.
     */
    Quiz actionListener;
    /**
     * Set by the first soft-key action and never cleared here, so later soft-key presses on the
     * same screen are ignored.
     */
    boolean dismissed;
    /**
     * The body split at newlines, before wrapping; the tests read its first element to check which
     * message is showing.
     */
    Vector lines = new Vector();
    String leftLabel;
    String rightLabel;
    /**
     * Number of pixels the content is moved up; paint clamps it to the range that can be scrolled.
     */
    private int scrollOffset = 0;

    public MessageScreen() {
        setFullScreenMode(true);
    }

    public final void setMessageBody(String text) {
        // Scrolling goes back to zero, so a new message starts at its top.
        lines = WrappedFont.split("\n", text);
        scrollOffset = 0;
        repaint();
    }

    public final void setSoftKeys(String left, String right) {
        leftLabel = left;
        rightLabel = right;
        repaint();
    }

    /**
     * The left soft key's job.
     */
    void leftAction() {
        actionListener.showMainMenu();
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        int line = Ui.regularFont.height + 2;
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);

        Vector wrapped = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            // Leaves a 5-pixel margin on each side; wrap returns one string joined by newlines,
            // which is split again here into single lines.
            Vector pieces = WrappedFont.split("\n", Ui.regularFont.wrap((String) lines.elementAt(i), width - 10));
            for (int p = 0; p < pieces.size(); p++) {
                wrapped.addElement(pieces.elementAt(p));
            }
        }
        int top = 5;
        if (backgroundImage != null) {
            top += backgroundImage.getHeight();
        }
        // The visible height ends at the footer strip, which Ui.drawFooter makes one regular line
        // plus 6 pixels tall.
        int viewHeight = height - Ui.regularFont.height - 6;
        // The lower bound is 0 and the upper bound is the overflow. For example, top 5 with 20
        // lines of 14 pixels and viewHeight 200 allows up to 5 + 280 - 200 = 85. When everything
        // fits, the bound is negative and max turns it into 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, top + wrapped.size() * line - viewHeight));
        top -= scrollOffset;
        if (backgroundImage != null) {
            // The image is drawn 5 pixels above the first text line, so it scrolls off together
            // with the text.
            g.drawImage(backgroundImage, 0, top - 5 - backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        for (int i = 0; i < wrapped.size(); i++) {
            Ui.regularFont.drawString(g, (String) wrapped.elementAt(i), 5, top + i * line);
        }
        Ui.drawFooter(g, leftLabel, rightLabel, width, height);
    }

    protected final void keyPressed(int key) {
        if (Ui.isLeftSoftKey(key)) {
            if (!dismissed) {
                dismissed = true;
                leftAction();
            }
        } else if (Ui.isRightSoftKey(key)) {
            // The right action needs a label; without one the key does nothing and the screen can
            // still act. Index 0 is Play in Text.MENU_ITEMS.
            if (!dismissed && rightLabel != null) {
                dismissed = true;
                actionListener.handleMenuAction(0);
            }
        } else if (getGameAction(key) == UP) {
            scrollOffset = Math.max(0, scrollOffset - 2 * Ui.regularFont.height);
            repaint();
        } else if (getGameAction(key) == DOWN) {
            // Down can overshoot the end; the next paint clamps the offset back.
            scrollOffset += 2 * Ui.regularFont.height;
            repaint();
        }
    }
}
