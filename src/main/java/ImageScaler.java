/*
 * Draws and drives the main menu: up to eight icon buttons in three rows, plus the selected item's
 * name drawn with a bitmap font. paint loads images on demand and lays everything out from the
 * current screen size. keyPressed moves sel_i and sel_j within the grid, and on FIRE hands the
 * display to another canvas held by the shared AssaultTeam3DNAJAF object s. showNotify and
 * hideNotify reload or release the images and resume or stop the shared music player. A selection
 * maps to item mt + sel_j*3 + sel_i, where mt equals mu only while the top row is selected.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class ImageScaler extends Canvas {
	/**
	 * sel_i is the column (0..2) and sel_j the row (0..2) of the highlighted button; prev_j only
	 * records the row held before each move.
	 */
	private int w, h, sel_i, sel_j, prev_j;
	/**
	 * firstPaint makes paint load the images; mep is cleared after the second paint and set again
	 * whenever another screen is opened.
	 */
	private boolean firstPaint, mep;
	/**
	 * Set just before opening another screen so that hideNotify leaves the music playing.
	 */
	private boolean switchingScreen;
	public boolean mem;
	private Image[] buttonImages, selectedButtonImages;
	private Image background, bottomBar;
	private Image gunBarrel, fontImage;
	private AssaultTeam3DNAJAF s = null;
	private static int leftSoftKey, rightSoftKey;
	/**
	 * mu is the first item index of the top row (1 hides Continue, 0 shows it); mt is the offset
	 * added to the item index and equals mu only on the top row.
	 */
	public int mt;
	public int mu;
	public int highlightOffset;
	/**
	 * Shifts the two-button bottom row 21 pixels right; a positive value also limits that row to
	 * columns 0 and 1.
	 */
	private int diff;
	private int paintCount;
	private String font1Chars;
	/**
	 * Bitmap font: font1Chars lists the drawable characters in sheet order, font1CharWidth and
	 * font1CharHeight are the cell width and height, and font1CharsPerRow is the number of cells per sheet row.
	 */
	private int font1CharWidth, font1CharHeight, font1CharsPerRow;
	private String[] menuItemsStr2;

	public ImageScaler(AssaultTeam3DNAJAF g) {
		w = getWidth();
		h = getHeight();
		sel_i = 0;
		sel_j = 0;
		prev_j = 0;
		mep = true;
		mem = false;
		s = g;
		mt = 1;
		mu = mt;
		buttonImages = new Image[3];
		selectedButtonImages = new Image[3];
		highlightOffset = 21;
		diff = 21;
		font1Chars = s.font1harfleri;
		font1CharWidth = s.font1genisligi;
		font1CharHeight = s.font1yuksekligi;
		font1CharsPerRow = s.font1satirindakiharfadedi;
		menuItemsStr2 = new String[8];
		menuItemsStr2[0] = "Continue";
		menuItemsStr2[1] = "New Game";
		menuItemsStr2[2] = "Settings";
		menuItemsStr2[3] = "Help";
		menuItemsStr2[4] = "About";
		menuItemsStr2[5] = "Exit";
		menuItemsStr2[6] = "Scores";
		menuItemsStr2[7] = "Records";
	}

	public final void detectSoftKeys() {
		// These default soft key codes stay in place unless the probe below finds others.
		leftSoftKey = -6;
		rightSoftKey = -7;
		// Probe key codes whose names mention SOFT to find the left and right soft keys
		for (int i = -127; i < 127; i++) {
			boolean keyValid = true;
			try {
				// getKeyName throws IllegalArgumentException for a code the device does not have,
				// which marks that code invalid.
				getKeyName(i);
			} catch (Exception e) {
				keyValid = false;
			}
			if (keyValid && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
				// A later match overwrites an earlier one, so the last SOFT name containing 1 or L
				// sets the left key.
				if (getKeyName(i).indexOf("1") >= 0 || getKeyName(i).indexOf("L") >= 0) {
					leftSoftKey = i;
				} else if (getKeyName(i).indexOf("2") >= 0 || getKeyName(i).indexOf("R") >= 0) {
					rightSoftKey = i;
				}
			}
		}
		// Also resets state so the next paint reloads the images and restarts the paint counter.
		switchingScreen = false;
		firstPaint = true;
		paintCount = 0;
		repaint();
	}

	public final void paint(Graphics g) {
		// A saved pause state ("1") makes the top row start at index 0, so Continue is shown.
		if (s.durdurmakaydi.equals("1")) {
			mu = 0;
			mt = 0;
			highlightOffset = 0;
		}
		w = getWidth();
		h = getHeight();
		// Three 36-pixel buttons at a 39-pixel pitch span 2*39+36 = 114 pixels, and j centres
		// them: on a 240-wide screen j = 63.
		int j = (this.w - 114) / 2;
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(0, 0, 0);
		if (firstPaint) {
			try {
				buttonImages[0] = Image.createImage("/resimler/menutuslari00.png");
				buttonImages[1] = Image.createImage("/resimler/menutuslari01.png");
				buttonImages[2] = Image.createImage("/resimler/menutuslari02.png");
				selectedButtonImages[0] = Image.createImage("/resimler/menutuslari10.png");
				selectedButtonImages[1] = Image.createImage("/resimler/menutuslari11.png");
				selectedButtonImages[2] = Image.createImage("/resimler/menutuslari12.png");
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
			// The bottom bar is stretched to the screen width once per load and keeps its own
			// height.
			bottomBar = ImageScaler.scaleImage(bottomBar, this.w, bottomBar.getHeight());
			firstPaint = false;
		}
		// k centres the 90-pixel caption box, and p places it just above the bottom bar.
		int k = (this.w - 90) / 2;
		int p = (this.h - bottomBar.getHeight() - 15) + 3;
		g.fillRect(0, 0, this.w, this.h);
		for (int wm = 0; wm < this.w / background.getWidth() + 1; wm++) {
			for (int hm = 0; hm < this.h / background.getHeight() + 1; hm++) {
				g.drawImage(background, wm * background.getWidth(), hm * background.getHeight(), 20);
			}
		}
		// Anchor 36 is BOTTOM|LEFT; anchor 40 below is BOTTOM|RIGHT, which puts the barrel's right
		// edge 10 pixels past the screen.
		g.drawImage(bottomBar, 0, this.h, 36);
		g.drawImage(gunBarrel, this.w + 10, this.h - bottomBar.getHeight(), 40);
		paintCount++;
		g.fillRect(k - 1, p - 1, 92, 17);
		g.setColor(192, 192, 192);
		g.drawRect(k - 1, p - 1, 92, 17);
		if (!mep) mt = 0;
		for (int i = mu; i < 3; i++) {
			// Each sheet stacks 36x36 cells vertically. With mu 1 the top row draws cells 1 and 2
			// and shifts them right by 39/2 = 19 pixels.
			g.drawRegion(buttonImages[0], 0, i * 36, 36, 36, 0, j + (i - mu) * 39 + (mu * 39) / 2, 5, 20);
		}
		for (int i = 0; i < 3; i++) {
			g.drawRegion(buttonImages[1], 0, i * 36, 36, 36, 0, j + i * 39, 44, 20);
		}
		for (int i = 0; i < 2; i++) {
			g.drawRegion(buttonImages[2], 0, i * 36, 36, 36, 0, j + i * 39 + diff, 83, 20);
		}
		if (paintCount < 2) mem = false;
		if (paintCount > 1) {
			firstPaint = false;
			mep = false;
		}
		mt = 0;
		highlightOffset = 0;
		// The offset applies only on the top row while Continue is hidden. The highlight shifts 19
		// pixels like its row, and mt = 1 picks the next cell and item: sel_i 1 names item 2,
		// Settings.
		if (mu == 1 && sel_j == 0) {
			highlightOffset = 19;
			mt = mu;
		}
		int rowShift = 0;
		// The bottom row's highlight gets the same diff shift as its buttons.
		if (sel_j == 2) rowShift = diff;
		g.drawRegion(selectedButtonImages[sel_j], 0, (sel_i + mt) * 36, 36, 36, 0, j + sel_i * 39 + mt * highlightOffset + rowShift, 5 + sel_j * 39, 20);
		String menuText2 = menuItemsStr2[mt + sel_j * 3 + sel_i];
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		j = (this.w - (menuText2.length() * font1CharWidth)) / 2;
		p = p + 4;
		for (int i = 0; i < menuText2.length(); i++) {
			// A character's index in font1Chars selects its font cell, at column charIndex %
			// font1CharsPerRow and row charIndex / font1CharsPerRow; with 10 per row, index 23 is column 3, row 2.
			int charIndex = this.font1Chars.indexOf(menuText2.substring(i, i + 1).toUpperCase());
			int charColumn = charIndex % font1CharsPerRow;
			int charRow = charIndex / font1CharsPerRow;
			g.drawRegion(fontImage, charColumn * font1CharWidth, charRow * font1CharHeight, font1CharWidth, font1CharHeight, 0, j + i * font1CharWidth, p, 20);
		}
	}

	protected final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// The left soft key and '*' (code 42) act as FIRE, which is game action 8.
		if (keyCode == leftSoftKey || keyCode == Canvas.KEY_STAR) action = Canvas.FIRE;
		// The right soft key and '#' (code 35) stop and release the shared player, then end the
		// MIDlet.
		if (keyCode == rightSoftKey || keyCode == Canvas.KEY_POUND) {
			if (s.muzikdurumu) {
				try {
					s.player.stop();
					s.player.close();
					s.player = null;
					s.muzikdurumu = false;
				} catch (Exception e) {
				}
			}
			try {
				s.destroyApp(false);
				s.notifyDestroyed();
			} catch (Exception e) {
			}
			return;
		}
		switch (action) {
			case Canvas.UP:
				prev_j = sel_j;
				sel_j--;
				if (sel_j < 0) sel_j = 0;
				// Moving onto a two-button top row pulls the column back to 1.
				if (sel_j == 0 && mu == 1 && sel_i > 1) sel_i = 1;
				repaint();
				break;
			case Canvas.LEFT:
				prev_j = sel_j;
				sel_i--;
				if (sel_i < 0) sel_i = 0;
				repaint();
				break;
			case Canvas.RIGHT:
				prev_j = sel_j;
				sel_i++;
				if (sel_i > 2) sel_i = 2;
				if (sel_j == 0 && mu == 1 && sel_i > 1) sel_i = 1;
				// The bottom row also holds only two buttons while diff is positive.
				if (sel_j == 2 && diff > 0 && sel_i > 1) sel_i = 1;
				repaint();
				break;
			case Canvas.DOWN:
				prev_j = sel_j;
				sel_j++;
				if (sel_j > 2) sel_j = 2;
				if (sel_j == 0 && mu == 1 && sel_i > 1) {
					sel_i = 1;
				} else if (sel_j == 2 && sel_i > 1 && diff > 0) {
					sel_i = 1;
				}
				repaint();
				break;
			case Canvas.FIRE:
				// Item 0, Continue, builds a fresh GameScreen and starts it full screen.
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 0) {
					switchingScreen = true;
					if (s.gameScreen != null) s.gameScreen = null;
					s.gameScreen = new GameScreen(s);
					s.gameScreen.paused = true;
					s.gameScreen.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.gameScreen);
					s.gameScreen.start();
					s.gameScreen.needsInit = true;
					prev_j = sel_j;
					mep = true;
				}
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 1) {
					switchingScreen = true;
					// New Game clears the pause-save flag before it opens newGameCanvas.
					s.durdurmakaydi = "0";
					s.newGameCanvas.started = true;
					s.newGameCanvas.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.newGameCanvas);
					s.newGameCanvas.start();
					prev_j = sel_j;
					mep = true;
				}
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 2) {
					switchingScreen = true;
					s.settingsCanvas.ikinci();
					s.settingsCanvas.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.settingsCanvas);
					s.settingsCanvas.savedMode = mu;
					prev_j = sel_j;
					mep = true;
				}
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 3) {
					switchingScreen = true;
					s.helpCanvas.loadHelp();
					s.helpCanvas.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.helpCanvas);
					s.helpCanvas.savedMode = mu;
					prev_j = sel_j;
					mep = true;
				}
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 4) {
					switchingScreen = true;
					s.aboutCanvas.activate();
					s.aboutCanvas.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.aboutCanvas);
					s.aboutCanvas.savedMode = mu;
					prev_j = sel_j;
					mep = true;
				}
				// Exit stops and drops the player, then pauses and destroys the MIDlet.
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 5) {
					switchingScreen = true;
					try {
						s.player.stop();
						s.player.close();
						s.player = null;
					} catch (Exception e) {
					}
					s.pauseApp();
					try {
						s.destroyApp(false);
						s.notifyDestroyed();
					} catch (Exception e) {
					}
					mep = true;
				}
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 6) {
					switchingScreen = true;
					s.highScoreCanvas.reset();
					s.highScoreCanvas.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.highScoreCanvas);
					s.highScoreCanvas.difficulty = mu;
					s.highScoreCanvas.uploadmode = true;
					prev_j = sel_j;
					mep = true;
				}
				if (Math.abs(mt + (sel_j * 3 + sel_i)) == 7) {
					switchingScreen = true;
					s.highScoreCanvas2.detectSoftKeys();
					s.highScoreCanvas2.setFullScreenMode(true);
					Display.getDisplay(s).setCurrent(s.highScoreCanvas2);
					s.highScoreCanvas2.durum = mu;
					prev_j = sel_j;
					mep = true;
				}
				break;
		}
	}

	// Nearest-neighbour resize of an image to the given size
	public static Image scaleImage(Image image, int width, int height) {
		int origWidth = image.getWidth();
		int origHeight = image.getHeight();
		int[] origRGB = new int[origWidth * origHeight];
		image.getRGB(origRGB, 0, origWidth, 0, 0, origWidth, origHeight);
		// Each target pixel copies source pixel (x*origWidth/width, y*origHeight/height), rounded
		// down. Doubling a width of 120 to 240 maps x 7 to 3.
		int[] scaledRGB = new int[width * height];
		for (int y = 0; y < height; y++) {
			int yOffset = y * width;
			int origY = (y * origHeight) / height;
			int origYOffset = origY * origWidth;
			for (int x = 0; x < width; x++) {
				int origX = (x * origWidth) / width;
				scaledRGB[yOffset + x] = origRGB[origYOffset + origX];
			}
		}
		// true keeps the alpha channel of the copied ARGB pixels.
		return Image.createRGBImage(scaledRGB, width, height, true);
	}

	protected final void showNotify() {
		// When mem is set, a prefetched player is restarted in a loop; otherwise the block below
		// resets the menu.
		if (mem && s.muzikdurumu && s.player.getState() == Player.PREFETCHED) {
			try {
				s.player.setLoopCount(-1);
				s.player.start();
			} catch (Exception e) {
			}
		}
		if (s.gameScreen != null) s.gameScreen = null;
		if (!mem) {
			prev_j = sel_j;
			firstPaint = true;
			mep = true;
			paintCount = 0;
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
	}

	protected final void hideNotify() {
		// Music stops only when something other than this menu's own screen change hides it.
		if (s.muzikdurumu && !switchingScreen) {
			try {
				s.player.stop();
			} catch (Exception e) {
			}
		}
		// Images are released while the menu is hidden, and the next paint reloads them only if
		// firstPaint has been set again.
		background = null;
		bottomBar = null;
		gunBarrel = null;
		buttonImages[0] = null;
		buttonImages[1] = null;
		buttonImages[2] = null;
		selectedButtonImages[0] = null;
		selectedButtonImages[1] = null;
		selectedButtonImages[2] = null;
		gunBarrel = null;
		fontImage = null;
		switchingScreen = false;
	}
}
