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

   private static boolean inside(int x, int y, int cx, int cy, int halfWidth, int halfHeight) {
      // The halfWidth and halfHeight arguments are ignored; the box is always 80x80 from (cx, cy).
      // Callers pass centre minus 40.
      return x >= cx && x <= cx + 80 && y >= cy && y <= cy + 80;
   }

   public final void onPress(int x, int y) {
      this.clearKeys();
      if (!inside(x, y, this.centerX - 40, this.centerY - 40, 80, 80)) {
         // A tap exactly on the screen midline sets neither key.
         if (x < Core.GameMain.screenWidth / 2) {
            Core.KeyInput.keyStates[14] = (byte)1;
         }

         if (x > Core.GameMain.screenWidth / 2) {
            Core.KeyInput.keyStates[15] = (byte)1;
         }

         // Only taps outside the central button set a direction and restart the hold timer.
         this.holdTimer = this.holdDelay;
      }
   }

   public final void onRelease(int action, int x, int y) {
      this.clearKeys();
      // Only action -1 is handled. A release in the centre, or any release while status is 0,
      // sends key 18 to the player.
      if (action == -1) {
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
               Core.KeyInput.keyStates[14] = (byte)1;
            }

            if (x > Core.GameMain.screenWidth / 2) {
               Core.KeyInput.keyStates[15] = (byte)1;
            }

            this.holdTimer = this.holdDelay;
         }
      }
   }

   public final void onHold() {
      this.clearKeys();
      this.holdTimer = this.holdDelay;
   }

   /**
    * Every key this control can set is cleared before a new input is applied.
    */
   private void clearKeys() {
      Core.KeyInput.keyStates[0] = (byte)0;
      Core.KeyInput.keyStates[1] = (byte)0;
      Core.KeyInput.keyStates[3] = (byte)0;
      Core.KeyInput.keyStates[12] = (byte)0;
      Core.KeyInput.keyStates[13] = (byte)0;
      Core.KeyInput.keyStates[14] = (byte)0;
      Core.KeyInput.keyStates[15] = (byte)0;
   }
}
