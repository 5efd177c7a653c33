/*
 * Leaves the high-score screen for state 1, then sets the menu's screen state to 2 and loads its
 * items once that screen is current.
 */
package unnamed;

final class StartCommand implements Core.CommandListener {
    private final HighScoreScreen screen;

    StartCommand(HighScoreScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        HighScoreScreen.backToMenu(screen, (short) 1);
        MenuScreen2.screenState = 2;
        ((MenuScreen2) Core.GameMain.instance.currentState).loadMenuItems();
    }

}
