/*
 * Creates a new Timer on the game and schedules a SplashTask after 3000 ms divided by
 * GameMain.getDelay(game).
 */
import java.util.Timer;

public final class SplashStarter {
	private final GameMain game;
	

	public SplashStarter(GameMain game) {
		this.game = game;
		this.game.setTimer(new Timer());
		this.game.getTimer().schedule(new SplashTask(this),
				3000 / GameMain.getDelay(this.game));

	}

	static GameMain getGame(SplashStarter s) {
		return s.game;
	}
}
