/*
 * When executed, posts one fixed message with argument 15 to the ShopScreen given at construction.
 */
package unnamed;

import Core.CommandListener;

final class BuyFailListener implements CommandListener {
    private final ShopScreen screen;

    BuyFailListener(ShopScreen parent) {
        screen = parent;
    }

    public final void execute() {
        ShopScreen.postMessage(screen, "Mua pha lê thất bại!", 15);
    }
}
