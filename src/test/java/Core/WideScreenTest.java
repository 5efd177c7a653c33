package Core;

import static Core.PlayTest.get;
import static org.junit.Assert.*;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import unnamed.WorldScene;

/** Issue 3 on a 640x300 screen: the play view is capped at 480 and the shop lays out three columns. */
public class WideScreenTest extends GameTest {
	@ClassRule
	public static final TestRule SCREEN = new ExternalResource() {
		protected void before() {
			System.setProperty("test.width", "640");
			System.setProperty("test.height", "300");
		}
	};

	@Test
	public void cloudPastTheCappedViewTurnsBackIntoIt() throws Exception {
		PlayTest.startGame();
		Object clouds = get(WorldScene.class, "clouds");
		int[] xs = (int[]) get(clouds, "xs");
		int view = WorldScene.instance.viewWidth;
		assertEquals(480, view);
		synchronized (game) {
			// A cloud at 481, past the 480-wide view, must turn back within 3 ticks at speed 3.
			xs[0] = view + 1;
			((int[]) get(clouds, "speeds"))[0] = 3;
			((int[]) get(clouds, "driftBudgets"))[0] = 1000;
		}
		tick(3);
		assertTrue(xs[0] < view);
	}

	@Test
	public void shopTapOnTheRightOfAnItemSelectsThatItem() throws Exception {
		PlayTest.startGame();
		key(-6);
		Screen shop = game.currentState;
		// Item 1 is selected first, so the tap must move the selection to item 0.
		key(-4);
		paint(); // the shop lays its cells out as it paints them
		assertEquals(1, ((Integer) get(shop, "selected")).intValue());
		int x = ((Integer) get(shop, "originX")).intValue() + 20 + 10 + 50; // item 0 is drawn 20 + 10 px in, 54 px wide
		int y = ((Integer) get(shop, "originY")).intValue() + 50 + 20;
		tap(x, y);
		assertEquals(0, ((Integer) get(shop, "selected")).intValue());
	}
}
