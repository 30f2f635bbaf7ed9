/*
 * Exercises each port of a live server from LabServer, sending requests as the client does and
 * checking the exact replies. It covers question download, submissions and resubmissions, auto
 * copies, new PINs mailed through GreenMail and password checks. It also covers the GUI's counters
 * and log search and ServerMain.main's option handling. All tests share one server and class list,
 * so stored files and PIN changes from one test remain for the others, which is why each uses its
 * own student number.
 */
package lorlalia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import dordafen.Assignment;
import dordafen.Directory;
import dordafen.TestSupport;
import jakarta.mail.internet.MimeMessage;

/**
 * Every port of a real server, through raw requests as the client sends them.
 */
class ServerTest {
	/**
	 * A static field, so JUnit calls beforeAll once before the class's tests and afterAll once
	 * after.
	 */
	@RegisterExtension
	static LabServer lab = new LabServer();

	static String questions(String username) throws Exception {
		return lab.request(PortKind.GET_QUESTIONS, "<username>" + username + "</username>");
	}

	/**
	 * The first line carries the username and PIN; the document follows after a newline.
	 */
	static String submit(PortKind kind, String firstLine, String document) throws Exception {
		return lab.request(kind, firstLine + "\n" + document);
	}

	/**
	 * The time attribute is empty, and the stored copy must equal this exact text after
	 * decrypting.
	 */
	static final String DOCUMENT = "<assignment number=\"3\"><answers><answer time=\"\">{2, 4, 6}</answer></answers></assignment>";

	@Test
	void questions() throws Exception {
		// The end time typed into the server GUI is sent with the assignment.
		lab.server.serverGUI.endTimeField.setText("16:30");
		String reply = questions("40001234");
		Assignment served = new Assignment(TestSupport.element(reply), null, Directory.getDirectory().getSymbolHandler());
		assertEquals("16:30", served.getEndTime());
		assertEquals("lab1", served.getIdName());
		assertEquals(2, served.getQuestions().size());
		// Served questions must not include the expected answers.
		assertFalse(reply.contains("<atext>"));
		assertEquals("<invalid reason=\"notinclasslist\"></invalid>", questions("nobody"));
		String[] labs = lab.server.serverGUI.labs;
		// The allowed lab prefixes are replaced with one the loopback client does not match, so
		// the server refuses by location. The prefixes are put back in finally so other tests
		// still get questions.
		lab.server.serverGUI.labs = new String[] { "192.0.2." };
		try {
			assertEquals("<invalid reason=\"location\"></invalid>", questions("40001234"));
		} finally {
			lab.server.serverGUI.labs = labs;
		}
	}

	@Test
	void countersMoveAndTheLogIsSearched() throws Exception {
		ServerGUI gui = lab.server.serverGUI;
		// The count is read before the two requests; only the student on the list should raise it,
		// so the label must start with sent + 1.
		int sent = gui.questionsSent.get();
		questions("40001234");
		questions("nobody");
		// The summary labels and log may lag behind the replies, so the test polls until all four
		// conditions hold.
		class Counted implements BooleanSupplier {
			public boolean getAsBoolean() {
				return gui.summary.questionsLabel.getText().startsWith((sent + 1) + "/")
						&& !gui.summary.attendanceLabel.getText().equals("0") && !gui.summary.activeCountLabel.getText().startsWith("0(")
						&& gui.notOnListLog.getText().contains("nobody");
			}
		}
		TestSupport.waitFor(new Counted());
		// Of all search bars in the window only the one over the not-on-list log is used; First
		// must highlight the earliest match.
		for (SearchBar search : TestSupport.find(gui, SearchBar.class)) {
			if (search.textArea == gui.notOnListLog) {
				search.searchField.setText("class list");
				search.firstButton.doClick();
			}
		}
		assertEquals(gui.notOnListLog.getText().indexOf("class list"),
				gui.notOnListLog.getHighlighter().getHighlights()[0].getStartOffset());
	}

	@Test
	void mainChecksItsOptionsThenServes() throws Exception {
		// Index 13 is the empty -port value, filled with a free base port below, and index 5 is
		// the -spec folder.
		String[] args = { "-k", "primary", "-c", "localtest", "-spec", lab.folder.resolve("spec").toString(), "-id", "lab2",
				"-class", lab.folder.resolve("classlist.csv").toString(), "-labs", "127.0.0.1", "-port", "", "-email",
				"lab@localhost", "-p", "secret" };
		int basePort = LabServer.freeBasePort();
		args[13] = "" + basePort;
		ServerMain.main(args);
		LabServer.waitForPort(basePort + 11);
		assertTrue(LabServer.request(basePort, PortKind.GET_QUESTIONS, "<username>40001234</username>").startsWith("<assignment"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		basePort = LabServer.freeBasePort();
		args[13] = "" + basePort;
		// The second run points -spec at a folder that does not exist, so main must print the
		// error and never open the service port.
		args[5] = lab.folder.resolve("nospec").toString();
		try {
			ServerMain.main(args);
		} finally {
			System.setOut(out);
			// Resets the static firstError flag so later runs of main start from the same state.
			ServerMain.firstError = true;
		}
		assertTrue(printed.toString().contains("Directory <" + args[5] + "> does not exist"), printed.toString());
		// The pause gives any listener that was started time to bind, so the negative port check
		// is meaningful.
		Thread.sleep(500);
		assertFalse(LabServer.listening(basePort + 11));
	}

	@Test
	void submissions() throws Exception {
		String first = "<username>40005678</username><pin>0000</pin>";
		// Each rejected submission must leave no stored file for the user. The cases are a wrong
		// PIN, a missing closing tag, a bad first line, and text not encrypted with the server
		// key.
		assertEquals("IncorrectPIN", submit(PortKind.PUT_ANSWERS, "<username>40005678</username><pin>1111</pin>", DOCUMENT));
		assertEquals("FileNotTerminated", submit(PortKind.PUT_ANSWERS, first, "<assignment number=\"3\">"));
		assertEquals("ErrorInFirstLine", submit(PortKind.PUT_ANSWERS, "<user>40005678</user>", DOCUMENT));
		// send skips encryption, so this raw hex reaches the server as if undecryptable.
		assertEquals("UnableToDecrypt", LabServer.send(lab.basePort, PortKind.PUT_ANSWERS, "0123456789ABCDEF"));
		assertFalse(lab.stored("40005678", false).exists());

		assertEquals("SubmissionAccepted", submit(PortKind.PUT_ANSWERS, first, DOCUMENT));
		File stored = lab.stored("40005678", false);
		// The server keeps the document unchanged, checked by decrypting the stored copy.
		assertEquals(DOCUMENT, TestSupport.decryptDownload(stored));
		// After a first submission the questions carry resubmit="yes", and a second submission is
		// reported as a resubmission.
		assertTrue(questions("40005678").contains("resubmit=\"yes\""));
		assertEquals("ResubmissionAccepted", submit(PortKind.PUT_ANSWERS, first, DOCUMENT));

		// An auto copy is accepted with an empty PIN and is stored only in the auto-copy place.
		assertEquals("SubmissionAccepted", submit(PortKind.PUT_AUTOCOPIES, "<username>40009012</username><pin></pin>", DOCUMENT));
		assertEquals(DOCUMENT, TestSupport.decryptDownload(lab.stored("40009012", true)));
		assertFalse(lab.stored("40009012", false).exists());
	}

	@Test
	void newPIN() throws Exception {
		assertEquals("<invalid reason=\"notinclasslist\"></invalid>", lab.request(PortKind.NEW_PIN, "<username>nobody</username>"));
		assertEquals("<pinsent></pinsent>", lab.request(PortKind.NEW_PIN, "<username>40009012</username>"));
		// The new PIN is read from the class list file on disk, so the server must have saved it,
		// and it must no longer be 0000.
		String pin = lab.classList().getPIN("40009012");
		assertNotEquals("0000", pin);
		// Waits up to five seconds for the mail, which goes to the student number at localhost and
		// must contain the new PIN.
		assertTrue(lab.mail.waitForIncomingEmail(5000, 1));
		MimeMessage message = lab.mail.getReceivedMessages()[0];
		assertEquals("40009012@localhost", message.getAllRecipients()[0].toString());
		assertTrue(message.getContent().toString().contains(pin));
	}

	@Test
	void password() throws Exception {
		assertEquals("<passwordok></passwordok>",
				lab.request(PortKind.CHECK_PASSWORD, "<username>40001234</username><password>secret</password>"));
		assertEquals("<invalid reason=\"password\"></invalid>",
				lab.request(PortKind.CHECK_PASSWORD, "<username>40001234</username><password>guess</password>"));
	}
}
