/*
 * Holds the sound resource file names in one table. soundCount is its length, six, so valid sound
 * indices run from 0 to 5.
 */
package unnamed;

public final class SoundNames {
    public static final String[] soundFiles = new String[]{"background.wav",
                                                           "confirm.wav",
                                                           "s1.wav",
                                                           "s2.wav",
                                                           "s3.wav",
                                                           "s4.wav"
    };

    public static final int soundCount = soundFiles.length;
}
