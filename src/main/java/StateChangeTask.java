/*
 * Timer callback for the briefing canvas: it advances the canvas, cancels and clears its timer,
 * picks the next state and forces a repaint.
 */
import java.util.TimerTask;

final class StateChangeTask extends TimerTask {
	private final DelayedStarter starter;

	StateChangeTask(DelayedStarter delayedStarter) {
		starter = delayedStarter;
	}

	public final void run() {
		BriefingCanvas.advanceLine(DelayedStarter.getCanvas(starter));
		BriefingCanvas.getTimer(DelayedStarter.getCanvas(starter)).cancel();
		BriefingCanvas.setTimerActive(DelayedStarter.getCanvas(starter), false);
		if (BriefingCanvas.getLine(DelayedStarter.getCanvas(starter)) < BriefingCanvas.getTotalLines(DelayedStarter.getCanvas(starter)) - BriefingCanvas.getVisibleLines(DelayedStarter.getCanvas(starter))) BriefingCanvas.setState(DelayedStarter.getCanvas(starter), 1);
		else BriefingCanvas.setState(DelayedStarter.getCanvas(starter), 2);
		DelayedStarter.getCanvas(starter).repaint();
		DelayedStarter.getCanvas(starter).serviceRepaints();
	}
}
