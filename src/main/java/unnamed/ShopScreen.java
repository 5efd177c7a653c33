/*
 * Shop overlay with four tabs: upgrades bought with coins (tab 0), consumable items (tab 1), a
 * payment dialog list (tab 2) and an exit page (tab 3). onEnter sizes the panel for tall or short
 * screens and loads images, and onExit releases them. paint draws a scrollable grid of 60-pixel
 * cells in two or three columns. Key, button and touch handlers all update the shared tab,
 * selected, itemCount and scrollOffset fields. Purchases spend GameScreen.coins and act on
 * WorldScene.player, and feedback text lives in highlightText while tick counts it down. Tab 2 is
 * skipped, blocked or hidden whenever MenuScreen2.serverAvailable is false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShopScreen extends Core.Screen {
    private int originX;
    private int originY;
    private int panelWidth;
    private int panelHeight;
    /**
     * True when the screen is taller than 300 pixels. It selects the two-column grid, the taller
     * panel images and a different origin.
     */
    private boolean isTall;

    // Cac anh duoc load de ve popup
    private Image[] images;
    private Image background;
    private Image focusImage;
    private Image shopIcon;
    private Image[] itemIcons;
    private Image[] upgradeIcons;
    private Image[] nameIcons;
    private Image[] currencyIcons;
    private Image[] cardIcons;

    /**
     * Current tab, from 0 to 3. Tab 3 has no grid and only shows the exit prompt.
     */
    private int tab;
    /**
     * Index of the focused cell, kept between 0 and itemCount - 1 by the key handlers.
     */
    private int selected;
    /**
     * Number of cells: 5 on tab 0, 6 on tab 1 and 3 on tab 2. Switching to tab 3 leaves the
     * previous count in place.
     */
    private int itemCount;
    /**
     * Ticks left for highlightText. While it is positive, the message replaces the description and
     * price lines.
     */
    private int highlightDuration;
    private String highlightText;
    /**
     * Records the selection at the moment the tab 2 dialog is opened.
     */
    int pendingIndex;
    /**
     * Set to 1 once a tab 1 purchase passes the coin check. While it is nonzero, keyPressed
     * ignores all input, and tick saves HighScores and clears it.
     */
    private int busy;
    /**
     * Vertical shift of the grid in pixels. It is clamped to 0 or below, and its rows are 57
     * pixels apart for clamping and snapping.
     */
    private int scrollOffset;
    /**
     * Set by paint to 10 in the short layout and 0 in the tall one, and read by pointerPressed so
     * hit tests match the drawn cells.
     */
    private int itemOffset;
    /**
     * Set on every press and cleared by any keyPressed. While it is set, paint stops
     * auto-scrolling toward the selection.
     */
    private boolean isDragging;
    /**
     * -1 when the last drag inside the list moved up and 1 when it moved down. It picks the
     * direction of the fling snap.
     */
    private int dragDirection = 0;
    /**
     * Sum of vertical drag deltas since the last press. Positive values mean the finger moved up.
     */
    private int dragDistance;
    private int pressY;
    private int lastTouchY;
    /**
     * Set when a release lands more than 10 pixels from the press. paint then steps the scroll
     * toward a row boundary.
     */
    private boolean flingActive;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    int[] cardCrystals = new int[]{10, 75, 200};
    /**
     * Price shown under the grid for each tab 2 entry, indexed by selected.
     */
    private int[] addCosts = new int[]{1000, 5000, 10000};
    /**
     * Row 0 describes the tab 0 cells and row 1 describes the tab 1 cells, both indexed by
     * selected and wrapped to 140 pixels in paint.
     */
    private String[][] descriptions = new String[][]{
            {"Sức chịu đựng", "Độ cao mỗi bước nhảy", "Tốc độ tên lửa", "Thời gian sử dụng phép thuật", "Giá trị điểm thưởng"}, {"+30 HP", "Tăng chiều cao bước nhảy", "Bảo vệ nhân vật khỏi đòn tấn công của chim cánh cụt, rocket", "Đóng băng kẻ địch", "Bảo vệ nhân vật khi bị sét đánh", "Nhảy 3 bước liên tiếp"
    }};

    /**
     * Coin price of each tab 1 item, indexed by cell.
     */
    private int[] itemPrices = new int[]{5, 8, 9, 5, 5, 5};
    /**
     * Static level of each upgrade, from 0 to 4. Level 4 is the last, and its cost is no longer
     * shown or charged.
     */
    public static int[] upgradeLevels = new int[]{0, 0, 0, 0, 0};
    /**
     * upgradeCosts[i][level] is the cost of raising upgrade i from that level, so upgrade 1 at
     * level 2 costs 6.
     */
    private int[][] upgradeCosts = new int[][]{{2, 4, 8, 16}, {3, 4, 6, 9}, {5, 10, 15, 20}, {1, 2, 4, 12}, {2, 4, 8, 10}};

    @Override
    public final void registerButtons() {
        Core.ButtonPanel.clear();
        for (int i = 0; i < 4; i++) {
            Core.ButtonPanel.addButton(i, this.originX + this.panelWidth, this.originY + 30 + i * 50, 40, 40);
        }
        Core.ButtonPanel.addButton(10, this.listX + this.listWidth / 2 - 60, this.listY + this.listHeight,
                60, 60);
        Core.ButtonPanel.addButton(11, this.listX + this.listWidth / 2, this.listY + this.listHeight,
                60, 60);
    }

    @Override
    public final void onEnter() {
        // Always starts with the tab 0 count. On a 240x320 screen the tall branch puts originX at
        // 5 and originY at 30.
        this.itemCount = 5;
        this.selected = 0;
        if (Core.GameMain.screenHeight > 300) {
            this.isTall = true;
            this.originX = Core.GameMain.screenWidth / 2 - 115;
            this.originY = Core.GameMain.screenHeight / 2 - 130;
            this.panelWidth = 160;
            this.panelHeight = 250;
        } else {
            this.isTall = false;
            this.originX = Core.GameMain.screenWidth / 2 - 160;
            this.originY = Core.GameMain.screenHeight / 2 - 100;
            this.panelWidth = 240;
            this.panelHeight = 190;
        }
        this.layoutPanel();
        try {
            // Anh duoc luu trong ShopScreen.images
            this.background = Image.createImage("/menu_0.png");  // Hinh nen
            this.images = new Image[19];
            for (int i = 0; i < 19; ++i) {
                this.images[i] = Image.createImage("/shop/" + i + ".png");
            }
            this.upgradeIcons = new Image[5];
            for (int i = 0; i < 5; ++i) {
                this.upgradeIcons[i] = Image.createImage("/shop/uplv/" + i + ".png");
            }
            this.itemIcons = new Image[6];
            for (int i = 0; i < 6; ++i) {
                this.itemIcons[i] = Image.createImage("/shop/item/" + i + ".png");
            }
            this.focusImage = Image.createImage("/shop/focus.png");
            // The card icons, shop icon and name icons load only when null. onExit clears the card
            // icons but not the other two, so those two are reused across visits.
            if (this.cardIcons == null) {
                this.cardIcons = new Image[3];
                for (int i = 0; i < 3; ++i) {
                    this.cardIcons[i] = Image.createImage("/shop/napthe/" + i + ".png");
                }
            }
            if (this.shopIcon == null) {
                this.shopIcon = Image.createImage("/shop/icon.png");
            }
            if (this.nameIcons == null) {
                this.nameIcons = new Image[5];
                for (int i = 0; i < this.nameIcons.length; ++i) {
                    this.nameIcons[i] = Image.createImage("/shop/name/" + i + ".png");
                }
            }
            this.currencyIcons = new Image[2];
            this.currencyIcons[0] = Image.createImage("/img/item/1.png");
            this.currencyIcons[1] = Image.createImage("/img/item/6.png");

        }
        catch (Exception e) {
            // Any failed load ends loading at that point, so every image after it stays null.
            e.printStackTrace();
        }
    }

    /**
     * Derives the visible list rectangle from the origin. On a 320x240 screen the short layout
     * gives originX 0 and originY 20, so the list sits at (20, 65) and is 190x65.
     */
    private void layoutPanel() {
        if (isTall) {
            this.listX = this.originX + 10;
            this.listY = this.originY + 47;
            this.listWidth = 130;
            this.listHeight = 122;
        } else {
            this.listX = this.originX + 20;
            this.listWidth = 190;
            this.listY = this.originY + 45;
            this.listHeight = 65;
        }
    }

    /**
     * paint blinks the text while the count is positive, and tick lowers the count by one per
     * tick.
     */
    private void showMessage(String text, int duration) {
        highlightText = text;
        highlightDuration = duration;
    }

    /**
     * Drops the references to the images loaded in onEnter, except the shop icon and name icons.
     */
    public final void onExit() {
        if (this.images != null) {
            for (int i = 0; i < this.images.length; ++i) {
                this.images[i] = null;
            }
        }
        this.images = null;
        this.background = null;
        this.focusImage = null;
        if (this.itemIcons != null) {
            for (int i = 0; i < this.itemIcons.length; ++i) {
                this.itemIcons[i] = null;
            }
        }
        this.itemIcons = null;
        if (this.upgradeIcons != null) {
            for (int i = 0; i < this.upgradeIcons.length; ++i) {
                this.upgradeIcons[i] = null;
            }
        }
        this.upgradeIcons = null;
        if (this.cardIcons != null) {
            for (int i = 0; i < this.cardIcons.length; ++i) {
                this.cardIcons[i] = null;
            }
        }
        this.cardIcons = null;

        if (this.currencyIcons != null) {
            for (int i = 0; i < this.currencyIcons.length; ++i) {
                this.currencyIcons[i] = null;
            }
        }
        this.currencyIcons = null;
    }

    @Override
    public final void layout() {
        if (Core.GameMain.screenHeight > 300) {
            this.isTall = true;
            this.originX = Core.GameMain.screenWidth / 2 - 115;
            this.originY = Core.GameMain.screenHeight / 2 - 130;
            this.panelWidth = 160;
            this.panelHeight = 250;
        } else {
            this.isTall = false;
            this.originX = Core.GameMain.screenWidth / 2 - 160;
            this.originY = Core.GameMain.screenHeight / 2 - 100;
            this.panelWidth = 240;
            this.panelHeight = 190;
        }
        this.layoutPanel();
    }

    @Override
    public final void pointerDragged(int x, int y) {
        if (y > this.listY && y < this.listY + this.listHeight && x > this.listX && x < this.listX + this.listWidth) {
            int delta = lastTouchY - y;
            this.dragDistance += delta;
            if (Math.abs(delta) < 10 && (this.dragDistance > 7 || this.dragDistance < -7) && this.tab != 2) {
                this.scrollOffset -= delta;
            }
            if (y < lastTouchY) {
                this.dragDirection = -1;
            } else {
                this.dragDirection = 1;
            }
        }
        lastTouchY = y;
    }

    @Override
    public final void pointerPressed(int button, int x, int y) {
        this.dragDistance = 0;
        this.pressY = y;
        this.lastTouchY = y;
        this.isDragging = true;
        if (y >= this.listY && y <= this.listY + this.listHeight && x >= this.listX && x <= this.listX + this.listWidth) {
            int columns = 3;
            if (this.isTall) {
                columns = 2;
            }
            int localY = y - this.scrollOffset;
            for (int i = 0; i < this.itemCount; ++i) {
                if (x <= this.originX + 20 + this.itemOffset + i % columns * 60 || x >= this.originX + 20 + this.itemOffset + i % columns * 60 + 54 || localY <= this.originY + i / columns * 60 + 50 || localY >= this.originY + i / columns * 60 + 50 + 54)
                    continue;
                if (this.selected != i) {
                    this.selected = i;
                    return;
                }
                this.keyPressed(18);
                return;
            }
        }
    }

    @Override
    public final void pointerReleased(int button, int x, int y) {
        // Only a release more than 10 pixels from the press starts the snap in paint.
        if (Math.abs(this.pressY - y) > 10) {
            this.flingActive = true;
        }
    }

    @Override
    public final void pointerSwiped(int button, int x, int y, int duration, int pressX, int pressY) {
    }

    @Override
    public final void onButtonPressed(int id, int x, int y) {
        if (id >= 0 && id <= 3) {
            if (!MenuScreen2.serverAvailable && id == 2) {
                return;
            }
            this.selected = 0;
            if (id != this.tab) {
                this.scrollOffset = 0;
            }
            this.tab = id;
            if (this.tab == 0) {
                this.itemCount = 5;
            } else if (this.tab == 1) {
                this.itemCount = 6;
            } else if (this.tab == 2) {
                this.itemCount = 3;
            }
            if (id == 3) {
                this.keyPressed(18);
            }
        }
        if (id == 10) {
            this.keyPressed(14);
        } else if (id == 11) {
            this.keyPressed(15);
        }
    }

    @Override
    public final void tick() {
        if (this.highlightDuration > 0) {
            --this.highlightDuration;
        }
        if (this.highlightDuration == 1) {
            if (MenuScreen2.serverAvailable && this.highlightText.indexOf("Kh\u00f4ng") != -1) {
                this.tab = 2;
                this.itemCount = 3;
                this.selected = 0;
                return;
            }
        } else if (this.busy == 1) {
            HighScores.save();
            this.busy = 0;
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        int i = 0;
        int j = 0;
        graphics.setColor(8900346);
        graphics.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
        // Tiles the background image across the whole screen.
        for (i = 0; i < Core.GameMain.screenWidth; i += this.background.getWidth()) {
            // Hinh nen
            for (j = 0; j < Core.GameMain.screenHeight; j += this.background.getHeight()) {
                graphics.drawImage(this.background, i, j, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The tall layout uses images 1 and 15 for the body and footer, and the short layout uses
        // images 0 and 16.
        graphics.drawImage(this.images[this.isTall ? 1 : 0], this.originX, this.originY + 28, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.images[this.isTall ? 15 : 16], this.originX, this.originY + (this.isTall ? 200 : 140), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.images[14], this.originX + this.panelWidth / 2, this.originY, Graphics.TOP | Graphics.HCENTER);
        if (this.tab <= 1) {
            graphics.drawImage(this.images[10 + (this.tab == 0 ? 0 : 1)], this.originX + this.panelWidth / 2, this.originY + 5, Graphics.TOP | Graphics.HCENTER);
        } else if (this.tab == 2) {
            graphics.drawImage(this.images[13], this.originX + this.panelWidth / 2, this.originY + 5, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.tab < 2) {
            // Arrows from image 17, mirrored for the left side, appear only on tabs 0 and 1 and
            // only when the selection can still move that way.
            if (this.selected > 0) {
                graphics.drawRegion(this.images[17], 0, 0,
                        this.images[17].getWidth(), this.images[17].getHeight(),
                        Sprite.TRANS_MIRROR, this.listX + this.listWidth / 2 - 7, this.listY +
                                this.listHeight + 7, Graphics.TOP | Graphics.RIGHT);
            }
            if (this.selected < this.itemCount - 1) {
                graphics.drawImage(this.images[17], this.listX + this.listWidth / 2 + 7,
                        this.listY + this.listHeight + 7, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Each tab button uses image 2 + 2i, or 3 + 2i when active, so an active tab 1 uses image
        // 5. Button 2 is not drawn without the server.
        for (i = 0; i < 4; ++i) {
            if (i != 2 || i == 2 && MenuScreen2.serverAvailable) {
                graphics.drawImage(this.images[2 + (i << 1) + (this.tab == i ? 1 : 0)], this.originX + this.panelWidth,
                        this.originY + 30 + i * 50, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Clips to the list so scrolled cells are cut at its edges.
        graphics.setClip(this.listX, this.listY, this.listWidth, this.listHeight);
        int columns = 3;
        if (this.isTall) {
            columns = 2;
        }
        if (!this.isTall) {
            this.itemOffset = 10;
        } else {
            this.itemOffset = 0;
        }
        // When not dragging, the grid moves 5 pixels per frame until the selected row's top lies
        // between listY+5 and listY+listHeight-57. In the tall layout, selecting row 2 needs an
        // offset of -58 or lower, reached at -60 after 12 frames.
        if (!this.isDragging) {
            if (this.originY + this.selected / columns * 60 + 50 + this.scrollOffset < this.listY + 5) {
                this.scrollOffset += 5;
            }
            if (this.originY + this.selected / columns * 60 + 50 + this.scrollOffset >
                    this.listY + this.listHeight - 57) {
                this.scrollOffset -= 5;
            }
        }
        // The lower bound is the number of rows past the visible ones times 57. Five cells in two
        // columns give 5/2 - 1 - 0 = 1, so -57. Three cells in two columns give 0, so no
        // scrolling.
        if (this.scrollOffset < -(this.itemCount / columns - (columns == 2 ? 1 : 0) -
                (this.itemCount % columns == 0 ? 1 : 0)) * 57) {
            this.scrollOffset = -(this.itemCount / columns - (columns == 2 ? 1 : 0) -
                    (this.itemCount % columns == 0 ? 1 : 0)) * 57;
        } else if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }
        // The snap moves 5 pixels per frame in the drag direction until the distance from a
        // multiple of 57 is 5 or less. Starting at -30 with an upward drag, it steps to -60, where
        // 60 % 57 = 3 ends the fling.
        if (this.flingActive) {
            if (this.dragDirection == -1) {
                if (Math.abs(this.scrollOffset) % 57 > 5) {
                    this.scrollOffset -= 5;
                } else {
                    this.flingActive = false;
                }
            } else if (this.dragDirection == 1) {
                if (Math.abs(this.scrollOffset) % 57 > 5) {
                    this.scrollOffset += 5;
                } else {
                    this.flingActive = false;
                }
            }
        } else if (this.scrollOffset < -(this.itemCount / columns - (this.itemCount % columns == 0 ? 1 : 0)) * 57) {
            this.scrollOffset = -(this.itemCount / columns - (this.itemCount % columns == 0 ? 1 : 0)) * 57;
        } else if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }
        // Cell backgrounds are image 12 on tab 0, shopIcon on tab 1 and image 18 on tab 2. Each
        // cell's top-left is at originX+20+itemOffset+col*60 and originY+50+row*60+scrollOffset.
        // Its cost is centred 32 pixels right of and 45 pixels below that corner: the next upgrade
        // cost on tab 0 (hidden at level 4) or the item price on tab 1.
        if (this.tab <= 2) {
            for (i = 0; i < this.itemCount; ++i) {
                graphics.drawImage(this.tab == 1 ? this.shopIcon : (this.tab == 0 ? this.images[12] :
                                this.images[18]), this.originX + 20 + this.itemOffset + i % columns * 60,
                        this.originY + i / columns * 60 + 50 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
                if (this.tab == 0) {
                    if (upgradeLevels[i] < 4) {
                        DigitRenderer.drawSmallNumber(graphics, upgradeCosts[i][upgradeLevels[i]],
                                this.originX + 20 + this.itemOffset + 32 + i % columns * 60,
                                this.originY + 95 + i / columns * 60 + this.scrollOffset, 3);
                        continue;
                    }
                    continue;
                }
                if (this.tab != 1) continue;
                DigitRenderer.drawSmallNumber(graphics, itemPrices[i],
                        this.originX + 20 + this.itemOffset + 32 + i % columns * 60,
                        this.originY + 95 + i / columns * 60 + this.scrollOffset, 3);
            }
        }
        if (this.tab == 0) {
            graphics.setColor(16737843);
            for (i = 0; i < this.itemCount; ++i) {
                // Each level adds one 4x4 square at the icon's right. The squares stack upward 5
                // pixels apart from 8 pixels below the icon centre, so level 3 fills y offsets 8,
                // 3 and -2.
                graphics.drawImage(this.upgradeIcons[i], this.originX + 45 + this.itemOffset + i % columns * 60,
                        this.originY + i / columns * 60 + 75 + this.scrollOffset, Graphics.HCENTER | Graphics.VCENTER);
                for (j = 0; j < upgradeLevels[i]; ++j) {
                    graphics.fillRect(this.originX + 45 + this.itemOffset + i % columns * 60 + 21,
                            this.originY + i / columns * 60 + 75 + 8 - j * 5 + this.scrollOffset, 4, 4);
                }
                graphics.drawImage(this.nameIcons[i], this.originX + 20 +
                                this.itemOffset + i % columns * 60 + 28, this.originY + i / columns * 60 + 52 +
                                this.scrollOffset, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (this.tab == 1) {
            for (i = 0; i < this.itemCount; ++i) {
                graphics.drawImage(this.itemIcons[i], this.originX + 45 + this.itemOffset +
                        i % columns * 60, this.originY + i / columns * 60 + 75 + this.scrollOffset, Graphics.HCENTER | Graphics.VCENTER);
                // Items 0 and 1 use their own name images, while items 2 to 5 all share
                // nameIcons[3].
                graphics.drawImage(this.nameIcons[i <= 1 ? i : 3], this.originX + 20 +
                                this.itemOffset + i % columns * 60 + 28, this.originY + i / columns * 60 + 52 +
                                this.scrollOffset, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (this.tab == 2) {
            for (i = 0; i < this.itemCount; ++i) {
                graphics.drawImage(this.cardIcons[i], this.originX + 45 + this.itemOffset +
                        i % columns * 60, this.originY + i / columns * 60 + 82 + this.scrollOffset, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (this.tab <= 2) {
            // The focus frame sits 3 pixels up and left of the selected cell's corner.
            graphics.drawImage(this.focusImage, this.originX + 17 + this.itemOffset + this.selected % columns * 60,
                    this.originY + this.selected / columns * 60 + 47 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        }
        drawBackground(graphics);
        if (this.tab == 3) {
            Core.GameMain.instance.mediumFont.drawText(graphics, "Nh\u1ea5n Ok \u0111\u1ec3 tho\u00e1t!",
                    this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 - 35, 2);
        }
        // The tab 2 price line is hidden while a message is showing.
        if (this.tab == 2 && this.highlightDuration <= 0) {
            Core.GameMain.instance.bigFont.drawText(graphics, "Tr\u1ea3 ph\u00ed: " + this.addCosts[this.selected] +
                            " vn\u0111",
                    this.originX + this.images[this.isTall ? 15 : 16].getWidth() / 2, this.originY +
                            (this.isTall ? 190 : 130) + this.images[this.isTall ? 15 : 16].getHeight() / 2, 2);
        }
        if (this.tab <= 1) {
            String[] stringArray = Core.GameMain.instance.bigFont.wrapText
                    (this.descriptions[this.tab][this.selected], 140);
            for (i = 0; i < stringArray.length; ++i) {
                if (this.highlightDuration > 0) continue;
                // The lines are centred on the footer with 15-pixel spacing. Three lines start
                // 3/2*15 = 15 pixels above the centre.
                Core.GameMain.instance.bigFont.drawText(graphics, stringArray[i], this.originX + this.images[this.isTall ? 15 : 16].getWidth() / 2, this.originY + (this.isTall ? 190 : 130) + this.images[this.isTall ? 15 : 16].getHeight() / 2 - stringArray.length / 2 * 15 + i * 15, 2);
            }
        }
        // Blinks the message: it is visible on the 7 ticks of every 10 where the count modulo 10
        // is below 7.
        if (this.highlightDuration > 0 && this.highlightDuration % 10 < 7) {
            String[] stringArray = Core.GameMain.instance.mediumFont.wrapText(this.highlightText, 140);
            for (i = 0; i < stringArray.length; ++i) {
                Core.GameMain.instance.mediumFont.drawText(graphics, stringArray[i],
                        this.originX + this.images[this.isTall ? 15 : 16].getWidth() / 2,
                        this.originY + (this.isTall ? 190 : 130) +
                                this.images[this.isTall ? 15 : 16].getHeight() / 2 -
                                stringArray.length / 2 * 15 + i * 15, 2);
            }
        }
        // The top bar shows the coins next to currencyIcons[1] and the player's HP out of maxHp
        // next to currencyIcons[0].
        graphics.drawImage(this.currencyIcons[1], 10, 5, Graphics.TOP | Graphics.LEFT);
        Core.GameMain.instance.mediumFont.drawText(graphics, "" + GameScreen.coins, 30, 5, 0);
        graphics.drawImage(this.currencyIcons[0], 60, 5, Graphics.TOP | Graphics.LEFT);
        Core.GameMain.instance.mediumFont.drawText(graphics, "" + WorldScene.player.hp + "/" +
                WorldScene.player.maxHp, 80, 5, 0);
    }

    @Override
    public final void keyPressed(int keyCode) {
        this.isDragging = false;
        if (busy != 0) {
            return;
        }
        if (!Core.KeyInput.isDown((short) 19)) {
            if (keyCode == 14) {
                if (this.selected > 0) {
                    --this.selected;
                }
            } else if (keyCode == 15) {
                if (this.selected < this.itemCount - 1) {
                    ++this.selected;
                }
            } else if (keyCode == 12) {
                this.selected = 0;
                if (this.tab > 0) {
                    --this.tab;
                }
                if (this.tab == 0) {
                    this.itemCount = 5;
                } else if (this.tab == 1) {
                    this.itemCount = 6;
                } else if (this.tab == 2) {
                    this.itemCount = 3;
                }
                this.scrollOffset = 0;
                // Stepping left into tab 2 without the server lands on tab 1, and stepping left
                // from tab 0 stays on tab 0.
                if (this.tab == 2 && !MenuScreen2.serverAvailable) {
                    this.tab = 1;
                    this.itemCount = 6;
                }
            } else if (keyCode == 13) {
                this.selected = 0;
                if (this.tab < 3) {
                    ++this.tab;
                }
                if (this.tab == 0) {
                    this.itemCount = 5;
                } else if (this.tab == 1) {
                    this.itemCount = 6;
                } else if (this.tab == 2) {
                    this.itemCount = 3;
                }
                this.scrollOffset = 0;
                // Stepping right into tab 2 without the server lands on tab 3, and tab 3 keeps the
                // count set above.
                if (this.tab == 2 && !MenuScreen2.serverAvailable) {
                    this.tab = 3;
                }
            } else if (keyCode == 18) {
                if (this.tab == 0) {
                    // At level 4 nothing happens and no message appears. On success the coins
                    // drop, the level rises, player.upgrade applies it and progress is saved at
                    // once.
                    if (upgradeLevels[this.selected] < 4) {
                        if (GameScreen.coins >= this.upgradeCosts[this.selected][upgradeLevels[this.selected]]) {
                            GameScreen.coins -= this.upgradeCosts[this.selected][upgradeLevels[this.selected]];
                            ++upgradeLevels[this.selected];
                            WorldScene.player.upgrade(this.selected);
                            HighScores.save();
                            this.showMessage("N\u00e2ng c\u1ea5p th\u00e0nh c\u00f4ng", 20);
                        } else {
                            this.showMessage("Kh\u00f4ng \u0111\u1ee7 pha l\u00ea \u0111\u1ec3 n\u00e2ng c\u1ea5p", 20);
                        }
                    }
                } else if (this.tab == 1) {
                    if (GameScreen.coins < this.itemPrices[this.selected]) {
                        this.showMessage("Kh\u00f4ng \u0111\u1ee7 pha l\u00ea \u0111\u1ec3 mua!", 20);
                        return;
                    }
                    // busy is set before the per-item checks, so even a refused purchase that
                    // returns early blocks input until the next tick saves and clears it.
                    this.busy = 1;
                    // Item 0 heals and is refused when heal() returns false. Items 1 and 5 are
                    // refused while their timers run. Items 2 to 4 map to index 0 to 2 through
                    // selected - 2. Coins are taken only after the effect is applied.
                    if (this.selected == 0) {
                        if (!WorldScene.player.heal()) {
                            this.showMessage("HP \u0111\u00e3 \u0111\u1ea7y", 20);
                            return;
                        }
                    } else if (this.selected == 1) {
                        if (WorldScene.player.boostTimer > 0) {
                            return;
                        }
                        WorldScene.player.collectBonusItem();
                    } else if (this.selected == 5) {
                        if (WorldScene.player.tripleJumpTimer > 0) {
                            return;
                        }
                        WorldScene.player.collectSpecialItem();
                    } else {
                        if (WorldScene.player.hasArmor(this.selected - 2)) {
                            return;
                        }
                        WorldScene.player.collectPowerUp(this.selected - 2);
                    }
                    GameScreen.coins -= this.itemPrices[this.selected];
                    this.showMessage("Mua item th\u00e0nh c\u00f4ng!", 20);
                } else if (this.tab == 2) {
                    // Opens at most one dialog at a time. The dialog text joins smsKeyword, " KH "
                    // and paymentCode, and both listeners receive this screen.
                    if (!Core.Dialogs.showing) {
                        this.pendingIndex = this.selected;
                        // Clamps the index so a short cardSmsNumbers table reuses its last entry.
                        String number = SplashScreen.cardSmsNumbers[this.selected < SplashScreen.cardSmsNumbers.length ? this.selected : SplashScreen.cardSmsNumbers.length - 1];
                        Core.Dialogs.show(HighScoreScreen.smsKeyword + " KH " + HighScoreScreen.paymentCode, number, new BuySuccessListener(this), new BuyFailListener(this));
                    }
                } else if (this.tab == 3) {
                    // Saves before closing, then reloads ImageBank's images after the overlay
                    // closes.
                    HighScores.save();
                    this.closeOverlay();
                    ImageBank.loadImages();
                }
            }
        }
    }

    // Always shows the message for 15 ticks; the passed duration is ignored
    static void postMessage(ShopScreen shop, String text, int duration) {
        shop.showMessage(text, 15);
    }

}
