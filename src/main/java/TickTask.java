import java.util.TimerTask;

/**
 * One loading tick of the mission briefing: cancels its timer, unlocks input and repaints, and the
 * paint schedules the next tick until the bar is full.
 */
final class TickTask extends TimerTask {

    private final StartupTimer starter;

    TickTask(StartupTimer starter) {
        this.starter = starter;
    }

    public final void run() {
        MissionBriefingCanvas.getTimer(starter.getGame()).cancel();
        MissionBriefingCanvas.setInputLocked(starter.getGame(), false);
        starter.getGame().repaint();
        starter.getGame().serviceRepaints();
    }
}
