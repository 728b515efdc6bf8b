/*
 * Drives the game through the emulator to check that settings changes persist. It reads the
 * settings screen back by counting glyph pixels per row, and reads the saved settings through the
 * record store. The first test changes options, checks that they are shown again and saved, then
 * starts a game and looks for their effect. The second test starts with the file-backed store and
 * checks the stored string at creation, after a game, after an edit, and once more after a
 * restart.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class SettingsTest {
	/**
	 * GLYPH is the colour counted as row text by rows(), and FPS is the colour searched for in the
	 * lower right corner during play.
	 */
	static final int GLYPH = 0xffc0c0c0, FPS = 0xffaaaaaa;

	/** A store of its own for --rms file, so that no earlier run's options are read. */
	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("settings").toString());
	}

	/** The length of each settings row as drawn: its glyph cells counted across the row. */
	static int[] rows() {
		// The screen is read row-major at 176 pixels wide, so pixel (x, y) is s[y * 176 + x]. Rows
		// are sampled at y = 34, 49, 64, 79 and 94.
		int[] s = Emulator.screen(), n = new int[5];
		for (int i = 0; i < 5; i++)
			for (int x = 0; x < 176; x++)
				if (s[(34 + i * 15) * 176 + x] == GLYPH) n[i]++;
		// Each character is counted as 6 matching pixels, and integer division truncates. For
		// example, 72 pixels give 12 characters.
		for (int i = 0; i < 5; i++)
			n[i] /= 6;
		return n;
	}

	static String record() throws Exception {
		// The store is opened with createIfNecessary false, so it must already exist when this
		// runs.
		RecordStore rs = RecordStore.openRecordStore("Secenekler", false);
		String r = new String(rs.getRecord(1));
		rs.closeRecordStore();
		return r;
	}

	@Test
	public void changedSettingsShowAgainAndTheNextGameUsesThem() throws Exception {
		AssaultTeam3DNAJAF m = Emulator.toMenu();
		Emulator.press(ButtonName.RIGHT);
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(SettingsCanvas.class, 5000);
		// ">Effects: On", " Vibration: On", " Difficulty: Normal", " Detail: High", " FPS: Off"
		assertArrayEquals(new int[] {12, 14, 19, 13, 9}, rows());
		Emulator.press(ButtonName.RIGHT);
		Emulator.press(ButtonName.DOWN, 2);
		Emulator.press(ButtonName.LEFT);
		Emulator.press(ButtonName.DOWN);
		Emulator.press(ButtonName.SELECT);
		Emulator.press(ButtonName.DOWN, 2);
		Emulator.press(ButtonName.SELECT);
		// SOFT2 leaves the settings screen. SELECT then reopens it, because the menu cursor stays
		// on the same entry.
		Emulator.press(ButtonName.SOFT2);
		Emulator.waitFor(ImageScaler.class, 5000);
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(SettingsCanvas.class, 5000);
		// Effects Off, Difficulty Easy, Detail Low, FPS On
		assertArrayEquals(new int[] {13, 14, 17, 12, 8}, rows());
		assertEquals("saved", "0011000", record());
		// POUND goes back to the menu, and LEFT followed by SELECT starts a game with the saved
		// options.
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(ImageScaler.class, 5000);
		Emulator.press(ButtonName.LEFT);
		Emulator.press(ButtonName.SELECT);
		GameScreen game = Emulator.play(false);
		// 110 is half of the 220-pixel screen height that StartTest asserts.
		assertEquals("detail off: half-height view", 110, Emulator.getInt(game, "viewHeightStatic"));
		Emulator.waitUntil("the FPS counter, bottom right", 5000, () -> {
			int[] s = Emulator.screen();
			// The scan starts at row 200 (offset 35200) and accepts only columns 121 to 175.
			for (int p = 200 * 176; p < s.length; p++)
				if (s[p] == FPS && p % 176 > 120) return true;
			return false;
		});
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(ImageScaler.class, 5000);
		Emulator.press(ButtonName.SOFT2);
	}

	@Test
	public void savedRecordKeepsTheSideLastAndIsReadAtRestart() throws Exception {
		AssaultTeam3DNAJAF m = Emulator.start("file");
		Emulator.waitFor(MusicPromptCanvas.class, 15000);
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(ImageScaler.class, 5000);
		// The first POUND answers the music prompt, and the store is created at that point.
		assertEquals("created with the defaults", "1110110", record());
		Emulator.press(ButtonName.SELECT);
		Emulator.play(true);
		assertEquals("the chosen side, last", "1110111", record());
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(ImageScaler.class, 5000);
		Emulator.press(ButtonName.RIGHT, 2);
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(SettingsCanvas.class, 5000);
		Emulator.press(ButtonName.SELECT);
		Emulator.press(ButtonName.DOWN, 2);
		Emulator.press(ButtonName.RIGHT);
		Emulator.press(Emulator.POUND);
		// music (No), effects, vibration, FPS, detail, difficulty, side
		assertEquals("0010121", record());
		Emulator.waitFor(ImageScaler.class, 5000);
		Emulator.press(ButtonName.SOFT2);
		// A fresh start on the same store must load the last two digits (difficulty 2, side 1) and
		// the four flags back into the fields.
		m = Emulator.start("file");
		Emulator.waitFor(MusicPromptCanvas.class, 15000);
		assertEquals("side", 1, m.secilentaraf);
		assertEquals("difficulty", 2, m.zorlukdurumu);
		assertTrue(!m.efektdurumu && m.titresimdurumu && !m.fpsdurumu && m.ekrandurumu);
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(ImageScaler.class, 5000);
		Emulator.press(ButtonName.SOFT2);
	}
}
