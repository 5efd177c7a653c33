package unnamed;

final class StopCallback implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for stop handling
   StopCallback(SmsScreen screen) {
      this.screen = screen;
   }

   // clear the running flag on stop
   public final void execute() {
      // Only clears the running flag; no connection is closed here.
      SmsScreen.setRunning(this.screen, false);
   }
}
