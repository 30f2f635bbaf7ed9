package lorlalia;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import dordafen.Assignment;
import dordafen.Directory;
import dordafen.VDMJInterface;
import encryptdecrypt.Encrypter;

/**
 * The window of one server: its counters, the end time given to students, and two searchable
 * logs. It holds the served assignment, the class list and the students' activity. The worker
 * threads call it at once, and the counters wait for the event thread, so it takes no lock.
 */
class ServerGUI extends JFrame {

	ServerGUI(String serverType, ServerInfo serverInfo, File spec, File assignmentFile, String idName,
			File classListFile, String labs, Config config, FontRenderContext fontRenderContext, String emailString,
			String password) throws IOException {
		super("Lab server " + serverType);
		this.assignmentFile = assignmentFile;
		this.idName = idName;
		this.labs = labs.split(",");
		this.config = config;
		this.emailString = emailString;
		this.password = password;
		encrypter = Directory.getDirectory().getEncrypter();
		reload();
		classList = new UserDetailsFile(classListFile);
		storeDirectory = new File(config.getClassPrefix() + "_" + ServerMain.dirNameFromDate());
		new File(storeDirectory, "autocopies").mkdirs();
		config.setIdName(idName);
		config.createIdNameFile();

		summary = new ServerSummary("Assignment " + assignment.getNumber() + " (" + assignmentFile + ") on "
				+ serverInfo.getStringAddress() + ", base port " + config.getBasePort() + "; class list "
				+ classListFile + "; labs " + labs);
		endTimeField = new JTextField(10);
		Box endTime = Box.createHorizontalBox();
		endTime.add(new JLabel("End time: "));
		endTime.add(endTimeField);
		JPanel top = new JPanel(new BorderLayout());
		top.add(summary, BorderLayout.CENTER);
		top.add(endTime, BorderLayout.SOUTH);

		JPanel logs = new JPanel(new GridLayout(2, 1));
		logs.add(logPanel("Log", errorLog));
		logs.add(logPanel("Not on the class list", notOnListLog));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(logs, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(900, 700);
		setVisible(true);
	}

	JPanel logPanel(String title, JTextArea log) {
		log.setEditable(false);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(log), BorderLayout.CENTER);
		panel.add(new SearchBar(log), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Reads the assignment file again; its text without answers is what students are sent.
	 */
	void reload() {
		try {
			Assignment a = new Assignment(
					DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(assignmentFile).getDocumentElement(),
					new VDMJInterface(), Directory.getDirectory().getSymbolHandler());
			a.setIdName(idName);
			questionsString = a.getStringWithoutAnswers();
			assignment = a;
		} catch (Exception e) {
			reportError("Reading " + assignmentFile + ": " + e);
		}
	}

	Assignment getAssignment() {
		return assignment;
	}

	String getQuestionsString() {
		return questionsString;
	}

	/**
	 * The end time typed into the window, as an attribute of the assignment sent.
	 */
	String getPrepareToStopTime() {
		String endTime = endTimeField.getText().trim();
		return endTime.equals("") ? "" : "endtime=\"" + endTime + "\"";
	}

	String getInfoString(String username) {
		return "resubmit=\"" + (getStoredFile(username, false).exists() ? "yes" : "no") + "\"";
	}

	/**
	 * Where a student's submission, or the latest auto-copy, is kept.
	 */
	File getStoredFile(String username, boolean autoCopy) {
		return new File(autoCopy ? new File(storeDirectory, "autocopies") : storeDirectory, username + ".pdf");
	}

	UserDetailsFile getClassList() {
		return classList;
	}

	/**
	 * The lab whose address prefix the address starts with, or the address itself.
	 */
	String getLocation(String ip) {
		for (String lab : labs) {
			if (ip.startsWith(lab.trim())) {
				return lab.trim();
			}
		}
		return ip;
	}

	boolean validLocation(String location) {
		for (String lab : labs) {
			if (lab.trim().equals(location)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The encrypter of the Directory the server was started with, for the copies it stores.
	 */
	Encrypter getEncrypter() {
		return encrypter;
	}

	String getEmailString() {
		return emailString;
	}

	boolean checkPassword(String attempt) {
		return attempt.equals(password);
	}

	/**
	 * A password check goes ahead only when the session has a password.
	 */
	boolean startCheckPassword(Job job) {
		summary.setPasswordsSubmitted(passwordsSubmitted.incrementAndGet());
		return password != null;
	}

	void recordPasswordConfirmed() {
		summary.setPasswordsConfirmed(passwordsConfirmed.incrementAndGet());
	}

	void recordQuestionsRequested(String time, String ip) {
		summary.setQuestionsRequested(questionsRequested.incrementAndGet());
	}

	void recordQuestionsCompleted(String time, String ip, String username) {
		summary.setQuestionsSent(questionsSent.incrementAndGet());
	}

	void recordSubmissionRequested() {
		summary.setSubmissionsRequested(submissionsRequested.incrementAndGet());
	}

	void recordSubmissionCompleted() {
		summary.setSubmissionsCompleted(submissionsCompleted.incrementAndGet());
	}

	void recordAutoCopyCompleted() {
		summary.setAutoCopiesCompleted(autoCopiesCompleted.incrementAndGet());
	}

	void recordNewPINRequested() {
		reportError("New PIN requested at " + LocalDateTime.now());
	}

	/**
	 * A student counts as active from the last time anything came from them.
	 */
	void setStudentActive(String username, String ip) {
		lastSeen.put(username, LocalDateTime.now());
		attended.add(username);
		summary.setAttendance(attended.size());
		checkTimeOuts(config.AUTOCOPY_TIME);
	}

	/**
	 * Students silent for more than twice the auto-copy time no longer count as active.
	 */
	void checkTimeOuts(int autoCopyTime) {
		LocalDateTime since = LocalDateTime.now().minusNanos(2L * autoCopyTime * 1000000L);
		for (Iterator<LocalDateTime> i = lastSeen.values().iterator(); i.hasNext();) {
			if (i.next().isBefore(since)) {
				i.remove();
			}
		}
		summary.setActiveCount(lastSeen.size());
	}

	void reportError(String message) {
		append(errorLog, message);
	}

	void reportNotOnList(String message) {
		append(notOnListLog, message);
	}

	/**
	 * Adds a line to a log on the event thread.
	 */
	class AppendToLog implements Runnable {
		JTextArea log;
		String message;

		AppendToLog(JTextArea log, String message) {
			this.log = log;
			this.message = message;
		}

		public void run() {
			log.append(message + "\n");
		}
	}

	void append(JTextArea log, String message) {
		SwingUtilities.invokeLater(new AppendToLog(log, message));
	}

	boolean keepGoing() {
		return keepGoing;
	}

	/**
	 * Closes the window on the event thread.
	 */
	class DisposeOnEDT implements Runnable {
		public void run() {
			dispose();
		}
	}

	void stop() {
		keepGoing = false;
		SwingUtilities.invokeLater(new DisposeOnEDT());
	}

	File assignmentFile;
	String idName;
	String[] labs;
	Config config;
	String emailString;
	String password;
	Encrypter encrypter;
	Assignment assignment;
	String questionsString;
	UserDetailsFile classList;
	File storeDirectory;
	ServerSummary summary;
	JTextField endTimeField;
	JTextArea errorLog = new JTextArea();
	JTextArea notOnListLog = new JTextArea();
	volatile boolean keepGoing = true;
	Map<String, LocalDateTime> lastSeen = new ConcurrentHashMap<String, LocalDateTime>();
	Set<String> attended = ConcurrentHashMap.newKeySet();
	AtomicInteger questionsRequested = new AtomicInteger();
	AtomicInteger questionsSent = new AtomicInteger();
	AtomicInteger passwordsSubmitted = new AtomicInteger();
	AtomicInteger passwordsConfirmed = new AtomicInteger();
	AtomicInteger submissionsRequested = new AtomicInteger();
	AtomicInteger submissionsCompleted = new AtomicInteger();
	AtomicInteger autoCopiesCompleted = new AtomicInteger();
}
