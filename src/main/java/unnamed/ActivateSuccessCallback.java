package unnamed;

final class ActivateSuccessCallback implements Core.CommandListener {
   private final ConfirmDialog dialog;

   // store refs to parent dialog
   ActivateSuccessCallback(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   // run on activation success
   public final void execute() {
      ConfirmDialog.showSuccess(this.dialog, "Bạn đã kích hoạt thành công!"); // "You have activated successfully!"
      // Each successful activation raises the unlocked level count by one and saves at once.
      HighScores.unlockedLevels++;
      HighScores.save();
   }
}
