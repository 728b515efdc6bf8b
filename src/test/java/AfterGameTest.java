/*
 * End-to-end tests of what follows a game, run in one MicroEmulator session started once at the
 * menu. Methods run in name order and each depends on what the earlier ones left behind: the
 * shared MIDlet, its option fields and the "Skorlar" score store that b seeds and b, c and d
 * change. The helpers reach a loaded game, quit it through the pause menu, wait for the bonus
 * count and read the store. Private fields are read and written by reflection through Emulator.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.device.impl.ButtonName;

/** After the game: bonus tally, next-mission handoff, score entry, Scores, buy screen (one emulator, in order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AfterGameTest {
	/**
	 * The one MIDlet all tests drive. Option changes made on it, such as secilentaraf, carry over
	 * to later tests.
	 */
	static AssaultTeam3DNAJAF m;

	@BeforeClass
	public static void menu() throws Exception {
		m = Emulator.toMenu();
	}

	/** A running game (the briefing's own start when none runs), loaded. */
	static GameScreen game() throws Exception {
		// Starts a game through the briefing's own startGame only when no game is already showing,
		// as when a won stage has led straight on to the next mission.
		if (!(Emulator.current() instanceof GameScreen))
			Emulator.call(m.missionBriefing, "startGame");
		GameScreen gs = Emulator.waitFor(GameScreen.class, 5000);
		// The game counts as loaded only once loadProgress passes 100.
		Emulator.waitUntil("game loaded", 30000, () -> Emulator.getInt(gs, "loadProgress") > 100);
		return gs;
	}

	/** Quits the running game from its pause menu (# then * = Yes). */
	static GameScreen pressQuit(int score, int enemiesLeft) throws Exception {
		GameScreen gs = game();
		Emulator.set(gs, "score", score);
		// Enemies left decides whether the quit earns end bonuses: c and d quit with 18 left and
		// get none.
		gs.enemiesLeft = enemiesLeft;
		Emulator.press(Emulator.POUND);
		Emulator.press(Emulator.STAR);
		return gs;
	}

	/** Quits as pressQuit does: game over, on the bonus screen. */
	static BonusCanvas quit(int score, int enemiesLeft) throws Exception {
		GameScreen gs = pressQuit(score, enemiesLeft);
		BonusCanvas b = Emulator.waitFor(BonusCanvas.class, 5000);
		assertTrue(gs.gameOver);
		return b;
	}

	static void counted(BonusCanvas b) throws Exception {
		// The count is over once z passes 100. A skipped count jumps straight to 101, which b
		// checks.
		Emulator.waitUntil("count done", 10000, () -> Emulator.getInt(b, "z") > 100);
	}

	static String[] store(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		String[] r = new String[rs.getNumRecords()];
		// Records are numbered from 1, so r[i] holds record i+1, in record-ID order.
		for (int i = 0; i < r.length; i++)
			r[i] = new String(rs.getRecord(i + 1));
		rs.closeRecordStore();
		return r;
	}

	static int[] bonuses(BonusCanvas b) throws Exception {
		// The running figures in a fixed order: lives, health and ammo bonus, then the score.
		return new int[] {Emulator.getInt(b, "runningLivesBonus"), Emulator.getInt(b, "runningHealthBonus"),
				Emulator.getInt(b, "runningAmmoBonus"), Emulator.getInt(b, "runningScore")};
	}

	@Test
	public void a_wonStageCountsBonusesAndOpensTheNextBriefing() throws Exception {
		GameScreen gs = game();
		Emulator.set(gs, "score", 1234);
		Emulator.set(gs, "heading", 123);
		// Heading and a moved X are set so the test can check that the briefing and the next
		// mission carry them over.
		Emulator.set(gs, "playerX", Emulator.getInt(gs, "playerX") + 100);
		gs.health = 45;
		gs.ammo = 437;
		gs.enemiesLeft = 0; // every enemy killed
		Emulator.set(gs, "levelWon", true); // the game's own loop ends the stage
		BonusCanvas b = Emulator.waitFor(BonusCanvas.class, 10000);
		assertFalse(gs.gameOver);
		int z = Emulator.getInt(b, "z");
		int running = Emulator.getInt(b, "runningScore");
		// Checked while the count is still running, before counted waits for it to finish.
		assertTrue("counting: z " + z, z > 0 && z < 100 && running < b.puanlar);
		counted(b);
		// 1234 + 1000 for the stage; 3 lives * 200, 45 health * 10, 437 ammo -> 430
		assertArrayEquals(new int[] {600, 450, 430, 3714}, bonuses(b));
		assertEquals(3714, b.puanlar);
		Emulator.press(ButtonName.SELECT);
		MissionBriefingCanvas mb = Emulator.waitFor(MissionBriefingCanvas.class, 5000);
		assertEquals(1, mb.missionIndex);
		assertEquals(3, mb.lives);
		assertEquals(3714, mb.startScore);
		assertEquals(123, mb.startHeading);
		assertEquals(gs.savedPlayerY, mb.startPlayerY);
		assertEquals(119396, mb.startPlayerX);
		// Waits for the briefing's inputLocked to clear before pressing #.
		Emulator.waitUntil("briefing input", 10000, () -> !(Boolean) Emulator.get(mb, "inputLocked"));
		Emulator.press(Emulator.POUND); // Skip: the game goes on with mission 2
		GameScreen next = game();
		assertEquals(2, next.stage);
		assertEquals(3714, Emulator.getInt(next, "score"));
		assertEquals(3, Emulator.getInt(next, "lives"));
		assertEquals(123, Emulator.getInt(next, "heading"));
		assertEquals(119396, Emulator.getInt(next, "playerX"));
	}

	@Test
	public void b_lostGameSkipsTheCountAndEntersAtRankOne() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("Skorlar", true);
		// Five records of side digit, three-letter name and five-digit score. These fill the
		// table, so a new entry has to push the lowest out.
		for (String r : new String[] {"1ONE15000", "0TWO14000", "1THR13000", "0FOU12000", "1FIV11000"})
			rs.addRecord(r.getBytes(), 0, r.length());
		rs.closeRecordStore();
		// The side becomes the first character of the entry saved below, "1#AB99999", and stays 1
		// for test c.
		m.secilentaraf = 1;
		BonusCanvas b = quit(89000, 0);
		Emulator.press(ButtonName.SELECT); // skips the count
		Emulator.waitUntil("final figures", 1000, () -> Emulator.getInt(b, "z") == 101);
		// Bonuses 600 + 1000 + 900 = 2500 on top of 89000 give 91500.
		assertArrayEquals(new int[] {600, 1000, 900, 91500}, bonuses(b));
		assertSame(b, Emulator.current());
		Emulator.press(ButtonName.SELECT);
		HighScoreCanvas h = Emulator.waitFor(HighScoreCanvas.class, 5000);
		assertEquals(99999, Emulator.getInt(h, "score")); // 91500 + 10000 clamped
		assertTrue((Boolean) Emulator.get(h, "harfgir"));
		// slot 0: A -> $ -> #; LEFT wraps to slot 2: A -> $ -> A -> B; RIGHT wraps to slot 0
		for (ButtonName k : new ButtonName[] {ButtonName.UP, ButtonName.UP, ButtonName.LEFT, ButtonName.UP, ButtonName.DOWN,
				ButtonName.DOWN, ButtonName.RIGHT})
			Emulator.press(k);
		assertEquals(0, Emulator.getInt(h, "imlecpozisyonu"));
		Emulator.press(ButtonName.SELECT);
		// The new top score goes in first, and the old fifth, FIV at 11000, drops off, so the
		// store still holds five.
		assertArrayEquals(new String[] {"1#AB99999", "1ONE15000", "0TWO14000", "1THR13000", "0FOU12000"}, store("Skorlar"));
		Emulator.waitUntil("table", 3000, () -> (Boolean) Emulator.get(h, "bittimi"));
		Emulator.press(ButtonName.LEFT);
		Emulator.waitFor(ImageScaler.class, 5000);
	}

	@Test
	public void c_lostGameWithEnemiesLeftHasNoBonusAndEntersAtRankFive() throws Exception {
		BonusCanvas b = quit(2500, 18);
		counted(b);
		assertArrayEquals(new int[] {0, 0, 0, 2500}, bonuses(b));
		Emulator.press(ButtonName.SELECT);
		HighScoreCanvas h = Emulator.waitFor(HighScoreCanvas.class, 5000);
		assertTrue((Boolean) Emulator.get(h, "harfgir"));
		Emulator.press(ButtonName.SELECT);
		// 12500 beats FOU's 12000 but no one above it, so it takes fifth place under the untouched
		// default name AAA with side 1 from b.
		assertArrayEquals(new String[] {"1#AB99999", "1ONE15000", "0TWO14000", "1THR13000", "1AAA12500"}, store("Skorlar"));
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(ImageScaler.class, 5000);
	}

	@Test
	public void d_lostGameNotRankedShowsTheTableOnly_aMissingImageShowsTheAlert() throws Exception {
		// A path that does not exist makes the bonus screen's image load fail, and the path is put
		// back right after the alert is checked.
		m.arkaplanresmi = "/resimler/none.png";
		pressQuit(1000, 18);
		assertEquals("Can't open image file.(1)", Emulator.waitFor(Alert.class, 5000).getString());
		m.arkaplanresmi = "/resimler/arkaplan.png";
		Display.getDisplay(m).setCurrent(m.bonusCanvas); // as the alert's Done does: it loads again
		BonusCanvas b = Emulator.waitFor(BonusCanvas.class, 5000);
		counted(b);
		Emulator.press(ButtonName.SELECT);
		HighScoreCanvas h = Emulator.waitFor(HighScoreCanvas.class, 5000);
		Emulator.waitUntil("table", 3000, () -> (Boolean) Emulator.get(h, "bittimi"));
		// 1000 is below the fifth score of 12500, so no name is asked for and the store is left as
		// c wrote it.
		assertFalse((Boolean) Emulator.get(h, "harfgir"));
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(ImageScaler.class, 5000);
		assertEquals("1AAA12500", store("Skorlar")[4]);
	}

	@Test
	public void e_scoresUploadBuyScreenBack() throws Exception {
		// The third menu entry opens the score table in upload mode, which shows the name saved in
		// b.
		Emulator.press(ButtonName.DOWN);
		Emulator.press(ButtonName.DOWN);
		Emulator.press(ButtonName.SELECT); // Scores
		HighScoreCanvas h = Emulator.waitFor(HighScoreCanvas.class, 5000);
		assertTrue(h.uploadmode);
		assertEquals("#AB", ((String[]) Emulator.get(h, "kaydedilmisisimler"))[0]);
		Emulator.press(ButtonName.SOFT2); // Upload
		BuyScreen buy = Emulator.waitFor(BuyScreen.class, 5000);
		// The buy screen keeps the menu's mode, 1, and Back restores it to the menu.
		assertEquals(1, buy.savedMode);
		Emulator.press(ButtonName.UP);
		assertEquals(0, Emulator.getInt(buy, "scrollIndex"));
		// Thirty presses overrun the end, so the scroll stops at 32 minus the visible lines.
		Emulator.press(ButtonName.DOWN, 30);
		assertEquals(32 - Emulator.getInt(buy, "visibleLines"), Emulator.getInt(buy, "scrollIndex"));
		Emulator.press(Emulator.POUND); // Back
		ImageScaler menu = Emulator.waitFor(ImageScaler.class, 5000);
		assertEquals(1, menu.mu);
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(HighScoreCanvas.class, 5000);
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(BuyScreen.class, 5000);
		List<String> messages = new ArrayList<>();
		// Collects the emulator's messages, where the buy request's address is reported before the
		// MIDlet ends.
		Message.addListener((level, title, text, e) -> messages.add(text));
		Emulator.press(ButtonName.SELECT); // buy: the shop URL, then the MIDlet ends
		Emulator.waitUntil("shop request " + messages, 5000,
				() -> messages.toString().contains("http://wap-shop.vendor.example/at3dnajaf/at3dn5.html"));
		Emulator.waitUntil("MIDlet ended", 5000, () -> MIDletBridge.getMIDletContext(m) == null);
	}
}
