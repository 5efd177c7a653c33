/*
 * Runs one play session. onEnter resets the shared static score and stage, loads images, prepares
 * WorldScene and starts sound 0. tick then advances the world each frame until the player reports
 * finished. coins, score and stage are static and shared with other screens, and the HUD reads the
 * player's counters directly from WorldScene.player. On touch devices a TouchControl arrow is
 * shown, and two on-screen buttons act as key codes 20 and 19, which tick turns into overlay
 * states 3 and 25. When play ends, tick switches to state 12, saves high scores and hands the
 * score to the HighScoreScreen that becomes current.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main gameplay screen: updates and draws the world and HUD and routes input.
public final class GameScreen extends Core.Screen {
    /**
     * Set once the player reports finished. It stops world updates, and tick uses it to switch to
     * the result screen.
     */
    private boolean finished;
    private static boolean levelDone = false;
    private static boolean busy = false;
    public static int levelCount = 1;
    public static int coins = 0;
    public static int score = 0;
    public static int stage = 1;
    public static Random random = new Random();

    private Image inImage;
    private Image tempImage;
    private Image upgradeIcon;
    private boolean started;
    private int startStage;
    private boolean firstRun = true;
    /**
     * Sized from levelCount when the screen is constructed; a later change to levelCount does not
     * resize it.
     */
    private int[] levelFlags = new int[levelCount + 1];
    public static boolean isDemo = false;

    private Image winImage;

    private TouchControl touchPad;
    private Image leftButton;
    private Image rightButton;

    /**
     * Mode 6 skips the first-run path, so onEnter copies startStage into stage.
     */
    public GameScreen(int mode) {
        if (mode == 6) {
            firstRun = false;
        } else {
            firstRun = true;
        }
        stage = 1;
        score = 0;
    }

    /**
     * Mode 6 ignores startLevel and resumes from HighScores.unlockedLevels. Modes 6 and 27 both
     * skip the first-run path, so onEnter moves stage to startStage.
     */
    public GameScreen(int mode, int startLevel) {
        startStage = startLevel;
        if (mode == 6) {
            startStage = HighScores.unlockedLevels;
        }
        if (mode == 27 || mode == 6) {
            firstRun = false;
        } else {
            firstRun = true;
        }
        stage = 1;
        score = 0;
    }

    /**
     * Clears input and the per-session flags first, so keys held on the previous screen are not
     * read during play.
     */
    public final void onEnter() {
        Core.KeyInput.clear();
        started = false;
        score = 0;
        stage = 1;
        finished = false;
        levelDone = false;
        busy = false;
        for (int i = 0; i < levelFlags.length; i++) {
            levelFlags[i] = 0;
        }

        // Images load only while inImage is null. onExit nulls it, so each new entry reloads them.
        // An IOException is printed, and setup continues with whatever images loaded.
        if (inImage == null) {
            try {
                inImage = Image.createImage("/in.png");
                Image.createImage("/out.png");
                leftButton = Image.createImage("/out.png");
                rightButton = Image.createImage("/in.png");
                upgradeIcon = Image.createImage("/shop/uplv/4.png");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        ImageBank.loadImages();
        // WorldScene must be initialised and reset before layout runs, because layout reads
        // WorldScene.instance and WorldScene.player.
        WorldScene.initAll();
        WorldScene.instance.reset();
        // Modes that skip the first-run path replace the stage 1 set above with the chosen start
        // stage.
        if (!firstRun) {
            stage = startStage;
        }
        layout();
        sound.play(0, -1);
        // The touch arrow sits 60 px from the right edge of the play view. It is 80 px above the
        // bottom on screens under 300 px high and 120 px above it otherwise. On a screen wider
        // than the view, the view is centred, so half the spare width is subtracted: a 640 px
        // screen with a 480 px view gives centerX 640 - 60 - 80 = 500.
        if (Core.GameMain.touchEnabled) {
            touchPad = new TouchControl();
            if (Core.GameMain.screenWidth < WorldScene.instance.viewWidth) {
                touchPad.centerX = Core.GameMain.screenWidth - 60;
                if (Core.GameMain.screenHeight < 300) {
                    touchPad.centerY = Core.GameMain.screenHeight - 80;
                } else {
                    touchPad.centerY = Core.GameMain.screenHeight - 120;
                }
            } else {
                touchPad.centerX = Core.GameMain.screenWidth - 60 - (Core.GameMain.screenWidth - WorldScene.instance.viewWidth) / 2;
                if (Core.GameMain.screenHeight < 300) {
                    touchPad.centerY = Core.GameMain.screenHeight - 80;
                } else {
                    touchPad.centerY = Core.GameMain.screenHeight - 120;
                }
            }

            try {
                touchPad.leftImage = Image.createImage("/touch_1.png");
                touchPad.rightImage = Image.createImage("/touch_2.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets a 320 x 275 design area, adding a 20 px reserve only on non-touch devices. It
     * repositions the touch arrow by the same rule as onEnter and caps the play view width at 480.
     */
    public final void layout() {
        setDesignSize(320, 275, !Core.GameMain.touchEnabled ? 20 : 0);
        if (Core.GameMain.touchEnabled && touchPad != null) {
            if (Core.GameMain.screenWidth < WorldScene.instance.viewWidth) {
                touchPad.centerX = Core.GameMain.screenWidth - 60;
                if (Core.GameMain.screenHeight < 300) {
                    touchPad.centerY = Core.GameMain.screenHeight - 80;
                } else {
                    touchPad.centerY = Core.GameMain.screenHeight - 120;
                }
            } else {
                touchPad.centerX = Core.GameMain.screenWidth - 60 - (Core.GameMain.screenWidth - WorldScene.instance.viewWidth) / 2;
                if (Core.GameMain.screenHeight < 300) {
                    touchPad.centerY = Core.GameMain.screenHeight - 80;
                } else {
                    touchPad.centerY = Core.GameMain.screenHeight - 120;
                }
            }
        }
        // While the player status is 0, the world height follows the screen height.
        if (WorldScene.player.status == 0) {
            WorldScene.instance.height = Core.GameMain.screenHeight;
        }
        if (WorldScene.instance != null) {
            if (Core.GameMain.screenWidth <= 480) {
                WorldScene.instance.viewWidth = Core.GameMain.screenWidth;
            } else {
                WorldScene.instance.viewWidth = 480;
            }
        }
    }

    /**
     * Releases this screen's images and the world and image-bank resources; onEnter reloads them.
     */
    public final void onExit() {
        inImage = null;
        leftButton = null;
        rightButton = null;
        tempImage = null;
        WorldScene.releaseAll();
        ImageBank.unloadImages();
        ImageBank.unloadMapImages();
    }

    /**
     * Any key hides the touch arrow by zeroing its hold timer, then the key goes to the player.
     */
    public final void keyPressed(int keyCode) {
        if (touchPad != null) {
            touchPad.holdTimer = 0;
        }
        if (WorldScene.player != null) {
            WorldScene.player.press(keyCode);
        }
    }

    /**
     * Drag and release reach the touch arrow only on touch devices. Press checks only for the
     * arrow, which exists only on touch devices anyway.
     */
    public final void pointerDragged(int x, int y) {
        if (Core.GameMain.touchEnabled && touchPad != null) {
            touchPad.onDrag(x, y);
        }
    }

    public final void pointerReleased(int id, int x, int y) {
        if (Core.GameMain.touchEnabled && touchPad != null) {
            touchPad.onRelease();
        }
    }

    public final void pointerPressed(int id, int x, int y) {
        if (touchPad != null) {
            touchPad.onPress(id, x, y);
        }
    }

    /**
     * On-screen button -11 acts as key 20 and -10 as key 19; tick reads both on the next frame.
     */
    public final void onButtonPressed(int id, int x, int y) {
        switch (id) {
            case -11: {
                Core.KeyInput.press(20);
                break;
            }
            case -10: {
                Core.KeyInput.press(19);
                break;
            }
        }
    }

    /**
     * Buttons are squares of 40 px, or 80 px on screens taller than 300 px, placed in the bottom
     * corners of a centred 480 px band. On a 640 px screen with 80 px buttons, the -11 button
     * starts at x 640 - 80 - 80 = 480 and the -10 button at x 80.
     */
    public final void registerButtons() {
        if (!Core.GameMain.touchEnabled) {
            return;
        }
        Core.ButtonPanel.clear();
        int size = 40;
        if (Core.GameMain.screenHeight > 300) {
            size = 80;
        }
        if (Core.GameMain.screenWidth <= 480) {
            Core.ButtonPanel.addButton(-11, Core.GameMain.screenWidth - size,
                    Core.GameMain.screenHeight - size, size, size);
            Core.ButtonPanel.addButton(-10, 0, Core.GameMain.screenHeight - size, size, size);
        } else {
            Core.ButtonPanel.addButton(-11, Core.GameMain.screenWidth - size - (Core.GameMain.screenWidth - 480) / 2,
                    Core.GameMain.screenHeight - size, size, size);
            Core.ButtonPanel.addButton(-10, (Core.GameMain.screenWidth - 480) / 2,
                    Core.GameMain.screenHeight - size, size, size);
        }
    }

    /**
     * Nothing is drawn while the current state has id 25, the overlay that tick opens on key 19.
     */
    public final void paint(Graphics g) {
        if (Core.GameMain.instance.currentState.stateId == 25) {
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
        // World drawing is clipped to this screen's view rectangle.
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        drawBackground(g);
        WorldScene.instance.render(g);

        if (touchPad != null) {
            // The arrow shows only while holdTimer runs and the player state is non-zero. The
            // image follows the facing direction.
            if (WorldScene.player.status != 0 && touchPad.holdTimer > 0) {
                if (WorldScene.player.facingRight()) {
                    g.drawImage(touchPad.leftImage, touchPad.centerX, touchPad.centerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    g.drawImage(touchPad.rightImage, touchPad.centerX, touchPad.centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }

        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // On screens wider than 480, HUD items shift right by half the spare width so they stay
        // inside the centred band.
        int offset = Core.GameMain.screenWidth <= 480 ? 0 : (Core.GameMain.screenWidth - 480) / 2;
        g.drawImage(ImageBank.itemImages[6], 10 + offset, 10, Graphics.TOP | Graphics.LEFT);
        // Counters use the medium bitmap font, left-aligned: coins first, then collected/total,
        // then score.
        Core.GameMain.instance.mediumFont.drawText(g, "" + coins, offset + 30, 10, 0);
        g.drawImage(ImageBank.itemImages[1], offset + 60, 10, Graphics.TOP | Graphics.LEFT);
        Core.GameMain.instance.mediumFont.drawText(g, "" + WorldScene.player.collected
                + "/" + WorldScene.player.total, 80 + offset, 10, 0);

        g.drawImage(upgradeIcon, offset + 120, -12, Graphics.TOP | Graphics.LEFT);
        Core.GameMain.instance.mediumFont.drawText(g, "" + score, offset + 160, 10, 0);

        // The left and right button images sit in the bottom corners, inset 3 and 5 px, and move
        // into the 480 px band on wider screens.
        if (Core.GameMain.screenWidth <= 480) {
            g.drawImage(leftButton, 3, Core.GameMain.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(rightButton, Core.GameMain.screenWidth - 5, Core.GameMain.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawImage(leftButton, 3 + (Core.GameMain.screenWidth - 480) / 2, Core.GameMain.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(rightButton, Core.GameMain.screenWidth - 5 - (Core.GameMain.screenWidth - 480) / 2, Core.GameMain.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * World updates stop once finished is set. The hold timer drops by one per tick, so the arrow
     * stays visible for as many frames as the timer holds.
     */
    public final void tick() {
        if (!finished) {
            WorldScene.instance.update();
            if (WorldScene.player.isFinished()) {
                finished = true;
            }
            if (touchPad != null && touchPad.holdTimer > 0) {
                touchPad.holdTimer--;
            }
        }

        // Key 20 opens overlay 3. Key 19 first drops the map images, then opens overlay 25. Each
        // branch clears input so a press is handled only once. A key 9 press without key 7 only
        // clears input.
        if (Core.KeyInput.isPressed((short) 20)) {
            showOverlay((short) 3);
            Core.KeyInput.clear();
        } else if (Core.KeyInput.isPressed((short) 19)) {
            ImageBank.unloadMapImages();
            showOverlay((short) 25);
            Core.KeyInput.clear();
        } else if (!Core.KeyInput.isPressed((short) 7) && Core.KeyInput.isPressed((short) 9)) {
            Core.KeyInput.clear();
        }

        // changeState must come first. The cast below needs the new current state to be the
        // HighScoreScreen for state 12 and would throw ClassCastException otherwise. setResult
        // with outcome 1 passes the score to that screen.
        if (finished) {
            changeState((short) 12);
            if (finished) {
                HighScores.save();
                ((HighScoreScreen) Core.GameMain.instance.currentState).setResult(1, score);
            }
            try {
                // win.png loads only once; a failure is printed and ignored.
                if (winImage == null && finished) {
                    winImage = Image.createImage("/win.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Core.KeyInput.clear();
        }
    }
}
