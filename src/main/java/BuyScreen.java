/*
 * Shows a scrollable text page with a bitmap-font title and 32 fixed lines, drawn over a tiled
 * background inside a framed black box. start() must run before the first paint, because it finds
 * the exit soft key and loads every image that paint() draws. paint() works out the box size and
 * the number of visible lines again on each call. keyPressed() moves scrollIndex within those
 * bounds, sends a platform request on FIRE, or gives the display back to game.menuCanvas.
 * showNotify and hideNotify start and stop game.player music, and switchingAway keeps the music
 * playing while the display changes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BuyScreen extends Canvas {
    /**
     * Read from game.menuCanvas.mu when the screen is built and written back into both mu and mt
     * when the user leaves.
     */
    public int savedMode;
    private AssaultTeam3DNAJAF game = null;
    private boolean started;
    private int scrollIndex;
    private int lineCount;
    private int visibleLines;
    /**
     * Set just before the display passes to another screen, so hideNotify leaves the music
     * running; hideNotify then clears it.
     */
    private boolean switchingAway;
    /**
     * Stays -7 when no key name matches the right-soft-key test in start().
     */
    private int exitKey;
    private String title;
    private String font1Chars;
    private int font1CharWidth;
    private int font1CharHeight;
    private int font1CharsPerRow;
    private String[] textLines;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private Image font1Image;
    private int screenWidth;
    private int screenHeight;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int textOffsetX;
    private int lineAreaHeight;
    private int lineGap;
    private int textStartX;
    private int textStartY;
    private int lineSpacing;

    public BuyScreen(AssaultTeam3DNAJAF game) {
        this.game = game;
        // Captured once in the constructor, so a later start() keeps the value from construction
        // time.
        savedMode = this.game.menuCanvas.mu;
        started = false;
        // Must equal the number of entries start() fills in, because paint() reads indices up to
        // lineCount - 1.
        lineCount = 32;
        textLines = new String[lineCount];
        boxX = 10;
        boxY = 10;
        textOffsetX = 10;
        lineAreaHeight = 25;
        lineGap = 5;
        // The text origin works out to x = 10 + 10 = 20 and y = 10 + 25 = 35, so the first line is
        // drawn at y 35 and the second at y 50.
        textStartX = boxX + textOffsetX;
        textStartY = boxY + lineAreaHeight;
        lineSpacing = 15;
        font1Chars = this.game.font1harfleri;
        font1CharWidth = this.game.font1genisligi;
        font1CharHeight = this.game.font1yuksekligi;
        font1CharsPerRow = this.game.font1satirindakiharfadedi;
    }

    public final void start() {
        // Detect the device's right soft key code from its key name.
        exitKey = -7;
        // Scans codes -127 to 126. getKeyName throws for codes the device lacks, which marks them
        // invalid. When several codes match, the last one scanned (the highest) wins.
        for (int i = -127; i < 127; i++) {
            boolean valid = true;
            try {
                getKeyName(i);
            } catch (Exception e) {
                valid = false;
            }
            // Matches a name that contains SOFT in any case, has no "1" or "L" (case-sensitive),
            // and has a "2" or "R". For example, "SOFT2" matches but "Soft1" and "Left Soft" do
            // not.
            if (valid && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0 && (getKeyName(i).indexOf("1") < 0 && getKeyName(i).indexOf("L") < 0) && (getKeyName(i).indexOf("2") >= 0 || getKeyName(i).indexOf("R") >= 0)) {
                exitKey = i;
            }
        }
        switchingAway = false;
        try {
            // If any load fails, a permanent alert is shown and start() returns before the text
            // lines and scroll position are set.
            backgroundImage = Image.createImage(game.arkaplanresmi);
            bottomBarImage = Image.createImage(game.altcubuk2resmi);
            weaponImage = Image.createImage(game.silahnamlusuresmi);
            font1Image = Image.createImage(game.font1resmi);
        } catch (IOException e) {
            Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
            return;
        }
        // Stretches the bar to the full screen width while keeping its own height.
        bottomBarImage = ImageScaler.scaleImage(bottomBarImage, getWidth(), bottomBarImage.getHeight());
        title = "HOW TO BUY";
        textLines[0] = "Please press OK (FIRE)";
        textLines[1] = "button, if you want to";
        textLines[2] = "buy the full version of";
        textLines[3] = "this game.";
        textLines[4] = " ";
        textLines[5] = "This is the demo version";
        textLines[6] = "of the game with only 1";
        textLines[7] = "checkpoint.";
        textLines[8] = " ";
        textLines[9] = "The full version of the";
        textLines[10] = "game includes;";
        textLines[11] = "- 9 levels,";
        textLines[12] = "- 27 checkpoints,";
        textLines[13] = "- Helicopter attacks,";
        textLines[14] = "- Online hall of fame";
        textLines[15] = "and much more.";
        textLines[16] = " ";
        textLines[17] = "When you press OK, you";
        textLines[18] = "will redirected to our";
        textLines[19] = "wap-shop to proceed. Then";
        textLines[20] = "the full version will be";
        textLines[21] = "installed automatically";
        textLines[22] = "into your phone after the";
        textLines[23] = "payment process done.";
        textLines[24] = " ";
        textLines[25] = "This payment is a";
        textLines[26] = "one-time process. You";
        textLines[27] = "will not pay the price";
        textLines[28] = "again in the future.";
        textLines[29] = "  ";
        textLines[30] = "Thank you!";
        textLines[31] = " ";
        started = false;
        // Each start() shows the text from its first line again.
        scrollIndex = 0;
        repaint();
    }

    public final void paint(Graphics g) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        boxWidth = getWidth() - 20;
        boxHeight = getHeight() - 50;
        // Uses 15, the same value as lineSpacing. For example, a 208-pixel-high screen gives
        // boxHeight 158 and (158 - 25 - 5) / 15 = 8 visible lines.
        visibleLines = (boxHeight - lineAreaHeight - lineGap) / 15;
        // On screens tall enough for every line, this clamp keeps the drawing loop from reading
        // past textLines[31].
        if (lineCount < visibleLines) {
            visibleLines = lineCount;
        }

        // One extra tile per axis covers any remainder. A 176-pixel width with 50-pixel tiles
        // gives 4 columns covering 200 pixels.
        int cols = screenWidth / backgroundImage.getWidth() + 1;
        int rows = screenHeight / backgroundImage.getHeight() + 1;
        int x = 0;
        while (x < cols) {
            int y = 0;
            while (y < rows) {
                g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                y++;
            }
            x++;
        }

        g.drawImage(bottomBarImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        // The image's bottom-right corner is anchored 10 pixels past the right edge, sitting on
        // the top of the bottom bar.
        g.drawImage(weaponImage, screenWidth + 10, screenHeight - bottomBarImage.getHeight(),
                Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0, 0, 0);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(96, 96, 96);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);

        // This system font is used only for the "Back" label; the title and text lines are cut
        // from font1Image instead.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(192, 192, 192);

        int titleWidth = title.length() * font1CharWidth;
        // Centers the title by glyph count. "HOW TO BUY" has 10 glyphs, so with 8-pixel glyphs on
        // a 176-pixel screen titleX = (176 - 80) / 2 = 48.
        int titleX = (screenWidth - titleWidth) / 2;
        int titleY = boxY + 5;
        for (int i = 0; i < title.length(); i++) {
            // Glyph n sits at column n % perRow and row n / perRow of the font sheet. For example,
            // index 13 with 10 glyphs per row is cut from column 3, row 1.
            int charIndex = font1Chars.indexOf(title.substring(i, i + 1).toUpperCase());
            int charColumn = charIndex % font1CharsPerRow;
            int charRow = charIndex / font1CharsPerRow;
            g.drawRegion(font1Image, charColumn * font1CharWidth, charRow * font1CharHeight, font1CharWidth, font1CharHeight, 0,
                    titleX + i * font1CharWidth, titleY, Graphics.TOP | Graphics.LEFT);
        }

        for (int line = 0; line < visibleLines; line++) {
            int startX = textStartX;
            int startY = textStartY + lineSpacing * line;
            // scrollIndex + line stays at or below lineCount - 1 because keyPressed never lets
            // scrollIndex pass lineCount - visibleLines.
            for (int c = 0; c < textLines[scrollIndex + line].length(); c++) {
                int charIndex = font1Chars.indexOf(textLines[scrollIndex + line].substring(c, c + 1).toUpperCase());
                int charColumn = charIndex % font1CharsPerRow;
                int charRow = charIndex / font1CharsPerRow;
                g.drawRegion(font1Image, charColumn * font1CharWidth, charRow * font1CharHeight, font1CharWidth, font1CharHeight, 0,
                        startX + c * font1CharWidth, startY, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setColor(255, 255, 255);
        g.drawString("Back", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // The detected right soft key or '#' leaves this screen.
        if (keyCode == exitKey || keyCode == Canvas.KEY_POUND) {
            switchingAway = true;
            // menuCanvas.start() runs before mode, level and started are restored.
            game.menuCanvas.detectSoftKeys();
            game.menuCanvas.setFullScreenMode(true);
            Display.getDisplay(game).setCurrent(game.menuCanvas);
            game.menuCanvas.mu = savedMode;
            game.menuCanvas.mt = savedMode;
            game.menuCanvas.mem = true;

            // Drops the image references once the screen is left; start() loads them again.
            backgroundImage = null;
            bottomBarImage = null;
            weaponImage = null;
            font1Image = null;
            return;
        } else {
            switch (action) {
                // Game action 1 is Canvas.UP, which scrolls back one line but stops at the top.
                case 1:
                    if (scrollIndex <= 0) {
                        return;
                    }
                    scrollIndex--;
                    repaint();
                    return;
                case 6:
                    if (lineCount <= (boxHeight - lineAreaHeight - lineGap) / 15 || scrollIndex >= lineCount - visibleLines) {
                        return;
                    }
                    scrollIndex++;
                    repaint();
                    return;
                // Game action 8 is Canvas.FIRE. If any exception is thrown, the remaining calls
                // are skipped and the screen stays shown.
                case 8:
                    try {
                        game.platformRequest("http://wap-shop.vendor.example/at3dnajaf/at3dn5.html");
                        game.destroyApp(false);
                        game.notifyDestroyed();
                    } catch (Exception e) {
                    }
                    return;
                default:
                    return;
            }
        }
    }

    protected final void showNotify() {
        // Loop count -1 repeats the track without end; music restarts only while game.muzikdurumu
        // is set.
        if (game.muzikdurumu) {
            try {
                game.player.setLoopCount(-1);
                game.player.start();
                game.muzikdurumu = true;
            } catch (Exception e) {
            }
        }
        repaint();
    }

    protected final void hideNotify() {
        // Music stops only when the screen is hidden by something other than this screen's own
        // switch. The flag is reset so the next hide is judged fresh.
        if (game.muzikdurumu && !switchingAway) {
            try {
                game.player.stop();
            } catch (Exception e) {
            }
        }
        switchingAway = false;
    }
}
