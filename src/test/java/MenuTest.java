/*
 * Drives the real game through Phone the way a user would. Each test starts a run, chooses a
 * main-menu item by its index in Text.MENU_ITEMS, and waits for the expected screen before
 * pressing more keys. Only record stores carry state from one run to the next: Phone.start(false)
 * keeps them and Phone.start(true) empties them. The sound, difficulty and score checks read
 * settings back after a restart this way. Private game fields are read and replaced by reflection
 * through Phone.get and Phone.set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The main menu's items besides Play, chosen with key presses in the real game.
 */
public class MenuTest {

    /**
     * The instance from the latest Phone.start in the current test.
     */
    private Quiz quiz;

    private String message() throws Exception {
        MessageScreen screen = (MessageScreen) Phone.waitFor(MessageScreen.class);
        // First line of the body after splitting at newlines; the messages checked here contain no
        // newline.
        return (String) screen.lines.elementAt(0);
    }

    @Test
    public void startShowsTheLoadingAnimationThenTheSplashThenTheMenu() throws Exception {
        // With empty stores the defaults apply: sound on and difficulty 0.
        quiz = Phone.start(true);
        assertTrue(quiz.loadingCanvas.animThread.isAlive());
        assertTrue(Phone.current() instanceof MenuList);
        assertEquals(Boolean.TRUE, Phone.get(quiz, "soundEnabled"));
        assertEquals(0, Phone.get(quiz, "difficulty"));
    }

    @Test
    public void scoreCountsTheStoredFlags() throws Exception {
        quiz = Phone.start(true);
        // Flags at 0, 31, …, 744 are 25 distinct indexes below 800, so the score should count
        // exactly 25.
        byte[] flags = new byte[800];
        for (int i = 0; i < 25; i++) {
            flags[i * 31] = 1;
        }
        // Written before the next start, which reads quiz_results.
        Storage.saveBytes(flags, "quiz_results");
        quiz = Phone.start(false);
        // Item 1 is Score.
        Phone.menu(1);
        assertEquals("Completed 25 of 800 questions.", message());
        Phone.backToMenu();
    }

    @Test
    public void instructionsScrollAndAboutShowsThenBothGoBack() throws Exception {
        quiz = Phone.start(true);
        // Item 2 is Instructions, which this game shows on a QuestionCanvas.
        Phone.menu(2);
        QuestionCanvas instructions = (QuestionCanvas) Phone.waitFor(quiz, "instructionsForm");
        Phone.key(Phone.DOWN);
        // Down moves this canvas's offset below zero, and Up brings it back to exactly 0.
        assertTrue(((Integer) Phone.get(instructions, "scrollOffset")).intValue() < 0);
        Phone.key(Phone.UP);
        assertEquals(0, Phone.get(instructions, "scrollOffset"));
        Phone.backToMenu();

        // Item 5 is About.
        Phone.menu(5);
        QuestionCanvas about = (QuestionCanvas) Phone.waitFor(quiz, "aboutForm");
        assertEquals(Text.ABOUT_TITLE, Phone.get(about, "bodyText"));
        Phone.backToMenu();
    }

    @Test
    public void soundSettingIsStoredAndHoldsAtTheNextStart() throws Exception {
        quiz = Phone.start(true);
        // Item 3 is Sound. The first option, checked by default, is on.
        Phone.menu(3);
        QuestionCanvas form = (QuestionCanvas) Phone.waitFor(quiz, "soundForm");
        assertEquals(0, form.getCheckedIndex());
        // Down and FIRE check the second option, off; Select saves it and returns to the menu.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuList.class);
        // Off is stored as the int 0.
        assertEquals(0, Storage.toInt(Storage.load("quizsound")));

        quiz = Phone.start(false);
        assertEquals(Boolean.FALSE, Phone.get(quiz, "soundEnabled"));
        Phone.menu(3);
        // After a restart the form opens with the saved option checked.
        assertEquals(1, ((QuestionCanvas) Phone.waitFor(quiz, "soundForm")).getCheckedIndex());
    }

    @Test
    public void withSoundOnEachSoundGoesToTheSoundPlayer() throws Exception {
        quiz = Phone.start(true);
        final Vector played = new Vector();
        // Wraps the real player, so every path is recorded and the sound still plays.
        Phone.set(quiz, "soundPlayer", new SoundPlayer() {
            public void play(String path, String mimeType) {
                played.addElement(path);
                super.play(path, mimeType);
            }
        });
        Phone.menu(0);
        QuestionCanvas form = (QuestionCanvas) Phone.waitFor(quiz, "questionForm");
        // The first Select, with nothing checked, shows the no-answer dialog and the second closes
        // it. FIRE then checks option 0 and Select submits it.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(quiz, "feedbackForm");
        // The first two sounds are the whistle; the third depends on whether option 0 was the
        // right answer.
        assertEquals("/sound/whistle.amr", played.elementAt(0));
        assertEquals("/sound/whistle.amr", played.elementAt(1));
        assertTrue(played.elementAt(2).equals("/sound/correct.amr") || played.elementAt(2).equals("/sound/wrong.amr"));
        // The question form is the same instance from one question to the next.
        assertSame(form, Phone.get(quiz, "questionForm"));
    }

    @Test
    public void difficultySettingIsStoredAndHoldsAtTheNextStart() throws Exception {
        quiz = Phone.start(true);
        // Item 4 is Difficulty; two Downs pick the third option, Timed, saved as 2.
        Phone.menu(4);
        Phone.waitFor(quiz, "difficultyForm");
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuList.class);
        assertEquals(2, Storage.toInt(Storage.load("quizdiff")));

        quiz = Phone.start(false);
        Phone.menu(4);
        assertEquals(2, ((QuestionCanvas) Phone.waitFor(quiz, "difficultyForm")).getCheckedIndex());
    }

    @Test
    public void resetAsksFirstThenZeroesTheStoredFlags() throws Exception {
        quiz = Phone.start(true);
        // Sets a flag only in memory, not in the store.
        quiz.questionBank.resultsBits[5] = 1;
        Phone.menu(6);
        QuestionCanvas form = (QuestionCanvas) Phone.waitFor(quiz, "resetForm");
        // Select with the first option checked leaves the flags alone, so the count is still 1.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuList.class);
        assertEquals(1, quiz.questionBank.getCorrectCount());

        Phone.menu(6);
        Phone.waitFor(quiz, "resetForm");
        // Down and FIRE check the second option, which resets. Select zeroes the stored flags and
        // shows a dialog on the same form, and the next Select closes it.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(form.isDialogShown());
        assertEquals(0, Storage.load("quiz_results")[5]);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuList.class);
        assertFalse(form.isDialogShown());
        Phone.menu(1);
        assertEquals("Completed 0 of 800 questions.", message());
    }

    @Test
    public void exitShowsThePublisherScreenThenEnds() throws Exception {
        quiz = Phone.start(true);
        Phone.menu(7);
        // Item 7 is Exit.
        Phone.waitFor(PublisherSplashCanvas.class);
        Phone.key(Phone.FIRE);
        // Polls for up to 100 × 50 ms = 5 s for the game to stop being the current MIDlet.
        for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == quiz; i++) {
            Thread.sleep(50);
        }
        assertNotSame(quiz, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
