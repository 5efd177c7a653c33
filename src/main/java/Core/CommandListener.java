package Core;

/** An action run when a command, a button or a request ends. */
public interface CommandListener {
	/**
	 * Dialogs calls this from its own thread while it holds the GameMain lock.
	 */
	void execute();
}
