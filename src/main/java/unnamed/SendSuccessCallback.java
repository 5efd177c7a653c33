package unnamed;

final class SendSuccessCallback implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for success reporting
   SendSuccessCallback(SmsScreen screen) {
      this.screen = screen;
   }

   // show success message after send completes
   public final void execute() {
      // Reports success with the trimmed phone number the user typed.
      this.screen.messageBox.show(
              "Gửi ứng dụng đến thuê bao "
                      + this.screen.phoneInput.getText().trim()
                      + " thành công."
      );
   }
}
