package unnamed;

final class SmsSentCallback implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for success reporting
   SmsSentCallback(SmsScreen screen) {
      this.screen = screen;
   }

   // show success message when sms progresses
   public final void execute() {
      // Confirms the message went to the recipient's number.
      this.screen.messageBox.show(
              "Bạn đã gửi tin nhắn đến " + this.screen.recipient.number + " thành công."
      );
   }
}
