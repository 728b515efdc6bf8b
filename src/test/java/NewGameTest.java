/*
 * Plays New Game step by step on one emulator. The story scrolls by itself and can be left and
 * reopened from its top. It ends in side selection, where the second flag is chosen and stored in
 * the Secenekler options record. The briefing then loads, pages and starts the game with the
 * values it holds. Tests run in name order and pass the screens they find through the static intro
 * and brief fields, so a step cannot run alone.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** New Game as a user plays it: story, side selection, loading bar, briefing, game. One emulator, steps in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
	static AssaultTeam3DNAJAF m;
	static IntroScreen intro;
	static MissionBriefingCanvas brief;

	@BeforeClass
	public static void menu() throws Exception {
		m = Emulator.toMenu();
	}

	@Test
	public void a_storyScrollsByItselfAndBackReturnsToAWorkingMenu() throws Exception {
		Emulator.press(ButtonName.SELECT);
		intro = Emulator.waitFor(IntroScreen.class, 3000);
		// State 1 is the scrolling story; it must move at least two lines with no key pressed.
		assertEquals(1, Emulator.getInt(intro, "state"));
		Emulator.waitUntil("two lines scrolled by themselves", 6000, () -> Emulator.getInt(intro, "scrollIndex") >= 2);
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(ImageScaler.class, 3000);
		assertEquals("Continue hidden", 1, m.menuCanvas.mu);
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(IntroScreen.class, 3000);
		// intro is not captured again, so this assumes the same IntroScreen object is shown and
		// reset.
		assertEquals("the story starts again from its top", 0, Emulator.getInt(intro, "scrollIndex"));
	}

	@Test
	public void b_storyEndsInSideSelectionAndTheSecondFlagIsStored() throws Exception {
		// The first lines were seen scrolling above; jump to two lines before the end.
		int end = Emulator.getInt(intro, "lineCount") - Emulator.getInt(intro, "visibleLines");
		// lineCount - visibleLines - 2 leaves two automatic scroll steps before state 2.
		Emulator.set(intro, "scrollIndex", end - 2);
		Emulator.waitUntil("side selection", 8000, () -> Emulator.getInt(intro, "state") == 2);
		Emulator.settle();
		Emulator.press(ButtonName.RIGHT);
		// Flag frames start 2 pixels left of sideStartX and repeat every flagWidth + flagGap, so x
		// + step lies on the second frame; both frames are sampled at y 88.
		int x = Emulator.getInt(intro, "sideStartX") - 2, step = Emulator.getInt(intro, "flagWidth") + Emulator.getInt(intro, "flagGap");
		assertEquals("second flag framed yellow", 0xFFFFFF00, Emulator.pixel(x + step, 88));
		assertEquals("first flag framed grey", 0xFFAAAAAA, Emulator.pixel(x, 88));
		Emulator.press(ButtonName.SELECT);
		brief = Emulator.waitFor(MissionBriefingCanvas.class, 3000);
		RecordStore rs = RecordStore.openRecordStore("Secenekler", false);
		// The options record holds 7 characters, the last being the chosen side index.
		String rec = new String(rs.getRecord(1));
		rs.closeRecordStore();
		assertEquals("7 option characters", 7, rec.length());
		assertEquals('1', rec.charAt(6));
		assertEquals(1, m.secilentaraf);
		// A bar pixel at (38, 135) takes this colour once drawing starts; then loading must clear
		// with loadProgress at 100 or more.
		Emulator.waitUntil("loading bar drawn", 3000, () -> Emulator.pixel(38, 135) == 0xFFAA0000);
		Emulator.waitUntil("bar full", 15000, () -> !(Boolean) Emulator.get(brief, "loading"));
		assertTrue(Emulator.getInt(brief, "loadProgress") >= 100);
	}

	@Test
	public void c_briefingOfMission1PagesToStart() throws Exception {
		Emulator.settle();
		assertEquals("AL ASKARI", Emulator.get(brief, "missionName"));
		assertEquals(17, Emulator.getInt(brief, "lineCount"));
		assertEquals("Next", Emulator.get(brief, "leftLabel"));
		Emulator.press(ButtonName.SOFT1);
		// SOFT1 and STAR both page by 7 lines: 0, then 7, then 14. At 14 the 17-line briefing is
		// on its last page and the left label reads Start.
		assertEquals(7, Emulator.getInt(brief, "scrollIndex"));
		assertEquals("Next", Emulator.get(brief, "leftLabel"));
		Emulator.press(Emulator.STAR);
		assertEquals(14, Emulator.getInt(brief, "scrollIndex"));
		assertEquals("Start", Emulator.get(brief, "leftLabel"));
		assertEquals("", Emulator.get(brief, "rightLabel"));
		assertSame(brief, Emulator.current());
	}

	@Test
	public void d_startRunsTheGameWithTheBriefingsValues() throws Exception {
		// Values a finished mission hands on (BonusCanvas sets these), so none is a GameScreen default.
		brief.lives = 2;
		brief.startScore = 1500;
		brief.startHeading = 90;
		brief.startPlayerY = 120064;
		brief.startPlayerX = 119552;
		Emulator.press(ButtonName.SELECT);
		GameScreen g = Emulator.waitFor(GameScreen.class, 3000);
		Emulator.waitUntil("game loaded", 20000, () -> Emulator.getInt(g, "loadProgress") > 100);
		// Stage 1 follows mission index 0. Health 100 and ammo 900 are the game's own starting
		// values, while lives, score, heading and position come from the briefing.
		assertEquals(1, g.stage);
		assertEquals(2, Emulator.getInt(g, "lives"));
		assertEquals(100, g.health);
		assertEquals(900, g.ammo);
		assertEquals(1500, Emulator.getInt(g, "score"));
		assertEquals(90, Emulator.getInt(g, "heading"));
		assertEquals(120064, Emulator.getInt(g, "playerY"));
		assertEquals(119552, Emulator.getInt(g, "playerX"));
		// The loading screen is black above and below its bar; the frame fills both.
		Emulator.waitUntil("first frame", 5000, () -> Emulator.pixel(20, 100) != 0xFF000000 && Emulator.pixel(20, 150) != 0xFF000000);
		// The MIDlet's oyunoynaniyor flag must be set while the game runs.
		assertTrue(m.oyunoynaniyor);
	}
}
