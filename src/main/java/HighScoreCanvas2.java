/*
 * Shows a scrollable table of up to twenty high scores, read from a local record store, drawn with
 * a bitmap font, and can launch background threads that download records over HTTP. paint does the
 * loading whenever ilkgecis is set, which showNotify, detectSoftKeys and the FIRE exit all do, and
 * clears it afterwards so later repaints only redraw. keyPressed scrolls, returns to the menu
 * canvas or starts a fetch thread. Worker threads reach the canvas's arrays and downloaded text
 * only through the static accessors at the end, which hand back the live arrays that paint reads.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScoreCanvas2 extends Canvas {

	private int screenWidth;
	private int screenHeight;

	private Image arkaplan;
	private Image altcubuk;
	private Image m16resmi;
	private Image defaultGameFont;
	private Image bayrakkucukresmi;
  	
	/**
	 * Owning MIDlet, used for resources, font metrics, the menu canvas and music.
	 */
	private AssaultTeam3DNAJAF oyun = null;
	   
	private int softkey;
	private int defaultGameFontWidth;
	private int defaultGameFontHeight;
  	private int charsInDefaultGameFontLine;
	/**
	 * Index of the first record shown. keyPressed keeps it within 0 to pageSize minus yazispnum.
	 */
	private int scrollPos;
	/**
	 * Number of rows that fit on screen, recomputed on every paint and capped at pageSize.
	 */
	private int yazispnum;
	private int pageSize;
	RecordStore rs;
	private String record;
	private String defaultGameFontChars;
	private String[] names;
	private String[] st;
	private String[] ln;
	private String[] displayrecords;
	private int[] scores;
	private int[] country;
	/**
	 * Menu state captured at construction and written back to the menu canvas when FIRE leaves
	 * this screen.
	 */
	public int durum;
	/**
	 * ilkgecis makes the next paint reload records and images. lastgame keeps hideNotify from
	 * stopping the music when leaving through FIRE.
	 */
	private boolean ilkgecis, lastgame, kontrol;
	
	private String hosgeldin = "HALL OF FAME";
	/**
	 * Raw text from the last successful fetchRecords call. It stays unchanged if the download
	 * fails.
	 */
	private String linkrecord = null;
  	
	public HighScoreCanvas2(AssaultTeam3DNAJAF game) {
		oyun = game;
				
		pageSize = 20;		// MaxM kayt sayýsý     
		
 		names = new String[pageSize];
		st = new String[pageSize];
		ln = new String[pageSize];
	 	scores = new int[pageSize];
	 	country = new int[pageSize];
	 	displayrecords = new String[pageSize];
		  	
	 	durum = oyun.menuCanvas.mu;

	 	kontrol = false;

	 	defaultGameFontChars = oyun.font1harfleri;
	  	defaultGameFontWidth = oyun.font1genisligi;
	  	defaultGameFontHeight = oyun.font1yuksekligi;
	  	charsInDefaultGameFontLine = oyun.font1satirindakiharfadedi;
	  	
	  	scrollPos = 0;
	}

	/**
	 * Scans key codes from -127 up to 126 and keeps the last one whose name contains SOFT in any
	 * case, has no 1 or L, and has 2 or R. If none matches, softkey stays -7.
	 */
	public final void detectSoftKeys() {
		int keyCode = -127;		
		this.softkey = -7;
		
		do {
			if(keyCode >= 127) {
				this.lastgame = false;
				this.ilkgecis = true;
				this.repaint();
				return;
			}

			boolean hasName = true;

			// getKeyName throws on codes the device does not define, so such codes are skipped.
			try {
				this.getKeyName(keyCode);
			} catch (Exception e) {
				hasName = false;
			}

			if(hasName && this.getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0 && this.getKeyName(keyCode).indexOf("1") < 0 && this.getKeyName(keyCode).indexOf("L") < 0 && (this.getKeyName(keyCode).indexOf("2") >= 0 || this.getKeyName(keyCode).indexOf("R") >= 0)) {
				this.softkey = keyCode;
			}

			++keyCode;
		} while(true);
	}

	public final void paint(Graphics g) {

	    screenWidth = this.getWidth(); // basýnýzýn geniţliđi 
        screenHeight = this.getHeight();
          
        int boxWidth = screenWidth - 4;
        int boxHeight = screenHeight - 25;
		// Example: a screen 208 high gives boxHeight = 183 and (183 - 60) / 15 = 8 visible rows.
		this.yazispnum = (boxHeight - 60) / 15;
	  	
	  	if(this.yazispnum > this.pageSize) {
	  		this.yazispnum = pageSize;
	  	}
	    
		if(ilkgecis) {
			
			try {
				// Opening with create set to false fails when the store does not exist, which
				// sends control to the catch that builds it.
				rs = RecordStore.openRecordStore("Rekorlar", false);

				// Okuma	
				byte[] bytes = rs.getRecord(1);	   
				this.record = new String(bytes, 0, bytes.length); 

			 	rs.closeRecordStore(); 
			} catch (RecordStoreException hata) { // Recordstore yoksa Rekorlar adýnda bir store yarat
				try { // streamý ac
				   // Seeds pageSize identical default records so that the record IDs 1 to 20 read
				   // below all exist.
				   rs = RecordStore.openRecordStore("Rekorlar", true);
				   
				   int m=0;
		           String s = "2           00000";
		           byte[] b = s.getBytes();		           

				   do {			   	   	   
				   		rs.addRecord(b, 0, b.length);
				   		m++;
				   		
				   } while(m < pageSize);
				 				   
				   rs.closeRecordStore();

				} catch (RecordStoreException e) {
				}						
			}
	
			// recordstoredaki rekorlarý çekiyoruz
			try {
			 				
				rs = RecordStore.openRecordStore("Rekorlar", false);
            	
            	for(int i = 0; i < pageSize; i++) {
            	 	byte[] r= rs.getRecord(i+1); 
            	 	record = new String(r,0,r.length);

            	 	// record layout: flag digit, 8-char name, 3-char code, 5-digit score offset by 10000
            	 	if(record.length() < 17) record = "2           00000";
            	 	// A score field of "00000" marks an empty slot, so the whole record is reset
            	 	// to the default.
            	 	if(record.substring(record.length() - 5, record.length()).equals("00000")) record = "2           00000";

					country[i] = Integer.parseInt(record.substring(0,1));
    				names[i]=record.substring(1,9);
				    st[i]=record.substring(9,12);
					// Scores are stored offset by 10000 and zero-padded to five digits here.
					// Example: "10250" gives 250; the checks below turn it into "0250" and then
					// "00250". An empty slot gives -10000, which becomes "00000".
					int score = Integer.parseInt(record.substring(12,17)) - 10000;

					String str = new String(""+score);

					if(score < 10000) str = new String("0"+score);
					if(score < 1000) str = new String("00"+score);
					if(score < 100) str = new String("000"+score);
					if(score < 10) str = new String("0000"+score);
					if(score <= 0) str = new String("00000");
					scores[i]=score;

					displayrecords[i] = new String(record.substring(1,9)+"."+str);
            	}
            	rs.closeRecordStore();
			} catch (RecordStoreException hata1) {
					System.out.println("error3:"+hata1);
				}			
	    	   	
			try {
				arkaplan = Image.createImage(oyun.arkaplanresmi);
				altcubuk = Image.createImage(oyun.altcubuk2resmi);
				m16resmi = Image.createImage(oyun.silahnamlusuresmi);
				defaultGameFont = Image.createImage(oyun.font1resmi);
				bayrakkucukresmi = Image.createImage("/resimler/bayraklarkucuk.png");
	   		} catch(IOException e) {         
		    	Alert hata=new Alert("Error:", "Can't open image file.(1)", null, null);
		    	hata.setTimeout(Alert.FOREVER);
		    	Display.getDisplay(oyun).setCurrent(hata);
		    	return;
	   		}
			// Stretches the bottom bar to the screen width and keeps its own height.
			altcubuk = ImageScaler.scaleImage(altcubuk, screenWidth, altcubuk.getHeight());
			kontrol = false;
			ilkgecis = false;
    	}

		// Tiles the background over the whole screen. The anchor value 20 is TOP | LEFT.
		for(int i=0; i<(screenWidth/arkaplan.getWidth() + 1); i++)
	       for(int j=0; j<(screenHeight/arkaplan.getHeight()+1); j++)
	         g.drawImage(arkaplan, i*arkaplan.getWidth(), j*arkaplan.getHeight(), 20);
		
		g.drawImage(altcubuk, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		
		// Right-anchored 10 pixels past the screen edge, so part of the image is cut off, with its
		// bottom resting on the top of the bar.
		g.drawImage(m16resmi, (screenWidth + 10), (screenHeight - altcubuk.getHeight()), Graphics.BOTTOM | Graphics.RIGHT);
		
		g.fillRect(2, 5, boxWidth, boxHeight);
        g.setColor(0x00606060);
	    g.drawRect(2, 5, boxWidth, boxHeight);
					      
	    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

		g.setColor(0x00c0c0c0);

		int startX = (screenWidth - (hosgeldin.length() * defaultGameFontWidth)) / 2;

		for (int k = 0; k < hosgeldin.length(); k++) {
			int srcX = 0; 
			int srcY = 0; 
			// Finds the glyph's cell in the font sheet from its position in the character list.
			// Example: index 13 with 10 characters per line gives row 1, column 3, so srcX = 3 *
			// width.
			int harfindexi = defaultGameFontChars.indexOf(String.valueOf(hosgeldin.substring(k, k + 1)).toUpperCase());
	  	
			int y = harfindexi / charsInDefaultGameFontLine;
			int x = harfindexi % charsInDefaultGameFontLine;
			srcX = x * defaultGameFontWidth;
			srcY = y * defaultGameFontHeight;
			
			g.drawRegion(defaultGameFont, srcX, srcY, defaultGameFontWidth, defaultGameFontHeight, 0, startX + k * defaultGameFontWidth, 10, 20);
	  	}
      	
	        for(int i = 0; i < yazispnum; i++) {
				// X position of the row. It centres the row text, shifted right by
				// half the flag width. Example: width 176, flag 16, 14 characters 8 wide: (176 +
				// 16 - 112) / 2 = 40.
				int rowX = (screenWidth + bayrakkucukresmi.getWidth() - displayrecords[i].length() * defaultGameFontWidth) / 2;
				int Y = 35 + (i*15);
				
				// The flag image holds two flags stacked vertically. Country 0 selects the top
				// half, 1 the bottom half, and 2 (the default) draws no flag.
				if (country[i+scrollPos] < 2) {
					g.drawRegion(bayrakkucukresmi, 0, country[i+scrollPos] * (bayrakkucukresmi.getHeight() / 2), bayrakkucukresmi.getWidth(), bayrakkucukresmi.getHeight() / 2, Sprite.TRANS_NONE, 4, Y, 20);
		    	}
					
				for (int k = 0; k < displayrecords[i+scrollPos].length(); k++) {
					int srcX = 0; 
					int srcY = 0; 
					int harfindexi = defaultGameFontChars.indexOf(String.valueOf(displayrecords[i+scrollPos].substring(k, k + 1)).toUpperCase());
				  	
					int y = harfindexi / charsInDefaultGameFontLine;
					int x = harfindexi % charsInDefaultGameFontLine;
					srcX = x * defaultGameFontWidth;
					srcY = y * defaultGameFontHeight;

					g.drawRegion(defaultGameFont, srcX, srcY, defaultGameFontWidth, defaultGameFontHeight, 0, rowX + k * defaultGameFontWidth, Y, 20);
				}
	        }
			
	 	String altyazi = "Press any key";
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		
	  	 startX = (screenWidth - (altyazi.length() * defaultGameFontWidth)) / 2;
	  	 int startY = (boxHeight + 5 - 20);

		for (int k = 0; k < altyazi.length(); k++) {
			int srcX = 0; 
			int srcY = 0; 
			int harfindexi = defaultGameFontChars.indexOf(String.valueOf(altyazi.substring(k, k + 1)).toUpperCase());
	  	
			int y = harfindexi / charsInDefaultGameFontLine; 
			int x = harfindexi % charsInDefaultGameFontLine;
			srcX = x * defaultGameFontWidth;
			srcY = y * defaultGameFontHeight;
			
			g.drawRegion(defaultGameFont, srcX, srcY, defaultGameFontWidth, defaultGameFontHeight, 0, startX + k * defaultGameFontWidth, startY, 20);
	  	}

	  	g.setColor(0x00ffffff);
	  	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));	
	  	// The anchor value 40 is BOTTOM | RIGHT, placing the label in the bottom-right corner.
	  	g.drawString("Download", screenWidth -2, screenHeight - 2, 40);
    }

	/**
	 * The soft key found by detectSoftKeys and key code 35 ('#') skip the game-action switch and
	 * fall through to the fetch thread below.
	 */
	protected final void keyPressed(int keyCode) { 
	    int gameAction = getGameAction(keyCode);
	    
	    if(keyCode != softkey && keyCode != Canvas.KEY_POUND) {
	        switch (gameAction) {
		        case UP:
		          scrollPos--;
		          if (scrollPos < 0) {
		                scrollPos = 0;
		          }                            
		          repaint();
		          serviceRepaints();
		          return;
		        case DOWN:
		          scrollPos++;
		          // Example: with 8 visible rows the last allowed start is 20 - 8 = 12, so the
		          // final row shown is record 19.
		          if (scrollPos > (pageSize - this.yazispnum)) {
		                scrollPos = pageSize - this.yazispnum;
		            }                        	                    
			        repaint();
			        serviceRepaints();
			        return;
		        case FIRE:
           			// Set before the display switch so that hideNotify, which runs when the menu
           			// canvas replaces this one, leaves the music playing.
           			lastgame = true;
           			oyun.menuCanvas.detectSoftKeys();
           			oyun.menuCanvas.setFullScreenMode(true);
           			Display.getDisplay(oyun).setCurrent(oyun.menuCanvas);
           			oyun.menuCanvas.mu = durum;
           			oyun.menuCanvas.mt = durum;
           			oyun.menuCanvas.mem = true;

           			// Images are released while away from this screen. Setting ilkgecis makes the
           			// next paint reload them.
           			arkaplan = null;
           			altcubuk = null;
           			m16resmi = null;
           			defaultGameFont = null;
           			bayrakkucukresmi = null;
           			
           			ilkgecis = true;
		        break;
		        default:
		        break;
	        }
	        return;
	    }

        // soft key or '#' fetches the online records
        try {
        	RecordFetcher fetcher = new RecordFetcher(this);
			Thread t = new Thread(fetcher, "Timer");
            t.start();
        } catch (Exception e) { }
	} 
	
	protected final void showNotify() {    		
  		// Forces the next paint to reread the store, so scores saved elsewhere appear each time
  		// the screen is shown.
  		ilkgecis = true;
  		if(oyun.muzikdurumu)
        try {
		   	// A loop count of -1 makes the player repeat indefinitely.
		   	oyun.player.setLoopCount(-1);
		   	oyun.player.start();
		   	oyun.muzikdurumu = true;
		} catch (Exception e1) { }
		repaint();
	}

	protected final void hideNotify() {    		
		if(oyun.muzikdurumu && !lastgame) {
		  	try { oyun.player.stop(); }
		  	catch (Exception e1) {  }
		}
		lastgame = false;
	}	
		
	static void fetchRecords(HighScoreCanvas2 canvas) throws IOException
    {
		HttpConnection idHttpConnection = null;
		InputStream idInputStream = null;
		StringBuffer buffers = new StringBuffer();

		int productId;
		try {
			// Takes the product id from the MEPid application property. A missing, unparsable or
			// out-of-range value falls back to 100003.
			productId = Integer.parseInt(canvas.oyun.getAppProperty("MEPid"));
		} catch (Exception ex) {
			productId = 100003;
		}
		if(productId < 100003 || productId > 999999) productId = 100003;
		String urli = new String("http://records.game-host.example/products/at3dn/getrecords.php?pid=" + productId);

		try {
			idHttpConnection = (HttpConnection)Connector.open(urli);
			idHttpConnection.setRequestMethod(HttpConnection.GET);
			idHttpConnection.setRequestProperty("User-Agent", "GameClient Profile/MIDP-2.0 Configuration/CLDC-1.1");

			idInputStream = idHttpConnection.openInputStream();
			int ch;
			// Each byte becomes one char with no charset decoding, so the text is only meaningful
			// for single-byte content.
			while ((ch = idInputStream.read()) != -1) {
				buffers.append((char)ch);
			}

			// Written from the worker thread. The canvas reads it back only through getLinkRecord.
			canvas.linkrecord = buffers.toString();
		} catch (Exception e) {
		} finally {
			// The finally block runs even when the download failed and the exception was
			// swallowed, so opened resources are always closed.
			if (idInputStream != null) idInputStream.close();
			if (idHttpConnection != null) idHttpConnection.close();
		}
    }
	
	static void startWorker(HighScoreCanvas2 canvas) 
    {
        // Starts the loader on its own thread so that record processing stays off the UI event
        // thread.
        HighScoreLoader loader = new HighScoreLoader(canvas);
        Thread t = new Thread(loader, "Timer");
        t.start();
    }

	// accessors used by the worker threads
	static int getPageSize(HighScoreCanvas2 canvas) {
		return canvas.pageSize;
	}

	static String getLinkRecord(HighScoreCanvas2 canvas) {
		return canvas.linkrecord;
	}

	static String setLinkRecord(HighScoreCanvas2 canvas, String linkrecord) {
		canvas.linkrecord = linkrecord;
		return linkrecord;
	}

	/**
	 * Returns the canvas's own arrays, so a worker that writes into them changes what the next
	 * paint shows.
	 */
	static int[] getCountry(HighScoreCanvas2 canvas) {
		return canvas.country;
	}

	static String[] getNames(HighScoreCanvas2 canvas) {
		return canvas.names;
	}

	static String[] getSt(HighScoreCanvas2 canvas) {
		return canvas.st;
	}

	static String[] getLn(HighScoreCanvas2 canvas) {
		return canvas.ln;
	}

	static String[] getDisplayRecords(HighScoreCanvas2 canvas) {
		return canvas.displayrecords;
	}
}
