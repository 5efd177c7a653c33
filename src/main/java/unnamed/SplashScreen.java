/*
 * Startup screen that loads the high scores, then reads the bundled /code.dat config. It then
 * fetches a second config from the high-score server and applies it over the first. Both configs
 * are colon-separated fields, each split on '#', and are written into static fields such as the
 * SMS keyword and number used by other screens. A network error, a non-200 reply, an empty body or
 * a body starting with "R:" marks the server unavailable for the menu. tick switches to state 1
 * one tick after more than a second has passed since onEnter finished.
 */
package unnamed;

import Core.GMain;
import Core.GameMain;
import Core.Screen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {

    private int phase = 0;
    private Image splashImage = null;
    private long startTime;
    /**
     * Set from field 2 of a config and appended to the User-Agent header. While unset it is null,
     * which StringBuffer appends as the text "null".
     */
    static String clientToken;
    public static String highscoreHost = "highscore.example";
    /**
     * Replaced as a whole by field 3's '#'-separated parts, so its length follows the config
     * rather than staying at 3.
     */
    public static String[] cardSmsNumbers = new String[3];
    public static String activateSmsNumber = "";

    public final void onEnter() {
        HighScores.load();
        // Assumed available until one of the checks below fails.
        MenuScreen2.serverAvailable = true;
        try {
            String gateUrl = null;
            String code = readCodeDat();
            // The bundled config is applied first so that its clientToken goes into the request
            // header and the server reply can override its fields.
            applyServerConfig(code);
            gateUrl = new StringBuffer().append("http://").append(highscoreHost).append("/highscore/?ctrl=gameinfo").toString();
            HttpConnection conn;
            try {
                conn = (HttpConnection) Connector.open(gateUrl, Connector.READ);
                conn.setRequestProperty("User-Agent", new StringBuffer().append("J2ME;").append(HighScoreScreen.gameId).append("-").append(GameMain.instance.version).append(";").append(clientToken).toString());
                int rc = conn.getResponseCode();
                if (rc == HttpConnection.HTTP_OK) {
                    InputStream in = conn.openInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int b;
                    while ((b = in.read()) != -1) {
                        buffer.write(b);
                    }
                    byte[] bytes = buffer.toByteArray();
                    buffer.close();
                    in.close();
                    // Decoded with the platform default charset, unlike the explicit UTF-8
                    // decoding in HttpRequestThread.
                    String response = new String(bytes);
                    // A reply starting with "R:" or an empty reply is not applied, and it disables
                    // the server.
                    if (response.startsWith("R:") || response.equals("")) {
                        MenuScreen2.serverAvailable = false;
                    } else {
                        applyServerConfig(response);
                    }
                } else {
                    MenuScreen2.serverAvailable = false;
                }
                conn.close();
            } catch (SecurityException se) {
                MenuScreen2.serverAvailable = false;
            } catch (java.io.IOException cex) {
                MenuScreen2.serverAvailable = false;
            } catch (Exception ex) {
                MenuScreen2.serverAvailable = false;
            }
            // Every network exception is caught above, so a failed request does not stop the
            // splash image from loading.
            splashImage = Image.createImage("/jamo.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The one-second timer starts only after the blocking network request has returned.
        startTime = System.currentTimeMillis();
    }

    public final void onExit() {
        splashImage = null;
    }

    public final void tick() {
        // Phase 0 waits for the timer; the next tick after that leaves the screen.
        if (phase == 0) {
            if (System.currentTimeMillis() - startTime > 1000L) {
                phase++;
            }
        } else {
            changeState((short) 1);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        g.drawImage(splashImage, GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static String readCodeDat() {
        String s = "";
        int c = 0;
        try {
            // Each byte is cast to one char, so only single-byte text comes through as written.
            InputStream is = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");
            while ((c = is.read()) != -1) {
                // Line feeds, carriage returns and tabs are dropped anywhere in the file, which
                // joins all of its lines into one string.
                if (c == 10 || c == 13 || c == 9) {
                    continue;
                }
                s = new StringBuffer().append(s).append((char) c).toString();
            }
            is.close();
            s = s.trim();
        } catch (IOException error) {
            error.printStackTrace();
        }
        return s;
    }

    private static void applyServerConfig(String config) {
        if (config.equals("") || config == null) {
            return;
        }
        try {
            // The field's position sets its meaning. Field 0 needs at least two '#' parts:
            // keyword, then number. Fields 1 and 2 use only their first part, and field 3 keeps
            // all of its parts. Field 4 and fields after 5 are ignored. A short field 0 throws
            // inside this try, which skips every later field.
            String[] split = DigitRenderer.split(config, ":");
            for (int i = 0; i < split.length; i++) {

                String[] param = DigitRenderer.split(split[i], "#");
                switch (i) {
                    case 0:
                        HighScoreScreen.smsKeyword = param[0];
                        HighScoreScreen.smsNumber = param[1];
                        break;
                    case 1:
                        activateSmsNumber = param[0];
                        break;
                    case 2:
                        clientToken = param[0];
                        break;
                    case 3:
                        cardSmsNumbers = param;
                        break;
                    case 5:
                        try {
                            Integer.parseInt(param[0]);
                        } catch (Exception ex) {
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
