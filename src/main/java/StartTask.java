import java.util.TimerTask;

/**
 * One frame of the bonus count: cancels its timer and repaints the tally, whose paint schedules
 * the next frame.
 */
final class StartTask extends TimerTask
{
	private final TimerStarter starter;

	StartTask(TimerStarter starter)
	{
		this.starter = starter;
	}

	public final void run()
	{
		BonusCanvas.getTimer(TimerStarter.getOwner(starter)).cancel();
		TimerStarter.getOwner(starter).repaint();
		TimerStarter.getOwner(starter).serviceRepaints();
	}
}
