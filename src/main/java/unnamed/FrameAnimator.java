package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameAnimator {
    Image[] frames = new Image[15];
    int currentFrame;
    private int frameCount;
    private int tickCount;
    private int frameDelay;

    /**
     * Copies array[index..frameCount] inclusive into frames, so frameCount is a last index, not a
     * count: index 2, frameCount 5 gives 4 frames. The range must fit in the 15 slots.
     */
    public final void setFrames(Image array[], int index, int frameCount, int delay) {
        this.currentFrame = 0;
        tickCount = 0;
        if (array == null) {
            return;
        }
        int frameCount_ = frameCount - index + 1;
        this.frameCount = frameCount_;
        int index_ = index;
        for (int j = 0; j < frameCount_; j++) {
            this.frames[j] = array[index_];
            index_++;
        }
        frameDelay = delay;
    }

    /**
     * Moves one frame after more than frameDelay ticks; returns true only on the tick the cycle
     * wraps to frame 0.
     */
    public final boolean advance() {
        tickCount++;
        if (tickCount > frameDelay) {
            currentFrame++;
            tickCount = 0;
            if (currentFrame >= frameCount) {
                currentFrame = 0;
                return true;
            }
        }
        return false;
    }

    public final void draw(Graphics graphics, int x, int y, int anchor) {
        try {
            graphics.drawImage(frames[currentFrame], x, y, anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
