package unnamed;

final class OptionsCommand implements Core.CommandListener {
    private final GameConfig config;

    OptionsCommand(GameConfig config) {
        this.config = config;
    }

    /**
     * Opens the stored options state.
     */
    public final void onSelect() {
        GameConfig.navigate(config, config.optionsState);
    }

}
