import java.util.Timer;

/**
 * Each instance schedules one ScreenTimerTask two seconds ahead for splash stages 0 to 2.
 */
public final class SplashTimer {
   private final SplashCanvas owner;

   public SplashTimer(SplashCanvas owner) {
      this.owner = owner;
      // Replaces the owner's timer each time, so every stage gets a fresh Timer; the one it
      // replaces is cancelled, so a repaint does not advance the stage twice.
      if(SplashCanvas.getTimer(owner) != null) {
         SplashCanvas.getTimer(owner).cancel();
      }

      SplashCanvas.setTimer(owner, new Timer());
      if(SplashCanvas.getStage(owner) == 0) {
         SplashCanvas.getTimer(owner).schedule(new ScreenTimerTask(this), 2000L);
      }

      if(SplashCanvas.getStage(owner) == 1) {
         SplashCanvas.getTimer(owner).schedule(new ScreenTimerTask(this), 2000L);
      }

      if(SplashCanvas.getStage(owner) == 2) {
         SplashCanvas.getTimer(owner).schedule(new ScreenTimerTask(this), 2000L);
      }

   }

   static SplashCanvas ownerOf(SplashTimer splashTimer) {
      return splashTimer.owner;
   }
}
