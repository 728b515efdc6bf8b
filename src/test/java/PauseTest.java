/*
 * Takes one running game through pause and resume. STAR or SOFT1 pauses to the menu, and the
 * host's pauseApp saves too. Each Continue must build a new GameScreen whose state() string equals
 * the one taken at the pause. Before each pause, play() changes position, heading, one enemy,
 * score, health and ammo, so a resume that loses any of them fails. durdurmakaydi is 1 after a
 * pause and 0 after a resume or an ended game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

/** Pause to the menu, Continue, the host's pause and Quit, in one running MIDlet, steps in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
	static AssaultTeam3DNAJAF m;

	@BeforeClass
	public static void game() throws Exception {
		m = Emulator.toMenu();
		Emulator.press(ButtonName.SELECT); // New Game
		Emulator.waitFor(IntroScreen.class, 3000);
		Emulator.press(ButtonName.SELECT); // Skip the story
		Emulator.press(ButtonName.SELECT); // first side
		briefingToGame();
	}

	static GameScreen briefingToGame() throws Exception {
		MissionBriefingCanvas b = Emulator.waitFor(MissionBriefingCanvas.class, 3000);
		Emulator.waitUntil("briefing loaded", 15000, () -> !(Boolean) Emulator.get(b, "loading"));
		Emulator.settle();
		Emulator.press(Emulator.POUND); // Skip
		return loaded();
	}

	static GameScreen loaded() throws Exception {
		GameScreen g = Emulator.waitFor(GameScreen.class, 3000);
		Emulator.waitUntil("game loaded", 20000, () -> Emulator.getInt(g, "loadProgress") > 100);
		return g;
	}

	/** Walks and turns as a user does, kills enemy k as the game does and takes some health and ammo. */
	static GameScreen play(int k) throws Exception {
		GameScreen g = (GameScreen) Emulator.current();
		// Holds raw key codes for 300 ms, then 200 ms, so position and heading differ from the
		// level start.
		hold(-1, 300);
		hold(-3, 200);
		int[][] td = (int[][]) Emulator.get(g, "targetData");
		// Marks enemy k dead: column 4 of its data cleared, its state -1, and one fewer enemy
		// left.
		td[k][4] = 0;
		((int[]) Emulator.get(g, "targetState"))[k] = -1;
		g.enemiesLeft--;
		Emulator.set(g, "score", 50);
		g.health = 64;
		g.ammo = 321;
		Thread.sleep(500); // the walk slides out
		return g;
	}

	static void hold(int key, long ms) throws Exception {
		// The key goes straight to the display and stays down for ms between press and release.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		Thread.sleep(ms);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** What a resume must bring back. */
	static String state(GameScreen g) throws Exception {
		int[][] td = (int[][]) Emulator.get(g, "targetData");
		int[] ts = (int[]) Emulator.get(g, "targetState");
		StringBuilder s = new StringBuilder();
		// Joins each field as name=value, then the goal's position and each enemy's position with
		// its dead mark. Two strings match only if all of these agree.
		for (String f : new String[] {"stage", "level", "lives", "health", "ammo", "score", "savedScore", "playerX", "playerY",
				"heading", "enemiesLeft", "totalEnemies", "enemyCount"})
			s.append(f).append('=').append(Emulator.get(g, f)).append(' ');
		s.append("goal=").append(td[0][2]).append(',').append(td[0][3]);
		// Enemies run from index 1 to totalEnemies; index 0 of targetData is the goal.
		for (int i = 1; i <= Emulator.getInt(g, "totalEnemies"); i++)
			s.append(" e").append(i).append('=').append(td[i][2]).append(',').append(td[i][3]).append(ts[i] == -1 ? " dead" : "");
		return s.toString();
	}

	static GameScreen continueFromMenu(GameScreen paused) throws Exception {
		Emulator.waitFor(ImageScaler.class, 3000);
		assertEquals("1", m.durdurmakaydi);
		assertEquals("Continue shown", 0, m.menuCanvas.mu);
		Emulator.press(ButtonName.SELECT); // Continue
		// Continue must build a new GameScreen, so equal state proves a restore from saved data.
		Emulator.waitUntil("a new game screen", 3000, () -> Emulator.current() instanceof GameScreen && Emulator.current() != paused);
		return loaded();
	}

	@Test
	public void a_pauseAndContinueResumeStage1() throws Exception {
		GameScreen g = play(1);
		Emulator.press(Emulator.STAR);
		String before = state(g);
		GameScreen r = continueFromMenu(g);
		assertEquals(before, state(r));
		// In state(), enemy 1's entry comes just before e2, so its dead mark reads " dead e2=".
		assertTrue("enemy 1 was dead at the pause", before.contains(" dead e2="));
		assertEquals("0", m.durdurmakaydi);
	}

	@Test
	public void b_pauseAndContinueResumeStage2() throws Exception {
		// Stage 2 starts from the briefing of mission index 1, opened as the bonus screen opens it.
		Display.getDisplay(m).callSerially(() -> {
			Display.getDisplay(m).setCurrent(m.missionBriefing);
			m.missionBriefing.missionIndex = 1;
			m.missionBriefing.initMission();
		});
		GameScreen g = briefingToGame();
		assertEquals(2, g.stage);
		play(2);
		Emulator.press(ButtonName.SOFT1);
		String before = state(g);
		GameScreen r = continueFromMenu(g);
		assertEquals(before, state(r));
		int[][] td = (int[][]) Emulator.get(r, "targetData");
		// Goals sit at tile centres, 1024 units per tile: row 21 gives 21 * 1024 + 512 = 22016.
		assertEquals("stage 2 goal row", (21 << 10) + 512, td[0][2]);
		assertEquals("stage 2 goal column", (113 << 10) + 512, td[0][3]);
		assertEquals(20, Emulator.getInt(r, "totalEnemies"));
	}

	@Test
	public void c_hostPauseSavesAndContinueResumes() throws Exception {
		GameScreen g = play(3);
		String before = state(g);
		// The host pause alone must save the game; startApp then shows the menu that
		// continueFromMenu waits for.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals("1", m.durdurmakaydi);
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(before, state(continueFromMenu(g)));
	}

	@Test
	public void d_quitYesEndsTheGameInBonusThenScoreEntry() throws Exception {
		GameScreen g = (GameScreen) Emulator.current();
		// POUND opens the Quit bar, and STAR answers yes.
		Emulator.press(Emulator.POUND);
		assertEquals("Quit bar open", 1, Emulator.getInt(g, "pauseMenu"));
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(BonusCanvas.class, 3000);
		assertTrue(g.gameOver);
		// The host's pause on the bonus screen saves no game: Continue stays hidden.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals("0", m.durdurmakaydi);
		Emulator.waitFor(BonusCanvas.class, 3000);
		// 53 is the key code of '5'; two presses lead from the bonus screen to score entry.
		Emulator.press(53);
		Emulator.press(53);
		Emulator.waitFor(HighScoreCanvas.class, 3000);
	}
}
