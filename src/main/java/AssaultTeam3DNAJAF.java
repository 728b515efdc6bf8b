/*
 * The MIDlet. It holds what the screens share: the bitmap fonts and image paths, the screen size,
 * the options kept in record 1 of the "Secenekler" store, the state of the game in progress, the
 * menu music and one field for each screen. startApp shows the splash, whose paint chain opens the
 * music prompt, which opens the menu.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AssaultTeam3DNAJAF extends MIDlet {
	/**
	 * Bitmap fonts: the glyphs in sheet order, the cell width and height, the cells in a sheet row
	 * and the sheet image.
	 */
	public String font1harfleri = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 .,:;!?'-+/*()<>@%#$";
	public int font1genisligi = 6;
	public int font1yuksekligi = 8;
	public int font1satirindakiharfadedi = 16;
	public String font1resmi = "/resimler/font1.png";
	public String font2harfleri = font1harfleri;
	public int font2genisligi = 8;
	public int font2yuksekligi = 10;
	public int font2satirindakiharfadedi = 16;
	public String font2resmi = "/resimler/font2.png";
	public String arkaplanresmi = "/resimler/arkaplan.png";
	public String altcubuk2resmi = "/resimler/altcubuk2.png";
	public String silahnamlusuresmi = "/resimler/silahnamlusu.png";
	/**
	 * Set by the splash screen's first paint.
	 */
	public int ekrangenisligi, ekranyuksekligi, zeminkatsayisi;
	/**
	 * Options; false detail (ekrandurumu) gives the game its half-height view.
	 */
	public boolean ekrandurumu = true;
	public boolean muzikdurumu = true, efektdurumu = true, titresimdurumu = true, fpsdurumu = false;
	public int zorlukdurumu = 1;
	public int secilentaraf = 0;
	public boolean oyunoynaniyor, yenioyunbasladi;
	/**
	 * "1" while a paused game is saved in toplamdurdurmaverisi.
	 */
	public String durdurmakaydi = "0";
	public String toplamdurdurmaverisi = "";
	public Player player;

	public SplashCanvas splashCanvas;
	public MusicPromptCanvas musicPrompt;
	public ImageScaler menuCanvas;
	public IntroScreen newGameCanvas;
	public SettingsCanvas settingsCanvas;
	public HelpCanvas helpCanvas;
	public AboutCanvas aboutCanvas;
	public HighScoreCanvas highScoreCanvas;
	public HighScoreCanvas2 highScoreCanvas2;
	public BuyScreen buyScreen;
	public MissionBriefingCanvas missionBriefing;
	public BonusCanvas bonusCanvas;
	public GameScreen gameScreen;
	/**
	 * The screen that was current when the host paused the MIDlet.
	 */
	private Displayable pausedScreen;

	public void startApp() {
		if (pausedScreen != null) {
			Display.getDisplay(this).setCurrent(pausedScreen);
			pausedScreen = null;
			return;
		}
		loadOptions();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/sesler/muzik.mid"), "audio/midi");
			player.prefetch();
		} catch (Exception e) {
		}
		// The menu comes before the screens that copy its mode in their constructors.
		splashCanvas = new SplashCanvas(this);
		musicPrompt = new MusicPromptCanvas(this);
		menuCanvas = new ImageScaler(this);
		newGameCanvas = new IntroScreen(this);
		settingsCanvas = new SettingsCanvas(this);
		helpCanvas = new HelpCanvas(this);
		aboutCanvas = new AboutCanvas(this);
		highScoreCanvas = new HighScoreCanvas(this);
		highScoreCanvas2 = new HighScoreCanvas2(this);
		buyScreen = new BuyScreen(this);
		missionBriefing = new MissionBriefingCanvas(this);
		bonusCanvas = new BonusCanvas(this);
		splashCanvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(splashCanvas);
	}

	public void pauseApp() {
		pausedScreen = Display.getDisplay(this).getCurrent();
		// A game in progress (loaded) is saved and the host's resume shows the menu, whose Continue
		// resumes it (showing the game again would end its frame loop through hideNotify).
		if (gameScreen != null && oyunoynaniyor && pausedScreen == gameScreen && !gameScreen.needsInit) {
			gameScreen.saveProgress();
			durdurmakaydi = "1";
			pausedScreen = menuCanvas;
		}
	}

	public void destroyApp(boolean unconditional) {
		if (player != null) {
			try {
				player.stop();
				player.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The options record: music, effects, vibration, FPS, detail and difficulty, one character
	 * each, with the chosen side last.
	 */
	final String optionsRecord() {
		return "" + (muzikdurumu ? 1 : 0) + (efektdurumu ? 1 : 0) + (titresimdurumu ? 1 : 0) + (fpsdurumu ? 1 : 0)
				+ (ekrandurumu ? 1 : 0) + zorlukdurumu + secilentaraf;
	}

	private void loadOptions() {
		try {
			// Created with the defaults when missing, since the other screens open it without
			// creating it.
			RecordStore rs = RecordStore.openRecordStore("Secenekler", true);
			if (rs.getNumRecords() == 0) {
				byte[] b = optionsRecord().getBytes();
				rs.addRecord(b, 0, b.length);
			}
			byte[] b = rs.getRecord(1);
			rs.closeRecordStore();
			String s = new String(b, 0, b.length);
			muzikdurumu = s.charAt(0) == '1';
			efektdurumu = s.charAt(1) == '1';
			titresimdurumu = s.charAt(2) == '1';
			fpsdurumu = s.charAt(3) == '1';
			ekrandurumu = s.charAt(4) == '1';
			zorlukdurumu = s.charAt(5) - '0';
			secilentaraf = s.charAt(s.length() - 1) - '0';
		} catch (RecordStoreException e) {
			System.out.println("error0:" + e);
		}
	}
}
