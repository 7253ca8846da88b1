/*
 * Checks the question bank, answer shuffling, record storage and quiz setup against one game
 * started once for the whole class. Every test reads or changes the same shared bank. So tests
 * that alter resultsBits zero it again when they finish. Questions are reached by writing an index
 * into questionOrder[0] and then reading position 0 with getQuestion.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on: the question bank and its files, the answer order, the record
 * store and the choice of questions for a quiz.
 */
public class RulesTest {

    /**
     * Shared by every test, so state left in its bank carries from one test to the next.
     */
    private static Quiz quiz;

    @BeforeClass
    public static void startGame() throws Exception {
        quiz = Phone.start(true);
    }

    @Test
    public void everySetLoadsAHundredQuestionsWithThreeDifferentAnswers() {
        QuestionBank bank = quiz.questionBank;
        // Covers sets 0 to 7, each holding questions 0 to 99.
        for (int set = 0; set < 8; set++) {
            bank.loadQuestions(set);
            for (int q = 0; q < 100; q++) {
                bank.questionOrder[0] = q;
                AnswerShuffler entry = bank.getQuestion(0);
                assertTrue(entry.question.endsWith("?"));
                assertFalse(entry.answers[0].equals(entry.answers[1]));
                assertFalse(entry.answers[0].equals(entry.answers[2]));
                assertFalse(entry.answers[1].equals(entry.answers[2]));
            }
        }
        // Set 3, question 42 is a fixed known entry, and answers[0] holds its right answer.
        bank.loadQuestions(3);
        bank.questionOrder[0] = 42;
        assertEquals("What is 162 - 35?", bank.getQuestion(0).question);
        assertEquals("127", bank.getQuestion(0).answers[0]);
    }

    @Test
    public void windowsLineEndsAndNoBreakAfterTheLastLineReadTheSame() throws Exception {
        QuestionBank bank = quiz.questionBank;
        String text = new String(Files.readAllBytes(
                Paths.get(RulesTest.class.getResource("/QA0.txt").toURI())), "US-ASCII");
        // The copy is named as set 8 and written beside the compiled test class, so
        // loadQuestions(8) reads it.
        File copy = new File(new File(RulesTest.class.getResource("RulesTest.class").toURI())
                .getParentFile(), "QA8.txt");
        // Trimming removes the break after the last line, and every line break becomes CRLF.
        Files.write(copy.toPath(), text.trim().replace("\n", "\r\n").getBytes("US-ASCII"));
        AnswerShuffler[] read = new AnswerShuffler[100];
        try {
            bank.loadQuestions(8);
            for (int q = 0; q < 100; q++) {
                bank.questionOrder[0] = q;
                read[q] = bank.getQuestion(0);
            }
        } finally {
            // Deleted in finally so a failed load leaves no stray set 8 behind.
            copy.delete();
        }
        // Set 0 is the same text with plain LF endings, so each question must print identically.
        bank.loadQuestions(0);
        for (int q = 0; q < 100; q++) {
            bank.questionOrder[0] = q;
            assertEquals(bank.getQuestion(0).toString(), read[q].toString());
        }
    }

    @Test
    public void perfectResultsAreStoredAndCountedUntilAllAreDone() {
        QuestionBank bank = quiz.questionBank;
        Arrays.fill(bank.resultsBits, (byte) 0);
        bank.setNumber = 6;
        for (int i = 0; i < 10; i++) {
            // Fills positions 0 to 9 with questions 90, 80, and so on down to 0.
            bank.questionOrder[i] = 90 - 10 * i;
        }
        bank.saveResults();
        assertEquals(10, bank.getCorrectCount());
        // A result sits at setNumber * 100 + question, so set 6, question 90 gives 690, and
        // question 0 gives 600.
        assertEquals(1, bank.resultsBits[690]);
        assertEquals(1, bank.resultsBits[600]);
        // A newly built bank finds the same 10, so saveResults wrote the results to the store.
        assertEquals(10, new QuestionBank(quiz).getCorrectCount());
        assertFalse(bank.isComplete());

        Arrays.fill(bank.resultsBits, (byte) 1);
        assertTrue(bank.isComplete());
        // Cleared so later tests do not start with every result marked done.
        Arrays.fill(bank.resultsBits, (byte) 0);
    }

    @Test
    public void shuffleKeepsTrackOfTheRightAnswer() {
        AnswerShuffler entry = new AnswerShuffler();
        entry.answers = new String[]{"right", "wrong", "also wrong"};
        for (int i = 0; i < 30; i++) {
            entry.shuffle();
            // Sorting a clone leaves shuffledOrder as it was for the getCorrectIndex check.
            int[] order = (int[]) entry.shuffledOrder.clone();
            Arrays.sort(order);
            assertEquals("[0, 1, 2]", Arrays.toString(order));
            // After any shuffle, the correct index must still lead back to the first answer.
            assertEquals("right", entry.getShuffledAnswer(entry.getCorrectIndex()));
        }
        entry.resetOrder();
        assertEquals(0, entry.getCorrectIndex());
    }

    @Test
    public void storageKeepsOneRecordPerName() {
        assertFalse(Storage.exists("no such store"));
        Storage.saveInt(-123456789, "rules_int");
        assertEquals(-123456789, Storage.toInt(Storage.load("rules_int")));
        // Saving under a name already in use replaces the earlier value rather than adding to it.
        Storage.saveInt(2, "rules_int");
        assertEquals(2, Storage.toInt(Storage.load("rules_int")));
        assertTrue(Storage.exists("rules_int"));

        Storage.saveBytes(new byte[]{1, 2, 3}, "rules_bytes");
        Storage.saveBytes(new byte[]{4}, "rules_bytes");
        assertEquals("[4]", Arrays.toString(Storage.load("rules_bytes")));
    }

    @Test
    public void starterTakesTheTenQuestionsNotDone() throws Exception {
        QuestionBank bank = quiz.questionBank;
        Arrays.fill(bank.resultsBits, (byte) 1);
        for (int i = 0; i < 10; i++) {
            // Leaves undone only entries 300, 307, and so on up to 363, which are set 3, questions
            // 0 to 63 in steps of 7.
            bank.resultsBits[300 + 7 * i] = 0;
        }
        // run is called directly, so the bank is filled before the next line.
        new QuizStarter(quiz, bank).run();
        assertEquals(3, bank.setNumber);
        int[] order = (int[]) bank.questionOrder.clone();
        Arrays.sort(order);
        assertEquals("[0, 7, 14, 21, 28, 35, 42, 49, 56, 63]", Arrays.toString(order));
        Arrays.fill(bank.resultsBits, (byte) 0);
    }
}
