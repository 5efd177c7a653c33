package Core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.MenuScreen2;
import unnamed.MessageBox;
import unnamed.SplashScreen;
import unnamed.Viewport;

/** Issue 4: the other games screen (state 9) against the highscore stand-in, driven through GMain. */
public class OtherGamesTest extends GameTest {
	/**
	 * Lets await take lambdas that read fields by reflection and may throw.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	/** Ticks and sleeps until c holds (the HTTP and SMS work runs on threads), at most 5 s. */
	static void await(Check c) throws Exception {
		// 250 rounds of one tick plus 20 ms is about 5 s; the final assert checks the condition
		// once more.
		for (int i = 0; i < 250 && !c.ok(); i++) {
			tick(1);
			Thread.sleep(20);
		}
		assertTrue(c.ok());
	}

	static Object field(String name) throws Exception {
		return StartTest.field(game.currentState, name);
	}

	static int size(String list) throws Exception {
		return ((Vector) field(list)).size();
	}

	/** The list holds n rows and the worker is done with it. */
	static void loaded(String list, int n) throws Exception {
		// Waits for both the row count and busy being false, so the page has been handled rather
		// than merely requested.
		await(() -> size(list) == n && !((Boolean) field("busy")).booleanValue());
	}

	static MessageBox box() throws Exception {
		return (MessageBox) field("messageBox");
	}

	static boolean shows(String text) throws Exception {
		// Any nonzero timer counts as shown, including the negative one used for boxes that wait
		// for a key.
		return box().visibleTimer != 0 && text.equals(StartTest.field(box(), "text"));
	}

	static void open() throws Exception {
		// From the main menu, two downs and fire pick the item that opens state 9.
		StartTest.toMainMenu();
		key(-2);
		key(-2);
		key(-5);
		assertEquals(9, state());
	}

	static void openLoaded() throws Exception {
		open();
		loaded("smsItems", 8);
	}

	/** Pixels of the red status text. */
	static int red(Image img) {
		int w = img.getWidth(), h = img.getHeight();
		int[] px = new int[w * h];
		img.getRGB(px, 0, w, 0, 0, w, h);
		int n = 0;
		for (int p : px) {
			// Counts strongly red pixels: the status colour 0xCC0000 (204,0,0) passes, while the
			// white, yellow and blue backgrounds fail.
			if ((p >> 16 & 255) > 150 && (p >> 8 & 255) < 80 && (p & 255) < 80) {
				n++;
			}
		}
		return n;
	}

	static int pixel(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0] & 0xFFFFFF;
	}

	static void signal(String sig) throws Exception {
		Runtime.getRuntime().exec(new String[] { "kill", "-" + sig, "" + server.pid() }).waitFor();
	}

	static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/** A new stand-in run (new port, new token), with the game pointed at it. */
	static void restartServer() throws Exception {
		stopServer();
		port = startServer();
		// A fresh start-up picks a new free port, so the game's static host must follow it.
		SplashScreen.highscoreHost = "127.0.0.1:" + port;
	}

	/** Runs the splash again, which fetches the server's config, up to the menu. */
	static void splash() throws Exception {
		synchronized (game) {
			// Resetting screenState and entering state 0 runs the splash again, which returns to
			// the menu at state 1.
			MenuScreen2.screenState = 0;
			game.setState((short) 0, false);
		}
		await(() -> state() == 1);
	}

	@Test
	public void menuItemOpensListWithStatusWhileLoading() throws Exception {
		// Freezing the server keeps the status text on screen long enough to paint it; finally
		// resumes it so the load can finish.
		signal("STOP");
		try {
			open();
			tick(3);
			assertTrue(red(paint()) > 0);
		} finally {
			signal("CONT");
		}
		loaded("smsItems", 8);
		assertTrue(((Vector) field("smsItems")).elementAt(0).toString().startsWith("Game 1 "));
		Image img = paint();
		assertEquals(0, red(img));
		// Row 0 (selected) and row 1 are painted.
		assertEquals(0xFFFF99, pixel(img, 12, 33));
		assertEquals(0xFFFFFF, pixel(img, 12, 69));
	}

	@Test
	public void listScrollsByKeysAndTouch() throws Exception {
		openLoaded();
		for (int i = 0; i < 7; i++) {
			key(-2);
		}
		Viewport v = (Viewport) field("scroller");
		// After seven downs sel is 7, a row ending at 288 in a view 240 high, so the list scrolls
		// by 48.
		assertEquals(-48, v.offsetY);
		// The last row asks for the next page.
		loaded("smsItems", 16);
		tick(30);
		synchronized (game) {
			game.pointerPressed(120, 200);
			game.pointerDragged(120, 120);
		}
		Thread.sleep(260); // held 250 ms or more, the release adds no fling
		synchronized (game) {
			game.pointerReleased(120, 120);
		}
		// The 80-pixel drag moves the offset from -48 to -128.
		assertEquals(-128, v.offsetY);
		tick(1);
		paint();
		// Content y 150 + 128 - 30 is row 6.
		tap(120, 150);
		assertEquals(6, ((Integer) field("sel")).intValue());
	}

	@Test
	public void downloadSmsFailureShows() throws Exception {
		openLoaded();
		// Fire on row 0 tries the download SMS, which fails in the headless host.
		key(-5);
		await(() -> shows("Gửi tin nhắn để download game không thành công."));
		paint();
	}

	@Test
	public void giftFormRefusesEmptyThenSendFails() throws Exception {
		openLoaded();
		// The right soft key opens the gift form.
		key(-7);
		assertEquals(1, ((Integer) field("step")).intValue());
		String refused = "Vui lòng nhập lời nhắn và số điện thoại.";
		key('2');
		key('3');
		key(-5);
		assertTrue(shows(refused));
		box().hide();
		key(-2);
		for (char c : "0912345678".toCharArray()) {
			key(c);
		}
		key(-1);
		key(-8);
		key(-8);
		key(-5);
		assertTrue(shows(refused));
		assertEquals(1, ((Integer) field("step")).intValue());
		paint();
		key('2');
		key('3');
		key(-5);
		// With both fields filled, the form sends and the screen moves to the gift list, whose
		// rows carry the typed number.
		assertEquals(2, ((Integer) field("step")).intValue());
		loaded("contactItems", 8);
		assertTrue(((Vector) field("contactItems")).elementAt(0).toString().endsWith("#TANG G1 0912345678 ad#8788"));
		paint();
		key(-5);
		await(() -> shows("Không gửi được tin nhắn. Vui lòng kiểm tra lại."));
	}

	@Test
	public void serverErrorAndDownShowThreadErrors() throws Exception {
		try {
			restartServer();
			open();
			await(() -> shows("Yêu cầu không xác thực!") && box().visibleTimer == -1);
			paint();
			stopServer();
			key(-5);
			// The first fire only closes the box; the second sends with the server down.
			assertEquals(0, box().visibleTimer);
			key(-5);
			await(() -> shows("Lỗi truy cập! Vui lòng thử lại sau!"));
		} finally {
			restartServer();
			splash();
		}
	}

	@Test
	public void backReturnsToMainMenu() throws Exception {
		openLoaded();
		key(-7);
		key(-6);
		// Back from the form returns to step 0, and the left soft key's tap at (30,300) then
		// leaves for the menu.
		assertEquals(0, ((Integer) field("step")).intValue());
		tap(30, 300);
		assertEquals(1, state());
		assertEquals(2, MenuScreen2.screenState);
	}

	@Test
	public void serverDownSplashGoesOfflineAndHidesItem() throws Exception {
		try {
			stopServer();
			splash();
			// With the splash unable to reach the server, the menu drops the other-games item, so
			// the same path now lands on state 10.
			assertFalse(MenuScreen2.serverAvailable);
			key(-7);
			await(() -> MenuScreen2.screenState == 2);
			assertFalse(Arrays.asList((String[]) field("menuKeys")).contains("m_gamekhac"));
			key(-2);
			key(-2);
			key(-5);
			assertEquals(10, state());
		} finally {
			restartServer();
			splash();
		}
	}
}
