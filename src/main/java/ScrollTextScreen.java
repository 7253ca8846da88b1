/**
 * Full-screen text between questions, such as the hint. It scrolls like MessageScreen, and its left
 * soft key goes on to the next question.
 */
public final class ScrollTextScreen extends MessageScreen {

    void leftAction() {
        actionListener.showNextQuestion();
    }
}
