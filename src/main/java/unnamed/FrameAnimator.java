/*
 * Plays a looping sequence of up to 15 images. setFrames copies a slice of a source array and
 * resets the counters. advance is called once per tick and moves to the next frame after
 * frameDelay + 1 calls, and draw paints the current frame. advance returns true only on the call
 * that wraps back to frame 0, so a caller can detect a finished cycle.
 */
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
     * Copies array[first..last] inclusive into frames: first 2, last 5 gives 4 frames. The range
     * must fit in the 15 slots.
     */
    public final void setFrames(Image array[], int first, int last, int delay) {
        this.currentFrame = 0;
        tickCount = 0;
        // A null array resets the position but keeps the earlier frames, count and delay.
        if (array == null) {
            return;
        }
        int count = last - first + 1;
        this.frameCount = count;
        int source = first;
        for (int j = 0; j < count; j++) {
            this.frames[j] = array[source];
            source++;
        }
        frameDelay = delay;
    }

    public final boolean advance() {
        tickCount++;
        // The frame changes only when the tick count exceeds the delay. A delay of 2 shows each
        // frame for 3 calls, and a delay of 0 advances on every call.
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
            // Any exception while drawing, such as one from a null slot, is printed and that frame
            // is simply not drawn.
            graphics.drawImage(frames[currentFrame], x, y, anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
