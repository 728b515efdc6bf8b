/*
 * Shows the end-of-game score screen and the five-row high score table kept in the "Skorlar"
 * record store, and lets a qualifying player enter a three-character name. reset() picks the right
 * soft key code, takes the score from the bonus canvas unless in upload mode, and clears the
 * cursor. paint() then runs one-time setup while kurulum is set: it loads images, reads or creates
 * the five records and starts a GameLoop. After setup the flags degistir, degistirilen,
 * ilkekranicindir, harfgir and bittimi decide what each repaint draws, and keyPressed flips them
 * to move the cursor, cycle letters, save the table or leave the screen. showNotify sets kurulum
 * again, so returning to the canvas reloads everything.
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

public final class HighScoreCanvas extends Canvas {

	/**
	 * Screen size, read again at the start of every paint so the layout follows the current canvas
	 * size.
	 */
	private int ekran_genisligi;
	private int ekran_yuksekligi;

	/**
	 * Images loaded during setup in paint and set to null when a key leaves the screen, so the
	 * next setup loads them again.
	 */
	private Image arkaplanresmi;
	private Image altcubuk2resmi;
	private Image silahnamlusuresmi;
	private Image font1resmi;
	private Image bayraklar;

	private AssaultTeam3DNAJAF midlet = null;
	/**
	 * Key code that reset() takes as the right soft key, or -7 when no key name matches. It is
	 * static, so all instances share the last value detected.
	 */
	private static int sagsoftkeycode;
	private RecordStore rs;
	private String okunanyazi;

	/**
	 * Parallel arrays for the five table rows, index 0 highest: flag index, three-character name
	 * and raw stored score. They are filled from records 1 to 5 during setup and rewritten when a
	 * name is saved.
	 */
	private String[] kaydedilmisisimler;
	private int[] kaydedilmisbayraklar;
	private int[] kaydedilmisskorlar;
	/**
	 * Raw score. The displayed value is score minus 10000, and only values above 10000 can enter
	 * the table.
	 */
	private int score;
	public int difficulty;

	/**
	 * Set by reset() and showNotify(). The next paint loads images, reads the records and starts a
	 * GameLoop, then clears it.
	 */
	private boolean kurulum;
	/**
	 * degistir asks paint to draw the current letter and its underline. degistirilen also redraws
	 * the slot the cursor just left. Both are cleared once drawn.
	 */
	private boolean degistir;
	private boolean degistirilen;
	/**
	 * ilkekranicindir means the table view is showing, and harfgir means name entry is active and
	 * arrow or fire keys are honoured. bittimi means the table has been drawn, so the next key
	 * leaves the screen. cikiliyor marks a key-driven exit so that hideNotify keeps music playing.
	 */
	private boolean ilkekranicindir;
	private boolean harfgir;
	private boolean bittimi;
	private boolean cikiliyor;

	private int baslangicposx;
	private int baslangicposy;
	private int font1genisligi;
	private int font1yuksekligi;
	private int font1satirindakiharfadedi;
	private int imlecbaslangicx;
	private int imlecbaslangicy;
	private int imlecharfaraligi;
	private int imlecuzunlugu;
	private int imlecgenislik;
	private int imlecyukseklik;
	/**
	 * Cursor slot 0 to 2 and, for each slot, the index into harfler of its letter. The
	 * degistirilen pair holds the slot and letter as they were before the last key, for redrawing
	 * the slot being left.
	 */
	private int imlecpozisyonu;
	private int degistirilenimlecpozisyonu;
	private int[] imlecpozisyondaki;
	private int[] degistirilenimlecpozisyondaki;
	/**
	 * harfler is the letter set for name entry and is assigned in paint. font1harfleri is the
	 * glyph order of the bitmap font, copied from the midlet together with the glyph size and the
	 * glyphs-per-row count.
	 */
	private String harfler;
	private String font1harfleri;

	Timer timer;
	private boolean beklemedemi;

	/**
	 * When true, the screen shows only the table with an "Upload" label and skips name entry, and
	 * reset leaves the score unchanged. The right soft key or '#' then opens the buy screen.
	 */
	public boolean uploadmode;
	/**
	 * Uygulamanın başlangıç kurulumunu yapan yaratıcı sınıf
	 */
	public HighScoreCanvas(AssaultTeam3DNAJAF atm) {
		// The midlet's font fields are read right here, so they must already be set when this
		// constructor runs; its image fields are read later, during setup.
		midlet = atm;
		kaydedilmisisimler = new String[5];// Skor tablosındakileri tutmak için
											// dizi
		kaydedilmisskorlar = new int[5];// Skor tablosındakileri tutmak için dizi
		kaydedilmisbayraklar = new int[5];
		score = 0;

		baslangicposx = 5;// Dikdörtgenin sol üst x kordinatı
		baslangicposy = 5;// Dikdörtgenin sol üst y kordinatı
		imlecharfaraligi = 15;// 3 harfin birbirinden uzaklığı
		imlecpozisyondaki = new int[3];// İmlecin bulunduğu harfin
										// alfabedeki pozisyonu
		degistirilenimlecpozisyondaki = new int[3];// İmlecin önceki pozisyonları
													// bilgilerini tutmak için
		difficulty = 1;
		uploadmode = false;
		// Font values are read once here; later changes on the midlet are not picked up.
		font1harfleri = midlet.font1harfleri;
		font1genisligi = midlet.font1genisligi;
		font1yuksekligi = midlet.font1yuksekligi;
		font1satirindakiharfadedi = midlet.font1satirindakiharfadedi;

	}

	public final void reset() {
		// -7 is the fallback when no key name matches.
		int rightSoftKeyCode = -7;
		// Probes every key code from -127 to 126. getKeyName throws for codes the device does not
		// know, which marks the code invalid. A name counts as the right soft key when it contains
		// SOFT in any case, has no '1' or 'L', and has a '2' or 'R', so SOFT2 matches and SOFT1
		// does not. A later match overwrites an earlier one.
		for (int i = -127; i < 127; i++) {
			boolean valid = true;
			try {
				getKeyName(i);
			} catch (Exception ex) {
				valid = false;
			}
			if (valid)
				if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
					if ((getKeyName(i).indexOf("1") < 0)
							&& (getKeyName(i).indexOf("L") < 0)) {
						if ((getKeyName(i).indexOf("2") >= 0)
								|| (getKeyName(i).indexOf("R") >= 0)) {
							rightSoftKeyCode = i;
						}
					}
				}
		}
		sagsoftkeycode = rightSoftKeyCode;
		cikiliyor = false;
		kurulum = true;

		bittimi = false;

		// In upload mode, score keeps its previous value.
		if (!uploadmode) {
			score = midlet.bonusCanvas.puanlar;
		}

		// Clearing both the current and the previous arrays stops the degistirilen redraw from
		// showing a letter left over from an earlier visit.
		imlecpozisyonu = 0;
		degistirilenimlecpozisyonu = 0;
		imlecpozisyondaki[0] = 0;
		imlecpozisyondaki[1] = 0;
		imlecpozisyondaki[2] = 0;
		degistirilenimlecpozisyondaki[0] = 0;
		degistirilenimlecpozisyondaki[1] = 0;
		degistirilenimlecpozisyondaki[2] = 0;//Başlangıçta hepsinde A olsun

		// This repaint runs setup, because kurulum was just set.
		repaint();
	}

	/**
	 * Repaint fonksiyonunun çağırdığı paint fonksiyonu
	 */
	public final void paint(Graphics g) {
		ekran_genisligi = getWidth();
		ekran_yuksekligi = getHeight();

		// Places slot 1 at the screen centre and slots 0 and 2 one spacing to its left and right.
		// On a 176-pixel screen with a 10-pixel 'A', (176-10)/2-15 = 68, so the slots start at 68,
		// 83 and 98.
		imlecbaslangicx = (ekran_genisligi - Font.getFont(Font.FACE_MONOSPACE,
				Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth("A")) / 2
				- imlecharfaraligi;// İmlecin
		// ekran
		// ortasında
		// olmasını
		// sağla
		imlecbaslangicy = baslangicposy + 50;
		imlecgenislik = 1;
		imlecyukseklik = 2;
		// The underline is one character width plus 2 pixels long. It is drawn 2 pixels below the
		// font baseline.
		imlecuzunlugu = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM).stringWidth("A") + (2 * imlecgenislik);
		int fontyukseklik = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM).getBaselinePosition();
		harfler = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-:@()<>%#$";//47 hane
		// The dark panel is inset 5 pixels from the left, top and right edges and 20 from the
		// bottom, leaving room for the bottom bar.
		int kutugenisligi = ekran_genisligi - 10;
		int kutuyuksekligi = ekran_yuksekligi - 25;

		// Setup resets the view flags. Unless the name-entry check below turns it off,
		// ilkekranicindir stays set and the table is shown.
		if (kurulum) {
			degistir = false;
			degistirilen = false;
			harfgir = false;
			ilkekranicindir = true;
			g.setColor(0, 0, 0);

			// A failed load shows an alert that never times out and returns before anything is
			// drawn.
			try {
				arkaplanresmi = Image.createImage(midlet.arkaplanresmi);
				altcubuk2resmi = Image.createImage(midlet.altcubuk2resmi);
				silahnamlusuresmi = Image.createImage(midlet.silahnamlusuresmi);
				font1resmi = Image.createImage(midlet.font1resmi);
				bayraklar = Image.createImage("/resimler/bayraklarkucuk.png");
			} catch (IOException e) {
				Alert alert = new Alert("Error:",
						"Can't open image file.(1)", null, null);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(midlet).setCurrent(alert);
				return;
			}
			// The bottom bar is stretched to the screen width once per setup; its height is kept.
			altcubuk2resmi = ImageScaler.scaleImage(altcubuk2resmi,
					ekran_genisligi, altcubuk2resmi.getHeight());
		}

		// Tiles the background, with one extra column and row to cover the remainder. A
		// 176-pixel-wide screen with 50-pixel tiles draws 176/50+1 = 4 columns, reaching 200
		// pixels.
		for (int sayac1 = 0; sayac1 < ((ekran_genisligi / arkaplanresmi
				.getWidth()) + 1); sayac1++) {
			for (int sayac2 = 0; sayac2 < ((ekran_yuksekligi / arkaplanresmi
					.getHeight()) + 1); sayac2++) {
				g.drawImage(arkaplanresmi, sayac1 * arkaplanresmi.getWidth(),
						sayac2 * arkaplanresmi.getHeight(), Graphics.TOP
								| Graphics.LEFT);
			}
		}
		// The bottom bar is anchored to the bottom-left corner. The gun image sits on top of the
		// bar, anchored bottom-right 10 pixels past the right edge, so that strip falls off
		// screen.
		g.drawImage(altcubuk2resmi, 0, ekran_yuksekligi, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawImage(silahnamlusuresmi, ekran_genisligi + 10, ekran_yuksekligi
				- altcubuk2resmi.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

		g.fillRect(baslangicposx, baslangicposy, kutugenisligi, kutuyuksekligi);
		g.setColor(96, 96, 96);
		g.drawRect(baslangicposx, baslangicposy, kutugenisligi, kutuyuksekligi);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL));

		g.setColor(0xc0, 0xc0, 0xc0);

		String tabloyazisi = "HIGH SCORES";
		// Outside upload mode the header reads YOUR SCORE and the score is drawn beneath it.
		if (!uploadmode) {
			tabloyazisi = "YOUR SCORE";
			// The shown score is score minus 10000, so 12345 appears as 2345.
			String scoreyazisi = "" + ((score - 10000));
			// Centres the text by the bitmap font's fixed glyph width. Each character is cut from
			// the font sheet by its index in font1harfleri: column is index mod glyphs per row,
			// row is index divided by glyphs per row. With 10 glyphs per row, index 23 is column
			// 3, row 2.
			int lineX = (ekran_genisligi - scoreyazisi.length() * font1genisligi) / 2;
			int lineY = baslangicposy + 20;

			for (int c = 0; c < scoreyazisi.length(); c++) {
				int harfsirasi = font1harfleri.indexOf(scoreyazisi.substring(c, c + 1).toUpperCase());// font1satirindakiharfadedi
				int x1 = harfsirasi % font1satirindakiharfadedi;
				int y1 = harfsirasi / font1satirindakiharfadedi;
				g.drawRegion(font1resmi, x1 * font1genisligi, y1
						* font1yuksekligi, font1genisligi, font1yuksekligi, 0,
						lineX + (c * font1genisligi), lineY,
						Graphics.TOP | Graphics.LEFT);
			}

		}
		// The header is drawn after the score line but 15 pixels above it.
		int textX = (ekran_genisligi - tabloyazisi.length() * font1genisligi)
				/ 2;
		int textY = baslangicposy + 5;

		for (int c = 0; c < tabloyazisi.length(); c++) {
			int harfsirasi = font1harfleri
					.indexOf(tabloyazisi.substring(c, c + 1).toUpperCase());// font1satirindakiharfadedi
			int x1 = harfsirasi % font1satirindakiharfadedi;
			int y1 = harfsirasi / font1satirindakiharfadedi;
			g.drawRegion(font1resmi, x1 * font1genisligi, y1
					* font1yuksekligi, font1genisligi, font1yuksekligi, 0, textX
					+ (c * font1genisligi), textY,
					Graphics.TOP | Graphics.LEFT);
		}

		// Setup reads the table. If record 1 cannot be read, the store is opened with create set
		// and five default "2   00000" records are added, which get ids 1 to 5 in a new store.
		if (kurulum) {
			try {
				rs = RecordStore.openRecordStore("Skorlar", false);
				byte[] b = rs.getRecord(1);
				// Reading record 1 only tests that the store and its first record exist; the text
				// is replaced below.
				okunanyazi = new String(b, 0, b.length);
				rs.closeRecordStore();
			} catch (RecordStoreException ex21) {
				try {
					rs = RecordStore.openRecordStore("Skorlar", true);

					for (int sayacmenim = 0; sayacmenim < 5; sayacmenim++) {

						String data = "2   00000";
						byte[] b = data.getBytes();
						rs.addRecord(b, 0, b.length);
					}
					rs.closeRecordStore();
				} catch (RecordStoreException ex21a) {
				}
			}
			try {
				rs = RecordStore.openRecordStore("Skorlar", false);

				// Each record holds 1 flag digit, 3 name characters and 5 score digits, so
				// "0ABC12345" is flag 0, name ABC, score 12345.
				for (int sayacmenim = 0; sayacmenim < 5; sayacmenim++) {
					byte[] b = rs.getRecord(sayacmenim + 1);
					okunanyazi = new String(b, 0, b.length);
					// A score whose first digit is 0 is replaced by the default row, which parses
					// as flag 2, a blank name and score 0.
					if (okunanyazi.substring(4, 5).equals("0")) {
						okunanyazi = "2   00000";
					}
					kaydedilmisbayraklar[sayacmenim] = Integer.parseInt(okunanyazi
							.substring(0, 1));
					kaydedilmisisimler[sayacmenim] = okunanyazi.substring(1, 4);
					kaydedilmisskorlar[sayacmenim] = Integer
							.parseInt(okunanyazi.substring(4, 9));
				}
				rs.closeRecordStore();
			} catch (RecordStoreException ex2) {
				System.out.println("error3:" + ex2);
			}
		}

		// Name entry is offered only outside upload mode and before the table is finished, and
		// only when the score beats the fifth row and exceeds 10000, that is, a displayed score
		// above 0. This check runs on every repaint, so it keeps degistir set for as long as entry
		// lasts.
		if ((!bittimi) && (score > kaydedilmisskorlar[4])
				&& (score > 10000) && (!uploadmode)) {
			tabloyazisi = "Your Name";
			int lineX = (ekran_genisligi - tabloyazisi.length() * font1genisligi) / 2;
			int lineY = baslangicposy + 35;

			for (int c = 0; c < tabloyazisi.length(); c++) {
				int harfsirasi = font1harfleri
						.indexOf(tabloyazisi.substring(c, c + 1).toUpperCase());// font1satirindakiharfadedi
				int x1 = harfsirasi % font1satirindakiharfadedi;
				int y1 = harfsirasi / font1satirindakiharfadedi;
				g.drawRegion(font1resmi, x1 * font1genisligi, y1
						* font1yuksekligi, font1genisligi, font1yuksekligi, 0,
						lineX + (c * font1genisligi), lineY,
						Graphics.TOP | Graphics.LEFT);
			}

			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			// The three slot letters are drawn in the medium monospace system font, not the bitmap
			// font.
			g.drawString(harfler.substring(imlecpozisyondaki[0],
					imlecpozisyondaki[0] + 1), (imlecbaslangicx),
					imlecbaslangicy, Graphics.TOP | Graphics.LEFT);
			g.drawString(harfler.substring(imlecpozisyondaki[1],
					imlecpozisyondaki[1] + 1), (imlecbaslangicx)
					+ imlecharfaraligi, imlecbaslangicy, Graphics.TOP
					| Graphics.LEFT);
			g.drawString(harfler.substring(imlecpozisyondaki[2],
					imlecpozisyondaki[2] + 1), (imlecbaslangicx)
					+ (2 * imlecharfaraligi), imlecbaslangicy, Graphics.TOP
					| Graphics.LEFT);



				String tabloyazisi11 = "Arrows: Change";
				String tabloyazisi12 = "OK: Save";
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
						Font.SIZE_SMALL));


			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));

            // The two hints use the bitmap font and sit 27 and 15 pixels above the panel bottom.
            int changeHintX = baslangicposx + 5;
            int changeHintY = baslangicposy + kutuyuksekligi - 27;
            for (int c = 0; c < tabloyazisi11.length(); c++) {
                int harfsirasi = font1harfleri.indexOf(tabloyazisi11.substring(c, c + 1).toUpperCase());
                int x1 = harfsirasi % font1satirindakiharfadedi;
                int y1 = harfsirasi / font1satirindakiharfadedi;

                g.drawRegion(font1resmi, x1 * font1genisligi, y1 * font1yuksekligi, font1genisligi, font1yuksekligi, 0, changeHintX + (c * font1genisligi), changeHintY,
                        Graphics.TOP | Graphics.LEFT);
            }

            int saveHintX = baslangicposx + 5;
            int saveHintY = baslangicposy + kutuyuksekligi - 15;

            for (int c = 0; c < tabloyazisi12.length(); c++) {
                int harfsirasi = font1harfleri.indexOf(tabloyazisi12.substring(c, c + 1).toUpperCase());// font1satirindakiharfadedi
                int x1 = harfsirasi % font1satirindakiharfadedi;
                int y1 = harfsirasi / font1satirindakiharfadedi;

                g.drawRegion(font1resmi, x1 * font1genisligi, y1 * font1yuksekligi, font1genisligi, font1yuksekligi, 0, saveHintX + (c * font1genisligi), saveHintY, Graphics.TOP | Graphics.LEFT);
            }

			// Turning entry on and ilkekranicindir off makes the table block below skip and lets
			// the arrow keys act.
			degistir = true;
			harfgir = true;
			ilkekranicindir = false;

		}

		// The GameLoop is created after the first full draw. Clearing kurulum makes later repaints
		// skip image loading and record reads.
		if (kurulum) {
			beklemedemi = false;
			new GameLoop(this);
			kurulum = false;
		}

		// Highlights the current slot by drawing its letter again plus an underline at the
		// baseline plus 2 pixels, starting 2 pixels left of the letter.
		if (degistir) {

			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			g.setColor(0xc0, 0xc0, 0xc0);

			g.drawString(harfler.substring(imlecpozisyondaki[imlecpozisyonu],
					imlecpozisyondaki[imlecpozisyonu] + 1), (imlecbaslangicx)
							+ (imlecpozisyonu * imlecharfaraligi),
					imlecbaslangicy, Graphics.TOP | Graphics.LEFT);
			g
					.drawLine((imlecbaslangicx - 2)
							+ (imlecpozisyonu * imlecharfaraligi), imlecbaslangicy
							+ fontyukseklik
							+ imlecyukseklik, (imlecbaslangicx - 2)
							+ (imlecpozisyonu * imlecharfaraligi)
							+ imlecuzunlugu, imlecbaslangicy
							+ fontyukseklik
							+ imlecyukseklik);
			degistir = false;
		}
		// After a move or a letter change, redraws the slot the cursor left, using its saved
		// letter, then the current slot with its underline.
		if (degistirilen) {
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			g.setColor(0xc0, 0xc0, 0xc0);

			// Önceki imleç pozisyonundaki harfi geri çiz
			g.drawString(harfler.substring(
					degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu],
					degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu]
							+ 1), (imlecbaslangicx)
									+ (degistirilenimlecpozisyonu * imlecharfaraligi),
					imlecbaslangicy, Graphics.TOP | Graphics.LEFT);
			// İmleç pozisyonundaki harfi çiz
			g.drawString(harfler.substring(imlecpozisyondaki[imlecpozisyonu],
					imlecpozisyondaki[imlecpozisyonu] + 1), (imlecbaslangicx)
							+ (imlecpozisyonu * imlecharfaraligi),
					imlecbaslangicy, Graphics.TOP | Graphics.LEFT);

			g
					.drawLine((imlecbaslangicx - 2)
							+ (imlecpozisyonu * imlecharfaraligi), imlecbaslangicy
							+ fontyukseklik
							+ imlecyukseklik, (imlecbaslangicx - 2)
							+ (imlecpozisyonu * imlecharfaraligi)
							+ imlecuzunlugu, imlecbaslangicy
							+ fontyukseklik
							+ imlecyukseklik);
			degistirilen = false;
		}

		// Table view: blanks the name-entry area in black, then reads the five records again and
		// draws each row.
		if (ilkekranicindir) {
			g.setColor(0, 0, 0);
			g.fillRect(baslangicposx + 5, baslangicposy + 43 + 5, ekran_genisligi
					- 46, ekran_yuksekligi - 37 - 75);
			g.setColor(0xc0, 0xc0, 0xc0);

			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));

			// Repeats the create-if-missing step, because this block also runs on repaints without
			// setup, such as after a name is saved.
			try {
				rs = RecordStore.openRecordStore("Skorlar", false);
				byte[] b = rs.getRecord(1);
				okunanyazi = new String(b, 0, b.length);
				rs.closeRecordStore();
			} catch (RecordStoreException ex21) {
				try {
					rs = RecordStore.openRecordStore("Skorlar", true);

					for (int sayacmenim = 0; sayacmenim < 5; sayacmenim++) {

						String data = "2   00000";
						byte[] b = data.getBytes();
						rs.addRecord(b, 0, b.length);
					}
					rs.closeRecordStore();
				} catch (RecordStoreException ex21a) {
				}
			}
			try {
				rs = RecordStore.openRecordStore("Skorlar", false);

				for (int sayacmenim = 0; sayacmenim < 5; sayacmenim++) {
					byte[] b = rs.getRecord(sayacmenim + 1);
					okunanyazi = new String(b, 0, b.length);

					// Scores are shown minus 10000 and left-padded to five digits, so 12345 gives
					// 2345 and then "02345". A default 00000 gives -10000, which falls to the x <=
					// 0 case and shows "00000". The checks go from widest to narrowest, so the
					// last one that matches wins.
					int x = Integer
							.parseInt(okunanyazi.substring(4, 9));
					x = x - 10000;
					int bayrakindex = Integer.parseInt(okunanyazi
							.substring(0, 1));
					String y = (x) + "";
					if (x < 10000) {
						y = "0" + (x) + "";
					}
					if (x < 1000) {
						y = "00" + (x) + "";
					}
					if (x < 100) {
						y = "000" + (x) + "";
					}
					if (x < 10) {
						y = "0000" + (x) + "";
					}
					if (x <= 0) {
						y = "00000";
					}
					// Row text is the name, "...", then the padded score, for example
					// "ABC...02345".
					okunanyazi = okunanyazi.substring(1, 4) + "..." + y;

					// Centring adds the flag width, which pushes the row right of the flag drawn
					// at the panel's left edge. Rows start 30 pixels below the panel top and are
					// 15 pixels apart.
					textX = ((ekran_genisligi + bayraklar.getWidth()) - okunanyazi
							.length() * font1genisligi) / 2;
					textY = baslangicposy + 30 + sayacmenim * 15;
					// The flag image holds two flags stacked vertically, each half the image
					// height. Index 0 or 1 picks one, and the default 2 draws no flag.
					if (bayrakindex < 2) {
						g.drawRegion(bayraklar, 0, bayrakindex
								* (bayraklar.getHeight() / 2),
								bayraklar.getWidth(), (bayraklar.getHeight() / 2),
								0, baslangicposx + 2, textY,
							Graphics.TOP | Graphics.LEFT);
					}

					for (int c = 0; c < okunanyazi.length(); c++) {
						int harfsirasi = font1harfleri
								.indexOf(okunanyazi.substring(c, c + 1)
										.toUpperCase());// font1satirindakiharfadedi
						int x1 = harfsirasi % font1satirindakiharfadedi;
						int y1 = harfsirasi / font1satirindakiharfadedi;

						g.drawRegion(font1resmi, x1 * font1genisligi, y1
								* font1yuksekligi, font1genisligi, font1yuksekligi,
								0, textX + (c * font1genisligi), textY,
							Graphics.TOP | Graphics.LEFT);
					}

				}

				rs.closeRecordStore();
			} catch (RecordStoreException ex2) {
				System.out.println("error5:" + ex2);
			}

			tabloyazisi = "Press any key";
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));


			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));

			textX = (ekran_genisligi - tabloyazisi.length()
					* font1genisligi)
					/ 2;
			textY = baslangicposy + kutuyuksekligi - 18;

			for (int c = 0; c < tabloyazisi.length(); c++) {
				int harfsirasi = font1harfleri
						.indexOf(tabloyazisi.substring(c, c + 1).toUpperCase());// font1satirindakiharfadedi
				int x1 = harfsirasi % font1satirindakiharfadedi;
				int y1 = harfsirasi / font1satirindakiharfadedi;

				g.drawRegion(font1resmi, x1 * font1genisligi, y1
						* font1yuksekligi, font1genisligi, font1yuksekligi, 0,
						textX + (c * font1genisligi), textY,
						Graphics.TOP | Graphics.LEFT);
			}




			g.setColor(255, 255, 255);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_SMALL));
			if (uploadmode)
                g.drawString("Upload", ekran_genisligi - 2, ekran_yuksekligi - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

			// Marks the table as shown, so the next key press leaves, and tells the midlet no game
			// is running.
			bittimi = true;
			midlet.oyunoynaniyor = false;
			midlet.yenioyunbasladi = false;
		}
	}

	protected final void keyPressed(int keyCode) {
		// In upload mode with the table showing, the right soft key or '#' opens the buy screen
		// with the current difficulty, drops the images and resets so the next visit runs setup.
		// bittimi is cleared here, so the exit-to-menu branch below does not also run for this
		// key.
		if (ilkekranicindir && uploadmode) {
			if (keyCode == sagsoftkeycode
					|| keyCode == Canvas.KEY_POUND) {
				cikiliyor = true;
				timer.cancel();

				midlet.buyScreen.start();
				midlet.buyScreen.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.buyScreen);
				midlet.buyScreen.savedMode = difficulty;
				arkaplanresmi = null;
				altcubuk2resmi = null;
				silahnamlusuresmi = null;
				font1resmi = null;
				bayraklar = null;
				rs = null;
				bittimi = false;
				kurulum = true;
				uploadmode = false;
			}
		}

		// Once the table is shown, any key returns to the menu canvas, with the highlight offset
		// set to difficulty times 21 (21 for difficulty 1). cikiliyor is set before the switch so
		// hideNotify keeps music running. Difficulty and upload mode go back to their defaults.
		if (bittimi) {
			cikiliyor = true;
			timer.cancel();
			midlet.menuCanvas.mem = true;
			midlet.menuCanvas.mu = difficulty;
			midlet.menuCanvas.mt = difficulty;
			midlet.menuCanvas.highlightOffset = difficulty * 21;
			midlet.menuCanvas.detectSoftKeys();
			midlet.menuCanvas.setFullScreenMode(true);
			Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
			arkaplanresmi = null;
			altcubuk2resmi = null;
			silahnamlusuresmi = null;
			font1resmi = null;
			bayraklar = null;
			rs = null;
			bittimi = false;
			kurulum = true;

			midlet.oyunoynaniyor = false;
			midlet.yenioyunbasladi = false;
			difficulty = 1;
			uploadmode = false;
			return;
		}

		// Arrow and fire actions only act while harfgir is set.
		int kullaniciylailgilieylem = getGameAction(keyCode);
		switch (kullaniciylailgilieylem) {
			case Canvas.LEFT:
				if (harfgir) {
					// Saves the slot and its letter before moving, so paint can redraw the slot
					// being left. The slot wraps, so going left from 0 gives 2.
					degistirilenimlecpozisyonu = imlecpozisyonu;
					degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu] = imlecpozisyondaki[imlecpozisyonu];
					imlecpozisyonu -= 1;
					if (imlecpozisyonu < 0) {
						imlecpozisyonu = 2;
					}
					degistirilen = true;
					repaint();
				}
				break;
			case Canvas.RIGHT:
				if (harfgir) {
					degistirilenimlecpozisyonu = imlecpozisyonu;
					degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu] = imlecpozisyondaki[imlecpozisyonu];
					// Right wraps from slot 2 back to 0.
					imlecpozisyonu += 1;
					if (imlecpozisyonu > 2) {
						imlecpozisyonu = 0;
					}
					degistirilen = true;
					repaint();
				}
				break;
			case Canvas.UP:
				if (harfgir) {
					degistirilenimlecpozisyonu = imlecpozisyonu;
					degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu] = imlecpozisyondaki[imlecpozisyonu];

					// Up steps back through harfler and wraps from index 0 to the last index, 46.
					// Down wraps from 46 back to 0.
					imlecpozisyondaki[imlecpozisyonu] -= 1;
					if (imlecpozisyondaki[imlecpozisyonu] < 0) {
						imlecpozisyondaki[imlecpozisyonu] = harfler
								.length() - 1;
					}
					degistir = true;
					repaint();
				}
				break;
			case Canvas.DOWN:
				if (harfgir) {
					degistirilenimlecpozisyonu = imlecpozisyonu;
					degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu] = imlecpozisyondaki[imlecpozisyonu];

					imlecpozisyondaki[imlecpozisyonu] += 1;
					if (imlecpozisyondaki[imlecpozisyonu] > harfler
							.length() - 1) {
						imlecpozisyondaki[imlecpozisyonu] = 0;
					}
					degistir = true;
					repaint();
				}
				break;
			case Canvas.FIRE:
				if (harfgir) {

					String gelenistediginiz = harfler.substring(imlecpozisyondaki[0], imlecpozisyondaki[0] + 1)
							+ harfler.substring(imlecpozisyondaki[1],
									imlecpozisyondaki[1] + 1)
							+ harfler.substring(imlecpozisyondaki[2],
									imlecpozisyondaki[2] + 1);
					// Scanning from the bottom leaves rank at the highest row whose score is
					// beaten. A table of 15000, 14000, 13000, 12000, 11000 and a score of 13500
					// give rank 2. rank stays 5 when nothing is beaten.
					int rank = 5;
					for (int sayacmenim2 = 4; sayacmenim2 > -1; sayacmenim2--) {
						if (score > kaydedilmisskorlar[sayacmenim2]) {
							rank = sayacmenim2;
						}
					}

					if (rank == 4) {
						kaydedilmisskorlar[4] = score;
						kaydedilmisisimler[4] = gelenistediginiz;
						kaydedilmisbayraklar[4] = midlet.secilentaraf;
					}
					// Rows from rank downward shift one place, dropping the old fifth row, and the
					// new row goes in at rank. The flag comes from the midlet's secilentaraf.
					if (rank < 4) {
						for (int sayacmenim2 = 4; sayacmenim2 > rank; sayacmenim2--) {
							kaydedilmisskorlar[sayacmenim2] = kaydedilmisskorlar[sayacmenim2
									- 1];
							kaydedilmisisimler[sayacmenim2] = kaydedilmisisimler[sayacmenim2
									- 1];
							kaydedilmisbayraklar[sayacmenim2] = kaydedilmisbayraklar[sayacmenim2
									- 1];
						}
						kaydedilmisskorlar[rank] = score;
						kaydedilmisisimler[rank] = gelenistediginiz;
						kaydedilmisbayraklar[rank] = midlet.secilentaraf;
					}

					// Rewrites records 1 to 5 in table order as flag, name and score joined, so 0
					// + ABC + 12345 gives "0ABC12345". Rows with score 0 are written as the
					// default record, and errors are only printed.
					try {
						rs = RecordStore.openRecordStore("Skorlar", false);
						for (int sayacmenim3 = 0; sayacmenim3 < 5; sayacmenim3++) {
							String data = kaydedilmisbayraklar[sayacmenim3]
									+ kaydedilmisisimler[sayacmenim3]
									+ kaydedilmisskorlar[sayacmenim3];
							if (kaydedilmisskorlar[sayacmenim3] == 0) {
								data = "2   00000";
							}
							byte[] b = data.getBytes();
							rs.setRecord(sayacmenim3 + 1, b, 0, b.length);
						}
						rs.closeRecordStore();
					} catch (RecordStoreException ex3) {
						System.out.println("error4:" + ex3);
					}
					// Switches to the table view, so the repaint shows the saved table and the
					// next key press leaves.
					bittimi = true;
					midlet.oyunoynaniyor = false;
					midlet.yenioyunbasladi = false;
					harfgir = false;
					ilkekranicindir = true;
					repaint();

				}
				break;

		}
	}

	protected final void showNotify() {
		// Copies the current cursor into the previous one, so a redraw cannot use a stale letter.
		degistirilenimlecpozisyonu = imlecpozisyonu;
		degistirilenimlecpozisyondaki[degistirilenimlecpozisyonu] = imlecpozisyondaki[imlecpozisyonu];
		// Becoming visible runs setup on the next paint: images reload, records are read again and
		// a new GameLoop starts.
		kurulum = true;
		// When music is enabled, playback resumes and loops without end (loop count -1); player
		// errors are ignored.
		if (midlet.muzikdurumu) {
			try {
				midlet.player.setLoopCount(-1);
				midlet.player.start();
				midlet.muzikdurumu = true;
			} catch (Exception exc) {
			}
		}
		repaint();
	}

	protected final void hideNotify() {
		// Stops the timer whenever the canvas is hidden. Music stops only when the screen is
		// hidden without a key-driven exit, and cikiliyor is then cleared for the next visit.
		timer.cancel();
		if ((midlet.muzikdurumu) && (!cikiliyor)) {
			try {

				midlet.player.stop();
			} catch (Exception exc) {
			}
		}
		cikiliyor = false;
	}

}
