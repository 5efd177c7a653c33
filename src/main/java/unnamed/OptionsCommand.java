package unnamed;

final class OptionsCommand implements Core.CommandListener {
    private final HighScoreScreen config;

    OptionsCommand(HighScoreScreen config) {
        this.config = config;
    }

    /**
     * Opens the stored options state.
     */
    public final void execute() {
        HighScoreScreen.backToMenu(config, config.optionsState);
    }

}
