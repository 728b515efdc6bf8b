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
		SplashCanvas.nextStage(SplashTimer.ownerOf(screen));
		SplashCanvas.getTimer(SplashTimer.ownerOf(screen)).cancel();
		if (SplashCanvas.getStage(SplashTimer.ownerOf(screen)) == 1 || SplashCanvas.getStage(SplashTimer.ownerOf(screen)) == 2) {
			SplashTimer.ownerOf(screen).repaint();
			// serviceRepaints makes the new stage paint before the task returns.
			SplashTimer.ownerOf(screen).serviceRepaints();
		} else {
			SplashTimer.ownerOf(screen).game.musicPrompt.setFullScreenMode(true);
			SplashTimer.ownerOf(screen).game.musicPrompt.showPrompt();
			Display.getDisplay(SplashTimer.ownerOf(screen).game).setCurrent(SplashTimer.ownerOf(screen).game.musicPrompt);
		}
	}
}
