/*
 * Runs a two-state intro. State 1 shows a centered story text in bitmap font over a tiled
 * background, and state 2 shows a black screen where one of two flags is chosen. start() must run
 * first: it detects both soft keys, loads every image, fills the 31 text lines and enters state 1.
 * On each state-1 paint, paint() builds an IntroAnimation from this screen, and the static
 * accessors at the end let outside code read or change the timer, timerRunning, scrollIndex and
 * state. keyPressed() either moves to state 2, returns to game.menuCanvas, or on FIRE in state 2
 * stores the chosen side and opens game.missionBriefing.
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

public final class IntroScreen extends Canvas {
    private AssaultTeam3DNAJAF game = null;
    /**
     * Assigned only through setTimer. keyPressed cancels it in state 1 without a check, so it must
     * be set before a state-1 key press.
     */
    private Timer timer;
    /**
     * Cleared by start() and otherwise changed only through setTimerRunning; state-2 FIRE cancels
     * the timer only when this is true.
     */
    private boolean timerRunning;
    private RecordStore optionsStore = null;
    /**
     * While true, showNotify does nothing.
     */
    public boolean started;
    private int scrollIndex;
    private int lineCount;
    private int visibleLines;
    /**
     * 1 means the story text and 2 means side selection; set by start(), keyPressed and setState.
     */
    private int state;
    private int leftSoftKey;
    private int rightSoftKey;
    private boolean switchingAway;
    private String title;
    private String font1Chars;
    private int font1CharWidth;
    private int font1CharHeight;
    private int font1CharsPerRow;
    private String font2Chars;
    private int font2CharWidth;
    private int font2CharHeight;
    private int font2CharsPerRow;
    private String[] textLines;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private Image font1Image;
    private Image font2Image;
    private Image flagsImage;
    private int screenWidth;
    private int screenHeight;
    private int padX;
    private int padY;
    private int contentHeight;
    private int titleX;
    private int titleY;
    private int textStartX;
    private int textStartY;
    private int textOffsetX;
    private int textAreaHeight;
    private int lineGap;
    private int lineSpacing;
    /**
     * Scratch values shared by every glyph lookup in paint().
     */
    private int charIndex;
    private int charColumn;
    private int charRow;
    private int sideStartX;
    private int sideY;
    private int flagWidth;
    /**
     * The flags image holds both flags stacked vertically, so each flag is half the image height.
     */
    private int flagHalfHeight;
    private int flagGap;

    public IntroScreen(AssaultTeam3DNAJAF game) {
        started = false;
        this.game = game;
        // Must equal the number of entries start() fills in, because paint() reads up to index
        // scrollIndex + visibleLines - 1.
        lineCount = 31;
        textLines = new String[lineCount];
        padX = 10;
        padY = 10;
        textOffsetX = 10;
        textAreaHeight = 40;
        lineGap = 5;
        textStartX = padX + textOffsetX;
        // Text lines begin at y = 10 + 40 = 50. textStartX is recomputed for each line in paint()
        // to center it.
        textStartY = padY + textAreaHeight;
        lineSpacing = 15;
        font1Chars = this.game.font1harfleri;
        font1CharWidth = this.game.font1genisligi;
        font1CharHeight = this.game.font1yuksekligi;
        font1CharsPerRow = this.game.font1satirindakiharfadedi;
        font2Chars = this.game.font2harfleri;
        font2CharWidth = this.game.font2genisligi;
        font2CharHeight = this.game.font2yuksekligi;
        font2CharsPerRow = this.game.font2satirindakiharfadedi;
    }

    public final void start() {
        // Detect the device's soft key codes from their key names.
        leftSoftKey = -6;
        rightSoftKey = -7;
        // Unlike the single-key scan, a SOFT name containing "1" or "L" becomes the left key;
        // otherwise one with "2" or "R" becomes the right key. The highest matching code wins for
        // each key.
        for (int i = -127; i < 127; i++) {
            boolean valid = true;
            try {
                getKeyName(i);
            } catch (Exception e) {
                valid = false;
            }
            if (valid && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                if (getKeyName(i).indexOf("1") >= 0 || getKeyName(i).indexOf("L") >= 0) {
                    leftSoftKey = i;
                } else if (getKeyName(i).indexOf("2") >= 0 || getKeyName(i).indexOf("R") >= 0) {
                    rightSoftKey = i;
                }
            }
        }
        switchingAway = false;
        try {
            backgroundImage = Image.createImage(game.arkaplanresmi);
            bottomBarImage = Image.createImage(game.altcubuk2resmi);
            weaponImage = Image.createImage(game.silahnamlusuresmi);
            font1Image = Image.createImage(game.font1resmi);
            font2Image = Image.createImage(game.font2resmi);
            // Loaded from a fixed resource path rather than from a field of game.
            flagsImage = Image.createImage("/resimler/bayraklar.png");
        } catch (IOException e) {
            Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
            return;
        }
        bottomBarImage = ImageScaler.scaleImage(bottomBarImage, getWidth(), bottomBarImage.getHeight());
        flagWidth = flagsImage.getWidth();
        // For example, a 40 by 60 image gives flags 30 pixels high with a 20-pixel gap between
        // them.
        flagHalfHeight = flagsImage.getHeight() / 2;
        flagGap = flagWidth / 2;
        textLines[0] = "Al Najaf, is one of";
        textLines[1] = "the cities where";
        textLines[2] = "the hardest battle";
        textLines[3] = "of the Iraq war";
        textLines[4] = "takes place. The";
        textLines[5] = "city is like hell,";
        textLines[6] = "with bullets flying";
        textLines[7] = "through the air.";
        textLines[8] = "The battles";
        textLines[9] = "continue day and";
        textLines[10] = "night. The soldiers";
        textLines[11] = "deployed in the";
        textLines[12] = "different quarters";
        textLines[13] = "are organising";
        textLines[14] = "attacks on enemy";
        textLines[15] = "troops.";
        textLines[16] = " ";
        textLines[17] = "You, as a member of";
        textLines[18] = "Assault Team, have";
        textLines[19] = "to do your duty by";
        textLines[20] = "saving Al Najaf.";
        textLines[21] = "You have to destroy";
        textLines[22] = "enemy units first";
        textLines[23] = "and then you will";
        textLines[24] = "capture their";
        textLines[25] = "ammunition.";
        textLines[26] = "Intelligence units";
        textLines[27] = "will inform you of";
        textLines[28] = "your tasks in due";
        textLines[29] = "time.";
        textLines[30] = " ";
        started = false;
        scrollIndex = 0;
        // Every start() opens on the story text with no timer marked as running.
        state = 1;
        timerRunning = false;
        repaint();
    }

    public final void paint(Graphics g) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (state == 1) {
            contentHeight = getHeight() - 50;
            // For example, a 208-pixel-high screen gives contentHeight 158 and (158 - 40 - 5) / 15
            // = 7 visible lines.
            visibleLines = (contentHeight - textAreaHeight - lineGap) / lineSpacing;
            if (lineCount < visibleLines) {
                visibleLines = lineCount;
            }

            // One extra tile per axis covers any remainder of the screen size.
            int cols = screenWidth / backgroundImage.getWidth() + 1;
            int rows = screenHeight / backgroundImage.getHeight() + 1;
            int x = 0;
            int y;
            while (x < cols) {
                y = 0;
                while (y < rows) {
                    g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    y++;
                }
                x++;
            }

            g.drawImage(bottomBarImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(weaponImage, screenWidth + 10, screenHeight - bottomBarImage.getHeight(),
                    Graphics.BOTTOM | Graphics.RIGHT);

            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(font);
            g.setColor(192, 192, 192);

            // The title and story text in state 1 use font2 glyphs; state 2 uses font1.
            title = "ASSAULT TEAM 3D";
            titleX = (screenWidth - title.length() * font2CharWidth) / 2;
            titleY = padY + 5;
            for (int i = 0; i < title.length(); i++) {
                charIndex = font2Chars.indexOf(title.substring(i, i + 1).toUpperCase());
                charColumn = charIndex % font2CharsPerRow;
                charRow = charIndex / font2CharsPerRow;
                g.drawRegion(font2Image, charColumn * font2CharWidth, charRow * font2CharHeight, font2CharWidth, font2CharHeight,
                        0, titleX + i * font2CharWidth, titleY, Graphics.TOP | Graphics.LEFT);
            }

            for (int i2 = 0; i2 < visibleLines; i2++) {
                // Centers each line on its own length. An 11-glyph line with 8-pixel glyphs on a
                // 176-pixel screen starts at (176 - 88) / 2 = 44.
                textStartX = (screenWidth - textLines[scrollIndex + i2].length() * font2CharWidth) / 2;
                for (int j = 0; j < textLines[scrollIndex + i2].length(); j++) {
                    charIndex = font2Chars.indexOf(textLines[scrollIndex + i2].substring(j, j + 1).toUpperCase());
                    charColumn = charIndex % font2CharsPerRow;
                    charRow = charIndex / font2CharsPerRow;
                    g.drawRegion(font2Image, charColumn * font2CharWidth, charRow * font2CharHeight, font2CharWidth, font2CharHeight,
                            0, textStartX + j * font2CharWidth, textStartY + lineSpacing * i2, Graphics.TOP | Graphics.LEFT);
                }
            }

            g.setColor(255, 255, 255);
            g.drawString("Skip", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Back", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
            // A new IntroAnimation is built with this screen on every state-1 paint.
            new IntroAnimation(this);
        } else if (state == 2) {
            // Centers both flags and the gap. For example, with a 40-pixel flag and a 20-pixel gap
            // on a 176-pixel screen, the first flag starts at (176 - 80 - 20) / 2 = 38 and the
            // second at 38 + 60 = 98.
            sideStartX = (screenWidth - 2 * flagWidth - flagGap) / 2;
            sideY = 90;

            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            title = "Select Your Side!";
            titleX = (screenWidth - title.length() * font1CharWidth) / 2;
            titleY = 70;
            for (int i = 0; i < title.length(); i++) {
                charIndex = font1Chars.indexOf(title.substring(i, i + 1).toUpperCase());
                charColumn = charIndex % font1CharsPerRow;
                charRow = charIndex / font1CharsPerRow;
                g.drawRegion(font1Image, charColumn * font1CharWidth, charRow * font1CharHeight, font1CharWidth, font1CharHeight,
                        0, titleX + i * font1CharWidth, titleY, Graphics.TOP | Graphics.LEFT);
            }

            for (int idx = 0; idx < 2; idx++) {
                // idx * flagHalfHeight selects the top or bottom flag from the sheet.
                g.drawRegion(flagsImage, 0, idx * flagHalfHeight, flagWidth, flagHalfHeight, 0,
                        sideStartX + idx * (flagWidth + flagGap), sideY, Graphics.TOP | Graphics.LEFT);
                g.setColor(11184810);
                // The flag matching game.secilentaraf gets the highlight color; the other keeps
                // the plain frame color.
                if (idx == game.secilentaraf) {
                    g.setColor(16776960);
                }
                // The frame sits 2 pixels outside the flag on the left and top.
                g.drawRect(sideStartX - 2 + idx * (flagWidth + flagGap), sideY - 2, flagWidth + 3, flagHalfHeight + 3);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (state == 1) {
            // The left soft key, '*' or FIRE opens side selection. The right soft key ("Back")
            // or '#' returns to the main menu.
            if (keyCode == leftSoftKey || keyCode == Canvas.KEY_STAR || action == Canvas.FIRE) {
                // Cancels the timer before the switch, and serviceRepaints forces the side screen
                // to paint before this handler returns.
                timer.cancel();
                state = 2;
                repaint();
                serviceRepaints();
            } else if (keyCode == rightSoftKey || keyCode == Canvas.KEY_POUND) {
                // Set before setCurrent so the hideNotify that follows leaves the music playing.
                switchingAway = true;
                timer.cancel();
                game.menuCanvas.mem = true;
                game.menuCanvas.mu = 1;
                game.menuCanvas.mt = 1;
                game.menuCanvas.highlightOffset = 27;
                game.menuCanvas.detectSoftKeys();
                game.menuCanvas.setFullScreenMode(true);
                Display.getDisplay(game).setCurrent(game.menuCanvas);
                game.oyunoynaniyor = false;
                game.yenioyunbasladi = false;
                backgroundImage = null;
                bottomBarImage = null;
                weaponImage = null;
                font2Image = null;
                flagsImage = null;
            }
        } else if (state == 2) {
            switch (action) {
                case Canvas.LEFT:
                    // Clamped to 0 or 1 because only two flags are drawn.
                    game.secilentaraf--;
                    if (game.secilentaraf < 0) {
                        game.secilentaraf = 0;
                    }
                    repaint();
                    break;
                case Canvas.RIGHT:
                    game.secilentaraf++;
                    if (game.secilentaraf > 1) {
                        game.secilentaraf = 1;
                    }
                    repaint();
                    break;
                case Canvas.FIRE:
                    // Stays empty if reading the record fails.
                    String settings = "";
                    if (timerRunning) {
                        timer.cancel();
                    }
                    try {
                        // The false argument means the store is not created, so a missing store
                        // throws a RecordStoreException, which is caught and printed.
                        optionsStore = RecordStore.openRecordStore("Secenekler", false);
                        byte[] data = optionsStore.getRecord(1);
                        settings = new String(data, 0, data.length);
                        optionsStore.closeRecordStore();
                    } catch (RecordStoreException e) {
                        System.out.println("error1:" + e);
                    }
                    // The last character of the saved options holds the chosen side.
                    String updated = settings.substring(0, settings.length() - 1) + game.secilentaraf;
                    try {
                        optionsStore = RecordStore.openRecordStore("Secenekler", false);
                        // Record 1 is overwritten with the updated string; a failed write is
                        // ignored.
                        byte[] bytes = updated.getBytes();
                        optionsStore.setRecord(1, bytes, 0, bytes.length);
                        optionsStore.closeRecordStore();
                    } catch (RecordStoreException e) {
                    }
                    backgroundImage = null;
                    bottomBarImage = null;
                    weaponImage = null;
                    font1Image = null;
                    font2Image = null;
                    flagsImage = null;
                    // Set so the music keeps playing while the display passes to the briefing
                    // screen.
                    switchingAway = true;
                    game.missionBriefing.paused = true;
                    game.missionBriefing.setFullScreenMode(true);
                    Display.getDisplay(game).setCurrent(game.missionBriefing);
                    // The briefing is shown first, then reset to mission 0 with 3 lives and a
                    // score of 0 before initMission runs.
                    game.missionBriefing.missionIndex = 0;
                    game.missionBriefing.lives = 3;
                    game.missionBriefing.startScore = 0;
                    game.missionBriefing.initMission();
                    break;
            }
        }
    }

    protected final void showNotify() {
        // Music and repaint happen only while started is false.
        if (!started) {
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
    }

    protected final void hideNotify() {
        // Stops the music unless this screen is handing off on purpose, then clears the flag for
        // the next hide.
        if (game.muzikdurumu && !switchingAway) {
            try {
                game.player.stop();
            } catch (Exception e) {
            }
        }
        switchingAway = false;
    }

    /**
     * These static accessors give the scrolling task access to private state.
     */
    static Timer setTimer(IntroScreen screen, Timer timer) {
        // Stores the timer that keyPressed later cancels.
        screen.timer = timer;
        return timer;
    }

    static Timer getTimer(IntroScreen screen) {
        return screen.timer;
    }

    static boolean setTimerRunning(IntroScreen screen, boolean running) {
        screen.timerRunning = running;
        return running;
    }

    static int advanceLine(IntroScreen screen) {
        // Post-increment returns the index before it advances, for example 4 while scrollIndex
        // becomes 5.
        return screen.scrollIndex++;
    }

    static int getLine(IntroScreen screen) {
        return screen.scrollIndex;
    }

    static int getLineCount(IntroScreen screen) {
        return screen.lineCount;
    }

    static int getVisibleLines(IntroScreen screen) {
        return screen.visibleLines;
    }

    static int setState(IntroScreen screen, int state) {
        // Lets outside code switch between the story text and side selection.
        screen.state = state;
        return state;
    }
}
