/*
 * Sends one text message to the given number on a new thread and then, holding the
 * GameMain.instance lock, clears the showing flag and runs the ok listener if the send went
 * through or the fail listener if anything failed.
 */
package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends a paid SMS on its own thread, then runs ok or fail. */
public final class Dialogs implements Runnable {
	/**
	 * True from show() until the send attempt ends; run() clears it under the same lock.
	 */
	public static boolean showing;

	private final String body;

	private final String number;

	private final CommandListener ok;

	private final CommandListener fail;

	private Dialogs(String body, String number, CommandListener ok, CommandListener fail) {
		this.body = body;
		this.number = number;
		this.ok = ok;
		this.fail = fail;
	}

	public static void show(String body, String number, CommandListener ok, CommandListener fail) {
		showing = true;
		new Thread(new Dialogs(body, number, ok, fail)).start();
	}

	public void run() {
		boolean sent = false;
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + number);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(body);
			conn.send(msg);
			sent = true;
		} catch (Throwable e) {
			System.out.println("SMS to " + number + " failed: " + e);
		}
		// The connection is closed whether or not sending worked, and errors while closing are
		// ignored.
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
		}
		// GameLoop ticks under this same lock, so the listener never runs in the middle of a tick.
		synchronized (GameMain.instance) {
			showing = false;
			if (sent) {
				ok.execute();
			} else {
				fail.execute();
			}
		}
	}
}
