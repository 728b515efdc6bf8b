/*
 * Shows the end-of-stage bonus tally. ikinci takes the finished game's score, lives, health and
 * ammo from s.gameScreen and computes the total. paint draws the table with the bitmap font,
 * counting each bonus up from zero over addinterval frames. The first key press skips the count;
 * the next moves on to the high-score screen or the resume screen. showNotify and hideNotify start
 * and stop the shared music player.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BonusCanvas extends Canvas {
	private int w, h;
	private Image background, bottomBar, gunBarrel;
	private Image fontImage;
	private int font1CharWidth, font1CharHeight, font1CharsPerRow;
	private boolean reloadImages;
	/**
	 * The total passed to the next screen; it stays without the 10000 taken off in ikinci until
	 * keyPressed adds it back.
	 */
	public int puanlar;
	private int baseScore;
	private int levelId;
	private int baseLives;
	private int baseHealth;
	private int baseAmmo;
	private int baseLivesBonus;
	private int baseHealthBonus;
	private int baseAmmoBonus;
	private int runningLivesBonus;
	private int runningHealthBonus;
	private int runningAmmoBonus;
	private int runningScore;
	private Timer timer;
	private int z;
	/**
	 * Number of frames in the count-up animation.
	 */
	private int addinterval;
	private String scoreLine, livesLine, healthLine, ammoLine, totalLine;
	private int rows;
	private AssaultTeam3DNAJAF s = null;
	private String font1Chars;
	private boolean exiting;
	private boolean ready;
	private boolean hasMoreLevels;

	public BonusCanvas(AssaultTeam3DNAJAF g) {
		s = g;
		ready = false;
		rows = 5;
		font1Chars = s.font1harfleri;
		font1CharWidth = s.font1genisligi;
		font1CharHeight = s.font1yuksekligi;
		font1CharsPerRow = s.font1satirindakiharfadedi;
		addinterval = 100;
	}

	public final void ikinci() {
		exiting = false;
		reloadImages = true;
		hasMoreLevels = s.gameScreen.gameOver;
		baseScore = s.gameScreen.finalScore - 10000;
		levelId = s.gameScreen.stage;
		baseLives = s.gameScreen.maxLives;
		baseHealth = s.gameScreen.health;
		baseAmmo = s.gameScreen.ammo;
		baseLivesBonus = 0;
		baseHealthBonus = 0;
		baseAmmoBonus = 0;
		// Bonuses apply only when da is 0: 200 per life, 10 per health point, and ammo rounded
		// down to a multiple of 10. For example, 3 lives, 45 health and 37 ammo give 600 + 450 +
		// 30.
		if (s.gameScreen.enemiesLeft == 0) {
			baseLivesBonus = baseLives * 200;
			baseHealthBonus = baseHealth * 10;
			baseAmmoBonus = (baseAmmo / 10) * 10;
		}
		puanlar = baseScore + baseLivesBonus + baseHealthBonus + baseAmmoBonus;
		z = 0;
	}

	public final void paint(Graphics g) {
		w = getWidth();
		h = getHeight();
		// Running values grow linearly with frame z: a lives bonus of 600 shows 300 at z 50 and
		// 600 at z 100.
		runningLivesBonus = (z * baseLivesBonus) / addinterval;
		runningHealthBonus = (z * baseHealthBonus) / addinterval;
		runningAmmoBonus = (z * baseAmmoBonus) / addinterval;
		runningScore = (z * puanlar) / addinterval;
		scoreLine = "" + this.baseScore;
		livesLine = "" + this.runningLivesBonus;
		healthLine = "" + this.runningHealthBonus;
		ammoLine = "" + this.runningAmmoBonus;
		totalLine = "" + this.runningScore;
		// Left-pads each number to at least rows (5) characters so the columns line up
		// right-aligned, turning "300" into "  300"; longer numbers are left unchanged.
		for (int i = 0; i < rows; i++) {
			if (scoreLine.length() < i + 1) scoreLine = " " + scoreLine;
			if (livesLine.length() < i + 1) livesLine = " " + livesLine;
			if (healthLine.length() < i + 1) healthLine = " " + healthLine;
			if (ammoLine.length() < i + 1) ammoLine = " " + ammoLine;
			if (totalLine.length() < i + 1) totalLine = " " + totalLine;
		}
		g.setColor(0, 0, 0);
		// reloadImages forces an image reload on the first paint after ikinci, showNotify or a key press
		// that leaves the screen.
		if (reloadImages) {
			try {
				background = Image.createImage(s.arkaplanresmi);
				bottomBar = Image.createImage(s.altcubuk2resmi);
				gunBarrel = Image.createImage(s.silahnamlusuresmi);
				fontImage = Image.createImage(s.font1resmi);
			} catch (IOException ioexception) {
				Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(s).setCurrent(alert);
				return;
			}
			bottomBar = ImageScaler.scaleImage(bottomBar, w, bottomBar.getHeight());
		}
		for (int i = 0; i < w / background.getWidth() + 1; i++) {
			for (int j = 0; j < h / background.getHeight() + 1; j++) {
				g.drawImage(background, i * background.getWidth(), j * background.getHeight(), 20);
			}
		}
		g.drawImage(bottomBar, 0, h, 36);
		g.drawImage(gunBarrel, w + 10, h - bottomBar.getHeight(), 40);
		int boxWidth = w - 10;
		int boxHeight = h - 25;
		g.fillRect(5, 5, boxWidth, boxHeight);
		g.setColor(96, 96, 96);
		g.drawRect(5, 5, boxWidth, boxHeight);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(192, 192, 192);
		String msg = "BONUS";
		String[] lines = new String[8];
		lines[0] = "Score :" + scoreLine;
		lines[1] = "Lives :" + livesLine;
		lines[2] = "Health:" + healthLine;
		lines[3] = "Ammo  :" + ammoLine;
		lines[4] = " ";
		lines[5] = "Total :" + totalLine;
		lines[6] = " ";
		lines[7] = "Press any key";
		int titleX = (w - (msg.length() * font1CharWidth)) / 2;
		for (int i = 0; i < msg.length(); i++) {
			int charIndex = font1Chars.indexOf(msg.substring(i, i + 1).toUpperCase());
			int charColumn = charIndex % font1CharsPerRow;
			int charRow = charIndex / font1CharsPerRow;
			g.drawRegion(fontImage, charColumn * font1CharWidth, charRow * font1CharHeight, font1CharWidth, font1CharHeight, 0, titleX + i * font1CharWidth, 10, 20);
		}
		for (int i = 0; i < lines.length; i++) {
			int x = 15;
			// Rows are 12 pixels apart starting at y 30, and only the last line, the prompt, is
			// centred.
			if (i == lines.length - 1) x = (w - (lines[i].length() * font1CharWidth)) / 2;
			int py = 30 + (i * 12);
			for (int j = 0; j < lines[i].length(); j++) {
				int charIndex = font1Chars.indexOf(lines[i].substring(j, j + 1).toUpperCase());
				int charColumn = charIndex % font1CharsPerRow;
				int charRow = charIndex / font1CharsPerRow;
				g.drawRegion(fontImage, charColumn * font1CharWidth, charRow * font1CharHeight, font1CharWidth, font1CharHeight, 0, x + j * font1CharWidth, py, 20);
			}
		}
		if (reloadImages) {
			ready = false;
			reloadImages = false;
		}
		z++;
		// Keep repainting until the counting animation is complete
		if (z <= addinterval) new TimerStarter(this);
	}

	protected final void keyPressed(int i) {
		// A key pressed during the count jumps z to the end, so the next paint shows the final
		// figures; only a later key leaves the screen.
		if (z < addinterval) {
			z = addinterval;
			return;
		}
		background = null;
		bottomBar = null;
		gunBarrel = null;
		fontImage = null;
		exiting = true;
		if (hasMoreLevels) {
			exiting = true;
			// Adds the 10000 back and clamps the total to 10000..99999 before opening the
			// high-score screen.
			puanlar += 10000;
			if (puanlar < 10000) puanlar = 10000;
			if (puanlar > 99999) puanlar = 99999;
			s.highScoreCanvas.reset();
			s.highScoreCanvas.setFullScreenMode(true);
			Display.getDisplay(s).setCurrent(s.highScoreCanvas);
		} else {
			// Otherwise level, lives, score and maze fields are copied to missionBriefing before its
			// ikinci runs.
			s.missionBriefing.setFullScreenMode(true);
			Display.getDisplay(s).setCurrent(s.missionBriefing);
			s.missionBriefing.missionIndex = levelId;
			s.missionBriefing.lives = baseLives;
			s.missionBriefing.startScore = puanlar;
			s.missionBriefing.startHeading = s.gameScreen.savedHeading;
			s.missionBriefing.startPlayerY = s.gameScreen.savedPlayerY;
			s.missionBriefing.startPlayerX = s.gameScreen.savedPlayerX;
			s.missionBriefing.initMission();
		}
		reloadImages = true;
	}

	protected final void showNotify() {
		reloadImages = true;
		if (s.muzikdurumu) {
			try {
				s.player.setLoopCount(-1);
				s.player.start();
				s.muzikdurumu = true;
			} catch (Exception e) {
			}
		}
		repaint();
	}

	protected final void hideNotify() {
		// exiting keeps the music playing when a key press leaves this screen.
		if (s.muzikdurumu && !exiting) {
			try {
				s.player.stop();
			} catch (Exception e) {
			}
		}
		exiting = false;
	}

	static Timer setTimer(BonusCanvas canvas, Timer timer) {
		canvas.timer = timer;
		return timer;
	}

	static int getAddInterval(BonusCanvas canvas) {
		return canvas.addinterval;
	}

	static Timer getTimer(BonusCanvas canvas) {
		return canvas.timer;
	}
}
