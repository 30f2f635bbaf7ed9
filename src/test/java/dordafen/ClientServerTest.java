/*
 * Drives client windows against a LabServer registered as a JUnit extension: the case where no
 * server answers, password and PIN checks, reloading questions, restoring saved work, submitting,
 * and the timed saver. Each client comes from TestSupport.gui with a local-test client Config, a
 * login and the passwords it will offer in turn. Results are read from the window's message area
 * and from the copies that lab.stored reports, where true names the auto-copy and false the
 * submitted copy.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import lorlalia.Config;
import lorlalia.ConfigDeployment;
import lorlalia.ConfigKind;
import lorlalia.LabServer;

/**
 * The client's work with a real server: password, PIN, submission, auto-copy and time up.
 */
class ClientServerTest {
	/**
	 * Static, so a single server instance is shared by every test in the class; its folder and
	 * stored copies are read by the tests.
	 */
	@RegisterExtension
	static LabServer lab = new LabServer();

	/**
	 * The passwords are offered in the order given, so a list that starts with a wrong one tests a
	 * refusal followed by a retry.
	 */
	static DordaFenGUI client(String login, String... passwords) {
		return TestSupport.gui(new Config(ConfigKind.CLIENT, ConfigDeployment.LOCAL_TEST), login, passwords);
	}

	/**
	 * True once the stored copy is whole and holds the answer the test gave.
	 */
	static boolean holds(File stored) {
		// Any failure to read or decrypt, such as a copy that is not yet complete, counts as
		// false, so waitFor keeps polling instead of failing.
		try {
			return TestSupport.decryptDownload(stored).contains("{2, 4, 6}</answer>");
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void startsAndSaysWhenNoServerAnswers() throws Exception {
		TestSupport.directory(); // the settings file goes to the tests' home folder
		// The base port is saved and put back afterwards so later tests still reach the registered
		// server; a free base port means no server answers main.
		String basePort = System.getProperty("lab.baseport");
		System.setProperty("lab.baseport", "" + LabServer.freeBasePort());
		try {
			VDMLabMain.main(new String[0]);
		} finally {
			System.setProperty("lab.baseport", basePort);
		}
		// The test expects main to leave a visible DordaFenGUI frame. It is disposed before the
		// assertion so a failure does not leave it open.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof DordaFenGUI && frame.isVisible()) {
				frame.dispose();
				assertEquals("No server answered. Use File > Open... to open an assignment file.",
						((DordaFenGUI) frame).messageArea.ja.getText());
				return;
			}
		}
		fail("no window");
	}

	@Test
	void questionsWaitForThePassword() {
		// With only a wrong password, no assignment and no response rows appear; with the right
		// password as the second try, assignment 3 loads with three responses.
		DordaFenGUI refused = client("40001234", "guess");
		assertNull(refused.getAssignment());
		assertTrue(refused.responses.isEmpty());
		DordaFenGUI confirmed = client("40001234", "guess", "secret");
		assertEquals("3", confirmed.getAssignment().getNumber());
		assertEquals(3, confirmed.responses.size());
	}

	@Test
	void requestPIN() throws Exception {
		DordaFenGUI gui = client("40005678", "secret");
		TestSupport.click(gui, "Request PIN");
		assertEquals("A new PIN has been sent to your e-mail address.", gui.messageArea.ja.getText());
	}

	@Test
	void reloadPicksUpAnEditedAssignment() throws Exception {
		DordaFenGUI gui = client("40005678", "secret", "secret");
		// The spec lives in the server's folder, so editing it and then pressing Reload questions
		// shows that the client fetches it again.
		Path spec = lab.folder.resolve("spec/assignment.xml");
		Files.writeString(spec, Files.readString(spec).replace("Assessed lab test", "Edited lab test"));
		TestSupport.click(gui, "Reload questions");
		assertEquals("Edited lab test", gui.getAssignment().getModuleTitle());
	}

	@Test
	void savedWorkComesBackAtStart() {
		DordaFenGUI gui = client("40005678", "secret");
		// The answer saved here must come back in a new client for the same login.
		gui.responses.get(0).putEscapedAnswer("{8}");
		TestSupport.click(gui, "Save");
		assertEquals("{8}", client("40005678", "secret").responses.get(0).getEscapedAnswer());
	}

	@Test
	void submitWithThePIN() {
		DordaFenGUI gui = client("40009012", "secret");
		// A wrong PIN is reported and cleared, and nothing is stored; 0000 is the PIN this test
		// server accepts.
		gui.pin = "9999";
		gui.doSubmit();
		assertTrue(gui.messageArea.ja.getText().startsWith("That PIN is not right"));
		assertNull(gui.pin);
		assertFalse(lab.stored("40009012", false).exists());
		gui.pin = "0000";
		gui.doSubmit();
		assertEquals("Your work has been submitted.", gui.messageArea.ja.getText());
		assertTrue(lab.stored("40009012", false).exists());
	}

	@Test
	void saverSavesCopiesAndAsksForThePINWhenTimeIsUp() throws Exception {
		Config config = new Config(ConfigKind.CLIENT, ConfigDeployment.LOCAL_TEST);
		// Short intervals make the checks, saves, auto-copies and the time-up warning all happen
		// within the test.
		config.CHECK_TIME = 100;
		config.SAVE_TIME = 300;
		config.AUTOCOPY_TIME = 300;
		config.PEN_DOWN_TIME = 1000;
		DordaFenGUI gui = TestSupport.gui(config, "40001234", "secret", "0000");
		gui.responses.get(0).putEscapedAnswer("{2, 4, 6}");
		class SavedAndCopied implements BooleanSupplier {
			public boolean getAsBoolean() {
				return gui.saveFile().exists() && holds(lab.stored("40001234", true));
			}
		}
		class Warned implements BooleanSupplier {
			public boolean getAsBoolean() {
				return gui.messageArea.ja.getText().startsWith("The time is up");
			}
		}
		class Submitted implements BooleanSupplier {
			public boolean getAsBoolean() {
				return holds(lab.stored("40001234", false));
			}
		}
		// At first only the local save and the auto-copy may exist, and the auto-copy must decrypt
		// to the answer given.
		TestSupport.waitFor(new SavedAndCopied());
		assertFalse(lab.stored("40001234", false).exists());

		// After lab1 is deleted from the server folder, the test expects the time-up warning while
		// there is still no submitted copy; the submitted copy holding the answer comes only after
		// that.
		assertTrue(new File(lab.folder.toFile(), "lab1").delete());
		TestSupport.waitFor(new Warned());
		assertFalse(lab.stored("40001234", false).exists());
		TestSupport.waitFor(new Submitted());
	}
}
