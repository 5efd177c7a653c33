package unnamed;

final class StartCommand implements Core.CommandListener {
    private final GameConfig config;

    StartCommand(GameConfig config) {
        this.config = config;
    }

    /**
     * Opens state 1 and sets the menu state before loading items.
     */
    public final void onSelect() {
        GameConfig.navigate(config, (short) 1);
        MenuScreen2.screenState = 2;
        ((MenuScreen2) Core.canvas.game.currentState).loadMenuItems();
    }

}
