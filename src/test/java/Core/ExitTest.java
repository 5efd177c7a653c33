package Core;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.MenuScreen2;

/** Issue 2: the menu's exit item ends the MIDlet (its own JVM, as the game is gone after it). */
public class ExitTest extends GameTest {
	@Test
	public void exitItemEndsTheMidlet() {
		StartTest.toMainMenu();
		// Four downs reach the exit item, and -5 selects it.
		for (int i = 0; i < 4; i++) {
			key(-2);
		}
		key(-5);
		assertNull(GameLoop.instance);
		assertNull(game.dataStore);
	}
}
