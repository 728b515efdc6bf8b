/*
 * Creates a new Timer for the MissionBriefingCanvas, schedules one TickTask to run once after 10
 * milliseconds, and locks the canvas's input.
 */
import java.util.Timer;

public final class StartupTimer {

    private final MissionBriefingCanvas game;

    public StartupTimer(MissionBriefingCanvas game) {
        this.game = game;
        MissionBriefingCanvas.setTimer(game, new Timer());
        MissionBriefingCanvas.getTimer(game).schedule(new TickTask(this), 10);
        MissionBriefingCanvas.setInputLocked(game, true);
    }

    // Gives the scheduled task access to the canvas
    MissionBriefingCanvas getGame() {
        return game;
    }
}
