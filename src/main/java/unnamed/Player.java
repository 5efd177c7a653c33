package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The bear. status: 0 waits on the ground with the launch gauge bouncing, 1 lost (falls out,
 * then the game ends), 2 climbing. posX/posY are the top-left of a playerWidth x playerHeight box in
 * world pixels; velocityY is pixels per tick, negative when rising.
 * Upgrades (ShopScreen.upgradeLevels): 0 HP, 1 jump height, 2 rocket (launch) speed, 3 effect
 * time, 4 bonus value.
 */
public final class Player {
	/**
	 * Both are per tick. The fall speed stops growing at 14 px per tick.
	 */
	private static final double GRAVITY = 1.0, MAX_FALL = 14.0;
	private static final int MOVE_SPEED = 6;

	public int status;
	public double posX, posY, velocityY;
	public int playerWidth = 30, playerHeight = 40;
	public int hp, maxHp;
	public int collected, total;
	/** Triple jump, jump boost and the three armor effects (0 penguin/rocket guard, 1 freeze, 2 lightning guard). */
	public int tripleJumpTimer, boostTimer;
	public int[] armorTimers = new int[3];

	private boolean right = true;
	private boolean rocket;
	private int airJumps, hurtTimer, lostTimer, tick;
	private double startY, apexY;
	private int bestMeters, nextStageMeters;

	public final void reset() {
		int screenHeight = Core.GameMain.screenHeight;
		status = 0;
		posX = WorldScene.instance.viewWidth / 2 - playerWidth / 2;
		// The bear starts centred, 10 px above the bottom of the first screen.
		posY = screenHeight - playerHeight - 10;
		startY = apexY = posY;
		velocityY = 0.0;
		rocket = false;
		// Each HP level adds 30, so level 2 gives 160.
		maxHp = 100 + 30 * ShopScreen.upgradeLevels[0];
		hp = maxHp;
		collected = 0;
		// The count of rare items needed for the next HP refill.
		total = 10;
		tripleJumpTimer = boostTimer = 0;
		for (int i = 0; i < 3; i++)
			armorTimers[i] = 0;
		airJumps = hurtTimer = lostTimer = 0;
		bestMeters = 0;
		nextStageMeters = 500;
		GameScreen.stage = 1;
		// first bubble one gap above the bear's feet, above its start
		Bubble.nextY = posY + playerHeight;
		Bubble.lastX = posX + playerWidth / 2;
	}

	/** A game key: 18 launches from the ground, or jumps in the air while the triple jump lasts. */
	public final void press(int key) {
		if (key != 18)
			return;
		if (status == 0) {
			Scroller gauge = WorldScene.gauge;
			// The gauge gives power 0 to 1; a gauge with zero height counts as half. Half power at
			// rocket level 0 launches at 25 px per tick; full power at level 2 launches at 41.
			double power = gauge.height > 0 ? (double) gauge.level / gauge.height : 0.5;
			velocityY = -(15 + 20 * power + 3 * ShopScreen.upgradeLevels[2]);
			rocket = true;
			gauge.bouncing = false;
			gauge.hideDelay = 10;
			status = 2;
			apexY = posY;
		} else if (status >= 2 && hasTripleJump() && airJumps > 0) {
			airJumps--;
			velocityY = -jumpSpeed();
		}
	}

	private double jumpSpeed() {
		// Jump level 2 with the boost gives 17 + 2 + 5 = 24 px per tick.
		return 17 + ShopScreen.upgradeLevels[1] + (hasBoost() ? 5 : 0);
	}

	private int effectTime() {
		// Effect level 3 gives 350 ticks, about 17 s at 20 ticks a second.
		return 200 + 50 * ShopScreen.upgradeLevels[3];
	}

	public final void update() {
		tick++;
		if (hurtTimer > 0)
			hurtTimer--;
		// A waiting bear doesn't move, but tick and hurtTimer still count.
		if (status == 0)
			return;
		if (status >= 2) {
			if (Core.KeyInput.keyStates[14] != 0) {
				posX -= MOVE_SPEED;
				right = false;
			}
			if (Core.KeyInput.keyStates[15] != 0) {
				posX += MOVE_SPEED;
				right = true;
			}
			int maxX = WorldScene.instance.viewWidth - playerWidth;
			if (posX < 0)
				posX = 0;
			if (posX > maxX)
				posX = maxX;
			if (tripleJumpTimer > 0)
				tripleJumpTimer--;
			if (boostTimer > 0)
				boostTimer--;
			for (int i = 0; i < 3; i++)
				if (armorTimers[i] > 0)
					armorTimers[i]--;
		} else if (lostTimer > 0) {
			lostTimer--;
		}

		velocityY += GRAVITY;
		if (velocityY > MAX_FALL)
			velocityY = MAX_FALL;
		// The rocket flame only shows while rising.
		if (velocityY >= 0)
			rocket = false;
		posY += velocityY;
		// apexY is the highest point since the last launch, bounce or lift.
		if (posY < apexY)
			apexY = posY;

		if (status >= 2) {
			// falling a full screen with nothing to land on loses the game
			if (posY > apexY + Core.GameMain.screenHeight)
				lose();
			// score and stage grow with the height (5 px a metre, as the height marker shows)
			int meters = (int) ((startY - posY) / 5);
			if (meters > bestMeters) {
				// Each new metre adds 1 to the score; falling takes nothing back.
				GameScreen.score += meters - bestMeters;
				bestMeters = meters;
				if (meters >= nextStageMeters) {
					GameScreen.stage++;
					nextStageMeters += 500;
				}
			}
		}
	}

	private void lose() {
		status = 1;
		lostTimer = 30;
	}

	public final boolean isFinished() {
		// The game ends 30 ticks after losing.
		return status == 1 && lostTimer <= 0;
	}

	public final boolean facingRight() {
		return right;
	}

	/** The bear landed on a bubble or a kind-0 obstacle and broke it: bounce up. */
	public final void bounce() {
		if (status < 2)
			return;
		velocityY = -jumpSpeed();
		apexY = posY;
		// A bounce refills three air jumps; they only work while the triple jump lasts.
		airJumps = 3;
		rocket = false;
	}

	/** Contact with an obstacle: true when the freeze effect stops it, so no life is lost. */
	public final boolean consumeLife(int lives) {
		// Only the freeze armor (index 1) stops the contact.
		return status >= 2 && hasArmor(1);
	}

	/** An obstacle of the given kind hit the bear; strength comes from Obstacle.strengths. */
	public final void hitObstacle(int strength, int kind) {
		if (status < 2)
			return;
		if (kind == 3) {
			// the helper kind lifts the bear
			velocityY = -jumpSpeed() - strength / 30;
			apexY = posY;
			GameScreen.score += 20;
			return;
		}
		// Kind 2 is stopped by armor 2 and every other kind by armor 0. After a hit, 20 ticks pass
		// before the next one counts.
		if (hurtTimer > 0 || hasArmor(kind == 2 ? 2 : 0))
			return;
		hurtTimer = 20;
		// Strength 50 costs 25 HP.
		hp -= strength / 2;
		// Forces at least a slow fall, even when the bear was rising.
		if (velocityY < 2)
			velocityY = 2; // knocked down
		rocket = false;
		if (hp <= 0) {
			hp = 0;
			lose();
		}
	}

	private int bonus(int value) {
		// Each level adds half the base value: level 3 turns 10 into 25.
		return value * (2 + ShopScreen.upgradeLevels[4]) / 2;
	}

	public final void collectCommonItem() {
		GameScreen.score += bonus(10);
	}

	/** Counts toward collected/total; reaching the total refills HP and raises it. */
	public final void collectRareItem() {
		GameScreen.score += bonus(50);
		// collected keeps counting, and the target rises 10, 20, 30 as each one is reached.
		if (++collected >= total) {
			total += 10;
			hp = maxHp;
		}
	}

	public final void collectSpecialItem() {
		tripleJumpTimer = effectTime();
		// Also refills the three air jumps.
		airJumps = 3;
	}

	public final void collectBonusItem() {
		boostTimer = effectTime();
	}

	public final void collectPowerUp(int index) {
		armorTimers[index] = effectTime();
	}

	public final boolean hasTripleJump() {
		return tripleJumpTimer > 0;
	}

	public final boolean hasBoost() {
		return boostTimer > 0;
	}

	public final boolean hasArmor(int index) {
		return armorTimers[index] > 0;
	}

	/** The shop's +30 HP; false when HP is already full. */
	public final boolean heal() {
		if (hp >= maxHp)
			return false;
		hp += 30;
		if (hp > maxHp)
			hp = maxHp;
		return true;
	}

	/** Applies an upgrade the shop has just raised; only HP needs it, the rest is read live. */
	public final void upgrade(int index) {
		if (index == 0) {
			int newMax = 100 + 30 * ShopScreen.upgradeLevels[0];
			// Current HP rises by the same amount as the new maximum: 70 of 100 becomes 100 of
			// 130.
			hp += newMax - maxHp;
			maxHp = newMax;
		}
	}

	public final void draw(Graphics g) {
		Image[] frames = ImageBank.playerImages;
		int cx = (int) (posX - WorldScene.camera.x) + playerWidth / 2;
		int cy = (int) (posY - WorldScene.camera.y);
		// blink while hurt
		if (frames == null || hurtTimer > 0 && tick % 4 < 2)
			return;
		// The flame frame changes every tick.
		if (rocket && ImageBank.fumeImages != null && ImageBank.fumeImages[tick % 4] != null)
			g.drawImage(ImageBank.fumeImages[tick % 4], cx, cy + playerHeight, Graphics.TOP | Graphics.HCENTER);
		// frames: 0-1 waiting, 2-4 rising, 5-7 falling, 11-12 lost
		int f;
		if (status == 0)
			f = tick / 5 % 2;
		else if (status == 1)
			f = 11 + tick / 3 % 2;
		else if (velocityY < 0)
			f = 2 + tick / 3 % 3;
		else
			f = 5 + tick / 3 % 3;
		Image img = frames[f];
		if (img != null)
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), right ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, cx, cy + playerHeight,
					Graphics.BOTTOM | Graphics.HCENTER);
		for (int i = 0; i < 3; i++) {
			// Each armor has 3 frames at i*3 to i*3+2, changing every 2 ticks.
			if (hasArmor(i) && ImageBank.armorImages != null && ImageBank.armorImages[i * 3 + tick / 2 % 3] != null)
				g.drawImage(ImageBank.armorImages[i * 3 + tick / 2 % 3], cx, cy + playerHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
