/*
 * Lets a send go ahead on the SMS screen only while the active list (contacts or SMS items, chosen
 * by useContacts) holds fewer entries than its limit.
 */
package unnamed;

final class CanSendCheck implements Core.CommandListener {
   private final SmsScreen screen;

   // wrap the sms screen for send checks
   CanSendCheck(SmsScreen screen) {
      this.screen = screen;
   }

   // verify send conditions and continue
   public final void execute() {
      boolean canSend = false;

      if (!this.screen.useContacts) {
         if (SmsScreen.getSmsItems(this.screen).size() < SmsScreen.smsLimit(this.screen)) {
            canSend = true;
         }
      } else if (SmsScreen.getContactItems(this.screen).size() < SmsScreen.contactLimit(this.screen)) {
         canSend = true;
      }

      // Below the limit, e.g. 4 of 5, it presses key 13 and sets screen state (0, 1); at 5 of 5
      // nothing happens.
      if (canSend) {
         Core.KeyInput.press(13);
         SmsScreen.setScreenState(this.screen, (short) 0, (byte) 1);
      }
   }
}
