/*
 * Runs HTTP requests through a two-slot queue, with slot 0 for the current request and slot 1 for
 * the next, kept in parallel urls, codes and ids arrays. request builds a highscore URL (state 0)
 * and requestUrl takes a full URL (state 1). When enqueue puts a request in slot 0, a
 * HttpRequestThread is started with this object; the static accessors expose the fields within the
 * package. finish shows the reply unless state is 1, passes codes[0] to handleResult for state 0
 * when the current stateId is 9, and then clears running and stopped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

final class HighscoreRequest {
   public int[] ids; // request ids
   public boolean running;
   
   /**
    * Set by stop() only while running; finish and clearStopped reset it.
    */
   boolean stopped;
   InputStream input;
   HttpConnection connection;
   String[] urls; // current + queued
   short[] codes; // request code
   short state; // 0 = highscore action, 1 = url fetch
   private final SmsScreen owner;

   // create new request manager
   HighscoreRequest(SmsScreen screen) {
      this.owner = screen;
      this.urls = new String[]{"", ""};
      this.codes = new short[]{-1, -1};
      this.ids = new int[]{-1, -1};
      this.running = false;
      this.stopped = false;
      this.input = null;
      this.connection = null;
   }

   // request highscore action with optional param
   public final void request(int id, short code, String param) {
      // state is set before enqueue, so enqueue branches on the kind of the incoming request, not
      // the running one.
      this.state = 0;
      if (this.enqueue(id, code,
              new StringBuffer()
                      .append("http://")
                      .append(SplashScreen.highscoreHost)
                      .append("/highscore")
                      .append(param)
                      .toString())) {
         this.startWorker();
      }
   }

   // request baseline URL fetch
   public final void requestUrl(short code, String url) {
      this.state = 1;
      if (this.enqueue(-1, code, url)) {
         this.startWorker();
      }
   }

   // push request into queue
   private boolean enqueue(int id, short code, String url) {
      int slot = 0;

      if (this.running) {
         if (this.state == 1) {
            slot = 1;
         } else {
            // A highscore request whose URL matches the running one is dropped: requesting the
            // running ".../highscore?a" again returns false and starts nothing. Any other request
            // is queued in slot 1 and the running one is stopped.
            if (url.equals(this.urls[0])) {
               return false; // duplicate
            }

            slot = 1;
            this.stop(); // cancel current
         }
      }

      this.codes[slot] = code;
      this.ids[slot] = id;
      this.urls[slot] = url;
      // Only a request placed in slot 0, meaning nothing was running, starts a worker; a queued
      // request does not.
      return slot == 0;
   }

   // clear any pending or running requests
   public final void clear() {
      // Both URLs are emptied before stopping, so no queued request remains.
      this.urls[1] = "";
      this.urls[0] = "";
      this.stop();
   }

   // stop running request
   public final void stop() {
      try {
         if (this.running) {
            // Does nothing when idle; otherwise it marks the request stopped and closes the
            // connection before the input stream, dropping both references.
            this.stopped = true;

            if (this.connection != null) {
               this.connection.close();
               this.connection = null;
            }

            if (this.input != null) {
               this.input.close();
               this.input = null;
            }
         }
      } catch (IOException ex) {
         new StringBuffer().append("Stop()-").append(ex.toString()).toString();
      }
   }

   // start background http thread
   private void startWorker() {
      new HttpRequestThread(this).start();
   }

   // the worker reports its state and errors to the owner screen
   void setBusy(boolean busy) {
      SmsScreen.setBusy(this.owner, busy);
   }

   void setError(String text) {
      this.owner.messageBox.showPersistent(text);
   }

   // --- package-private accessors ---
   static String[] getUrls(HighscoreRequest r) {
      return r.urls;
   }

   static short[] getCodes(HighscoreRequest r) {
      return r.codes;
   }

   static HttpConnection setConnection(HighscoreRequest r, HttpConnection c) {
      return r.connection = c;
   }

   static HttpConnection getConnection(HighscoreRequest r) {
      return r.connection;
   }

   static boolean isStopped(HighscoreRequest r) {
      return r.stopped;
   }

   static boolean clearStopped(HighscoreRequest r, boolean b) {
      return r.stopped = false;
   }

   static InputStream setInput(HighscoreRequest r, InputStream in) {
      return r.input = in;
   }

   static InputStream getInput(HighscoreRequest r) {
      return r.input;
   }

   static void finish(HighscoreRequest r, String data) {
      if (r.state != 1) {
         r.owner.messageBox.showPersistent(data); // show highscore block
      }

      if (Core.GameMain.instance.currentState.stateId == 9) {
         SmsScreen m = (SmsScreen) Core.GameMain.instance.currentState;
         if (r.state == 0) {
            m.handleResult(r.codes[0], null);
         }
      }

      // With running cleared, the next enqueue uses slot 0 and starts a new worker.
      r.running = false;
      r.stopped = false;
   }

   static short getState(HighscoreRequest r) {
      return r.state;
   }
}
