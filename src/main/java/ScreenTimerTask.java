/*
 * Each run advances the splash canvas stage and cancels its timer. It then redraws for stages 1
 * and 2, or otherwise shows the music prompt full screen.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

// Advances the splash sequence; after the last stage the music prompt is shown
final class ScreenTimerTask extends TimerTask {
	private final SplashTimer splashTimer;

	ScreenTimerTask(SplashTimer splashTimer) {
		this.splashTimer = splashTimer;
	}

	public final void run() {
		SplashCanvas.nextStage(SplashTimer.ownerOf(splashTimer));
		SplashCanvas.getTimer(SplashTimer.ownerOf(splashTimer)).cancel();
		if (SplashCanvas.getStage(SplashTimer.ownerOf(splashTimer)) == 1 || SplashCanvas.getStage(SplashTimer.ownerOf(splashTimer)) == 2) {
			SplashTimer.ownerOf(splashTimer).repaint();
			// serviceRepaints makes the new stage paint before the task returns.
			SplashTimer.ownerOf(splashTimer).serviceRepaints();
		} else {
			SplashTimer.ownerOf(splashTimer).game.musicPrompt.setFullScreenMode(true);
			SplashTimer.ownerOf(splashTimer).game.musicPrompt.showPrompt();
			Display.getDisplay(SplashTimer.ownerOf(splashTimer).game).setCurrent(SplashTimer.ownerOf(splashTimer).game.musicPrompt);
		}
	}
}
