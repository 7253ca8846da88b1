import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real Quiz in MicroEmulator's headless mode, presses its keys and reads what it shows.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static File home;

    /**
     * Starts Quiz as a new run of the phone's program and presses a key on the splash. The record
     * stores are files in a folder of their own, emptied first when freshStores is set.
     */
    static Quiz start(boolean freshStores) throws Exception {
        if (home == null) {
            home = Files.createTempDirectory("quiz-home").toFile();
            System.setProperty("user.home", home.getPath());
        }
        File[] suites = new File(home, ".microemulator").listFiles();
        for (int i = 0; freshStores && suites != null && i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; stores != null && j < stores.length; j++) {
                stores[j].delete();
            }
        }
        // A phone starts each run with a new VM, so its static fields start anew.
        VservManager.startMainApp = false;
        Quiz.isStartInstanceRunning = false;
        Headless.main(new String[]{"--rms", "file", "--appclassloader", "system", "Quiz"});
        Quiz quiz = (Quiz) MIDletBridge.getCurrentMIDlet();
        waitFor(quiz, "splashCanvas");
        key(FIRE);
        waitFor(MenuList.class);
        return quiz;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /**
     * Presses a key and waits until the game has handled it.
     */
    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        CountDownLatch handled = new CountDownLatch(1);
        display().getDisplay().callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    static void keys(int code, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /**
     * Chooses an item of the main menu, which must be showing.
     */
    static void menu(int item) throws InterruptedException {
        keys(UP, 8);
        keys(DOWN, item);
        key(FIRE);
    }

    /**
     * Presses the left soft key, which goes back to the main menu.
     */
    static void backToMenu() throws InterruptedException {
        key(LEFT_SOFT);
        waitFor(MenuList.class);
    }

    static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected a " + type.getName() + " on screen, not " + current());
        }
        return current();
    }

    /**
     * Waits until the screen kept in the named field of quiz is shown, and returns it.
     */
    static Displayable waitFor(Quiz quiz, String screenField) throws Exception {
        for (int i = 0; i < 200; i++) {
            Object screen = get(quiz, screenField);
            if (screen != null && screen == current()) {
                return (Displayable) screen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screenField + " is not on screen; " + current() + " is");
    }

    /**
     * Reads a field of the game's own classes that the test cannot reach by name.
     */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
