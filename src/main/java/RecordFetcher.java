import java.io.IOException;

/**
 * Downloads the online records off the event thread and, when text came back, hands it to the
 * loader that stores and shows it.
 */
final class RecordFetcher implements Runnable {

	private final HighScoreCanvas2 canvas;

	RecordFetcher(HighScoreCanvas2 canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		// Cleared first, so text from an earlier download is not loaded again.
		HighScoreCanvas2.setLinkRecord(canvas, null);
		try {
			HighScoreCanvas2.fetchRecords(canvas);
		} catch (IOException e) {
		}
		if (HighScoreCanvas2.getLinkRecord(canvas) != null) HighScoreCanvas2.startWorker(canvas);
	}
}
