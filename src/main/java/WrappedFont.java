import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font with its colour. wrap breaks text between words so that each line fits a width.
 */
public final class WrappedFont {

    final Font font;
    final int color;
    final int height;

    public WrappedFont(Font font, int color) {
        this.font = font;
        this.color = color;
        this.height = font.getHeight();
    }

    /**
     * Returns text with "\n" at each wrap; the newlines it already has are kept. A word wider than
     * width stands on a line of its own.
     */
    public final String wrap(String text, int width) {
        StringBuffer wrapped = new StringBuffer();
        Vector paragraphs = split("\n", text);
        for (int p = 0; p < paragraphs.size(); p++) {
            if (p > 0) {
                wrapped.append('\n');
            }
            Vector words = split(" ", (String) paragraphs.elementAt(p));
            String line = "";
            for (int w = 0; w < words.size(); w++) {
                String word = (String) words.elementAt(w);
                if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                    wrapped.append(line).append('\n');
                    line = word;
                } else {
                    line = (line.length() > 0) ? line + " " + word : word;
                }
            }
            wrapped.append(line);
        }
        return wrapped.toString();
    }

    public final void drawString(Graphics g, String text, int x, int y) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Returns the pieces of text between the delimiters, empty ones included.
     */
    public static Vector split(String delimiter, String text) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            pieces.addElement(text.substring(start, end));
            start = end + delimiter.length();
        }
        pieces.addElement(text.substring(start));
        return pieces;
    }
}
