package unnamed;

final class ResumeCommand implements Core.CommandListener {
    private final HighScoreScreen screen;

    ResumeCommand(HighScoreScreen screen) {
        this.screen = screen;
    }

    /**
     * Returns to the state stored for a sent score.
     */
    public final void execute() {
        HighScoreScreen.backToMenu(screen, screen.sentState);
    }

}
