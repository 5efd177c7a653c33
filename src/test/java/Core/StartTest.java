/*
 * Drives the opening screens through the running game. Helpers force MenuScreen2.screenState and
 * the game state under the game's lock; tests then send key codes and taps and tick until
 * screenState or state() reaches the wanted value. Waiting loops are capped, so a flow that never
 * arrives fails its assertion instead of hanging.
 */
package Core;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.HighScoreScreen;
import unnamed.MenuScreen2;

/** Issue 2: start, sound prompt, menu, options, credits and exit, driven through GMain. */
public class StartTest extends GameTest {
	/**
	 * getDeclaredField looks only at the object's own runtime class, so a field declared in a
	 * superclass throws NoSuchFieldException here.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Back at the main menu with its sound prompt. */
	static void toPrompt() {
		synchronized (game) {
			// Setting screenState to 0 before entering state 1 puts the menu back at its sound
			// prompt.
			MenuScreen2.screenState = 0;
			game.setState((short) 1, false);
		}
	}

	static void toMainMenu() {
		toPrompt();
		key(-7);
		for (int i = 0; i < 100 && MenuScreen2.screenState != 2; i++) {
			tick(1);
		}
		assertEquals(2, MenuScreen2.screenState);
	}

	@Test
	public void splashLoadsServerConfigThenMenu() throws Exception {
		// smsNumber starts null, so the asserted value can only come from the server config read
		// during splash state 0; up to 300 ticks, 10 ms apart, give it time.
		HighScoreScreen.smsNumber = null;
		MenuScreen2.screenState = 0;
		synchronized (game) {
			game.setState((short) 0, false);
		}
		paint();
		for (int i = 0; i < 300 && state() != 1; i++) {
			tick(1);
			Thread.sleep(10);
		}
		assertEquals(1, state());
		assertTrue(MenuScreen2.serverAvailable);
		assertEquals("8788", HighScoreScreen.smsNumber);
		paint();
	}

	@Test
	public void soundPromptNoByKeyYesByTouch() {
		toPrompt();
		// key(-6) answers no and sound is off; a tap at (230,310) answers yes, turning sound on
		// and setting screenState to 1.
		key(-6);
		assertFalse(Screen.sound.isEnabled());
		for (int i = 0; i < 100 && MenuScreen2.screenState != 2; i++) {
			tick(1);
			paint();
		}
		assertEquals(2, MenuScreen2.screenState);
		toPrompt();
		tap(230, 310);
		assertTrue(Screen.sound.isEnabled());
		assertEquals(1, MenuScreen2.screenState);
	}

	@Test
	public void menuKeysAndTouchOpenItems() {
		toMainMenu();
		// Three key(-2) presses and key(-5) reach state 10, the credits state used below.
		key(-2);
		key(-2);
		key(-2);
		key(-5);
		assertEquals(10, state());
		toMainMenu();
		// Rows are 35 px apart from y 145; the first tap selects, the second opens.
		tap(190, 180);
		assertEquals(2, MenuScreen2.screenState);
		// y 180 is 35 px below 145, the second row; opening it gives screenState 3, as key(-2) and
		// key(-5) do in the next test.
		tap(190, 180);
		assertEquals(3, MenuScreen2.screenState);
	}

	@Test
	public void optionsToggleSoundAndShowHighScores() {
		toMainMenu();
		key(-2);
		key(-5);
		assertEquals(3, MenuScreen2.screenState);
		boolean on = Screen.sound.isEnabled();
		// key(-5) flips sound; key(-2) and key(-5) then open state 8, and a tap at (230,310)
		// returns to the main menu.
		key(-5);
		assertEquals(!on, Screen.sound.isEnabled());
		paint();
		key(-2);
		key(-5);
		assertEquals(8, state());
		tick(5);
		paint();
		tap(230, 310);
		assertEquals(1, state());
		assertEquals(2, MenuScreen2.screenState);
	}

	@Test
	public void creditsScrollPauseAndBack() throws Exception {
		synchronized (game) {
			game.setState((short) 10, false);
		}
		// Scrolling advances on paint: two paints lower scrollY, and after key(-5) two more leave
		// it unchanged.
		int y = ((Integer) field(game.currentState, "scrollY")).intValue();
		paint();
		paint();
		assertTrue(((Integer) field(game.currentState, "scrollY")).intValue() < y);
		key(-5);
		y = ((Integer) field(game.currentState, "scrollY")).intValue();
		paint();
		paint();
		assertEquals(y, ((Integer) field(game.currentState, "scrollY")).intValue());
		// The back button is drawn after the dim layer, outside the text's clip.
		Image back = (Image) field(game.currentState, "backImage");
		assertEquals(PlayTest.rgb(back, 2, 2), PlayTest.rgb(paint(), 237, 317));
		key(-7);
		assertEquals(1, state());
	}

	@Test
	public void textWrapsAtTheGivenWidthAndKeepsTheLastCharacter() {
		BitmapFont f = game.mediumFont;
		// With the width of exactly "aaaa", the break falls at the space and the final "x" stays
		// as its own line.
		assertArrayEquals(new String[] { "aaaa", "x" }, f.wrapText("aaaa x", f.getTextWidth("aaaa")));
	}
}
