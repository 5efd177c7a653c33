/*
 * Worker thread that drains a two-slot request queue kept on a HighscoreRequest: slot 0 is the
 * current request and slot 1 a single pending one. Each pass opens urls[0] for reading and buffers
 * the whole body on HTTP 200. Its finally block then closes the stream and connection, hands the
 * body to the SmsScreen as UTF-8 text (state 0) or raw bytes (state 1), and shifts slot 1 into
 * slot 0 or empties slot 0. The loop ends when urls[0] is empty or the current screen's stateId is
 * not 9. The client's stopped flag is checked between steps to drop the current request.
 */
package unnamed;

import Core.GameMain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpRequestThread extends Thread {

    /**
     * Shared with the requesting side: the queued urls, codes and ids, the state and stop flags,
     * and the open connection and stream.
     */
    private final HighscoreRequest client;

    HttpRequestThread(HighscoreRequest client) {
        this.client = client;
    }

    /**
     * Holds this thread object's own monitor for the whole loop.
     */
    public final synchronized void run() {
        while (client.urls[0].length() > 0) {
            // requests are only served while the input screen (state 9) is shown
            if (GameMain.instance.currentState.stateId != 9) {
                return;
            }
            // Captured once per pass, so the response goes to this screen even if the state
            // changes during the download.
            SmsScreen inputScreen = (SmsScreen) GameMain.instance.currentState;

            byte[] data = null;
            client.running = true;
            try {

                new StringBuffer().append("------> connect 0 - request ").append(client.codes[0]).toString();
                // Kept on the client so the finally block can close it whichever path the pass
                // takes.
                client.connection = (HttpConnection) Connector.open(client.urls[0], Connector.READ);
                client.connection.setRequestProperty("User-Agent", new StringBuffer().append("J2ME;").append(HighScoreScreen.gameId).append("-").append(GameMain.instance.version).toString());
                new StringBuffer().append("-------> connect 1 :J2ME;").append(HighScoreScreen.gameId).append("-").append(GameMain.instance.version).append(":").toString();
                // A stop seen here drops the pass with no data. Because continue still runs the
                // finally block, the connection is closed and the queue advances.
                if (client.connection == null || client.stopped) {
                    client.running = false;
                    client.setBusy(false);
                    continue;
                }
                if (client.connection.getResponseCode() == HttpConnection.HTTP_OK) {

                    client.input = client.connection.openInputStream();


                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    if (client.input == null || client.stopped) {
                        client.running = false;
                        client.setBusy(false);
                        continue;
                    }
                    int rc;
                    // Reads one byte at a time until end of stream, keeping the whole body in
                    // memory.
                    while ((rc = client.input.read()) != -1) {
                        buffer.write(rc);
                    }

                    // Checked again after the read, so a stop during the download leaves data null
                    // and nothing is delivered.
                    if (client.input == null || client.stopped) {
                        client.running = false;
                        client.setBusy(false);
                        continue;
                    }
                    data = buffer.toByteArray();

                    buffer.close();
                } else {
                    // 404 gets its own message; every other non-200 code gets the busy-server
                    // message. The finally block still advances the queue, so this request is not
                    // retried.
                    if (client.connection.getResponseCode() == HttpConnection.HTTP_NOT_FOUND) {
                        client.setError("Yêu cầu không xác thực!");
                    } else {
                        client.setError("Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
                    }
                    continue;
                }

                if (client.input == null || client.stopped) {
                    client.running = false;
                    client.setBusy(false);
                    continue;
                }
            } catch (SecurityException e) {
                // Connector.open throws SecurityException when the platform denies network access.
                client.setError("Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
                continue;
            } catch (IOException ex) {
                client.setError("Lỗi truy cập! Vui lòng thử lại sau!");
                continue;
            } catch (Exception ex) {
                client.running = false;
                client.setBusy(false);
                new StringBuffer().append("HTTP Trigger Error: ").append(ex.toString()).toString();
                continue;
            } finally {
                // Close errors are ignored, and both references are cleared in any case.
                try {
                    if (client.input != null) {
                        client.input.close();
                    }
                    if (client.connection != null) {
                        client.connection.close();
                    }
                } catch (IOException error) {
                }
                client.input = null;
                client.connection = null;

                // data is non-null only when a full 200 body was read and no stop was seen.
                // client.state chooses text or binary delivery; any other value delivers nothing.
                if (data != null) {
                    if (client.state == 0) {
                        try {
                            inputScreen.onTextResponse(client.codes[0], new String(data, "UTF-8"));
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    } else if (client.state == 1) {
                       inputScreen.onBinaryResponse(client.codes[0], data);
                    }
                }
                // Promotes the single pending request. There is no third slot, so the queue holds
                // at most two requests.
                if (client.urls[1].length() > 0) {
                    client.codes[0] = client.codes[1];
                    client.ids[0] = client.ids[1];
                    client.urls[0] = client.urls[1];
                    client.urls[1] = "";
                } else {
                    client.urls[0] = "";
                }
                client.running = false;
                // stopped is reset so that a stop applies only to the request that was current.
                client.stopped = false;
                client.setBusy(false);
            }
        }
    }
}
