import java.io.InputStream;
import java.util.Vector;

/**
 * resultsBits holds one byte per question across 8 sets of 100 questions. A byte is set to 1 when
 * its question was part of a 10 out of 10 quiz.
 */
public final class QuestionBank {

    private Vector questions;
    int[] questionOrder;
    byte[] resultsBits;
    int setNumber = -1;
    private int correctCount = 0;

    public QuestionBank(Quiz quiz) {
        // 8 sets of 100 questions, 10 questions per quiz
        resultsBits = new byte[800];
        // questionOrder maps quiz positions 0 to 9 to indexes within the loaded set.
        questionOrder = new int[10];

        if (Storage.exists("quiz_results")) {
            // The stored array replaces the new one; countCorrect and saveResults expect it to
            // hold at least 800 entries.
            resultsBits = Storage.load("quiz_results");
            countCorrect();
        } else {
            // start with all incorrect
            for (int i = 0; i < 800; i++) {
                resultsBits[i] = 0;
            }
            Storage.saveBytes(resultsBits, "quiz_results");
        }


    }

    public final AnswerShuffler getQuestion(int questionIndex) {
       
        // looks up the question and answers at the specified index
        return (AnswerShuffler) questions.elementAt(questionOrder[questionIndex]);
    }

    /**
     * Reads /QA<set>.txt one byte at a time, and each '\r', '\n' or "\r\n" ends a line. The parser
     * expects 100 blocks, each a question line followed by three answer lines.
     */
    public final void loadQuestions(int questionSet) {

        char[] word = new char[1024];
        int wordIndex = 0;
        int fileIndex = 0;

        Vector lines = new Vector();
        try {
            String filename = "/QA" + questionSet + ".txt";
            InputStream qaStream = this.getClass().getResourceAsStream(filename);
            if (qaStream != null) {
                char last = 0;
                while ((fileIndex = qaStream.read()) != -1) {
                    char c = (char) fileIndex;
                    if (c == '\r' || c == '\n') {
                        // the '\n' of a "\r\n" pair ends no second line
                        if (c == '\r' || last != '\r') {
                            lines.addElement(new String(word, 0, wordIndex));
                            wordIndex = 0;
                        }
                    } else {
                        word[wordIndex++] = c;
                    }
                    last = c;
                }
                // a last line with no line break after it
                if (wordIndex > 0) {
                    lines.addElement(new String(word, 0, wordIndex));
                }
                qaStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create questions from lines
        setNumber = questionSet;
        questions = new Vector();
        int ptr = 0;
        for (int i = 0; i < 100; i++) {

            String question = (String) lines.elementAt(ptr++);
            AnswerShuffler entry = new AnswerShuffler();
            entry.question = question;
            for (int n = 0; n < 3; n++) {
                String ans = (String) lines.elementAt(ptr);
                entry.answers[n] = ans;
                ptr++;
            }
            questions.addElement(entry);
        }

        System.gc();
    }

    public final void saveResults() {
        for (int i = 0; i < 10; i++) {
            // The record index is set * 100 + index in the set; e.g. set 3, question 42 gives 342.
            int setIndex = setNumber * 100;
            int qIndex = questionOrder[i];
            int qRec = setIndex + qIndex;
            resultsBits[qRec] = 1;
        }
        Storage.saveBytes(resultsBits, "quiz_results");
    }

    public final int getCorrectCount()
    {
        countCorrect();
         return correctCount;
    }

    private void countCorrect() {
        correctCount = 0;
        for (int i = 0; i < 800; i++) {
            // Summing works because each flag is only ever 0 or 1.
            correctCount += resultsBits[i];
        }
    }

    public final boolean isComplete () {
        if (getCorrectCount() >= 800) {
            return true;
        }
        return false;
    }
}
