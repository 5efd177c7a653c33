/*
 * Shows a framed dialog that asks whether to send an SMS to activate a level, then shows a timed
 * result message. onEnter loads the frame, icon and button images, wraps the question and centres
 * the frame. paint draws the frame and then either the question or the result lines. Confirm (key
 * 20, or the right soft button) opens a Core.Dialogs send whose callbacks call showSuccess or
 * showFailure; these set phase and a 50-tick timer, which tick counts down before changing state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ConfirmDialog extends Core.Screen {
   private String message = "";
   /**
    * Countdown set to 50 by showSuccess and showFailure; tick lowers it and paint blinks the
    * result text from it.
    */
   private int timer = 0;
   private int width, height;
   private int x, y;
   private Image iconImage;
   private Image cancelImage = null;
   private Image okImage = null;
   /**
    * Frame pieces as paint uses them: 0 bottom corner, 1 top corner, 2 side wall, 3 bottom fill, 4
    * top fill; right-hand corners and walls are the same images mirrored.
    */
   private Image[] barImages;
   /**
    * 0 shows the question and accepts confirm, 1 is success, 2 is failure.
    */
   private int phase;
   private String[] question;
   private String[] lines;
   /**
    * Vertical offset of the next text line; paint resets it to 0 before each block of lines.
    */
   private int lineOffset;
   private int startY;
   /**
    * Level sent along with state 27 once activation succeeds.
    */
   public int targetLevel;

   // build new confirm dialog
   public ConfirmDialog() {
      this.startY = this.viewY + (this.viewHeight >> 1) - 30;
   }

   // load resources and setup text
   public final void onEnter() {
      try {
         this.iconImage = Image.createImage("/icon1.png");
         this.cancelImage = Image.createImage("/bt_cancel.png");
         this.okImage = Image.createImage("/bt_check.png");
         this.barImages = new Image[5];

         for (int idx = 0; idx < 5; ++idx) {
            this.barImages[idx] = Image.createImage(new StringBuffer()
                    .append("/bar-shop-")
                    .append(idx + 1)
                    .append(".png")
                    .toString());
         }
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      this.phase = 0;
      this.timer = 0;
      this.lineOffset = this.startY;
      this.question = new String[4];
      this.question = Core.GameMain.instance.mediumFont.wrapText(
              "Bạn muốn gửi SMS để kích hoạt level này?", // "You want to send SMS to activate this level?"
              150
      );

      this.width = 200;
      this.height = 100;
      // y is measured up from the bottom edge, and paint draws the top at screenHeight - y; on a
      // 240x320 screen y = 160 + 50 = 210, so the top is at 110, and x = 120 - 100 = 20.
      this.y = Core.GameMain.screenHeight / 2 + this.height / 2;
      this.x = Core.GameMain.screenWidth / 2 - this.width / 2;
      Core.KeyInput.clear();
      this.layout();
   }

   // reposition dialog frame
   public final void layout() {
      this.startY = Core.GameMain.screenHeight / 2 - 20;
      this.y = Core.GameMain.screenHeight / 2 + this.height / 2;
      this.x = Core.GameMain.screenWidth / 2 - this.width / 2;
   }

   // release images
   public final void onExit() {
      // Only the button images are released; the icon and bar images stay referenced until the
      // next onEnter reloads them.
      this.okImage = null;
      this.cancelImage = null;
   }

   // draw dialog and soft key labels
   public final void paint(Graphics g) {
      this.drawBackground(g);

      // draw dialog panel and borders
      g.setColor(0);
      // Black backing inset 10 px from the left and 7 px below the top, 15 px narrower than the
      // frame.
      g.fillRect(
              this.x + 10,
              Core.GameMain.screenHeight - this.y + 7,
              this.width - 15,
              this.height
      );

      int col;
      int row;

      g.drawImage(
              this.barImages[1],
              this.x,
              Core.GameMain.screenHeight - this.y,
              Graphics.TOP | Graphics.LEFT
      );

      // fill top border with decor
      for (col = 0; 92 + (col << 1) < this.width; ++col) {
         // Top fill tiles step 2 px from x+46 while 92 + 2*col < width; width 200 gives 54 tiles,
         // the last at x+152.
         g.drawImage(
                 this.barImages[4],
                 this.x + 46 + (col << 1),
                 Core.GameMain.screenHeight - this.y,
                 Graphics.TOP | Graphics.LEFT
         );
      }

      // draw top-right corner mirrored
      g.drawRegion(
              this.barImages[1],
              0,
              0,
              this.barImages[1].getWidth(),
              this.barImages[1].getHeight(),
              Sprite.TRANS_MIRROR,
              this.x + this.width,
              Core.GameMain.screenHeight - this.y,
              Graphics.TOP | Graphics.RIGHT
      );

      // draw left and right walls
      for (row = 0; 23 + row * 28 < this.height; ++row) {
         // Wall segments repeat every 28 px while 23 + 28*row < height; height 100 gives rows 0 to
         // 2 and leaves row at 3, so the bottom border sits 9 + 84 = 93 px below the top.
         g.drawImage(this.barImages[2], this.x, Core.GameMain.screenHeight - this.y + 9 + row * 28, Graphics.TOP | Graphics.LEFT);
         g.drawRegion(
                 this.barImages[2],
                 0,
                 0,
                 this.barImages[2].getWidth(),
                 this.barImages[2].getHeight(),
                 Sprite.TRANS_MIRROR,
                 this.x + this.width,
                 Core.GameMain.screenHeight - this.y + 9 + row * 28,
                 Graphics.TOP | Graphics.RIGHT
         );
      }

      // draw bottom border
      g.drawImage(this.barImages[0], this.x, Core.GameMain.screenHeight - this.y + 9 + row * 28, Graphics.TOP | Graphics.LEFT);

      // Bottom fill tiles step 6 px within the same 92 px margin; width 200 gives 18 tiles.
      for (col = 0; 92 + col * 6 < this.width; ++col) {
         g.drawImage(this.barImages[3], this.x + 46 + col * 6, Core.GameMain.screenHeight - this.y + 9 + row * 28, Graphics.TOP | Graphics.LEFT);
      }

      g.drawRegion(
              this.barImages[0],
              0,
              0,
              this.barImages[0].getWidth(),
              this.barImages[0].getHeight(),
              Sprite.TRANS_MIRROR,
              this.x + this.width,
              Core.GameMain.screenHeight - this.y + 9 + row * 28,
              Graphics.TOP | Graphics.RIGHT
      );

      // draw question text or result text
      if (this.phase == 0) {
         // Question lines start 15 px above the screen centre and step down by the medium font's
         // character height.
         this.lineOffset = 0;

         for (int idx = 0; idx < this.question.length; ++idx) {
            this.drawText(
                    g,
                    this.question[idx],
                    Core.GameMain.screenWidth / 2,
                    Core.GameMain.screenHeight / 2 - 15 + this.lineOffset,
                    2
            );
            this.lineOffset += Core.GameMain.instance.mediumFont.getCharHeight();
         }

         // draw icons and key hints
         g.drawImage(this.iconImage, 0, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
         g.drawImage(this.iconImage, Core.GameMain.screenWidth, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         // Cancel and OK images go over the icons in the bottom corners, matching the left and
         // right soft buttons registered below.
         g.drawImage(this.cancelImage, 0, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
         g.drawImage(this.okImage, Core.GameMain.screenWidth, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
      } else if (this.timer % 10 != 0) {
         this.lineOffset = 0;

         for (int idx = 0; idx < this.lines.length; ++idx) {
            this.drawText(
                    g,
                    this.lines[idx],
                    Core.GameMain.screenWidth / 2,
                    Core.GameMain.screenHeight / 2 - 15 + this.lineOffset,
                    2
            );
            this.lineOffset += Core.GameMain.instance.mediumFont.getCharHeight();
         }
      }
   }

   // update timers for showing results
   public final void tick() {
      // Phase 1 is success: after 50 ticks it goes to state 14 and queues state 27 with targetLevel.
      // This assumes the current screen is then a LoadingScreen.
      if (this.timer > 0 && this.phase == 1) {
         --this.timer;
         if (this.timer <= 0) {
            this.phase = 0;
            this.changeState((short) 14);
            ((LoadingScreen) Core.GameMain.instance.currentState).scheduleStateWithParam((short) 27, this.targetLevel);
         }
      }

      // On failure it switches to state 22 after 50 ticks; phase stays 2 and no level state is
      // queued.
      if (this.phase == 2 && this.timer > 0) {
         --this.timer;
         if (this.timer <= 0) {
            this.changeState((short) 22);
         }
      }
   }

   // handle keys
   public final void keyPressed(int key) {
      // Key 20 acts only in phase 0, so confirm is ignored while a result shows; key 19 closes the
      // overlay in any phase.
      switch (key) {
         case 20: // confirm
            if (this.phase == 0) {
               // The SMS body is the keyword, then " KH ", then the payment code, sent to
               // activateSmsNumber; both callbacks hold this dialog and report back through
               // showSuccess or showFailure.
               Core.Dialogs.show(
                       new StringBuffer()
                               .append(HighScoreScreen.smsKeyword)
                               .append(" KH ")
                               .append(HighScoreScreen.paymentCode)
                               .toString(),
                       SplashScreen.activateSmsNumber,
                       new ActivateSuccessCallback(this),
                       new ActivateFailCallback(this)
               );
            }
            break;
         case 19: // cancel
            this.closeOverlay();
            Core.KeyInput.clear();
      }
   }

   // set soft key areas
   public final void registerButtons() {
      // Two 70x40 touch areas along the bottom edge: action 4 on the left, action 3 on the right.
      Core.ButtonPanel.addButton(4, 0, Core.GameMain.screenHeight - 40, 70, 40);
      Core.ButtonPanel.addButton(3, Core.GameMain.screenWidth - 70, Core.GameMain.screenHeight - 40, 70, 40);
   }

   // handle soft key tap
   public final void onButtonPressed(int action, int x, int y) {
      // Touch actions reuse the key path: 4 acts as cancel (19) and 3 as confirm (20).
      if (action == 4) {
         this.keyPressed(19);
      } else if (action == 3) {
         this.keyPressed(20);
      }
   }

   // show success message
   static void showSuccess(ConfirmDialog dialog, String msg) {
      dialog.message = msg;
      dialog.lines = new String[2];
      // Success text wraps at width 100 and stays, blinking, for the 50-tick countdown.
      dialog.lines = Core.GameMain.instance.mediumFont.wrapText(dialog.message, 100);
      dialog.timer = 50;
      dialog.phase = 1;
   }

   // show failure message
   static void showFailure(ConfirmDialog dialog, String msg) {
      dialog.message = msg;
      dialog.lines = new String[2];
      // Failure text wraps at width 120 before phase 2 starts its 50-tick countdown.
      dialog.lines = Core.GameMain.instance.mediumFont.wrapText(dialog.message, 120);
      dialog.phase = 2;
      dialog.timer = 50;
   }
}
