import javax.microedition.lcdui.Font;

/**
 * Creates the resources that the screens share. Quiz.run calls load before it builds any screen.
 */
public final class ResourceLoader {

    static void load() {
        Ui.regularFont = new WrappedFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x000000);
        Ui.bodyFont = new WrappedFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0x330066);
        Ui.selectedFont = new WrappedFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xffffff);
    }
}
