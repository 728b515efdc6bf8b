/*
 * Plays the 3D game in the running MIDlet and checks its rules through fields the Emulator helpers
 * read and set. Steps run in name order on one MIDlet. The first reaches the game through the
 * menu, the next two build a stage-1 GameScreen with start(), and the last two use fresh
 * GameScreen objects outside the frame loop. Positions are fixed point with 1024 units per tile,
 * so a shift right by 10 gives a tile index. Screen checks compare pixels with a texture file's
 * centre colour as ImageIO reads it.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** The 3D game in the running MIDlet: play, the stage and game end rules, the level map, the JPEG decoder. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	static AssaultTeam3DNAJAF m;

	@BeforeClass
	public static void menu() throws Exception {
		m = Emulator.toMenu();
	}

	@Test
	public void a_newGameShowsTheLevelWalksTurnsStopsAtWallsAndFires() throws Exception {
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(IntroScreen.class, 5000);
		// STAR leaves the story, and SELECT takes the first side.
		Emulator.press(Emulator.STAR);
		Emulator.press(ButtonName.SELECT);
		MissionBriefingCanvas briefing = Emulator.waitFor(MissionBriefingCanvas.class, 5000);
		Emulator.waitUntil("briefing loaded", 15000, () -> !(Boolean) Emulator.get(briefing, "loading"));
		Emulator.press(Emulator.POUND);
		GameScreen g = Emulator.waitFor(GameScreen.class, 5000);
		Emulator.waitUntil("frame loop", 15000, () -> Emulator.getInt(g, "loadProgress") > 100);
		// Each colour must appear on some pixel, within a summed channel difference of 3.
		Emulator.waitUntil("sky and ground drawn", 5000, () -> shows(texture("gokyuzu0")) && shows(texture("trz01")));
		int x = Emulator.getInt(g, "playerX"), y = Emulator.getInt(g, "playerY");
		// Heading is 0, so walking forward lowers playerY and leaves playerX unchanged.
		Emulator.hold(ButtonName.UP, 300);
		assertTrue("UP walks towards row 0", Emulator.getInt(g, "playerY") < y);
		assertEquals(x, Emulator.getInt(g, "playerX"));
		// on into the north wall from a few tiles before it (heading is still 0)
		goTo(g, 4, 116);
		// UP stays held until the player is in row 1, then half a second more, to show that row
		// 0's wall stops the walk.
		Emulator.button(ButtonName.UP, true);
		Emulator.waitUntil("the north wall", 20000, () -> Emulator.getInt(g, "playerY") >> 10 == 1);
		Thread.sleep(500);
		Emulator.button(ButtonName.UP, false);
		short[][] map = (short[][]) Emulator.get(g, "mapGrid");
		y = Emulator.getInt(g, "playerY");
		assertEquals("stopped before the border wall", 1, y >> 10);
		// Tile value 70 is open ground, as the map test shows.
		assertEquals(70, map[y >> 10][Emulator.getInt(g, "playerX") >> 10]);
		Emulator.waitUntil("the wall fills the view", 5000, () -> shows(texture("trb00")));
		Emulator.hold(ButtonName.DOWN, 300);
		assertTrue("DOWN walks back", Emulator.getInt(g, "playerY") > y);
		Emulator.button(ButtonName.RIGHT, true); // 6 degrees a frame, frames at least 10 ms apart
		int heading = Emulator.getInt(g, "heading");
		assertTrue("RIGHT turns clockwise: " + heading, heading > 0 && heading < 180);
		Emulator.button(ButtonName.RIGHT, false);
		Emulator.button(ButtonName.LEFT, true);
		// While LEFT is held, the turn step is -6 per frame.
		assertEquals(-6, Emulator.getInt(g, "turnStep"));
		Emulator.button(ButtonName.LEFT, false);
		Emulator.hold(ButtonName.SELECT, 300);
		assertTrue("fire drains ammo", g.ammo < 900);
		assertEquals("the shot sound plays", Player.STARTED, ((Player) Emulator.get(g, "shotPlayer")).getState());
		// With 3 rounds left, holding fire must end at exactly 0 and clear firing.
		g.ammo = 3;
		Emulator.hold(ButtonName.SELECT, 300);
		assertEquals(0, g.ammo);
		assertFalse((Boolean) Emulator.get(g, "firing"));
	}

	@Test
	public void b_killsUnlockTheGoalAndTheThirdMissionEndsTheStage() throws Exception {
		GameScreen g = start();
		int[][] target = (int[][]) Emulator.get(g, "targetData");
		int[] state = (int[]) Emulator.get(g, "targetState");
		int x = Emulator.getInt(g, "playerX"), y = Emulator.getInt(g, "playerY");
		// The first mission has 18 enemies, numbered 1 to 18 in targetData.
		assertEquals(18, g.enemiesLeft);
		for (int i = 1; i <= 18; i++) {
			g.health = 100; // no death (and mission restart) from the enemies' fire meanwhile
			if (i == 18) {
				// with an enemy left the goal only tells to kill it first
				goTo(g, 91, 115);
				// On the goal tile (91, 115) with one enemy left, message state 14 shows and level
				// stays 1. The player then goes back and waits until that enemy stops pursuing.
				Emulator.waitUntil("kill-all message", 5000, () -> Emulator.getInt(g, "messageState") == 14);
				assertEquals(1, Emulator.getInt(g, "level"));
				Emulator.set(g, "playerX", x);
				Emulator.set(g, "playerY", y);
				Emulator.waitUntil("its charge over", 5000, () -> !(Boolean) Emulator.get(g, "enemyPursuing"));
			}
			// an enemy a tile and a half ahead of the player (heading 0)
			target[i][3] = x;
			// Column 3 holds x and column 2 holds y; 1536 units is 1.5 tiles, straight ahead at
			// heading 0.
			target[i][2] = y - 1536;
			if (i == 1) {
				// For enemy 1 only, wait until it is hostile (state 7) and has hurt the player
				// before firing.
				Emulator.waitUntil("hostile enemy shoots", 10000, () -> state[1] == 7 && g.health < 100);
			}
			Emulator.button(ButtonName.SELECT, true);
			int left = 18 - i;
			// Fire stays held until this kill registers; each kill adds 50, so the score reads 50
			// * i.
			Emulator.waitUntil("kill " + i, 10000, () -> g.enemiesLeft == left);
			Emulator.button(ButtonName.SELECT, false);
			assertEquals(50 * i, Emulator.getInt(g, "score"));
		}
		Emulator.waitUntil("dead enemy removed", 5000, () -> state[18] == -1);
		assertTrue(((boolean[]) Emulator.get(g, "targetDead"))[0]);
		goTo(g, 91, 115);
		// The goal leads to mission 2: 20 new enemies, a goal at row 70's centre ((70 << 10) + 512
		// = 72192), and message state 6.
		Emulator.waitUntil("second mission", 5000, () -> Emulator.getInt(g, "level") == 2);
		assertEquals(20, g.enemiesLeft);
		assertEquals((70 << 10) + 512, target[0][2]);
		assertEquals(6, Emulator.getInt(g, "messageState"));
		// missions 2 and 3 as if their enemies were all killed
		for (int level = 2; level <= 3; level++) {
			// Clearing the enemies and opening the goal by hand, then standing on the goal tile
			// from levelLayouts, ends the mission.
			g.enemiesLeft = 0;
			((boolean[]) Emulator.get(g, "targetDead"))[0] = true;
			int[] goal = ((int[][]) Emulator.get(g, "levelLayouts"))[level - 1];
			goTo(g, goal[1], goal[2]);
			int next = level + 1;
			// After mission 3 the level stays 3 and levelWon turns true instead.
			Emulator.waitUntil("mission " + next, 5000, () -> Emulator.getInt(g, "level") == next || (Boolean) Emulator.get(g, "levelWon"));
		}
		assertEquals(3, Emulator.getInt(g, "level"));
		Emulator.waitFor(BonusCanvas.class, 10000);
		assertFalse(g.gameOver);
		// 10000 + 18 * 50 + 1000 = 11900, where 900 is the score from the 18 kills.
		assertEquals(10000 + 18 * 50 + 1000, g.finalScore);
	}

	@Test
	public void c_deathCostsALifeAndTheLastEndsTheGame() throws Exception {
		GameScreen g = start();
		// Moves off the start, so the respawn checks below see a real reset.
		goTo(g, 110, 100);
		g.health = 0;
		// Health 0 costs one of the 3 lives, then restores the saved position and full health,
		// with the level still active.
		Emulator.waitUntil("a life lost", 10000, () -> Emulator.getInt(g, "lives") == 2);
		assertEquals(g.savedPlayerX, Emulator.getInt(g, "playerX"));
		assertEquals(g.savedPlayerY, Emulator.getInt(g, "playerY"));
		assertEquals(100, g.health);
		assertTrue((Boolean) Emulator.get(g, "levelActive"));
		g.health = 0;
		Emulator.waitUntil("second life lost", 10000, () -> Emulator.getInt(g, "lives") == 1);
		g.health = 0;
		// Losing the last life leads to the bonus screen with gameOver set.
		Emulator.waitFor(BonusCanvas.class, 10000);
		assertTrue(g.gameOver);
	}

	@Test
	public void d_mapColoursGiveTilesAndEveryGoalIsOnOpenGround() throws Exception {
		for (int stage = 1; stage <= 9; stage++) {
			// A fresh GameScreen for each of the 9 stages, never shown.
			GameScreen g = new GameScreen(m);
			g.stage = stage;
			Emulator.set(g, "running", false);
			g.run(); // loads the level and stops before the frame loop
			short[][] map = (short[][]) Emulator.get(g, "mapGrid");
			if (stage == 1) {
				// first colour the border, second the ground, then the blocks in order of appearance
				assertEquals(40, map[0][0]);
				assertEquals(70, map[1][1]);
				int[][] blocks = {{21, 31}, {21, 40}, {21, 51}, {26, 30}, {26, 42}};
				for (int b = 0; b < blocks.length; b++)
					assertEquals(41 + b, map[blocks[b][0]][blocks[b][1]]);
				// The saved start position lies on ground.
				assertEquals(70, map[g.savedPlayerY >> 10][g.savedPlayerX >> 10]);
			}
			int[][] missions = (int[][]) Emulator.get(g, "levelLayouts");
			for (int level = 1; level <= 3; level++) {
				// Column 1 of a levelLayouts row is the goal's row and column 2 its column; each
				// goal tile must be ground.
				assertEquals("stage " + stage + " goal " + level, 70, map[missions[level - 1][1]][missions[level - 1][2]]);
				Emulator.set(g, "level", level);
				// loadLevel is private, so it is called by reflection for each mission, with level
				// set first.
				Method load = GameScreen.class.getDeclaredMethod("loadLevel", int.class);
				load.setAccessible(true);
				load.invoke(g, level); // places the mission's enemies around its goal
			}
		}
	}

	@Test
	public void e_jpegDecoderMatchesImageIO() throws Exception {
		GameScreen g = new GameScreen(m);
		// loadJpeg is private; it decodes the resource with the game's own decoder, and ImageIO
		// decodes the same file for comparison.
		Method load = GameScreen.class.getDeclaredMethod("loadJpeg", String.class);
		load.setAccessible(true);
		for (String name : new String[] {"jpeg444", "jpeg420", "jpegrestart"}) {
			Image image = (Image) load.invoke(g, "/" + name + ".jpg");
			BufferedImage expected = ImageIO.read(getClass().getResourceAsStream("/" + name + ".jpg"));
			int w = expected.getWidth(), h = expected.getHeight();
			assertEquals(w, image.getWidth());
			assertEquals(h, image.getHeight());
			int[] pixels = new int[w * h];
			// Pixels fill row by row with scan length w, so index i is (i % w, i / w).
			image.getRGB(pixels, 0, w, 0, 0, w, h);
			double channelSum = 0, lumaSum = 0, channelMax = 0, lumaMax = 0;
			for (int i = 0; i < w * h; i++) {
				int a = pixels[i], b = expected.getRGB(i % w, i / w);
				// Shifts 0, 8 and 16 take blue, green and red, skipping alpha.
				for (int shift = 0; shift < 24; shift += 8) {
					int d = Math.abs((a >> shift & 255) - (b >> shift & 255));
					channelSum += d;
					channelMax = Math.max(channelMax, d);
				}
				double luma = Math.abs(luma(a) - luma(b));
				lumaSum += luma;
				lumaMax = Math.max(lumaMax, luma);
			}
			// Every image must keep luma close: mean under 1 and no pixel off by 8 or more.
			assertTrue(name + " luma mean " + lumaSum / (w * h), lumaSum / (w * h) < 1);
			assertTrue(name + " luma max " + lumaMax, lumaMax < 8);
			// ImageIO smooths subsampled chroma, the decoder repeats it: only 4:4:4 matches closely
			if (name.equals("jpeg444"))
				assertTrue(name + " max " + channelMax, channelMax <= 2);
			// Mean channel difference must be under 1 for jpeg444 and under 9 for the other two.
			assertTrue(name + " mean " + channelSum / (3 * w * h), channelSum / (3 * w * h) < (name.equals("jpeg444") ? 1 : 9));
		}
	}

	static double luma(int rgb) {
		// Rec. 601 luma weights on the red, green and blue bytes.
		return 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
	}

	/** Starts stage 1 as the briefing does and waits for the frame loop. */
	static GameScreen start() throws Exception {
		// Sets the fields the briefing would set; the saved position is where a lost life
		// restarts.
		GameScreen g = new GameScreen(m);
		m.gameScreen = g;
		g.paused = true;
		g.stage = 1;
		g.maxLives = 3;
		g.maxHealth = 100;
		g.maxAmmo = 900;
		g.savedPlayerY = 120320;
		g.savedPlayerX = 119296;
		g.setFullScreenMode(true);
		Display.getDisplay(m).setCurrent(g);
		g.start();
		// Also waits until the display shows g, so keys reach it.
		Emulator.waitUntil("frame loop", 15000, () -> Emulator.getInt(g, "loadProgress") > 100 && Emulator.current() == g);
		return g;
	}

	static void goTo(GameScreen g, int row, int col) throws Exception {
		// Tile centre: tile * 1024 + 512; for example, (91, 115) gives playerY 93696 and playerX
		// 118272.
		Emulator.set(g, "playerX", (col << 10) + 512);
		Emulator.set(g, "playerY", (row << 10) + 512);
	}

	/** The centre colour of a (single-colour placeholder) texture, as ImageIO reads it. */
	static int texture(String name) throws Exception {
		BufferedImage image = ImageIO.read(PlayTest.class.getResourceAsStream("/resimler/" + name + ".jpg"));
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
	}

	static boolean shows(int rgb) {
		for (int p : Emulator.screen())
			if (Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) <= 3)
				return true;
		return false;
	}
}
