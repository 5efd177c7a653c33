package unnamed;

final class ActivateFailCallback implements Core.CommandListener {
   private final ConfirmDialog dialog;

   // store refs to parent dialog for failure reporting
   ActivateFailCallback(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   // run on activation failure
   public final void execute() {
      // Starts the failure phase; the dialog closes about 50 ticks later.
      ConfirmDialog.showFailure(this.dialog, "Gửi kích hoạt không thành công"); // "Activation failed to send"
   }
}
