/*
 * Shows a briefing screen in two states: state 1 scrolls a story, drawn with a bitmap font over a
 * tiled background, and state 2 lets the player pick one of two sides by flag. initialize loads
 * the images, finds the soft keys, fills the story lines and enters state 1. paint draws whichever
 * state is current, and keyPressed moves from state 1 to state 2 or hands the display to the menu
 * or mission canvas. The static accessors at the end give other classes the timer, state and
 * scroll line. The exiting flag is shared with hideNotify so the music keeps playing while this
 * canvas hands the display away.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class BriefingCanvas extends Canvas
{
	private Timer timer;
	private RecordStore recordStore = null;
	private int screenWidth, screenHeight;
	/**
	 * state is 1 while the story scrolls and 2 on the side choice; charIndex, charColumn and
	 * charRow are scratch values rewritten for every glyph drawn.
	 */
	private int paddingLeft, paddingTop, lineAreaHeight, titleX, titleY,
		lineX, lineStartY, lineIndent, listOffset, bottomPadding, lineHeight,
		currentLine, visibleLines, totalLines, state, softLeftKey, softRightKey,
		font1CharWidth, font1CharHeight, font1CharsPerRow,
		font2CharWidth, font2CharHeight, charIndex, charColumn, charRow, font2CharsPerRow,
		optionsX, optionsY, flagWidth, flagHeight, flagGap;
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image weaponImage;
	private Image font1Image;
	private Image font2Image;
	private Image flagsImage;
	private AssaultTeam3DNAJAF midlet = null;
	private boolean exiting;
	/**
	 * Changed only through setTimerActive; when true, FIRE in state 2 cancels the timer before
	 * saving the choice.
	 */
	private boolean timerActive;
	public boolean initialized;
	private String titleText;
	private String font1Chars;
	private String font2Chars;
	private String[] storyLines;

	public BriefingCanvas(AssaultTeam3DNAJAF midlet)
	{
		
		this.midlet = midlet;
		this.initialized = false;
		// The storyLines array is sized from totalLines, and initialize fills indices 0 to 43, so
		// the count and the text must change together.
		this.totalLines = 44;
		
		this.storyLines = new String[this.totalLines];

		this.paddingLeft = 5;
		this.paddingTop = 5;
		this.lineIndent = 10;
		this.listOffset = 30;
		this.bottomPadding = 5;
		// With these paddings lineX starts at 15 and lineStartY at 35; paint recomputes lineX for
		// each row to centre it, while lineStartY stays fixed.
		this.lineX = this.paddingLeft + this.lineIndent;
		this.lineStartY = this.paddingTop + this.listOffset;
		this.lineHeight = 15;
		
		// Glyph sheets and metrics are copied from the midlet once, so later changes to those
		// midlet fields are not seen here.
		this.font1Chars = this.midlet.font1harfleri;
		this.font1CharWidth = this.midlet.font1genisligi;
		this.font1CharHeight = this.midlet.font1yuksekligi;
		this.font1CharsPerRow = this.midlet.font1satirindakiharfadedi;
		
		this.font2Chars = midlet.font2harfleri;
		this.font2CharWidth = midlet.font2genisligi;
		this.font2CharHeight = midlet.font2yuksekligi;
		this.font2CharsPerRow = midlet.font2satirindakiharfadedi;
	}

	public final void initialize()
	{
		// Detect the soft key codes from the device's key names
		this.softLeftKey = -6;
		this.softRightKey = -7;
		// getKeyName throws for codes the device does not map, which marks them invalid. Only
		// names containing "SOFT" count: "1" or "L" selects the left key, otherwise "2" or "R"
		// selects the right. A later match overwrites an earlier one, and if nothing matches the
		// -6 and -7 defaults stay.
		for (int i = -127; i < 127; i++)
		{
			boolean valid = true;
			try
			{
				this.getKeyName(i);
			}
			catch (Exception e)
			{
				valid = false;
			}
			if (!valid || this.getKeyName(i).toUpperCase().indexOf("SOFT") < 0) continue;
			if (this.getKeyName(i).indexOf("1") >= 0 || this.getKeyName(i).indexOf("L") >= 0)
			{
				this.softLeftKey = i;
				continue;
			}
			if (this.getKeyName(i).indexOf("2") < 0 && this.getKeyName(i).indexOf("R") < 0) continue;
			this.softRightKey = i;
		}
		// Cleared so that hideNotify stops the music unless a key handler has set it on the way
		// out.
		this.exiting = false;
		try
		{
			this.backgroundImage = Image.createImage(this.midlet.arkaplanresmi);
			this.bottomBarImage = Image.createImage(this.midlet.altcubuk2resmi);
			this.weaponImage = Image.createImage(this.midlet.silahnamlusuresmi);
			this.font1Image = Image.createImage(this.midlet.font1resmi);
			this.font2Image = Image.createImage(this.midlet.font2resmi);
			this.flagsImage = Image.createImage("/resimler/bayraklar.png");
		}
		catch (IOException e)
		{
			// If any image fails to load, an alert with no timeout replaces the canvas and the
			// rest of setup is skipped.
			Alert alrt = new Alert("Error:", "Can't open image file.(1)", null, null);
			alrt.setTimeout(Alert.FOREVER);
			Display.getDisplay(this.midlet).setCurrent(alrt);
			return;
		}
		
		// The bar is passed the canvas width and its own height as the target size, so it spans
		// the bottom edge.
		this.bottomBarImage = ImageScaler.scaleImage(this.bottomBarImage, this.getWidth(), this.bottomBarImage.getHeight());
		
		this.flagWidth = this.flagsImage.getWidth();
		// The flag sheet holds two flags stacked vertically, so each flag is half the sheet's
		// height, and the gap between them is half a flag's width.
		this.flagHeight = this.flagsImage.getHeight() / 2;
		this.flagGap = this.flagWidth / 2;
		
		this.storyLines[0] = "Al Najaf, is";
		this.storyLines[1] = "one of the";
		this.storyLines[2] = "cities where";
		this.storyLines[3] = "the hardest";
		this.storyLines[4] = "battle of the";
		this.storyLines[5] = "Iraq war";
		this.storyLines[6] = "takes place.";
		this.storyLines[7] = "The city is";
		this.storyLines[8] = "like hell,";
		this.storyLines[9] = "with bullets";
		this.storyLines[10] = "flying";
		this.storyLines[11] = "through the";
		this.storyLines[12] = "air. The";
		this.storyLines[13] = "battles";
		this.storyLines[14] = "continue day";
		this.storyLines[15] = "and night.";
		this.storyLines[16] = "The soldiers";
		this.storyLines[17] = "deployed in";
		this.storyLines[18] = "the different";
		this.storyLines[19] = "quarters are";
		this.storyLines[20] = "organising";
		this.storyLines[21] = "attacks on";
		this.storyLines[22] = "enemy troops.";
		// Single-space entries give blank rows in the scroll, one as a paragraph break and one at
		// the end.
		this.storyLines[23] = " ";
		this.storyLines[24] = "You, as a";
		this.storyLines[25] = "member of";
		this.storyLines[26] = "Assault Team,";
		this.storyLines[27] = "have to do";
		this.storyLines[28] = "your duty by";
		this.storyLines[29] = "saving Al";
		this.storyLines[30] = "Najaf. You";
		this.storyLines[31] = "have to";
		this.storyLines[32] = "destroy enemy";
		this.storyLines[33] = "units first";
		this.storyLines[34] = "and then you";
		this.storyLines[35] = "will capture";
		this.storyLines[36] = "their";
		this.storyLines[37] = "ammunition.";
		this.storyLines[38] = "Intelligence";
		this.storyLines[39] = "units will";
		this.storyLines[40] = "inform you of";
		this.storyLines[41] = "your tasks in";
		this.storyLines[42] = "due time.";
		this.storyLines[43] = " ";
		
		this.initialized = false;
		this.currentLine = 0;
		// State 1 shows the story from its first line.
		this.state = 1;
		this.timerActive = false;

		this.repaint();
	}

	public final void paint(Graphics g)
	{
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		if (this.state == 1)
		{
			// The last 25 pixels are kept for the bottom bar. On a 320-pixel-high screen
			// lineAreaHeight is 295 and visibleLines is (295 - 30 - 5) / 15 = 17; the count is
			// capped at 44 so a tall screen cannot index past the story.
			this.lineAreaHeight = this.getHeight() - 25;
			this.visibleLines = (this.lineAreaHeight - this.listOffset - this.bottomPadding) / this.lineHeight;
			if (this.totalLines < this.visibleLines)
			{
				this.visibleLines = this.totalLines;
			}
			// One extra tile per axis covers the remainder: a 240-wide screen with 100-wide tiles
			// draws 240 / 100 + 1 = 3 columns.
			for (int x = 0; x < this.screenWidth / this.backgroundImage.getWidth() + 1; x++)
			{
				for (int y = 0; y < this.screenHeight / this.backgroundImage.getHeight() + 1; y++)
				{
					g.drawImage(this.backgroundImage, x * this.backgroundImage.getWidth(), y * this.backgroundImage.getHeight(), 20);
				}
			}
			// Anchor 20 is TOP|LEFT, 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the bar sits on
			// the bottom edge.
			g.drawImage(this.bottomBarImage, 0, this.screenHeight, 36);
			// The weapon's right edge lies 10 pixels beyond the screen and its bottom rests on the
			// top of the bottom bar.
			g.drawImage(this.weaponImage, this.screenWidth + 10, this.screenHeight - this.bottomBarImage.getHeight(), 40);
			
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(0xC0, 0xC0, 0xC0);

			titleText = "ASSAULT TEAM 3D";
			// The title is centred by its glyph count: 15 characters at width 8 on a 240-wide
			// screen give (240 - 120) / 2 = 60.
			titleX = (this.screenWidth - this.titleText.length() * this.font2CharWidth) / 2;
			titleY = this.paddingTop + 5;

			for (int i = 0; i < titleText.length(); i++)
			{
				// A glyph's position in font2Chars maps to a cell in the sheet: with 10 glyphs per
				// row, index 23 is column 3, row 2, read from x = 3 * width, y = 2 * height.
				charIndex = this.font2Chars.indexOf(this.titleText.substring(i, i + 1).toUpperCase());
				charColumn = charIndex % this.font2CharsPerRow;
				charRow = charIndex / this.font2CharsPerRow;
				g.drawRegion(this.font2Image, charColumn * this.font2CharWidth, charRow * this.font2CharHeight, this.font2CharWidth, this.font2CharHeight, 0, this.titleX + i * this.font2CharWidth, this.titleY, 20);
			}
			for (int i = 0; i < this.visibleLines; i++)
			{
				// Each row is centred on its own length and drawn from currentLine onward, one
				// lineHeight below the last.
				this.lineX = (this.screenWidth - storyLines[currentLine + i].length() * this.font2CharWidth) / 2;
				for (int j = 0; j < storyLines[currentLine + i].length(); j++)
				{
					charIndex = font2Chars.indexOf(this.storyLines[currentLine + i].substring(j, j + 1).toUpperCase());
					charColumn = charIndex % this.font2CharsPerRow;
					charRow = charIndex / this.font2CharsPerRow;
					g.drawRegion(this.font2Image, charColumn * this.font2CharWidth, charRow * this.font2CharHeight, this.font2CharWidth, this.font2CharHeight, 0, this.lineX + j * this.font2CharWidth, this.lineStartY + this.lineHeight * i, 20);
				}
			}
			g.setColor(0xFF, 0xFF, 0xFF);
			g.drawString("Skip", 2, this.screenHeight - 2, 36);
			g.drawString("Back", this.screenWidth - 2, this.screenHeight - 2, 40);
			// Every state-1 paint constructs a new DelayedStarter with this canvas.
			new DelayedStarter(this);
		}
		else if (this.state == 2)
		{
			// Two flags plus one gap are centred: screen 240 and flag width 40 give gap 20 and
			// optionsX (240 - 80 - 20) / 2 = 70.
			this.optionsX = (this.screenWidth - 2 * this.flagWidth - this.flagGap) / 2;
			this.optionsY = 50;
			
			g.setColor(0);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			
			titleText = "Select Side!";
			titleX = (this.screenWidth - this.titleText.length() * this.font1CharWidth) / 2;
			titleY = 30;

			for (int i = 0; i < titleText.length(); i++)
			{
				charIndex = this.font1Chars.indexOf(this.titleText.substring(i, i + 1).toUpperCase());
				charColumn = charIndex % this.font1CharsPerRow;
				charRow = charIndex / this.font1CharsPerRow;
				g.drawRegion(this.font1Image, charColumn * this.font1CharWidth, charRow * this.font1CharHeight, this.font1CharWidth, this.font1CharHeight, 0, this.titleX + i * this.font1CharWidth, this.titleY, 20);
			}
			
			for (int i = 0; i < 2; i++)
			{
				// Flag i is cut from the sheet row at i * flagHeight and placed one flag width
				// plus gap to the right of the previous one.
				g.drawRegion(this.flagsImage, 0, i * flagHeight, this.flagWidth, this.flagHeight, 0, this.optionsX + i * (this.flagWidth + this.flagGap), this.optionsY, 20);
				g.setColor(0xAAAAAA);
				// The frame is grey, or yellow for the side currently stored in the midlet's
				// secilentaraf.
				if (i == this.midlet.secilentaraf) g.setColor(0xFFFF00);
				// The frame starts 2 pixels outside the flag so it surrounds it.
				g.drawRect(this.optionsX - 2 + i * (this.flagWidth + this.flagGap), this.optionsY - 2, this.flagWidth + 3, this.flagHeight + 3);
			}
	
		}
	}

	protected final void keyPressed(int key)
	{
		int gameAction = this.getGameAction(key);
		if (this.state == 1)
		{
			// The right soft key or '#' returns to the menu; exiting is set before setCurrent so
			// that hideNotify leaves the music running.
			if (key == this.softRightKey || key == Canvas.KEY_POUND)
			{
				this.exiting = true;
				this.timer.cancel();
				this.midlet.menuCanvas.mem = true;
				this.midlet.menuCanvas.mu = 1;
				this.midlet.menuCanvas.mt = 1;
				this.midlet.menuCanvas.highlightOffset = 21;
				this.midlet.menuCanvas.detectSoftKeys();
				this.midlet.menuCanvas.setFullScreenMode(true);
				Display.getDisplay(this.midlet).setCurrent(this.midlet.menuCanvas);
				this.midlet.oyunoynaniyor = false;
				this.midlet.yenioyunbasladi = false;
				
				// Image references are dropped once the menu is shown.
				this.backgroundImage = null;
				this.bottomBarImage = null;
				this.weaponImage = null;
				this.font2Image = null;
				this.flagsImage = null;
			}
			else if (key == this.softLeftKey || key == Canvas.KEY_STAR || gameAction == Canvas.FIRE)
			{
				// The left soft key, '*' or FIRE skips to the side choice; serviceRepaints draws
				// state 2 at once instead of waiting.
				this.timer.cancel();
				this.state = 2;
				this.repaint();
				this.serviceRepaints();
			}
		}
		else if (this.state == 2)
		{
			switch (gameAction)
			{
				case Canvas.LEFT:
					this.midlet.secilentaraf--;
					// The side is clamped to 0 or 1, so repeated presses stay on the edge flag.
					if (this.midlet.secilentaraf < 0) this.midlet.secilentaraf = 0;
					this.repaint();
					break;
				case Canvas.RIGHT:
					this.midlet.secilentaraf++;
					if (this.midlet.secilentaraf > 1) this.midlet.secilentaraf = 1;
					this.repaint();
					break;
				// The choice is stored by replacing the last character of record 1 in "Secenekler"
				// with the side digit, so "1010" with side 1 becomes "1011".
				case Canvas.FIRE:
					String aranacak = "";
					if (timerActive) this.timer.cancel();
					try
					{
						this.recordStore = RecordStore.openRecordStore("Secenekler", false);
						byte [] record = this.recordStore.getRecord(1);
						aranacak = new String(record, 0, record.length);
						this.recordStore.closeRecordStore();
					}
					catch (RecordStoreException ex)
					{
						System.out.println("error1:" + ex);
					}
					String yeniText = aranacak.substring(0, aranacak.length() - 1) + this.midlet.secilentaraf;
					try
					{
						this.recordStore = RecordStore.openRecordStore("Secenekler", false);
						byte bytes[] = yeniText.getBytes();
						this.recordStore.setRecord(1, bytes, 0, bytes.length);
						this.recordStore.closeRecordStore();
					}
					catch (RecordStoreException e) {}
					this.backgroundImage = null;
					this.bottomBarImage = null;
					this.weaponImage = null;
					this.font1Image = null;
					this.font2Image = null;
					this.flagsImage = null;
					// exiting is set before the display switches so that hideNotify does not stop
					// the music.
					this.exiting = true;
					this.midlet.missionBriefing.paused = true;
					this.midlet.missionBriefing.setFullScreenMode(true);
					Display.getDisplay(this.midlet).setCurrent(this.midlet.missionBriefing);
					// The mission fields are reset after the mission canvas is shown, and
					// initMission runs last with those values.
					this.midlet.missionBriefing.missionIndex = 0;
					this.midlet.missionBriefing.lives = 3;
					this.midlet.missionBriefing.startScore = 0;
					this.midlet.missionBriefing.initMission();
			}
		}
	}

	protected final void showNotify()
	{
		// Until initialized is set, each showing restarts the music if the midlet's muzikdurumu is
		// on, then repaints.
		if (!this.initialized)
		{
			if (this.midlet.muzikdurumu)
			{
				try
				{
					// A loop count of -1 makes the player repeat without end.
					this.midlet.player.setLoopCount(-1);
					this.midlet.player.start();
					this.midlet.muzikdurumu = true;
				}
				catch (Exception e) {}
			}
			this.repaint();
		}
	}

	protected final void hideNotify()
	{
		// Music stops only when the canvas is hidden by something other than its own exit; the
		// flag is then cleared for the next showing.
		if (this.midlet.muzikdurumu && !this.exiting)
		{
			try
			{
				this.midlet.player.stop();
			}
			catch (Exception e) {}
		}
		this.exiting = false;
	}

	/**
	 * These static accessors give other classes the private timer, state and line counters.
	 */
	static Timer setTimer(BriefingCanvas canvas, Timer timer)
	{
		canvas.timer = timer;
		return timer;
	}

	static int getState(BriefingCanvas canvas)
	{
		return canvas.state;
	}

	static Timer getTimer(BriefingCanvas canvas)
	{
		return canvas.timer;
	}

	static boolean setTimerActive(BriefingCanvas canvas, boolean active)
	{
		canvas.timerActive = active;
		return active;
	}

	static int advanceLine(BriefingCanvas canvas)
	{
		// This is a post-increment, so it returns the old value: with currentLine 5 it returns 5
		// and leaves 6.
		return canvas.currentLine++;
	}

	static int getLine(BriefingCanvas canvas)
	{
		return canvas.currentLine;
	}

	static int getTotalLines(BriefingCanvas canvas)
	{
		return canvas.totalLines;
	}

	static int getVisibleLines(BriefingCanvas canvas)
	{
		return canvas.visibleLines;
	}

	static int setState(BriefingCanvas canvas, int state)
	{
		canvas.state = state;
		return state;
	}
}
