package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds 20 parallel arrays for the snow particles. Only x, y and image choice are drawn; speeds,
 * fallSpeeds and driftBudgets are not read here.
 */
public final class Cloud {
   int count = 20; // cloud count
   int[] xs = new int[this.count]; // x position
   int[] ys = new int[this.count]; // y position
   int[] speeds = new int[this.count];
   int[] fallSpeeds = new int[this.count];
   int[] driftBudgets = new int[this.count];

   public Cloud() {
      for (int idx = 0; idx < this.count; ++idx) {
         this.xs[idx] = GameScreen.random.nextInt(WorldScene.instance.viewWidth);
         // The y value is negative, 0 to 49 above the top edge, and is drawn in screen space
         // without the camera y offset.
         this.ys[idx] = -GameScreen.random.nextInt(50);
         this.speeds[idx] = 2 + GameScreen.random.nextInt(2);
         if (GameScreen.random.nextInt(2) == 0) {
            this.speeds[idx] = -this.speeds[idx];
         }

         this.fallSpeeds[idx] = 2 + GameScreen.random.nextInt(3);
         this.driftBudgets[idx] = GameScreen.random.nextInt(70);
      }
   }

   public final void draw(Graphics g) {
      for (int idx = 0; idx < this.count; ++idx) {
         // The first half of the particles uses snow image 0 and the second half uses image 1.
         g.drawImage(ImageBank.snowImages[idx < this.count / 2 ? 0 : 1], this.xs[idx] - (int)WorldScene.camera.x, this.ys[idx], Graphics.HCENTER | Graphics.VCENTER);
      }
   }
}
