package unnamed;

final class SendConfirmCallback implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for send handling
   SendConfirmCallback(SmsScreen screen) {
      this.screen = screen;
   }

   // begin send process for recipient queue
   public final void execute() {
      // abort if message text empty
      if (this.screen.messageInput.getText().trim().length() == 0) {
         return;
      }

      // mark busy
      SmsScreen.setBusy(this.screen, true);

      // reset buffers and ui state
      SmsScreen.getContactItems(this.screen).removeAllElements();
      this.screen.scroller.contentHeight = 0;
      this.screen.scroller.resetPosition(0, 0);
      this.screen.slots.clear();
      this.screen.refresh();
      this.screen.statusText = "... vui lòng đợi ...";
      SmsScreen.setScreenState(this.screen, (short) 0, (byte) 1);
      this.screen.step = 2;
      // Status text is centred vertically, 5 pixels above the middle.
      this.screen.statusY = (this.screen.viewHeight >> 1) - 5;
   }
}
