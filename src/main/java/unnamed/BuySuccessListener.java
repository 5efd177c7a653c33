package unnamed;

import Core.CommandListener;
import Core.Dialogs;

/**
 * Credits the bought crystals to the coins when a purchase succeeds, unless a dialog is showing.
 */
final class BuySuccessListener implements CommandListener {
    private final ShopScreen screen;

    BuySuccessListener(ShopScreen parent) {
        screen = parent;
    }

    public final void execute() {
        if (!Dialogs.showing) {
            // The amount comes from cardCrystals at pendingIndex, the item chosen before the
            // purchase.
            GameScreen.coins += screen.cardCrystals[screen.pendingIndex];
            HighScores.save();
            ShopScreen.postMessage(screen, "Mua pha lê thành công!", 15);
        }
    }
}
