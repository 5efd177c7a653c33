package unnamed;

final class OptionsCommand implements Core.CommandListener {
    private final HighScoreScreen screen;

    OptionsCommand(HighScoreScreen screen) {
        this.screen = screen;
    }

    /**
     * Returns to the state stored for a failed score SMS.
     */
    public final void execute() {
        HighScoreScreen.backToMenu(screen, screen.failedState);
    }

}
