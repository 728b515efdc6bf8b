/**
 * Runnable that calls GameCanvas.loadResources on its owner, swallows any exception, then calls
 * GameCanvas.finishTask.
 */
final class LoadTask implements Runnable {
   private final GameCanvas owner;

   LoadTask(GameCanvas owner) {
      this.owner = owner;
   }

   public final void run() {
      try {
         GameCanvas.loadResources(this.owner);
      } catch (Exception e) {
      }

      GameCanvas.finishTask(this.owner);
   }
}
