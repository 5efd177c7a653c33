package unnamed;

final class ResumeCommand implements Core.CommandListener {
    private final GameConfig config;

    ResumeCommand(GameConfig config) {
        this.config = config;
    }

    /**
     * Returns to the stored resume state.
     */
    public final void onSelect() {
        GameConfig.navigate(config, config.resumeState);
    }

}
