/*
 * Starts the game on memory-backed storage and follows the splash and music prompt screens. It
 * checks the screen size, the menu state after the prompt, that the splash message image is
 * redrawn on repaint, and that an unloadable prompt image shows an Alert.
 */
import static org.junit.Assert.*;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class StartTest {
	@Test
	public void splashAndMusicPromptLeadToTheMenu() throws Exception {
		AssaultTeam3DNAJAF m = Emulator.start("memory");
		SplashCanvas splash = Emulator.waitFor(SplashCanvas.class, 5000);
		Emulator.waitUntil("splash stage 2", 8000, () -> Emulator.getInt(splash, "stage") == 2);
		assertEquals(176, m.ekrangenisligi);
		assertEquals(220, m.ekranyuksekligi);
		Emulator.waitFor(MusicPromptCanvas.class, 8000);
		// SOFT1 answers the music prompt, which sets muzikdurumu to true.
		Emulator.press(ButtonName.SOFT1);
		Emulator.waitFor(ImageScaler.class, 3000);
		assertTrue(m.muzikdurumu);
		assertEquals("Continue hidden on a fresh start", 1, m.menuCanvas.mu);
	}

	@Test
	public void aRepaintKeepsTheSplashImage_aMissingPromptImageShowsTheAlert() throws Exception {
		AssaultTeam3DNAJAF m = Emulator.start("memory");
		SplashCanvas splash = Emulator.waitFor(SplashCanvas.class, 5000);
		Emulator.waitUntil("splash stage 1", 8000, () -> Emulator.getInt(splash, "stage") == 1);
		splash.repaint(); // as the host repaints a shown screen
		// settle lets the queued repaint finish before the screen is sampled.
		Emulator.settle();
		int message = ImageIO.read(StartTest.class.getResourceAsStream("/resimler/mes.png")).getRGB(60, 30);
		// Pixel (60, 30) of the message image is expected at the screen centre, (88, 110), of the
		// 176×220 screen.
		assertEquals("the message image drawn again", message, Emulator.pixel(88, 110));
		// The path is swapped while the splash is still showing, so the prompt that loads it next
		// fails and shows the Alert.
		m.arkaplanresmi = "/resimler/none.png";
		assertEquals("Can't open image file.(1)", Emulator.waitFor(Alert.class, 8000).getString());
	}
}
