package unnamed;

import Core.Callback;

/**
 * Shows the purchase failure notice.
 */
final class BuyFailListener implements Callback {
    private final StepShopScreen screen;

    BuyFailListener(StepShopScreen parent) {
        screen = parent;
    }

    public final void invoke() {
        StepShopScreen.showNotice(screen, "Mua pha lê thất bại!", 15);
    }
}
