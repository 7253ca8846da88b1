/**
 * The game's strings. format fills the placeholders {0} and {1} of a pattern.
 */
public final class Text {

    public static final String YES_LABEL = "Yes";
    public static final String NO_LABEL = "No";
    public static final String BACK_LABEL = "Back";
    public static final String CANCEL_LABEL = "Cancel";
    public static final String CONFIRM_LABEL = "Confirm";
    public static final String CONTINUE_LABEL = "Continue";
    public static final String MENU_LABEL = "Menu";
    public static final String PLAY_AGAIN_LABEL = "Play again";
    public static final String SAVE_LABEL = "Save";
    public static final String SELECT_LABEL = "Select";
    public static final String SCORE_LABEL = "Score";

    /**
     * The right soft key's label while a QuestionCanvas shows a dialog.
     */
    public static final String dialogRightLabel = "OK";

    /**
     * The main menu, in the order that Quiz.handleMenuAction numbers.
     */
    public static final String[] MENU_ITEMS = {
        "Play", "Score", "Instructions", "Sound", "Difficulty", "About", "Reset", "Exit"
    };

    public static final String ABOUT_TITLE = "About";
    /**
     * Its numbers match the code: QuizStarter takes ten questions from eight sets of 100, and
     * PlayTest expects a timed question to close after about twelve seconds.
     */
    public static final String INSTRUCTIONS_TEXT = "Each quiz asks ten questions with three answers each. "
            + "Move with Up and Down, check an answer with the centre key and press Select to submit it.\n\n"
            + "Get all ten right and those questions are marked done: they are not asked again. "
            + "Score shows how many of the 800 questions are done.\n\n"
            + "Easy shows the right answer after each question, and after four mistakes only two answers. "
            + "Normal asks the ten questions in a row. Timed gives 12 seconds a question.";

    public static final String DIFFICULTY_TITLE = "Difficulty";
    public static final String DIFFICULTY_PROMPT = "Choose the difficulty:";
    public static final String DIFFICULTY_EASY = "Easy";
    public static final String DIFFICULTY_NORMAL = "Normal";
    public static final String DIFFICULTY_TIMED = "Timed";

    /**
     * The trailing newline puts whatever follows on its own line; PlayTest expects a body such as
     * "Question 1\nScore: 0".
     */
    public static final String QUESTION_NUMBER_FORMAT = "Question {0}\n";
    public static final String NO_ANSWER_TITLE = "No answer";
    public static final String NO_ANSWER_TEXT = "Check an answer with the centre key, then press Select.";
    public static final String CORRECT_ANSWER_TEXT = "Correct!";
    public static final String WRONG_ANSWER_TEXT = "Wrong! The right answer:";

    /**
     * The blank line after the title makes the title the only text on the first line once
     * MessageScreen splits at newlines; PlayTest checks that this first line is "Hint".
     */
    public static final String HINT_TITLE = "Hint\n\n";
    public static final String HINT_TEXT = "That is four mistakes. From now on each question shows only two answers, and one of them is right.";
    /**
     * Same layout as HINT_TITLE, so the first line reads "Last chance".
     */
    public static final String LAST_CHANCE_TITLE = "Last chance\n\n";
    public static final String LAST_CHANCE_TEXT = "Nine wrong so far. Get the last question right!";

    /**
     * Only {0} is filled in. The first line reads, for example, "You got 7 out of 10 right.",
     * which is all PlayTest checks.
     */
    public static final String RESULT_FORMAT = "You got {0} out of 10 right.\n\nGet all ten right to mark the questions done.";
    public static final String PERFECT_SCORE_TEXT = "Perfect score: 10 out of 10!\n\nThese questions are marked done and will not be asked again.";
    public static final String ALL_COMPLETE_TEXT = "You have answered all 800 questions. Reset the quiz to play again.";
    /**
     * {0} is the number done and {1} the total; MenuTest expects, for example, "Completed 25 of
     * 800 questions.".
     */
    public static final String SCORE_FORMAT = "Completed {0} of {1} questions.";

    /**
     * Replaces every {0}, not just the first one.
     */
    public static String format(String pattern, String a) {
        return replace(pattern, "{0}", a);
    }

    public static String format(String pattern, String a, String b) {
        // {0} is filled first, so a value a that contains "{1}" also gets b put into it.
        return replace(format(pattern, a), "{1}", b);
    }

    private static String replace(String text, String placeholder, String value) {
        // Replaces each occurrence from left to right.
        int index = text.indexOf(placeholder);
        while (index >= 0) {
            text = text.substring(0, index) + value + text.substring(index + placeholder.length());
            // Searching again from index + value.length() skips the value just inserted. That way
            // a value that contains the placeholder cannot loop forever: replacing "{0}" with
            // "{0}" stops after one pass.
            index = text.indexOf(placeholder, index + value.length());
        }
        return text;
    }
}
