/*
 * Runs a title menu as a small state machine in the static screenState: 0 asks whether to enable
 * sound, 1 plays a timed intro, 2 shows the main menu and 3 the options menu. keyPressed and the
 * pointer handlers move the static selected index and act on it. tick advances the intro and the
 * counters, and paint draws the tiled background and then the prompt or the rows of the current
 * list. The main and options lists draw from two image sets swapped by loadMenuItems and
 * loadOptionImages, each releasing the other set before loading its own. The main list scrolls by
 * dragging or a quick swipe after touch input, and follows the selection after key input.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.ButtonPanel;
import Core.GameMain;
import Core.Screen;

public final class MenuScreen2 extends Screen {
    private Image cancelImage;
    private Image checkImage;
    private Image[] menuImages;
    /**
     * Static, so the state survives onExit and a new instance: 0 is the sound prompt, 1 the intro,
     * 2 the main menu and 3 the options menu.
     */
    public static int screenState;
    private int menuX;
    private int menuY;
    private int itemSpacing;
    private int framesSincePress;
    /**
     * Swipe travel still to apply in pixels; paint spends 8 per frame, so a swipe of 70 scrolls 72
     * px over 9 frames.
     */
    private int swipeTimer;
    private int touchStartY;
    private int lastTouchY;
    /**
     * Drag movement since the last frame, set by pointerDragged and zeroed by the next main-menu
     * paint once applied.
     */
    private int scrollDelta;
    private boolean swipeUp;
    /**
     * Vertical shift of all rows: 0 at the top, negative as the list scrolls up.
     */
    private int textScrollOffset;
    private int blinkTimer;
    private int introStep;
    private int transitionX;
    private int transitionSpeed;
    private int transitionProgress;
    private boolean transitionDone;
    private int transitionWait;
    private int pressedRow;
    /**
     * Set by every pointer press and cleared only by keyPressed and onEnter, so after touch input
     * the list stays where it was dragged instead of following the selection.
     */
    private boolean dragging;
    private String[] optionKeys;
    private Image[] optionImages;
    private Image onImage;
    private Image offImage;
    private String[] menuKeys;
    private Image focusImage;
    private Image[] menuItemImages;
    /**
     * Index of the visible row, 0 to itemCount - 1; the menu key it shows is selected +
     * firstItemOffset.
     */
    private static int selected = 0;
    /**
     * Read only when loadMenuItems rebuilds the list; false drops one key and shifts the actions
     * in keyPressed.
     */
    public static boolean serverAvailable;
    private int itemCount;

    /**
     * 1 hides menuKeys[0]; rows then show menuKeys[row + 1].
     */
    private int firstItemOffset;
    /**
     * Drives the staggered appearance of rows and is reset to 0 whenever a list is loaded.
     */
    private int revealCounter;
    private int centerOffsetY;

    /**
     * An IOException stops the image loop, but loadMenuItems still runs after the catch.
     */
    public final void onEnter() {
        try {
            dragging = false;
            menuX = GameMain.screenWidth / 2 + 70;
            menuY = GameMain.screenHeight / 2 - 15;
            selected = 0;
            cancelImage = Image.createImage("/bt_cancel.png");
            checkImage = Image.createImage("/bt_check.png");
            menuImages = new Image[6];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = Image.createImage("/menu_" + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadMenuItems();
    }

    /**
     * The anchor sits 70 px right of centre and 15 px above it, e.g. 190,145 on a 240x320 screen.
     */
    public final void layout() {
        menuX = GameMain.screenWidth / 2 + 70;
        menuY = GameMain.screenHeight / 2 - 15;
    }

    /**
     * Only the image set of the current list is released; screenState itself is kept.
     */
    public final void onExit() {
        checkImage = null;
        cancelImage = null;
        if (screenState == 2) {
            releaseMenuImages();
        } else if (screenState == 3) {
            releaseOptionImages();
        }
    }

    /**
     * Two 70x70 touch areas in the bottom corners: -10 on the left under the cancel image, -11 on
     * the right under the check image.
     */
    public final void registerButtons() {
        ButtonPanel.addButton(-10, 0, GameMain.screenHeight - 70, 70, 70);
        ButtonPanel.addButton(-11, GameMain.screenWidth - 70, GameMain.screenHeight - 70, 70, 70);
    }

    public final void onButtonPressed(int id, int x, int y) {
        // Soft keys act only on the sound prompt; the other states take actions 12, 13 and 18
        // through keyPressed.
        if (screenState != 0) return;
        if (id == -10) {
            keyPressed(19);
        } else if (id == -11) {
            keyPressed(20);
        }
    }

    /**
     * Action 19 and 20 answer the sound prompt, 12 and 13 move the selection back and forward
     * without wrapping, and 18 activates the selected row.
     */
    public final void keyPressed(int action) {
        // Any key input leaves touch mode, so paint scrolls again to keep the selection visible.
        dragging = false;

        if (screenState == 0) {
            switch (action) {
                case 19:
                    // 19 leaves sound off, 20 turns it on; both start the intro in state 1.
                    sound.setEnabled(false);
                    resetTransition();
                    screenState++;
                    return;
                case 20:
                    sound.setEnabled(true);
                    resetTransition();
                    screenState++;
                    return;
            }
            return;
        }
        if (screenState == 2) {
            // Branch k + offset handles menuKeys[k + 1], because selected + firstItemOffset is the
            // key index. Example: with firstItemOffset 1 the first row shows menuKeys[1], and
            // selected 0 matches 0 + offset.
            int offset = 1 - firstItemOffset;
            switch (action) {
                case 12:
                    if (selected > 0) {
                        selected--;
                        return;
                    }
                    break;
                case 13:
                    if (selected < itemCount - 1) {
                        selected++;
                        return;
                    }
                    break;
                case 18:
                    if (selected < 0) return;
                    if (serverAvailable) {
                        // Row 0 shows menuKeys[0] only when it is not hidden.
                        if (selected == 0 && firstItemOffset == 0) {
                            HighScoreScreen.lastTick = System.currentTimeMillis();
                            // After changeState(14) the current state is cast to LoadingScreen and
                            // given the state to open next.
                            changeState((short) 14);
                            ((LoadingScreen) GameMain.instance.currentState).scheduleState((short) 6);
                            return;
                        }
                        if (selected == 0 + offset) {
                            selected = 0;
                            changeState((short) 14);
                            ((LoadingScreen) GameMain.instance.currentState).scheduleState((short) 5);
                            return;
                        }
                        if (selected == 1 + offset) {
                            loadOptionImages();
                            screenState = 3;
                            return;
                        }
                        if (selected == 2 + offset) {
                            // Sound resources are released before leaving for state 9.
                            sound.release();
                            changeState((short) 9);
                            return;
                        }
                        if (selected == 3 + offset) {
                            changeState((short) 10);
                            return;
                        }
                        if (selected == 4 + offset) {
                            exitGame();
                        }
                    } else {
                        if (selected == 0 && firstItemOffset == 0) {
                            HighScoreScreen.lastTick = System.currentTimeMillis();
                            changeState((short) 14);
                            ((LoadingScreen) GameMain.instance.currentState).scheduleState((short) 6);
                            return;
                        }
                        if (selected == 0 + offset) {
                            selected = 0;
                            changeState((short) 14);
                            ((LoadingScreen) GameMain.instance.currentState).scheduleState((short) 5);
                            return;
                        }
                        if (selected == 1 + offset) {
                            loadOptionImages();
                            screenState = 3;
                            return;
                        }
                        if (selected == 2 + offset) {
                            changeState((short) 10);
                            return;
                        }
                        if (selected == 3 + offset) {
                            exitGame();
                        }
                    }
            }
        } else {
            if (screenState == 3) {
                switch (action) {
                    case 12:
                        if (selected > 0) {
                            selected--;
                            return;
                        }
                        break;
                    case 13:
                        if (selected < itemCount - 1) {
                            selected++;
                            return;
                        }
                        break;
                    case 18:
                        if (selected < 0) return;
                        // Row 0 toggles sound and plays or stops sound 0 at once; row 1 opens
                        // state 8; any other row returns to the main menu.
                        if (selected == 0) {
                            sound.setEnabled(!sound.isEnabled());
                            if (sound.isEnabled()) {
                                sound.play(0, -1);
                            } else {
                                sound.stop(0);
                            }
                        } else if (selected == 1) {
                            changeState((short) 8);
                        } else {
                            // loadMenuItems reloads here because loadOptionImages had released the
                            // menu images, and it resets selected to 0.
                            screenState = 2;
                            loadMenuItems();
                        }
                }
            }
        }
    }

    public final void tick() {
        // At speed 20, transitionProgress goes 20, 40, 60, 80 over four ticks, the fifth resets it
        // and sets transitionDone, introStep then rises on ticks 6, 9 and 12, and state 2 is
        // reached on tick 15.
        if (screenState == 1) {
            if (transitionX < 0) {
                transitionX += transitionSpeed;
            } else {
                transitionX = viewX + 240;
                if (transitionDone) {
                    transitionWait--;
                    if (transitionWait < 0) {
                        if (introStep < 3) {
                            introStep++;
                        } else {
                            screenState = 2;
                            loadMenuItems();
                        }
                        transitionWait = 2;
                    }
                } else if (transitionProgress < 70) {
                    transitionProgress += transitionSpeed;
                } else {
                    transitionProgress = 0;
                    transitionDone = true;
                }
            }
        }

        if (screenState > 1) {
            // Cycles 2, 1, 2, 1 once the intro is over.
            blinkTimer--;
            if (blinkTimer <= 0) {
                blinkTimer = 2;
            }
        }

        if (GameMain.screenHeight < 300) {
            // Half the shortfall from 320 px, e.g. 40 for a 240 px high screen.
            centerOffsetY = (320 - GameMain.screenHeight) / 2;
        } else {
            centerOffsetY = 0;
        }

        // framesSincePress counts frames since the last press (reset in pointerPressed); a swipe
        // counts only within its first 8 frames.
        if (framesSincePress < 30) {
            framesSincePress++;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x87CEFA);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        // Draw background tiles
        int tileRepeatY = 0;
        int drawX = 0;
        while (drawX < GameMain.screenWidth) {
            // The inner loop fills one column down; tileRepeatY is reset for the next column.
            for (; tileRepeatY < GameMain.screenHeight; tileRepeatY += menuImages[0].getHeight()) {
                g.drawImage(menuImages[0], drawX, tileRepeatY, Graphics.TOP | Graphics.LEFT);
            }
            drawX += menuImages[0].getWidth();
            tileRepeatY = 0;
        }

        // Draw decorative elements
        if (screenState != 0) {
            g.drawImage(menuImages[1], GameMain.screenWidth / 2 - 15, GameMain.screenHeight / 2 + 130, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(menuImages[2], GameMain.screenWidth / 2 - 15, GameMain.screenHeight / 2 + 30, Graphics.TOP | Graphics.LEFT);
            g.drawImage(menuImages[3], GameMain.screenWidth / 2, GameMain.screenHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
            // The y is clamped at 0 for short screens, e.g. 240 px high gives -10, drawn at 0.
            g.drawImage(menuImages[5], GameMain.screenWidth / 2 - 50,
                    GameMain.screenHeight / 2 - 130 > 0 ? GameMain.screenHeight / 2 - 130 : 0, Graphics.TOP | Graphics.LEFT);
        }

        if (screenState == 0) {
            // Confirmation dialog
            drawBackground(g);
            drawText(g, "Bạn muốn bật âm thanh?", GameMain.screenWidth >> 1,
                    GameMain.screenHeight >> 1, 2);
            // The button images sit in the same corners as the touch areas from registerButtons.
            g.drawImage(cancelImage, 0, GameMain.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(checkImage, GameMain.screenWidth, GameMain.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        } else if (screenState != 1) {
            if (screenState == 2) {
                // Main menu
                int rows;
                // Touch mode applies the pending drag, then a swipe at 8 px per frame, then clamps
                // between 0 and -(menuKeys.length - 4) * itemSpacing - 3, which is -73 for six
                // keys at spacing 35.
                if (dragging) {
                    textScrollOffset += scrollDelta;
                    scrollDelta = 0;
                    if (swipeTimer > 0) {
                        if (swipeUp) {
                            textScrollOffset -= 8;
                        } else {
                            textScrollOffset += 8;
                        }
                        swipeTimer -= 8;
                    }
                    rows = menuKeys.length - 4;
                    if (textScrollOffset > 0) {
                        // Reaching either end stops any running swipe.
                        swipeTimer = 0;
                        textScrollOffset = 0;
                    }
                    if (textScrollOffset < -rows * itemSpacing - 3) {
                        textScrollOffset = -rows * itemSpacing - 3;
                        swipeTimer = 0;
                    }
                }

                // Key mode scrolls 4 px per frame until the row before the selection is at most 6
                // px above menuY and the row after it at most two rows below. Example: selected 3
                // at spacing 35 moves the offset from 0 to -72, where 140 - 72 <= 70.
                if (!dragging) {
                    rows = (selected > 0) ? selected - 1 : selected;
                    if (menuY + rows * itemSpacing + textScrollOffset < menuY - 6) {
                        textScrollOffset += 4;
                    } else if (menuY + ((selected < menuKeys.length - 2) ? selected + 1 : selected) * itemSpacing + textScrollOffset
                            > menuY + (itemSpacing << 1)) {
                        textScrollOffset -= 4;
                    }
                }

                g.setColor(0);
                // The clip is the focus width plus 10 px wide and 3 * itemSpacing - 1 px high,
                // starting half a row above menuY, so about three rows show.
                g.setClip(menuX - focusImage.getWidth() / 2 - 5, menuY - 5 - itemSpacing / 2 + 2,
                        focusImage.getWidth() + 10, itemSpacing * 3 - 1);

                for (int row = 0; row < itemCount; row++) {
                    // The counter rises once per hidden row per frame, so row r appears when it
                    // reaches 10 * r, later rows after earlier ones.
                    if (revealCounter < row * 10) {
                        revealCounter++;
                    } else {
                        if (selected != row) {
                            g.drawImage(menuImages[4], menuX, menuY + row * itemSpacing + textScrollOffset,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(focusImage, menuX, menuY + selected * itemSpacing + textScrollOffset,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        }
                        // Labels come from menuItemImages at row + firstItemOffset, skipping a
                        // hidden first key.
                        g.drawImage(menuItemImages[row + firstItemOffset], menuX, menuY + row * itemSpacing + textScrollOffset,
                                Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                return;
            }
            // Options rows use the same plates and reveal but no clip and no drag scroll;
            // textScrollOffset was reset to 0 in loadOptionImages.
            if (screenState == 3) {
                // Options menu
                for (int j = 0; j < itemCount; j++) {
                    if (revealCounter < j * 10) {
                        revealCounter++;
                    } else {
                        if (selected != j) {
                            g.drawImage(menuImages[4], menuX, menuY + j * itemSpacing + textScrollOffset,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(focusImage, menuX, menuY + selected * itemSpacing + textScrollOffset,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        }
                        g.drawImage(optionImages[j], menuX, menuY + j * itemSpacing + textScrollOffset,
                                Graphics.HCENTER | Graphics.VCENTER);
                        // The on or off marker shows beside the sound row only while that row is
                        // selected.
                        if (j == 0 && selected == 0) {
                            if (!sound.isEnabled()) {
                                g.drawImage(offImage, menuX - 55, menuY + textScrollOffset,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            } else {
                                g.drawImage(onImage, menuX - 55, menuY + textScrollOffset,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the prompt button images, which only state 0 draws, and restarts the values the intro
     * in tick reads.
     */
    private void resetTransition() {
        checkImage = null;
        cancelImage = null;
        transitionSpeed = 20;
        introStep = 0;
        transitionProgress = 0;
        transitionWait = 0;
        transitionDone = false;
        transitionX = 0;
    }

    /**
     * menuItemImages starts as an array but focusImage is null, so the first loadMenuItems call
     * loads the images.
     */
    public MenuScreen2() {
        itemSpacing = 35;
        blinkTimer = 2;
        optionKeys = new String[]{"m_amthanh", "m_diemcao", "m_backmenu"};
        optionImages = new Image[optionKeys.length];
        onImage = null;
        menuKeys = new String[]{"m_choitiep", "m_choi", "m_tuychon", "m_gamekhac", "m_gioithieu", "m_thoat"};
        menuItemImages = new Image[menuKeys.length];
        itemCount = 0;
        firstItemOffset = 0;
        revealCounter = 0;
    }

    /**
     * optionImages is assigned only in the constructor, so this check depends on offImage, onImage
     * and focusImage; loading releases the menu images and resets the list to three rows at the
     * top.
     */
    private void loadOptionImages() {
        if (optionImages == null || onImage == null || focusImage == null || offImage == null) {
            try {
                releaseMenuImages();
                revealCounter = 0;
                blinkTimer = 2;
                selected = 0;
                textScrollOffset = 0;
                itemCount = optionKeys.length;
                for (int i = 0; i < optionKeys.length; i++) {
                    optionImages[i] = Image.createImage("/" + optionKeys[i] + ".png");
                }
                offImage = Image.createImage("/off.png");
                onImage = Image.createImage("/on.png");
                focusImage = Image.createImage("/focus.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The array is kept and only its entries nulled, so loadOptionImages can refill it.
     */
    private void releaseOptionImages() {
        for (int i = 0; i < optionImages.length; i++) {
            optionImages[i] = null;
        }
        offImage = null;
        onImage = null;
        focusImage = null;
    }

    /**
     * swipeTimer is cleared on every call, but the list is rebuilt only when menuItemImages or
     * focusImage is null.
     */
    public final void loadMenuItems() {
        swipeTimer = 0;
        if (menuItemImages == null || focusImage == null) {
            try {
                releaseOptionImages();
                revealCounter = 0;
                selected = 0;
                blinkTimer = 2;
                // Without the server "m_gamekhac" is dropped; the array keeps its shorter form for
                // the life of this screen.
                if (!serverAvailable) {
                    menuKeys = new String[]{"m_choitiep", "m_choi", "m_tuychon", "m_gioithieu", "m_thoat"};
                }
                // With at most one unlocked level the first key is hidden, so itemCount is 5 with
                // the server and 4 without.
                boolean multiLevel = HighScores.unlockedLevels > 1;
                if (!multiLevel) {
                    firstItemOffset = 1;
                }
                itemCount = menuKeys.length - firstItemOffset;
                // Images are loaded for every key, a hidden first one included.
                menuItemImages = new Image[menuKeys.length];
                for (int i = 0; i < menuKeys.length; i++) {
                    menuItemImages[i] = Image.createImage("/" + menuKeys[i] + ".png");
                }
                focusImage = Image.createImage("/focus.png");
                sound.play(0, -1);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Nulling the array itself, not just its entries, makes the next loadMenuItems call reload.
     */
    private void releaseMenuImages() {
        for (int i = 0; i < menuItemImages.length; i++) {
            menuItemImages[i] = null;
        }
        menuItemImages = null;
        focusImage = null;
    }

    /**
     * Only moves inside an 80 px strip around menuX, between menuY and three rows below it, update
     * scrollDelta; a step of more than 30 px down is dropped.
     */
    public final void pointerDragged(int x, int y) {
        if (x > menuX - 40 && x < menuX + 40 && y > menuY && y < menuY + itemSpacing * 3) {
            scrollDelta = y - lastTouchY;
            lastTouchY = y;
        }
        if (scrollDelta > 30) {
            scrollDelta = 0;
        }
    }

    public final void pointerReleased(int button, int x, int y) {
        if (x > menuX - 40 && x < menuX + 40) {
            // A release within 8 frames of the press and more than 25 px away from it starts a
            // swipe of 70 px travel in the drag direction.
            if (framesSincePress < 8 && Math.abs(y - touchStartY) > 25) {
                swipeTimer = 70;
                swipeUp = y < touchStartY;
            }

            // Adding a row before dividing and subtracting it after keeps points above the first
            // row negative, since integer division truncates toward zero. Example: menuY 145,
            // spacing 35, offset 0: y 130 gives (2 + 35) / 35 - 1 = 0, while y 120 gives (-8 + 35)
            // / 35 - 1 = -1.
            int idx = ((y - textScrollOffset) - (menuY - itemSpacing / 2) + itemSpacing) / itemSpacing - 1;
            // A tap on the selected row activates it, and a tap on another row only selects it;
            // both need the press and the release on the same row.
            if (idx == selected && idx == pressedRow) {
                keyPressed(18);
                return;
            }
            if (idx >= 0 && idx < itemCount && idx == pressedRow) {
                selected = idx;
            }
        }
    }

    /**
     * Any press enters touch mode and records the row under it; only presses inside the strip
     * restart the frame count and the drag tracking.
     */
    public final void pointerPressed(int button, int x, int y) {
        dragging = true;
        touchStartY = y;
        pressedRow = (y - textScrollOffset - (menuY - itemSpacing / 2)) / itemSpacing;
        if (x > menuX - 40 && x < menuX + 40) {
            lastTouchY = y;
            framesSincePress = 0;
        }
        if (x < menuX - 40 || x > menuX + 40 || y < menuY - itemSpacing / 2 || y > menuY + itemSpacing * 3) {
        }
    }
}
