/*
 * Runs a ray-cast first-person shooter: a worker thread loads a tile map from PNG colours,
 * textures and any saved game, then loops over input, movement, enemy logic, rendering and
 * painting while running holds. Positions are fixed point at 1024 units per tile, angles are whole
 * degrees used as trig-table indexes, and each target slot keeps {bearing, distance, row, column,
 * life, mode, frame} in targetData. Each frame, updateEnemies fills frameBuffer with sky, walls,
 * floor and a per-column depth buffer, updateCombat resolves shots, updateSprites draws targets
 * behind nearer walls, and paintFrame blits it under the HUD. saveState writes a fixed-width digit
 * string that run and loadLevel parse back.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The canvas is its own Runnable: start() launches a thread on run(), and the state below is
 * shared between that thread and the key and visibility callbacks, which talk to it through flags
 * such as running, pauseMenu and levelActive.
 */
public final class GameScreen extends GameCanvas implements Runnable {
	private Graphics graphics;
	/**
	 * Supplies the screen size and display flags, the settings read here, the save string and the
	 * menu and bonus canvases this screen switches to.
	 */
	private AssaultTeam3DNAJAF game = null;
	/**
	 * Created in loadAssets from a MIDI resource and restarted from the beginning by playShot for
	 * each gunshot sound.
	 */
	private Player shotPlayer;
	private Thread gameThread;
	private TrigTables trigTable;
	private Random random = new Random();
	private boolean running;
	private boolean initPending;
	/**
	 * True while the player can act: input handling, attack flags and hits all require it; it is
	 * false during the start banner, after death, after the last mission and on exit.
	 */
	private boolean levelActive;
	private boolean exiting;
	private boolean firing;
	/**
	 * Set when the pause key toggles the menu; while set, the fire key is ignored until a key
	 * mapped to the FIRE action, other than the right soft key, clears it in keyPressed.
	 */
	private boolean softKeyHeld;
	/**
	 * Start-of-game banner flag; paintFrame shows the level banner for 40 frames, then clears it
	 * and enables input.
	 */
	private boolean startPending;
	private boolean levelWon;
	/**
	 * Set by loadLevel on a non-resume load; paintFrame shows messages[1] for 40 frames and clears
	 * it. While set, updateEnemies posts no approaching or receding message.
	 */
	private boolean showingMessage;
	/**
	 * True while one enemy, whose slot is attackTargets[0], runs along the angle attackTargets[1];
	 * startEnemyAttack is only called while it is false, so one run happens at a time.
	 */
	private boolean enemyPursuing;
	private boolean zoomed;
	private boolean zoomedSaved;
	public boolean needsInit;
	public boolean paused;
	public boolean gameOver;
	/**
	 * These flag arrays and targetState are indexed by target slot and sized in run(): slot 0 is
	 * the mission goal, the next slots hold the mission's enemies, and the rest are spare.
	 */
	private boolean[] targetInSight;
	private boolean[] targetHit;
	private boolean[] targetAttacking;
	private boolean[] targetActive;
	private boolean[] targetDead;
	/**
	 * Per animation mode (targetData[i][5]), whether the sound and vibration at frame 1 of a death
	 * animation are skipped; only modes 0 and 3 consult it, and both entries are false.
	 */
	private boolean[] stateSkipVibrate = new boolean[4];
	/**
	 * Per view, [0] lets the view fire: it gates ammo use, the shot sound, the muzzle flash and
	 * aiming at state-9 targets, and when it is false every shot that lands kills.
	 */
	private boolean hasWeapon[][];
	private int frameDelay;
	private int dx;
	private int dy;
	/**
	 * Degrees added to heading this frame: 6 when turning, 1 when zoomed, 0 otherwise.
	 */
	private int turnStep;
	/**
	 * Cycles 0 to 3 in updateSprites; mode-1 animations step only when it is 1, so they run at a
	 * quarter of the frame rate.
	 */
	private int flickerPhase;
	private int messageTimer;
	private int messageX;
	private int messageY;
	private int collisionRadius;
	private int weaponX;
	private int weaponY;
	private int radarX;
	private int radarY;
	/**
	 * Horizontal sway of the gun and flash while walking: recoilStep of 2 moves it until it
	 * reaches -10 or 10 and then reverses; standing still halves it toward 0 each frame.
	 */
	private int recoil;
	private int recoilStep;
	/**
	 * Alternates between 0 and weaponData[..][4] on each firing frame, jittering the gun and flash
	 * by that many pixels.
	 */
	private int bobOffset;
	private int zoomLevel;
	/**
	 * Player position in fixed point, 1024 units per tile; tileX and tileY are these shifted right
	 * by 10.
	 */
	private int playerX;
	private int playerY;
	private int tileX;
	private int tileY;
	private int fov;
	/**
	 * View direction in whole degrees used as a trig-table index; 0 moves toward lower rows and 90
	 * toward higher columns, since the move vector is (sin, -cos).
	 */
	private int heading;
	/**
	 * Angle of the leftmost screen column, heading minus half the field of view; ray angles and
	 * sprite columns are measured from it.
	 */
	private int headingLeft;
	/**
	 * Walk bob counter bouncing between 0 and walkMax while moving; half of it shifts the view and
	 * gun down in paintFrame.
	 */
	private int walkCycle;
	private int walkMax;
	private int walkDir;
	/**
	 * Slot of the nearest target under the crosshair picked by updateCombat this frame, or -1 when
	 * none.
	 */
	private int targetIndex;
	private int targetDist;
	/**
	 * Horizontal sky scroll in pixels, kept within 0..screenWidthStatic-1 and changed by turning.
	 */
	private int panOffset;
	/**
	 * Number of target slots in use: the goal at slot 0 plus the mission's enemies, with the last
	 * slot also used by the trail follower.
	 */
	private int enemyCount;
	private int level;
	private int score;
	private int lives;
	private int ammoScale;
	private int healthScale;
	private int totalEnemies;
	private int livesScale;
	/**
	 * Count of extra slots beyond the mission's enemies; while positive, the last slot follows the
	 * player's trail, and the value is saved and restored with the game.
	 */
	private int bossSpawned;
	private int extraSlots;
	private int wallCount;
	private int viewCount;
	private int currentView;
	private int savedView;
	private int softKeyLeft;
	private int softKeyRight;
	/**
	 * 1 when the microedition.platform property contains the vendor string tested in start();
	 * playShot then skips prefetch.
	 */
	private int motorolaDevice;
	/**
	 * Loading bar value: run adds 95 when every texture loads and loadAssets adds 10, ending at
	 * 105; keyPressed accepts the pause and save keys only above 100, that is after loadAssets.
	 */
	private int loadProgress;
	/**
	 * Animation frame 0 to 3, advanced once per loop, selecting the flame texture.
	 */
	private int frameIndex;
	private int bobFlip;
	/**
	 * Index of the first of the two lines in the bottom panel (see showMessage); -1 hides the
	 * panel.
	 */
	private int messageState;
	private int messageIcon;
	/**
	 * 0 in play, 1 while the quit menu shows; when 1 the loop skips all updates but still paints.
	 */
	private int pauseMenu;
	/**
	 * Frames of coasting left after the move keys are released, up to 16, with slideDx and slideDy
	 * holding the last move vector.
	 */
	private int slideFrames;
	private int slideDx;
	private int slideDy;
	private int viewHeightPx;
	public int finalScore;
	public int stage;
	public int ammo;
	public int health;
	public int savedScore;
	public int maxHealth;
	public int maxAmmo;
	public int maxLives;
	public int savedHeading;
	public int savedPlayerY;
	public int savedPlayerX;
	public int enemiesLeft;
	/**
	 * ARGB pixels of the 3D view, screenWidthStatic wide and viewHeightStatic tall, rebuilt each
	 * frame by updateEnemies and updateSprites and blitted by paintFrame.
	 */
	private int frameBuffer[];
	/**
	 * Prepared sky for the upper half of the view: a solid colour with the sky picture's opaque
	 * pixels over it.
	 */
	private int skyBuffer[];
	private int targetState[];
	/**
	 * Floor distance for each row below the horizon, filled in loadAssets and toggleZoom; the
	 * floor loop scales the ray to the wall by it.
	 */
	private int floorTable[];
	/**
	 * {running slot, run angle, side chosen} for the enemy currently running toward the player.
	 */
	private int attackTargets[];
	/**
	 * Per screen column, the ray distance to the nearest wall; updateSprites draws a sprite pixel
	 * only where the target is no farther than this.
	 */
	private int depthBuffer[];
	/**
	 * Frame count after which each animation mode (targetData[i][5]) ends or loops.
	 */
	private int stateDelays[] = new int[4];
	/**
	 * The current stage's three missions, each {enemy count, goal row, goal column}.
	 */
	private int levelLayouts[][];
	/**
	 * Per slot: [0] bearing from the player in degrees, [1] distance in map units, [2] row and [3]
	 * column position in fixed point, [4] life (0 once hit, and for the goal), [5] animation mode,
	 * [6] animation frame.
	 */
	private int targetData[][];
	private int wallTextures[][];
	private int floorTextures[][];
	private int weaponData[][];
	private int flameTextures[][];
	/**
	 * Tile code per map cell: 40 to 59 block movement, rays and enemy fire, 60 to 69 are counted
	 * in wallCount, and the floor texture index is the code minus 70.
	 */
	private short mapGrid[][];
	/**
	 * Screen geometry shared as statics: width, view height, the vertical scale of 1 or 2, the
	 * offset that centres the view vertically, and the view centre.
	 */
	private static int screenWidthStatic;
	private static int viewHeightStatic;
	private static int scaleFactorStatic;
	private static int viewOffsetStatic;
	private static int centerXStatic;
	private static int centerYStatic;
	private static int crosshairXStatic;
	private static int crosshairYStatic;
	private static int crosshairIndexStatic;
	/**
	 * Fill colour of the sky, also used for the strip the walk bob uncovers at the top.
	 */
	private static int skyColorStatic;
	/**
	 * Farthest distance, 9 tiles, at which a target can be seen or can attack.
	 */
	private static int maxTargetDistStatic;
	/**
	 * Screen columns drawn from each ray; 2 halves the number of rays cast.
	 */
	private static int columnStepStatic;
	/**
	 * Number of stacked copies drawn for each wall slice, except tile 40, which gets one.
	 */
	private static int sliceStepStatic;
	private static Image hudDigits;
	private static Image hudIcons;
	private static Image radarImage;
	private static Image skyImage;
	private static Image shotImage;
	private static Image fontImage;
	private static Image mapImage;
	private static Image flameImage;
	private static Image soldierIcons;
	private static Image floorTile;
	private static Image spriteImages[] = new Image[8];
	private static Image gunImage[] = new Image[1];
	/**
	 * Numerator of the projection: a wall's half-height in rows is (this << (10 + zoomLevel)) /
	 * distance >> 5.
	 */
	private static int projScaleStatic;
	/**
	 * Floor distance factor, game.zeminkatsayisi times the vertical scale, used to build
	 * floorTable.
	 */
	private static int groundScaleStatic;
	private static String messages[] = new String[10];
	private static String hudMessages[] = new String[2];
	private long frameTimeNow;
	private long frameTimePrev;
	private long messageStartTime;
	private long messageDuration;
	private int gcCounter = 0;
	/**
	 * Trail follower state: pathPhase counts tile changes, pathPrevRow/Col remember the tile to
	 * head for, pathTimer counts the four quarter steps, and pathStepRow/Col hold each step.
	 */
	private int pathPhase;
	private int pathPrevCol;
	private int pathPrevRow;
	private int pathTimer;
	private int pathStepRow;
	private int pathStepCol;
	/**
	 * Player tile before this frame's move, used to detect tile changes.
	 */
	private int lastTileX;
	private int lastTileY;
	/**
	 * Height of the bottom message panel: twice the small font's baseline plus 4, raised in
	 * loadAssets when the soldier icons are taller.
	 */
	private int hudBaseline = (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getBaselinePosition() << 1) + 4;
	private int hudOffset = 0;

	/**
	 * Sets fixed geometry and starting values; nothing is loaded here, so run() and loadAssets
	 * must follow before the first paint.
	 */
	public GameScreen(AssaultTeam3DNAJAF game) {
		super(false);
		this.game = game;
		// Full screen first, so the off-screen buffer whose Graphics is kept has the full size.
		setFullScreenMode(true);
		graphics = getGraphics();
		trigTable = new TrigTables();
		frameDelay = 10;
		projScaleStatic = 1536;
		sliceStepStatic = 4;
		scaleFactorStatic = 1;
		// With game.ekrandurumu false the view is drawn at half height and centred, so every
		// vertical size below is divided by 2.
		if (!game.ekrandurumu) {
			scaleFactorStatic = 2;
		}
		screenWidthStatic = game.ekrangenisligi;
		// E.g. ekranyuksekligi 320 with scale 2 gives a 160-row view and a viewOffsetStatic of
		// (320 - 160) / 2 = 80.
		viewHeightStatic = game.ekranyuksekligi / scaleFactorStatic;
		graphics.setClip(0, 0, screenWidthStatic, game.ekranyuksekligi);
		viewOffsetStatic = (game.ekranyuksekligi - viewHeightStatic) / 2;
		fov = 60;
		viewHeightPx = viewHeightStatic;
		groundScaleStatic = game.zeminkatsayisi * scaleFactorStatic;
		collisionRadius = 10;
		centerXStatic = screenWidthStatic >> 1;
		centerYStatic = viewHeightStatic >> 1;
		zoomLevel = 0;
		zoomed = false;
		zoomedSaved = false;
		messageX = screenWidthStatic >> 1;
		messageY = 50;
		// One int per view pixel; updateEnemies writes every row each frame.
		frameBuffer = new int[viewHeightStatic * screenWidthStatic];
		wallTextures = new int[2][4096];
		levelLayouts = new int[3][3];
		walkCycle = 0;
		// Walk bob peaks at 8, or 4 on the halved view, so the view shifts at most 4 or 2 rows.
		walkMax = 8 / scaleFactorStatic;
		walkDir = -1;
		radarX = 0;
		// The radar's top edge sits 49 rows above the bottom of the screen.
		radarY = game.ekranyuksekligi - 49;
		currentView = 0;
		savedView = 0;
		viewCount = 1;
		// weaponData per view: [0],[1] gun offset from the bottom-right corner, [2],[3] muzzle
		// flash position, [4] firing jitter in pixels, [6] weapon range used by updateCombat,
		// 10240 units or 10 tiles.
		weaponData = new int[viewCount][7];
		hasWeapon = new boolean[viewCount][2];
		weaponData[0][0] = 10;
		weaponData[0][1] = 0;
		weaponData[0][2] = screenWidthStatic - 47;
		weaponData[0][3] = viewHeightStatic - 70 / scaleFactorStatic;
		weaponData[0][4] = 1;
		weaponData[0][5] = 1;
		weaponData[0][6] = 10240;
		hasWeapon[0][0] = true;
		hasWeapon[0][1] = true;
		recoil = 0;
		bobOffset = 0;
		recoilStep = -2;
		weaponX = weaponData[currentView][2];
		weaponY = weaponData[currentView][3];
		running = true;
		flickerPhase = -1;
		// Modes 0 and 2 last 4 frames, mode 1 loops every 2, mode 3 lasts 3; see updateSprites.
		stateDelays[0] = 4;
		stateSkipVibrate[0] = false;
		stateDelays[1] = 2;
		stateSkipVibrate[1] = true;
		stateDelays[2] = 4;
		stateSkipVibrate[2] = false;
		stateDelays[3] = 3;
		stateSkipVibrate[3] = false;
		enemyPursuing = false;
		attackTargets = new int[3];
		depthBuffer = new int[screenWidthStatic];
		messageTimer = 0;
		savedScore = 0;
		maxAmmo = 900;
		maxHealth = 100;
		maxLives = 3;
		savedHeading = 0;
		// Start position at the centre of tile row 117, column 116: 120320 = 117 * 1024 + 512 and
		// 119296 = 116 * 1024 + 512.
		savedPlayerY = 120320;
		savedPlayerX = 119296;
		// Full scale of the HUD bars; ammoScale and healthScale are assigned only here, and
		// livesScale stays at 3.
		ammoScale = maxAmmo;
		healthScale = maxHealth;
		livesScale = maxLives;
		finalScore = 0;
		enemiesLeft = 0;
		stage = 1;
		level = 1;
		lives = 3;
		// Makes the first run() build the map, textures and level; later runs skip that part.
		initPending = true;
		frameTimeNow = 0L;
		frameTimePrev = 0L;
		panOffset = 0;
		slideFrames = 0;
		bossSpawned = 0;
		// One spare target slot beyond the stage's enemy total.
		extraSlots = 1;
		// 9216 units is 9 tiles.
		maxTargetDistStatic = 9216;
		columnStepStatic = 2;
		frameIndex = 0;
		bobFlip = 0;
		messageState = 0;
		pauseMenu = 0;
		pathPhase = 0;
		pathTimer = 0;
		hudOffset = 0;
	}

	/**
	 * Prepares input and launches the game thread; because needsInit is set here, run() reloads
	 * the HUD and sprite images each time.
	 */
	public final void start() {
		needsInit = true;
		// Defaults kept when no key name matches.
		softKeyLeft = -6;
		softKeyRight = -7;
		// look for the key codes of the soft keys by their names
		for (int key = -127; key < 127; key++) {
			// getKeyName throws for codes the device does not use, so named stays false and the
			// key is skipped.
			boolean named = true;
			try {
				getKeyName(key);
			} catch (Exception ex) {
				named = false;
			}
			if (named && getKeyName(key).toUpperCase().indexOf("SOFT") >= 0) {
				// A SOFT name containing 1 or L is the left key; otherwise one containing 2 or R
				// is the right key; later matches overwrite earlier ones.
				if (getKeyName(key).indexOf("1") < 0 && getKeyName(key).indexOf("L") < 0) {
					if (getKeyName(key).indexOf("2") >= 0 || getKeyName(key).indexOf("R") >= 0)
						softKeyRight = key;
				} else {
					softKeyLeft = key;
				}
			}
		}
		motorolaDevice = 0;
		// Selects the playShot variant that skips prefetch.
		if (System.getProperty("microedition.platform").indexOf("Motorola") >= 0)
			motorolaDevice = 1;
		softKeyHeld = false;
		running = true;
		// Tells the owner a game is in progress and newly started.
		game.oyunoynaniyor = true;
		game.yenioyunbasladi = true;
		// Shows the level banner and keeps input off until paintFrame has shown it for 40 frames.
		startPending = true;
		levelActive = false;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * The first part runs once per GameScreen to build the map and level; the frame loop then runs
	 * until running is false, and any exception inside the loop is caught and ends the thread
	 * silently.
	 */
	public final void run() {
		if (initPending) {
			loadProgress = 0;
			drawLoading(loadProgress);
			messages[0] = "LEVEL";
			messages[1] = "Game Saved!";
			messages[2] = "Well Done!";
			messages[3] = "Thanks Hero!";
			messages[4] = "Game Over!";
			try {
				// The map picture holds one pixel per tile; its width and height give the grid
				// size.
				mapImage = Image.createImage("/resimler/harita01.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			int height = mapImage.getHeight();
			int width = mapImage.getWidth();
			int pixels[] = new int[height * width];
			mapImage.getRGB(pixels, 0, width, 0, 0, width, height);
			// The image is dropped as soon as its pixels are copied.
			mapImage = null;
			loadProgress += 5;
			drawLoading(loadProgress);
			// collect the distinct colours of the map in order of appearance
			int[] palette = new int[20];
			int paletteSize = 0;
			// Order of first appearance, row by row, fixes which palette slot, and so which tile
			// code, each colour gets; the top-left pixel's colour is always palette[0].
			for (int p = 0; p < pixels.length; p++) {
				boolean isNew = true;
				for (int q = 0; q < paletteSize; q++)
					if (pixels[p] == palette[q]) {
						isNew = false;
						break;
					}

				if (isNew) {
					palette[paletteSize] = pixels[p];
					paletteSize++;
				}
			}

			mapGrid = new short[height][width];
			wallCount = 0;
			int tile = 0;
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					int color;
					// Palette slot to tile code: 0 gives 40, 1 and 16 give 70, 2 to 6 and 7 to 11
					// each give 41 to 45, 12 to 15 give 71, and 17 to 19 give 60 to 62.
					if ((color = pixels[row * width + col]) == palette[0])
						tile = 40;
					else if (color == palette[1])
						tile = 70;
					else if (color == palette[2])
						tile = 41;
					else if (color == palette[3])
						tile = 42;
					else if (color == palette[4])
						tile = 43;
					else if (color == palette[5])
						tile = 44;
					else if (color == palette[6])
						tile = 45;
					else if (color == palette[7])
						tile = 41;
					else if (color == palette[8])
						tile = 42;
					else if (color == palette[9])
						tile = 43;
					else if (color == palette[10])
						tile = 44;
					else if (color == palette[11])
						tile = 45;
					else if (color == palette[12])
						tile = 71;
					else if (color == palette[13])
						tile = 71;
					else if (color == palette[14])
						tile = 71;
					else if (color == palette[15])
						tile = 71;
					else if (color == palette[16])
						tile = 70;
					else if (color == palette[17])
						tile = 60;
					else if (color == palette[18])
						tile = 61;
					else if (color == palette[19])
						tile = 62;
					mapGrid[row][col] = (short) tile;
					if (tile >= 60 && tile <= 69)
						wallCount++;
				}

			}

			// A new game starts from the saved start values set in the constructor or at the last
			// mission change; a resume overwrites them below.
			heading = savedHeading;
			playerY = savedPlayerY;
			playerX = savedPlayerX;
			tileY = playerY >> 10;
			tileX = playerX >> 10;
			// A saved game's stage sizes the arrays and picks the missions below.
			if (game.durdurmakaydi.equals("1")) stage = Integer.parseInt(game.toplamdurdurmaverisi.substring(0, 1));
			// Maximum enemies per stage; with the goal slot and extraSlots, stage 1 gets 22 + 1 +
			// 1 = 24 slots, and each total is at least every enemy count in that stage's missions.
			int enemyTotals[] = {22, 22, 22, 24, 24, 24, 24, 24, 26};
			int slotCount = enemyTotals[stage - 1] + 1 + extraSlots;
			targetData = new int[slotCount][7];
			targetInSight = new boolean[slotCount];
			targetHit = new boolean[slotCount];
			targetAttacking = new boolean[slotCount];
			targetActive = new boolean[slotCount];
			targetDead = new boolean[slotCount];
			targetState = new int[slotCount];
			score = savedScore;
			ammo = maxAmmo;
			health = maxHealth;
			lives = maxLives;
			zoomed = zoomedSaved;
			firing = false;
			levelWon = false;
			levelActive = true;
			// per stage: three missions of {enemy count, goal row, goal column}
			int[][][] missions = {{{18, 91, 115}, {20, 70, 110}, {20, 40, 110}}, {{20, 21, 113}, {20, 14, 90}, {20, 30, 80}},
					{{22, 51, 92}, {20, 74, 85}, {22, 108, 96}}, {{20, 113, 70}, {24, 88, 82}, {22, 68, 75}},
					{{20, 34, 71}, {22, 12, 73}, {24, 10, 52}}, {{22, 36, 61}, {22, 58, 60}, {24, 80, 65}},
					{{22, 100, 60}, {24, 110, 42}, {24, 103, 18}}, {{24, 93, 40}, {24, 83, 15}, {24, 79, 43}},
					{{24, 40, 40}, {24, 35, 13}, {26, 14, 18}}};
			// The stage picks the mission table; enemyCount is one more than the mission's enemies
			// to make room for the goal slot.
			levelLayouts = missions[stage - 1];
			enemyCount = levelLayouts[level - 1][0] + 1;
			loadProgress += 5;
			drawLoading(loadProgress);
			// Resume from the fixed character positions saveState writes: stage 0, level 1, lives
			// 2, health 3 to 5, ammo 6 to 8, score 9 to 13, start score 14 to 18, zoom flags 19
			// and 20, views 21 and 22, six-digit positions and three-digit headings, goal 53 to
			// 64, bossSpawned 65, enemiesLeft 78 and totalEnemies 80.
			if (game.durdurmakaydi.equals("1")) {
				stage = Integer.parseInt(game.toplamdurdurmaverisi.substring(0, 1));
				level = Integer.parseInt(game.toplamdurdurmaverisi.substring(1, 2));
				lives = Integer.parseInt(game.toplamdurdurmaverisi.substring(2, 3));
				health = Integer.parseInt(game.toplamdurdurmaverisi.substring(3, 6));
				ammo = Integer.parseInt(game.toplamdurdurmaverisi.substring(6, 9));
				score = Integer.parseInt(game.toplamdurdurmaverisi.substring(9, 14));
				savedScore = Integer.parseInt(game.toplamdurdurmaverisi.substring(14, 19));
				if (Integer.parseInt(game.toplamdurdurmaverisi.substring(19, 20)) == 1)
					zoomed = true;
				else
					zoomed = false;
				if (Integer.parseInt(game.toplamdurdurmaverisi.substring(20, 21)) == 1)
					zoomedSaved = true;
				else
					zoomedSaved = false;
				currentView = Integer.parseInt(game.toplamdurdurmaverisi.substring(21, 22));
				savedView = Integer.parseInt(game.toplamdurdurmaverisi.substring(22, 23));
				playerX = Integer.parseInt(game.toplamdurdurmaverisi.substring(23, 29));
				tileX = playerX >> 10;
				savedPlayerX = Integer.parseInt(game.toplamdurdurmaverisi.substring(29, 35));
				playerY = Integer.parseInt(game.toplamdurdurmaverisi.substring(35, 41));
				tileY = playerY >> 10;
				savedPlayerY = Integer.parseInt(game.toplamdurdurmaverisi.substring(41, 47));
				heading = Integer.parseInt(game.toplamdurdurmaverisi.substring(47, 50));
				savedHeading = Integer.parseInt(game.toplamdurdurmaverisi.substring(50, 53));
				targetData[0][3] = Integer.parseInt(game.toplamdurdurmaverisi.substring(53, 59));
				targetData[0][2] = Integer.parseInt(game.toplamdurdurmaverisi.substring(59, 65));
				bossSpawned = Integer.parseInt(game.toplamdurdurmaverisi.substring(65, 66));
				enemiesLeft = Integer.parseInt(game.toplamdurdurmaverisi.substring(78, 80));
				totalEnemies = Integer.parseInt(game.toplamdurdurmaverisi.substring(80, 82));
			}
			// The sky fills the upper centerYStatic rows.
			skyBuffer = new int[centerYStatic * screenWidthStatic];
			skyColorStatic = -15130591;
			// Even stage numbers use the second sky colour and picture, since (stage - 1) % 2 is 1
			// for them: stage 2 loads gokyuzu1.
			if ((stage - 1) % 2 == 1)
				skyColorStatic = -8075537;
			for (int row = 0; row < centerYStatic; row++) {
				for (int col = 0; col < screenWidthStatic; col++)
					skyBuffer[row * screenWidthStatic + col] = skyColorStatic;

			}

			// Each large decode is followed by a garbage collection to free its temporary memory.
			skyImage = loadJpeg("/resimler/gokyuzu" + (stage - 1) % 2 + ".jpg");
			Runtime.getRuntime().gc();
			int[] skyPixels = new int[skyImage.getWidth() * skyImage.getHeight()];
			skyImage.getRGB(skyPixels, 0, skyImage.getWidth(), 0, 0, skyImage.getWidth(), skyImage.getHeight());
			// the sky picture is aligned to the bottom of the sky buffer
			int skyStart = skyBuffer.length - skyPixels.length;
			int skyLength = skyPixels.length;
			// When the picture holds more pixels than the buffer, only its first skyBuffer.length
			// pixels are copied, starting at the top of the buffer.
			if (skyStart < 0) {
				skyLength += skyStart;
				skyStart = 0;
			}
			// Only pixels with the top alpha bit set, that is negative ints, replace the solid
			// colour.
			for (int p = 0; p < skyLength; p++)
				if (skyPixels[p] < 0)
					skyBuffer[skyStart + p] = skyPixels[p];

			skyImage = null;
			Runtime.getRuntime().gc();
			loadProgress += 5;
			drawLoading(loadProgress);
			// Four 64x64 flame frames stacked vertically in one picture; frame n starts at y = n *
			// 64.
			flameTextures = new int[4][4096];
			try {
				flameImage = Image.createImage("/resimler/alev.png");
			} catch (Exception _ex) {
			}
			for (int frame = 0; frame < 4; frame++)
				flameImage.getRGB(flameTextures[frame], 0, 64, 0, frame << 6, 64, 64);
			flameImage = null;
			Runtime.getRuntime().gc();
			// Six 64x64 wall textures indexed by tile code minus 40; each loaded texture adds 10
			// to the loading bar.
			String[] s = {"/resimler/trb00.jpg", "/resimler/trb01.jpg", "/resimler/trb02.jpg", "/resimler/trb03.jpg",
					"/resimler/trb04.jpg", "/resimler/trb05.jpg"};
			wallTextures = new int[s.length][4096];
			try {
				for (int t = 0; t < s.length; t++) {
					loadJpeg(s[t]).getRGB(wallTextures[t], 0, 64, 0, 0, 64, 64);
					Runtime.getRuntime().gc();
					loadProgress = loadProgress + 10;
					drawLoading(loadProgress);
				}

			} catch (Exception ex) {
				System.out.println("HATA:" + ex);
			}
			// Floor textures: index 0 for tile codes below 71 and 1 for 71.
			String[] s1 = {"/resimler/trz01.jpg", "/resimler/trz02.jpg"};
			floorTextures = new int[s1.length][4096];
			try {
				for (int t = 0; t < s1.length; t++) {
					loadJpeg(s1[t]).getRGB(floorTextures[t], 0, 64, 0, 0, 64, 64);
					Runtime.getRuntime().gc();
					loadProgress = loadProgress + 10;
					drawLoading(loadProgress);
				}

			} catch (Exception _ex) {
			}
			// Places the goal and enemies; it must run after the slot arrays are sized and the
			// save string is parsed, since it reads both.
			loadLevel(level);
			initPending = false;
			// Discards key presses latched during loading.
			getKeyStates();
		}
		// True again after every start(), so images released by hideNotify are reloaded before the
		// loop.
		if (needsInit) {
			loadAssets();
			crosshairXStatic = centerXStatic;
			crosshairYStatic = centerYStatic;
		}
		try {
			while (running) {
				// The two timestamps give the frame interval shown as FPS.
				frameTimePrev = frameTimeNow;
				frameTimeNow = System.currentTimeMillis();
				if (pauseMenu == 0) {
					int keys = getKeyStates();
					// Tile before the move, used by the trail follower.
					lastTileX = tileX;
					lastTileY = tileY;
					if (levelActive && keys >= 0) {
						// Fire holds only while the key is down, ammo remains and the pause key
						// has not set softKeyHeld.
						if (!softKeyHeld && (keys & GameCanvas.FIRE_PRESSED) != 0) {
							if (ammo > 0) {
								firing = true;
							}
						} else {
							firing = false;
						}
						// Moving: walkCycle bounces between 0 and walkMax, and the move vector is
						// the heading's unit vector as table values, sin across and minus cos
						// down.
						if ((keys & GameCanvas.UP_PRESSED) != 0) {
							if (walkCycle >= walkMax || walkCycle <= 0)
								walkDir = -walkDir;
							walkCycle += walkDir;
							dx = trigTable.sinTable[heading];
							dy = -trigTable.cosTable[heading];
							slideDx = dx;
							slideDy = dy;
							// Coasting length grows with the time a move key is held, up to 16
							// frames.
							if (slideFrames <= 15)
								slideFrames++;
							recoil += recoilStep;
							if (recoil <= -10 || recoil >= 10)
								recoilStep = -recoilStep;
						} else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
							if (walkCycle >= walkMax || walkCycle <= 0)
								walkDir = -walkDir;
							walkCycle += walkDir;
							dx = -trigTable.sinTable[heading];
							dy = trigTable.cosTable[heading];
							slideDx = dx;
							slideDy = dy;
							if (slideFrames <= 15)
								slideFrames++;
							recoil += recoilStep;
							if (recoil <= -10 || recoil >= 10)
								recoilStep = -recoilStep;
						} else {
							dx = 0;
							dy = 0;
							walkCycle = 0;
							walkDir = -1;
							recoil >>= 1;
							recoilStep = -2;
						}
						// Turning also scrolls the sky by 4 pixels per 6 degrees, or 1 pixel per
						// degree when zoomed, wrapping at the screen edges.
						if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
							turnStep = -6;
							panOffset -= 4;
							if (zoomed) {
								turnStep = -1;
								panOffset--;
							}
							if (panOffset < 0)
								panOffset = screenWidthStatic - 1;
						} else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
							turnStep = 6;
							panOffset += 4;
							if (zoomed) {
								turnStep = 1;
								panOffset++;
							}
							if (panOffset > screenWidthStatic - 1)
								panOffset = 0;
						} else {
							turnStep = 0;
						}
						// X and Y are checked separately with a look-ahead of a quarter of the
						// move vector, so a blocked axis is dropped and the player slides along
						// walls; the step itself is an eighth of the vector. Tiles 40 to 59 block.
						if (mapGrid[tileY][playerX + (dx >> 2) >> 10] < 40
								|| mapGrid[tileY][playerX + (dx >> 2) >> 10] > 59)
							playerX += dx >> 3;
						if (mapGrid[playerY + (dy >> 2) >> 10][tileX] < 40
								|| mapGrid[playerY + (dy >> 2) >> 10][tileX] > 59)
							playerY += dy >> 3;
						heading = TrigTables.normalizeAngle(heading + turnStep);
					}
					// keep sliding for a while after the move keys are released
					if ((keys & GameCanvas.UP_PRESSED) == 0 && (keys & GameCanvas.DOWN_PRESSED) == 0 && slideFrames > 0) {
						// Coasting moves a sixteenth of the last vector per frame, half the
						// walking step, with the same look-ahead test.
						if (mapGrid[tileY][playerX + (slideDx >> 2) >> 10] < 40
								|| mapGrid[tileY][playerX + (slideDx >> 2) >> 10] > 59)
							playerX += slideDx >> 4;
						if (mapGrid[playerY + (slideDy >> 2) >> 10][tileX] < 40
								|| mapGrid[playerY + (slideDy >> 2) >> 10][tileX] > 59)
							playerY += slideDy >> 4;
						slideFrames--;
					}
					tileX = playerX >> 10;
					tileY = playerY >> 10;
					if (bossSpawned > 0) {
						// the last slot follows the player's trail tile by tile
						int n = enemyCount - 1;
						// A pending step is taken here before the tile-change check and again
						// after it, so the follower can advance two quarter steps in a frame;
						// pathTimer counts 1 to 4 across both places and resets at 5, so four
						// steps in all cover the computed offset.
						if (pathPhase == 0 && pathTimer > 0) {
							targetData[n][2] += pathStepRow;
							targetData[n][3] += pathStepCol;
							pathTimer++;
							if (pathTimer == 5)
								pathTimer = 0;
						}
						if (tileX != lastTileX || tileY != lastTileY) {
							pathPhase++;
							// The first tile change remembers the tile just left; the second aims
							// the follower at that remembered tile.
							if (pathPhase == 1) {
								pathPrevRow = lastTileY;
								pathPrevCol = lastTileX;
							} else if (pathPhase == 2) {
								if (tileY == targetData[n][2] && tileX == targetData[n][3]) {
									pathPrevRow = lastTileY;
									pathPrevCol = lastTileX;
								} else if (tileY == pathPrevRow && tileX == pathPrevCol) {
									pathPrevRow = targetData[n][2] >> 10;
									pathPrevCol = targetData[n][3] >> 10;
								}
								pathTimer = 1;
								// Each of the four steps is a quarter of the way to the target
								// tile's centre: a follower at row 10240 heading for tile 12,
								// centre 12800, moves 640 per step.
								pathStepRow = ((pathPrevRow << 10) + 512 - targetData[enemyCount - 1][2]) >> 2;
								pathStepCol = ((pathPrevCol << 10) + 512 - targetData[enemyCount - 1][3]) >> 2;
								pathPrevRow = lastTileY;
								pathPrevCol = lastTileX;
								pathPhase = 0;
							}
						}
						if (pathTimer > 0) {
							targetData[n][2] += pathStepRow;
							targetData[n][3] += pathStepCol;
							pathTimer++;
							if (pathTimer == 5)
								pathTimer = 0;
						}
					}
					// Reaching the goal tile only counts once enemiesLeft has reached 0, which
					// sets targetDead[0]; otherwise message 14 asks to kill all enemies first.
					if (tileY == levelLayouts[level - 1][1] && tileX == levelLayouts[level - 1][2]) {
						if (targetDead[0]) {
							targetDead[0] = false;
							targetState[0] = -1;
							// Another mission of the stage remains: its start values become the
							// restart point for a lost life, then the level is rebuilt in place.
							if (level < levelLayouts.length) {
								level++;
								savedScore = score;
								// maxLives records the lives carried into the next mission, which
								// a later run() uses as its life count.
								maxLives = lives;
								ammo = maxAmmo;
								health = maxHealth;
								savedPlayerX = playerX;
								savedPlayerY = playerY;
								savedHeading = heading;
								if (zoomed)
									toggleZoom();
								zoomedSaved = zoomed;
								savedView = currentView;
								loadLevel(level);
								showMessage(6);
							} else {
								// Last mission of the stage: paintFrame shows the win message and
								// then ends the level.
								levelWon = true;
								levelActive = false;
								showMessage(8);
							}
						} else if (!levelWon) {
							showMessage(14);
						}
					}
					// The running enemy moves along its fixed angle with the same per-axis wall
					// test as the player; beyond three tiles (3072) it moves a quarter of the
					// vector per frame, otherwise an eighth.
					if (enemyPursuing) {
						int speedShift = 3;
						if (targetData[attackTargets[0]][1] > 3072)
							speedShift = 2;
						int rowStep = -trigTable.cosTable[attackTargets[1]];
						int colStep = trigTable.sinTable[attackTargets[1]];
						if (mapGrid[targetData[attackTargets[0]][2] >> 10][(targetData[attackTargets[0]][3] + colStep) >> 10] < 40
								|| mapGrid[targetData[attackTargets[0]][2] >> 10][(targetData[attackTargets[0]][3] + colStep) >> 10] > 59)
							targetData[attackTargets[0]][3] += colStep >> speedShift;
						if (mapGrid[(targetData[attackTargets[0]][2] + rowStep) >> 10][targetData[attackTargets[0]][3] >> 10] < 40
								|| mapGrid[(targetData[attackTargets[0]][2] + rowStep) >> 10][targetData[attackTargets[0]][3] >> 10] > 59)
							targetData[attackTargets[0]][2] += rowStep >> speedShift;
					}
					// Order matters: updateEnemies refreshes bearings, visibility and the frame
					// buffer, updateCombat uses that visibility, and updateSprites draws over the
					// walls using the depth buffer just filled.
					updateEnemies();
					updateCombat();
					updateSprites();
				}
				// Painting runs even while paused, so the quit menu and HUD stay on screen.
				paintFrame(graphics);
				flushGraphics();
				frameIndex++;
				if (frameIndex > 3)
					frameIndex = 0;
				gcCounter++;
				// Forces a garbage collection once every 50 frames.
				if (gcCounter >= 50)
					gcCounter = 0;
				if (gcCounter == 0)
					Runtime.getRuntime().gc();
				try {
					Thread.sleep(frameDelay);
				} catch (InterruptedException _ex) {
				}
			}
		} catch (Exception _ex) {
		}
	}

	/**
	 * Loads HUD, weapon and sprite images and the shot sound, then builds floorTable; run() calls
	 * it whenever needsInit is set.
	 */
	private void loadAssets() {
		try {
			hudDigits = Image.createImage("/resimler/saatrakamlar.png");
			hudIcons = Image.createImage("/resimler/gostergeikonlari.png");
			radarImage = Image.createImage("/resimler/radar.png");
			gunImage[0] = Image.createImage("/resimler/silaha01kucuk01.png");
			if (!game.ekrandurumu) {
				// On the halved view the gun keeps its width but loses half its height, matching
				// the squeezed view.
				gunImage[0] = ImageScaler.scaleImage(gunImage[0], gunImage[0].getWidth(), gunImage[0].getHeight() / scaleFactorStatic);
			}
			// spriteImages is indexed by targetState, so states 0, 1, 2, 6 and 7 each have a
			// vertical strip of 64x64 frames.
			spriteImages[0] = Image.createImage("/resimler/asker.png");
			spriteImages[1] = Image.createImage("/resimler/animasyon_kosma.png");
			spriteImages[2] = Image.createImage("/resimler/nesne00.png");
			spriteImages[6] = Image.createImage("/resimler/animasyon_vurus.png");
			spriteImages[7] = Image.createImage("/resimler/animasyon_ates.png");
			shotImage = Image.createImage("/resimler/silahatesi.png");
			if (!game.ekrandurumu)
				shotImage = ImageScaler.scaleImage(shotImage, shotImage.getWidth() / scaleFactorStatic, shotImage.getHeight() / scaleFactorStatic);
			soldierIcons = Image.createImage("/resimler/gorevliler.png");
			floorTile = Image.createImage("/resimler/gorevli_arkaplan.png");
			// When the soldier icons plus 2 rows do not fit the panel height, the panel grows to
			// fit them and the text moves down by half the difference.
			if (hudBaseline < soldierIcons.getHeight() + 2) {
				hudOffset += (soldierIcons.getHeight() + 2 - hudBaseline) / 2;
				hudBaseline = soldierIcons.getHeight() + 2;
			}
			shotPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sesler/ates.mid"), "audio/midi");
		} catch (Exception ex) {
			Alert alert = new Alert("Error:", "Can't open resource file.(1)", null, null);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(game).setCurrent(alert);
		}
		floorTable = new int[centerYStatic];
		// Row i below the horizon sees the floor at viewHeight * groundScale / (2 * (i + centerY +
		// 1) - viewHeight): with a 160-row view, row 0 gets 80 * groundScale and the last row, 79,
		// gets groundScale.
		for (int i = 0; i < centerYStatic; i++)
			floorTable[i] = viewHeightStatic * groundScaleStatic / (2 * (i + centerYStatic + 1) - viewHeightStatic);
		// These two steps lift loadProgress above 100, which unlocks the pause and save keys.
		loadProgress = loadProgress + 5;
		drawLoading(loadProgress);
		fontImage = null;
		levelActive = true;
		needsInit = false;
		loadProgress = loadProgress + 5;
	}

	/**
	 * Composes the screen: the view buffer, muzzle flash, gun, crosshair, letterbox bars, HUD bars
	 * and digits, radar, then banners that also drive the win, death, restart and game-over
	 * transitions.
	 */
	private void paintFrame(Graphics graphics1) {
		if (screenWidthStatic < game.ekrangenisligi) {
			graphics1.setColor(0x000000);
			graphics1.fillRect(0, 0, getWidth(), getHeight());
		}
		graphics1.setColor(skyColorStatic);
		// Covers the strip the walk bob opens at the top of the screen.
		graphics1.fillRect(0, 0, screenWidthStatic, walkCycle / 2);
		// The rows the walk bob pushes below the view are left out: the emulator's drawRGB does not clip.
		graphics1.drawRGB(frameBuffer, 0, screenWidthStatic, 0, viewOffsetStatic + (walkCycle >> 1), screenWidthStatic, viewHeightPx - (walkCycle >> 1), false);
		graphics1.setColor(0);
		// While firing, the flash and gun jitter alternately by weaponData[..][4] pixels, and
		// bobFlip alternates between 0 and 2, drawing the flash plain and mirrored on successive
		// frames.
		if (firing) {
			if (bobOffset != 0)
				bobOffset = 0;
			else
				bobOffset = weaponData[currentView][4];
			if (hasWeapon[currentView][0])
				graphics1.drawRegion(shotImage, 0, 0, shotImage.getWidth(), shotImage.getHeight(), bobFlip, weaponX + bobOffset + recoil,
						viewOffsetStatic + weaponY + (walkCycle >> 1) + bobOffset, 17);
			bobFlip = 2 - bobFlip;
		} else {
			bobOffset = 0;
		}
		// Anchored at its bottom-right corner, 10 pixels past the right edge plus sway, and
		// lowered with the walk bob.
		graphics1.drawImage(gunImage[currentView], screenWidthStatic + weaponData[currentView][0] + bobOffset + recoil, viewOffsetStatic + viewHeightStatic + weaponData[currentView][1] + (walkCycle >> 1) + bobOffset, 40);
		int crossX = crosshairXStatic;
		int crossY = crosshairYStatic;
		// Raised by an eighth of the view height when aiming at a target in state 8 or higher,
		// matching how updateSprites raises those sprites.
		if (targetIndex >= 0 && targetState[targetIndex] >= 8 && !zoomed)
			crossY -= viewHeightStatic >> 3;
		// Black shadow lines one pixel down and right, then white lines drawn over them.
		graphics1.drawLine(crossX - 19, viewOffsetStatic + crossY + 1, crossX - 10, viewOffsetStatic + crossY + 1);
		graphics1.drawLine(crossX + 19, viewOffsetStatic + crossY + 1, crossX + 10, viewOffsetStatic + crossY + 1);
		graphics1.drawLine(crossX + 1, viewOffsetStatic + crossY - 19, crossX + 1, viewOffsetStatic + crossY - 10);
		graphics1.drawLine(crossX + 1, viewOffsetStatic + crossY + 19, crossX + 1, viewOffsetStatic + crossY + 10);
		graphics1.setColor(0xFFFFFF);
		graphics1.drawLine(crossX - 20, viewOffsetStatic + crossY, crossX - 10, viewOffsetStatic + crossY);
		graphics1.drawLine(crossX + 20, viewOffsetStatic + crossY, crossX + 10, viewOffsetStatic + crossY);
		graphics1.drawLine(crossX, viewOffsetStatic + crossY - 20, crossX, viewOffsetStatic + crossY - 10);
		graphics1.drawLine(crossX, viewOffsetStatic + crossY + 20, crossX, viewOffsetStatic + crossY + 10);
		graphics1.setColor(0);
		// Black bars above and below the centred view.
		graphics1.fillRect(0, 0, screenWidthStatic, viewOffsetStatic);
		graphics1.fillRect(0, game.ekranyuksekligi - viewOffsetStatic, screenWidthStatic, viewOffsetStatic);
		// 8x8 icons from the HUD sheet: the first two anchored top-right at the right edge, the
		// next two top-left at the left edge.
		graphics1.drawRegion(hudIcons, 0, 0, 8, 8, 0, screenWidthStatic - 2, 4, 24);
		graphics1.drawRegion(hudIcons, 8, 0, 8, 8, 0, screenWidthStatic - 2, 16, 24);
		graphics1.drawRegion(hudIcons, 16, 0, 8, 8, 0, 2, 4, 20);
		graphics1.drawRegion(hudIcons, 24, 0, 8, 8, 0, 2, 16, 20);
		graphics1.setColor(0x440044);
		// Bars are 50 pixels at full scale: 450 of 900 ammo draws 25 pixels from x 12, while
		// health grows leftward from 12 pixels inside the right edge.
		graphics1.fillRect(12, 5, 50 * ammo / ammoScale, 5);
		graphics1.fillRect(screenWidthStatic - 12 - 50 * health / healthScale, 5, 50 * health / healthScale, 5);
		graphics1.setColor(0xAA00AA);
		graphics1.drawLine(12, 10, 11 + 50 * ammo / ammoScale, 10);
		graphics1.drawLine(screenWidthStatic - 13, 10, screenWidthStatic - 12 - 50 * health / healthScale, 10);
		graphics1.setColor(0x008800);
		// The lower bars show enemies left out of totalEnemies and lives out of livesScale, in
		// green.
		graphics1.fillRect(12, 17, 50 * enemiesLeft / totalEnemies, 5);
		graphics1.fillRect(screenWidthStatic - 12 - 50 * lives / livesScale, 17, 50 * lives / livesScale, 5);
		graphics1.setColor(0x00DD00);
		graphics1.drawLine(12, 22, 11 + 50 * enemiesLeft / totalEnemies, 22);
		graphics1.drawLine(screenWidthStatic - 13, 22, screenWidthStatic - 12 - 50 * lives / livesScale, 22);
		// hudDigits is a strip of ten glyphs, digit d at x = d * width / 10. Health and ammo show
		// three digits right-anchored: health 75 draws 5, 7 and 0 from right to left.
		graphics1.drawRegion(hudDigits, (health % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, screenWidthStatic - 11, 11, 24);
		graphics1.drawRegion(hudDigits, ((health - (health % 10)) / 10 % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, screenWidthStatic - 11 - (hudDigits.getWidth() / 10), 11, 24);
		graphics1.drawRegion(hudDigits, ((health - (health % 100)) / 100 % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, screenWidthStatic - 11 - 2 * (hudDigits.getWidth() / 10), 11, 24);
		graphics1.drawRegion(hudDigits, (ammo % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, 24, 11, 24);
		graphics1.drawRegion(hudDigits, ((ammo - (ammo % 10)) / 10 % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, 24 - (hudDigits.getWidth() / 10), 11, 24);
		graphics1.drawRegion(hudDigits, ((ammo - (ammo % 100)) / 100 % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, 24 - 2 * (hudDigits.getWidth() / 10), 11, 24);
		// Lives show as one digit and enemies left as two.
		graphics1.drawRegion(hudDigits, lives * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, screenWidthStatic - 11, 23, 24);
		graphics1.drawRegion(hudDigits, (enemiesLeft % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, 24 - (hudDigits.getWidth() / 10), 23, 24);
		graphics1.drawRegion(hudDigits, ((enemiesLeft - (enemiesLeft % 10)) / 10 % 10) * (hudDigits.getWidth() / 10), 0, hudDigits.getWidth() / 10, hudDigits.getHeight(), 0, 24 - 2 * (hudDigits.getWidth() / 10), 23, 24);
		// The radar picture is one quarter; drawing it plain, flipped vertically, flipped
		// horizontally and rotated 180 builds the whole dial around the corner at radarCX,
		// radarCY.
		graphics1.drawImage(radarImage, 0, radarY, 20);
		graphics1.drawRegion(radarImage, 0, 0, radarImage.getWidth(), radarImage.getHeight(), 1, 0, radarY + radarImage.getHeight() - 1, 20);
		graphics1.drawRegion(radarImage, 0, 0, radarImage.getWidth(), radarImage.getHeight(), 2, 0 + radarImage.getWidth() - 1, radarY, 20);
		graphics1.drawRegion(radarImage, 0, 0, radarImage.getWidth(), radarImage.getHeight(), 3, 0 + radarImage.getWidth() - 1, radarY + radarImage.getHeight() - 1, 20);
		int radarCX = 0 + radarImage.getWidth() - 1;
		int radarCY = radarY + radarImage.getHeight() - 1;
		graphics1.setColor(0x880000);
		// Red line toward the goal's bearing and a shorter grey line along the heading; lengths
		// come from the trig values shifted right by 6 and 7.
		graphics1.drawLine(radarCX, radarCY, radarCX + (trigTable.sinTable[targetData[0][0]] >> 6), radarCY - (trigTable.cosTable[targetData[0][0]] >> 6));
		graphics1.setColor(0x666666);
		graphics1.drawLine(radarCX, radarCY, radarCX + (trigTable.sinTable[heading] >> 7), radarCY - (trigTable.cosTable[heading] >> 7));
		graphics1.setColor(0x008800);
		// Each living enemy within 16 tiles is a 2-pixel dot placed one pixel per tile from the
		// centre.
		for (int enPlot = 1; enPlot < enemyCount; enPlot++)
			if (targetState[enPlot] > -1 && targetData[enPlot][4] > 0) {
				int plotY = targetData[enPlot][2] - playerY >> 10;
				int plotX = targetData[enPlot][3] - playerX >> 10;
				if (Math.abs(plotY) < 17 && Math.abs(plotX) < 17)
					graphics1.drawLine(radarCX + plotX, radarCY + plotY, radarCX + plotX + 1, radarCY + plotY);
			}
		// FPS is 1000 divided by the last frame interval in ms: 50 ms shows 20.
		if (game.fpsdurumu && pauseMenu == 0) {
			graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			graphics1.setColor(0);
			graphics1.drawString("FPS:" + 1000L / (frameTimeNow - frameTimePrev), screenWidthStatic - 1, getHeight() - 1, 40);
			graphics1.setColor(0xAAAAAA);
			graphics1.drawString("FPS:" + 1000L / (frameTimeNow - frameTimePrev), screenWidthStatic - 2, getHeight() - 2, 40);
		}
		// Win sequence: 40 frames of messages[2], or messages[3] on stage 9; then stage 9 stops
		// the game while earlier stages add 1000 points, store the restart point and go through
		// endLevel.
		if (levelWon) {
			graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			firing = false;
			messageTimer++;
			if (messageTimer < 40) {
				if (stage < 9) {
					graphics1.setColor(0);
					graphics1.drawString(messages[2], messageX + 1, messageY + 1, 17);
					graphics1.setColor(0xFFFFFF);
					graphics1.drawString(messages[2], messageX, messageY, 17);
					gameOver = false;
				} else {
					graphics1.setColor(0);
					graphics1.drawString(messages[3], messageX + 1, messageY + 1, 17);
					graphics1.setColor(0xFFFFFF);
					graphics1.drawString(messages[3], messageX, messageY, 17);
					gameOver = true;
				}
			}
			if (messageTimer >= 40) {
				if (stage < 9) {
					score += 1000;
					savedScore = score;
					maxLives = lives;
					savedPlayerX = playerX;
					savedPlayerY = playerY;
					savedHeading = heading;
					enemyPursuing = false;
					if (zoomed)
						toggleZoom();
					zoomedSaved = zoomed;
					savedView = currentView;
					endLevel();
					messageTimer = 0;
					levelWon = false;
					if (bossSpawned > 0)
						bossSpawned = 0;
					enemyPursuing = false;
				} else {
					running = false;
					levelActive = false;
					endLevel();
				}
			}
		}
		// Death sequence: after 40 frames the level banner or messages[4] shows, and at 80 a life
		// is removed; with lives left the mission restarts from its saved start values, otherwise
		// the game ends.
		if (health == 0 && !levelWon) {
			firing = false;
			levelActive = false;
			messageTimer++;
			if (messageTimer >= 40) {
				if (lives > 1) {
					// Stage as two digits: stage 3 gives 0 then 3, shown as LEVEL 03.
					String s1 = "" + (stage - stage % 10) / 10;
					String s2 = s1 + stage % 10;
					graphics1.setColor(0);
					graphics1.drawString(messages[0] + " " + s2, messageX + 1, messageY + 1, 17);
					graphics1.setColor(0xFFFFFF);
					graphics1.drawString(messages[0] + " " + s2, messageX, messageY, 17);
				} else {
					graphics1.setColor(0);
					graphics1.drawString(messages[4], messageX + 1, messageY + 1, 17);
					graphics1.setColor(0xFFFFFF);
					graphics1.drawString(messages[4], messageX, messageY, 17);
				}
			}
			if (messageTimer >= 80) {
				graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				lives--;
				// The restart restores score and position from the mission start and reloads the
				// level, which places the enemies again.
				if (lives > 0) {
					score = savedScore;
					ammo = maxAmmo;
					health = maxHealth;
					maxLives = lives;
					playerY = savedPlayerY;
					playerX = savedPlayerX;
					tileY = playerY >> 10;
					tileX = playerX >> 10;
					heading = savedHeading;
					enemyPursuing = false;
					if (zoomed)
						toggleZoom();
					currentView = savedView;
					loadLevel(level);
					messageTimer = 0;
					if (bossSpawned > 0) {
						enemyCount -= bossSpawned;
						bossSpawned = 0;
					}
					levelActive = true;
				} else {
					running = false;
					levelActive = false;
					gameOver = true;
					endLevel();
				}
			}
		}
		// Start banner for 40 frames, after which input is enabled and latched keys are discarded.
		if (startPending && !levelWon && health > 0) {
			graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			messageTimer++;
			if (messageTimer < 40) {
				String s1 = "" + (stage - stage % 10) / 10;
				String s2 = s1 + stage % 10;
				graphics1.setColor(0);
				graphics1.drawString(messages[0] + " " + s2, messageX + 1, messageY + 1, 17);
				graphics1.setColor(0xFFFFFF);
				graphics1.drawString(messages[0] + " " + s2, messageX, messageY, 17);
			}
			if (messageTimer >= 40) {
				messageTimer = 0;
				startPending = false;
				getKeyStates();
				levelActive = true;
			}
		}
		// Shows messages[1] for 40 frames after a non-resume level load; the guards on
		// startPending, levelWon and health keep it from running alongside the other banners that
		// share messageTimer.
		if (showingMessage && !startPending && !levelWon && health > 0) {
			graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			messageTimer++;
			if (messageTimer < 40) {
				graphics1.setColor(0);
				graphics1.drawString(messages[1], messageX + 1, messageY + 1, 17);
				graphics1.setColor(0xFFFFFF);
				graphics1.drawString(messages[1], messageX, messageY, 17);
			}
			if (messageTimer >= 40) {
				messageTimer = 0;
				showingMessage = false;
			}
		}
		// Bottom panel: a tiled background, a 24x24 icon picked by messageIcon, and two shadowed
		// lines of text.
		if (messageState > -1) {
			int panelY = game.ekranyuksekligi - 40;
			for (int y = panelY; y < panelY + hudBaseline; y += floorTile.getHeight())
				for (int x = 0; x < screenWidthStatic; x += floorTile.getWidth())
					graphics1.drawImage(floorTile, x, y, 20);
			graphics1.drawRegion(soldierIcons, messageIcon * 24, 0, 24, 24, 0, 4, panelY + 4, 20);
			graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			graphics1.setColor(0);
			graphics1.drawString(hudMessages[0], 31, panelY + hudOffset + 1, 20);
			graphics1.drawString(hudMessages[1], 31, panelY + hudOffset + 3 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getBaselinePosition(), 20);
			graphics1.setColor(0xFFFFFF);
			graphics1.drawString(hudMessages[0], 30, panelY + hudOffset, 20);
			graphics1.drawString(hudMessages[1], 30, panelY + hudOffset + 2 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getBaselinePosition(), 20);
			// After messageDuration, pages 0 and 2 advance by two, so 0 leads to 2 and then 4;
			// page 6 returns to 0 to start the next mission's intro; any other page hides the
			// panel.
			if (System.currentTimeMillis() - messageStartTime >= messageDuration) {
				if (messageState < 4) {
					messageState += 2;
					showMessage(messageState);
				} else if (messageState == 6) {
					messageState = 0;
					showMessage(messageState);
				} else {
					messageState = -1;
				}
			}
		}
		// Quit menu: the left soft key (Yes) quits and the right soft key (No) resumes, both
		// handled in keyPressed.
		if (pauseMenu == 1) {
			graphics1.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			graphics1.setColor(0);
			graphics1.drawString("Quit Game?", (screenWidthStatic >> 1) + 1, game.ekranyuksekligi - 19, 33);
			graphics1.drawString("Yes", 3, game.ekranyuksekligi + 1, 36);
			graphics1.drawString("No", screenWidthStatic, game.ekranyuksekligi + 1, 40);
			graphics1.setColor(0xFFFFFF);
			graphics1.drawString("Quit Game?", screenWidthStatic >> 1, game.ekranyuksekligi - 20, 33);
			graphics1.drawString("Yes", 2, game.ekranyuksekligi, 36);
			graphics1.drawString("No", screenWidthStatic - 1, game.ekranyuksekligi, 40);
		}
	}

	/**
	 * For each live slot it refreshes bearing and distance, checks the attack line of sight and
	 * may start a run; then it renders sky, walls and floor into frameBuffer by casting one ray
	 * per column group, fills depthBuffer, and marks targets seen at their edge angles.
	 */
	private void updateEnemies() {
		boolean leftEdge[] = new boolean[enemyCount];
		boolean rightEdge[] = new boolean[enemyCount];
		// Goal distance from the previous frame, used to detect crossing the 12-tile line.
		int prevDist = targetData[0][1];
		for (int enPlot = 0; enPlot < enemyCount; enPlot++) {
			if (targetState[enPlot] > -1) {
				targetInSight[enPlot] = false;
				targetHit[enPlot] = false;
				leftEdge[enPlot] = false;
				rightEdge[enPlot] = false;
				// direction from the player to the target, in degrees
				int deltaRow = targetData[enPlot][2] - playerY;
				int deltaCol = targetData[enPlot][3] - playerX;
				// Scales the larger offset to 45, then picks an angle by quadrant from the ratio
				// of the scaled offsets, with 0 meaning straight toward higher rows; 999 stays
				// only when no branch matches.
				int angle = 999;
				int largest;
				if (Math.abs(deltaRow) >= Math.abs(deltaCol)) {
					largest = Math.abs(deltaRow);
				} else {
					largest = Math.abs(deltaCol);
				}
				if (largest == 0) {
					largest = 1;
				}
				int ny = deltaRow * 45 / largest;
				int nx = deltaCol * 45 / largest;
				if (ny == 0 && nx == 0) {
					angle = 0;
				} else if (ny == 0 && nx < 0) {
					angle = 270;
				} else if (ny == 0 && nx > 0) {
					angle = 90;
				} else if (ny > 0 && nx == 0) {
					angle = 0;
				} else if (ny < 0 && nx == 0) {
					angle = 180;
				} else if (ny > 0 && nx < 0) {
					if (nx * 45 / ny >= -45 && nx * 45 / ny < 0) {
						angle = 360 + nx * 45 / ny;
					} else if (ny * -45 / nx > 0 && ny * -45 / nx <= 45) {
						angle = 270 + ny * -45 / nx;
					}
				} else if (ny > 0 && nx > 0) {
					if (nx * 45 / ny > 0 && nx * 45 / ny <= 45) {
						angle = nx * 45 / ny;
					} else if (ny * 45 / nx > 0 && ny * 45 / nx <= 45) {
						angle = 90 - ny * 45 / nx;
					}
				} else if (ny < 0 && nx < 0) {
					if (nx * -45 / ny >= -45 && nx * -45 / ny < 0) {
						angle = 180 - nx * -45 / ny;
					} else if (ny * -45 / nx >= -45 && ny * -45 / nx < 0) {
						angle = 270 + ny * -45 / nx;
					}
				} else if (ny < 0 && nx > 0) {
					if (nx * -45 / ny > 0 && nx * -45 / ny <= 45) {
						angle = 180 - nx * -45 / ny;
					} else if (ny * 45 / nx >= -45 && ny * 45 / nx < 0) {
						angle = 90 - ny * 45 / nx;
					}
				}
				// Flipped into heading's convention: a target straight up the map (deltaRow
				// negative, deltaCol 0) gets angle 180 and bearing 0, and one straight to the
				// right gets 90 both ways.
				targetData[enPlot][0] = TrigTables.normalizeAngle(180 - angle);
				// Distance divides the larger offset by the matching trig value: bearings near 90
				// or 270 use the column offset and cos(90 - bearing), the others the row offset.
				// If cos 0 reads 1024, as the >>10 products here presuppose, a target 3 tiles
				// right gives (3072 << 10) / 1024 = 3072.
				if (targetData[enPlot][0] >= 45 && targetData[enPlot][0] <= 135 || targetData[enPlot][0] >= 225 && targetData[enPlot][0] <= 315)
					targetData[enPlot][1] =
							Math.abs((playerX - targetData[enPlot][3] << 10) / trigTable.cosTable[TrigTables.normalizeAngle(90 - targetData[enPlot][0])]);
				else
					targetData[enPlot][1] =
							Math.abs((playerY - targetData[enPlot][2] << 10) / trigTable.sinTable[TrigTables.normalizeAngle(90 - targetData[enPlot][0])]);
				// Living targets within 9 tiles are marked as hit candidates and, while play is
				// active, as attacking.
				if (targetData[enPlot][4] == 1 && targetData[enPlot][1] < maxTargetDistStatic) {
					if (levelActive)
						targetAttacking[enPlot] = true;
					targetHit[enPlot] = true;
				}
			}
			// The line-of-sight probes fan out 2 degrees either side of the bearing, or 1 degree
			// beyond two tiles.
			int spread = 2;
			if (targetData[enPlot][1] > 2048)
				spread = 1;
			if (targetAttacking[enPlot]) {
				// walls between the player and the target stop the attack
				int leftSin = trigTable.sinTable[TrigTables.normalizeAngle(targetData[enPlot][0] - spread)] >> 2;
				int leftCos = trigTable.cosTable[TrigTables.normalizeAngle(targetData[enPlot][0] - spread)] >> 2;
				int rightSin = trigTable.sinTable[TrigTables.normalizeAngle(targetData[enPlot][0] + spread)] >> 2;
				int rightCos = trigTable.cosTable[TrigTables.normalizeAngle(targetData[enPlot][0] + spread)] >> 2;
				// Steps along both probe rays, in steps of a quarter-length trig vector, up to the
				// target distance; any wall or block tile (40 to 59) on the way cancels the attack.
				for (int step = 0; step < (Math.abs(targetData[enPlot][1]) + (TrigTables.approxMagnitude(leftSin, leftCos) >> 1)) / TrigTables.approxMagnitude(leftSin, leftCos); step++) {
					int leftX = playerX + step * leftSin;
					int leftY = playerY - step * leftCos;
					int rightX = playerX + step * rightSin;
					int rightY = playerY - step * rightCos;
					if (mapGrid[leftY >> 10][leftX >> 10] >= 40 && mapGrid[leftY >> 10][leftX >> 10] <= 59 || mapGrid[rightY >> 10][rightX >> 10] >= 40 && mapGrid[rightY >> 10][rightX >> 10] <= 59) {
						targetAttacking[enPlot] = false;
						break;
					}
				}
			}
			// A visible firing enemy beyond two tiles starts a run about once in ten frames, since
			// random.nextInt() % 10 is 0 for about a tenth of values.
			if (!enemyPursuing && targetHit[enPlot] && targetData[enPlot][1] > 2048 && targetState[enPlot] == 7 && random.nextInt() % 10 == 0)
				startEnemyAttack(enPlot);
		}
		// Crossing inward past 12 tiles posts message 10, crossing outward message 12.
		if (!showingMessage) {
			if (targetData[0][1] >= 12288) {
				if (prevDist < 12288)
					showMessage(12);
			} else if (prevDist >= 12288) {
				showMessage(10);
			}
		}
		// Each sky row is rotated left by panOffset: with width 176 and pan 10, source columns 10
		// to 175 land at 0 to 165 and columns 0 to 9 at 166 to 175.
		for (int row = 0; row < skyBuffer.length / screenWidthStatic; row++) {
			System.arraycopy(skyBuffer, row * screenWidthStatic + panOffset, frameBuffer, row * screenWidthStatic, screenWidthStatic - panOffset);
			System.arraycopy(skyBuffer, row * screenWidthStatic, frameBuffer, row * screenWidthStatic + (screenWidthStatic - panOffset), panOffset);
		}
		headingLeft = TrigTables.normalizeAngle(heading - (fov >> 1));
		// cast one ray per column group
		for (int col = 0; col < screenWidthStatic; col += columnStepStatic) {
			// The column angle spreads fov over width - 1: with width 176, column 0 is
			// headingLeft, column 88 is heading (88 * 60 / 175 = 30) and column 175 is heading +
			// 30.
			int rayAngle = TrigTables.normalizeAngle(headingLeft + col * fov / (screenWidthStatic - 1));
			int hitRow = 0;
			int hitCol = 0;
			int hitY = 0;
			int hitX = 0;
			int correctedDist = 999999;
			int wallDist = 999999;
			int texColumn = -1;
			int nearestDist = 999999;
			// Rays facing higher columns (0 < angle < 180) step across vertical grid lines to the
			// right; wallY is the row position where the ray crosses line checkCol. When the
			// crossing lies within 2 units of a row boundary, rays facing up-right test the row
			// above.
			if (rayAngle > 0 && rayAngle < 180) {
				for (int checkCol = tileX + 1; checkCol < mapGrid[0].length; checkCol++) {
					int wallY;
					if ((wallY = playerY + (playerX - (checkCol << 10)) * trigTable.cosTable[rayAngle] / trigTable.sinTable[rayAngle]) > 0 && wallY < mapGrid.length << 10) {
						int wallCheck = wallY >> 10;
						if (rayAngle <= 90 && wallY % 1024 < 2)
							wallCheck = (wallY >> 10) - 1;
						try {
							if (mapGrid[wallCheck][checkCol] >= 40 && mapGrid[wallCheck][checkCol] <= 59) {
								// Distance along the ray is the column offset over sin(angle),
								// taken as cos(|90 - angle|); correctedDist multiplies by cos of
								// the angle from the heading to remove fisheye, and texColumn is
								// the hit's offset in the tile divided by 16, so 0 to 63.
								if ((wallDist = (Math.abs(playerX - (checkCol << 10)) << 10) / trigTable.cosTable[Math.abs(90 - rayAngle)]) < nearestDist) {
									hitCol = checkCol;
									hitRow = wallCheck;
									nearestDist = wallDist;
									correctedDist = wallDist * trigTable.cosTable[TrigTables.normalizeAngle(Math.abs(rayAngle - heading))] >> 10;
									texColumn = wallY % 1024 >> 4;
									hitX = checkCol << 10;
									hitY = wallY;
								}
								// The first blocking tile on this axis ends the search.
								break;
							}
						} catch (Exception exception) {
							break;
						}
					}
				}

			} else if (rayAngle > 180 && rayAngle < 360) {
				// Rays facing lower columns test the tile left of each line, and the texture
				// column is mirrored so the texture reads left to right as seen.
				for (int checkCol = tileX; checkCol > 0; checkCol--) {
					int wallY;
					if ((wallY = playerY + (playerX - (checkCol << 10)) * trigTable.cosTable[rayAngle] / trigTable.sinTable[rayAngle]) > 0 && wallY < mapGrid.length << 10) {
						int wallCheck = wallY >> 10;
						if (rayAngle >= 270 && wallY % 1024 < 2)
							wallCheck = (wallY >> 10) - 1;
						try {
							if (mapGrid[wallCheck][checkCol - 1] >= 40 && mapGrid[wallCheck][checkCol - 1] <= 59) {
								if ((wallDist = (Math.abs(playerX - (checkCol << 10)) << 10) / trigTable.cosTable[Math.abs(270 - rayAngle)]) < nearestDist) {
									hitCol = checkCol - 1;
									hitRow = wallCheck;
									nearestDist = wallDist;
									correctedDist = wallDist = wallDist * trigTable.cosTable[TrigTables.normalizeAngle(Math.abs(rayAngle - heading))] >> 10;
									texColumn = 1024 - wallY % 1024 >> 4;
									hitX = checkCol << 10;
									hitY = wallY;
								}
								break;
							}
						} catch (Exception exception2) {
							break;
						}
					}
				}

			}
			// Horizontal grid lines come next; a hit nearer than the vertical-line hit replaces
			// it, so nearestDist ends as the closer of the two.
			if (rayAngle > 90 && rayAngle < 270) {
				for (int checkRow = tileY + 1; checkRow < mapGrid.length; checkRow++) {
					int wallX;
					if ((wallX = playerX + (playerY - (checkRow << 10)) * trigTable.sinTable[rayAngle] / trigTable.cosTable[rayAngle]) > 0 && wallX < mapGrid[0].length << 10) {
						int wallCheck = wallX >> 10;
						try {
							if (mapGrid[checkRow][wallCheck] >= 40 && mapGrid[checkRow][wallCheck] <= 59) {
								int rowDist;
								if ((rowDist = (Math.abs(playerY - (checkRow << 10)) << 10) / trigTable.cosTable[Math.abs(180 - rayAngle)]) < nearestDist) {
									hitCol = wallCheck;
									hitRow = checkRow;
									nearestDist = rowDist;
									correctedDist = rowDist * trigTable.cosTable[TrigTables.normalizeAngle(Math.abs(rayAngle - heading))] >> 10;
									texColumn = 1024 - wallX % 1024 >> 4;
									hitX = wallX;
									hitY = checkRow << 10;
								}
								break;
							}
						} catch (Exception exception1) {
							break;
						}
					}
				}

			} else if (rayAngle >= 0 && rayAngle < 90 || rayAngle > 270 && rayAngle <= 360) {
				for (int checkRow = tileY; checkRow > 0; checkRow--) {
					int wallX;
					if ((wallX = playerX + (playerY - (checkRow << 10)) * trigTable.sinTable[rayAngle] / trigTable.cosTable[rayAngle]) > 0 && wallX < mapGrid[0].length << 10) {
						int wallCheck = wallX >> 10;
						try {
							if (mapGrid[checkRow - 1][wallCheck] >= 40 && mapGrid[checkRow - 1][wallCheck] <= 59) {
								if (rayAngle >= 0 && rayAngle < 90)
									wallDist = (Math.abs(playerY - (checkRow << 10)) << 10) / trigTable.cosTable[rayAngle];
								if (rayAngle > 270 && rayAngle < 360)
									wallDist = (Math.abs(playerY - (checkRow << 10)) << 10) / trigTable.cosTable[360 - rayAngle];
								if (wallDist < nearestDist) {
									hitCol = wallCheck;
									hitRow = checkRow - 1;
									nearestDist = wallDist;
									correctedDist = wallDist * trigTable.cosTable[TrigTables.normalizeAngle(Math.abs(rayAngle - heading))] >> 10;
									texColumn = wallX % 1024 >> 4;
									hitX = wallX;
									hitY = checkRow << 10;
								}
								break;
							}
						} catch (Exception exception3) {
							break;
						}
					}
				}

			}
			// Each ray fills columnStepStatic depth entries, guarded at the right edge.
			depthBuffer[col] = nearestDist;
			for (int k5 = 1; k5 < columnStepStatic; k5++)
				if (col < screenWidthStatic - k5)
					depthBuffer[col + k5] = nearestDist;
			// a target is visible when a ray passes one of its edges in front of the wall
			for (int enPlot = 0; enPlot < enemyCount; enPlot++)
				if (targetState[enPlot] > -1 && targetData[enPlot][1] > 512 && targetData[enPlot][1] <= maxTargetDistStatic) {
					// Targets count as 14 degrees wide when near (7 each side) and 8 beyond two
					// tiles; each edge matches two ray angles, and only when the target is nearer
					// than the wall on that ray. Targets within half a tile or beyond 9 tiles are
					// not checked.
					int k1 = 7;
					if (targetData[enPlot][1] > 2048)
						k1 = 4;
					if ((rayAngle == TrigTables.normalizeAngle(targetData[enPlot][0] - k1 - 1) || rayAngle == TrigTables.normalizeAngle(targetData[enPlot][0] - k1)) && targetData[enPlot][1] < correctedDist)
						leftEdge[enPlot] = true;
					if ((rayAngle == TrigTables.normalizeAngle(targetData[enPlot][0] + k1 + 1) || rayAngle == TrigTables.normalizeAngle(targetData[enPlot][0] + k1)) && targetData[enPlot][1] < correctedDist)
						rightEdge[enPlot] = true;
					if (leftEdge[enPlot] || rightEdge[enPlot]) {
						targetInSight[enPlot] = true;
						if (targetData[enPlot][4] == 1 && levelActive)
							targetAttacking[enPlot] = true;
					}
				}
			int sliceHeight;
			// Half-height in rows is (1536 << (10 + zoomLevel)) / distance >> 5: one tile away
			// (1024) gives 48 rows each way, three tiles 16, and zoom doubles it. stride is the
			// full slice height in buffer entries, the spacing of stacked copies.
			int stride = (sliceHeight = (projScaleStatic << 10 + zoomLevel) / correctedDist >> 5) * screenWidthStatic << 1;
			// lower starts on the row at the horizon and moves down; upper starts on the row above
			// and moves up.
			int lower = (frameBuffer.length >> 1) + col;
			int upper = (frameBuffer.length >> 1) + col - screenWidthStatic;
			int slices = sliceStepStatic;
			int wallType;
			// Tile 40 draws one copy; the other wall tiles stack sliceStepStatic copies upward,
			// each one stride higher, making taller walls.
			if ((wallType = mapGrid[hitRow][hitCol] - 40) == 0)
				slices = 1;
			int maxPixel = viewHeightPx * screenWidthStatic;
			// draw the wall slice outwards from the horizon
			for (int k6 = 0; k6 < sliceHeight; k6++) {
				try {
					// Maps slice row k6 to texture rows 0 to 31 from the middle outward; with
					// sliceHeight 1 the division throws and the catch ends the slice.
					int texRow = k6 * 31 / (sliceHeight - 1);
					if (lower < maxPixel) {
						int pixel = wallTextures[wallType][(texRow + 31 << 6) + texColumn];
						int flame = 0;
						// Tile 42 overlays an animated flame frame on its middle rows; only opaque
						// flame pixels replace the wall pixel.
						if (wallType == 2 && texRow <= 13)
							flame = flameTextures[frameIndex][(texRow + 31 + 19 << 6) + texColumn];
						// Only opaque texels, negative as ARGB ints, are written; clear ones leave
						// the sky showing.
						if (pixel < 0) {
							for (int k7 = 0; k7 < slices; k7++) {
								int target;
								// Copies that would land above the buffer top are skipped.
								if ((target = lower - stride * k7) >= 0) {
									for (int l7 = 0; l7 < columnStepStatic; l7++) {
										if (col < screenWidthStatic - l7) {
											frameBuffer[target + l7] = pixel;
											if (wallType == 2 && texRow <= 13 && flame < 0)
												frameBuffer[target + l7] = flame;
										}
									}
								}
							}
						}
						lower += screenWidthStatic;
					}
					if (upper >= 0) {
						int pixel = wallTextures[wallType][(31 - texRow << 6) + texColumn];
						int flame = 0;
						if (wallType == 2 && texRow <= 13)
							flame = flameTextures[frameIndex][(31 - texRow + 19 << 6) + texColumn];
						if (pixel < 0) {
							for (int k8 = 0; k8 < slices; k8++) {
								int target;
								if ((target = upper - stride * k8) >= 0) {
									for (int l8 = 0; l8 < columnStepStatic; l8++) {
										if (col < screenWidthStatic - l8) {
											frameBuffer[target + l8] = pixel;
											if (wallType == 2 && texRow <= 13 && flame < 0)
												frameBuffer[target + l8] = flame;
										}
									}
								}
							}
						}
						upper -= screenWidthStatic;
					}
				} catch (Exception texture) {
					break;
				}
			}
			// floor below the wall slice
			int floorRow;
			// Floor from the first row below the slice to the bottom: each row's floorTable
			// distance over the corrected wall distance is the fraction of the way along the ray
			// from the player to the wall hit, halfway when the row distance is half the wall's.
			if ((floorRow = (lower - col) / screenWidthStatic) < viewHeightPx) {
				int firstRow = centerYStatic + 1;
				int dist = correctedDist;
				for (int row = floorRow; row < viewHeightPx; row++) {
					int rowDist;
					// Rows at or above the crosshair row use the nearest table entry.
					if (row <= crosshairYStatic)
						rowDist = floorTable[0];
					else
						rowDist = floorTable[row - firstRow];
					int floorX = playerX + (hitX - playerX) * rowDist / dist;
					int floorY = playerY + (hitY - playerY) * rowDist / dist;
					// Points off the map are clamped onto a map tile so the lookup stays in range.
					if (floorX < 0 || floorY < 0) {
						floorX = 1024;
						floorY = 1024;
					}
					if (floorX >> 10 >= mapGrid[0].length || floorY >> 10 >= mapGrid.length) {
						floorX = (mapGrid[0].length - 1) << 10;
						floorY = (mapGrid.length - 1) << 10;
					}
					int texType;
					// The floor texture index is the tile code minus 70, with negative values
					// clamped to 0. Type 0 samples coordinates shifted by 2, repeating every 256
					// units (4 times per tile); type 1 shifts by 4, once per tile.
					if ((texType = mapGrid[floorY >> 10][floorX >> 10] - 70) < 0)
						texType = 0;
					int x = 4;
					if (texType == 1)
						x = 4;
					if (texType == 0)
						x = 2;
					int texU = (floorX >> x) % 64;
					int texV = (floorY >> x) % 64;
					int index = row * screenWidthStatic + col;
					try {
						// Copies the texel into every column of the group.
						frameBuffer[index] = floorTextures[texType][(texV << 6) + texU];
						for (int k9 = 1; k9 < columnStepStatic; k9++)
							if (col < screenWidthStatic - k9)
								frameBuffer[index + k9] = frameBuffer[index];
					} catch (Exception _ex) {
						_ex.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * While play is active it picks the nearest aimed target, lets attacking enemies damage the
	 * player, spends ammo, and rolls for a hit on the aimed target.
	 */
	private void updateCombat() {
		if (levelActive) {
			targetIndex = -1;
			// Starts just beyond the weapon's range, so only targets within it can be picked.
			targetDist = weaponData[currentView][6] + 10;
			for (int i = 0; i < enemyCount; i++) {
				// A target qualifies when it is visible, alive, within range and nearer than the
				// current pick, when both addAngles comparisons against 90, built from its bearing
				// ±7 and 90 - heading, pass, and when a state-9 target meets a weapon that can
				// fire.
				if (firing && targetInSight[i] && targetData[i][4] > 0 && targetData[i][1] < targetDist
						&& 90 > trigTable.addAngles(targetData[i][0] - 7, 90 - heading)
						&& 90 < trigTable.addAngles(TrigTables.normalizeAngle(targetData[i][0] + 7), 90 - heading)
						&& (targetIndex == -1 || (targetIndex != -1 && targetData[i][1] < targetData[targetIndex][1]))
						&& (targetState[i] != 9 || hasWeapon[currentView][0])) {
					targetIndex = i;
					targetDist = targetData[i][1];
				}
				if (targetAttacking[i] && targetData[i][5] == 1) {
					// Chance of 1 in v per frame to take 5 damage: v = 20 + (2 - zorlukdurumu) *
					// 10, doubled beyond three tiles, so zorlukdurumu 0 gives 1 in 40 near and 1
					// in 80 far.
					int v = 20 + (2 - game.zorlukdurumu) * 10;
					if (targetData[i][1] > 3072)
						v <<= 1;
					if (Math.abs(random.nextInt() % v) == 0) {
						if (health > 0 && game.titresimdurumu)
							Display.getDisplay(game).vibrate(100);
						health -= 5;
						if (health < 0)
							health = 0;
					}
				}
			}
			// Holding fire uses one ammo per frame; at 0 firing stops.
			if (firing && hasWeapon[currentView][0]) {
				ammo--;
				if (ammo < 0) {
					ammo = 0;
					firing = false;
				}
				if (game.efektdurumu)
					playShot();
			}
			if (firing && targetIndex != -1) {
				// Hit chance per frame: 1 in 4 near, 1 in 10 beyond three tiles or against state
				// 9, certain with a view that cannot fire.
				int v = 4;
				if (targetData[targetIndex][1] > 3072 || targetState[targetIndex] == 9)
					v = 10;
				if (!hasWeapon[currentView][0])
					v = 1;
				if (Math.abs(random.nextInt() % v) == 0) {
					// On a hit, life goes to 0; states 0, 1 and 7 switch to the state-6 sprite in
					// mode 0, state 9 to state 10 in mode 3, and frame -1 makes the next animation
					// step show frame 0.
					targetData[targetIndex][4] = 0;
					if (targetState[targetIndex] == 0 || targetState[targetIndex] == 1 || targetState[targetIndex] == 7)
						targetData[targetIndex][5] = 0;
					if (targetState[targetIndex] == 9)
						targetData[targetIndex][5] = 3;
					targetData[targetIndex][6] = -1;
					if (targetState[targetIndex] == 0 || targetState[targetIndex] == 1 || targetState[targetIndex] == 7)
						targetState[targetIndex] = 6;
					if (targetState[targetIndex] == 9)
						targetState[targetIndex] = 10;
					targetHit[targetIndex] = false;
					targetAttacking[targetIndex] = false;
					// A hit on the running enemy ends its run.
					if (targetIndex == attackTargets[0])
						enemyPursuing = false;
					// Only state 6 (set just above for states 0, 1 and 7) reduces the enemy count;
					// the goal unlocks when it reaches 0.
					if (targetState[targetIndex] == 6)
						enemiesLeft--;
					if (enemiesLeft == 0)
						targetDead[0] = true;
					// 50 points per hit; returning skips the run check below for this frame.
					score += 50;
					return;
				}
				// A missed shot at a far firing enemy can make it run.
				if (!enemyPursuing && targetData[targetIndex][1] > 2048 && targetState[targetIndex] == 7)
					startEnemyAttack(targetIndex);
			}
		}
	}

	/**
	 * Sends target i running: bearing + 180 points from it toward the player, and 30 degrees
	 * either way, picked at random, makes the run diagonal. It shows the running sprite (state 1)
	 * in mode 2, and updateSprites turns it back to firing once the frame counts from -1 up to
	 * stateDelays[2], five frames.
	 */
	private void startEnemyAttack(int i) {
		attackTargets[0] = i;
		if (random.nextInt() % 2 == 0) {
			attackTargets[1] = TrigTables.normalizeAngle(targetData[i][0] + 180 + 30);
			attackTargets[2] = 0;
		} else {
			attackTargets[1] = TrigTables.normalizeAngle(targetData[i][0] + 180 - 30);
			attackTargets[2] = 1;
		}
		targetState[i] = 1;
		targetData[i][5] = 2;
		targetData[i][6] = -1;
		targetAttacking[i] = false;
		enemyPursuing = true;
	}

	/**
	 * Sorts visible targets far to near, steps animations, draws each sprite scaled by distance
	 * behind nearer walls, promotes attacking targets to firing sprites, releases extra slots and
	 * marks the aim pixel.
	 */
	private void updateSprites() {
		// Holds up to 30 visible slots in drawing order.
		int inSight[] = new int[30];
		int lastInSight = -1;
		flickerPhase++;
		if (flickerPhase == 4)
			flickerPhase = 0;
		for (int i = 0; i < enemyCount; i++) {
			int pos = 0;
			// keep visible targets sorted from far to near
			if (targetState[i] > -1 && targetInSight[i]) {
				int k;
				if (++lastInSight == 0) {
					k = 0;
				} else {
					k = lastInSight;
					// The new target goes before the first listed target it is farther than, after
					// the rest shift down, so drawing in list order paints near sprites last.
					for (int k1 = lastInSight - 1; k1 >= 0; k1--)
						if (targetData[i][1] > targetData[inSight[k1]][1])
							k = k1;

					if (k < lastInSight)
						for (int j1 = lastInSight - 1; j1 >= k; j1--)
							inSight[j1 + 1] = inSight[j1];

				}
				inSight[k] = i;
			}
			// Active slots animate: mode 1 advances only on flicker phase 1, modes 0, 2 and 3
			// every frame, mode -1 never.
			if (targetActive[i] && (flickerPhase == 1 && targetData[i][5] == 1 || targetData[i][5] == 0 || targetData[i][5] == 2 || targetData[i][5] == 3)) {
				targetData[i][6]++;
				// While play is off, firing animations hold frame 0.
				if (!levelActive && targetData[i][5] == 1)
					targetData[i][6] = 0;
				// Attacking firing enemies play the shot sound on frame 1 of each loop.
				if (targetAttacking[i] && targetData[i][5] == 1 && targetData[i][6] == 1 && game.efektdurumu)
					playShot();
				// Death modes 0 and 3 play the shot sound and vibrate at frame 1.
				if ((targetData[i][5] == 0 || targetData[i][5] == 3) && targetData[i][6] == 1 && !stateSkipVibrate[targetData[i][5]]) {
					if (game.efektdurumu)
						playShot();
					if (game.titresimdurumu)
						Display.getDisplay(game).vibrate(100);
				}
				// A death animation ends at frame 4 (mode 0) or 3 (mode 3): the last frame is kept
				// and the slot goes inactive with state -1, which hides it.
				if ((targetData[i][5] == 0 || targetData[i][5] == 3) && targetData[i][6] == stateDelays[targetData[i][5]]) {
					targetData[i][6] = stateDelays[targetData[i][5]] - 1;
					targetActive[i] = false;
					targetState[i] = -1;
				}
				// The run ends after mode 2's delay: the enemy becomes a firing sprite (state 7,
				// mode 1) and the pursuit ends.
				if (targetData[i][5] == 2 && targetData[i][6] == stateDelays[targetData[i][5]]) {
					targetData[i][5] = 1;
					targetData[i][6] = 0;
					targetState[i] = 7;
					targetActive[i] = true;
					enemyPursuing = false;
				}
				// Firing loops over frames 0 and 1.
				if (targetData[i][5] == 1 && targetData[i][6] == stateDelays[targetData[i][5]]) {
					targetData[i][6] = 0;
				}
			}
		}

		for (int tPlot = 0; tPlot < lastInSight + 1; tPlot++) {
			int k = inSight[tPlot];
			int plotPos = -1;
			// Screen column of the bearing is (bearing - headingLeft) * width / fov, so a target
			// dead ahead with width 176 lands on column 88; outside the screen it is hidden for
			// this frame.
			if (targetState[k] > -1 && targetInSight[k]
					&& ((plotPos = TrigTables.normalizeAngle(targetData[k][0] - headingLeft) * screenWidthStatic / fov) < 0 || plotPos >= screenWidthStatic)) {
				targetInSight[k] = false;
			}
			if (targetState[k] > -1 && targetInSight[k]) {
				int ai[] = new int[4096];
				// Copies the current 64x64 frame from the sprite's vertical strip; frame n starts
				// at y = n * 64.
				spriteImages[targetState[k]].getRGB(ai, 0, 64, 0, targetData[k][6] << 6, 64, 64);
				// Scale follows the wall formula: at one tile, (1536 << 11) / 1024 = 3072, giving
				// a sprite 96 rows tall and 48 pixels each side of plotPos; states 4 and 5 use one
				// more shift, which doubles rows and width but keeps the same baseline.
				int scaleShift = 11 + zoomLevel;
				if (targetState[k] == 4 || targetState[k] == 5)
					scaleShift = 12 + zoomLevel;

				int scale = (projScaleStatic << scaleShift) / targetData[k][1];
				// The sprite's bottom row starts that many rows below the horizon and drawing
				// moves up; states 8 and up are raised by the same amount, and zoom lowers sprites
				// by 1.1 times it.
				int screenRow = centerYStatic + (scale >> scaleShift - 5);
				if (targetState[k] >= 8 && !zoomed)
					screenRow -= scale >> scaleShift - 5;
				if (zoomed)
					screenRow += 11 * (scale >> scaleShift - 5) / 10;
				int spriteRow = 0;
				int spriteRows = scale >> 5;
				int halfWidth = scale >> 6;
				// draw the sprite row by row, from the centre column outwards, behind nearer walls
				do {
					// Each row draws from plotPos rightward and from plotPos - 1 leftward,
					// sampling texture columns from 32 upward and 31 downward, and writes only
					// where the target is no farther than the wall in that column and the texel is
					// opaque.
					int rightStep = 0;
					int rowTexel = spriteRow << 6;
					int rightIndex;
					int leftIndex = (rightIndex = screenRow * screenWidthStatic + plotPos) - 1;
					int rightCol = plotPos;
					int leftCol = plotPos - 1;
					int texRow = 63 - rowTexel / spriteRows << 6;
					do {
						int rightTexel = rightStep << 6;
						if (rightCol >= 0 && rightCol < screenWidthStatic) {
							try {
								int pixel;
								if (targetData[k][1] <= depthBuffer[rightCol] && (pixel = ai[texRow + 32 + rightTexel / spriteRows]) < 0)
									frameBuffer[rightIndex] = pixel;
							} catch (Exception _ex) {
							}
						}
						rightIndex++;
						rightCol++;
					} while (++rightStep < halfWidth && rightCol < screenWidthStatic);
					int leftStep = 0;
					do {
						int leftTexel = leftStep << 6;
						if (leftCol >= 0 && leftCol < screenWidthStatic) {
							try {
								int pixel;
								if (targetData[k][1] <= depthBuffer[leftCol] && (pixel = ai[texRow + 31 - leftTexel / spriteRows]) < 0)
									frameBuffer[leftIndex] = pixel;
							} catch (Exception _ex) {
							}
						}
						leftIndex--;
						leftCol--;
					} while (++leftStep < halfWidth && leftCol >= 0);
					screenRow--;
				} while (++spriteRow < spriteRows && screenRow >= 0);
			}
		}

		// Attacking targets switch to their firing sprites: idle state 0 to 7 and state 8 to 9,
		// both in mode 1.
		for (int i1 = 0; i1 < enemyCount; i1++)
			if (targetAttacking[i1]) {
				if (targetData[i1][5] == -1)
					targetData[i1][6] = 0;
				if (targetState[i1] == 0) {
					targetState[i1] = 7;
					targetData[i1][5] = 1;
					targetActive[i1] = true;
				}
				if (targetState[i1] == 8) {
					targetState[i1] = 9;
					targetData[i1][5] = 1;
					targetActive[i1] = true;
				}
			}

		// While extra slots remain, an inactive last slot is released, one per frame.
		if (bossSpawned > 0 && !targetActive[enemyCount - 1]) {
			enemyCount--;
			bossSpawned--;
		}
		// Marks the view centre, or the raised aim point, with a red pixel.
		crosshairIndexStatic = centerYStatic * screenWidthStatic + centerXStatic;
		if (targetIndex >= 0 && targetState[targetIndex] >= 8 && !zoomed)
			crosshairIndexStatic -= (viewHeightStatic >> 3) * screenWidthStatic;
		frameBuffer[crosshairIndexStatic] = 0xFFFF0000;
	}

	/**
	 * Handles the pause, save and quit keys; movement and fire are read by polling in run().
	 */
	protected final void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == GameCanvas.FIRE && keyCode != softKeyRight)
			softKeyHeld = false;
		// After loading, the right soft key or # toggles the quit menu, and softKeyHeld keeps the
		// fire key off until a FIRE key press.
		if (loadProgress > 100 && (keyCode == softKeyRight || keyCode == GameCanvas.KEY_POUND)) {
			pauseMenu = 1 - pauseMenu;
			softKeyHeld = true;
			return;
		}
		// Left soft key or *: in play it saves into game.toplamdurdurmaverisi, marks durdurmakaydi
		// so the next run resumes, stops the loop and shows the menu canvas; in the quit menu it
		// ends the game through endLevel.
		if (keyCode == softKeyLeft || keyCode == GameCanvas.KEY_STAR) {
			if (pauseMenu == 0 && loadProgress > 100) {
				// Zoom is turned off before saving, in line with the zoom fields saveState always
				// writes as 0.
				if (zoomed)
					toggleZoom();
				saveState();
				game.durdurmakaydi = "1";
				game.yenioyunbasladi = false;
				running = false;
				levelActive = false;
				exiting = true;
				game.menuCanvas.mu = 0;
				game.menuCanvas.mt = 0;
				game.menuCanvas.detectSoftKeys();
				game.menuCanvas.setFullScreenMode(true);
				Display.getDisplay(game).setCurrent(game.menuCanvas);
				game.menuCanvas.mem = true;
				return;
			}
			if (pauseMenu == 1) {
				running = false;
				levelActive = false;
				savedScore = score;
				maxLives = lives;
				savedPlayerX = playerX;
				savedPlayerY = playerY;
				if (zoomed)
					toggleZoom();
				savedHeading = heading;
				zoomedSaved = zoomed;
				savedView = currentView;
				gameOver = true;
				endLevel();
			}
		}
	}

	/**
	 * Restores the normal field of view, weapon position and floorTable, flips zoomLevel between 0
	 * and 1 and clears zoomed; every caller here calls it only while zoomed is true.
	 */
	private void toggleZoom() {
		fov = 60;
		weaponX = weaponData[currentView][2];
		weaponY = weaponData[currentView][3];
		for (int i = 0; i < centerYStatic; i++)
			floorTable[i] = viewHeightStatic * groundScaleStatic / (2 * (i + centerYStatic + 1) - viewHeightStatic);

		zoomLevel = 1 - zoomLevel;
		zoomed = false;
	}

	private void loadLevel(int mission) {
		// Always uses the current level field, not the parameter mission; both callers pass level, so
		// they agree.
		enemyCount = levelLayouts[level - 1][0] + 1;
		// Slot 0 is the mission goal: a state-2 sprite at the goal tile's centre, inactive and
		// with life 0, so it can never be aimed at or attack.
		placeEntity(0, 2, (levelLayouts[mission - 1][1] << 10) + 512, (levelLayouts[mission - 1][2] << 10) + 512, false, false, false, 0, -1, 0);
		// On a resume, enemiesLeft and totalEnemies keep the values parsed from the save string, so the
		// HUD bar continues from the saved count.
		if (game.durdurmakaydi.equals("0")) {
			enemiesLeft = levelLayouts[mission - 1][0];
			totalEnemies = enemiesLeft;
		}
		// Enemies go at random into the 20 by 20 tile square whose corner is 10 tiles above and
		// left of the goal.
		int top = levelLayouts[mission - 1][1] - collisionRadius;
		int left = levelLayouts[mission - 1][2] - collisionRadius;
		int placed = 0;
		// place every enemy on a free tile around the mission goal
		while (placed < levelLayouts[mission - 1][0]) {
			int rowOffset = Math.abs(random.nextInt()) % (collisionRadius << 1);
			int colOffset = Math.abs(random.nextInt()) % (collisionRadius << 1);
			while (true) {
				int row = top + rowOffset;
				int col = left + colOffset;
				// Tiles 40 to 69 and 30 are taken; the scan moves right, wrapping to the next row
				// and back to the top of the square.
				if (mapGrid[row][col] >= 40 && mapGrid[row][col] <= 69 || mapGrid[row][col] == 30) {
					colOffset++;
					if (colOffset >= collisionRadius << 1) {
						colOffset = 0;
						rowOffset++;
					}
					if (rowOffset >= collisionRadius << 1)
						rowOffset = 0;
					// colOffset was just reset below 2 * radius, so this always continues; the loop ends
					// only on a free tile, and a square with no free tile never ends.
					if (colOffset <= collisionRadius << 1)
						continue;
				} else {
					// New game: the enemy stands at the tile centre with life 1 in idle state 0.
					int rowPos = (row << 10) + 512;
					int colPos = (col << 10) + 512;
					int life = 1;
					int state = 0;
					if (game.durdurmakaydi.equals("1")) {
						// Save offsets 82 and 88 hold x and y of the next enemy, each 13 characters
						// apart; the order here is y-then-x relative to the file layout, matching
						// how saveState writes x first.
						rowPos = Integer.parseInt(game.toplamdurdurmaverisi.substring(88 + placed * 13, 94 + placed * 13));
						colPos = Integer.parseInt(game.toplamdurdurmaverisi.substring(82 + placed * 13, 88 + placed * 13));
						// Life is stored plus one, so a stored 1 means dead, giving life 0 and
						// state -1.
						if ((life = Integer.parseInt(game.toplamdurdurmaverisi.substring(94 + placed * 13, 95 + placed * 13)) - 1) == 0)
							state = -1;
					}
					placeEntity(placed + 1, state, rowPos, colPos, true, false, false, life, -1, 0);
				}
				placed++;
				break;
			}
		}

		// Restores the trail follower in state 8 into slot enemyCount - 1, with its column at
		// offsets 66 to 71 and row at 72 to 77.
		if (game.durdurmakaydi.equals("1") && bossSpawned > 0)
			placeEntity(enemyCount - 1, 8, Integer.parseInt(game.toplamdurdurmaverisi.substring(72, 78)),
					Integer.parseInt(game.toplamdurdurmaverisi.substring(66, 72)), true, false, false, 1, -1, 0);
		if (game.durdurmakaydi.equals("0"))
			showingMessage = true;
		// Cleared so a later reload of this level places enemies afresh; showMessage(0) starts the
		// mission intro pages.
		game.durdurmakaydi = "0";
		showMessage(0);
	}

	/**
	 * Resets one slot to a given position, state, activity and life, with mode -1 (no animation),
	 * frame 0, and the dead and hit flags cleared.
	 */
	private void placeEntity(int slot, int state, int row, int col, boolean active, boolean flag1, boolean flag2, int life, int j1, int k1) {
		targetData[slot][2] = row;
		targetData[slot][3] = col;
		targetActive[slot] = active;
		targetDead[slot] = false;
		targetData[slot][4] = life;
		targetData[slot][5] = -1;
		targetData[slot][6] = 0;
		targetHit[slot] = false;
		targetState[slot] = state;
	}

	// baseline JPEG decoder working on the marker segments of the resource
	private Image loadJpeg(String path) {
		// Decodes a baseline JPEG resource into an Image; the result is d.image, which stays null
		// unless the end-of-image marker is reached.
		JpegDecoder d = new JpegDecoder(getClass().getResourceAsStream(path));
		d.image = null;
		for (int i = 0; i < 6; i++)
			d.components[i] = new JpegComponent();

		for (int i = 0; i < 4; i++) {
			d.dcTables[i] = new HuffmanTable();
			d.acTables[i] = new HuffmanTable();
		}

		// The stream must start with the start-of-image marker 0xFFD8; otherwise nothing is
		// decoded.
		if (d.readWord() == 65496) {
			markers: while (true) {
				int prefix = d.readByte();
				int marker = d.readByte();
				// Every marker must follow a 0xFF byte; repeated 0xFF fill bytes before the code
				// are skipped.
				if (prefix != 255)
					break;
				while (marker == 255)
					marker = d.readByte();
				switch (marker) {
				// These markers carry no length, so the loop moves straight on.
				case 1:
				case 208:
				case 209:
				case 210:
				case 211:
				case 212:
				case 213:
				case 214:
				case 215:
					continue markers;
				// Baseline frame header, parsed by parseHeader; a false result stops decoding.
				case 192:
					if (!d.parseHeader())
						break markers;
					continue markers;
				// Non-baseline frame headers and the other codes in this range stop decoding.
				case 193:
				case 194:
				case 195:
				case 197:
				case 198:
				case 199:
				case 200:
				case 201:
				case 202:
				case 203:
				case 204:
				case 205:
				case 206:
				case 207:
					break markers;
				case 196: {
					// Huffman tables
					int[] counts = new int[16];
					int remaining = d.readWord() - 2;
					boolean ok;
					while (true) {
						if (remaining <= 0) {
							ok = true;
							break;
						}
						int info = d.readByte();
						remaining--;
						int tableIndex = info & 0xf;
						int tableClass = info >> 4 & 1;
						// Only table ids 0 and 1 are accepted; the class bit picks the DC or AC
						// set.
						if (tableIndex >= 2) {
							ok = false;
							break;
						}
						HuffmanTable table;
						if (tableClass == 0)
							table = d.dcTables[tableIndex];
						else
							table = d.acTables[tableIndex];
						for (int n = 0; n < 16; n++)
							counts[n] = d.readByte();
						remaining -= 16;
						// Symbols follow in order of code length, 1 to 16 bits, as many as each
						// count lists, and are inserted with that length.
						for (int n = 0; n < 16; n++) {
							for (int c = 0; c < counts[n]; c++) {
								int symbol = d.readByte();
								remaining--;
								table.insert(n + 1, symbol);
							}
						}
					}
					if (!ok)
						break markers;
					continue markers;
				}
				case 217: {
					// end of image: convert the decoded planes into an image
					int index = 0;
					d.image = Image.createImage(d.width, d.height);
					Graphics g = d.image.getGraphics();
					if (d.componentCount == 3) {
						for (int y = 0; y < d.paddedHeight; y++) {
							// Rows and columns past the image size are padding from the last
							// blocks and are only stepped over in the plane index.
							if (y >= d.height) {
								index += d.paddedWidth;
							} else {
								for (int x = 0; x < d.paddedWidth; x++) {
									if (x >= d.width) {
										index++;
									} else {
										// YCbCr to RGB with the JFIF factors 1.402, 0.34414,
										// 0.71414 and 1.772 in integer form, clamped to 0..255; Cb
										// and Cr are centred by subtracting 128.
										int luma = d.componentPixels[0][index] & 0xff;
										int cb = d.componentPixels[1][index] & 0xff;
										cb -= 128;
										int cr = d.componentPixels[2][index] & 0xff;
										cr -= 128;
										int red;
										if ((red = luma + cr * 1402 / 1000) > 255) {
											red = 255;
										} else if (red < 0) {
											red = 0;
										}
										int green;
										if ((green = luma - (cb * 34414 + cr * 71414) / 100000) > 255) {
											green = 255;
										} else if (green < 0) {
											green = 0;
										}
										int blue;
										if ((blue = luma + cb * 1772 / 1000) > 255) {
											blue = 255;
										} else if (blue < 0) {
											blue = 0;
										}
										g.setColor((red << 16) + (green << 8) + blue);
										g.drawLine(x, y, x, y);
										index++;
									}
								}
							}
						}
						break markers;
					}
					// With any component count other than three, the first plane is drawn as grey.
					for (int y = 0; y < d.paddedHeight; y++) {
						if (y >= d.height) {
							index += d.paddedWidth;
						} else {
							for (int x = 0; x < d.paddedWidth; x++) {
								if (x >= d.width) {
									index++;
								} else {
									int gray = d.componentPixels[0][index] & 0xff;
									g.setColor((gray << 16) + (gray << 8) + gray);
									g.drawLine(x, y, x, y);
									index++;
								}
							}
						}
					}
					break markers;
				}
				case 218: {
					// start of scan: read the scan header, then decode the entropy-coded blocks
					int[] componentIds = new int[4];
					int[] dcIds = new int[4];
					int[] acIds = new int[4];
					int[] blockCounts = new int[4];
					d.readWord();
					int scanResult;
					scan: {
						int componentsInScan;
						// One to four components per scan; a component id above 5 or a table id
						// above 4 aborts the scan and stops decoding.
						if ((componentsInScan = d.readByte()) >= 1 && componentsInScan <= 4) {
							for (int c = 0; c < componentsInScan; c++) {
								int id;
								if ((id = d.readByte()) > 5) {
									scanResult = 0;
									break scan;
								}
								componentIds[c] = id;
								int tables = d.readByte();
								dcIds[c] = tables >> 4;
								acIds[c] = tables & 0xf;
								if (dcIds[c] > 4 || acIds[c] > 4) {
									scanResult = 0;
									break scan;
								}
							}
							// Skips the three spectral-selection and approximation bytes of the
							// scan header.
							d.skip(3);
							int[] predictors = new int[4];
							int[] coefficients = new int[100];
							int[] block = new int[64];
							// Entropy-coded bytes are buffered 100 at a time; whenever 30 or fewer
							// remain, the unread ones move to the front and the buffer is
							// refilled.
							int[] buffer = new int[140];
							int available = 0;
							int bitOffset = 0;
							int offset = 0;
							int endOfData = 0;
							ScanState state = new ScanState();
							for (int c = 0; c < 4; c++) {
								blockCounts[c] = 0;
								predictors[c] = 0;
							}
							// state carries the buffer, offset, bit offset and length into and out
							// of HuffmanTable.decode.
							state.buffer = buffer;
							mcus: while (true) {
								for (int c = 0; c < componentsInScan; c++) {
									HuffmanTable dcTable = d.dcTables[dcIds[c]];
									HuffmanTable acTable = d.acTables[acIds[c]];
									int componentId = componentIds[c];
									int blockIndex = 0;
									// Each component contributes horizontalSampling *
									// verticalSampling blocks per MCU, in scan order.
									while (blockIndex < d.components[componentId].horizontalSampling * d.components[componentId].verticalSampling) {
										int position = 0;
										while (true) {
											markerCheck: {
												if (position < 64) {
													if (available <= 30 && endOfData == 0) {
														for (int n = 0; n < available; n++)
															buffer[n] = buffer[offset + n];
														offset = 0;
														int count;
														if (d.length - d.position > 100)
															count = 100;
														else
															count = d.length - d.position;
														for (int n = 0; n < count; n++)
															buffer[available + n] = d.readByte();
														available += count;
														if (d.position == d.length)
															endOfData = 1;
													}
													state.offset = offset;
													state.bitOffset = bitOffset;
													state.length = available;
													boolean found;
													int symbol;
													// Position 0 is the DC coefficient, decoded with the
													// DC table; the rest use the AC table.
													if (position == 0) {
														found = dcTable.decode(state);
														symbol = HuffmanTable.symbol;
													} else {
														found = acTable.decode(state);
														symbol = HuffmanTable.symbol;
													}
													int bits = state.bitOffset;
													offset = state.offset;
													available = state.length;
													bitOffset = bits % 8;
													// Running out of data ends the scan and stops
													// decoding.
													if (available <= 0) {
														scanResult = 0;
														break mcus;
													}
													if (found) {
														int[] bytes = new int[4];
														if (position == 0) {
															int diff;
															if (symbol != 0) {
																int remainingBits = symbol;
																int byteCount = 0;
																int startBit = bitOffset;
																// skip stuffed bytes; a real marker ends the block
																if (bitOffset == 0) {
																	if (buffer[offset] == 255) {
																		while (buffer[offset + 1] == 255) {
																			offset++;
																			available--;
																		}
																		if (buffer[offset + 1] != 0)
																			break markerCheck;
																	} else if (buffer[offset] == 0 && buffer[offset - 1] == 255) {
																		offset++;
																		available--;
																		if (buffer[offset] == 255) {
																			while (buffer[offset + 1] == 255) {
																				offset++;
																				available--;
																			}
																			if (buffer[offset + 1] != 0)
																				break markerCheck;
																		}
																	}
																}
																// Gathers up to four bytes covering the value's
																// bits, checking for stuffed 0x00 after 0xFF at
																// every byte boundary.
																while (remainingBits > 0 && byteCount < 4) {
																	int bitsLeft = 8 - bitOffset;
																	bytes[byteCount] = buffer[offset];
																	if (remainingBits >= bitsLeft) {
																		offset++;
																		bitOffset = 0;
																		available--;
																	} else {
																		bitOffset += remainingBits;
																	}
																	remainingBits -= bitsLeft;
																	byteCount++;
																	if (bitOffset == 0) {
																		if (buffer[offset] == 255) {
																			while (buffer[offset + 1] == 255) {
																				offset++;
																				available--;
																			}
																			if (buffer[offset + 1] != 0)
																				break markerCheck;
																		} else if (buffer[offset] == 0 && buffer[offset - 1] == 255) {
																			offset++;
																			available--;
																			if (buffer[offset] == 255) {
																				while (buffer[offset + 1] == 255) {
																					offset++;
																					available--;
																				}
																				if (buffer[offset + 1] != 0)
																					break markerCheck;
																			}
																		}
																	}
																}
																int shifted = (((bytes[0] & 0xff) << 24) + ((bytes[1] & 0xff) << 16)
																		+ ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff)) << startBit;
																// A clear top bit (shifted >= 0, even when all is 0) means the value is negative in
																// JPEG's scheme: the result is minus the complement
																// of the top size bits; for size 3 and bits 010, the
																// value is -5.
																if (shifted >= 0)
																	diff = 0 - (~shifted >>> 32 - symbol);
																else
																	diff = shifted >>> 32 - symbol;
															} else {
																diff = 0;
															}
															// DC values are differences from the previous block
															// of the same scan component.
															predictors[c] += diff;
															coefficients[0] = predictors[c];
															position++;
															continue;
														}
														// AC symbol 0 is end-of-block: the remaining
														// coefficients are zero.
														if (symbol == 0) {
															for (; position < 64; position++)
																coefficients[position] = 0;
															continue;
														}
														// Symbol 0xF0 is a run of 16 zeros.
														if (symbol == 240) {
															for (int n = 0; n < 16; n++) {
																coefficients[position] = 0;
																position++;
															}
															continue;
														}
														// Otherwise the high nibble is the zero run and the
														// low nibble the number of value bits that follow.
														int zeroRun = symbol >> 4;
														int size = symbol & 0xf;
														for (int n = 0; n < zeroRun; n++) {
															coefficients[position] = 0;
															position++;
														}
														if (size != 0) {
															int remainingBits = size;
															int byteCount = 0;
															int startBit = bitOffset;
															if (bitOffset == 0) {
																if (buffer[offset] == 255) {
																	while (buffer[offset + 1] == 255) {
																		offset++;
																		available--;
																	}
																	if (buffer[offset + 1] != 0)
																		break markerCheck;
																} else if (buffer[offset] == 0 && buffer[offset - 1] == 255) {
																	offset++;
																	available--;
																	if (buffer[offset] == 255) {
																		while (buffer[offset + 1] == 255) {
																			offset++;
																			available--;
																		}
																		if (buffer[offset + 1] != 0)
																			break markerCheck;
																	}
																}
															}
															while (remainingBits > 0 && byteCount < 4) {
																int bitsLeft = 8 - bitOffset;
																bytes[byteCount] = buffer[offset];
																if (remainingBits >= bitsLeft) {
																	offset++;
																	bitOffset = 0;
																	available--;
																} else {
																	bitOffset += remainingBits;
																}
																remainingBits -= bitsLeft;
																byteCount++;
																if (bitOffset == 0) {
																	if (buffer[offset] == 255) {
																		while (buffer[offset + 1] == 255) {
																			offset++;
																			available--;
																		}
																		if (buffer[offset + 1] != 0)
																			break markerCheck;
																	} else if (buffer[offset] == 0 && buffer[offset - 1] == 255) {
																		offset++;
																		available--;
																		if (buffer[offset] == 255) {
																			while (buffer[offset + 1] == 255) {
																				offset++;
																				available--;
																			}
																			if (buffer[offset + 1] != 0)
																				break markerCheck;
																		}
																	}
																}
															}
															int shifted = (((bytes[0] & 0xff) << 24) + ((bytes[1] & 0xff) << 16)
																	+ ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff)) << startBit;
															int value;
															// Same sign rule as for DC values.
															if (shifted >= 0)
																value = 0 - (~shifted >>> 32 - size);
															else
																value = shifted >>> 32 - size;
															coefficients[position] = value;
															position++;
														}
														continue;
													}
												} else if (position <= 64) {
													// dequantize, undo the zigzag order and run the inverse DCT
													int[] quant = d.quantTables[d.components[componentId].quantTableIndex];
													for (int n = 0; n < 64; n++) {
														coefficients[n] *= quant[n];
														block[d.zigzagOrder[n]] = coefficients[n];
													}
													int[] temp = new int[64];
													int in = 0;
													int out = 0;
													// Column pass of an integer inverse DCT with
													// fixed-point constants and 13 bits of headroom; a
													// column whose AC terms are all zero gets its DC
													// times 4, the scale the full path leaves after
													// descaling by 11.
													for (int n = 8; n > 0; n--) {
														if ((block[in + 8] | block[in + 16] | block[in + 24] | block[in + 32] | block[in + 40]
																| block[in + 48] | block[in + 56]) == 0) {
															int dc = block[in] << 2;
															temp[out] = dc;
															temp[out + 8] = dc;
															temp[out + 16] = dc;
															temp[out + 24] = dc;
															temp[out + 32] = dc;
															temp[out + 40] = dc;
															temp[out + 48] = dc;
															temp[out + 56] = dc;
															in++;
															out++;
														} else {
															int z2 = block[in + 16];
															int z3 = block[in + 48];
															int z1 = (z2 + z3) * 4433;
															int tmp2 = z1 + z3 * -15137;
															int tmp3 = z1 + z2 * 6270;
															int e0 = block[in];
															int e4 = block[in + 32];
															int tmp0 = e0 + e4 << 13;
															int tmp1 = e0 - e4 << 13;
															int tmp10 = tmp0 + tmp3;
															int tmp13 = tmp0 - tmp3;
															int tmp11 = tmp1 + tmp2;
															int tmp12 = tmp1 - tmp2;
															int o7 = block[in + 56];
															int o5 = block[in + 40];
															int o3 = block[in + 24];
															int o1 = block[in + 8];
															int s1 = o7 + o1;
															int s2 = o5 + o3;
															int s3 = o7 + o3;
															int s4 = o5 + o1;
															int s5 = (s3 + s4) * 9633;
															int p0 = o7 * 2446;
															int p1 = o5 * 16819;
															int p2 = o3 * 25172;
															int p3 = o1 * 12299;
															int m1 = s1 * -7373;
															int m2 = s2 * -20995;
															int m3 = s3 * -16069 + s5;
															int m4 = s4 * -3196 + s5;
															p0 = p0 + (m1 + m3);
															p1 = p1 + (m2 + m4);
															p2 = p2 + (m2 + m3);
															p3 = p3 + (m1 + m4);
															temp[out] = JpegDecoder.descale(tmp10 + p3, 11);
															temp[out + 56] = JpegDecoder.descale(tmp10 - p3, 11);
															temp[out + 8] = JpegDecoder.descale(tmp11 + p2, 11);
															temp[out + 48] = JpegDecoder.descale(tmp11 - p2, 11);
															temp[out + 16] = JpegDecoder.descale(tmp12 + p1, 11);
															temp[out + 40] = JpegDecoder.descale(tmp12 - p1, 11);
															temp[out + 24] = JpegDecoder.descale(tmp13 + p0, 11);
															temp[out + 32] = JpegDecoder.descale(tmp13 - p0, 11);
															in++;
															out++;
														}
													}
													// Row pass: descaling by 18 removes the rest of the
													// scaling, then +128 undoes the level shift and
													// clampToByte limits the sample.
													int rowIn = 0;
													for (int row = 0; row < 8; row++) {
														int base = row << 3;
														int z2 = temp[rowIn + 2];
														int z3 = temp[rowIn + 6];
														int z1 = (z2 + z3) * 4433;
														int tmp2 = z1 + z3 * -15137;
														int tmp3 = z1 + z2 * 6270;
														int tmp0 = temp[rowIn] + temp[rowIn + 4] << 13;
														int tmp1 = temp[rowIn] - temp[rowIn + 4] << 13;
														int tmp10 = tmp0 + tmp3;
														int tmp13 = tmp0 - tmp3;
														int tmp11 = tmp1 + tmp2;
														int tmp12 = tmp1 - tmp2;
														int o7 = temp[rowIn + 7];
														int o5 = temp[rowIn + 5];
														int o3 = temp[rowIn + 3];
														int o1 = temp[rowIn + 1];
														int s1 = o7 + o1;
														int s2 = o5 + o3;
														int s3 = o7 + o3;
														int s4 = o5 + o1;
														int s5 = (s3 + s4) * 9633;
														int p0 = o7 * 2446;
														int p1 = o5 * 16819;
														int p2 = o3 * 25172;
														int p3 = o1 * 12299;
														int m1 = s1 * -7373;
														int m2 = s2 * -20995;
														int m3 = s3 * -16069 + s5;
														int m4 = s4 * -3196 + s5;
														p0 = p0 + (m1 + m3);
														p1 = p1 + (m2 + m4);
														p2 = p2 + (m2 + m3);
														p3 = p3 + (m1 + m4);
														d.coefficientBuffer[base] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp10 + p3, 18) + 128);
														d.coefficientBuffer[base + 7] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp10 - p3, 18) + 128);
														d.coefficientBuffer[base + 1] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp11 + p2, 18) + 128);
														d.coefficientBuffer[base + 6] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp11 - p2, 18) + 128);
														d.coefficientBuffer[base + 2] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp12 + p1, 18) + 128);
														d.coefficientBuffer[base + 5] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp12 - p1, 18) + 128);
														d.coefficientBuffer[base + 3] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp13 + p0, 18) + 128);
														d.coefficientBuffer[base + 4] = JpegDecoder.clampToByte(JpegDecoder.descale(tmp13 - p0, 18) + 128);
														rowIn += 8;
													}
													// copy the block into its place in the component plane
													int blockNumber = blockCounts[c];
													int[] pixels = d.coefficientBuffer;
													// The plane is chosen by the component's position c
													// within the scan.
													byte[] plane = d.componentPixels[c];
													JpegComponent component = d.components[componentId];
													// The block number splits into an MCU index and a
													// position within the MCU; an MCU spans maxSampling
													// * 8 pixels each way.
													int mcu = blockNumber / (component.horizontalSampling * component.verticalSampling);
													int inMcu = blockNumber % (component.horizontalSampling * component.verticalSampling);
													int mcuX = mcu % d.mcusPerRow;
													int mcuY = mcu / d.mcusPerRow;
													int blockX = inMcu % component.horizontalSampling;
													int blockY = inMcu / component.horizontalSampling;
													if (mcuX < d.mcusPerRow && mcuY < d.mcusPerColumn) {
														int originX = mcuX * (d.maxHorizontalSampling << 3);
														int originY = mcuY * (d.maxVerticalSampling << 3);
														int scaleX = d.maxHorizontalSampling / component.horizontalSampling;
														int scaleY = d.maxVerticalSampling / component.verticalSampling;
														int origin = d.paddedWidth * (originY + blockY * (scaleY << 3)) + (originX + blockX * (scaleX << 3));
														// A component sampled below the maximum is
														// replicated: each sample fills a scaleX by scaleY
														// patch, so chroma subsampled by 2 each way covers 2
														// by 2 pixels.
														for (int sy = 0; sy < scaleY; sy++) {
															for (int sx = 0; sx < scaleX; sx++) {
																int src = 0;
																for (int r = 0; r < 8; r++) {
																	int dst = origin + (sy + r * scaleY) * d.paddedWidth + sx;
																	for (int n = 0; n < 8; n++) {
																		plane[dst] = (byte) pixels[src];
																		src++;
																		dst += scaleX;
																	}
																}
															}
														}
													}
													blockCounts[c]++;
													blockIndex++;
													break;
												}
											}
											// look for a restart marker or the end of the scan
											do {
												int current = buffer[offset];
												int next = buffer[offset + 1];
												// 0xFF followed by neither 0xFF nor 0x00 is a
												// marker: restart markers reset the DC predictors
												// and continue with the next MCU; any other marker
												// ends the scan after d.skip(-available), and the
												// marker loop continues.
												if (current == 255 && next != 255 && next != 0) {
													if (next >= 208 && next <= 215) {
														predictors[3] = 0;
														predictors[2] = 0;
														predictors[1] = 0;
														predictors[0] = 0;
														offset += 2;
														bitOffset = 0;
														available -= 2;
														continue mcus;
													}
													d.skip(-available);
													scanResult = 1;
													break mcus;
												}
												if (available <= 30 && endOfData == 0) {
													for (int n = 0; n < available; n++)
														buffer[n] = buffer[offset + n];
													offset = 0;
													int count;
													if (d.length - d.position > 100)
														count = 100;
													else
														count = d.length - d.position;
													for (int n = 0; n < count; n++)
														buffer[available + n] = d.readByte();
													available += count;
													if (d.position == d.length)
														endOfData = 1;
												}
												offset++;
											} while (--available > 0);
											scanResult = 1;
											break mcus;
										}
									}
								}
							}
						} else {
							scanResult = 0;
						}
					}
					if (scanResult == 0)
						break markers;
					continue markers;
				}
				case 219: {
					// quantization tables
					int remaining = d.readWord() - 2;
					boolean ok;
					while (true) {
						if (remaining <= 0) {
							ok = remaining == 0;
							break;
						}
						int info = d.readByte();
						remaining--;
						int tableIndex = info & 15;
						// Only 8-bit tables with ids 0 to 3 are accepted; the segment must end
						// exactly on a table boundary.
						if (info >> 4 != 0 || tableIndex >= 4) {
							ok = false;
							break;
						}
						// Kept in file order, which is zigzag order, matching the coefficients
						// they multiply before reordering.
						for (int n = 0; n < 64; n++)
							d.quantTables[tableIndex][n] = d.readByte();
						remaining -= 64;
					}
					if (!ok)
						break markers;
					continue markers;
				}
				case 221: {
					// restart interval, read and ignored
					if (d.readWord() != 4)
						break markers;
					d.readWord();
					continue markers;
				}
				// Other segments, such as application data and comments, are skipped by their
				// length.
				default:
					d.skip(d.readWord() - 2);
					continue markers;
				}
			}
		}
		return d.image;
	}

	/**
	 * Restarts the shot sound from scratch on each call: deallocate, prefetch except on the
	 * flagged platform, play once; any media failure is ignored.
	 */
	private void playShot() {
		try {
			shotPlayer.deallocate();
			if (motorolaDevice != 1)
				shotPlayer.prefetch();
			shotPlayer.setLoopCount(1);
			shotPlayer.start();
		} catch (Exception _ex) {
			return;
		}
	}

	/**
	 * Shows lines i and i + 1 of the table in the bottom panel for 3 seconds; callers pass even
	 * indexes 0 to 14, and pages from 6 on use the second icon.
	 */
	private void showMessage(int i) {
		messageState = i;
		messageIcon = 0;
		if (messageState > 5)
			messageIcon = 1;
		String lines[] = {"New mission is to", "capture the ammo!", "Follow the radar",
				"to find it!", "But you'll kill", "enemies first!", "Mission complete,", "Good job!", "Well done soldier!", "You are a hero!", "We are approaching", "the target!", "We are receding", "from the target!", "You have to kill", "all enemies first!"};
		hudMessages[0] = lines[messageState];
		hudMessages[1] = lines[messageState + 1];
		messageDuration = 3000L;
		messageStartTime = System.currentTimeMillis();
	}

	/**
	 * Draws Loading in the bitmap font from game.font1resmi and a red bar progress pixels long,
	 * then flushes at once; run and loadAssets call it between loading steps.
	 */
	private void drawLoading(int progress) {
		Graphics g = getGraphics();
		try {
			// The font image is loaded on every call and released in loadAssets.
			fontImage = Image.createImage(game.font1resmi);
		} catch (Exception _ex) {
		}
		// The bar is centred for a length of 100 pixels.
		int barX = (getWidth() - 100) / 2;
		String text = "Loading";
		String font1harfleri = game.font1harfleri;
		int font1genisligi = game.font1genisligi;
		int font1yuksekligi = game.font1yuksekligi;
		int font1satirindakiharfadedi = game.font1satirindakiharfadedi;
		int textX = (getWidth() - text.length() * font1genisligi) / 2;
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i1 = 0; i1 < text.length(); i1++) {
			// The glyph index is the letter's position in game.font1harfleri, and the sheet holds
			// game.font1satirindakiharfadedi glyphs per row.
			int glyph = font1harfleri.indexOf(text.substring(i1, i1 + 1).toUpperCase());
			int glyphCol = glyph % font1satirindakiharfadedi;
			int glyphRow = glyph / font1satirindakiharfadedi;
			g.drawRegion(fontImage, glyphCol * font1genisligi, glyphRow * font1yuksekligi, font1genisligi, font1yuksekligi, 0, textX + i1 * font1genisligi, 115, 20);
		}
		g.setColor(0xAA0000);
		g.drawLine(barX, 135, barX + progress, 135);
		g.setColor(0x880000);
		g.drawLine(barX, 136, barX + progress, 136);
		g.drawLine(barX, 137, barX + progress, 137);
		flushGraphics();
	}

	/**
	 * When paused it stops game.player; otherwise it requests a repaint.
	 */
	protected final void showNotify() {
		if (paused) {
			try {
				game.player.stop();
			} catch (Exception ex) {
			}
		}
		if (!paused)
			repaint();
	}

	/**
	 * Going off screen stops the loop and, unless the screen is exiting, stops the music and drops
	 * the images, which loadAssets reloads after the next start().
	 */
	protected final void hideNotify() {
		running = false;
		levelActive = false;
		if (game.muzikdurumu && !exiting) {
			try {
				game.player.stop();
			} catch (Exception ex) {
			}
		}
		if (!exiting) {
			hudDigits = null;
			gunImage[0] = null;
			shotImage = null;
			radarImage = null;
			hudIcons = null;
			spriteImages[0] = null;
			spriteImages[1] = null;
			spriteImages[2] = null;
			spriteImages[6] = null;
			spriteImages[7] = null;
			gameThread = null;
			soldierIcons = null;
			floorTile = null;
		}
	}

	/**
	 * Public entry that refreshes game.toplamdurdurmaverisi from the current state.
	 */
	public final void saveProgress() {
		saveState();
	}

	// encodes the game into the fixed-width save string read back by run() and loadLevel()
	private void saveState() {
		// 24 fixed fields plus three per enemy; the string is 82 + 13 * totalEnemies characters
		// long, e.g. 316 for 18 enemies.
		String data[] = new String[24 + totalEnemies * 3];
		data[0] = "" + stage + ""; // stage
		data[1] = "" + level + ""; // mission within the stage
		data[2] = "" + lives + ""; // lives left
		data[3] = "" + health + ""; // health
		// Zero padding keeps each field at its fixed width: health 7 becomes 007.
		if (health < 100) data[3] = "0" + health + "";
		if (health < 10) data[3] = "00" + health + "";
		data[4] = "" + ammo + ""; // ammo
		if (ammo < 100) data[4] = "0" + ammo + "";
		if (ammo < 10) data[4] = "00" + ammo + "";
		// Score takes five digits: 250 becomes 00250.
		data[5] = "" + score + ""; // current score
		if (score < 10000) data[5] = "0" + score + "";
		if (score < 1000) data[5] = "00" + score + "";
		if (score < 100) data[5] = "000" + score + "";
		if (score < 10) data[5] = "0000" + score + "";
		data[6] = "" + savedScore + ""; // score at mission start
		if (savedScore < 10000) data[6] = "0" + savedScore + "";
		if (savedScore < 1000) data[6] = "00" + savedScore + "";
		if (savedScore < 100) data[6] = "000" + savedScore + "";
		if (savedScore < 10) data[6] = "0000" + savedScore + "";
		// Zoom is always saved as off.
		data[7] = "0"; // zoomed
		data[8] = "0"; // zoomed at mission start
		data[9] = "" + currentView + ""; // current weapon
		data[10] = "" + savedView + ""; // weapon at mission start
		// Positions take six digits: 9000 becomes 009000.
		data[11] = "" + playerX + ""; // current x position
		if (playerX < 100000) data[11] = "0" + playerX + "";
		if (playerX < 10000) data[11] = "00" + playerX + "";
		data[12] = "" + savedPlayerX + ""; // x position at mission start
		if (savedPlayerX < 100000) data[12] = "0" + savedPlayerX + "";
		if (savedPlayerX < 10000) data[12] = "00" + savedPlayerX + "";
		data[13] = "" + playerY + ""; // current y position
		if (playerY < 100000) data[13] = "0" + playerY + "";
		if (playerY < 10000) data[13] = "00" + playerY + "";
		data[14] = "" + savedPlayerY + ""; // y position at mission start
		if (savedPlayerY < 100000) data[14] = "0" + savedPlayerY + "";
		if (savedPlayerY < 10000) data[14] = "00" + savedPlayerY + "";
		data[15] = "" + heading + ""; // current view angle
		if (heading < 100) data[15] = "0" + heading + "";
		if (heading < 10) data[15] = "00" + heading + "";
		data[16] = "" + savedHeading + ""; // view angle at mission start
		if (savedHeading < 100) data[16] = "0" + savedHeading + "";
		if (savedHeading < 10) data[16] = "00" + savedHeading + "";
		data[17] = "" + targetData[0][3] + ""; // mission goal x position
		if (targetData[0][3] < 100000) data[17] = "0" + targetData[0][3] + "";
		if (targetData[0][3] < 10000) data[17] = "00" + targetData[0][3] + "";
		data[18] = "" + targetData[0][2] + ""; // mission goal y position
		if (targetData[0][2] < 100000) data[18] = "0" + targetData[0][2] + "";
		if (targetData[0][2] < 10000) data[18] = "00" + targetData[0][2] + "";
		data[19] = "" + bossSpawned + "";
		data[20] = "" + targetData[enemyCount - 1][3] + ""; // last slot x position
		if (targetData[enemyCount - 1][3] < 100000) data[20] = "0" + targetData[enemyCount - 1][3] + "";
		if (targetData[enemyCount - 1][3] < 10000) data[20] = "00" + targetData[enemyCount - 1][3] + "";
		// A zero position would pad to only three characters, so it is written as six zeros.
		if (targetData[enemyCount - 1][3] == 0) data[20] = "000000";
		data[21] = "" + targetData[enemyCount - 1][2] + ""; // last slot y position
		if (targetData[enemyCount - 1][2] < 100000) data[21] = "0" + targetData[enemyCount - 1][2] + "";
		if (targetData[enemyCount - 1][2] < 10000) data[21] = "00" + targetData[enemyCount - 1][2] + "";
		if (targetData[enemyCount - 1][2] == 0) data[21] = "000000";
		data[22] = "" + enemiesLeft + ""; // enemies left
		if (enemiesLeft < 10) data[22] = "0" + enemiesLeft + "";
		data[23] = "" + totalEnemies + ""; // all enemies
		if (totalEnemies < 10) data[23] = "0" + totalEnemies + "";
		for (int i = 0; i < totalEnemies; i++) {
			data[24 + i * 3] = "" + targetData[i + 1][3] + ""; // enemy x position
			if (targetData[i + 1][3] < 100000) data[24 + i * 3] = "0" + targetData[i + 1][3] + "";
			if (targetData[i + 1][3] < 10000) data[24 + i * 3] = "00" + targetData[i + 1][3] + "";
			data[25 + i * 3] = "" + targetData[i + 1][2] + ""; // enemy y position
			if (targetData[i + 1][2] < 100000) data[25 + i * 3] = "0" + targetData[i + 1][2] + "";
			if (targetData[i + 1][2] < 10000) data[25 + i * 3] = "00" + targetData[i + 1][2] + "";
			// Life is stored plus one so it stays a single digit, 1 or 2.
			data[26 + i * 3] = "" + (targetData[i + 1][4] + 1) + ""; // enemy health
		}

		// The fields joined in order give the offsets that run and loadLevel read.
		String g = "";
		for (int ih = 0; ih < data.length; ih++)
			g += data[ih];

		game.toplamdurdurmaverisi = g;
	}

	/**
	 * Leaves the game screen for the bonus canvas: marks it exiting, releases the images and sets
	 * finalScore to 10000 + score clamped to 10000..99999, so a score of 1250 gives 11250.
	 */
	private void endLevel() {
		exiting = true;
		hudDigits = null;
		gameThread = null;
		gunImage[0] = null;
		shotImage = null;
		radarImage = null;
		hudIcons = null;
		spriteImages[0] = null;
		spriteImages[1] = null;
		spriteImages[2] = null;
		spriteImages[6] = null;
		spriteImages[7] = null;
		soldierIcons = null;
		floorTile = null;
		finalScore = 10000 + score;
		if (finalScore < 10000) finalScore = 10000;
		if (finalScore > 99999) finalScore = 99999;
		game.bonusCanvas.ikinci();
		game.bonusCanvas.setFullScreenMode(true);
		Display.getDisplay(game).setCurrent(game.bonusCanvas);
	}

}
