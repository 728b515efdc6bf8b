/*
 * Timer task that repaints the loop's canvas on each run and waits until the paint completes.
 */
import java.util.TimerTask;

final class RepaintTask2 extends TimerTask {

    private final GameLoop loop;

    RepaintTask2(GameLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        loop.getCanvas().repaint();
        loop.getCanvas().serviceRepaints();
    }

}
