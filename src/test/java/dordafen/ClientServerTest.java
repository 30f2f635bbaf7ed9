package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lorlalia.Config;
import lorlalia.ConfigDeployment;
import lorlalia.ConfigKind;
import lorlalia.LabServer;

/**
 * The client's work with a real server: password, PIN, submission, auto-copy and time up.
 */
class ClientServerTest {
	static LabServer lab;

	@BeforeAll
	static void start() throws Exception {
		lab = new LabServer();
	}

	@AfterAll
	static void stop() {
		lab.stop();
	}

	static DordaFenGUI client(String login, String... passwords) {
		return TestSupport.gui(new Config(ConfigKind.CLIENT, ConfigDeployment.LOCAL_TEST), login, passwords);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * True once the stored copy is whole and holds the answer the test gave.
	 */
	static boolean holds(File stored) {
		try {
			return TestSupport.decryptDownload(stored).contains("{2, 4, 6}</answer>");
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void questionsWaitForThePassword() {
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
		gui.doRequestPIN();
		String pin = lab.classList().getPIN("40005678");
		assertNotEquals("0000", pin);
		assertTrue(lab.mail.waitForIncomingEmail(5000, 1));
		assertTrue(lab.mail.getReceivedMessages()[0].getContent().toString().contains(pin));
		assertEquals("A new PIN has been sent to your e-mail address.", gui.messageArea.ja.getText());
	}

	@Test
	void submitWithThePIN() {
		DordaFenGUI gui = client("40009012", "secret");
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
	void saverSavesCopiesAndSubmitsWhenTimeIsUp() throws Exception {
		Config config = new Config(ConfigKind.CLIENT, ConfigDeployment.LOCAL_TEST);
		config.CHECK_TIME = 100;
		config.SAVE_TIME = 300;
		config.AUTOCOPY_TIME = 300;
		config.PEN_DOWN_TIME = 1000;
		DordaFenGUI gui = TestSupport.gui(config, "40001234", "secret");
		gui.responses.get(0).putEscapedAnswer("{2, 4, 6}");
		gui.pin = "0000";
		waitFor(() -> gui.saveFile().exists() && holds(lab.stored("40001234", true)));
		assertFalse(lab.stored("40001234", false).exists());

		assertTrue(new File(lab.folder.toFile(), "lab1").delete());
		waitFor(() -> gui.messageArea.ja.getText().startsWith("The time is up"));
		assertFalse(lab.stored("40001234", false).exists());
		waitFor(() -> holds(lab.stored("40001234", false)));
	}
}
