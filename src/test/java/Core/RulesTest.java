/*
 * Checks the play rules by driving static game state directly. Each test launches a game through
 * PlayTest.startGame and one tick, writes private fields with the reflective set and get helpers,
 * and calls update, press or collectPowerUp itself. It then asserts on HP, velocity, coins, shop
 * levels or pixels from paint. Code that changes the player, obstacles or static tables runs
 * inside synchronized (game). Shop upgrade levels are static and shared by every test, so they are
 * zeroed before each one.
 */
package Core;

import static Core.PlayTest.get;
import static Core.PlayTest.rgb;
import static Core.PlayTest.set;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import unnamed.Bubble;
import unnamed.FallingItem;
import unnamed.GameScreen;
import unnamed.HighScores;
import unnamed.ImageBank;
import unnamed.MenuScreen2;
import unnamed.Obstacle;
import unnamed.Player;
import unnamed.ShopScreen;
import unnamed.WorldScene;

/** Issue 3: the rules play rests on: bounce, hits and HP, items, shop prices, score table, saving. */
public class RulesTest extends GameTest {
	/**
	 * Without this reset, a level set by one test, such as jump level 2 below, would carry into
	 * the next test and shift the velocities and prices it asserts.
	 */
	@Before
	public void noUpgrades() {
		Arrays.fill(ShopScreen.upgradeLevels, 0);
	}

	/** A new game with the bear just launched (one tick run). */
	static Player launched() {
		PlayTest.startGame();
		key(-5);
		return WorldScene.player;
	}

	/** Puts obstacle slot 0 of the given kind on the bear and runs one obstacle update. */
	static Obstacle hitBy(int kind, Player p) throws Exception {
		// The obstacle gets the bear's posY and an x 15 px right of posX, so with its 20x50 size
		// one update finds it touching the bear.
		return hitAt(kind, p.posX + 15, p.posY);
	}

	/** Puts a 20x50 obstacle of the given kind in slot 0, centred on x, and runs one obstacle update. */
	static Obstacle hitAt(int kind, double x, double y) throws Exception {
		// Every field is rewritten, hit back to false and active back to true, because slot 0 is
		// reused by each call and state from a previous hit or break must not carry over.
		Obstacle o = Obstacle.obstacles[0];
		set(o, "kind", Integer.valueOf(kind));
		set(o, "posX", Double.valueOf(x));
		set(o, "posY", Double.valueOf(y));
		set(o, "width", Integer.valueOf(20));
		set(o, "height", Integer.valueOf(50));
		set(o, "hit", Boolean.FALSE);
		set(o, "active", Boolean.TRUE);
		Obstacle.update();
		return o;
	}

	/**
	 * Puts the item exactly on the bear and runs one update, so it is picked up on that update;
	 * the type decides the effect.
	 */
	static void collect(FallingItem item, int type, Player p) {
		item.type = type;
		item.x = p.posX;
		item.y = p.posY;
		item.active = true;
		item.update();
	}

	@Test
	public void bubbleBouncesOnlyAFallingBear() throws Exception {
		Player p = launched();
		Bubble b = ((Bubble[]) get(WorldScene.class, "bubbles"))[9];
		synchronized (game) {
			ShopScreen.upgradeLevels[1] = 2;
			set(b, "x", Double.valueOf(p.posX + 15));
			set(b, "y", Double.valueOf(p.posY + p.playerHeight + 16)); // its top under the bear's feet
			b.active = true;
			// A rising bear, with negative velocityY, passes through: the bubble stays active and
			// the velocity is untouched.
			p.velocityY = -5;
			b.update();
			assertTrue(b.active);
			assertEquals(-5, p.velocityY, 0);
			p.velocityY = 5;
			b.update();
			assertFalse(b.active);
			assertEquals(-19, p.velocityY, 0); // 17 + the jump upgrade
		}
	}

	@Test
	public void obstacleHitCostsHpUnlessGuardedAndEndsTheGameAtZero() throws Exception {
		Player p = launched();
		synchronized (game) {
			p.velocityY = -5;
			p.collectPowerUp(2); // lightning guard
			hitBy(2, p);
			// collectPowerUp(2) sets armorTimers[2], and while it is nonzero a kind-2 hit leaves
			// HP at maxHp; zeroing it lets the next hit take 50.
			assertEquals(p.maxHp, p.hp);
			p.armorTimers[2] = 0;
			hitBy(2, p);
			assertEquals(p.maxHp - 50, p.hp);
			hitBy(1, p); // still blinking from the last hit
			assertEquals(p.maxHp - 50, p.hp);
			set(p, "hurtTimer", Integer.valueOf(0));
			p.collectPowerUp(1); // freeze
			// The freeze timer armorTimers[1] also blocks the damage, yet the obstacle is still
			// marked hit.
			Obstacle o = hitBy(1, p);
			assertEquals(p.maxHp - 50, p.hp);
			assertTrue(((Boolean) get(o, "hit")).booleanValue());
			p.armorTimers[1] = 0;
			// With hp at 10 a 50-point hit stops at 0 rather than going negative, and isFinished
			// turns true only after further player updates, here within 30.
			p.hp = 10;
			hitBy(1, p);
			assertEquals(0, p.hp);
			assertFalse(p.isFinished());
			for (int i = 0; i < 30; i++) {
				p.update();
			}
			assertTrue(p.isFinished());
		}
	}

	@Test
	public void fallingOnATrapsLeftHalfBreaksItAndBouncesTheBear() throws Exception {
		Player p = launched();
		synchronized (game) {
			// A falling bear, with positive velocityY, lands on the trap: it breaks, the bear goes
			// up and no HP is lost.
			p.velocityY = 5;
			// The bear's right edge 5 px into the trap's left half, its feet on the trap's top.
			Obstacle o = hitAt(0, p.posX + p.playerWidth + 2, p.posY + p.playerHeight - 5);
			assertFalse(((Boolean) get(o, "active")).booleanValue());
			assertTrue(p.velocityY < 0);
			assertEquals(p.maxHp, p.hp);
		}
	}

	@Test
	public void collectedItemsTakeEffect() throws Exception {
		Player p = launched();
		FallingItem item = (FallingItem) get(WorldScene.class, "item");
		synchronized (game) {
			// Item type 6 adds one coin, counted from 0.
			GameScreen.coins = 0;
			collect(item, 6, p);
			assertEquals(1, GameScreen.coins);
			// Starting collected at 9 and hp at 10 makes the refill visible: the pickup gives
			// collected 10, total 20 and hp back at maxHp.
			p.collected = 9;
			p.hp = 10;
			collect(item, 1, p); // the tenth refills HP and sets the next target
			assertEquals(10, p.collected);
			assertEquals(20, p.total);
			assertEquals(p.maxHp, p.hp);
			// With upgradeLevels[3] at 2, a type-4 item sets the freeze timer armorTimers[1] to
			// 300.
			ShopScreen.upgradeLevels[3] = 2;
			collect(item, 4, p);
			assertEquals(300, p.armorTimers[1]);
			p.velocityY = 3;
			p.press(18); // no jump in the air without the triple jump
			assertEquals(3, p.velocityY, 0);
			// After a type-2 item the same press in the air jumps three times to -17, and the
			// fourth leaves velocityY at 3.
			collect(item, 2, p);
			for (int i = 0; i < 4; i++) {
				p.velocityY = 3;
				p.press(18);
				assertEquals(i < 3 ? -17 : 3, p.velocityY, 0);
			}
		}
	}

	@Test
	public void powerUpIconShowsThenBlinksOut() {
		Player p = launched();
		// The icon's pixel at (9,9) is compared with the screen at (20,70): timers 51 and 48 show
		// it, 50 and 0 do not.
		int icon = rgb(ImageBank.itemImages[3], 9, 9);
		int[] timers = { 51, 50, 48, 0 };
		boolean[] shown = { true, false, true, false };
		for (int i = 0; i < timers.length; i++) {
			p.armorTimers[0] = timers[i];
			assertEquals(shown[i], rgb(paint(), 20, 70) == icon);
		}
	}

	@Test
	public void warningSignShowsWhileObstacleIsAboveTheView() throws Exception {
		launched();
		int sign = rgb(ImageBank.signImage, 12, 12);
		// With the obstacle 500 px above camera.y the sign is drawn at (200,40); 100 px below
		// camera.y it is not.
		Obstacle o = Obstacle.obstacles[0];
		set(o, "kind", Integer.valueOf(2));
		set(o, "posX", Double.valueOf(200));
		set(o, "age", Integer.valueOf(0));
		set(o, "hit", Boolean.FALSE);
		set(o, "active", Boolean.TRUE);
		set(o, "posY", Double.valueOf(WorldScene.camera.y - 500));
		assertEquals(sign, rgb(paint(), 200, 40));
		set(o, "posY", Double.valueOf(WorldScene.camera.y + 100));
		assertTrue(rgb(paint(), 200, 40) != sign);
	}

	@Test
	public void shopChargesByLevelStopsAtTopSkipsActiveItemsAndOffersCards() throws Exception {
		launched();
		key(-6);
		Screen shop = game.currentState;
		// With 15 coins the purchase is refused and the level stays 3; exactly 16 buys level 4 and
		// leaves 0.
		ShopScreen.upgradeLevels[0] = 3;
		GameScreen.coins = 15;
		key(-5); // 16 crystals at level 3
		assertEquals(3, ShopScreen.upgradeLevels[0]);
		GameScreen.coins = 16;
		key(-5);
		assertEquals(4, ShopScreen.upgradeLevels[0]);
		assertEquals(0, GameScreen.coins);
		GameScreen.coins = 100;
		key(-5); // level 4 is the top
		assertEquals(4, ShopScreen.upgradeLevels[0]);
		assertEquals(100, GameScreen.coins);
		// With HP full, a press on this item keeps coins at 100.
		key(-2);
		key(-5); // +30 HP with HP full
		assertEquals(100, GameScreen.coins);
		key(-4);
		key(-5);
		key(-5); // the jump boost again while it lasts
		assertEquals(92, GameScreen.coins);
		// With no coins the press is refused; tab stays 1, and 20 ticks later the shop has moved
		// to tab 2.
		GameScreen.coins = 0;
		key(-5);
		assertEquals(1, ((Integer) get(shop, "tab")).intValue());
		tick(20); // the refusal leads to the card tab
		assertEquals(2, ((Integer) get(shop, "tab")).intValue());
	}

	@Test
	public void shopWithPaymentOffSkipsTheCardTabBothWays() throws Exception {
		launched();
		key(-6);
		Screen shop = game.currentState;
		// The flag is static, so finally restores it; while it is false, two key(-2) presses reach
		// tab 3, key(-1) returns to 1, and five key(-4) presses step selection from 0 to 5.
		MenuScreen2.serverAvailable = false;
		try {
			key(-2);
			key(-2);
			assertEquals(3, ((Integer) get(shop, "tab")).intValue());
			key(-1);
			assertEquals(1, ((Integer) get(shop, "tab")).intValue());
			for (int i = 0; i < 5; i++) {
				key(-4);
			}
			assertEquals(5, ((Integer) get(shop, "selected")).intValue()); // all six items
		} finally {
			MenuScreen2.serverAvailable = true;
		}
	}

	@Test
	public void newScoreMovesUpToItsPlace() {
		// The 65 in the last slot moves up to index 3 and 60, 50, 40 and 30 shift down one, each
		// name staying with its score.
		int[] scores = { 90, 80, 70, 60, 50, 40, 30, 65 };
		for (int i = 0; i < 8; i++) {
			HighScores.scores[i] = scores[i];
			HighScores.names[i] = "" + (char) ('a' + i);
		}
		HighScores.sortScores();
		assertArrayEquals(new int[] { 90, 80, 70, 65, 60, 50, 40, 30 }, HighScores.scores);
		assertArrayEquals(new String[] { "a", "b", "c", "h", "d", "e", "f", "g" }, HighScores.names);
	}

	@Test
	public void saveAndLoadRoundTripClampsBadValues() {
		synchronized (game) {
			for (int i = 0; i < 8; i++) {
				HighScores.names[i] = i == 2 ? null : "n" + i;
				HighScores.scores[i] = 80 - i * 10;
			}
			// Out-of-range values are saved: level 9 loads as 4, -2 as 0, coins -5 as 0 and
			// unlockedLevels 0 as 1, while names, the null included, and scores return as saved.
			int[] levels = { 9, -2, 4, 0, 1 };
			System.arraycopy(levels, 0, ShopScreen.upgradeLevels, 0, 5);
			GameScreen.coins = -5;
			HighScores.unlockedLevels = 0;
			HighScores.save();
			String[] names = (String[]) HighScores.names.clone();
			int[] scores = (int[]) HighScores.scores.clone();
			// Overwriting every table before load makes the asserts see what load read, not what
			// was left in memory.
			Arrays.fill(HighScores.names, "x");
			Arrays.fill(HighScores.scores, 1);
			Arrays.fill(ShopScreen.upgradeLevels, 2);
			GameScreen.coins = 3;
			HighScores.load();
			assertArrayEquals(names, HighScores.names);
			assertArrayEquals(scores, HighScores.scores);
			assertArrayEquals(new int[] { 4, 0, 4, 0, 1 }, ShopScreen.upgradeLevels);
			assertEquals(0, GameScreen.coins);
			assertEquals(1, HighScores.unlockedLevels);
		}
	}
}
