/*
 * Shows a loading bar and then a mission briefing screen: a map with one marker per mission, the
 * current mission's name and its briefing text drawn from a bitmap font sheet, and soft-key
 * labels. initMission must run first, because it loads every image and resets the page, loading
 * and key state that paint and keyPressed read. While loading is set, each paint draws one more
 * pixel of the bar and schedules a new StartupTimer. At 100 the screen switches to the briefing
 * view. Key presses page through the text in steps of linesPerPage; after the last page, or on
 * skip, startGame creates a GameScreen, hands it the start values and makes it the current
 * display.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The static accessors at the end give code outside an instance access to the private timer and
 * inputLocked fields.
 */
public final class MissionBriefingCanvas extends Canvas {
    /**
     * Stored and read only through the static setTimer and getTimer methods.
     */
    private Timer timer;
    private AssaultTeam3DNAJAF midlet = null;
    /**
     * Every image is filled by initMission and used by paint; startGame sets all of them to null
     * except loadingFontImage, which paint itself clears when loading ends.
     */
    private Image backgroundImage, lowerLeftImage, weaponImage, mapImage, loadingFontImage, briefingFontImage, markerImage;
    /**
     * startGame copies these public values into the new GameScreen, so callers can change them
     * before the game starts; missionIndex also selects the name, the text and the lit marker.
     */
    public int startScore, lives, missionIndex, startHeading, startPlayerY, startPlayerX;
    /**
     * scrollIndex is the index of the briefing line shown at the top of the page. linesPerPage is
     * recomputed on every briefing paint and then used by keyPressed to step pages.
     */
    private int scrollIndex, lineCount, linesPerPage, leftSoftKey, rightSoftKey, loadProgress, mapX, mapY, markerState, startHealth, startAmmo;
    public boolean paused;
    /**
     * Static, so every instance shares the table, and each constructor writes the same values
     * again. The offsets are relative to the map's top-left corner, and each marker is centred on
     * its point.
     */
    private static int[][] markerOffsets = new int[9][2]; // Haritaya secim isareti koyulacak noktalar
    /**
     * leaving is true only between startGame and the next hideNotify, so the music is not stopped
     * while the game screen takes over.
     */
    private boolean loading, leaving, inputLocked;
    /**
     * Layout values in pixels, set in the constructor; screenWidth and screenHeight are refreshed
     * at the start of every paint.
     */
    private int screenWidth, screenHeight, baseX, baseY, titleY, listOffset, padX, bottomPad, lineHeight, bottomY;
    private int lineX, briefingY;
    // Gorev adlarini ekrana basmak icin gerekenler
    private String missionName, fontChars;
    /**
     * glyphIndex, glyphColumn and glyphRow are scratch values that are overwritten for each
     * character drawn.
     */
    private int missionNameX, fontCharWidth, fontCharHeight, fontCharsPerRow, glyphIndex, glyphColumn, glyphRow;
    // Gorev brifinglerine ait degiskenler
    private String[] missionNames = new String[9];
    private String leftLabel, rightLabel;
    /**
     * Index 0 holds the labels used while more pages remain, and index 1 the labels for the last
     * page; the empty right label leaves that corner blank, but the right soft key still starts
     * the game.
     */
    private String[] leftLabels, rightLabels;
    /**
     * Each count must not exceed the number of filled rows for that mission, nor the row length of
     * 22, because the paint loop trusts the count and does not check for empty rows.
     */
    private int[] linesPerMission;
    /**
     * Each entry is a short line, because paint centres it at a fixed glyph width and does not
     * wrap text.
     */
    private String[][] briefingLines = new String[9][22]; // Gorev brifing metinleri

    /**
     * Reads the font sheet's character list and metrics from the midlet, so those fields must
     * already be set. It then fills the layout constants, the default start values and the tables
     * of names, text, line counts and marker points.
     */
    public MissionBriefingCanvas(AssaultTeam3DNAJAF aMidLet) {
        midlet = aMidLet;
        paused = false;

        baseX = 5;		// Sol ve sag pay
        baseY = 5;		// Ust pay
        titleY = baseY + 5;
        padX = 5;		// Metin icin sol ve sag pay
        listOffset = 85;	// Listenin Y baslangicina gore baseY'den uzaklik
        bottomPad = 5;	// alt sag yazilar ile brifinglerin altinda kalacak bosluk
        // lineX starts at the left margin, but paint replaces it for every line so that the line
        // is centred.
        lineX = baseX + padX;
        // The first briefing line is drawn at y = 5 + 85 = 90.
        briefingY = baseY + listOffset;

        lineHeight = 15;		// Listedeki her satirin yuksekligi, pixel cinsinden
        // Hazirligi yapilan harflerle ilgili bilgiler
        fontChars = midlet.font1harfleri;
        fontCharWidth = midlet.font1genisligi;
        fontCharHeight = midlet.font1yuksekligi;
        fontCharsPerRow = midlet.font1satirindakiharfadedi;

        /* GAME STATUS VALUES */
        missionIndex = 0;	// Gorev numarasi
        startScore = 0;		// Puan - 0
        lives = 3;		// Baslangic can adedi
        startHealth = 100;	// Baslangic saglik puani
        startAmmo = 900;	// Baslangic cephane adedi
        startHeading = 0;
        startPlayerY = 120320;
        startPlayerX = 119296;

        //markerOffsets[?][0] = gorev noktalarinin haritadaki yatay pixel ofseti
        //markerOffsets[?][1] = gorev noktalarinin haritadaki dikey pixel ofseti
        markerOffsets[0][0] = 66; markerOffsets[0][1] = 7;
        markerOffsets[1][0] = 50; markerOffsets[1][1] = 10;
        markerOffsets[2][0] = 28; markerOffsets[2][1] = 12;
        markerOffsets[3][0] = 61; markerOffsets[3][1] = 20;
        markerOffsets[4][0] = 68; markerOffsets[4][1] = 33;
        markerOffsets[5][0] = 60; markerOffsets[5][1] = 46;
        markerOffsets[6][0] = 42; markerOffsets[6][1] = 48;
        markerOffsets[7][0] = 25; markerOffsets[7][1] = 40;
        markerOffsets[8][0] = 42; markerOffsets[8][1] = 30;

        missionNames[0] = "AL ASKARI";
        missionNames[1] = "AL MAKRAMA";
        missionNames[2] = "AL ARUBA";
        missionNames[3] = "AL WAFAA";
        missionNames[4] = "AL JAMEAA";
        missionNames[5] = "AL SALAM";
        missionNames[6] = "AL ADALA";
        missionNames[7] = "AL AMEER";
        missionNames[8] = "AL JIDDAT";

        briefingLines[0][0] = "The main";
        briefingLines[0][1] = "military";
        briefingLines[0][2] = "facilities of";
        briefingLines[0][3] = "the city are";
        briefingLines[0][4] = "located in";
        briefingLines[0][5] = "this quarter.";
        briefingLines[0][6] = "Many enemy";
        briefingLines[0][7] = "soldiers are";
        briefingLines[0][8] = "on duty in the";
        briefingLines[0][9] = "region. We";
        briefingLines[0][10] = "have to attack";
        briefingLines[0][11] = "3 enemy units.";
        briefingLines[0][12] = "You will try a";
        briefingLines[0][13] = "night";
        briefingLines[0][14] = "operation. The";
        briefingLines[0][15] = "time has come.";
        briefingLines[0][16] = "Start now!";

        briefingLines[1][0] = "This quarter";
        briefingLines[1][1] = "is the north";
        briefingLines[1][2] = "gate of Najaf.";
        briefingLines[1][3] = "It links the";
        briefingLines[1][4] = "city with";
        briefingLines[1][5] = "Baghdad and";
        briefingLines[1][6] = "Karbala. We";
        briefingLines[1][7] = "have to clean";
        briefingLines[1][8] = "up this area,";
        briefingLines[1][9] = "then we will";
        briefingLines[1][10] = "have the";
        briefingLines[1][11] = "ability to";
        briefingLines[1][12] = "block the";
        briefingLines[1][13] = "military";
        briefingLines[1][14] = "reinforcements";
        briefingLines[1][15] = "coming from";
        briefingLines[1][16] = "northern";
        briefingLines[1][17] = "cities. Enemy";
        briefingLines[1][18] = "forces have";
        briefingLines[1][19] = "many teams";
        briefingLines[1][20] = "here. Go and";
        briefingLines[1][21] = "attack them!";

        briefingLines[2][0] = "Al Aruba is";
        briefingLines[2][1] = "one of the";
        briefingLines[2][2] = "largest";
        briefingLines[2][3] = "settlements of";
        briefingLines[2][4] = "Al Najaf. The";
        briefingLines[2][5] = "streets of";
        briefingLines[2][6] = "this district";
        briefingLines[2][7] = "are crawling";
        briefingLines[2][8] = "with troops.";
        briefingLines[2][9] = "You must move";
        briefingLines[2][10] = "carefully. Do";
        briefingLines[2][11] = "not come back";
        briefingLines[2][12] = "unless you";
        briefingLines[2][13] = "have destroyed";
        briefingLines[2][14] = "all of the";
        briefingLines[2][15] = "enemy units!";

        briefingLines[3][0] = "We must seize";
        briefingLines[3][1] = "the northern";
        briefingLines[3][2] = "part of the";
        briefingLines[3][3] = "city";
        briefingLines[3][4] = "completely.";
        briefingLines[3][5] = "The only";
        briefingLines[3][6] = "remaining";
        briefingLines[3][7] = "quarter here";
        briefingLines[3][8] = "is Al Wafaa.";
        briefingLines[3][9] = "Many important";
        briefingLines[3][10] = "units and";
        briefingLines[3][11] = "check points";
        briefingLines[3][12] = "of the enemy";
        briefingLines[3][13] = "troops are";
        briefingLines[3][14] = "deployed here.";
        briefingLines[3][15] = "You have to";
        briefingLines[3][16] = "attack all of";
        briefingLines[3][17] = "them and kill";
        briefingLines[3][18] = "the soldiers.";
        briefingLines[3][19] = "Be sure to";
        briefingLines[3][20] = "complete the";
        briefingLines[3][21] = "task!";

        briefingLines[4][0] = "Here is the";
        briefingLines[4][1] = "east port of";
        briefingLines[4][2] = "the city which";
        briefingLines[4][3] = "links it to Al";
        briefingLines[4][4] = "Kufa. We will";
        briefingLines[4][5] = "completely";
        briefingLines[4][6] = "block all aid";
        briefingLines[4][7] = "when we";
        briefingLines[4][8] = "capture this";
        briefingLines[4][9] = "quarter. You";
        briefingLines[4][10] = "will";
        briefingLines[4][11] = "participate in";
        briefingLines[4][12] = "a night";
        briefingLines[4][13] = "operation. You";
        briefingLines[4][14] = "have to";
        briefingLines[4][15] = "neutralize all";
        briefingLines[4][16] = "of the enemy!";

        briefingLines[5][0] = "This quarter";
        briefingLines[5][1] = "is located in";
        briefingLines[5][2] = "the middle of";
        briefingLines[5][3] = "the city and";
        briefingLines[5][4] = "connects all";
        briefingLines[5][5] = "of the";
        briefingLines[5][6] = "regions. Enemy";
        briefingLines[5][7] = "effectiveness";
        briefingLines[5][8] = "will be much";
        briefingLines[5][9] = "lower when you";
        briefingLines[5][10] = "destroy their";
        briefingLines[5][11] = "units in this";
        briefingLines[5][12] = "area. They";
        briefingLines[5][13] = "will not be";
        briefingLines[5][14] = "able to move";
        briefingLines[5][15] = "within the";
        briefingLines[5][16] = "city any";
        briefingLines[5][17] = "longer. You";
        briefingLines[5][18] = "have to attack";
        briefingLines[5][19] = "3 troops,";
        briefingLines[5][20] = "fulfill your";
        briefingLines[5][21] = "task now!";

        briefingLines[6][0] = "Conflicts";
        briefingLines[6][1] = "continue in";
        briefingLines[6][2] = "this region";
        briefingLines[6][3] = "with a lot of";
        briefingLines[6][4] = "violence. Here";
        briefingLines[6][5] = "is one of the";
        briefingLines[6][6] = "strongest";
        briefingLines[6][7] = "areas of the";
        briefingLines[6][8] = "enemy. The";
        briefingLines[6][9] = "enemy troops";
        briefingLines[6][10] = "hold dominance";
        briefingLines[6][11] = "in some";
        briefingLines[6][12] = "streets. We";
        briefingLines[6][13] = "should control";
        briefingLines[6][14] = "the entire";
        briefingLines[6][15] = "region!";

        briefingLines[7][0] = "This quarter";
        briefingLines[7][1] = "is located on";
        briefingLines[7][2] = "the edge of";
        briefingLines[7][3] = "the city";
        briefingLines[7][4] = "centre.";
        briefingLines[7][5] = "Before";
        briefingLines[7][6] = "entering the";
        briefingLines[7][7] = "city centre,";
        briefingLines[7][8] = "we have to";
        briefingLines[7][9] = "completely";
        briefingLines[7][10] = "seize this";
        briefingLines[7][11] = "area. Many";
        briefingLines[7][12] = "enemy guards";
        briefingLines[7][13] = "are patrolling";
        briefingLines[7][14] = "in the";
        briefingLines[7][15] = "streets. You";
        briefingLines[7][16] = "will attack 3";
        briefingLines[7][17] = "enemy troops.";

        briefingLines[8][0] = "Finally, we";
        briefingLines[8][1] = "arrive at the";
        briefingLines[8][2] = "city centre of";
        briefingLines[8][3] = "Al Najaf. The";
        briefingLines[8][4] = "most important";
        briefingLines[8][5] = "enemy troops";
        briefingLines[8][6] = "are on duty";
        briefingLines[8][7] = "here. Enemy";
        briefingLines[8][8] = "commanders are";
        briefingLines[8][9] = "also here. We";
        briefingLines[8][10] = "will hide here";
        briefingLines[8][11] = "and will clear";
        briefingLines[8][12] = "whole of Al";
        briefingLines[8][13] = "Najaf. You";
        briefingLines[8][14] = "cannot leave";
        briefingLines[8][15] = "your mission";
        briefingLines[8][16] = "incomplete.";
        briefingLines[8][17] = "Enter Al";
        briefingLines[8][18] = "Jiddat now.";
        briefingLines[8][19] = "Kill all of";
        briefingLines[8][20] = "the enemy or";
        briefingLines[8][21] = "die!";

        linesPerMission = new int[9];

        // These counts match the number of filled entries in each mission's briefingLines row
        // above.
        linesPerMission[0] = 17; // 17 satira kadar kelimeleri briefing kismina goruntuler...
        linesPerMission[1] = 22; // 22 satira kadar kelimeleri briefing kismina goruntuler...
        linesPerMission[2] = 16;
        linesPerMission[3] = 22;
        linesPerMission[4] = 17;
        linesPerMission[5] = 22;
        linesPerMission[6] = 16;
        linesPerMission[7] = 18;
        linesPerMission[8] = 22;

        leftLabels = new String[2];
        rightLabels = new String[2];

        leftLabels[0] = "Next";	// Sol alt kosede gosterilen etiket
        leftLabels[1] = "Start";	// Son sayfada sol alt kosede gosterilen etiket
        rightLabels[0] = "Skip";	// Sag alt kosede gosterilen etiket
        rightLabels[1] = "";

    }

    /**
     * Call before showing the canvas. It detects the soft-key codes, selects the mission text and
     * loads the images, then starts loading mode with progress 0 and the first-page labels. The
     * repaint at the end starts the loading animation.
     */
    public final void initMission() {
        // These codes are the defaults, used when no key name found below mentions a soft key.
        leftSoftKey = -6;
        rightSoftKey = -7;

        // Tries every code from -127 to 126; getKeyName throws for codes the device does not
        // define, and those codes are skipped.
        for (int keyCode = -127; keyCode < 127; keyCode++) {
            boolean keyValid = true;
            try {
                getKeyName(keyCode);
            } catch (Exception e) {
                keyValid = false;
            }
            // A name that contains SOFT in any case counts as a soft key. A "1" or "L" makes it
            // the left key, otherwise a "2" or "R" makes it the right key. For example, "SOFT1"
            // gives the left key and "SOFT2" the right one, and a later match replaces an earlier
            // one.
            if (keyValid && getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0) {
                if (getKeyName(keyCode).indexOf("1") >= 0 || getKeyName(keyCode).indexOf("L") >= 0) leftSoftKey = keyCode;
                else if (getKeyName(keyCode).indexOf("2") >= 0 || getKeyName(keyCode).indexOf("R") >= 0) rightSoftKey = keyCode;
            }
        }

        // Reset here so that hideNotify stops the music again if this screen is hidden for any
        // reason other than starting the game.
        leaving = false;
        missionName = missionNames[missionIndex];
        // The total number of lines limits paging and decides when the last-page labels are shown.
        lineCount = linesPerMission[missionIndex];
        // On a load failure only an alert is shown, and the briefing is not set up.
        try {
            backgroundImage = Image.createImage(midlet.arkaplanresmi);

            lowerLeftImage = Image.createImage(midlet.altcubuk2resmi);

            weaponImage = Image.createImage(midlet.silahnamlusuresmi);

            loadingFontImage = Image.createImage(midlet.font1resmi);

            // Both font images are read from the same resource, so the loading sheet can be
            // dropped when loading ends while the briefing keeps its own copy.
            briefingFontImage = Image.createImage(midlet.font1resmi);

            mapImage = Image.createImage("/resimler/oyunharita.png");

            markerImage = Image.createImage("/resimler/isaretler.png");
        } catch (IOException e) {
            Alert hataPenceresi = new Alert("Hata:", "Resim dosyası açılamıyor.(1)", null, null);
            hataPenceresi.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(hataPenceresi);
            return;
        }
        // Stretches the lower bar to the full screen width while keeping its own height.
        lowerLeftImage = ImageScaler.scaleImage(lowerLeftImage, getWidth(), lowerLeftImage.getHeight());
        paused = false;

        scrollIndex = 0;
        loadProgress = 0;
        leftLabel = leftLabels[0];
        rightLabel = rightLabels[0];
        // Loading mode makes the next paint draw the progress bar instead of the briefing.
        loading = true;
        inputLocked = false;

        repaint();
    }

    /**
     * There are two modes. In loading mode the bar grows by one pixel per call and a new
     * StartupTimer is scheduled until progress reaches 100. In briefing mode the map, the markers,
     * the mission name, one page of text and the labels are drawn from the current scrollIndex.
     */
    public final void paint(Graphics g) {

        screenWidth = getWidth();
        screenHeight = getHeight();
        if (loading) {

            final int barWidth = 100;
            // Centres the 100-pixel bar; on a 176-pixel-wide screen barX = (176 - 100) / 2 = 38.
            int barX = (getWidth() - barWidth) / 2;
            final String loadingText = "Loading";
            final String HarfListesi = midlet.font1harfleri;
            final int HarfGenisligi = midlet.font1genisligi;
            final int HarfYuksekligi = midlet.font1yuksekligi;
            final int HarfAdetSatiri = midlet.font1satirindakiharfadedi;

            // The font has a fixed width, so the word's width is its length times the glyph width;
            // 7 letters at 8 px are 56 px, which start at (176 - 56) / 2 = 60.
            int baslangicYatayNoktasi = (getWidth() - (loadingText.length() * HarfGenisligi)) / 2;

            // One step per paint, so the bar's length in pixels equals the number of loading
            // frames drawn so far.
            loadProgress += 1; // 0'dan 100'e kadar artacak bir sayi degeri olacak loadbar icin...

            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            /* ---------------- KELIME BASTIRYORUZ -------------------------------------------------------- */
            int baslangicNoktasi = 0;

            do {
                // Finds a glyph on the sheet by its position in the character list, row by row.
                // With 10 characters per row, index 23 gives column 3 and row 2, so the source
                // rectangle starts at (3 × width, 2 × height).
                int fontmatrisi = HarfListesi.indexOf(loadingText.substring(baslangicNoktasi, baslangicNoktasi + 1).toUpperCase());
                int HarfX = fontmatrisi % HarfAdetSatiri;
                int HarfY = fontmatrisi / HarfAdetSatiri;
                g.drawRegion(loadingFontImage, HarfX * HarfGenisligi, HarfY * HarfYuksekligi,
                        HarfGenisligi, HarfYuksekligi, 0, (baslangicYatayNoktasi) + (baslangicNoktasi * HarfGenisligi), 115, Graphics.TOP | Graphics.LEFT);
                baslangicNoktasi++;
            } while (baslangicNoktasi < loadingText.length());

            /* ---------------- LOADBAR BASTIRYORUZ ------------------------------------------------------- */
            g.setColor(0xAA0000);
            // These three lines make a bar three pixels thick whose right end moves with
            // loadProgress.
            g.drawLine(barX, 135, barX + loadProgress, 135);
            g.setColor(0x880000);
            g.drawLine(barX, 136, barX + loadProgress, 136);
            g.drawLine(barX, 137, barX + loadProgress, 137);

            // Switching to the briefing needs an immediate repaint. Returning here stops another
            // StartupTimer from being scheduled.
            if (loadProgress >= 100) {              // hazir olunca brifinge gec
                // The briefing images are already loaded, so the next paint can draw the briefing
                // at once.
                loading = false;
                loadingFontImage = null;
                repaint();
                serviceRepaints();
                return;
            }
            // A new timer is scheduled on each loading frame, so the bar advances only while
            // loading paints keep happening.
            new StartupTimer(this);
        } else {
            // The map is centred horizontally and drawn 15 px below the title, at y = 25.
            mapX = (getWidth() - mapImage.getWidth()) / 2;
            mapY = titleY + 15;

            bottomY = getHeight() - 25;
            // Counts the whole lines that fit between the text area and the bottom margin. On a
            // 208-pixel-high screen, bottomY = 183, and (183 - 85 - 5) / 15 = 6 lines.
            linesPerPage = (bottomY - listOffset - bottomPad) / lineHeight;

            // When all the text fits on one page, the page size shrinks to the line count and the
            // last-page labels are shown at once.
            if (lineCount <= linesPerPage) {
                linesPerPage = lineCount;
                leftLabel = leftLabels[1];
                rightLabel = rightLabels[1];
            }
            for (int xdongusu = 0; xdongusu < screenWidth / backgroundImage.getWidth() + 1; xdongusu++)
                for (int ydongusu = 0; ydongusu < screenHeight / backgroundImage.getHeight() + 1; ydongusu++)
                    g.drawImage(backgroundImage, xdongusu * backgroundImage.getWidth(), ydongusu * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(lowerLeftImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(weaponImage, screenWidth, screenHeight - lowerLeftImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.drawImage(mapImage, mapX, mapY, Graphics.TOP | Graphics.LEFT);

            // Missions before the current one use frame 0, the current mission frame 1, and later
            // missions frame 2.
            for (int markerIndex = 0; markerIndex < missionNames.length; markerIndex++) { // GOREV ISARETCILERINI CIZIYORUZ.
                if (markerIndex < missionIndex) // Oynanmis haritalar
                    markerState = 0; // 0 - solma etiketi
                else if (markerIndex == missionIndex) // Oynanacak harita
                    markerState = 1; // 1 - Yanma etiketi
                else // Sonra oynanacak haritalar
                    markerState = 2; // 2 - Beklemede etiketi

                // The marker image is a strip of three frames of equal width, and the frame for
                // state s starts at s × width / 3.
                g.drawRegion(markerImage, markerState * (markerImage.getWidth() / 3), 0, markerImage.getWidth() / 3, markerImage.getHeight(), Sprite.TRANS_NONE,
                        mapX + markerOffsets[markerIndex][0], mapY + markerOffsets[markerIndex][1], Graphics.VCENTER | Graphics.HCENTER);
            }

            // This system font applies only to the soft-key labels drawn with drawString; the
            // titles and text come from the bitmap sheet.
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

            g.setColor(0xC0,0xC0,0xC0);

            // The mission name is centred by character count and drawn at titleY = 10.
            missionNameX = (screenWidth - (missionName.length() * fontCharWidth)) / 2;

            int missionHarfIndis = 0;

            do {
                glyphIndex = fontChars.indexOf(missionName.substring(missionHarfIndis, missionHarfIndis + 1).toUpperCase());
                glyphColumn = glyphIndex % fontCharsPerRow;
                glyphRow = glyphIndex / fontCharsPerRow;
                g.drawRegion(briefingFontImage, glyphColumn * fontCharWidth, glyphRow * fontCharHeight, fontCharWidth, fontCharHeight, 0,
                        missionNameX + missionHarfIndis * fontCharWidth, titleY, Graphics.TOP | Graphics.LEFT);
                missionHarfIndis++;
            } while (missionHarfIndis < missionName.length());
            int brifingHarfIndis = 0;
            int brifingcizgisi = 0;

            // Draws up to linesPerPage rows, starting at scrollIndex, 15 px apart.
            while (brifingcizgisi < linesPerPage) {
                if (scrollIndex + brifingcizgisi < linesPerMission[missionIndex]) {
                    // Each line is centred by its own length, so lines of different lengths all
                    // end up centred.
                    lineX = (screenWidth - (briefingLines[missionIndex][scrollIndex + brifingcizgisi].length() * fontCharWidth)) / 2;
                    brifingHarfIndis = 0;
                    do {
                        glyphIndex = fontChars.indexOf(
                                briefingLines[missionIndex][scrollIndex + brifingcizgisi].substring(brifingHarfIndis, brifingHarfIndis + 1).toUpperCase());
                        glyphColumn = glyphIndex % fontCharsPerRow;
                        glyphRow = glyphIndex / fontCharsPerRow;
                        g.drawRegion(briefingFontImage, glyphColumn * fontCharWidth, glyphRow * fontCharHeight, fontCharWidth, fontCharHeight, 0,
                                lineX + brifingHarfIndis * fontCharWidth, briefingY + lineHeight * brifingcizgisi, Graphics.TOP | Graphics.LEFT);
                        brifingHarfIndis++;
                    } while (brifingHarfIndis < briefingLines[missionIndex][scrollIndex + brifingcizgisi].length());
                }
                brifingcizgisi++;
            }

            g.setColor(255, 255, 255);
            // Labels sit 2 px in from the bottom corners, above the soft keys they describe.
            g.drawString(leftLabel, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(rightLabel, screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    /**
     * Reads linesPerPage, which is computed during a briefing paint, so paging assumes the
     * briefing has been drawn at least once.
     */
    protected final void keyPressed(int keyCode) {
        // While input is locked, every key is ignored; the lock is set only through
        // setInputLocked.
        if (inputLocked) return;

        int gameAction = getGameAction(keyCode);
        // Skip: the right soft key or # starts the game at once from any page.
        if (keyCode == rightSoftKey || keyCode == Canvas.KEY_POUND) { // Start/skip
            startGame();
            return;
        }
        // Next: the left soft key, *, or the FIRE action moves one page forward.
        if (keyCode == leftSoftKey || keyCode == Canvas.KEY_STAR || gameAction == Canvas.FIRE) { // Next
            // A full page is moved only while more lines remain beyond the current page, otherwise
            // the game starts. With 22 lines and 6 per page, scrollIndex goes 0, 6, 12, 18 and
            // then starts the game. When the text fits on one page, 0 < 0 is false, so the first
            // press starts the game.
            if (scrollIndex < lineCount - linesPerPage) {
                scrollIndex += linesPerPage;
                // The labels change once the new page is the last one, before it is drawn.
                if (scrollIndex >= lineCount - linesPerPage) {
                    leftLabel = leftLabels[1];
                    rightLabel = rightLabels[1];
                }
                // serviceRepaints makes the new page appear before the handler returns.
                repaint();
                serviceRepaints();
            } else startGame();
        }
    }

    /**
     * Clears the midlet's game screen reference whenever this screen becomes visible. Unless
     * paused, it resumes the music if the music flag is on, with a loop count of -1 so the track
     * repeats without end.
     */
    protected final void showNotify() { // Ekran tekrar gosterildiginde muzigi devam ettir
        if (midlet.gameScreen != null)
            midlet.gameScreen = null;

        if (!paused) {
            // Errors from the player are ignored, so a failed resume leaves the screen usable.
            if (midlet.muzikdurumu) {
                try {
                    midlet.player.setLoopCount(-1);
                    midlet.player.start();
                    midlet.muzikdurumu = true;
                } catch (Exception e) {
                }
            }
            repaint();
        }
    }

    /**
     * Stops the music when the screen is hidden, except during the hand-off from startGame.
     */
    protected final void hideNotify() { // Ekran gizlendiginde muzigi durdur
        if (midlet.muzikdurumu && !leaving) {
            try {
                midlet.player.stop();
            } catch (Exception e) {
            }
        }
        // Cleared every time, so only the first hide after startGame keeps the music playing.
        leaving = false;
    }

    /**
     * Releases every briefing image, marks the screen as leaving so the music keeps playing, and
     * builds a fresh GameScreen. The new screen is paused and loaded with the start values, then
     * shown in full-screen mode and started.
     */
    private void startGame() {
        backgroundImage = null;
        lowerLeftImage = null;
        weaponImage = null;
        mapImage = null;
        briefingFontImage = null;
        markerImage = null;
        leaving = true;

        if (midlet.gameScreen != null)
            midlet.gameScreen = null;
        // Any earlier GameScreen is replaced, so each start begins with a new instance.
        midlet.gameScreen = new GameScreen(midlet);

        midlet.gameScreen.paused = true;
        /* GAME STATUS VALUES ... */
        midlet.gameScreen.stage = missionIndex + 1;
        midlet.gameScreen.maxLives = lives;
        midlet.gameScreen.maxHealth = startHealth;
        midlet.gameScreen.maxAmmo = startAmmo;
        midlet.gameScreen.savedScore = startScore;
        midlet.gameScreen.savedHeading = startHeading;
        midlet.gameScreen.savedPlayerY = startPlayerY;
        midlet.gameScreen.savedPlayerX = startPlayerX;

        // Full screen mode is set before the screen is shown, and start is called after
        // setCurrent.
        midlet.gameScreen.setFullScreenMode(true);       // Tam ekran efekti!
        // setCurrent triggers this canvas's hideNotify, where leaving being true keeps the music
        // on.
        Display.getDisplay(midlet).setCurrent(midlet.gameScreen);
        midlet.gameScreen.start();

    }

    /**
     * Stores the timer on the given instance and returns the same timer, so the call can be used
     * inside an expression.
     */
    static Timer setTimer(final MissionBriefingCanvas _missionBriefing, final Timer _timer) {
        _missionBriefing.timer = _timer;
        return _timer;
    }

    /**
     * Returns the timer last stored with setTimer, or null if none has been stored.
     */
    static Timer getTimer(final MissionBriefingCanvas _missionBriefing) {
        return _missionBriefing.timer;
    }

    /**
     * Sets the flag that keyPressed checks first and returns the value passed in.
     */
    static boolean setInputLocked(final MissionBriefingCanvas _missionBriefing, final boolean locked) {
        _missionBriefing.inputLocked = locked;
        return locked;
    }
}
