package unnamed;

final class ResumeCommand implements Core.CommandListener {
    private final HighScoreScreen config;

    ResumeCommand(HighScoreScreen config) {
        this.config = config;
    }

    /**
     * Returns to the stored resume state.
     */
    public final void execute() {
        HighScoreScreen.backToMenu(config, config.resumeState);
    }

}
