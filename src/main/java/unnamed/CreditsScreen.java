/*
 * Shows a scrolling list of credit entries, each a heading with body text under it. The body text
 * is word-wrapped once in onEnter, so onEnter must run before paint, which also needs the tile
 * image loaded there. paint both draws the entries from scrollY downward and moves scrollY up one
 * pixel, so scroll speed follows the paint rate. Keys 17 and 20, or the on-screen button with id
 * -11, return to menu state 1. Key 18 or button -1 toggles the pause flag.
 */
package unnamed;

import Core.ButtonPanel;
import Core.GameMain;
import Core.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends Screen {

    private Image backImage = null;
    /**
     * This start value is replaced in onEnter, which puts the first heading at the vertical middle
     * of the view.
     */
    private int scrollY = viewY + viewHeight - 30;
    private boolean scrollPaused = false;
    /**
     * Holds one array of wrapped body lines for each creditLines row, at the same index. It is
     * null until wrapCreditLines runs.
     */
    private String[][] wrappedLines = null;
    private int alpha = 0;
    private Image menuTile;
    /**
     * Each row is {heading, body}. Only the body at index 1 is wrapped; the heading is drawn as a
     * single line.
     */
    private String[][] creditLines = {
       {"Gấu tuyết học bay", "Phiên bản " + GameMain.instance.version},
       {"Supplied by Sample Publisher ", "Được thành lập từ năm 2010 từ một bộ phận của Công ty Cổ phần Công nghệ và Truyền thông Alpha, Acme Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Acme Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến nay, Acme Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như Telco One, Telco Two...."},
       {"Cách chơi", "Người chơi dùng phím mũi tên left, right(phím 4, 6) để di chuyển"},
       {"Lập trình", "Lê Văn A"},
       {"Đồ họa", "Phạm Văn B"},
       {"Tester", "Võ Văn C"},
       {"Kịch bản", "Đặng Văn D"},
       {"PM", "Đỗ Văn E"},
       {"Bản quyền", "Acme Games"},
    };

    public final void onEnter() {
        scrollY = viewY + (viewHeight >> 1);
        try {
            backImage = Image.createImage("/back.png");
            menuTile = Image.createImage("/menu_0.png");
            Image.createImage("/icon1.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        wrapCreditLines();
    }

    public final void wrapCreditLines() {
        wrappedLines = new String[creditLines.length][];
        for (int i = 0; i < wrappedLines.length; i++) {
            // The wrap width leaves 40 pixels on each side of the view. Each returned line is
            // later drawn one medium-font height below the previous one.
            wrappedLines[i] = GameMain.instance.mediumFont.wrapText(creditLines[i][1], viewWidth - 80);
        }
    }

    public final void onExit() {
        backImage = null;
        // Clears each row but keeps the outer array, so wrappedLines stays non-null once the
        // screen has been entered.
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = null;
        }
        menuTile = null;
    }

    public final void registerButtons() {
        ButtonPanel.addButton(-11, GameMain.screenWidth - 50, GameMain.screenHeight - 50, 50, 50);
    }

    public final void keyPressed(int k) {
        switch (k) {
            case 17:
            case 20:
                // currentState is cast to MenuScreen2 right after this call, so changeState must
                // already have installed the menu screen when it returns.
                changeState((short) 1);
                ((MenuScreen2)GameMain.instance.currentState).loadMenuItems();
                MenuScreen2.screenState = 2;
                break;
            case 18:
                scrollPaused = !scrollPaused;
                break;
        }
    }

    public final void onButtonPressed(int button, int x, int y) {
        if (button == -1) {
            scrollPaused = !scrollPaused;
        } else if (button == -11) {
            // Button -11 reuses the key-17 path to go back to the menu.
            keyPressed(17);
        }
    }

    public final void tick() {
        if (alpha < 150) {
            // Closes about a quarter of the remaining gap each tick: 0 becomes 38, since (154>>2)
            // is 38, then 67, then 88. The +4 keeps the step at least 1 without overshooting, e.g.
            // 147 goes to 148, 149, then 150.
            alpha += (150 - alpha + 4) >> 2;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x87cefa);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // Covers the whole screen with menuTile tiles on top of the solid colour fill.
        for (int x = 0; x < GameMain.screenWidth; x += menuTile.getWidth()) {
            for (int y = 0; y < GameMain.screenHeight; y += menuTile.getHeight()) {
                g.drawImage(menuTile, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Limits the text to a 200x200 square at the screen centre, independent of the view
        // rectangle.
        g.setClip((GameMain.screenWidth / 2) - 100, (GameMain.screenHeight / 2) - 100, 200, 200);
        int lineY = scrollY;
        for (int i = 0; i < creditLines.length; i++) {
            // Text is drawn only between 20 pixels below the view top and 40 pixels above its
            // bottom. lineY still advances for hidden lines, so the spacing stays fixed while
            // scrolling.
            if (lineY > viewY + 20 && lineY < viewY + viewHeight - 40) {
                drawTitle(g, creditLines[i][0], viewX + (viewWidth >> 1), lineY, (1 << 1));
            }
            // A heading takes the big font height plus a 10-pixel gap.
            lineY += 10 + GameMain.instance.bigFont.getCharHeight();
            for (int j = 0; j < wrappedLines[i].length; j++) {
                if (lineY > viewY + 20 && lineY < viewY + viewHeight - 40) {
                    drawText(g, wrappedLines[i][j], viewX + (viewWidth >> 1), lineY, (1 << 1));
                }
                lineY += GameMain.instance.mediumFont.getCharHeight();
            }
            // One extra medium-font line of space separates each entry from the next.
            lineY += GameMain.instance.mediumFont.getCharHeight();
        }
        if (!scrollPaused) {
            // After the loop lineY sits just below the last entry. Once that point has scrolled
            // above the top band, the list restarts from viewHeight - 20.
            if (lineY < viewY + 20) {
                scrollY = viewHeight - 20;
            } else {
                scrollY--;
            }
        }
        // Drawn after the text, followed by the back image anchored at the bottom-right screen
        // corner.
        drawBackground(g);
        g.drawImage(backImage, GameMain.screenWidth, GameMain.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
