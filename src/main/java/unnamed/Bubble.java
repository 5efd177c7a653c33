package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bubble the bear bounces off. A free bubble takes the next slot WorldScene.gap above the
 * last one once that slot is within a screen above the view; it pops when the bear lands on it
 * and is dropped when it falls below the view.
 */
public final class Bubble {
	static final int RADIUS = 16;
	/** Centre y of the highest bubble placed and x of the last one; Player.reset sets them. */
	static double nextY, lastX;

	public boolean active;
	double x, y; // centre, world coordinates
	private int popTimer;

	public final void update() {
		Camera cam = WorldScene.camera;
		int screenHeight = Core.GameMain.screenHeight;
		if (popTimer > 0)
			popTimer--;
		if (!active) {
			// Y grows downward. A new bubble spawns only after the pop ends, and only once the
			// next slot is no more than a screen above the top of the view.
			if (popTimer == 0 && nextY - WorldScene.instance.gap > cam.y - screenHeight) {
				int viewWidth = WorldScene.instance.viewWidth;
				// keep each bubble within 90 px sideways of the last one so it can be reached
				x = lastX - 90 + GameScreen.random.nextInt(181);
				// Keeps the bubble 4 px from the edges: a 240 px view allows x from 20 to 220.
				if (x < RADIUS + 4)
					x = RADIUS + 4;
				if (x > viewWidth - RADIUS - 4)
					x = viewWidth - RADIUS - 4;
				// nextY is shared by all bubbles, so each spawn takes the next slot up.
				nextY -= WorldScene.instance.gap;
				y = nextY;
				lastX = x;
				active = true;
			}
			return;
		}
		// A bubble 20 px below the view is dropped with no pop, so its slot is free at once.
		if (y - RADIUS > cam.y + screenHeight + 20) {
			active = false;
			return;
		}
		Player p = WorldScene.player;
		double feet = p.posY + p.playerHeight;
		// land only when falling and the feet reached the top of the bubble this tick
		if (p.status >= 2 && p.velocityY > 0 && feet >= y - RADIUS && feet <= y - RADIUS + p.velocityY + 6
				&& p.posX + p.playerWidth - 4 > x - RADIUS && p.posX + 4 < x + RADIUS) {
			active = false;
			// The pop image shows for 4 ticks, and the slot can't be reused until then.
			popTimer = 4;
			p.bounce();
		}
	}

	public final void draw(Graphics g) {
		Image[] images = ImageBank.supportImages;
		if (images == null || !active && popTimer == 0)
			return;
		// image 0 is the bubble, image 1 its pop
		Image img = images[active ? 0 : 1];
		if (img != null)
			g.drawImage(img, (int) (x - WorldScene.camera.x), (int) (y - WorldScene.camera.y), Graphics.HCENTER | Graphics.VCENTER);
	}
}
