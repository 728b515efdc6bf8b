import java.util.Timer;

/**
 * Drives the score screen: sets its timer and repaints it every 100 ms until the timer is
 * cancelled.
 */
final class GameLoop {

    private final HighScoreCanvas canvas;

    GameLoop(HighScoreCanvas canvas) {
        this.canvas = canvas;
        canvas.timer = new Timer();
        canvas.timer.schedule(new RepaintTask2(this), 100, 100);
    }

    HighScoreCanvas getCanvas() {
        return canvas;
    }
}
