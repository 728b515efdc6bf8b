/*
 * Walks the main menu through the emulator and checks, from screen pixels, which button is lit and
 * which caption shows, then opens each item and comes back. The first test wraps the MIDlet's
 * player in a dynamic proxy that counts stop calls. press() stops the real player before every
 * key, so each screen must restart the music when shown, and none may stop it through the MIDlet.
 * Other tests cover the image-load error alert and the Continue mode, where the top row holds
 * three items. Static fields carry the MIDlet and the player into the helpers.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

public class MenuTest {
	/** Placeholder colours: the highlighted button, the caption's font cells, the background. */
	static final int LIT = 0xffe0a020, GLYPH = 0xffc0c0c0, BACKGROUND = 0xff404830;
	static AssaultTeam3DNAJAF m;
	/** The real player while music is on (the MIDlet's player then counts the screens' stops). */
	static Player music;
	/**
	 * Counts only stops made through the proxy; the test's own stops go straight to music.
	 */
	static int stops;

	/** Goes to row j with `right` presses of RIGHT; checks the lit button at x and the caption. */
	static void select(int j, int right, int x, String name) throws Exception {
		// Two UP and two LEFT presses reach the top-left item from anywhere, because the cursor
		// stops at the edges.
		Emulator.press(ButtonName.UP, 2);
		Emulator.press(ButtonName.LEFT, 2);
		Emulator.press(ButtonName.DOWN, j);
		Emulator.press(ButtonName.RIGHT, right);
		int[] s = Emulator.screen();
		int lit = 0, caption = 0;
		// The screen is 176 pixels wide; the top 120 rows must hold exactly one lit 36 x 36
		// button.
		for (int p = 0; p < 120 * 176; p++)
			if (s[p] == LIT) lit++;
		// Row 195 crosses the caption: 6 glyph pixels per character plus one for each side of the
		// box, so Help counts 4 * 6 + 2 = 26.
		for (int p = 195 * 176; p < 196 * 176; p++)
			if (s[p] == GLYPH) caption++;
		assertEquals(name + ": one button lit", 36 * 36, lit);
		// The lit button is sampled at y = 5 + 39 * j, for example y = 44 on row 1.
		assertEquals(name + ": the lit button", LIT, s[(5 + 39 * j) * 176 + x]);
		assertEquals(name + ": caption (glyphs and the box's sides)", name.length() * 6 + 2, caption);
	}

	/** Opens the selected item with key. */
	static <T> T open(Object key, Class<T> screen) throws Exception {
		press(key);
		return Emulator.waitFor(screen, 5000);
	}

	/** Leaves a screen with key: the menu shows again, in mode mu (Continue shown when 0). */
	static void back(Object key, int mu) throws Exception {
		// Read before the key, since afterwards the current screen is the menu.
		String from = Emulator.current().getClass().getName();
		press(key);
		Emulator.waitFor(ImageScaler.class, 5000);
		assertEquals(from + " restores mu", mu, m.menuCanvas.mu);
		// Pixel (40, 10) differs from the background only while the Continue item is drawn.
		assertEquals("Continue shown", mu == 0, Emulator.screen()[10 * 176 + 40] != BACKGROUND);
	}

	/** Presses key; with music on, first stops the player as the host might: showNotify must start it. */
	static void press(Object key) throws Exception {
		if (music != null)
			music.stop();
		// Menu buttons pass as ButtonName; other keys pass as Integer key codes.
		if (key instanceof ButtonName)
			Emulator.press((ButtonName) key);
		else
			Emulator.press((Integer) key);
		if (music != null)
			assertEquals(Emulator.current() + " starts the music", Player.STARTED, music.getState());
	}

	@Test
	public void withoutContinue_everyItemOpensItsScreenAndReturns_ExitItemEnds() throws Exception {
		m = Emulator.start("memory");
		Emulator.waitFor(MusicPromptCanvas.class, 15000);
		Emulator.press(ButtonName.SOFT1);
		Emulator.waitFor(ImageScaler.class, 5000);
		// Keeps the real player, then installs a proxy that counts stop and forwards every call to
		// it.
		music = m.player;
		m.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
				(proxy, method, args) -> {
					if (method.getName().equals("stop"))
						stops++;
					return method.invoke(music, args);
				});
		// Without Continue, row 0 holds New Game at x 50 and Settings at x 89, so three RIGHT
		// presses stop on Settings.
		select(0, 0, 50, "New Game");
		open(ButtonName.SOFT1, IntroScreen.class);
		back(Emulator.POUND, 1);
		select(0, 3, 89, "Settings");
		open(Emulator.STAR, SettingsCanvas.class);
		back(ButtonName.SOFT2, 1);
		select(1, 0, 31, "Help");
		HelpCanvas help = open(ButtonName.SELECT, HelpCanvas.class);
		Emulator.press(ButtonName.DOWN, 45);
		assertEquals("stops at the last page: 53 lines, 11 shown", 42, Emulator.getInt(help, "scrollOffset"));
		back(ButtonName.SELECT, 1);
		open(ButtonName.SELECT, HelpCanvas.class);
		// The same HelpCanvas object shows again and must have reset its offset to 0.
		assertEquals("reopens at the top", 0, Emulator.getInt(help, "scrollOffset"));
		Emulator.press(ButtonName.UP);
		assertEquals("stops at the top", 0, Emulator.getInt(help, "scrollOffset"));
		back(ButtonName.SELECT, 1);
		select(1, 1, 70, "About");
		open(ButtonName.SELECT, AboutCanvas.class);
		// The About screen is left with the key code of '5'.
		back((int) '5', 1);
		select(2, 0, 52, "Scores");
		open(ButtonName.SELECT, HighScoreCanvas.class);
		back(ButtonName.SELECT, 1);
		select(2, 3, 91, "Records");
		open(ButtonName.SELECT, HighScoreCanvas2.class);
		back(ButtonName.SELECT, 1);
		assertEquals("no screen stopped the music on its own screen changes", 0, stops);
		select(1, 3, 109, "Exit");
		Emulator.press(ButtonName.SELECT);
		// Exit closes the real player and destroys the MIDlet, which removes its context from
		// MIDletBridge.
		assertEquals(Player.CLOSED, music.getState());
		assertNull("MIDlet destroyed", MIDletBridge.getMIDletContext(m));
		music = null;
	}

	@Test
	public void aMissingImageShowsTheErrorAlert() throws Exception {
		music = null;
		m = Emulator.toMenu();
		// Points the About background at a resource that does not exist, so opening About must
		// show an Alert with this text.
		m.arkaplanresmi = "/resimler/none.png";
		select(1, 1, 70, "About");
		Emulator.press(ButtonName.SELECT);
		assertEquals("Can't open image file.(1)", Emulator.waitFor(Alert.class, 5000).getString());
	}

	@Test
	public void withContinue_topRowHasThreeItems_rightSoftKeyEnds() throws Exception {
		music = null;
		m = Emulator.toMenu();
		select(0, 0, 50, "New Game");
		Emulator.press(ButtonName.SELECT);
		Emulator.play(false);
		// STAR pauses the running game back to the menu, which records the saved pause in
		// durdurmakaydi.
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(ImageScaler.class, 5000);
		assertEquals("a paused game shows Continue", "1", m.durdurmakaydi);
		// With Continue shown, row 0 holds Continue, New Game and Settings at x 31, 70 and 109.
		select(0, 3, 109, "Settings");
		open(ButtonName.SELECT, SettingsCanvas.class);
		back(Emulator.POUND, 0);
		select(0, 0, 31, "Continue");
		GameScreen game = open(ButtonName.SELECT, GameScreen.class);
		Emulator.waitUntil("game loaded", 20000, () -> Emulator.getInt(game, "loadProgress") > 100);
		back(Emulator.STAR, 0);
		// Starting New Game from this menu drops the saved pause, so backing out of the story
		// gives mu 1.
		select(0, 1, 70, "New Game");
		open(ButtonName.SELECT, IntroScreen.class);
		back(Emulator.POUND, 1);
		Player player = m.player;
		// SOFT2 on the menu closes the player and destroys the MIDlet.
		Emulator.press(ButtonName.SOFT2);
		assertEquals("player closed", Player.CLOSED, player.getState());
		assertNull("MIDlet destroyed", MIDletBridge.getMIDletContext(m));
	}
}
