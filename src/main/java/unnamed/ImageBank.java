/*
 * Static cache of the game's sprite images, loaded from classpath resources by loadImages and
 * released by unloadImages and unloadMapImages. Each group loads only when its field is null, so
 * repeated loadImages calls skip groups already in memory. File names are built from the array
 * index, e.g. /img/item/0.png through /img/item/7.png. All loading shares one try block, so the
 * first failing resource ends the call and leaves later groups null. A group interrupted partway
 * keeps its partly filled, non-null array and is not retried. Map images have their own unload
 * method.
 */
package unnamed;

import Core.GameMain;

import javax.microedition.lcdui.Image;

public final class ImageBank {

    /**
     * Filled from /img/support/0.png to /img/support/10.png.
     */
    public static Image[] supportImages = null;
    public static Image[] playerImages = null;
    public static Image[] mapImages = null;
    public static Image[] barrierImages = null;
    private static Image[] timImages = null;
    public static Image[] fumeImages = null;
    public static Image[] snowImages = null;
    public static Image[] itemImages = null;
    public static Image[] powerImages = null;
    public static Image[] presentImages = null;
    public static Image signImage = null;
    public static Image[] armorImages = null;
    public static Image iceImage = null;
    public static Image signImage2 = null;
    public static Image frameImage = null;

    public static void loadImages() {
        try {
            if (supportImages == null) {
                supportImages = new Image[11];
                for (int i = 0; i < supportImages.length; i++) {
                    supportImages[i] = Image.createImage("/img/support/" + i + ".png");
                }
            }
            if (playerImages == null) {
                playerImages = new Image[13];
                for (int i = 0; i < playerImages.length; i++) {
                    // Player files are numbered from 1 with a literal 0 prefix: index 0 loads
                    // /img/player/01.png, index 9 loads 010.png, and index 12 loads 013.png.
                    playerImages[i] = Image.createImage("/img/player/0" + (i + 1) + ".png");
                }
            }
            if (mapImages == null) {
                // The array is allocated even on small screens, but its four entries stay null
                // unless both screen dimensions exceed 240. Because the field is then non-null,
                // later calls do not try again until unloadMapImages clears it.
                mapImages = new Image[4];
                    if(GameMain.screenWidth > 240 && GameMain.screenHeight >240) {
                    for (int i = 0; i < mapImages.length; i++) {
                        mapImages[i] = Image.createImage("/img/map/map" + i + ".png");
                    }
                }
            }
            if (barrierImages == null) {
                barrierImages = new Image[13];
                for (int i = 0; i < barrierImages.length; i++) {
                    barrierImages[i] = Image.createImage("/img/barrier/" + i + ".png");
                }
            }
            if (timImages == null) {
                timImages = new Image[2];
                timImages[0] = Image.createImage("/img/tim-1.png");
                timImages[1] = Image.createImage("/img/tim-2.png");
            }

            if (fumeImages == null) {
                fumeImages = new Image[4];
                for (int i = 0; i < fumeImages.length; i++) {
                    fumeImages[i] = Image.createImage("/img/fumes/" + i + ".png");
                }
            }
            if (snowImages == null) {
                snowImages = new Image[2];
                for (int i = 0; i < snowImages.length; i++) {
                    snowImages[i] = Image.createImage("/img/snow/" + i + ".png");
                }
            }
            if (itemImages == null) {
                itemImages = new Image[8];
                for (int i = 0; i < itemImages.length; i++) {
                    itemImages[i] = Image.createImage("/img/item/" + i + ".png");
                }
            }
            if (powerImages == null) {
                powerImages = new Image[3];
                for (int i = 0; i < powerImages.length; i++) {
                    powerImages[i] = Image.createImage("/img/power/" + i + ".png");
                }
            }
            if (presentImages == null) {
                presentImages = new Image[9];
                for (int i = 0; i < presentImages.length; i++) {
                    presentImages[i] = Image.createImage("/img/effect_presents/" + i + ".png");
                }
            }
            if (signImage == null) {
                signImage = Image.createImage("/bien-bao.png");
            }
            if (armorImages == null) {
                armorImages = new Image[9];
                for (int i = 0; i < armorImages.length; i++) {
                    armorImages[i] = Image.createImage("/img/armor/" + i + ".png");
                }
            }
            if (iceImage == null) {
                iceImage = Image.createImage("/img/ice.png");
            }
            if (signImage2 == null) {
                signImage2 = Image.createImage("/bien-bao1.png");
            }
            if (frameImage == null) {
                frameImage = Image.createImage("/khung.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nulls every element before dropping each array, so any other holder of the same array
     * reference also loses the images. mapImages is left for unloadMapImages.
     */
    public static void unloadImages() {
        if (barrierImages != null) {
            for (int i = 0; i < barrierImages.length; i++) {
                barrierImages[i] = null;
            }
        }
        barrierImages = null;
        if (presentImages != null) {
            for (int i = 0; i < presentImages.length; i++) {
                presentImages[i] = null;
            }
        }
        presentImages = null;
        if (fumeImages != null) {
            for (int i = 0; i < fumeImages.length; i++) {
                fumeImages[i] = null;
            }
        }
        fumeImages = null;
        if (itemImages != null) {
            for (int i = 0; i < itemImages.length; i++) {
                itemImages[i] = null;
            }
        }
        itemImages = null;
        if (playerImages != null) {
            for (int i = 0; i < playerImages.length; i++) {
                playerImages[i] = null;
            }
        }
        playerImages = null;
        if (powerImages != null) {
            for (int i = 0; i < powerImages.length; i++) {
                powerImages[i] = null;
            }
        }
        powerImages = null;
        if (snowImages != null) {
            for (int i = 0; i < snowImages.length; i++) {
                snowImages[i] = null;
            }
        }
        snowImages = null;
        if (supportImages != null) {
            for (int i = 0; i < supportImages.length; i++) {
                supportImages[i] = null;
            }
        }
        supportImages = null;
        if (timImages != null) {
            for (int i = 0; i < timImages.length; i++) {
                timImages[i] = null;
            }
        }
        timImages = null;
        // Single images are simply dropped, so the next loadImages call reloads them.
        signImage = null;
        iceImage = null;
        signImage2 = null;
        frameImage = null;
    }

    /**
     * After this, the next loadImages call allocates mapImages again and reloads the maps if the
     * screen is larger than 240 in both dimensions.
     */
    public static void unloadMapImages() {
        if (mapImages != null) {
            for (int i = 0; i < mapImages.length; i++) {
                mapImages[i] = null;
            }
        }
        mapImages = null;
    }
}
