/*
 * Shows a scrollable help text of 53 fixed lines inside a bordered box and goes back to the game's
 * menu canvas on fire. The constructor fixes the layout constants and copies the bitmap font
 * metrics from the game. loadHelp must run before the first paint, since it loads the images,
 * scales the bottom bar and fills the title and lines that paint reads. paint works out from the
 * current canvas size how many lines fit and draws the window that starts at scrollOffset, which
 * keyPressed moves one line per up or down action. A hint strip at the bottom brightens the dw and
 * up labels only when scrolling that way is possible.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpCanvas extends Canvas
{
    private AssaultTeam3DNAJAF game;
    public int savedMode;
    /**
     * Box size and visibleLines are recomputed on each paint, while the padding, header height,
     * margin and spacing are set once in the constructor.
     */
    private int screenWidth,screenHeight,boxX, boxY, boxWidth, boxHeight, textX, textY, padX, headerHeight, bottomMargin, lineSpacing, scrollOffset, visibleLines, totalLines;
    private boolean leaving, resetFlag;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private String title, fontCharSet;
    private Image fontImage;
    private int fontCharWidth, fontCharHeight, fontCharsPerRow;
    private String[] helpLines;

    public HelpCanvas(AssaultTeam3DNAJAF game)
    {
        this.game = null;
        this.game = game;
        // Captured at construction (the menu sets it again when it opens help) and written back to
        // the menu's mu and mt when leaving with fire.
        savedMode = this.game.menuCanvas.mu;

        resetFlag = false;
        // Must match the number of entries loadHelp writes, since paint and the down key use it as
        // the scroll limit.
        totalLines = 53;
        helpLines = new String[totalLines];
        // Scroll area constants
        boxX = 5;
        boxY = 5;
        padX = 5;
        headerHeight = 22;
        bottomMargin = 5;
        // Text starts 5 pixels inside the box and below a 22-pixel header that holds the title.
        textX = boxX + padX;
        textY = boxY + headerHeight;
        lineSpacing = 15; // Line height

        fontCharSet = game.font1harfleri;
        fontCharWidth = game.font1genisligi;
        fontCharHeight = game.font1yuksekligi;
        fontCharsPerRow = game.font1satirindakiharfadedi;
    }

    public final void loadHelp()
    {
        leaving = false;
        try
        {
            // If any image fails to load, the alert shows and the help is not set up.
            this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
            this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
            this.weaponImage = Image.createImage(this.game.silahnamlusuresmi);
            this.fontImage = Image.createImage(this.game.font1resmi);
        }
        catch(IOException e)
        {
            Alert alert;
            (alert = new Alert("Error:", "Can't open image file.(1)", null, null)).setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
            return;
        }
        // Scaled here once per load to the canvas width, so paint draws the bar without rescaling
        // it.
        bottomBarImage = ImageScaler.scaleImage(bottomBarImage, getWidth(), bottomBarImage.getHeight());
        title = "HELP";
        // Each entry is one display row; none is longer than 13 characters, so the widest row
        // takes 13 font cells and paint does no wrapping.
        helpLines[0] = "OBJECTIVE";
        helpLines[1] = "Al Najaf, is";
        helpLines[2] = "one of the";
        helpLines[3] = "cities where";
        helpLines[4] = "the hardest";
        helpLines[5] = "battle of the";
        helpLines[6] = "Iraq war";
        helpLines[7] = "takes place.";
        helpLines[8] = "The city is";
        helpLines[9] = "like hell,";
        helpLines[10] = "with bullets";
        helpLines[11] = "flying";
        helpLines[12] = "through the";
        helpLines[13] = "air. The";
        helpLines[14] = "battles";
        helpLines[15] = "continue day";
        helpLines[16] = "and night.";
        helpLines[17] = "The soldiers";
        helpLines[18] = "deployed in";
        helpLines[19] = "the different";
        helpLines[20] = "quarters are";
        helpLines[21] = "organising";
        helpLines[22] = "attacks on";
        helpLines[23] = "enemy troops.";
        helpLines[24] = " ";
        helpLines[25] = "You, as a";
        helpLines[26] = "member of";
        helpLines[27] = "Assault Team,";
        helpLines[28] = "have to do";
        helpLines[29] = "your duty by";
        helpLines[30] = "saving Al";
        helpLines[31] = "Najaf. You";
        helpLines[32] = "have to";
        helpLines[33] = "destroy enemy";
        helpLines[34] = "units first";
        helpLines[35] = "and then you";
        helpLines[36] = "will capture";
        helpLines[37] = "their";
        helpLines[38] = "ammunition.";
        helpLines[39] = "Intelligence";
        helpLines[40] = "units will";
        helpLines[41] = "inform you of";
        helpLines[42] = "your tasks in";
        helpLines[43] = "due time.";
        helpLines[44] = " ";
        helpLines[45] = "KEYS";
        helpLines[46] = "OK: Fire";
        helpLines[47] = "Arrows: Moves";
        helpLines[48] = "1: Scope";
        helpLines[49] = "3: Guns";
        helpLines[50] = "Soft1/*: Menu";
        helpLines[51] = "Soft2/#: Exit";
        helpLines[52] = " ";

        resetFlag = false;
        // Each load starts at the top of the text.
        scrollOffset = 0;
        repaint();
    }

    public final void paint(Graphics g)
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
        boxWidth = getWidth() - 10;
        boxHeight = getHeight() - 25;
        // Example: a 320-pixel-high canvas gives boxHeight 295 and (295 - 22 - 5) / 15 = 17 whole
        // lines; the cap below keeps a tall screen from reading past the 53 lines.
        visibleLines = (boxHeight - headerHeight - bottomMargin) / lineSpacing;
        if(totalLines < visibleLines) visibleLines = totalLines;

        // Covers the canvas with background tiles from the top-left, with one extra row and column
        // for partial tiles.
        for(int i = 0; i < screenWidth / this.backgroundImage.getWidth() + 1; ++i)
        {
            for(int j = 0; j < screenHeight / this.backgroundImage.getHeight() + 1; ++j)
            {
                g.drawImage(this.backgroundImage, i * this.backgroundImage.getWidth(), j * this.backgroundImage.getHeight(), 20);
            }
        }

        // The bar is anchored BOTTOM|LEFT (36) at the screen bottom, and the weapon BOTTOM|RIGHT
        // (40) rests on the bar's top.
        g.drawImage(this.bottomBarImage, 0, screenHeight, 36);
        g.drawImage(this.weaponImage, screenWidth + 10, screenHeight - this.bottomBarImage.getHeight(), 40);

        g.setColor(0, 0, 0);
        // The box runs from 5 pixels in to 20 pixels above the bottom, where the hint strip is
        // drawn.
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(96, 96, 96);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        g.setFont(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
        g.setColor(192, 192, 192);

        // The title is centred from whole font cells; each glyph is found by upper-casing the
        // character and mapping its charset index row by row onto the sheet.
        int titleX = (screenWidth - (title.length()*fontCharWidth))/2;
        int titleY = boxY + 5;

        for (int i = 0; i < title.length(); i++) {
            int charIndex = fontCharSet.indexOf(title.substring(i, i+1).toUpperCase());
            int srcX = (charIndex % fontCharsPerRow) * fontCharWidth;
            int srcY = (charIndex / fontCharsPerRow) * fontCharHeight;

            g.drawRegion(fontImage, srcX, srcY, fontCharWidth, fontCharHeight, 0, titleX + (i * fontCharWidth), titleY, Graphics.LEFT | Graphics.TOP);
        }

        // Draws rows scrollOffset to scrollOffset + visibleLines - 1; with 17 visible lines the
        // offset stops at 53 - 17 = 36, so the last row read is index 52.
        for (int i = 0; i < visibleLines; i++) {
            int drawX = boxX + padX;
            int drawY = boxY + headerHeight + i * lineSpacing;

            for (int j = 0; j < helpLines[scrollOffset + i].length(); j++) {
                int charIndex = fontCharSet.indexOf(helpLines[scrollOffset + i].substring(j, j+1).toUpperCase());
                int srcX = (charIndex % fontCharsPerRow) * fontCharWidth;
                int srcY = (charIndex / fontCharsPerRow) * fontCharHeight;

                // Draw a specific region of the font image
                g.drawRegion(fontImage, srcX, srcY, fontCharWidth, fontCharHeight, 0, drawX + (j * fontCharWidth), drawY, Graphics.LEFT | Graphics.TOP);
            }
        }

        int upHintShade = 96;
        int downHintShade = 96;
        g.setColor(255, 255, 255);
        // Anchor 33 is BOTTOM|HCENTER, which puts OK at the middle 2 pixels above the bottom; the
        // dashes sit against its sides at half its width, and dw and up sit outside half the width
        // of " - OK - ".
        g.drawString("OK", screenWidth / 2, screenHeight - 2, 33);
        g.setColor(96, 96, 96);
        g.drawString(" - ", (screenWidth/2) - javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL).stringWidth("OK") / 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(" - ", (screenWidth/2) + javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL).stringWidth("OK") / 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        // dw turns white only when the text is longer than the box holds and the window has not
        // reached the last line, the same test the down key uses; otherwise it stays grey 96.
        if (totalLines > (boxHeight - headerHeight - bottomMargin) / lineSpacing && scrollOffset < totalLines - visibleLines)
            downHintShade = 255;
        g.setColor(downHintShade, downHintShade, downHintShade);
        g.drawString("dw", (screenWidth/2) - javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL).stringWidth(" - OK - ") / 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        // up turns white whenever the window is below the first line.
        if (scrollOffset > 0)
            upHintShade = 255;
        g.setColor(upHintShade, upHintShade, upHintShade);
        g.drawString("up", (screenWidth/2) + javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL).stringWidth(" - OK - ") / 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode)
    {
        // getGameAction maps the device key code to UP, DOWN or FIRE; other actions fall to the
        // default and do nothing.
        switch(getGameAction(keyCode)) // Handle scrolling with Up/Down keys
        {
            case Canvas.UP:
                if (scrollOffset > 0)
                {
                    scrollOffset--;
                    repaint();
                }
                break;
            case Canvas.DOWN:
                // Uses the boxHeight from the last paint, so the limit matches what is on screen;
                // scrolling stops once the last line is visible.
                if (totalLines > (boxHeight - headerHeight - bottomMargin) / lineSpacing && scrollOffset < totalLines - visibleLines) {
                    scrollOffset++;
                    repaint();
                }
                break;

            case Canvas.FIRE:
                // Set before the display change so hideNotify keeps the music playing into the
                // menu.
                leaving = true;
                this.game.menuCanvas.detectSoftKeys();
                this.game.menuCanvas.setFullScreenMode(true);
                javax.microedition.lcdui.Display.getDisplay(game).setCurrent(this.game.menuCanvas);
                this.game.menuCanvas.mu = this.savedMode;
                this.game.menuCanvas.mt = this.savedMode;
                this.game.menuCanvas.mem = true;
                // Images are released only after the menu is current; loadHelp must run again
                // before this screen is painted.
                this.backgroundImage = null;
                this.bottomBarImage = null;
                this.weaponImage = null;
                this.fontImage = null;
                break;

            default:
                break;

        }
    }

    protected final void showNotify()
    {
        // Restarts the shared player looping endlessly (loop count -1) only when game.muzikdurumu
        // is set; player exceptions are ignored so the repaint still happens.
        if (this.game.muzikdurumu) {
            try {
                this.game.player.setLoopCount(-1);
                this.game.player.start();
                this.game.muzikdurumu = true;
            } catch (Exception e) {
                // If there has been any errors, do nothing.
            }
        }
        repaint();
    }

    protected final void hideNotify()
    {
        // Music stops when the screen is hidden by something else, but not when leaving to the
        // menu.
        if(this.game.muzikdurumu && !this.leaving) {
            try {
                this.game.player.stop();
            } catch (Exception e) {
            }
        }

        // Cleared so only the hide caused by the fire key skips stopping the music.
        this.leaving = false;
    }

}
