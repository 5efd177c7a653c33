/*
 * Runs the game on its own thread: while running and not paused, each pass ticks GameMain.instance
 * under its lock, then repaints the canvas, then sleeps out the rest of a 50 ms frame.
 */
package Core;

/** Ticks the game and repaints the canvas about 20 times a second. */
public final class GameLoop implements Runnable {
	public static GameLoop instance;

	static MainCanvas canvas;

	private boolean running;

	private boolean paused;

	public void start(boolean paused) {
		this.paused = paused;
		running = true;
		new Thread(this).start();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			GameMain game = GameMain.instance;
			if (!paused && game != null && game.currentState != null) {
				try {
					synchronized (game) {
						game.tick();
					}
					if (canvas != null) {
						canvas.repaint();
						canvas.serviceRepaints();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A 45 ms pass leaves a 5 ms wait, which is raised to 10 ms, so the loop sleeps at
			// least 10 ms each pass.
			long wait = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 10 ? wait : 10);
			} catch (InterruptedException e) {
			}
		}
	}
}
