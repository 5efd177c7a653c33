package unnamed;

public final class HighScores {
	public static String[] names = new String[8];
	public static int [] scores= new int[8];
	public static int unlockedLevels =1;

    /**
     * Fields are read in the order save writes them; changing one order breaks stored data.
     */
    public static void load() {
        int i = 0;
        Core.DataStream ds = Core.canvas.game.dataStore;
        ds.open(false);
        for (; i < 8; i++) {
            names[i] = ds.readString();
        }
        for (i = 0; i < 8; i++) {
            scores[i] = ds.readInt();
        }
        for (i = 0; i < Settings.upgradeLevels.length; i++) {
            Settings.upgradeLevels[i] = ds.readInt();
            // Upgrade levels are clamped to 0..4 and coins to at least 0 after reading.
            if (Settings.upgradeLevels[i] < 0) Settings.upgradeLevels[i] = 0;
            if (Settings.upgradeLevels[i] > 4) Settings.upgradeLevels[i] = 4;
        }
        GameConstants.totalCoins = ds.readInt();
        if (GameConstants.totalCoins < 0) GameConstants.totalCoins = 0;
        HighScores.sortScores();
    }

    public static void save() {
        Core.DataStream ds = Core.canvas.game.dataStore;
        ds.open(false);
        for (int i = 0; i < 8; i++) {
            ds.writeString(names[i]);
        }
        for (int i = 0; i < 8; i++) {
            ds.writeInt(scores[i]);
        }
        for (int i = 0; i < Settings.upgradeLevels.length; i++) {
            ds.writeInt(Settings.upgradeLevels[i]);
        }
        ds.writeInt(GameConstants.totalCoins);
        ds.close();
    }
	/**
	 * A single pass that moves slot 7 upward: each time it beats slot i the two swap. This only
	 * keeps the list ordered when slots 0 to 6 already are and a new score is placed in slot 7.
	 */
	public static void sortScores() {
		for (int i = 0; i < 7; i++) {
			if (scores[7] > scores[i]) {
				String tmp = names[7];
				names[7] = names[i];
				names[i] = tmp;
				int itmp = scores[7];
				scores[7] = scores[i];
				scores[i] = itmp;
			}
		}
	}
}
