/**
 * Sine and cosine of every whole degree, scaled by 1024, and the angle helpers the game uses.
 * Heading 0 points towards row 0 of the map and heading 90 towards larger columns.
 */
public final class TrigTables {
	int[] sinTable = new int[360];
	int[] cosTable = new int[360];

	public TrigTables() {
		for (int angle = 0; angle < 360; angle++) {
			double radians = Math.toRadians(angle);
			sinTable[angle] = (int) Math.floor(Math.sin(radians) * 1024 + 0.5);
			cosTable[angle] = (int) Math.floor(Math.cos(radians) * 1024 + 0.5);
		}
	}

	// Any angle, negative or past 360, to 0..359.
	static int normalizeAngle(int angle) {
		angle %= 360;
		if (angle < 0)
			angle += 360;
		return angle;
	}

	// Length of the vector (x, y) without a square root: the larger side plus 3/8 of the smaller.
	static int approxMagnitude(int x, int y) {
		x = Math.abs(x);
		y = Math.abs(y);
		if (x < y)
			return y + (3 * x >> 3);
		return x + (3 * y >> 3);
	}

	int addAngles(int a, int b) {
		return normalizeAngle(a + b);
	}
}
