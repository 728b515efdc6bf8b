import java.util.Timer;

public final class TimerStarter
{
	private final TimerHost owner;

	public TimerStarter(TimerHost owner)
	{
		this.owner = owner;
		TimerHost.setTimer(owner, new Timer());
		// The delay scales inversely with speed. For example, speed 2 gives 1500 ms, using integer
		// division.
		TimerHost.getTimer(owner).schedule(new StartTask(this), 3000 / TimerHost.getSpeed(owner));
	}

	static TimerHost getOwner(TimerStarter starter)
	{
		return starter.owner;
	}
}
