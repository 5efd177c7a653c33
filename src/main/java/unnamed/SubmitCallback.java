/*
 * Command listener that runs its HighScoreScreen's score submission when executed.
 */
package unnamed;

final class SubmitCallback implements Core.CommandListener {
    private final HighScoreScreen owner;

    SubmitCallback(HighScoreScreen screen) {
        owner = screen;
    }

    public final void execute() {
        HighScoreScreen.runSubmit(owner);
    }
}
