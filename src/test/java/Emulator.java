import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: runs the MIDlet in MicroEmulator as the README starts it, presses keys as the
 * device does, and reads the program's own fields.
 */
final class Emulator {
	static final int STAR = 42, POUND = 35;
	static AssaultTeam3DNAJAF midlet;

	static AssaultTeam3DNAJAF start(String rms) throws Exception {
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "AssaultTeam3DNAJAF"});
		midlet = (AssaultTeam3DNAJAF) MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	/** Starts the MIDlet and goes through the splash and the music prompt (No) to the menu. */
	static AssaultTeam3DNAJAF toMenu() throws Exception {
		start("memory");
		waitFor(MusicPromptCanvas.class, 15000);
		press(POUND);
		waitFor(ImageScaler.class, 5000);
		return midlet;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static <T> T waitFor(Class<T> screen, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!screen.isInstance(current())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("expected " + screen.getName() + " but showing " + current());
			Thread.sleep(20);
		}
		settle();
		return screen.cast(current());
	}

	static void waitUntil(String what, long millis, Check check) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Lets the event thread run what the last change queued (show, paint). */
	static void settle() throws Exception {
		Thread.sleep(150);
		MIDletBridge.getMIDletAccess().getDisplayAccess().serviceRepaints();
	}

	/** A key by its code, as the device delivers it to the current screen. */
	static void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		settle();
	}

	/** A device button: arrows, SELECT (fire), SOFT1 and SOFT2. */
	static void press(ButtonName name) throws Exception {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		input.buttonPressed(J2SEDeviceButtonsHelper.getButton(name), '\0');
		input.buttonReleased(J2SEDeviceButtonsHelper.getButton(name), '\0');
		settle();
	}

	static void press(ButtonName name, int times) throws Exception {
		for (int i = 0; i < times; i++)
			press(name);
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner.getClass(), name).get(owner);
	}

	static int getInt(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner.getClass(), name).set(owner, value);
	}

	static Object call(Object owner, String name) throws Exception {
		Method m = owner.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(owner);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The screen as the device shows it, ARGB. */
	static int[] screen() {
		java.awt.image.BufferedImage image = (java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) DeviceFactory
				.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/** One pixel of the screen as shown now, ARGB. */
	static int pixel(int x, int y) {
		return screen()[y * 176 + x];
	}

	/**
	 * From New Game's story: '*' skips it, RIGHT picks the second side if asked, FIRE opens the
	 * briefing, '#' skips it once loaded. Returns the game once it has loaded.
	 */
	static GameScreen play(boolean secondSide) throws Exception {
		waitFor(IntroScreen.class, 5000);
		press(STAR);
		if (secondSide)
			press(ButtonName.RIGHT);
		press(ButtonName.SELECT);
		MissionBriefingCanvas briefing = waitFor(MissionBriefingCanvas.class, 5000);
		waitUntil("briefing loaded", 20000, () -> !(Boolean) get(briefing, "loading"));
		press(POUND);
		GameScreen game = waitFor(GameScreen.class, 5000);
		waitUntil("game loaded", 20000, () -> getInt(game, "loadProgress") > 100);
		return game;
	}

	/** Puts a device button down (true) or lets it up, as a user holding a key for a while. */
	static void button(ButtonName name, boolean down) throws Exception {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		if (down)
			input.buttonPressed(J2SEDeviceButtonsHelper.getButton(name), '\0');
		else
			input.buttonReleased(J2SEDeviceButtonsHelper.getButton(name), '\0');
		settle();
	}

	static void hold(ButtonName name, long millis) throws Exception {
		button(name, true);
		Thread.sleep(millis);
		button(name, false);
	}
}
