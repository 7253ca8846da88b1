import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What the screens share: the fonts that ResourceLoader creates, the footer strip with the soft-key
 * labels, the dialog box and the soft-key codes.
 */
public final class Ui {

    static WrappedFont regularFont;
    static WrappedFont bodyFont;
    static WrappedFont selectedFont;

    /**
     * Fills the footer strip, one regular-font line plus 6 pixels at the bottom, and puts the left
     * and right labels at its ends. A null label is not drawn.
     */
    static void drawFooter(Graphics g, String left, String right, int width, int height) {
        int top = height - regularFont.height - 6;
        g.setColor(0xd0d0d0);
        g.fillRect(0, top, width, height - top);
        if (left != null) {
            regularFont.drawString(g, left, 4, top + 3);
        }
        if (right != null) {
            regularFont.drawString(g, right, width - regularFont.font.stringWidth(right) - 4, top + 3);
        }
    }

    /**
     * Draws a box centred in width by height, with the title in its top band and the message
     * wrapped below it.
     */
    static void drawDialog(Graphics g, String title, String message, int width, int height) {
        Vector lines = WrappedFont.split("\n", regularFont.wrap(message, width - 20));
        int line = regularFont.height + 2;
        int boxHeight = (lines.size() + 1) * line + 12;
        int top = (height - boxHeight) / 2;
        g.setColor(0x330066);
        g.fillRect(4, top, width - 8, boxHeight);
        g.setColor(0xffffff);
        g.fillRect(6, top + line + 4, width - 12, boxHeight - line - 6);
        selectedFont.drawString(g, title, 10, top + 3);
        for (int i = 0; i < lines.size(); i++) {
            regularFont.drawString(g, (String) lines.elementAt(i), 10, top + line + 7 + i * line);
        }
    }

    static boolean isLeftSoftKey(int key) {
        return key == -6;
    }

    static boolean isRightSoftKey(int key) {
        return key == -7;
    }

    /**
     * The centre key of this phone is FIRE (-5), which checks an option, so no key is taken as a
     * centre soft key.
     */
    static boolean isCenterSoftKey(int key) {
        return false;
    }
}
