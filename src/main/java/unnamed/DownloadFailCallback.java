package unnamed;

final class DownloadFailCallback implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for failure reporting
   DownloadFailCallback(SmsScreen screen) {
      this.screen = screen;
   }

   // show download failure message
   public final void execute() {
      // Shown when the download-request SMS fails.
      this.screen.messageBox.show("Gửi tin nhắn để download game không thành công.");
   }
}
