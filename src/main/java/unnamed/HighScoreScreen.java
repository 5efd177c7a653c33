/*
 * Ends a game. It counts the displayed score up to the final score, lets the player type a name
 * when the score is non-zero, stores the name in the last high-score slot, then offers to send the
 * score by SMS. setResult must be called after the screen becomes current, because it supplies the
 * score and the starting timer. State 0 takes a name, state 2 shows a message until the timer runs
 * out, and state 1 draws an OK/back bar. Most exits change to state 1, set MenuScreen2.screenState
 * to 2 and reload that menu's items.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Screen shown at the end of a game; prompts for a name, saves the score and submits it.
public final class HighScoreScreen extends Core.Screen {
    private Image saveIcon = null;
    private Image turnIcon = null;
    private Image background = null;

    private int slideOffset = 0;
    private int score;
    /**
     * Displayed score, raised by 200 per tick until it equals score.
     */
    private int shownScore = 0;
    /**
     * Frame countdown. At 0, tick may return to the menu; paint also uses timer % 10 to make text
     * blink.
     */
    private int timer = 100;
    private int state = 0;
    private String message = "";
    private String hintText = "";
    private int blinkTimer;
    private Core.InputField inputField;
    private Core.CommandBar commandBar;
    public static String smsKeyword;
    public static String smsNumber;
    /**
     * Sent in the SMS text between the keyword and the score packet.
     */
    public static String gameId = "HS0031";
    public String promptText;
    public String errorText;
    private String emptyHint;
    private String leftHelp;
    private String rightHelp;
    private String winLabel;
    private String okLabel;
    private String backLabel;
    public static long lastTick;
    public static String paymentCode;
    // States opened after the score SMS succeeds or fails: both the menu.
    short sentState = 1, failedState = 1;

    /**
     * Outcome 0 with a zero score gets a 30-tick timer before the menu returns; every other case
     * gets 100. For example, setResult(1, 0) still waits 100 ticks.
     */
    public final void setResult(int outcome, int finalScore) {
        score = finalScore;
        timer = outcome == 0 && finalScore == 0 ? 30 : 100;
        try {
            if (outcome == 0) {
                Image.createImage("/lose.png");
            } else {
                Image.createImage("/win.png");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Each label comes from running a stored string through a new Core.Cipher and decoding the
     * bytes as UTF-8. An UnsupportedEncodingException stops the sequence, leaving the later labels
     * null.
     */
    public final void onEnter() {
        try {
            byte[] raw;
            Core.Cipher cipher = new Core.Cipher();
            raw = "AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8");
            promptText = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8");
            errorText = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8");
            emptyHint = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8");
            leftHelp = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAABP0kbAVN7Hdt".getBytes("UTF-8");
            rightHelp = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8");
            winLabel = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8");
            okLabel = new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8");
            new String(cipher.transform(raw), "UTF-8");

            cipher = new Core.Cipher();
            raw = "AAAABcNpz74uo8Ex".getBytes("UTF-8");
            backLabel = new String(cipher.transform(raw), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        try {
            saveIcon = Image.createImage("/IGP/save.png");
            turnIcon = Image.createImage("/IGP/turn.png");
            background = Image.createImage("/menu_0.png");
            // The command bar gets the save and turn icons, and SubmitCallback reaches submitScore
            // through runSubmit. layout runs last because it places both the bar and the input
            // field.
            commandBar = new Core.CommandBar();
            commandBar.setPosition(-1, -1, true);
            inputField = new Core.InputField("", 15, 0);
            Core.GameMain.instance.startTyping();
            commandBar.setIcons(saveIcon, null, turnIcon);
            commandBar.setListeners(new SubmitCallback(this), new StartCommand(this));
            layout();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * An empty name only restarts the 50-tick timer. Otherwise the name and score overwrite slot 7
     * of HighScores and are saved before any SMS, so the entry is kept whatever happens to the
     * message.
     */
    private void submitScore() {
        if (inputField == null) {
            return;
        }
        if (inputField.getText().length() == 0) {
            timer = 50;
            return;
        }

        HighScores.names[7] = inputField.getText();
        HighScores.scores[7] = score;
        HighScores.save();

        // smsNumber must be non-null. When it is empty, showMessage puts the screen in state 2,
        // and update leaves to the menu once the timer runs out.
        if (smsNumber.length() == 0) {
            showMessage(errorText);
            return;
        }

        // The SMS body is the keyword, gameId and a packet built from the name and score,
        // separated by single spaces. ResumeCommand and OptionsCommand are passed as the dialog's
        // two commands.
        String packet = DigitRenderer.buildPacket(inputField.getText(), score);
        Core.Dialogs.show(smsKeyword + " " + gameId + " " + packet, smsNumber, new ResumeCommand(this), new OptionsCommand(this));
    }

    /**
     * The input field sits 160 px in from the view's right edge. Without touch it sits 70 px above
     * the view's bottom; with touch it is 90 px into the view, or 30 px on screens under 300 px
     * high. If it would overlap a visible command bar, it moves to 26 px above the bar: a 320 px
     * screen with a 60 px bar gives y 234.
     */
    public final void layout() {
        commandBar.setBounds(-1, -1, -1,
                Core.GameMain.screenHeight < 360 ? 185 : 252,
                Core.GameMain.screenWidth <= 360 ? (byte) 2 : (byte) 0);
        int inputY = viewY + (!Core.GameMain.touchEnabled ? this.viewHeight - 70 :
                (!Core.GameMain.touchEnabled || Core.GameMain.screenHeight >= 300 ? 90 : 30));
        if (commandBar.isVisible() && 26 + inputY > Core.GameMain.screenHeight - commandBar.getHeight()) {
            inputY = Core.GameMain.screenHeight - commandBar.getHeight() - 26;
        }
        inputField.setBounds(viewX + this.viewWidth - 160, inputY, 150, 25, 0xFF0000);
        inputField.update();
    }

    public final void onExit() {
        saveIcon = null;
        turnIcon = null;
        background = null;
    }

    public final void registerButtons() {
        Core.ButtonPanel.addButton(-14, 0, Core.GameMain.screenHeight
                - 0x28, 70, 40);
        Core.ButtonPanel.addButton(-11, Core.GameMain.screenWidth
                - 70, Core.GameMain.screenHeight - 0x28, 70, 40);
    }

    public final void onButtonPressed(int id, int x, int y) {
    }

    /**
     * In state 0 with a non-zero score, every key also goes to the input field. In state 0, key 19
     * leaves for the menu and 18 submits. In any other state, 19 submits only in state 1, and 20
     * leaves.
     */
    public final void keyPressed(int keyCode) {
        if (state == 0 && score != 0) {
            inputField.handleKey(keyCode);
            inputField.focused = true;
        }
        if (state == 0) {
            if (keyCode == 19) {
                changeState((short) 1);
                MenuScreen2.screenState = 2;
                // changeState must run first so that currentState is the MenuScreen2 for state 1;
                // the cast would throw otherwise.
                MenuScreen2 menu = (MenuScreen2) Core.GameMain.instance.currentState;
                menu.loadMenuItems();
                return;
            }
            if (keyCode == 18) {
                submitScore();
                return;
            }
        } else {
            if (keyCode == 19 && state == 1) {
                submitScore();
                return;
            }
            if (keyCode == 20) {
                changeState((short) 1);
                MenuScreen2.screenState = 2;
                MenuScreen2 menu = (MenuScreen2) Core.GameMain.instance.currentState;
                menu.loadMenuItems();
                return;
            }
        }
    }

    /**
     * Touches reach the command bar only with a non-zero score and the bar visible. A release also
     * passes the tap to the input field.
     */
    public final void pointerPressed(int id, int x, int y) {
        if (Core.GameMain.touchEnabled && score != 0 && commandBar.isVisible()) {
            commandBar.onPress(x, y);
        }
    }

    public final void pointerReleased(int id, int x, int y) {
        if (Core.GameMain.touchEnabled && score != 0 && commandBar.isVisible()) {
            commandBar.onRelease();
            inputField.press(x, y);
        }
    }

    public final void tick() {
        // The sum is shifted as a whole, so from 0 the first step adds (4 + 111) >> 2 = 28.
        if (slideOffset < 111) {
            slideOffset += 4 + (111 - slideOffset) >> 2;
        }
        if (shownScore < score) {
            // A score of 450 is shown as 200, then 400, then 450.
            shownScore += 200;
            if (shownScore > score) {
                shownScore = score;
            }
        }

        // Once the timer reaches 0 it stays there, so these checks repeat every tick. A zero score
        // or state 2 returns to the menu, and a non-zero score calls inputField.blink.
        if (timer > 0) {
            timer--;
        } else {
            if (score == 0) {
                MenuScreen2.screenState = 2;
                changeState((short) 1);
                MenuScreen2 menu = (MenuScreen2) Core.GameMain.instance.currentState;
                menu.loadMenuItems();
            }
            if (state == 2) {
                changeState((short) 1);
                MenuScreen2.screenState = 2;
                MenuScreen2 menu = (MenuScreen2) Core.GameMain.instance.currentState;
                menu.loadMenuItems();
            }
            if (score != 0) {
                inputField.blink();
            }
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
    }

    /**
     * Fills the screen, then tiles menu_0.png across it starting from the top-left corner.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);

        g.setColor(0x87CEFA);
        g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
        g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
        for (int x = 0; x < Core.GameMain.screenWidth; x += background.getWidth()) {
            for (int y = 0; y < Core.GameMain.screenHeight; y += background.getHeight()) {
                g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (score != 0 && state == 0) {
            // The hint shows on 7 of every 10 blinkTimer values; the empty-name hint below uses
            // timer % 10 > 2 the same way.
            if (blinkTimer > 0 && blinkTimer % 10 < 7) {
                drawText(g, hintText, inputField.fieldX + 10, inputField.fieldY - 25, 0);
            }
            inputField.paint(g);
            if (inputField.getText().length() == 0 && timer % 10 > 2) {
                drawText(g, emptyHint, 10 + inputField.fieldX, -7 + (inputField.fieldY
                        + inputField.fieldHeight / 2), 0);
            }
            if (!Core.GameMain.touchEnabled && state == 0) {
                drawTitle(g, leftHelp, Core.GameMain.screenWidth >> 1,
                        Core.GameMain.screenHeight - 15, 2);
                drawTitle(g, rightHelp, Core.GameMain.screenWidth - 5,
                        Core.GameMain.screenHeight - 15, 1);
            }
            if (Core.GameMain.touchEnabled) {
                commandBar.paint(g);
            }
        }
        // In state 2 the message blinks while the timer counts down to the return to the menu.
        if (state == 2 && timer % 10 > 2) {
            drawText(g, message, Core.GameMain.screenWidth >> 1, inputField.fieldY, 2);
        }
        if (state == 1) {
            drawTitle(g, okLabel, Core.GameMain.screenWidth - 5,
                    Core.GameMain.screenHeight - 15, 1);
            drawTitle(g, backLabel, 5, Core.GameMain.screenHeight - 15, 0);
            // winLabel is drawn twice, 1 px apart, for a bold look, as BitmapFont does with bold.
            drawText(g, winLabel, 5 + viewX, 3 + viewY, 0);
            drawText(g, winLabel, 6 + viewX, 3 + viewY, 0);
        } else if (!Core.GameMain.touchEnabled) {
            drawTitle(g, okLabel, 5, Core.GameMain.screenHeight - 15, 0);
        }

        // The running score is drawn right-aligned, 10 px from the right edge.
        drawTitle(g, "\u0110i\u1ec3m: " + shownScore, Core.GameMain.screenWidth - 10, 5, 1);
    }

    private void showMessage(String msg) {
        message = msg;
        timer = 50;
        state = 2;
    }

    /**
     * These static helpers let listener classes in the package reach the private submitScore and
     * showMessage. backToMenu ignores targetState and always changes to state 1.
     */
    static void runSubmit(HighScoreScreen screen) {
        screen.submitScore();
    }

    static void backToMenu(HighScoreScreen screen, short targetState) {
        screen.changeState((short) 1);
    }

    static void showMessageFor(HighScoreScreen screen, String msg) {
        screen.showMessage(msg);
    }
}
