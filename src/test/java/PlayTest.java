/*
 * Plays whole quizzes through Phone with the real question data. Each test sets the difficulty in
 * its form, starts Play, and answers by looking up the correct index in the question bank, so it
 * can script how many answers are right and how many are wrong. The checks follow the shared
 * QuestionCanvas, whose body text, option list and dialog state show the progress. They then check
 * the MessageScreen or ScrollTextScreen that ends or interrupts a quiz. For a perfect quiz, the
 * quiz_results store and the bank's fields show which questions are marked done.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Plays quizzes in the real game with key presses, in each difficulty.
 */
public class PlayTest {

    /**
     * The instance from the latest Phone.start in the current test.
     */
    private Quiz quiz;

    /**
     * Chooses difficulty 0 easy, 1 normal or 2 timed in the Difficulty form, saves it, then
     * chooses Play and waits for the first question.
     */
    private QuestionCanvas play(int difficulty) throws Exception {
        // Difficulty is saved before Play, so the quiz starts in that mode.
        Phone.menu(4);
        Phone.waitFor(quiz, "difficultyForm");
        // The first option is Easy, so the number of Downs equals the difficulty number.
        Phone.keys(Phone.DOWN, difficulty);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuList.class);
        Phone.menu(0);
        return (QuestionCanvas) Phone.waitFor(quiz, "questionForm");
    }

    /**
     * Highlights the right answer, or a wrong one, checks it with FIRE and submits it with Select.
     */
    private void answer(QuestionCanvas form, boolean right) throws InterruptedException {
        // Reads the bank directly to find which option is right for the question now showing.
        int correct = quiz.questionBank.getQuestion(quiz.questionIndex).getCorrectIndex();
        // Any wrong option will do: 1 when the right one is 0, otherwise 0.
        int option = right ? correct : (correct == 0 ? 1 : 0);
        // Down presses move the highlight from the first option. The assert checks that FIRE
        // checked the intended option before Select submits it.
        Phone.keys(Phone.DOWN, option);
        Phone.key(Phone.FIRE);
        assertEquals(option, form.getCheckedIndex());
        Phone.key(Phone.RIGHT_SOFT);
    }

    private String body(QuestionCanvas form) throws Exception {
        return (String) Phone.get(form, "bodyText");
    }

    private int optionCount(QuestionCanvas form) throws Exception {
        return ((Vector) Phone.get(form, "options")).size();
    }

    @Test
    public void normalQuizAsksTenQuestionsAndShowsTheResult() throws Exception {
        quiz = Phone.start(true);
        QuestionCanvas form = play(1);
        // Kept so the set can be compared after the quiz ends.
        int set = quiz.questionBank.setNumber;

        // Select with nothing checked.
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue("Select with nothing checked shows the no-answer dialog", form.isDialogShown());
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(form.isDialogShown());
        // Closing the dialog leaves the quiz on the first question.
        assertEquals(0, quiz.questionIndex);

        for (int i = 0; i < 10; i++) {
            assertSame(form, Phone.current());
            // The score stops at 7 because only the first seven answers are right; at i = 9 the
            // body reads "Question 10\nScore: 7".
            assertEquals("Question " + (i + 1) + "\nScore: " + Math.min(i, 7), body(form));
            // Normal mode gives no hint, so every question keeps three options.
            assertEquals(3, optionCount(form));
            answer(form, i < 7);
        }
        MessageScreen result = (MessageScreen) Phone.waitFor(MessageScreen.class);
        assertEquals("You got 7 out of 10 right.", result.lines.elementAt(0));
        // Seven right is not a perfect score, so no question is marked done and the set does not
        // change.
        assertEquals(set, quiz.questionBank.setNumber);
        assertEquals(0, quiz.questionBank.getCorrectCount());

        // Play again starts a new quiz on the same form, back at question 1 with score 0.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(quiz, "questionForm");
        assertEquals("Question 1\nScore: 0", body(form));
        Phone.backToMenu();
    }

    @Test
    public void perfectQuizMarksItsQuestionsDone() throws Exception {
        quiz = Phone.start(true);
        QuestionCanvas form = play(1);
        QuestionBank bank = quiz.questionBank;
        // A copy, because the next quiz overwrites questionOrder.
        int[] asked = (int[]) bank.questionOrder.clone();
        for (int i = 0; i < 10; i++) {
            answer(form, true);
        }
        MessageScreen result = (MessageScreen) Phone.waitFor(MessageScreen.class);
        assertEquals(WrappedFont.split("\n", Text.PERFECT_SCORE_TEXT), result.lines);

        byte[] stored = Storage.load("quiz_results");
        int done = 0;
        // Flags are 0 or 1, so the sum counts the marked questions; it should be exactly the ten
        // asked.
        for (int i = 0; i < 800; i++) {
            done += stored[i];
        }
        assertEquals(10, done);
        for (int i = 0; i < 10; i++) {
            // Flags are indexed by set * 100 + question, the same indexing QuizStarter.notDone
            // uses.
            assertEquals(1, stored[bank.setNumber * 100 + asked[i]]);
        }

        // With the other sets done, Play again takes the same set without the ten done questions.
        int set = bank.setNumber;
        // Marking every other set in memory leaves QuizStarter only this set to choose. Its 90
        // remaining questions are still enough for ten.
        for (int i = 0; i < 800; i++) {
            if (i / 100 != set) {
                bank.resultsBits[i] = 1;
            }
        }
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(quiz, "questionForm");
        assertEquals(set, bank.setNumber);
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                // None of the new ten may be one of the ten already done.
                assertTrue(bank.questionOrder[i] != asked[j]);
            }
        }
    }

    @Test
    public void easyQuizShowsEachRightAnswerThenTheHint() throws Exception {
        quiz = Phone.start(true);
        QuestionCanvas form = play(0);
        answer(form, true);
        QuestionCanvas feedback = (QuestionCanvas) Phone.waitFor(quiz, "feedbackForm");
        // Easy mode shows feedback on a form with one option, the right answer, already checked.
        assertEquals(Text.CORRECT_ANSWER_TEXT + "\nScore: 1", body(feedback));
        assertEquals(1, optionCount(feedback));
        assertEquals(0, feedback.getCheckedIndex());
        Phone.key(Phone.RIGHT_SOFT);

        // Questions 2 to 9 are all answered wrong. The fourth mistake (i == 4) brings the hint
        // after its feedback, and questions after that show two options. The score stays 1.
        for (int i = 1; i < 9; i++) {
            Phone.waitFor(quiz, "questionForm");
            // Four mistakes bring the hint; from then on a question shows two answers.
            assertEquals(i < 5 ? 3 : 2, optionCount(form));
            answer(form, false);
            Phone.waitFor(quiz, "feedbackForm");
            assertEquals(Text.WRONG_ANSWER_TEXT + "\nScore: 1", body(feedback));
            Phone.key(Phone.RIGHT_SOFT);
            if (i == 4) {
                ScrollTextScreen hint = (ScrollTextScreen) Phone.waitFor(ScrollTextScreen.class);
                // The first line is "Hint" because HINT_TITLE ends with a blank line.
                assertEquals("Hint", hint.lines.elementAt(0));
                // The left soft key of ScrollTextScreen goes on to the next question.
                Phone.key(Phone.LEFT_SOFT);
            }
        }
        Phone.waitFor(quiz, "questionForm");
        // A right last answer makes the total 2.
        answer(form, true);
        Phone.waitFor(quiz, "feedbackForm");
        Phone.key(Phone.RIGHT_SOFT);
        MessageScreen result = (MessageScreen) Phone.waitFor(MessageScreen.class);
        assertEquals("You got 2 out of 10 right.", result.lines.elementAt(0));
    }

    @Test
    public void easyQuizGivesTheLastChanceAfterNineWrong() throws Exception {
        quiz = Phone.start(true);
        QuestionCanvas form = play(0);
        // Nine wrong answers: the hint comes after the fourth (i == 3) and the last-chance screen
        // after the ninth.
        for (int i = 0; i < 9; i++) {
            Phone.waitFor(quiz, "questionForm");
            answer(form, false);
            Phone.waitFor(quiz, "feedbackForm");
            Phone.key(Phone.RIGHT_SOFT);
            if (i == 3) {
                Phone.waitFor(ScrollTextScreen.class);
                Phone.key(Phone.LEFT_SOFT);
            }
        }
        ScrollTextScreen lastChance = (ScrollTextScreen) Phone.waitFor(ScrollTextScreen.class);
        assertEquals("Last chance", lastChance.lines.elementAt(0));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(quiz, "questionForm");
        // The last-chance screen leads to question 10, with the score still 0.
        assertEquals("Question 10\nScore: 0", body(form));
    }

    @Test
    public void timedQuestionIsCheckedByItselfAfterTwelveSeconds() throws Exception {
        quiz = Phone.start(true);
        QuestionCanvas form = play(2);
        long shown = System.currentTimeMillis();
        assertEquals(Boolean.TRUE, Phone.get(form, "timerEnabled"));
        assertTrue(Phone.get(form, "countdownImage") != null);
        // Polls until the body moves on to question 2, giving up after 20 s.
        while (!body(form).startsWith("Question 2") && System.currentTimeMillis() - shown < 20000) {
            Thread.sleep(50);
        }
        long waited = System.currentTimeMillis() - shown;
        // Twelve seconds with some margin: more than 11.5 s and less than 16 s.
        assertTrue("checked after " + waited + " ms", waited > 11500 && waited < 16000);
        // Timed mode moves to the next question on the same form, with no feedback screen.
        assertEquals(1, quiz.questionIndex);
        assertSame(form, Phone.current());
    }

    @Test
    public void menuKeyLeavesTheQuestionAndStopsTheCountdown() throws Exception {
        quiz = Phone.start(true);
        QuestionCanvas form = play(2);
        // Leaving through the left soft key clears the form's timer thread field.
        Phone.backToMenu();
        assertNull(Phone.get(form, "timerThread"));
    }

    @Test
    public void playWithAllQuestionsDoneShowsTheAllCompleteMessage() throws Exception {
        quiz = Phone.start(true);
        // Marks every question done in memory only.
        for (int i = 0; i < 800; i++) {
            quiz.questionBank.resultsBits[i] = 1;
        }
        Phone.menu(0);
        MessageScreen message = (MessageScreen) Phone.waitFor(MessageScreen.class);
        assertEquals(Text.ALL_COMPLETE_TEXT, message.lines.elementAt(0));
        // The right soft key leaves this screen showing, as the assert checks; MessageScreen acts
        // on that key only when it has a right label.
        Phone.key(Phone.RIGHT_SOFT);
        assertSame(message, Phone.current());
        Phone.backToMenu();
    }
}
