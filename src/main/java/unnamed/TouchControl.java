/*
 * Turns touch events into key states. A press in the 80x80 box around (centerX, centerY) sends key
 * 18 to the player, while a press or drag outside it sets key 14 on the left half of the screen or
 * key 15 on the right. Every handler first clears the keys, and outside touches and releases reset
 * holdTimer to holdDelay (300).
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TouchControl {
   Image leftImage;
   Image rightImage;
   int centerX;
   int centerY;
   private int holdDelay;
   int holdTimer;

   public TouchControl() {
      this.holdDelay = 300;
   }

   private static boolean inside(int x, int y, int left, int top, int width, int height) {
      // The width and height arguments are ignored; the box is always 80x80 from (left, top).
      // Callers pass centre minus 40.
      return x >= left && x <= left + 80 && y >= top && y <= top + 80;
   }

   public final void onDrag(int x, int y) {
      this.clearKeys();
      // A drag inside the box only clears keys; unlike a press, it never sends key 18.
      if (!inside(x, y, this.centerX - 40, this.centerY - 40, 80, 80)) {
         // An x exactly at screenWidth / 2 sets neither key, e.g. x 120 on a 240-wide screen.
         if (x < Core.GameMain.screenWidth / 2) {
            Core.KeyInput.keyStates[14] = 1;
         }

         if (x > Core.GameMain.screenWidth / 2) {
            Core.KeyInput.keyStates[15] = 1;
         }

         this.holdTimer = this.holdDelay;
      }
   }

   public final void onPress(int button, int x, int y) {
      this.clearKeys();
      // Only button -1 is handled. A press in the centre, or any press while status is 0, sends
      // key 18 to the player.
      if (button == -1) {
         if (WorldScene.player == null || WorldScene.player.status == 0) {
            if (WorldScene.player != null) {
               WorldScene.player.press(18);
            }
         } else if (inside(x, y, this.centerX - 40, this.centerY - 40, 80, 80)) {
            if (WorldScene.player != null) {
               WorldScene.player.press(18);
            }
         } else {
            if (x < Core.GameMain.screenWidth / 2) {
               Core.KeyInput.keyStates[14] = 1;
            }

            if (x > Core.GameMain.screenWidth / 2) {
               Core.KeyInput.keyStates[15] = 1;
            }

            this.holdTimer = this.holdDelay;
         }
      }
   }

   public final void onRelease() {
      this.clearKeys();
      this.holdTimer = this.holdDelay;
   }

   /**
    * Covers keys 14 and 15, set here, plus five others, so each event starts with all seven
    * released.
    */
   private void clearKeys() {
      Core.KeyInput.keyStates[0] = 0;
      Core.KeyInput.keyStates[1] = 0;
      Core.KeyInput.keyStates[3] = 0;
      Core.KeyInput.keyStates[12] = 0;
      Core.KeyInput.keyStates[13] = 0;
      Core.KeyInput.keyStates[14] = 0;
      Core.KeyInput.keyStates[15] = 0;
   }
}
