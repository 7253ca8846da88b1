import java.util.Random;
import java.util.Vector;

/**
 * Starts a quiz on its own thread while the loading canvas shows: picks a question set that still
 * has questions not done, loads it, puts ten of those questions in the bank's order and shows the
 * first.
 */
public final class QuizStarter extends Thread {

    private final Quiz quiz;
    private final QuestionBank bank;

    public QuizStarter(Quiz quiz, QuestionBank bank) {
        this.quiz = quiz;
        this.bank = bank;
    }

    public void run() {
        Random random = new Random();
        // Quiz starts no quiz once every set is done. A perfect quiz marks ten questions of one
        // set, so a set with any question left has ten.
        int set;
        Vector left;
        do {
            set = Math.abs(random.nextInt() % 8);
            left = notDone(set);
        } while (left.size() == 0);

        bank.loadQuestions(set);
        for (int i = 0; i < 10; i++) {
            int pick = Math.abs(random.nextInt() % left.size());
            bank.questionOrder[i] = ((Integer) left.elementAt(pick)).intValue();
            left.removeElementAt(pick);
        }
        quiz.showNextQuestion();
    }

    private Vector notDone(int set) {
        Vector left = new Vector();
        for (int i = 0; i < 100; i++) {
            if (bank.resultsBits[set * 100 + i] == 0) {
                left.addElement(new Integer(i));
            }
        }
        return left;
    }
}
