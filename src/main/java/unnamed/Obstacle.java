/*
 * Keeps a pool of three obstacles that spawn as the world height grows and that move or animate
 * around the player. update first fills inactive slots once height has risen by more than a
 * height-dependent gap since the last spawn, picking a random kind, size, frames and start
 * position relative to the player. It then tests each active obstacle against the player, applies
 * damage or freezing, moves it according to its kind and deactivates it once it is far off screen.
 * draw places active obstacles relative to the camera, with a blinking sign while they are out of
 * view and ice while frozen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Obstacle {
   /**
    * Damage per kind, passed to hitObstacle; for example kind 0 deals 25 and kind 3 deals 150.
    */
   private int[] strengths = new int[]{25, 50, 100, 150};
   public static Obstacle[] obstacles; // array of obstacles
   public static double lastSpawnHeight;
   public static long timer;
   
   private double posX, posY; // position
   private int width, height; // size
   private int kind;          // obstacle type
   private boolean active;    // active flag
   private FrameAnimator animation; // current playing animation
   private int age;  // frame age for sign blinking
   private int state; // animation state for kind 0
   private boolean hit; // set after a hit, shows the hit icon
   private int hitTimer;

   /**
    * timer is static, so this resets it for every obstacle.
    */
   public final void reset() {
      this.active = false;
      timer = 0L;
   }

   public Obstacle() {
      this.animation = new FrameAnimator();
      this.reset();
   }

   public static void update() {
      // generate obstacles if needed
      int maxCount;
      // The number of slots allowed to spawn grows with height above heightOffset: with offset 0,
      // height 1200 allows 2 and 1700 allows 3.
      if (WorldScene.instance.height < 1000.0D + WorldScene.instance.heightOffset) {
         maxCount = 1;
      } else if (WorldScene.instance.height < 1600.0D + WorldScene.instance.heightOffset) {
         maxCount = 2;
      } else {
         maxCount = 3;
      }

      // The gap uses height without the offset: at height 1500 it is 30, so a spawn pass runs
      // after every 30 units of climb.
      int spawnGap = WorldScene.instance.height < 1200.0D ? 40 : (WorldScene.instance.height < 2000.0D ? 30 : 20);

      if (WorldScene.instance.height - Obstacle.lastSpawnHeight > spawnGap) {
         for (int idx = 0; idx < maxCount; ++idx) {
            Obstacle obs = Obstacle.obstacles[idx];
            // While player status is 1 or less, the allowed slots are switched off instead of
            // filled.
            if (WorldScene.player.status <= 1) {
               obs.active = false;
            } else if (!obs.active) {
               obs.hit = false;
               obs.active = true;
               Obstacle.timer = 0L;
               obs.kind = GameScreen.random.nextInt(4);
               // x runs from 50 to viewWidth - 51, e.g. 50..189 for a 240-wide view.
               obs.posX = GameScreen.random.nextInt(WorldScene.instance.viewWidth - 100) + 50;
               // Kinds 0 and 3 start 201 to 450 units above the player (smaller y). Kind 1 starts
               // 2000 below and kind 2 starts 2000 above, and both then travel 20 per tick.
               if (obs.kind == 0) {
                  obs.width = 30;
                  obs.height = 40;
                  obs.animation.setFrames(ImageBank.barrierImages, 0, 1, 2);
                  obs.posY = WorldScene.player.posY - 450.0D + GameScreen.random.nextInt(250);
               } else if (obs.kind == 1) {
                  obs.width = 40;
                  obs.height = 50;
                  obs.posY = (int)WorldScene.player.posY + 2000;
                  obs.animation.setFrames(ImageBank.barrierImages, 6, 8, 1);
               } else if (obs.kind == 2) {
                  obs.width = 20;
                  obs.height = 70;
                  obs.posY = (int)WorldScene.player.posY - 2000;
                  obs.animation.setFrames(ImageBank.barrierImages, 9, 10, 1);
               } else if (obs.kind == 3) {
                  obs.width = 41;
                  obs.height = 27;
                  obs.animation.setFrames(ImageBank.barrierImages, 11, 12, 2);
                  obs.posY = WorldScene.player.posY - 450.0D + GameScreen.random.nextInt(250);
               }
            }
         }

         // Updated even when every allowed slot was busy, so the next pass waits a full gap.
         Obstacle.lastSpawnHeight = WorldScene.instance.height;
      }

      // update active obstacles
      for (int idx = 0; idx < 3; ++idx) {
         // All three slots are updated, not only the maxCount allowed to spawn.
         Obstacle obs = Obstacle.obstacles[idx];
         if (obs.active) {
            if (obs.age++ > 1000) {
               obs.age = 0;
            }

            boolean hitPlayer = false;
            if (obs.active && WorldScene.player.status > 1) {
               // Only while the player is falling: a hit on the top third of a kind-0 obstacle
               // removes it and calls bounce on the player.
               if (obs.kind == 0 && WorldScene.player.velocityY > 0.0D
                  && BitmapFont.intersects(WorldScene.player.posX + 3.0D, WorldScene.player.posY + WorldScene.player.playerHeight * 3 / 4,
                     WorldScene.player.playerWidth - 6, WorldScene.player.playerHeight / 4,
                     obs.posX - obs.width / 2, obs.posY, obs.width, obs.height / 3)) {
                  obs.active = false;
                  WorldScene.player.bounce();
               } else if (BitmapFont.intersects(obs.posX - obs.width / 2,
                  obs.posY,
                  obs.width,
                  obs.height,
                  (int)WorldScene.player.posX + 3,
                  (int)WorldScene.player.posY,
                  WorldScene.player.playerWidth - 6,
                  WorldScene.player.playerHeight)) {
                  // A full-box overlap counts as contact; the player box is inset 3 px on each
                  // side.
                  hitPlayer = true;
                  // Kind 3 never freezes; for the other kinds, when consumeLife(1) returns true
                  // the obstacle freezes for 100 ticks.
                  if (obs.kind != 3 && WorldScene.player.consumeLife(1)) {
                     obs.hit = true;
                     obs.hitTimer = 100;
                  }

                  // Unfrozen kinds 1 to 3 vanish on contact; kind 0 stays and plays its strike.
                  if (obs.kind != 0 && !obs.hit) {
                     obs.active = false;
                  }
               }
            }

            switch (obs.kind) {
               case 0:
                  if (!obs.hit) {
                     // Kind 0 loops frames 0-1 until contact, then plays frames 2-5 once; when
                     // advance() reports the end, it returns to the idle frames.
                     if (obs.state == 0) {
                        if (hitPlayer) {
                           obs.state = 1;
                           obs.animation.setFrames(ImageBank.barrierImages, 2, 5, 1);
                        } else {
                           obs.animation.advance();
                        }
                     } else if (obs.state == 1) {
                        if (obs.animation.advance()) {
                           obs.state = 0;
                           obs.animation.setFrames(ImageBank.barrierImages, 0, 1, 1);
                        }

                        // Damage lands only while contact continues and currentFrame is at least
                        // 2.
                        if (hitPlayer && obs.animation.currentFrame >= 2) {
                           WorldScene.player.hitObstacle(obs.strengths[obs.kind], obs.kind);
                        }
                     }
                  }

                  // Dropped once it is more than screenHeight + 300 below the player; kind 1 uses
                  // the same margin above.
                  if (obs.posY > WorldScene.player.posY + Core.GameMain.screenHeight + 300.0D) {
                     obs.active = false;
                  }
                  break;
               case 1: // rise from below
                  // A frozen obstacle stops moving and deals no damage.
                  if (!obs.hit) {
                     obs.posY -= 20.0D;
                     if (hitPlayer) {
                        WorldScene.player.hitObstacle(obs.strengths[obs.kind], obs.kind);
                     }
                  }

                  if (obs.posY < WorldScene.player.posY - Core.GameMain.screenHeight - 300.0D) {
                     obs.active = false;
                  }
                  break;
               case 2: // fall from above
                  if (!obs.hit) {
                     obs.posY += 20.0D;
                     if (hitPlayer) {
                        WorldScene.player.hitObstacle(obs.strengths[obs.kind], obs.kind);
                     }
                  }

                  if (obs.posY > WorldScene.player.posY + Core.GameMain.screenHeight + 300.0D) {
                     obs.active = false;
                  }
                  break;
               case 3:
                  obs.animation.advance();
                  if (hitPlayer) {
                     obs.active = false;
                     WorldScene.player.hitObstacle(obs.strengths[obs.kind], obs.kind);
                  }

                  if (obs.posY > WorldScene.player.posY + Core.GameMain.screenHeight + 300.0D) {
                     obs.active = false;
                  }
            }

            // Because of the post-decrement, the check passes with values 100 down to 0, so a
            // frozen obstacle is removed on the 102nd update after hitTimer was last set to 100,
            // counting that update.
            if (obs.hit && obs.hitTimer-- < 0) {
               obs.active = false;
            }
         }
      }
   }

   public static void draw(Graphics g) {
      for (int idx = 0; idx < 3; ++idx) {
         Obstacle obs = Obstacle.obstacles[idx];
         int screenX = (int)(obs.posX - WorldScene.camera.x);
         int screenY = (int)(obs.posY - WorldScene.camera.y);
         // The sign shows when age % 10 is below the period: 7 frames in 10 for kinds 0 and 3, and
         // 3 in 10 for kinds 1 and 2.
         int blinkPeriod = 7;
         if (obs.kind > 0 && obs.kind <= 2) {
            blinkPeriod = 3;
         }

         if (obs.active) {
            obs.animation.draw(g, screenX, screenY, Graphics.TOP | Graphics.HCENTER);
            // The sign shows only while the obstacle is unfrozen and out of view on the side it
            // comes from. For kind 1 that is below the view, with the sign 30 px above the bottom
            // edge; for the other kinds it is above the view, with the sign at y 25.
            if (obs.age % 10 < blinkPeriod && !obs.hit
               && (obs.kind == 1 && obs.posY > WorldScene.camera.y + Core.GameMain.screenHeight
                  || obs.kind != 1 && obs.posY < WorldScene.camera.y)) {
               g.drawImage(ImageBank.signImage, screenX, obs.kind != 1 ? 25 : Core.GameMain.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
            }

            if (obs.hit) {
               // Ice is centred on the obstacle's middle, 5 px lower for kind 2.
               g.drawImage(ImageBank.iceImage, screenX, screenY + obs.height / 2 + (obs.kind == 2 ? 5 : 0), Graphics.HCENTER | Graphics.VCENTER);
            }
         }
      }
   }
}
