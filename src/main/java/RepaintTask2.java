import java.util.TimerTask;

/**
 * Forces a synchronous repaint of the canvas owned by the loop on each timer tick.
 */
final class RepaintTask2 extends TimerTask {

    private final GameLoop canvas;

    RepaintTask2(GameLoop canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        canvas.getCanvas().repaint();
        canvas.getCanvas().serviceRepaints();
    }

}
