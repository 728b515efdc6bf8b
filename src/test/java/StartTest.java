import static org.junit.Assert.*;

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
		Emulator.press(ButtonName.SOFT1);
		Emulator.waitFor(ImageScaler.class, 3000);
		assertTrue(m.muzikdurumu);
		assertEquals("Continue hidden on a fresh start", 1, m.gameCanvas.mu);
	}
}
