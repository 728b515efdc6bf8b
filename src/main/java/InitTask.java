/**
 * Runnable that calls GameCanvas.initResources on its owner, swallows any exception, then calls
 * GameCanvas.finishTask.
 */
final class InitTask implements Runnable {
   private final GameCanvas owner;

   InitTask(GameCanvas owner) {
      this.owner = owner;
   }

   public final void run() {
      try {
         GameCanvas.initResources(this.owner);
      } catch (Exception e) {
      }

      GameCanvas.finishTask(this.owner);
   }
}
