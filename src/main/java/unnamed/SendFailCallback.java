package unnamed;

final class SendFailCallback implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for failure reporting
   SendFailCallback(SmsScreen screen) {
      this.screen = screen;
   }

   // show failure message when send fails
   public final void execute() {
      // Shown when the message could not be sent; the text asks the user to check again.
      this.screen.messageBox.show("Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
   }
}
