package unnamed;

import Core.Callback;
import Core.Dialogs;

/**
 * Credits the bought crystals to the coins when a purchase succeeds, unless a dialog is showing.
 */
final class BuySuccessListener implements Callback {
    private final StepShopScreen screen;

    BuySuccessListener(StepShopScreen parent) {
        screen = parent;
    }

    public final void invoke() {
        if (!Dialogs.showing) {
            // The amount comes from totalSteps at pendingIndex, the item chosen before the
            // purchase.
            GameConstants.coins += screen.totalSteps[screen.pendingIndex];
            SaveManager.save();
            StepShopScreen.showNotice(screen, "Mua pha lê thành công!", 15);
        }
    }
}
