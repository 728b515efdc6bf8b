/*
 * Schedules one StateChangeTask on a new Timer; BriefingCanvas state 1 waits 1500 ms, 2 waits 5000
 * ms, and 3 waits 1 ms.
 */
import java.util.Timer;

public final class DelayedStarter {
	private final BriefingCanvas canvas;

	public DelayedStarter(BriefingCanvas canvas) {
		this.canvas = canvas;
		int delay[] = new int[3];
		delay[0] = 1500;
		delay[1] = 5000;
		delay[2] = 1;
		BriefingCanvas.setTimer(canvas, new Timer());
		BriefingCanvas.getTimer(canvas).schedule(new StateChangeTask(this), delay[BriefingCanvas.getState(canvas) - 1]);
		BriefingCanvas.setTimerActive(canvas, true);
	}

	static BriefingCanvas getCanvas(DelayedStarter starter) {
		return starter.canvas;
	}
}
