/*
 * Models one collectable item in the climbing scene that is reused rather than recreated. On each
 * update it is checked against the player, respawned above the view once the world height has
 * grown enough, and retired when it falls below the screen. Collecting an active item applies an
 * effect chosen by its type to the player or to the static coin count, then deactivates it.
 */
package unnamed;

import Core.GameMain;

public final class FallingItem {
	public double x;

	public double y;

	private int width;

	private int height;

	public int type;

	public boolean active = false;

	/**
	 * World height at the last spawn; a new spawn waits until the height exceeds it by more than
	 * 60.
	 */
	double spawnHeight;

	public final void update() {
		if (active && BitmapFont.intersects(x, y, width, height, WorldScene.player.posX, WorldScene.player.posY, WorldScene.player.playerWidth, WorldScene.player.playerHeight)) {
			if (WorldScene.player != null) {
				switch (type) {
					case 0:
						WorldScene.player.collectCommonItem();
						break;

					case 1:
						WorldScene.player.collectRareItem();
						break;

					case 2:
						WorldScene.player.collectSpecialItem();
						break;

					case 3:
						WorldScene.player.collectPowerUp(0);
						break;

					case 4:
						WorldScene.player.collectPowerUp(1);
						break;

					case 5:
						WorldScene.player.collectPowerUp(2);
						break;

					case 6:
						GameScreen.coins += 1;
						break;

					case 7:
						WorldScene.player.collectBonusItem();
				}
			}
			active = false;
		}
		// Spawn a new item above the view once the player has climbed far enough.
		if (WorldScene.instance.height - spawnHeight > 60.0 && !active && WorldScene.instance.height > 100.0) {
			FallingItem item = this;
			if (!item.active) {
				// 58 of 100 draws give type 0; the rest pick types 1 to 7 evenly.
				int r = GameScreen.random.nextInt(100);
				if (r < 58) {
					item.type = 0;
				} else {
					item.type = 1 + GameScreen.random.nextInt(7);
				}
				item.width = ImageBank.itemImages[item.type].getWidth();
				item.height = ImageBank.itemImages[item.type].getHeight();
				// Example: a viewWidth of 240 gives x from 50 to 189.
				item.x = 50 + GameScreen.random.nextInt(WorldScene.instance.viewWidth - 100);
				item.y = WorldScene.player.posY - GameMain.screenHeight / 2 - 100.0;
				item.active = true;
				item.spawnHeight = WorldScene.instance.height;
			}
		}
		if (active && this.y > WorldScene.player.posY + GameMain.screenHeight) {
			active = false;
		}
	}
}
