/*
 * Scrolls the intro story by itself: each instance waits 1500 ms on a new Timer, then moves the
 * text one line on, cancels its timer and repaints. Side selection (state 2) follows once the last
 * line is shown.
 */
import java.util.Timer;
import java.util.TimerTask;

final class IntroAnimation extends TimerTask {
	private final IntroScreen screen;

	IntroAnimation(IntroScreen s) {
		screen = s;
		// The timer it replaces is cancelled, so a repaint does not scroll the text twice.
		if (IntroScreen.getTimer(s) != null) IntroScreen.getTimer(s).cancel();
		IntroScreen.setTimer(s, new Timer());
		IntroScreen.getTimer(s).schedule(this, 1500);
		IntroScreen.setTimerRunning(s, true);
	}

	public final void run() {
		IntroScreen.advanceLine(screen);
		IntroScreen.getTimer(screen).cancel();
		IntroScreen.setTimerRunning(screen, false);
		if (IntroScreen.getLine(screen) < IntroScreen.getLineCount(screen) - IntroScreen.getVisibleLines(screen)) IntroScreen.setState(screen, 1);
		else IntroScreen.setState(screen, 2);
		screen.repaint();
		screen.serviceRepaints();
	}
}
