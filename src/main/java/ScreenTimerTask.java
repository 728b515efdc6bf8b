/*
 * Each run advances the splash canvas stage and cancels its timer. It then redraws for stages 1
 * and 2, or otherwise shows the music prompt full screen.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

// Advances the splash sequence; after the last stage the music prompt is shown
final class ScreenTimerTask extends TimerTask {
	private final SplashTimer screen;

	ScreenTimerTask(SplashTimer s) {
		screen = s;
	}

	public final void run() {
		SplashCanvas.nextStage(SplashTimer.getCanvas(screen));
		SplashCanvas.getTimer(SplashTimer.getCanvas(screen)).cancel();
		if (SplashCanvas.getStage(SplashTimer.getCanvas(screen)) == 1 || SplashCanvas.getStage(SplashTimer.getCanvas(screen)) == 2) {
			SplashTimer.getCanvas(screen).repaint();
			// serviceRepaints makes the new stage paint before the task returns.
			SplashTimer.getCanvas(screen).serviceRepaints();
		} else {
			SplashTimer.getCanvas(screen).game.musicPrompt.setFullScreenMode(true);
			SplashTimer.getCanvas(screen).game.musicPrompt.showPrompt();
			Display.getDisplay(SplashTimer.getCanvas(screen).game).setCurrent(SplashTimer.getCanvas(screen).game.musicPrompt);
		}
	}
}
