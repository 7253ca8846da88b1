/*
 * Runs a ten-question quiz as a MIDlet. Startup work happens on background threads through run(),
 * whose branch is chosen by startState: 0 loads images, stored settings and the splash, 1 builds
 * every form and the question bank, and 2 shows the publisher splash. Screen callbacks
 * (onSplashDone, handleMenuAction, onCommand) move the display between screens. questionIndex and
 * correctCount are shared round state: they are reset when a quiz starts and advanced by
 * checkAnswer. In easy mode each answer passes through a feedback form that may add hint or
 * last-chance screens, and only a perfect round saves progress to the question bank.
 */
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so that the MIDlet itself is the body of every loading thread; startState
 * must be set before each thread starts, because run reads it to pick its work.
 */
public class Quiz extends MIDlet implements Runnable {

    public Display display;
    public AnimationCanvas loadingCanvas;

    private AnimationCanvas splashCanvas;
    private MessageScreen resultScreen;
    private ScrollTextScreen feedbackScreen;
    private Image scoreImage;
    private Image questionImage;
    private Image helpImage;
    private Image settingsImage;
    private Image menuImage;
    private Image aboutImage;
    private QuestionCanvas questionForm;
    private QuestionCanvas feedbackForm;
    private QuestionCanvas soundForm;
    private QuestionCanvas difficultyForm;
    private QuestionCanvas resetForm;
    private QuestionCanvas aboutForm;

    private MenuList mainMenu;
    private PublisherSplashCanvas publisherCanvas;
    private QuestionCanvas instructionsForm;
    /**
     * Created only in startup state 1, so menu actions that use it rely on that state having
     * finished.
     */
    public QuestionBank questionBank;
    private AnswerShuffler currentQuestion;
    /**
     * Position 0-9 in the bank's questionOrder for the current round; checkAnswer raises it, and
     * 10 means the round is over.
     */
    public int questionIndex;
    /**
     * Correct answers so far in the round, 0-10; only a value of 10 triggers saveResults.
     */
    public int correctCount;
    public QuizStarter quizStarter;
    /**
     * 0 easy, 1 normal, 2 timed; the same order as the options in difficultyForm and the value
     * stored under "quizdiff".
     */
    private int difficulty;

    private int startState;

    private SoundPlayer soundPlayer;
    private boolean soundEnabled;

    /**
     * These five indices select entries in soundPaths and soundMimeTypes, which are filled in
     * constructorMainApp.
     */
    private int jeersSoundIndex;
    private int wrongSoundIndex;
    private int correctSoundIndex;
    private int whistleSoundIndex;
    private int applauseSoundIndex;

    private String[] soundPaths;
    private String[] soundMimeTypes;

    /**
     * 3 is the normal flow, 2 means the hint was shown and 1 means the last-chance message was
     * shown. Only starting a new quiz sets it back to 3, so after the hint every later easy
     * question in the round shows two answers and the hint is not repeated.
     */
    int feedbackType;

    static Hashtable configHashTable;
    /**
     * Static guard so that startApp builds the start-screen manager only once, even if the
     * platform calls startApp again.
     */
    static boolean isStartInstanceRunning;

    public void run() {

        // take the current state, and switch on it
        // we do this so the splash screen can be shown before
        // we start loading all our files, using threads
        try {
            // An exception in any branch is swallowed by the outer catch, leaving whatever screen
            // was current still displayed.
            switch (startState) {
                case 0:

                    soundPlayer = new SoundPlayer();

                    ResourceLoader.load();
                    // If any image fails to load, it and the images after it stay null, and the
                    // forms built in state 1 receive null.
                    try {
                        scoreImage = Image.createImage("/score.png");
                        questionImage = Image.createImage("/question.png");
                        helpImage = Image.createImage("/help.png");
                        settingsImage = Image.createImage("/settings.png");
                        menuImage = Image.createImage("/menu.png");
                        aboutImage = Image.createImage("/about.png");
                    } catch (Exception e) {
                    }

                    // try fetch the sound and difficulty settings
                    int quizsound = 1;
                    // Defaults apply when a record is absent or loading it throws: quizsound 1
                    // (sound on) and quizdiff 0 (easy).
                    int quizdiff = 0;

                    try {
                        if (Storage.exists("quizsound")) {
                            quizsound = Storage.toInt(Storage.load("quizsound"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (Storage.exists("quizdiff")) {
                            quizdiff = Storage.toInt(Storage.load("quizdiff"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // now use them
                    soundEnabled = (quizsound == 1);
                    difficulty = quizdiff;

                    // here is our splash screen

                    splashCanvas = new AnimationCanvas("/splash.png");
                    splashCanvas.setFullScreenMode(true);
                    // onSplashDone acts only when handed this exact canvas, so splashCanvas must
                    // hold it until then.
                    splashCanvas.actionListener = this;
                    if (soundEnabled) {
                        soundPlayer.play(soundPaths[applauseSoundIndex], soundMimeTypes[applauseSoundIndex]);
                    }
                    display.setCurrent(splashCanvas);

                    break;
                // Reached through startPublisherSplash; the canvas takes its size from
                // loadingCanvas, which constructorMainApp has already created.
                case 2:

                    // the publisher splash screen
                    publisherCanvas = new PublisherSplashCanvas(this, loadingCanvas.getWidth(), loadingCanvas.getHeight());
                    try {
                        publisherCanvas.logoImage = Image.createImage("/handyx.png");
                        publisherCanvas.messageImage = Image.createImage("/handyx_msg.png");
                    } catch (Exception e) {
                    }

                    display.setCurrent(publisherCanvas);

                    break;
                // Reached through onSplashDone. The splash is released first so its image memory
                // can be reclaimed before the many forms below are built.
                case 1:

                    // first clean up
                    if (splashCanvas != null) {
                        // release the splash image
                        if (this.splashCanvas.image != null) {
                            splashCanvas.image = null;
                            System.gc();
                        }
                        splashCanvas = null;
                        System.gc();
                    }

                    // create the forms we need
                    // clear settings
                    resetForm = new QuestionCanvas(settingsImage);
                    resetForm.setBody("Reset Quiz");
                    resetForm.setPrompt("This will clear your current progress, are you sure you want to reset the quiz?");
                    // Option order No, Yes means checked index 1 confirms the reset, which is the
                    // value onCommand tests.
                    resetForm.addOption(Text.NO_LABEL);
                    resetForm.addOption(Text.YES_LABEL);
                    resetForm.setFooter(Text.CANCEL_LABEL, Text.CONFIRM_LABEL);
                    resetForm.setTimeoutListener(this);
                    resetForm.setAnswerListener(this);

                    // sound settings form
                    soundForm = new QuestionCanvas(settingsImage);
                    soundForm.setBody("Sound");
                    soundForm.setPrompt("Enable sound?");
                    // Index 0 is Yes and 1 is No; the checked option mirrors soundEnabled, and
                    // onCommand maps index 0 back to sound on.
                    soundForm.addOption(Text.YES_LABEL);
                    soundForm.addOption(Text.NO_LABEL);
                    if (soundEnabled) {
                        soundForm.checkOption(0);
                    } else {
                        soundForm.checkOption(1);
                    }
                    soundForm.setFooter(Text.BACK_LABEL, Text.SAVE_LABEL);
                    soundForm.setTimeoutListener(this);
                    soundForm.setAnswerListener(this);


                    // difficulty setting form
                    difficultyForm = new QuestionCanvas(settingsImage);
                    difficultyForm.setBody(Text.DIFFICULTY_TITLE);
                    difficultyForm.setPrompt(Text.DIFFICULTY_PROMPT);
                    // Options are added in difficulty order, so the checked index equals the
                    // difficulty value and can be stored as it is.
                    difficultyForm.addOption(Text.DIFFICULTY_EASY);
                    difficultyForm.addOption(Text.DIFFICULTY_NORMAL);
                    difficultyForm.addOption(Text.DIFFICULTY_TIMED);
                    difficultyForm.checkOption(difficulty);
                    difficultyForm.setFooter(Text.BACK_LABEL, Text.SAVE_LABEL);
                    difficultyForm.setTimeoutListener(this);
                    difficultyForm.setAnswerListener(this);

                    // result wrap up screen
                    resultScreen = new MessageScreen();
                    resultScreen.backgroundImage = this.scoreImage;
                    resultScreen.backgroundColor = 0xffffff;
                    resultScreen.actionListener = this;

                    // quiz feedback screen
                    feedbackScreen = new ScrollTextScreen();
                    feedbackScreen.backgroundImage = this.questionImage;
                    feedbackScreen.backgroundColor = 0xffffff;
                    feedbackScreen.actionListener = this;

                    // instructions
                    instructionsForm = new QuestionCanvas(helpImage);
                    instructionsForm.setBody("Instructions");
                    instructionsForm.setPrompt(Text.INSTRUCTIONS_TEXT);
                    // A null right label leaves only the back key, which onCommand treats like the
                    // centre key.
                    instructionsForm.setFooter(Text.BACK_LABEL, null);
                    instructionsForm.setAnswerListener(this);

                    // about
                    aboutForm = new QuestionCanvas(aboutImage);
                    aboutForm.setBody(Text.ABOUT_TITLE);
                    aboutForm.setPrompt("This quiz is brought to you by Example Studio.\n\nFor more information visit www.example-studio.example or contact us on mobile@example-studio.example");
                    aboutForm.setFooter(Text.BACK_LABEL, null);
                    aboutForm.setAnswerListener(this);

                    // question screen
                    questionForm = new QuestionCanvas(questionImage);
                    questionForm.setFooter(Text.MENU_LABEL, Text.SELECT_LABEL);
                    questionForm.setTimeoutListener(this);
                    questionForm.setAnswerListener(this);

                    // feedback screen
                    feedbackForm = new QuestionCanvas(questionImage);
                    feedbackForm.setFooter(Text.MENU_LABEL, Text.SELECT_LABEL);
                    feedbackForm.setTimeoutListener(this);
                    feedbackForm.setAnswerListener(this);

                    // main menu
                    mainMenu = new MenuList(menuImage, this);
                    // questionbank
                    questionBank = new QuestionBank(this);

                    display.setCurrent(mainMenu);
                    // Later loading screens, such as the one shown while a quiz is prepared, use
                    // the question image as background.
                    loadingCanvas.background = questionImage;
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public void startMainApp() {
    }

    public void destroyMainApp(boolean unconditional) {
        if (questionForm != null) {
            questionForm.stopTimer();
        }
    }

    public void pauseMainApp() {
    }

    /**
     * Needs state 1 to have run, since it uses questionForm and mainMenu; stopping the timer first
     * keeps an abandoned timed question from counting down.
     */
    public final void showMainMenu() {
        questionForm.stopTimer();
        display.setCurrent(mainMenu);
    }

    /**
     * Values 0-7 start a quiz, show the score, instructions, sound, difficulty, about, reset and
     * the publisher splash; any other value does nothing.
     */
    public final void handleMenuAction(int commandId) {
        switch (commandId) {
            case 0:
                // start a new quiz
                correctCount = 0;
                // Counters are cleared before any screen appears, so the round begins at question
                // 1 with score 0.
                questionIndex = 0;

                // use whistle command for next question
                feedbackType = 3;
                if (soundEnabled) {
                    soundPlayer.play(soundPaths[whistleSoundIndex], soundMimeTypes[whistleSoundIndex]);
                }
                // With all 800 results set there is nothing left to play, so the completion
                // message with only a menu key is shown instead of starting a round.
                if (questionBank.isComplete()) {
                    resultScreen.setMessageBody(Text.ALL_COMPLETE_TEXT);
                    resultScreen.dismissed = false;
                    resultScreen.setSoftKeys(Text.MENU_LABEL, null);
                    display.setCurrent(resultScreen);
                } else {
                    // quizStarter will take care of the results
                    display.setCurrent(this.loadingCanvas);
                    // The previous starter is dropped and garbage is collected before the new one
                    // is built.
                    quizStarter = null;
                    System.gc();
                    quizStarter = new QuizStarter(this, questionBank);
                    quizStarter.start();
                }
                break;

            case 1:
                // score
                String completed = Integer.toString(questionBank.getCorrectCount());
                // 800 is the full result array, 8 sets of 100; e.g. one perfect round on unplayed
                // questions formats the counts 10 and 800.
                String all = Integer.toString(800);

                resultScreen.setMessageBody(Text.format(Text.SCORE_FORMAT, completed, all));
                resultScreen.dismissed = false;
                resultScreen.setSoftKeys(Text.BACK_LABEL, null);
                display.setCurrent(resultScreen);
                break;

            case 2:
                // instructions
                instructionsForm.resetScroll();
                display.setCurrent(instructionsForm);

                break;

            case 3:

                // Re-checks the option from the current flag each time, discarding any unsaved
                // change made on an earlier visit.
                int soundIndex = (soundEnabled ? 0 : 1);
                soundForm.checkOption(soundIndex);
                display.setCurrent(soundForm);
                break;

            case 4:
                // difficulty
                difficultyForm.checkOption(difficulty);
                display.setCurrent(difficultyForm);
                break;

            case 5:
                // about
                aboutForm.resetScroll();
                display.setCurrent(aboutForm);
                break;

            case 6:

                // reset the quiz
                resetForm.checkOption(0);
                display.setCurrent(resetForm);
                break;

            case 7:

                startPublisherSplash();
                break;
            default:
        }
    }

    /**
     * The loading canvas stays on screen while a new thread runs run with startState 2.
     */
    public final void startPublisherSplash() {
        display.setCurrent(loadingCanvas);
        startState = 2;
        Thread loadingThread = new Thread(this);
        loadingThread.start();
    }

    /**
     * Also called by PublisherSplashCanvas on its timeout or a key press; destroyApp stops the
     * question timer before the end screen is requested.
     */
    public final void showEndAd() {
        // destroy the application
        destroyApp(false);
        System.gc();

        // vserv
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtEnd();
    }

    /**
     * Perfect rounds play applause and show the all-complete text if the bank is now full,
     * otherwise the perfect text; 0-5 correct play jeers and 6-9 play applause, e.g. 5 gives jeers
     * and 6 applause.
     */
    private void showResults() {

        resultScreen.dismissed = false;
        // Only the perfect, bank-complete case drops the play-again key, since no unplayed
        // questions remain.
        if (correctCount == 10) {

            if (soundEnabled) {
                soundPlayer.play(soundPaths[applauseSoundIndex], soundMimeTypes[applauseSoundIndex]);
            }
            if (questionBank.isComplete()) {
                resultScreen.setMessageBody(Text.ALL_COMPLETE_TEXT);
                resultScreen.setSoftKeys(Text.MENU_LABEL, null);
            } else {
                resultScreen.setMessageBody(Text.PERFECT_SCORE_TEXT);
                resultScreen.setSoftKeys(Text.MENU_LABEL, Text.PLAY_AGAIN_LABEL);
            }
        } else {
            if (correctCount <= 5) {
                if (soundEnabled) {
                    soundPlayer.play(soundPaths[jeersSoundIndex], soundMimeTypes[jeersSoundIndex]);
                }
            } else {
                if (soundEnabled) {
                    soundPlayer.play(soundPaths[applauseSoundIndex], soundMimeTypes[applauseSoundIndex]);
                }
            }

            // message press any key to try again
            String message = Text.format(Text.RESULT_FORMAT, Integer.toString(correctCount));
            resultScreen.setMessageBody(message);
            resultScreen.setSoftKeys(Text.MENU_LABEL, Text.PLAY_AGAIN_LABEL);
        }
        display.setCurrent(resultScreen);
    }

    /**
     * Uses questionIndex as the position in questionOrder, so the bank must already hold a loaded
     * set and order, which handleMenuAction leaves to QuizStarter.
     */
    public final void showNextQuestion() {

        int nextQuestion = questionIndex;

        currentQuestion = questionBank.getQuestion(nextQuestion);
        currentQuestion.resetOrder();

        String nextScore = Text.SCORE_LABEL + ": " + correctCount;
        questionForm.clear();
        // The countdown is active only in timed mode (2); resetCountdown gives each question a
        // full count.
        questionForm.setTimerEnabled(difficulty == 2);
        questionForm.resetCountdown();
        // Adds one for display, so questionIndex 0 is shown as question 1, followed by the running
        // score.
        questionForm.setBody(Text.format(Text.QUESTION_NUMBER_FORMAT, Integer.toString(nextQuestion + 1)) + nextScore);
        questionForm.setPrompt(currentQuestion.question);

        // Only easy mode after the hint shows two answers; every other case shuffles and shows all
        // three.
        if (difficulty == 0) {

            // after the retry hint, only show two answers
            if (feedbackType == 2) {
                // override here and show 1 right 1 wrong
                Random r = new Random(System.currentTimeMillis());
                // Math.abs of nextInt() % 100 falls in 0-99, so wrongIndex is 1 or 2 about half
                // the time each.
                int wrongIndex = 1;
                if (Math.abs(r.nextInt() % 100) < 50) {
                    wrongIndex = 2;
                }
                // A second coin flip decides whether shuffled position 0 or position wrongIndex is
                // listed first.
                if (Math.abs(r.nextInt() % 100) < 50) {

                    System.out.println(currentQuestion.toString());
                    questionForm.addOption(currentQuestion.getShuffledAnswer(0));
                    questionForm.addOption(currentQuestion.getShuffledAnswer(wrongIndex));
                } else {
                    questionForm.addOption(currentQuestion.getShuffledAnswer(wrongIndex));
                    questionForm.addOption(currentQuestion.getShuffledAnswer(0));

                    currentQuestion.shuffledOrder[0] = 1;
                    currentQuestion.shuffledOrder[1] = 1;
                    currentQuestion.shuffledOrder[2] = 2;
                    currentQuestion.shuffledOrder[1] = 0;
                    System.out.println(currentQuestion.toString());
                }
            } else {
                currentQuestion.shuffle();
                questionForm.addOption(currentQuestion.getShuffledAnswer(0));
                questionForm.addOption(currentQuestion.getShuffledAnswer(1));
                questionForm.addOption(currentQuestion.getShuffledAnswer(2));
            }
        } else {
            currentQuestion.shuffle();
            questionForm.addOption(currentQuestion.getShuffledAnswer(0));
            questionForm.addOption(currentQuestion.getShuffledAnswer(1));
            questionForm.addOption(currentQuestion.getShuffledAnswer(2));
        }
        // Started after the options are added and before the form is shown, so the count covers
        // the whole time the question is visible.
        questionForm.startTimer();
        display.setCurrent(questionForm);
    }

    /**
     * Splits header + body at each '\n' into lines for the scroll screen. The loop bound is the
     * trimmed length, and each pass takes one line; e.g. "Hint\nText" adds "Hint", then "Text",
     * then breaks. A trailing newline adds no empty last line.
     */
    private void showFeedback(String header, String body, int fbType) {

        if (soundEnabled) {
            soundPlayer.play(soundPaths[whistleSoundIndex], soundMimeTypes[whistleSoundIndex]);
        }
        feedbackScreen.dismissed = false;
        // Stored here so the next showNextQuestion and feedback-form press see which message came
        // last.
        feedbackType = fbType;
        String m = header + body;
        Vector lines = new Vector();
        int length = m.trim().length();
        for (int i = 0; i < length; i++) {
            int n = m.indexOf("\n");
            if (n < 0) {
                lines.addElement(m);
                break;
            } else {
                lines.addElement(m.substring(0, n));
                m = m.substring(n + 1, m.length());
            }
        }
        feedbackScreen.lines = lines;
        feedbackScreen.leftLabel = Text.CONTINUE_LABEL;
        feedbackScreen.rightLabel = null;
        display.setCurrent(feedbackScreen);
    }

    /**
     * Compares the correct index with the checked option, then moves to easy-mode feedback, the
     * next question or the results.
     */
    public final void checkAnswer() {
        questionForm.stopTimer();
        // After ten answers, later calls, such as a timer firing late, change nothing.
        if (questionIndex >= 10) {
            return;
        }
        boolean gotRight = false;
        if (currentQuestion.getCorrectIndex() == questionForm.getCheckedIndex()) {
            correctCount++;
            if (soundEnabled) {
                soundPlayer.play(soundPaths[correctSoundIndex], soundMimeTypes[correctSoundIndex]);
            }
            gotRight = true;
        } else {
            if (soundEnabled) {
                soundPlayer.play(soundPaths[wrongSoundIndex], soundMimeTypes[wrongSoundIndex]);
            }
        }
        // Raised before branching, so it counts answered questions and is 10 after the last
        // answer.
        questionIndex++;

        if (difficulty == 0) {
            // in easy mode, show the correct answer first
            int thisQuestion = questionIndex - 1;
            // Passes the just-answered position, since questionIndex already points at the next
            // one.
            showAnswer(thisQuestion, gotRight);
            return;
        } else {
            if (questionIndex >= 10) {
                // save the progress
                if (correctCount == 10) {
                    // Only a perfect round marks its ten questions, so the stored score counts
                    // just questions from 10-of-10 rounds.
                    questionBank.saveResults();
                }
                showResults();
            } else {
                showNextQuestion();
            }
        }
    }

    /**
     * Ignores any canvas other than the current splash, so only that splash moves startup to state
     * 1.
     */
    public final void onSplashDone(Canvas c) {
        // splash screen over.. start doing real stuff...

        if (c == splashCanvas) {
            startState = 1;
            display.setCurrent(loadingCanvas);
            Thread loadingThread = new Thread(this);
            loadingThread.start();
        }
    }

    /**
     * Dispatches on which form sent the soft key; in every form the left key, and the centre key
     * where it is handled, returns to the main menu.
     */
    public final void onCommand(QuestionCanvas c, int commandId) {

        if (c == questionForm) {

            if (commandId == QuestionCanvas.softKeyLeft) {

                showMainMenu();
                return;
            }

            if (commandId == QuestionCanvas.softKeyRight) {

                // A shown no-answer dialog is dismissed first, so the same key press does not also
                // submit an answer.
                if (questionForm.isDialogShown()) {
                    questionForm.hideDialog();
                } else {
                    // check answer
                    int answer = questionForm.findCheckedIndex();
                    // A negative index means no option is checked; the player is warned and the
                    // question stays open.
                    if (answer < 0) {
                        if (soundEnabled) {
                            soundPlayer.play(soundPaths[whistleSoundIndex], soundMimeTypes[whistleSoundIndex]);
                        }
                        questionForm.showDialog(Text.NO_ANSWER_TITLE, Text.NO_ANSWER_TEXT);
                    } else {
                        checkAnswer();
                    }
                }
                return;
            }
        } else if (c == instructionsForm || c == aboutForm) {

            if (commandId == QuestionCanvas.softKeyLeft || commandId == QuestionCanvas.softKeyCenter) {

                showMainMenu();
                return;
            }

        } else if (c == soundForm) {

            if (commandId == QuestionCanvas.softKeyLeft || commandId == QuestionCanvas.softKeyCenter) {

                showMainMenu();
                return;

            } else if (commandId == QuestionCanvas.softKeyRight) {


                // update the flag
                int selectedIndex = soundForm.getCheckedIndex();
                int soundOn = 0;

                // Index 0 is Yes; the flag changes for this session even if saving below throws.
                if (selectedIndex == 0) {
                    soundEnabled = true;
                    soundOn = 1;

                } else {
                    soundEnabled = false;
                    soundOn = 0;
                }

                // save it to the store
                try {
                    Storage.saveInt(soundOn, "quizsound");
                } catch (Exception ex) {
                    System.out.println("sound saving exception");
                }
                // go back to menu
                showMainMenu();
                return;
            }
        } else if (c == feedbackForm) {

            if (commandId == QuestionCanvas.softKeyLeft || commandId == QuestionCanvas.softKeyCenter) {

                showMainMenu();
                return;
            } else if (commandId == QuestionCanvas.softKeyRight) {

                // questionIndex has already been raised by checkAnswer, so 10 here means the last
                // feedback of the round.
                if (questionIndex >= 10) {
                    // save the progress
                    if (correctCount == 10) {
                        questionBank.saveResults();
                    }
                    showResults();
                } else {

                    // The hint appears once, when wrong answers reach 4, e.g. 6 answered with 2
                    // correct; feedbackType 3 means it has not been shown yet this round.
                    if ((difficulty == 0) && (feedbackType == 3)
                            && (questionIndex - correctCount == 4)) {
                        showFeedback(Text.HINT_TITLE, Text.HINT_TEXT, 2);
                        return;
                    } else if ((difficulty == 0) && (correctCount == 0) && (questionIndex == 9)) {
                        // Zero correct after nine answers triggers one message before the final
                        // question.
                        showFeedback(Text.LAST_CHANCE_TITLE, Text.LAST_CHANCE_TEXT, 1);
                        return;
                    }
                    showNextQuestion();

                }
                return;
            }
        } else if (c == resetForm) {

            if (commandId == QuestionCanvas.softKeyLeft || commandId == QuestionCanvas.softKeyCenter) {

                showMainMenu();
                return;

            } else if (commandId == QuestionCanvas.softKeyRight) {

                // After the "reset done" dialog, the right key only returns to the menu.
                if (resetForm.isDialogShown()) {
                    showMainMenu();
                    resetForm.hideDialog();
                    return;
                }

                int selectedIndex = resetForm.getCheckedIndex();

                if (selectedIndex == 1) {
                    // clear results
                    QuestionBank bank = this.questionBank;
                    // Clears all 800 marks in memory and writes them back, so the score restarts
                    // at 0 out of 800.
                    for (int i = 0; i < 800; i++) {
                        bank.resultsBits[i] = 0;
                    }
                    Storage.saveBytes(bank.resultsBits, "quiz_results");
                    resetForm.showDialog("Reset Quiz", "Your quiz progress has been reset.");
                } else {
                    showMainMenu();
                }
                return;
            }
        } else if (c == difficultyForm) {
            if (commandId == QuestionCanvas.softKeyLeft || commandId == QuestionCanvas.softKeyCenter) {

                showMainMenu();
                return;

            } else if (commandId == QuestionCanvas.softKeyRight) {

                // update the flag
                int selectedIndex = difficultyForm.getCheckedIndex();
                try {
                    // Assigned before saving, so the new difficulty holds for this session even if
                    // storage fails.
                    difficulty = selectedIndex;
                    Storage.saveInt(selectedIndex, "quizdiff");
                } catch (Exception ex) {
                    System.out.println("difficulty saving exception");
                }
                // go back to menu
                showMainMenu();
            }
        }
    }

    /**
     * Refetches the answered question and lists only the answer at its correct index, pre-checked,
     * under the right or wrong text and the current score.
     */
    private void showAnswer(int thisQuestion, boolean gotRight) {
        String feedbackText = Text.WRONG_ANSWER_TEXT;
        if (gotRight) {
            feedbackText = Text.CORRECT_ANSWER_TEXT;
        }

        // set the current question
        currentQuestion = questionBank.getQuestion(thisQuestion);
        currentQuestion.resetOrder();

        String nextScore = Text.SCORE_LABEL + ": " + correctCount;
        // clear and use the feedback form
        feedbackForm.clear();
        feedbackForm.setBody(feedbackText + "\n" + nextScore);
        feedbackForm.setPrompt(currentQuestion.question);
        feedbackForm.addOption(currentQuestion.getShuffledAnswer(currentQuestion.getCorrectIndex()));
        feedbackForm.checkOption(0);
        display.setCurrent(feedbackForm);
    }

    /**
     * Nothing is forwarded until the start-screen manager has set its startMainApp flag.
     */
    public void pauseApp() {
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    public void destroyApp(boolean unconditional) {
        destroyMainApp(unconditional);
    }

    /**
     * Sets defaults and the sound tables, shows the loading canvas with its own animation thread,
     * then starts run with startState 0.
     */
    public void constructorMainApp() {
        difficulty = 0;
        // start off in loading state
        startState = 0;

        // sound settings
        soundEnabled = false;
        jeersSoundIndex = 1;
        wrongSoundIndex = 2;
        correctSoundIndex = 3;
        whistleSoundIndex = 4;
        // Index 0 matches the applause entry first in soundPaths; the other indices follow the
        // array order.
        applauseSoundIndex = 0;
        soundPaths = new String[]{
                    "/sound/applause.amr",
                    "/sound/jeers.amr",
                    "/sound/wrong.amr",
                    "/sound/correct.amr",
                    "/sound/whistle.amr"
                };
        soundMimeTypes = new String[]{
                    "audio/amr",
                    "audio/amr",
                    "audio/amr",
                    "audio/amr",
                    "audio/amr",};

        feedbackType = 3;
        // get the display
        display = Display.getDisplay(this);

        // start loading straightaway!
        loadingCanvas = new AnimationCanvas("/loading.png", 0xffffff);
        loadingCanvas.setFullScreenMode(true);
        loadingCanvas.animThread = new Thread(loadingCanvas);
        loadingCanvas.animThread.start();
        display.setCurrent(loadingCanvas);

        // now start initializing other resources in a background thread
        startState = 0;
        // Runs state 0 off this thread, so the loading animation keeps drawing while images and
        // settings load.
        Thread loadingThread = new Thread(this);
        loadingThread.start();
    }

    /**
     * Until the manager's startMainApp flag is set, only the first call builds the manager and
     * shows its start screen; later calls return at once.
     */
    protected void startApp() {
        if (VservManager.startMainApp == true) {
            startMainApp();
        } else {
            if (isStartInstanceRunning) {
                return;
            }
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("appId", "YOUR_APP_ID");
            configHashTable.put("viewMandatory", "true");
            VservManager vservManager = new VservManager(this, configHashTable);
            vservManager.showAtStart();
        }
    }
}
