/*
 * Plays through the game with the real MIDlet: a new game via the loading screen, launching,
 * steering by keys and touch, picking up items, pause and sound, quitting with saved progress, the
 * shop, the name entry and high score table after a game ends, and saves that survive a restart.
 * The field, get and set helpers reach private members by reflection and accept either an instance
 * or a Class for statics. Tests mostly set static game state directly under the game lock and then
 * tick, since GameTest pauses the loop and drives every tick itself.
 */
package Core;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.util.FileRecordStoreManager;

import unnamed.FallingItem;
import unnamed.GameScreen;
import unnamed.HighScores;
import unnamed.ImageBank;
import unnamed.MenuScreen2;
import unnamed.Obstacle;
import unnamed.Player;
import unnamed.ShopScreen;
import unnamed.WorldScene;

/** Issue 3: new game, continue, play, pause, shop, game end and saved progress, driven through GMain. */
public class PlayTest extends GameTest {
	/** MicroEmulator's file store goes under target/ (user.home is read at boot), so the test
	 *  leaves the player's own saves alone. */
	@ClassRule
	public static final TestRule HOME = new ExternalResource() {
		// JUnit runs class rules around @BeforeClass, so the home directory is set before the
		// inherited boot.
		protected void before() {
			System.setProperty("user.home", new File("target/home").getAbsolutePath());
		}
	};

	static Field field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class; a Class argument means
		// a static field, read with a null receiver.
		Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o instanceof Class ? null : o);
	}

	static void set(Object o, String name, Object v) throws Exception {
		field(o, name).set(o instanceof Class ? null : o, v);
	}

	static int rgb(Image img, int x, int y) {
		int[] a = new int[1];
		img.getRGB(a, 0, 1, x, y, 1, 1);
		return a[0] & 0xFFFFFF;
	}

	static Screen startGame() {
		synchronized (game) {
			// State 5 starts play directly, skipping the menu and loading screen.
			game.setState((short) 5, false);
		}
		return game.currentState;
	}

	/**
	 * Pressing and releasing separately keeps a key held across several ticks.
	 */
	static void hold(int raw, boolean down) {
		synchronized (game) {
			if (down) {
				game.keyPressed(raw);
			} else {
				game.keyReleased(raw);
			}
		}
	}

	@Test
	public void newGameFromMenuGoesThroughLoading() {
		HighScores.unlockedLevels = 1;
		StartTest.toMainMenu();
		// The first menu row opens the loading screen (state 14), which leads on to play (state
		// 4).
		key(-5);
		assertEquals(14, state());
		paint();
		tickUntil(4);
		assertTrue(game.currentState instanceof GameScreen);
		assertEquals(1, GameScreen.stage);
		paint();
	}

	@Test
	public void playLaunchesMovesFollowsAndCollects() throws Exception {
		startGame();
		Player p = WorldScene.player;
		tick(8); // the launch gauge rises meanwhile
		paint();
		assertEquals(0, p.status);
		// Fire launches: status goes from 0 to 2 with a strong upward speed.
		key(-5);
		assertEquals(2, p.status);
		assertTrue(p.velocityY < -25);
		tick(12);
		assertTrue(WorldScene.camera.y < 0);
		assertTrue(GameScreen.score > 0);
		boolean obstacle = false;
		for (int n = 0; n < 300 && !obstacle; n++) {
			if (p.velocityY > 0) {
				p.velocityY = -20; // bounces keep the bear climbing until the first obstacle comes
			}
			tick(1);
			for (int i = 0; i < 3; i++) {
				// Watches all three obstacle slots for the first one to become active.
				obstacle |= ((Boolean) get(Obstacle.obstacles[i], "active")).booleanValue();
			}
		}
		assertTrue(obstacle);
		double x = p.posX;
		// Raw -4 held moves right and -3 held moves left.
		hold(-4, true);
		tick(2);
		assertTrue(p.posX > x);
		hold(-4, false);
		x = p.posX;
		hold(-3, true);
		tick(2);
		hold(-3, false);
		assertTrue(p.posX < x);
		FallingItem item = (FallingItem) get(WorldScene.class, "item");
		// An item of type 6 placed on the player is collected on the next tick, adding one
		// crystal.
		synchronized (game) {
			GameScreen.coins = 0;
			item.type = 6;
			item.x = p.posX;
			item.y = p.posY;
			item.active = true;
		}
		tick(1);
		assertEquals(1, GameScreen.coins);
		assertEquals(rgb(ImageBank.itemImages[6], 9, 9), rgb(paint(), 12, 12)); // HUD crystal icon
	}

	@Test
	public void touchPadLaunchesAndSteers() {
		startGame();
		Player p = WorldScene.player;
		// A tap launches; pressing at x 30 steers left, dragging to 230 steers right, and after
		// release the position stays still.
		tap(60, 150);
		assertEquals(2, p.status);
		double x = p.posX;
		synchronized (game) {
			game.pointerPressed(30, 150);
		}
		tick(2);
		assertTrue(p.posX < x);
		x = p.posX;
		synchronized (game) {
			game.pointerDragged(230, 150);
		}
		tick(2);
		assertTrue(p.posX > x);
		synchronized (game) {
			game.pointerReleased(230, 150);
		}
		x = p.posX;
		tick(1);
		assertEquals(x, p.posX, 0);
	}

	@Test
	public void pauseBySoftKeyTouchOrHidingResumesAndTogglesSound() {
		Screen play = startGame();
		// The right soft key pauses into state 3 with the play screen as parent; fire resumes it.
		key(-7);
		assertEquals(3, state());
		assertSame(play, game.currentState.parentScreen);
		paint();
		key(-5);
		assertSame(play, game.currentState);
		tap(230, 310); // the right soft key's touch button
		assertEquals(3, state());
		boolean on = Screen.sound.isEnabled();
		tap(120, 160); // the first touch selects the sound row, the second toggles it
		tap(120, 160);
		assertEquals(!on, Screen.sound.isEnabled());
		key(-1);
		key(-5);
		assertSame(play, game.currentState);
		// Hiding the canvas pauses the game too; the loop is paused again so the test keeps
		// driving ticks.
		GameLoop.canvas.hideNotify();
		GameLoop.canvas.showNotify();
		GameLoop.instance.pause();
		assertEquals(3, state());
		assertSame(play, game.currentState.parentScreen);
	}

	@Test
	public void pauseQuitSavesStageAndCrystalsThenContinueStartsThere() {
		startGame();
		synchronized (game) {
			HighScores.unlockedLevels = 1;
			GameScreen.stage = 3;
			GameScreen.coins = 7;
		}
		// Pause, two downs and fire quit to the menu, which saves stage 3 and 7 crystals.
		key(-7);
		key(-2);
		key(-2);
		key(-5);
		assertEquals(1, state());
		assertEquals(2, MenuScreen2.screenState);
		synchronized (game) {
			// Zeroing the values and calling load proves they came from the store.
			GameScreen.coins = 0;
			HighScores.unlockedLevels = 1;
			HighScores.load();
		}
		assertEquals(7, GameScreen.coins);
		assertEquals(3, HighScores.unlockedLevels);
		paint();
		key(-5); // the first row is now "m_choitiep"
		assertEquals(14, state());
		tickUntil(4);
		assertEquals(3, GameScreen.stage);
	}

	@Test
	public void shopOverGameUpgradesBuysFailsCardAndReturns() throws Exception {
		ShopScreen.upgradeLevels[0] = 0;
		Screen play = startGame();
		// Raw -6 opens the shop (state 25) over the running game.
		key(-6);
		assertEquals(25, state());
		Screen shop = game.currentState;
		assertSame(play, shop.parentScreen);
		GameScreen.coins = 10;
		Image before = paint();
		key(-5); // HP upgrade, 2 crystals at level 0
		// 10 crystals minus 2 leaves 8, and the first level raises maximum HP to 130.
		assertEquals(8, GameScreen.coins);
		assertEquals(1, ShopScreen.upgradeLevels[0]);
		assertEquals(130, WorldScene.player.maxHp);
		assertTrue(rgb(before, 72, 114) != rgb(paint(), 72, 114)); // its first pip
		synchronized (game) {
			GameScreen.coins = 0;
			ShopScreen.upgradeLevels[0] = 0;
			HighScores.load();
		}
		assertEquals(8, GameScreen.coins); // saved
		assertEquals(1, ShopScreen.upgradeLevels[0]);
		GameScreen.coins = 1;
		key(-5); // 4 crystals needed now
		assertEquals(1, ShopScreen.upgradeLevels[0]);
		assertEquals(1, GameScreen.coins);
		assertTrue(((String) get(shop, "highlightText")).startsWith("Không đủ pha lê"));
		key(-2); // items tab
		key(-4);
		GameScreen.coins = 20;
		key(-5); // jump boost, 8 crystals
		assertEquals(12, GameScreen.coins);
		assertTrue(WorldScene.player.hasBoost());
		key(-2); // card tab, open while the stand-in answered gameinfo
		assertEquals(2, ((Integer) get(shop, "tab")).intValue());
		key(-5);
		// The card purchase fails on its own thread, so the text is polled for up to 5 s.
		for (int i = 0; i < 100 && !"Mua pha lê thất bại!".equals(get(shop, "highlightText")); i++) {
			Thread.sleep(50);
		}
		assertEquals("Mua pha lê thất bại!", get(shop, "highlightText"));
		// The crystal count's icon is drawn after the dim layer, so at full colour.
		assertEquals(rgb(((Image[]) get(shop, "currencyIcons"))[1], 2, 2), rgb(paint(), 12, 7));
		key(-2);
		key(-5); // OK on the last tab
		assertSame(play, game.currentState);
		paint();
		assertNotNull(ImageBank.mapImages[1]);
		// The left soft key's touch area opens the shop again from play.
		tap(10, 310); // the left soft key's touch button
		assertEquals(25, state());
	}

	@Test
	public void gameEndSavesTypedNameShownInTableAndSmsFailsToMenu() throws Exception {
		// Clears the table so the new score lands at known slots.
		Arrays.fill(HighScores.names, null);
		Arrays.fill(HighScores.scores, 0);
		HighScores.unlockedLevels = 1;
		StartTest.toMainMenu();
		key(-5);
		tickUntil(4);
		key(-5);
		synchronized (game) {
			WorldScene.player.hp = 1;
			// With 1 HP, the hit ends the game and leads to the name entry screen (state 12).
			WorldScene.player.hitObstacle(100, 2);
			GameScreen.score = 4321;
		}
		tickUntil(12);
		assertEquals(12, state());
		paint();
		key(-5); // an empty name is refused
		assertEquals(12, state());
		assertNull(HighScores.names[7]);
		key('2');
		key('2');
		key('3');
		key(-5);
		assertEquals("bd", HighScores.names[7]);
		for (int i = 0; i < 100 && state() != 1; i++) {
			Thread.sleep(50); // the SMS fails on its own thread, which opens the menu
		}
		assertEquals(1, state());
		// Menu moves that reach the high score table (state 8), where the new entry is first.
		key(-2);
		key(-5);
		key(-2);
		key(-5);
		assertEquals(8, state());
		assertEquals("bd", HighScores.names[0]);
		assertEquals(4321, HighScores.scores[0]);
		paint();
		Arrays.fill(HighScores.scores, 0);
		// The score reads back from the store after being zeroed.
		HighScores.load();
		assertEquals(4321, HighScores.scores[0]);
	}

	/** Headless keeps RMS in memory; MicroEmulator's window keeps it in files, which a new start reads back. */
	static RecordStoreManager fileStore(Common emu) {
		// A file-backed store bound to this emulator, so saved records outlive the in-memory one.
		FileRecordStoreManager m = new FileRecordStoreManager();
		m.init(emu);
		return m;
	}

	@Test
	public void progressSurvivesClosingAndStartingAgain() {
		Common emu = (Common) MIDletBridge.getMicroEmulator();
		RecordStoreManager memory = emu.getRecordStoreManager();
		try {
			// The memory store is restored in finally, so later tests keep using it.
			emu.setRecordStoreManager(fileStore(emu));
			synchronized (game) {
				GameScreen.coins = 42;
				ShopScreen.upgradeLevels[3] = 2;
				HighScores.unlockedLevels = 4;
				HighScores.names[0] = "abc";
				HighScores.scores[0] = 99999;
				HighScores.save();
				GameScreen.coins = 0;
				ShopScreen.upgradeLevels[3] = 0;
				HighScores.unlockedLevels = 1;
				HighScores.names[0] = null;
				HighScores.scores[0] = 0;
			}
			emu.setRecordStoreManager(fileStore(emu)); // a new start holds nothing in memory
			synchronized (game) {
				game.setState((short) 0, false); // the splash loads the saved game
			}
		} finally {
			emu.setRecordStoreManager(memory);
		}
		assertEquals(42, GameScreen.coins);
		assertEquals(2, ShopScreen.upgradeLevels[3]);
		assertEquals(4, HighScores.unlockedLevels);
		assertEquals("abc", HighScores.names[0]);
		assertEquals(99999, HighScores.scores[0]);
	}
}
