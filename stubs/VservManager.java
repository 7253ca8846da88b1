/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: it shows no ad. showAtStart starts
 * the game at once and showAtEnd ends the MIDlet.
 */
import java.util.Hashtable;

public class VservManager {

    /**
     * Set once the game has been started, so that later startApp and pauseApp calls reach it.
     */
    public static boolean startMainApp;

    private final Quiz midlet;

    public VservManager(Quiz midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
