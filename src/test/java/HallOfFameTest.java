/*
 * Drives the Records screen of the running MIDlet and checks three things. The Rekorlar record
 * store starts as twenty equal records. UP and DOWN keep scrollPos between 0 and 20 minus the
 * visible row count. Download (#) fills the stored and shown rows from a RecordsServer process
 * reached through the HTTP proxy properties. Once that process is destroyed, a second Download
 * must leave the store, the table, the screen and scrolling unchanged.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

/** Records: the hall of fame table, its scrolling, and Download through the records-server stand-in. */
public class HallOfFameTest {
	/**
	 * Contents each of the 20 records must have before any download.
	 */
	static final String BLANK = "2           00000";

	/**
	 * Reads every record in id order; RMS record ids start at 1, hence i + 1. The store must
	 * already exist, as createIfNecessary is false.
	 */
	static String[] store() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("Rekorlar", false);
		String[] r = new String[rs.getNumRecords()];
		for (int i = 0; i < r.length; i++)
			r[i] = new String(rs.getRecord(i + 1));
		rs.closeRecordStore();
		return r;
	}

	static HighScoreCanvas2 records() throws Exception {
		Emulator.press(ButtonName.SELECT);
		return Emulator.waitFor(HighScoreCanvas2.class, 5000);
	}

	static String[] shown(HighScoreCanvas2 h) throws Exception {
		// Copies the array so a later download cannot change a table already captured for
		// comparison.
		return ((String[]) Emulator.get(h, "displayrecords")).clone();
	}

	/** Download (#), then waits until its fetch and load threads are done. */
	static void download() throws Exception {
		Emulator.press(Emulator.POUND);
		// Polls every live thread until none is named Timer, for at most 15 s.
		Emulator.waitUntil("download threads end", 15000,
				() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Timer")));
		Emulator.settle();
	}

	@Test
	public void recordsScrollAndDownloadThroughTheStandIn() throws Exception {
		AssaultTeam3DNAJAF m = Emulator.toMenu();
		// Two DOWN presses and one RIGHT reach the Records item; records() then opens it with
		// SELECT.
		Emulator.press(ButtonName.DOWN);
		Emulator.press(ButtonName.DOWN);
		Emulator.press(ButtonName.RIGHT);
		HighScoreCanvas2 h = records();
		String[] blank = store();
		assertEquals(20, blank.length);
		for (String r : blank)
			assertEquals(BLANK, r);
		int rows = Emulator.getInt(h, "yazispnum");
		assertTrue(rows > 0 && rows < 20);
		Emulator.press(ButtonName.UP);
		assertEquals(0, Emulator.getInt(h, "scrollPos"));
		// The 25 presses overshoot the end, so scrollPos stops at 20 - rows; for example, 8 rows
		// give 12, and one UP then gives 11.
		Emulator.press(ButtonName.DOWN, 25);
		assertEquals(20 - rows, Emulator.getInt(h, "scrollPos"));
		Emulator.press(ButtonName.UP);
		assertEquals(19 - rows, Emulator.getInt(h, "scrollPos"));

		int port;
		// Binds port 0 to get a free port, then closes the socket so the server process can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File data = new File("target/hof-records.txt");
		Files.write(data.toPath(), "1 zulu qq 777\n0 YANKEE ZZ 55\n".getBytes());
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RecordsServer.java", "" + port,
				data.getPath()).redirectErrorStream(true).start();
		try {
			// Blocks for the server's first output line, which must start with listening before
			// any request is made.
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			assertTrue("stand-in: " + line, line != null && line.startsWith("listening"));
			// The MIDlet's HTTP request goes through this proxy, so it reaches the local server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + port);
			download();
			String[] got = store();
			// Served lines are stored upper-cased in the fixed record layout: 1 zulu qq 777
			// becomes 1ZULU    QQ 10777, and the store still holds 20 records.
			assertEquals("1ZULU    QQ 10777", got[0]);
			assertEquals("0YANKEE  ZZ 10055", got[1]);
			assertEquals(20, got.length);
			assertEquals("ZULU    ..00777", shown(h)[0]);
			assertEquals(1, ((int[]) Emulator.get(h, "country"))[0]);
		} finally {
			server.destroy();
			server.waitFor();
		}
		Emulator.press(ButtonName.SELECT); // back to the menu, with its mode
		ImageScaler menu = Emulator.waitFor(ImageScaler.class, 5000);
		assertEquals(1, menu.mu);
		h = records();
		String[] table = shown(h);
		// A freshly opened screen formats rows with one padding dot, where the screen that ran the
		// download showed two.
		assertEquals("ZULU    .00777", table[0]);
		assertEquals("YANKEE  .00055", table[1]);

		// the stand-in is gone: the proxy port refuses, nothing changes and the screen keeps working
		String[] before = store();
		download();
		assertArrayEquals(before, store());
		assertArrayEquals(table, shown(h));
		// The failed download must not switch screens, and UP must still scroll.
		assertSame(h, Emulator.current());
		int pos = Emulator.getInt(h, "scrollPos");
		Emulator.press(ButtonName.UP);
		assertEquals(pos - 1, Emulator.getInt(h, "scrollPos"));
		Emulator.press(ButtonName.SELECT);
		Emulator.waitFor(ImageScaler.class, 5000);
	}
}
