/*
 * Holds scroll offsets, height and show/hide flags; height comes from the first power image, and
 * reset restores bouncing and visibility.
 */
package unnamed;

public final class Scroller {
   public int offsetX;
   public int offsetY;
   int level;
   public int height;
   public boolean bouncing;
   boolean hidden;
   int hideDelay;
   int speed;

   public Scroller() {
      this.speed = 5;
      this.height = ImageBank.powerImages[0].getHeight();
      this.bouncing = true;
      this.reset();
   }

   public final void reset() {
      this.hideDelay = 0;
      this.bouncing = true;
      this.hidden = false;
   }
}
