/*
 * Stores and restores the eight-entry high-score table along with the shop upgrade levels, the
 * coin count and the level progress, all in the game's data store. save writes names, scores,
 * upgrade levels, coins and unlocked levels in that order, and load reads them back in the same
 * order. load clamps out-of-range values, then calls sortScores.
 */
package unnamed;

public final class HighScores {
	public static String[] names = new String[8];
	public static int [] scores= new int[8];
	public static int unlockedLevels =1;

    public static void load() {
        int i = 0;
        Core.DataStore ds = Core.GameMain.instance.dataStore;
        ds.open(false);
        for (; i < 8; i++) {
            names[i] = ds.readString();
        }
        for (i = 0; i < 8; i++) {
            scores[i] = ds.readInt();
        }
        for (i = 0; i < ShopScreen.upgradeLevels.length; i++) {
            ShopScreen.upgradeLevels[i] = ds.readInt();
            if (ShopScreen.upgradeLevels[i] < 0) ShopScreen.upgradeLevels[i] = 0;
            if (ShopScreen.upgradeLevels[i] > 4) ShopScreen.upgradeLevels[i] = 4;
        }
        GameScreen.coins = ds.readInt();
        if (GameScreen.coins < 0) GameScreen.coins = 0;
        unlockedLevels = ds.readInt(); // progress is kept with the rest
        if (unlockedLevels < 1) unlockedLevels = 1;
        ds.close();
        HighScores.sortScores();
    }

    public static void save() {
        Core.DataStore ds = Core.GameMain.instance.dataStore;
        ds.open(false);
        for (int i = 0; i < 8; i++) {
            ds.writeString(names[i]);
        }
        for (int i = 0; i < 8; i++) {
            ds.writeInt(scores[i]);
        }
        for (int i = 0; i < ShopScreen.upgradeLevels.length; i++) {
            ds.writeInt(ShopScreen.upgradeLevels[i]);
        }
        ds.writeInt(GameScreen.coins);
        ds.writeInt(unlockedLevels);
        ds.close();
    }
	/**
	 * This makes a single insertion pass. It assumes slots 0 to 6 are already in descending order
	 * and sinks slot 7 into place, so the lowest score ends up in slot 7. For example, with 90,
	 * 70, 50, 40, 30, 20, 10 and 60 in slot 7, the swap at slot 2 puts 60 there, and each later
	 * score then moves down one slot until 10 ends in slot 7.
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
