/*
 * A settings screen that edits the option fields of the shared MIDlet in place and only writes
 * them to the record store when the user leaves. ikinci finds the exit soft key and loads the
 * images, paint draws the tiled backdrop, a framed panel and one bitmap-font line per option, and
 * keyPressed either moves the row marker, changes an option through change, or saves and hands the
 * display back to the menu. showNotify and hideNotify start and stop the shared menu music, with
 * the leaving flag letting it run on into the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings screen: sound effects, vibration, difficulty, detail and the FPS counter. UP/DOWN pick a
 * row, LEFT/RIGHT or FIRE change it, and the right soft key or '#' saves the options into record 1
 * of "Secenekler" and returns to the menu. ikinci must run before the first paint, since paint
 * reads the images it loads.
 */
public final class SettingsCanvas extends Canvas
{
    /**
     * Shared MIDlet, which owns the options, the image paths, the music player and the menu
     * screen.
     */
    private AssaultTeam3DNAJAF game;
    /**
     * The menu's mode, written back to the menu when leaving.
     */
    public int savedMode;
    private int screenWidth, screenHeight, selectedRow, exitKey;
    private boolean leaving;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private Image fontImage;
    private String fontCharSet;
    private int fontCharWidth, fontCharHeight, fontCharsPerRow;

    public SettingsCanvas(AssaultTeam3DNAJAF game)
    {
        this.game = game;
        // The screen draws with the first bitmap font, so its sheet metrics are copied once here.
        fontCharSet = game.font1harfleri;
        fontCharWidth = game.font1genisligi;
        fontCharHeight = game.font1yuksekligi;
        fontCharsPerRow = game.font1satirindakiharfadedi;
    }

    public final void ikinci()
    {
        // The right soft key is found by its name, as on the other screens; -7 if none matches.
        exitKey = -7;
        // Codes whose getKeyName throws are skipped, and the scan does not stop at a match, so the
        // last matching code wins. The "L" test is case-sensitive.
        for (int i = -127; i < 127; i++)
        {
            boolean valid = true;
            try
            {
                getKeyName(i);
            }
            catch (Exception e)
            {
                valid = false;
            }
            if (valid && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0 && getKeyName(i).indexOf("1") < 0 && getKeyName(i).indexOf("L") < 0 && (getKeyName(i).indexOf("2") >= 0 || getKeyName(i).indexOf("R") >= 0))
                exitKey = i;
        }
        leaving = false;
        try
        {
            this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
            this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
            this.weaponImage = Image.createImage(this.game.silahnamlusuresmi);
            this.fontImage = Image.createImage(this.game.font1resmi);
        }
        catch(IOException e)
        {
            // On failure the images stay null and the bottom bar is not scaled, so the method
            // returns before anything is repainted.
            Alert alert;
            (alert = new Alert("Error:", "Can't open image file.(1)", null, null)).setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
            return;
        }
        // Stretched to the screen width at its own height, so the bar spans the bottom edge.
        bottomBarImage = ImageScaler.scaleImage(bottomBarImage, getWidth(), bottomBarImage.getHeight());
        selectedRow = 0;
        repaint();
    }

    public final void paint(Graphics g)
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
        String[] levels = {"Easy", "Normal", "Hard"};
        String[] rows = new String[5];
        rows[0] = "Effects: " + (game.efektdurumu ? "On" : "Off");
        rows[1] = "Vibration: " + (game.titresimdurumu ? "On" : "Off");
        // Indexed directly by the difficulty option, which change keeps within 0..2.
        rows[2] = "Difficulty: " + levels[game.zorlukdurumu];
        rows[3] = "Detail: " + (game.ekrandurumu ? "High" : "Low");
        rows[4] = "FPS: " + (game.fpsdurumu ? "On" : "Off");

        // Tiles the backdrop with one extra column and row to cover any remainder. For example,
        // 176 pixels of width with 32-pixel tiles gives 176/32+1 = 6 columns, or 192 pixels.
        for(int i = 0; i < screenWidth / this.backgroundImage.getWidth() + 1; ++i)
        {
            for(int j = 0; j < screenHeight / this.backgroundImage.getHeight() + 1; ++j)
            {
                g.drawImage(this.backgroundImage, i * this.backgroundImage.getWidth(), j * this.backgroundImage.getHeight(), 20);
            }
        }
        // Anchor 36 is BOTTOM|LEFT, so the bar sits on the bottom edge.
        g.drawImage(this.bottomBarImage, 0, screenHeight, 36);
        // Anchor 40 is BOTTOM|RIGHT, so the barrel's right 10 pixels run past the screen edge and
        // its base rests on top of the bottom bar.
        g.drawImage(this.weaponImage, screenWidth + 10, screenHeight - this.bottomBarImage.getHeight(), 40);

        g.setColor(0, 0, 0);
        // The panel is inset 5 pixels and stops 20 pixels above the bottom, leaving room for the
        // bar and the Save label.
        g.fillRect(5, 5, screenWidth - 10, screenHeight - 25);
        g.setColor(96, 96, 96);
        g.drawRect(5, 5, screenWidth - 10, screenHeight - 25);

        // Centred from the title's 8 glyphs. With 6-pixel cells on a 176-pixel screen: (176 - 48)
        // / 2 = 64.
        drawText(g, "SETTINGS", (screenWidth - 8 * fontCharWidth) / 2, 10);
        // The chosen row is marked with '>' in front of it.
        for (int i = 0; i < rows.length; i++)
            drawText(g, (i == selectedRow ? ">" : " ") + rows[i], 10, 30 + i * 15);

        g.setColor(255, 255, 255);
        g.setFont(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
        g.drawString("Save", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void drawText(Graphics g, String text, int x, int y)
    {
        for (int i = 0; i < text.length(); i++) {
            // Text is upper-cased first, because the sheet holds only capitals, digits and
            // symbols.
            int charIndex = fontCharSet.indexOf(text.substring(i, i+1).toUpperCase());
            // Each glyph is found by its position in the sheet. For example, 'S' is at index 18,
            // so with 16 cells a row it is at column 2, row 1, giving srcX 12 and srcY 8.
            int srcX = (charIndex % fontCharsPerRow) * fontCharWidth;
            int srcY = (charIndex / fontCharsPerRow) * fontCharHeight;
            g.drawRegion(fontImage, srcX, srcY, fontCharWidth, fontCharHeight, 0, x + (i * fontCharWidth), y, Graphics.LEFT | Graphics.TOP);
        }
    }

    protected final void keyPressed(int keyCode)
    {
        if (keyCode == exitKey || keyCode == Canvas.KEY_POUND)
        {
            try
            {
                // Opened without creating, since startApp's loadOptions has already made the store
                // and record 1. On failure the error is only printed and the screen still leaves.
                RecordStore optionsStore = RecordStore.openRecordStore("Secenekler", false);
                // Writes all seven option characters, not just the rows shown here, so the music
                // and side settings are kept.
                byte[] bytes = game.optionsRecord().getBytes();
                optionsStore.setRecord(1, bytes, 0, bytes.length);
                optionsStore.closeRecordStore();
            }
            catch (RecordStoreException e)
            {
                System.out.println("error6:" + e);
            }
            // Set before the display change so hideNotify keeps the music playing into the menu.
            leaving = true;
            this.game.menuCanvas.detectSoftKeys();
            this.game.menuCanvas.setFullScreenMode(true);
            Display.getDisplay(game).setCurrent(this.game.menuCanvas);
            // Restores the menu's mode after it is shown, so the menu comes back on the entry that
            // opened settings.
            this.game.menuCanvas.mu = this.savedMode;
            this.game.menuCanvas.mt = this.savedMode;
            this.game.menuCanvas.mem = true;
            // Released for memory, so ikinci must run again before this screen is next shown.
            this.backgroundImage = null;
            this.bottomBarImage = null;
            this.weaponImage = null;
            this.fontImage = null;
            return;
        }
        switch(getGameAction(keyCode))
        {
            case UP:
                // UP and DOWN stop at rows 0 and 4 and do not wrap.
                if (selectedRow > 0) selectedRow--;
                break;
            case DOWN:
                if (selectedRow < 4) selectedRow++;
                break;
            case LEFT:
                change(-1);
                break;
            case RIGHT:
            case FIRE:
                change(1);
                break;
            default:
                // Keys with no game action here return without a repaint.
                return;
        }
        repaint();
    }

    // Flips an on/off row; difficulty steps through 0..2 and wraps.
    private void change(int step)
    {
        if (selectedRow == 0) game.efektdurumu = !game.efektdurumu;
        if (selectedRow == 1) game.titresimdurumu = !game.titresimdurumu;
        // Adding 3 keeps the sum non-negative before the modulo. For example, Easy (0) with -1
        // gives (0-1+3)%3 = 2, Hard, and Hard with +1 gives 6%3 = 0. For the on/off rows, step is
        // ignored.
        if (selectedRow == 2) game.zorlukdurumu = (game.zorlukdurumu + step + 3) % 3;
        if (selectedRow == 3) game.ekrandurumu = !game.ekrandurumu;
        if (selectedRow == 4) game.fpsdurumu = !game.fpsdurumu;
    }

    protected final void showNotify()
    {
        if (this.game.muzikdurumu) {
            try {
                // A loop count of -1 repeats the music indefinitely. Any exception, including one
                // from a player that was never created, is swallowed.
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
        if(this.game.muzikdurumu && !this.leaving) {
            try {
                this.game.player.stop();
            } catch (Exception e) {
            }
        }
        // Cleared after each hide, so only the hide that comes from saving skips stopping the
        // music.
        this.leaving = false;
    }
}
