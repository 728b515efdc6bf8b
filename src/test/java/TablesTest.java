import static org.junit.Assert.*;

import org.junit.Test;

/** The decoder's Huffman code tree and the game's angle tables. */
public class TablesTest {
	/** Inserts the symbols as a DHT segment lists them: counts of codes by length 1..16. */
	static HuffmanTable table(int[] counts, int[] symbols) {
		HuffmanTable table = new HuffmanTable();
		int s = 0;
		for (int length = 1; length <= counts.length; length++)
			for (int c = 0; c < counts[length - 1]; c++)
				table.insert(length, symbols[s++]);
		return table;
	}

	static ScanState scan(int... bytes) {
		ScanState state = new ScanState();
		state.buffer = bytes;
		state.length = bytes.length;
		return state;
	}

	static void decodes(HuffmanTable table, ScanState state, int... symbols) {
		for (int symbol : symbols) {
			assertTrue(table.decode(state));
			assertEquals(symbol, HuffmanTable.symbol);
		}
	}

	@Test
	public void huffmanCodesAreCanonicalAndDecodeStopsAtMarkersAndPadding() {
		// the standard luminance DC table: 00, 010, 011, 100, 101, 110, 1110, ... 111111110
		HuffmanTable dc = table(new int[] {0, 1, 5, 1, 1, 1, 1, 1, 1}, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
		// 00 110 111111110 010, then padding ones before the end marker
		ScanState state = scan(0x37, 0xF9, 0x7F, 0xFF, 0xD9);
		decodes(dc, state, 0, 5, 11, 1);
		assertFalse("stops at the marker", dc.decode(state));
		assertEquals(3, state.offset);
		assertEquals(0, state.bitOffset);
		// a code through 0xFF: the stuffed 0x00 after it is not data
		state = scan(0xFF, 0x00, 0x07, 0xFF, 0xD0);
		decodes(dc, state, 11, 0, 0);
		assertFalse(dc.decode(state));
		assertEquals(3, state.offset);
		// bits matching no code (padding): false, at the next byte start
		HuffmanTable small = table(new int[] {1, 1}, new int[] {7, 9});
		state = scan(0x5F, 0xFF, 0xD0);
		decodes(small, state, 7, 9);
		assertFalse(small.decode(state));
		assertEquals(1, state.offset);
		assertEquals(0, state.bitOffset);
	}

	@Test
	public void anglesNormalizeAndTablesHaveTheQuadrantSigns() {
		assertEquals(330, TrigTables.normalizeAngle(-30));
		assertEquals(0, TrigTables.normalizeAngle(-360));
		assertEquals(359, TrigTables.normalizeAngle(-721));
		assertEquals(0, TrigTables.normalizeAngle(360));
		assertEquals(5, TrigTables.normalizeAngle(725));
		TrigTables trig = new TrigTables();
		int[][] quadrants = {{45, 1, 1}, {135, 1, -1}, {225, -1, -1}, {315, -1, 1}};
		for (int[] q : quadrants) {
			assertEquals("sin " + q[0], q[1], Integer.signum(trig.sinTable[q[0]]));
			assertEquals("cos " + q[0], q[2], Integer.signum(trig.cosTable[q[0]]));
		}
		assertEquals(1024, trig.sinTable[90]);
		assertEquals(-1024, trig.cosTable[180]);
		assertEquals(0, trig.sinTable[0]);
	}
}
