package unnamed;

/**
 * World-to-screen offset; WorldScene moves it to follow the bear upward.
 */
public final class Camera {
	/**
	 * y grows downward; a smaller y shows a higher part of the world.
	 */
	public double x;
	public double y;
	/** How far the view scrolls down in one tick when the bear falls near the bottom. */
	public double scrollSpeed;
}
