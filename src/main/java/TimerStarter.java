/*
 * Creates a new Timer, stores it on the BonusCanvas and schedules one StartTask after 3000 divided
 * by the canvas's add interval milliseconds.
 */
import java.util.Timer;

public final class TimerStarter
{
	private final BonusCanvas owner;

	public TimerStarter(BonusCanvas owner)
	{
		this.owner = owner;
		BonusCanvas.setTimer(owner, new Timer());
		BonusCanvas.getTimer(owner).schedule(new StartTask(this), 3000 / BonusCanvas.getAddInterval(owner));
	}

	static BonusCanvas getOwner(TimerStarter starter)
	{
		return starter.owner;
	}
}
