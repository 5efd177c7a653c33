package Core;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test class in MicroEmulator's headless host (a 240x320 touch screen
 * unless test.width and test.height say otherwise), with the highscore stand-in from stubs/ on
 * localhost, then stops the game loop so that each test drives the ticks itself.
 */
public abstract class GameTest {
	static Process server;

	static int port;

	static GameMain game;

	@BeforeClass
	public static void boot() throws Exception {
		// Booted once per JVM. Later test classes reuse the running game.
		if (game != null) {
			return;
		}
		port = startServer();
		File jad = new File("target/test.jad");
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Game,,Core.GMain\nMIDlet-Name: Game\nMIDlet-Vendor: Game\nMIDlet-Version: 1.0.0\n"
				+ "Highscore-Host: 127.0.0.1:" + port + "\n");
		w.close();
		Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/resizable/device.xml",
				"--resizableDevice", System.getProperty("test.width", "240"), System.getProperty("test.height", "320"), "--propertiesjad", jad.getPath(), "Core.GMain" });
		// Waits up to 10 s (200 × 50 ms) for the first state.
		for (int i = 0; i < 200 && (GameMain.instance == null || GameMain.instance.currentState == null); i++) {
			Thread.sleep(50);
		}
		game = GameMain.instance;
		// From here on, only the tests call tick.
		GameLoop.instance.pause();
		Thread.sleep(100);
	}

	static int startServer() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		server = new ProcessBuilder("java", "stubs/HighscoreServer.java", "" + p).redirectErrorStream(true)
				.redirectOutput(new File("target/highscore-stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		for (int i = 0; i < 200; i++) {
			try {
				new Socket("127.0.0.1", p).close();
				return p;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("highscore stand-in did not start");
	}

	static void tick(int n) {
		for (int i = 0; i < n; i++) {
			// Each tick holds the game's lock, as do the other drivers here.
			synchronized (game) {
				game.tick();
			}
		}
	}

	/** Presses and releases a raw key, then lets the game tick once. */
	static void key(int raw) {
		synchronized (game) {
			game.keyPressed(raw);
			game.keyReleased(raw);
		}
		tick(1);
	}

	static void tap(int x, int y) {
		synchronized (game) {
			game.pointerPressed(x, y);
			game.pointerReleased(x, y);
		}
		tick(1);
	}

	/** Paints the current screen off screen, so a fault in paint fails the test. */
	static Image paint() {
		Image img = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
		synchronized (game) {
			game.paint(img.getGraphics());
		}
		return img;
	}

	static short state() {
		return game.currentState.stateId;
	}

	/** Ticks until the state is reached, at most 200 ticks. */
	static void tickUntil(int stateId) {
		for (int i = 0; i < 200 && (game.currentState == null || state() != stateId); i++) {
			tick(1);
		}
	}
}
