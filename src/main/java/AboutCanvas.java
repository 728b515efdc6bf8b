/*
 * Draws a static about screen over a tiled background and goes back to the game's menu canvas on
 * any key. Images come from resource paths held by the game, and text glyphs are cut from a bitmap
 * font sheet whose charset and cell sizes the constructor copies from the game. The active flag
 * gates work in paint: when it is set, paint reloads the images and rescales the bottom bar, then
 * clears the flag so later repaints reuse them. activate, showNotify and keyPressed set the flag
 * again, and the leaving flag tells hideNotify whether to stop the shared music player.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas
{
    private AssaultTeam3DNAJAF game;
    public int savedMode;
    private boolean resetFlag,leaving,active;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private String fontCharSet;
    private Image fontImage;
    private int fontCharWidth, fontCharHeight, fontCharsPerRow;
    private int screenWidth,screenHeight;

    public AboutCanvas(AssaultTeam3DNAJAF game)
    {
        this.game = null;
        this.game = game;
        // The menu's mu at construction time is kept here and written back to the menu's mu and mt
        // when a key leaves this screen.
        savedMode = this.game.menuCanvas.mu;

        resetFlag = false;

        fontCharSet = game.font1harfleri;
        fontCharWidth = game.font1genisligi;
        fontCharHeight = game.font1yuksekligi;
        fontCharsPerRow = game.font1satirindakiharfadedi;
    }

    public final void activate()
    {
        leaving = false;
        active = true;
        repaint();
    }

    public final void paint(Graphics g)
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
        g.setColor(0, 0, 0);
        // Set by activate, showNotify and keyPressed; images that keyPressed set to null are
        // reloaded here before any drawing uses them.
        if(active == true)
        {
        try {
        this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
        this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
        this.weaponImage = Image.createImage(this.game.silahnamlusuresmi);
        this.fontImage = Image.createImage(this.game.font1resmi);
        } catch(IOException e) {
        Alert alert;
        (alert = new Alert("Error:", "Can't open image file.(1)", null, null)).setTimeout(Alert.FOREVER);
        Display.getDisplay(game).setCurrent(alert);
        // Returns without drawing, so active stays set and the next paint tries the load again.
        return;
        }
        }
        final String title = "ABOUT";
        final String[] aboutLines = new String[7];
        aboutLines[0] = "Published by";
        aboutLines[1] = "Example Media";
        aboutLines[2] = " ";
        aboutLines[3] = "Developed by";
        aboutLines[4] = "Sample Games";
        aboutLines[5] = " ";
        aboutLines[6] = "Copyright 2009";
        // Tiles the background from the top-left corner (anchor 20 is TOP|LEFT); the +1 covers a
        // partial last tile, e.g. a 240-pixel width with 64-pixel tiles gives 240/64+1 = 4 columns
        // reaching 256.
        for(int i = 0; i < screenWidth / this.backgroundImage.getWidth() + 1; ++i)
        {
            for(int j = 0; j < screenHeight / this.backgroundImage.getHeight() + 1; ++j)
            {
                g.drawImage(this.backgroundImage, i * this.backgroundImage.getWidth(), j * this.backgroundImage.getHeight(), 20);
            }
        }
        if(active == true)
        {
        // Stretched to the screen width once per load; doing it on every repaint would rescale the
        // already scaled image.
        this.bottomBarImage = ImageScaler.scaleImage(this.bottomBarImage, screenWidth, this.bottomBarImage.getHeight());
        }
        // Anchor 36 is BOTTOM|LEFT, so the bar sits on the bottom edge; anchor 40 below is
        // BOTTOM|RIGHT, putting the weapon's bottom on the bar's top with its right edge 10 pixels
        // past the screen's right edge.
        g.drawImage(this.bottomBarImage, 0, screenHeight, 36);
        g.drawImage(this.weaponImage, screenWidth + 10, screenHeight - this.bottomBarImage.getHeight(), 40);

        final int boxX = 5, boxY = 5;
        final int boxWidth = screenWidth - 10;
        final int boxHeight = screenHeight-25;
        // The fill still uses the black set at the start of paint; the box runs from 5 pixels in
        // to 20 pixels above the bottom, leaving room for the bar.
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(96, 96, 96);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        g.setFont(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
        g.setColor(192, 192, 192);

        // Display title
        int titleX = (screenWidth - (title.length()*fontCharWidth))/2;
        // The title is centred as a row of fixed-width cells, e.g. 8-pixel cells on a 240-pixel
        // screen start the five letters at (240 - 40) / 2 = 100.
        int titleY = 10;

        for (int i = 0; i < title.length(); i++) {
            // Characters are upper-cased before lookup, and the charset index picks a cell row by
            // row, e.g. index 13 with 10 cells per row and 8x10 cells gives source (24, 10).
            int charIndex = fontCharSet.indexOf(title.substring(i, i+1).toUpperCase());
            int srcX = (charIndex % fontCharsPerRow) * fontCharWidth;
            int srcY = (charIndex / fontCharsPerRow) * fontCharHeight;

            g.drawRegion(fontImage, srcX, srcY, fontCharWidth, fontCharHeight, 0, titleX + (i * fontCharWidth), titleY, Graphics.LEFT | Graphics.TOP);
        }

        // Display body lines below header
        for (int i = 0; i < 7; i++) {
            int drawX = 10;
            // Body lines start 30 pixels down and step 15 pixels, so the seventh line sits at y =
            // 120 whatever the screen height.
            int drawY = 30 + i * 15;

            for (int j = 0; j < aboutLines[i].length(); j++) {
                int charIndex = fontCharSet.indexOf(aboutLines[i].substring(j, j+1).toUpperCase());
                int srcX = (charIndex % fontCharsPerRow) * fontCharWidth;
                int srcY = (charIndex / fontCharsPerRow) * fontCharHeight;

                // Draw a specific region of the font image
                g.drawRegion(fontImage, srcX, srcY, fontCharWidth, fontCharHeight, 0, drawX + (j * fontCharWidth), drawY, Graphics.LEFT | Graphics.TOP);
            }
        }

        if(this.active == true)
        {
            // Cleared only after a full paint, so later repaints reuse the loaded and scaled
            // images.
            this.resetFlag = false;
            this.active = false;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        // Any key leaves the screen; images are freed before switching to the menu.
        this.backgroundImage = null;
        this.bottomBarImage = null;
        this.weaponImage = null;
        this.fontImage = null;
        // Set before the display change so hideNotify, which runs as the menu replaces this
        // screen, leaves the music playing.
        leaving = true;
        this.game.menuCanvas.detectSoftKeys();
        this.game.menuCanvas.setFullScreenMode(true);
        javax.microedition.lcdui.Display.getDisplay(game).setCurrent(this.game.menuCanvas);
        this.game.menuCanvas.mu = this.savedMode;
        this.game.menuCanvas.mt = this.savedMode;
        this.game.menuCanvas.mem = true;
        // Set again so the next show reloads the images released above.
        this.active = true;
    }

    protected final void showNotify()
    {
        this.active = true;
        // Restarts the shared player in an endless loop (loop count -1) when game.muzikdurumu is
        // set; any exception from the player is swallowed so the screen still repaints.
        if(this.game.muzikdurumu) {
            try {
                this.game.player.setLoopCount(-1);
                this.game.player.start();
                this.game.muzikdurumu = true;
            } catch (Exception e) {
            }
         }
        repaint();
    }

    protected final void hideNotify()
    {
        // Stops the music only when something other than the menu switch hides this screen;
        // leaving is cleared so the next hide stops it.
        if(this.game.muzikdurumu && !this.leaving) {
            try {
                this.game.player.stop();
            } catch (Exception e) {
            }
        }

        this.leaving = false;
    }

}
