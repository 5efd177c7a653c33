/*
 * Runs a three-step screen: a paged list of games where fire sends a download SMS, a two-field
 * form (message and phone) for gifting a game, and a paged list of gift SMS that the server builds
 * from that form. Loading is two-phase: onEnter or act sets loadState, and tick calls load only
 * once the request object is idle and its first URL is empty. The answer reaches handleResult,
 * which appends rows to whichever Vector list() picks for the current step and records the
 * server's total. Rows are parsed lazily into Slots cached by index, which setStep clears along
 * with the selection and scroll. The static accessors expose busy, running, requestCode, loadState
 * and both lists to code outside the instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import Core.ButtonPanel;
import Core.Dialogs;
import Core.GameMain;
import Core.InputField;
import Core.Screen;

/**
 * Other games (state 9). Step 0 lists the server's games (fire sends the download SMS); step 1 is
 * a form to give a game to a friend (message and phone); step 2 lists the gift SMS the server
 * made for them (useContacts). Lists load page by page from the highscore server.
 */
public final class SmsScreen extends Screen {
   /**
    * ROW is each row's height in pixels, used for content height, paint positions and mapping a
    * tap to a row; PAGE is how many rows one request asks for. For example, 8 rows give a content
    * height of 288.
    */
   private static final int ROW = 36, PAGE = 8;

   /**
    * Holds the number taken from the third '#' field of the row that was acted on, passed to
    * Dialogs.show.
    */
   static final class Recipient { String number; }

   InputField messageInput = new InputField("", 40, 0);
   InputField phoneInput = new InputField("", 11, 1);
   Viewport scroller = new Viewport(0, 0, 0);
   Hashtable slots = new Hashtable(); // row index -> parsed Slot of the shown list
   String statusText = "... vui lòng đợi ...";
   /**
    * Baseline of the red status text: centred while the list is empty, near the bottom once rows
    * exist.
    */
   int statusY;
   /**
    * 0 is the game list, 1 the gift form, 2 the gift SMS list; list(), keys, taps and paint all
    * branch on it.
    */
   int step;
   MessageBox messageBox = new MessageBox(this);
   Recipient recipient = new Recipient();
   /**
    * Mirrors step == 2 and is recomputed on every tick.
    */
   boolean useContacts;

   private final HighscoreRequest request = new HighscoreRequest(this);
   private final Vector smsItems = new Vector(), contactItems = new Vector(); // raw "title#body#number"
   /**
    * smsMax and contactMax hold the total from the first line of the last answer for each list;
    * sel is the selected row; ticks drives the caret blink.
    */
   private int smsMax, contactMax, sel, ticks;
   /**
    * Only busy and running together show the status text and the stop label, and only then does
    * key 20 stop a load.
    */
   private boolean busy, running;
   private short requestCode;
   private byte loadState; // 1: load the next page of the shown list on the next tick
   /**
    * Loaded lazily by panelImage and dropped in onExit.
    */
   private Image panel;

   public SmsScreen() {
      scroller.setListener(new CanSendCheck(this));
   }

   /**
    * Static setters and getters let code outside the instance change the load state and read the
    * lists and their totals.
    */
   static void setBusy(SmsScreen s, boolean b) { s.busy = b; }
   static void setRunning(SmsScreen s, boolean b) { s.running = b; }
   static void setScreenState(SmsScreen s, short code, byte load) { s.requestCode = code; s.loadState = load; }
   static Vector getSmsItems(SmsScreen s) { return s.smsItems; }
   static int smsLimit(SmsScreen s) { return s.smsMax; }
   static Vector getContactItems(SmsScreen s) { return s.contactItems; }
   static int contactLimit(SmsScreen s) { return s.contactMax; }

   /**
    * Steps 0 and 1 both use smsItems, so a refresh while the form shows still measures the game
    * list.
    */
   private Vector list() {
      return step == 2 ? contactItems : smsItems;
   }

   /**
    * The lists are not cleared here, so re-entering keeps the rows already loaded, and the next
    * load starts after them.
    */
   public void onEnter() {
      messageInput.setBounds(20, 70, viewWidth - 40, 25, 0x006600);
      phoneInput.setBounds(20, 130, viewWidth - 40, 25, 0x006600);
      refresh();
      // With a 320-pixel view this is 155, the same spot load uses for an empty list.
      statusY = (viewHeight >> 1) - 5;
      busy = true;
      // Defers the first request to the next tick rather than starting it here.
      loadState = 1;
   }

   public void onExit() {
      // Clearing running makes handleResult drop any answer that arrives after leaving.
      running = false;
      request.clear();
      panel = null;
   }

   public void registerButtons() {
      // Touch areas 70x40 in the bottom corners; onButtonPressed maps id -10 to key 19 (back) and
      // -11 to key 20.
      ButtonPanel.addButton(-10, 0, GameMain.screenHeight - 40, 70, 40);
      ButtonPanel.addButton(-11, GameMain.screenWidth - 70, GameMain.screenHeight - 40, 70, 40);
   }

   public void refresh() {
      // Rows times ROW; the viewport begins at y 30 and leaves 50 pixels at the bottom for the
      // soft key labels.
      scroller.contentHeight = list().size() * ROW;
      scroller.setViewport(10, 30, viewWidth - 20, viewHeight - 80);
   }

   // Asks the server for the next page of the shown list; the answer comes to onTextResponse.
   private void load() {
      // The row count serves as both the request id and the start offset, so each page continues
      // after the rows already held.
      int n = list().size();
      running = busy = true;
      // With 8 rows and a 320-pixel view, the status moves down to 250, below the list.
      statusY = n == 0 ? (viewHeight >> 1) - 5 : viewHeight - 70;
      // The step 2 query sends the trimmed phone and the message with spaces turned into '+';
      // other steps ask for "list". With 8 rows held, a list request carries start=8&count=8.
      request.request(n, requestCode, "/?ctrl=" + (step == 2 ? "send&to=" + phoneInput.getText().trim()
            + "&msg=" + messageInput.getText().trim().replace(' ', '+') : "list")
            + "&start=" + n + "&count=" + PAGE + "&token=" + SplashScreen.clientToken);
   }

   /** text: the total count on the first line, then one "title#body#number" line per item. */
   public void handleResult(short code, String text) {
      // A null body or a stopped screen ends here, before any row is added.
      if (text == null || !running) {
         return; // stopped or left: the answer is dropped
      }
      String[] lines = DigitRenderer.split(text.trim(), "\n");
      int total = 0;
      // If the first line is not a number, total stays 0.
      try {
         total = Integer.parseInt(lines[0].trim());
      } catch (Exception e) {
      }
      // Blank lines are skipped; each other line is trimmed and appended to the current step's
      // list.
      for (int i = 1; i < lines.length; i++) {
         if (lines[i].trim().length() > 0) {
            list().addElement(lines[i].trim());
         }
      }
      if (step == 2) {
         contactMax = total;
      } else {
         smsMax = total;
      }
      // Grows the scrollable height so the new rows can be reached.
      refresh();
   }

   public void onTextResponse(short code, String text) {
      handleResult(code, text);
   }

   public void onBinaryResponse(short code, byte[] data) {
      // Decodes the bytes with the platform default charset, then follows the text path.
      handleResult(code, new String(data));
   }

   private Slot slot(int i) {
      Integer key = new Integer(i);
      Slot s = (Slot) slots.get(key);
      if (s == null) {
         // Two extra separators are appended before splitting the row; the cache entry stays valid
         // because rows are only ever appended.
         String[] f = DigitRenderer.split(list().elementAt(i) + "##", "#");
         s = new Slot(this);
         s.index = i;
         s.title = f[0];
         s.body = f[1];
         slots.put(key, s);
      }
      return s;
   }

   // Fire on a row: step 0 sends the game's download SMS, step 2 the gift SMS; an empty list reloads.
   private void act() {
      // With an empty list, sel 0 is already past the end, so fire asks for a reload instead.
      if (sel >= list().size()) {
         loadState = 1;
      } else if (!Dialogs.showing) {
         recipient.number = DigitRenderer.split(list().elementAt(sel) + "##", "#")[2];
         // Both branches pass the row's body and number to Dialogs.show; only the success and
         // failure callbacks differ between gift and download.
         if (step == 2) {
            Dialogs.show(slot(sel).body, recipient.number, new SendSuccessCallback(this), new SendFailCallback(this));
         } else {
            Dialogs.show(slot(sel).body, recipient.number, new SmsSentCallback(this), new DownloadFailCallback(this));
         }
      }
   }

   private void setStep(int s) {
      // Stops any running load before switching, so a pending answer is not added to the new
      // step's list.
      new StopCallback(this).execute();
      step = s;
      sel = 0;
      // The cache is keyed by row index, so it must be cleared when the list being shown changes.
      slots.clear();
      refresh();
      scroller.resetPosition(0, 0);
   }

   public void keyPressed(int key) {
      // A box with a negative timer takes any key only to close itself; every later branch is
      // skipped.
      if (messageBox.visibleTimer < 0) {
         messageBox.hide();
      } else if (key == 17 || key == 19) {
         if (step == 0) {
            changeState((short) 1);
         } else {
            setStep(step - 1);
         }
      } else if (key == 20 && busy && running) {
         new StopCallback(this).execute();
      } else if (step == 1) {
         if (key == 12 || key == 13) {
            // Swaps focus between the two fields: if the message had it, the phone takes it, and
            // the other way round.
            phoneInput.focused = messageInput.focused;
            messageInput.focused = !phoneInput.focused;
         } else if (key == 18 || key == 20) {
            // Both fields are required after trimming; either one empty shows the refusal box and
            // the step stays 1.
            if (messageInput.getText().trim().length() == 0 || phoneInput.getText().trim().length() == 0) {
               messageBox.show("Vui lòng nhập lời nhắn và số điện thoại.");
            } else {
               new SendConfirmCallback(this).execute();
            }
         } else {
            (phoneInput.focused ? phoneInput : messageInput).handleKey(key);
         }
      } else if (key == 20 && step == 0) {
         setStep(1);
         // Entering the form puts the caret in the message field.
         messageInput.focused = true;
      } else if (key == 18) {
         act();
      } else if (key == 12 || key == 13) {
         // Clamps to the list: with 8 rows, sel 7 plus 1 stays 7; with no rows, min gives -1 and
         // max lifts it to 0.
         sel = Math.max(0, Math.min(list().size() - 1, sel + (key == 12 ? -1 : 1)));
         // Scrolls just enough to bring the selected row's band into view.
         scroller.scrollWithEdge(sel * ROW, ROW);
      }
   }

   public void pointerPressed(int button, int x, int y) {
      scroller.onTouchDown(x, y);
   }

   public void pointerDragged(int x, int y) {
      scroller.onTouchDrag(x, y);
   }

   public void pointerSwiped(int button, int x, int y, int duration, int pressX, int pressY) {
      scroller.onFling(x, y, duration, pressX, pressY);
   }

   // A tap: soft keys, a form field, or a row (a second tap on the selected row acts on it).
   public void onButtonPressed(int id, int x, int y) {
      // Any non-plain id, or a tap while a box is waiting, goes through keyPressed: -10 becomes
      // 19, -11 becomes 20, and others become 0.
      if (id != -1 || messageBox.visibleTimer < 0) {
         keyPressed(id == -10 ? 19 : id == -11 ? 20 : 0);
      } else if (step == 1) {
         messageInput.press(x, y);
         phoneInput.press(x, y);
      } else if (y >= 30 && y < viewHeight - 50) {
         // toContentY adds the scroll offset: a tap at 150 with offset -128 gives 150+128-30=248,
         // and 248/36 is row 6.
         int row = scroller.toContentY(y) / ROW;
         if (row == sel) {
            act();
         } else if (row >= 0 && row < list().size()) {
            sel = row;
         }
      }
   }

   public void tick() {
      useContacts = step == 2;
      // ready is false only while the form shows.
      GameMain.instance.ready = step != 1;
      // loadState is cleared before load, so one flag causes exactly one request, and only once
      // the previous one has finished.
      if (loadState == 1 && !request.running && request.urls[0].length() == 0) {
         loadState = 0;
         load();
      }
      scroller.animateToTarget();
      messageBox.tick();
      // The field carets blink once every 8 ticks.
      if (++ticks % 8 == 0) {
         messageInput.blink();
         phoneInput.blink();
      }
   }

   public void paint(Graphics g) {
      int w = GameMain.screenWidth, h = GameMain.screenHeight;
      g.setClip(0, 0, w, h);
      g.setColor(0x87CEFA);
      g.fillRect(0, 0, w, h);
      drawColoredText(g, step == 0 ? "Game khác" : "Tặng game cho bạn", w >> 1, 8, 2, 0x003300);
      if (step == 1) {
         drawColoredText(g, "Lời nhắn:", 20, 52, 0, 0);
         messageInput.paint(g);
         drawColoredText(g, "Số điện thoại:", 20, 112, 0, 0);
         phoneInput.paint(g);
      } else {
         // Rows are drawn inside the viewport's clip; only those overlapping the view are filled,
         // and the full clip is restored after.
         scroller.clipTo(g);
         for (int i = 0, y = scroller.getScreenY(); i < list().size(); i++, y += ROW) {
            if (scroller.overlapsView(y, ROW)) {
               // The selected row is pale yellow (0xFFFF99) and the others white; each fill is
               // inset 2 pixels top and bottom.
               g.setColor(i == sel ? 0xFFFF99 : 0xFFFFFF);
               g.fillRect(10, y + 2, viewWidth - 20, ROW - 4);
               drawColoredText(g, slot(i).title, 16, y + 4, 0, 0x003300);
               drawColoredText(g, slot(i).body, 16, y + 19, 0, 0x666666);
            }
         }
         g.setClip(0, 0, w, h);
      }
      if (busy && running) {
         drawColoredText(g, statusText, w >> 1, statusY, 2, 0xCC0000);
      }
      drawColoredText(g, "Trở về", 5, h - 20, 0, 0);
      // The right label reads "Dừng" while loading; otherwise it depends on the step, and is empty
      // in step 2.
      drawColoredText(g, busy && running ? "Dừng" : step == 0 ? "Tặng bạn" : step == 1 ? "Gửi" : "", w - 5, h - 20, 1, 0);
      messageBox.paint(g);
   }

   /** align 0 left, 1 right, else centred; y is the top. Drawn in the system font. */
   void drawColoredText(Graphics g, String text, int x, int y, int align, int color) {
      g.setColor(color);
      g.drawString(text, x, y, (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER) | Graphics.TOP);
   }

   Image panelImage() {
      // A failed load leaves panel null, so the next call tries again.
      if (panel == null) {
         try {
            panel = Image.createImage("/IGP/panel.png");
         } catch (IOException e) {
         }
      }
      return panel;
   }

   /**
    * Nine-slice frame: left/top/right/bottom are the image's corner sizes; edges and centre are
    * tiled, the centre only when fill is set. The four unused values are not drawn.
    */
   void drawPanel(Graphics g, int x, int y, int w, int h, Image img, int left, int top, int right, int bottom,
         int unused1, int unused2, int unused3, int unused4, boolean fill) {
      // iw and ih are the centre piece size: a 30x30 image with 10-pixel corners gives 10x10. A
      // missing image, or corners that leave no centre, falls back to a flat fill.
      int iw = img == null ? 0 : img.getWidth() - left - right, ih = img == null ? 0 : img.getHeight() - top - bottom;
      if (iw <= 0 || ih <= 0) {
         g.setColor(0xFFFFE0);
         g.fillRect(x, y, w, h);
         return;
      }
      // The caller's clip is saved so each piece can be clipped to its own cell and the clip
      // restored at the end.
      int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
      // For x 0, w 100, left 10 and right 10: dx is {0,10,90} and dw is {10,80,10}.
      int[] sx = {0, left, left + iw}, sw = {left, iw, right}, dx = {x, x + left, x + w - right}, dw = {left, w - left - right, right};
      int[] sy = {0, top, top + ih}, sh = {top, ih, bottom}, dy = {y, y + top, y + h - bottom}, dh = {top, h - top - bottom, bottom};
      for (int i = 0; i < 9; i++) {
         // i%3 is the column and i/3 the row; i 4 is the centre.
         int c = i % 3, r = i / 3;
         if (i == 4 && !fill) {
            continue;
         }
         g.setClip(cx, cy, cw, ch);
         g.clipRect(dx[c], dy[r], dw[c], dh[r]);
         // Tiles step by the source piece size, so an 80-wide edge from a 10-wide piece draws 8
         // copies; the clip trims a partial last tile.
         for (int ty = dy[r]; ty < dy[r] + dh[r]; ty += sh[r]) {
            for (int tx = dx[c]; tx < dx[c] + dw[c]; tx += sw[c]) {
               g.drawRegion(img, sx[c], sy[r], sw[c], sh[r], Sprite.TRANS_NONE, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
         }
      }
      g.setClip(cx, cy, cw, ch);
   }
}
