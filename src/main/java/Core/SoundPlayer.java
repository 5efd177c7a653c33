/*
 * Keeps one MMAPI player for each entry of SoundNames.soundFiles, created on its first play and
 * rewound on each later play. pause() remembers one playing sound so that resume() can loop it
 * again, and release() frees every player.
 */
package Core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.SoundNames;

/** Plays the game's sounds (SoundNames.soundFiles) while sound is enabled. */
public final class SoundPlayer {
	private final Player[] players = new Player[SoundNames.soundFiles.length];

	private boolean enabled = true;

	private int paused = -1;

	public boolean isEnabled() {
		return enabled;
	}

	/** Turning sound off stops every sound. */
	public void setEnabled(boolean on) {
		enabled = on;
		if (!on) {
			for (int i = 0; i < players.length; i++) {
				stop(i);
			}
		}
	}

	public void play(int index) {
		play(index, 1);
	}

	/** loops -1 repeats until stopped. */
	public void play(int index, int loops) {
		if (!enabled) {
			return;
		}
		try {
			if (players[index] == null) {
				players[index] = Manager.createPlayer(getClass().getResourceAsStream("/" + SoundNames.soundFiles[index]), "audio/x-wav");
				players[index].realize();
			}
			// Stopping and rewinding first lets a sound that is still playing start over from the
			// beginning.
			players[index].stop();
			players[index].setMediaTime(0);
			players[index].setLoopCount(loops);
			players[index].start();
		} catch (Exception e) {
			// A failed player is dropped, so the next play tries to create it again.
			players[index] = null;
		}
	}

	public void stop(int index) {
		try {
			if (players[index] != null) {
				players[index].stop();
			}
		} catch (Exception e) {
		}
	}

	/** Stops the looping sound for now; resume() starts it again. */
	public void pause() {
		paused = -1;
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].getState() == Player.STARTED) {
				// When several sounds are playing, the highest index is kept, and resume() replays
				// it looping, whatever its earlier loop count was.
				paused = i;
			}
			stop(i);
		}
	}

	public void resume() {
		if (paused >= 0) {
			play(paused, -1);
		}
		paused = -1;
	}

	public void release() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				players[i].close();
				players[i] = null;
			}
		}
	}
}
