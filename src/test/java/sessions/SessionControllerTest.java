/*
 * Checks that SessionController reads a sessions file and checks each line's arguments before
 * starting anything. It then starts, prepares to stop and stops each session at its times,
 * observed through a recording SessionHandler that logs every call with its time. A session whose
 * start has passed still starts at once if its stop is ahead, a fully past session is dropped
 * unchecked, and comment and blank lines are skipped. A failed check or a malformed line means no
 * session starts. The last test runs a real server through ServerHandler and watches its ports
 * open and close.
 */
package sessions;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import dordafen.TestSupport;
import lorlalia.LabServer;
import lorlalia.ServerHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionControllerTest {

	/**
	 * The controller calls the handler from other threads, so the shared collections are
	 * thread-safe.
	 */
	List<String> events = Collections.synchronizedList(new ArrayList<>());
	Map<String, Long> times = new ConcurrentHashMap<>();
	Map<String, String[]> options = new ConcurrentHashMap<>();

	/**
	 * Records each call with its time; a session whose id is "bad" fails its check.
	 */
	class Recorder implements SessionHandler {
		/**
		 * args[4] is the session id, which line() sets to the name.
		 */
		public boolean checkArgs(String[] args) {
			record("check " + args[4]);
			return !args[4].equals("bad");
		}

		public Object start(String sessionName, String[] args) {
			record("start " + sessionName);
			options.put(sessionName, args);
			// Returns the name as the handle, so prepare and stop events show which session they
			// were given.
			return sessionName;
		}

		public void prepareToStop(Object target) {
			record("prepare " + target);
		}

		public void stop(Object target) {
			record("stop " + target);
		}
	}

	SessionHandler recorder = new Recorder();

	void record(String event) {
		times.put(event, System.currentTimeMillis());
		events.add(event);
	}

	/**
	 * A sessions line with times in milliseconds from now; the id is the name.
	 */
	static String line(String name, long start, long prepare, long stop, String rest) {
		// Times are written as ISO local date-times offset from now; for example, -60000 gives a
		// time one minute ago.
		LocalDateTime now = LocalDateTime.now();
		return name + " " + now.plus(start, ChronoUnit.MILLIS) + " " + now.plus(prepare, ChronoUnit.MILLIS) + " "
			+ now.plus(stop, ChronoUnit.MILLIS) + " primary localtest 5000 spec " + name + " class.csv 127.0.0.1 " + rest + "\n";
	}

	static File write(Path dir, String text) throws IOException {
		return Files.writeString(dir.resolve("sessions.txt"), text).toFile();
	}

	@Test
	void runsSessionsInOrderAtTheirTimes(@TempDir Path dir) throws Exception {
		long t0 = System.currentTimeMillis();
		// Session a began a minute ago but stops in 500 ms, so it starts at once. Session old has
		// ended and is dropped without even a check. The # text after a's password is a trailing
		// comment.
		File file = write(dir, "# comment\n\n"
			+ line("a", -60000, 300, 500, "a@example.com pw # started at once")
			+ line("b", 200, 400, 600, "-")
			+ line("old", -3000, -2000, -1000, "-"));

		new SessionController(file, recorder);
		// Polls for the last expected event, giving up after five seconds so that a stuck
		// controller fails the assertions instead of hanging.
		while (!events.contains("stop b") && System.currentTimeMillis() < t0 + 5000) {
			Thread.sleep(10);
		}

		assertEquals(List.of("check a", "check b", "start a", "start b", "prepare a", "prepare b", "stop a", "stop b"), events);
		// line() took its now after t0, so each due time is at least t0 plus the offset, and no
		// event may come earlier.
		for (Map.Entry<String, Integer> due : Map.of("start b", 200, "prepare a", 300, "prepare b", 400, "stop a", 500, "stop b", 600).entrySet()) {
			assertTrue(times.get(due.getKey()) >= t0 + due.getValue(), due.getKey() + " too early");
		}
		assertArrayEquals(new String[] {"primary", "localtest", "5000", "spec", "a", "class.csv", "127.0.0.1", "a@example.com", "pw"}, options.get("a"));
		// A - in place of the email and password gives two nulls.
		assertArrayEquals(new String[] {"primary", "localtest", "5000", "spec", "b", "class.csv", "127.0.0.1", null, null}, options.get("b"));
	}

	@Test
	void startsNothingWhenACheckFailsOrALineIsMalformed(@TempDir Path dir) throws Exception {
		// All lines are checked first; bad fails its check, so a is not started either.
		new SessionController(write(dir, line("a", -1000, 5000, 6000, "-") + line("bad", -1000, 5000, 6000, "-")), recorder);
		// The second line has too few fields, so this file yields no check at all.
		new SessionController(write(dir, line("c", -1000, 5000, 6000, "-") + "c 2026-12-17T10:00 too few\n"), recorder);
		// Both starts would have been due at once, so 200 ms is enough for any wrongly made start
		// to be recorded.
		Thread.sleep(200);
		assertEquals(List.of("check a", "check bad"), events);
	}

	@Test
	void aServerPreparesToStopThenStops(@TempDir Path dir) throws Exception {
		// Sets up a folder and properties like LabServer's, without mail; the line ends with -, so
		// no email or password is given.
		Files.createDirectory(dir.resolve("spec"));
		Files.copy(Path.of("examples/spec/assignment.xml"), dir.resolve("spec/assignment.xml"));
		Files.copy(Path.of("examples/classlist.csv"), dir.resolve("classlist.csv"));
		System.setProperty("lab.listen", "127.0.0.1");
		System.setProperty("lab.shared", dir.toString());
		int base = LabServer.freeBasePort();
		LocalDateTime now = LocalDateTime.now();
		// Starts one second ago, prepares to stop in two seconds and stops in four.
		new SessionController(write(dir, "s " + now.minusSeconds(1) + " " + now.plusSeconds(2) + " " + now.plusSeconds(4)
			+ " primary localtest " + base + " " + dir.resolve("spec") + " lab3 " + dir.resolve("classlist.csv") + " 127.0.0.1 -\n"),
			new ServerHandler(null));
		// The id-named folder under the shared folder is used as a sign of serving; it must appear
		// and then go away.
		File idName = dir.resolve("lab3").toFile();
		class Serving implements BooleanSupplier {
			boolean serving;

			Serving(boolean serving) {
				this.serving = serving;
			}

			public boolean getAsBoolean() {
				return idName.exists() == serving && LabServer.listening(base + 11) == serving;
			}
		}
		TestSupport.waitFor(new Serving(true));
		// After prepare-to-stop the folder is gone and base + 11 has closed, but base + 10 still
		// listens until the full stop.
		TestSupport.waitFor(new Serving(false));
		assertTrue(LabServer.listening(base + 10));
		// Sleeps until one second past the stop time; base + 10 and base + 14 must then be closed
		// as well.
		Thread.sleep(Duration.between(LocalDateTime.now(), now.plusSeconds(5)).toMillis());
		assertFalse(LabServer.listening(base + 10));
		assertFalse(LabServer.listening(base + 14));
	}
}
