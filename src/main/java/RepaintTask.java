/**
 * Repaints its GameCanvas owner and blocks until the pending paint completes.
 */
final class RepaintTask implements Runnable {
   private final GameCanvas owner;

   RepaintTask(GameCanvas owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.repaint();
      this.owner.serviceRepaints();
   }
}
