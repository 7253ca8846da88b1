/*
 * Draws the main menu on a white full-screen canvas: the header image, if any, sits at the top and
 * pushes the item rows down, and a footer shows only a right label. keyPressed and paint share
 * selectedIndex: arrow keys change it and ask for a repaint, and paint fills that row with a dark
 * bar and draws it in the selected font. Choosing passes the index to Quiz.handleMenuAction.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen main menu: the header image over the items of Text.MENU_ITEMS. Up and Down move the
 * highlight, FIRE or the right soft key chooses it through Quiz.handleMenuAction.
 */
public final class MenuList extends Canvas {

    private final Image headerImage;
    private final Quiz quiz;
    /**
     * Index into Text.MENU_ITEMS; keyPressed keeps it between 0 and the last item, so the
     * highlight never wraps around.
     */
    private int selectedIndex = 0;

    public MenuList(Image headerImage, Quiz quiz) {
        setFullScreenMode(true);
        this.headerImage = headerImage;
        this.quiz = quiz;
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        // Row height is one regular-font line plus 4 pixels, which leaves 2 pixels of bar above
        // and below text drawn at y + 2.
        int line = Ui.regularFont.height + 4;
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        // Rows start 3 pixels below the top edge or below the header; for example, a 40-pixel
        // header puts the first row at y = 43.
        int top = 3;
        if (headerImage != null) {
            g.drawImage(headerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            top += headerImage.getHeight();
        }
        for (int i = 0; i < Text.MENU_ITEMS.length; i++) {
            int y = top + i * line;
            if (i == selectedIndex) {
                g.setColor(0x333333);
                g.fillRect(1, y, width - 2, line);
                Ui.selectedFont.drawString(g, Text.MENU_ITEMS[i], 10, y + 2);
            } else {
                Ui.regularFont.drawString(g, Text.MENU_ITEMS[i], 10, y + 2);
            }
        }
        Ui.drawFooter(g, null, Text.SELECT_LABEL, width, height);
    }

    protected void keyPressed(int key) {
        // Choosing returns at once without a repaint, because the highlight has not changed.
        if (Ui.isRightSoftKey(key) || getGameAction(key) == FIRE) {
            quiz.handleMenuAction(selectedIndex);
            return;
        }
        // Up on the first item and Down on the last only repaint. Phone.menu relies on this: it
        // presses Up eight times to reach item 0 from anywhere.
        if (getGameAction(key) == UP && selectedIndex > 0) {
            selectedIndex--;
        } else if (getGameAction(key) == DOWN && selectedIndex < Text.MENU_ITEMS.length - 1) {
            selectedIndex++;
        }
        repaint();
    }
}
