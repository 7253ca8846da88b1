import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays sound resources through javax.microedition.media, one at a time. A sound that the phone
 * cannot play is skipped, so it never stops the game.
 */
public class SoundPlayer {

    private Player player;

    public void play(String path, String mimeType) {
        try {
            if (player != null) {
                player.close();
                player = null;
            }
            player = Manager.createPlayer(getClass().getResourceAsStream(path), mimeType);
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            System.out.println("Cannot play " + path + ": " + e);
        }
    }
}
