/*
 * Runs the vertical climbing world. initAll builds the shared static objects, reset puts them in
 * their start positions, and update and render are then called each frame. initAll creates one
 * instance (whose constructor makes the camera), ten bubbles, the player, clouds, a falling item,
 * a gauge and three obstacles. update advances each object, raises height from the player's upward
 * speed, drifts the clouds, bounces the gauge, moves the camera and places the distance marker.
 * render draws background layers chosen by height, the marker line, the objects and a HUD of
 * active effects. Most of the state is static, so only one world exists at a time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WorldScene {
	public static long timer;
	private static Bubble[] bubbles;
	/**
	 * update sets this spacing to 80, 90 or 110 as height passes 1200 and then 1800 above
	 * heightOffset.
	 */
	int gap = 80;
	public static Camera camera;
	public static WorldScene instance;
        public static Player player;
	public static double centerX;
	/**
	 * height starts at screenHeight and changes with the player's vertical speed, but never drops
	 * below screenHeight. groundY is the world y of the distance marker. heightOffset shifts the
	 * gap thresholds.
	 */
	public double groundY, height, heightOffset;
	/**
	 * This is the play-area width, which the constructor caps at 480; on wider screens update
	 * centres it through camera.x.
	 */
	public int viewWidth = Core.GameMain.screenWidth;
	private static Cloud clouds;
	private static FallingItem item;
	public static Scroller gauge;
	static {
		long[] timesync = {4000, 6000, 9000,10000, 13000, 15000, 18000};
	}
	private int frameCounter;
        
	
	/**
	 * This must run before reset, update or render, since reset dereferences the camera, gauge,
	 * item and obstacles built here. The constructor runs first, so the camera exists before
	 * anything else uses it.
	 */
	public static void initAll() {
		instance = new WorldScene();
		bubbles = new Bubble[10];
		for (int bubbleIndex = 0; bubbleIndex < 10; bubbleIndex++)
			bubbles[bubbleIndex] = new Bubble();
                player = new Player();
		clouds = new Cloud();
		item = new FallingItem();
		gauge = new Scroller();
		Obstacle.obstacles = new Obstacle[3];
                for (int obstacleIndex = 0; obstacleIndex < 3; obstacleIndex++)
			Obstacle.obstacles[obstacleIndex] = new Obstacle();
	}

	public final void reset() {
		heightOffset = 0.0D;
		camera.y = 0.0D;
		// Bubbles are only deactivated, so the array built by initAll is reused.
		for (int bubbleIndex = 0; bubbleIndex < 10; bubbleIndex++)
			bubbles[bubbleIndex].active = false;
		player.reset();
		// The integer division happens before the value is widened to double, so a height of 321
		// gives 160.0.
		centerX = Core.GameMain.screenHeight / 2;
		timer = 0L;
		// height starts at the same floor that update clamps it to.
		instance.height = Core.GameMain.screenHeight;
		gauge.reset();
		item.spawnHeight = 0.0;
		for (int obstacleIndex = 0; obstacleIndex < 3; obstacleIndex++)
                    Obstacle.obstacles[obstacleIndex].reset();
                Obstacle.lastSpawnHeight = 0.0;
	}

	public WorldScene() {
		camera = new Camera();
		viewWidth = Core.GameMain.screenWidth;
		// On a 640-wide screen viewWidth becomes 480, and update then sets camera.x to -80, so
		// drawing at -camera.x shifts the scene 80 px to the right.
		if (viewWidth > 480)
			viewWidth = 480; // cap the view width at 480
	}



	// update game state
	public final void update() {
		for (int bubbleIndex = 0; bubbleIndex < 10; bubbleIndex++) {
                    bubbles[bubbleIndex].update();
		}

		// update player
                player.update();

		// climb with the player's vertical velocity
		if (player.status != 0) {
			// A negative velocityY climbs: a velocity of -60 adds 2 to height, and a positive one
			// lowers height until the clamp below stops it.
			height += -player.velocityY / 30.0;
			if (height < Core.GameMain.screenHeight)
				height = Core.GameMain.screenHeight; // never below the floor
		}
                Cloud cloudSet = clouds;

		for (int cloudIndex = 0; cloudIndex < cloudSet.count; cloudIndex++) {
                    cloudSet.ys[cloudIndex] += cloudSet.fallSpeeds[cloudIndex];
                    cloudSet.xs[cloudIndex] += cloudSet.speeds[cloudIndex];
                    // Each cloud keeps its direction until its own speed has used up the drift
                    // budget. It then takes a new speed of 2 or 3 in a random direction and a new
                    // budget from 0 to 69.
                    cloudSet.driftBudgets[cloudIndex] -= Math.abs(cloudSet.speeds[cloudIndex]);
                    if (cloudSet.driftBudgets[cloudIndex] <= 0) {
                        cloudSet.speeds[cloudIndex] = 2 + GameScreen.random.nextInt(2);
                        if (GameScreen.random.nextInt(2) == 0) {
                            cloudSet.speeds[cloudIndex] = -cloudSet.speeds[cloudIndex];
                        }
                        cloudSet.driftBudgets[cloudIndex] = GameScreen.random.nextInt(70);
                    }
                    // A cloud that falls below the screen re-enters 0 to 49 px above the top with
                    // a fall speed of 2 to 4.
                    if (cloudSet.ys[cloudIndex] > Core.GameMain.screenHeight) {
                        cloudSet.ys[cloudIndex] = -GameScreen.random.nextInt(50);
                        cloudSet.fallSpeeds[cloudIndex] = 2 + GameScreen.random.nextInt(3);
                    }
                    // At the left edge a cloud is pinned to 0, and any leftward speed is turned
                    // rightward.
                    if (cloudSet.xs[cloudIndex] < 0) {
                        cloudSet.xs[cloudIndex] = 0;
                        if (cloudSet.speeds[cloudIndex] < 0) {
                            cloudSet.speeds[cloudIndex] = -cloudSet.speeds[cloudIndex];
                        }
                    }
                    // Past the right edge a cloud is placed at the view width and turned to move left.
                    if (cloudSet.xs[cloudIndex] > instance.viewWidth) {
                        cloudSet.xs[cloudIndex] = instance.viewWidth;
                        if (cloudSet.speeds[cloudIndex] > 0) {
                            cloudSet.speeds[cloudIndex] = -cloudSet.speeds[cloudIndex];
                        }
                    }
                }
                item.update();
		
                // When the gauge is not bouncing, it stays visible for hideDelay frames and then
                // hides. While it is bouncing, it is pinned 50 px in from the right of the view
                // and 120 px above the screen bottom, and its level moves by speed each frame.
                if (!gauge.bouncing) {
                    if (gauge.hideDelay > 0) {
                        gauge.hideDelay--;
                    } else {
                        gauge.hidden = true;
                    }
                } else {
                    gauge.offsetX = instance.viewWidth - 50;
                    gauge.offsetY = Core.GameMain.screenHeight - 120;
                    gauge.level += gauge.speed;
                    // The gauge's level bounces between 10 and height minus 10 in steps of 10.
                    if (gauge.level >= gauge.height - 10) {
                        // With a gauge height of 100 and speed 10, level climbs to 90, the speed
                        // turns to -10, and it falls until it is under 10, where it turns upward
                        // again.
                        gauge.speed = -10;
                    } else if (gauge.level < 10) {
                        gauge.speed = 10;
                    }
                }
                Obstacle.update();

		// center the view and follow the player
                Camera cam = camera;
                Math.abs(player.velocityY);
		// camera.x is negative when the screen is wider than the view, so subtracting it centres
		// the view; (640 - 480) / 2 gives -80.
		if (instance.viewWidth < Core.GameMain.screenWidth) {
			cam.x = -(Core.GameMain.screenWidth - instance.viewWidth) / 2;
		} else
			cam.x = 0.0D;
		if (player.status > 0) {
			cam.scrollSpeed = Math.abs(player.velocityY);

			if (player.posY < cam.y + Core.GameMain.screenHeight / 2 - 30.0D) {
				cam.y = player.posY - Core.GameMain.screenHeight / 2 + 30;
			}
			// Within 50 px of the bottom, the camera follows by moving down by the player's
			// absolute vertical speed each frame instead of snapping.
			if (player.posY > cam.y + Core.GameMain.screenHeight - 50.0D) {
				cam.y += cam.scrollSpeed;
			}
		}

		// widen the gap as the height grows
		if (height < 1200.0D + heightOffset) {
			gap = 80;
		} else if (height < 1800.0D + heightOffset) {
			gap = 90;
		} else {
			gap = 110;
		}

		// ground marker at the nearest multiple of 10000 below the player
		if(player.posY >-10000) groundY = -10000;
		else{
        // This rounds the player's depth to the nearest multiple of 10000: -23000 gives -20000 and
        // -27000 gives -30000, while any posY above -10000 uses -10000.
        double absY = Math.abs(player.posY);
			if( (absY %10000) < 5000)
				groundY = -(absY - (absY%10000));
			else
				groundY = -(absY + (10000-absY%10000));
        }

		// The counter wraps to 0 once it has passed 1000.
		if (frameCounter++ > 1000) frameCounter = 0;
	}

	// render world scene to screen
	public final void render(Graphics g) {
		g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);

		// draw background levels
                int dropY = (int) height;
		// Layers are chosen by height and drawn with their bottom edge at a y taken from height,
		// so they slide down as height grows. At height 1200, map0 is drawn at y 200 and map3 at y
		// 700, while map2 and map1 are skipped.
		if (dropY > 1000) {
			// On screens 240 px or smaller in either dimension, each layer image is loaded when
			// first needed. map3, map2 and map1 are set back to null once out of range, but map0
			// is not released here.
			if ((Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240) && (ImageBank.mapImages[0] == null)) {
				try {
                    ImageBank.mapImages[0] = Image.createImage("/img/map/map0.png");
                } catch(Exception e) {
                    e.printStackTrace();
                }
			}
			int j = 0;
			// map0 is drawn twelve times, every 40 px across 480 px, and its y stops at 1600 once
			// height passes 2600.
			while (j < 480) {
				g.drawImage(ImageBank.mapImages[0], (int) -camera.x + j, (dropY-1000 > 1600 )? 1600 : dropY - 1000, Graphics.BOTTOM | Graphics.LEFT);
				j += 40;
			}
        }
        if (dropY < 1500 && dropY > 500) {
        	if ((Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240) && (ImageBank.mapImages[3]  == null)) {
                    try {
                        ImageBank.mapImages[3] = Image.createImage("/img/map/map3.png");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                g.drawImage(ImageBank.mapImages[3], (int) -camera.x, dropY - 500, Graphics.BOTTOM | Graphics.LEFT);
        } else {
					if (Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240) {
                        ImageBank.mapImages[3] = null;
                    }
                }

		if (dropY > 1800 && dropY < 2800) {
			if ((Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240) && (ImageBank.mapImages[2]  == null)) {
                            try {
                                ImageBank.mapImages[2] = Image.createImage("/img/map/map2.png");
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
			}
			g.drawImage(ImageBank.mapImages[2], (int) -camera.x, dropY - 1800, Graphics.BOTTOM | Graphics.LEFT);
        } else {
					if (Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240) {
                        ImageBank.mapImages[2] = null;
                    }
                }

		if (dropY < 1000) {
			if ((Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240) && (ImageBank.mapImages[1]  == null)) {
                            try {
                                ImageBank.mapImages[1] = Image.createImage("/img/map/map1.png");
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
			}
			g.drawImage(ImageBank.mapImages[1], (int) -camera.x, dropY, Graphics.BOTTOM | Graphics.LEFT);
        } else {
					if (Core.GameMain.screenWidth <= 240 || Core.GameMain.screenHeight <= 240)
						ImageBank.mapImages[1] = null;
				}

		// the ground line

		g.setColor(0x9c9c9c);
		// The two 1 px rows span only the view: with camera.x at -80 on a 640 px screen, they
		// start at x 80 and are 480 px wide.
		g.fillRect(0 - (int)camera.x, (int)(groundY - camera.y) , Core.GameMain.screenWidth + ((int)camera.x << 1), 1 );
                
		g.setColor(0x828282);
		g.fillRect(0 - (int)camera.x, (int)(groundY - camera.y) + 1, Core.GameMain.screenWidth + ((int)camera.x << 1), 1 );

		g.drawImage(ImageBank.signImage2, Core.GameMain.screenWidth/2, (int)(groundY - camera.y) , Graphics.HCENTER | Graphics.VCENTER);
		// The label shows -groundY / 5, so a marker at -10000 reads 2000, drawn 10 px above the
		// line.
		Core.GameMain.instance.mediumFont.drawText(g, (long) (-groundY/5)+ " m\u00e9t",
                        Core.GameMain.screenWidth/2, (int)(groundY - camera.y) - 10, 2);

		// Draw order sets the layering: the clouds, player, bubbles, obstacles, item, gauge and
		// HUD each paint over what came before.
		clouds.draw(g);

		// draw player
		player.draw(g);

                //bubble
                for (int bubbleIndex = 0; bubbleIndex < 10; bubbleIndex++) {
                    bubbles[bubbleIndex].draw(g);
		}
                
                Obstacle.draw(g);

		
		if (item.active) {
                    // World positions become screen positions by subtracting the camera on both
                    // axes.
                    int itemX = (int) (item.x - camera.x);
                    int itemY = (int) (item.y - camera.y);
                    g.drawImage(ImageBank.itemImages[item.type], itemX, itemY, Graphics.TOP | Graphics.LEFT);
		}

		// The gauge is offset by camera.x only, so it stays fixed vertically on screen. Its marker
		// sits level pixels above the frame's bottom edge at offsetY + height, and powerImages[1]
		// is drawn 10 px above that edge.
		if (!gauge.hidden) {
                    g.drawImage(ImageBank.powerImages[0], gauge.offsetX - (int)camera.x,  gauge.offsetY, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(ImageBank.powerImages[2],  gauge.offsetX - (int)camera.x,  gauge.offsetY + gauge.height - gauge.level, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(ImageBank.powerImages[1],  gauge.offsetX - (int)camera.x,  gauge.offsetY + gauge.height - 10, Graphics.TOP | Graphics.HCENTER);
		}

		// draw hud
		renderHud(g);

	}

	private static void renderHud(Graphics g) {
            int iconX = 20;
            int iconY = 70;
            // Each active effect takes the next free row, starting at (20, 70) and moving down 35
            // px, so inactive effects leave no gap. With only the boost and armor 1 active, they
            // sit at y 70 and y 105.
            for (int slot = 0; slot < 5; slot++) {
                int iconType = -1;
                // This local variable shadows the static timer field.
                int timer = 0;
                switch (slot) {
                    case 0: if (player.hasTripleJump()) {
                            iconType = 2;
                            timer = player.tripleJumpTimer;
                        }
                        break;
                    case 1:if (player.hasBoost()) {
                            iconType = 7;
                            timer = player.boostTimer;
                        }
                        break;
                    case 2:
                        if (player.hasArmor(0)) {
                            iconType = 3;
                            timer = player.armorTimers[0];
                        }
                        break;
                    case 3:
                        if (player.hasArmor(1)) {
                            iconType = 4;
                            timer = player.armorTimers[1];
                        }
                        break;
                    case 4:
                        if (player.hasArmor(2)) {
                            iconType = 5;
                            timer = player.armorTimers[2];
                        }
                        break;
                }
                if (iconType != -1) {
                    // blink when the effect is about to run out
                    if (timer > 50) {
                        g.drawImage(ImageBank.itemImages[iconType], iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        // In the last 50 ticks of an effect, the icon is drawn only when timer % 5
                        // is 3 or 4, two values in five, while its frame is always drawn.
                        if (timer % 5 > 2) {
                            g.drawImage(ImageBank.itemImages[iconType], iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                    g.drawImage(ImageBank.frameImage, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
                    iconY += 35;
                }
            }
        }

	/**
	 * Clouds, gauge and camera are kept, so initAll must run again before reuse.
	 */
	public static void releaseAll() {
		instance = null;
		bubbles = null;
		Obstacle.obstacles = null;
		player = null;
		item = null;
	}

}
