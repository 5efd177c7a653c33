package unnamed;

public final class Scroller {
   public int offsetX;
   public int offsetY;
   int frame;
   public int height;
   public boolean visible;
   boolean dirty;
   int step;
   int speed;

   public Scroller() {
      this.speed = 5;
      // Height comes from the first power image, so ImageBank must be loaded before construction.
      this.height = ImageBank.powerImages[0].getHeight();
      this.visible = true;
      this.reset();
   }

   public final void reset() {
      this.step = 0;
      this.visible = true;
      this.dirty = false;
   }
}
