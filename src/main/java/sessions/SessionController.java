package sessions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the sessions of a sessions file on its own timer. Each line is
 * "name start prepare stop kind deployment port spec id classlist labs email [password]", with
 * times as yyyy-MM-ddTHH:mm, "-" for an absent value and "#" starting a comment.
 */
public class SessionController {

	/**
	 * One line of the sessions file, and the target its start gave.
	 */
	static class Session {
		String name;
		LocalDateTime start;
		LocalDateTime prepare;
		LocalDateTime stop;
		String[] options;
		Object target;

		Session(String name, LocalDateTime start, LocalDateTime prepare, LocalDateTime stop, String[] options) {
			this.name = name;
			this.start = start;
			this.prepare = prepare;
			this.stop = stop;
			this.options = options;
		}
	}

	static final int START = 0;
	static final int PREPARE = 1;
	static final int STOP = 2;

	/**
	 * One step of a session on the timer. Each step schedules the next, so a session's steps keep
	 * their order.
	 */
	class SessionStep extends TimerTask {
		Session session;
		int step;

		SessionStep(Session session, int step) {
			this.session = session;
			this.step = step;
		}

		public void run() {
			switch (step) {
			case START:
				session.target = handler.start(session.name, session.options);
				at(session.prepare, new SessionStep(session, PREPARE));
				break;
			case PREPARE:
				handler.prepareToStop(session.target);
				at(session.stop, new SessionStep(session, STOP));
				break;
			default:
				handler.stop(session.target);

				if (--running == 0) {
					timer.cancel();
				}
			}
		}
	}

	/**
	 * Checks every session that has not yet ended, then schedules start, prepareToStop and stop
	 * for each. Nothing is started when a line is malformed or a check fails.
	 */
	public SessionController(File sessionsFile, SessionHandler handler) {
		this.handler = handler;
		LocalDateTime now = LocalDateTime.now();
		List<Session> sessions = new ArrayList<>();

		try {
			for (String line : Files.readAllLines(sessionsFile.toPath())) {
				String[] fields = line.split("#", 2)[0].trim().split("\\s+");

				if (fields[0].isEmpty()) {
					continue;
				}

				if (fields.length < 12 || fields.length > 13) {
					throw new IOException("malformed line <" + line + ">");
				}

				// Indexed as ServerMain's arg constants; the password stays null when absent.
				String[] options = new String[9];

				for (int i = 4; i < fields.length; i++) {
					options[i - 4] = fields[i].equals("-")? null : fields[i];
				}

				Session session = new Session(
					fields[0], LocalDateTime.parse(fields[1]), LocalDateTime.parse(fields[2]),
					LocalDateTime.parse(fields[3]), options
				);

				if (session.stop.isAfter(now)) {
					sessions.add(session);
				} else {
					System.out.println("Session " + session.name + " has already ended");
				}
			}
		} catch (IOException | DateTimeParseException e) {
			System.out.println("Sessions file <" + sessionsFile + ">: " + e + "; no session started");
			return;
		}

		boolean ok = true;

		for (Session session : sessions) {
			ok &= handler.checkArgs(session.options);
		}

		if (!ok) {
			System.out.println("A session failed its checks; no session started");
			return;
		}

		if (sessions.isEmpty()) {
			return;
		}

		running = sessions.size();
		timer = new Timer("sessions");

		for (Session s : sessions) {
			at(s.start, new SessionStep(s, START));
		}
	}

	/**
	 * Runs step on the timer at time, or at once when time is past.
	 */
	void at(LocalDateTime time, SessionStep step) {
		timer.schedule(step, Date.from(time.atZone(ZoneId.systemDefault()).toInstant()));
	}

	SessionHandler handler;

	/**
	 * Sessions not yet stopped; touched only on the timer thread once scheduling is done.
	 */
	int running;

	Timer timer;
}
