package com.jh.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.ConcurrenceExcutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs stubs/news_server.py on the port of the string news_server with a copy of
 * stubs/news.json, and drives the main looper until the app reaches a state.
 */
public class NewsServer {

	/**
	 * A temp copy of stubs/news.json, so edits made through edit() and RefreshTest.order() only
	 * touch this test's data.
	 */
	public final File dataFile;
	private Process process;

	public NewsServer() throws Exception {
		// picture loads left over from an earlier test would hold up this test's walls
		ConcurrenceExcutor.getInstance().clearall();
		// a file that can't be decoded gives null, as on a device, not a made-up bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		dataFile = File.createTempFile("news", ".json");
		dataFile.deleteOnExit();
		// REPLACE_EXISTING is needed because createTempFile has already created the file, and
		// Files.copy would otherwise fail on it.
		Files.copy(new File("stubs/news.json").toPath(), dataFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The port is taken from the digits after the last ':' of news_server, so a value ending in
	 * ":8080" gives 8080. Anything after the port would make parseInt throw.
	 */
	public static int port() {
		String server = RuntimeEnvironment.getApplication().getString(R.string.news_server);
		return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
	}

	public NewsServer start() throws Exception {
		process = new ProcessBuilder("python3", "stubs/news_server.py", String.valueOf(port()), dataFile.getPath())
				.inheritIO().start();
		// Polls up to 100 times, 50 ms apart (about 5 s), because connections are refused until
		// the script has bound the port.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port())) {
				return this;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError("news server did not start");
	}

	/** Stops the server, then lets the walls' queued work finish, so none of it runs on in the next test. */
	public void stop() throws Exception {
		// This check lets stop run after a stop() inside a test, since @After calls it again.
		if (process != null) {
			process.destroy();
			// Waits for the process to exit so the port is free before the next start binds it.
			process.waitFor();
			process = null;
		}
		settle(1000);
	}

	/** Replaces text in the data file; the server reads it again on the next request. */
	public void edit(String from, String to) throws Exception {
		// Every occurrence of from is replaced. If from is absent, the file is rewritten unchanged
		// and nothing fails.
		String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		Files.write(dataFile.toPath(), data.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper, posted and delayed work included, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		waitFor(50, condition);
	}

	/** The same, moving the looper's clock on by step ms at a time. */
	public static void waitFor(int step, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor moves the looper clock so delayed posts run. The real sleep gives worker
			// threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Thread.sleep(10);
		}
	}

	/** Lets queued work settle: runs the looper for a while with no condition. */
	public static void settle(long millis) throws Exception {
		// This always runs for millis of real time, whatever the app is doing.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The titles shown in one column of a wall. */
	public static List<String> titles(View page, int columnId) {
		List<String> titles = new ArrayList<String>();
		LinearLayout column = (LinearLayout) page.findViewById(columnId);
		for (int i = 0; i < column.getChildCount(); i++) {
			// Every child of the column must hold an R.id.news_title TextView.
			titles.add(((TextView) column.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
		}
		return titles;
	}

	/** The tab names of the strip. */
	public static List<String> tabs(View root) {
		List<String> tabs = new ArrayList<String>();
		// The tabs are the children of the scroll view's first child, and each one must be a
		// TextView.
		ViewGroup strip = (ViewGroup) ((ViewGroup) root.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return tabs;
	}
}
