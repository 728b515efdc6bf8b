/*
 * Schedules one StateChangeTask on a new Timer; BriefingCanvas state 1 waits 1500 ms, 2 waits 5000
 * ms, and 3 waits 1 ms.
 */
import java.util.Timer;

public final class DelayedStarter {
	private final BriefingCanvas s;

	public DelayedStarter(BriefingCanvas g) {
		s = g;
		int delay[] = new int[3];
		delay[0] = 1500;
		delay[1] = 5000;
		delay[2] = 1;
		BriefingCanvas.setTimer(g, new Timer());
		BriefingCanvas.getTimer(g).schedule(new StateChangeTask(this), delay[BriefingCanvas.getState(g) - 1]);
		BriefingCanvas.setTimerActive(g, true);
	}

	static BriefingCanvas getCanvas(DelayedStarter starter) {
		return starter.s;
	}
}
