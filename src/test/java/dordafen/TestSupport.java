package dordafen;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import lorlalia.Config;
import lorlalia.ConfigDeployment;
import lorlalia.ConfigKind;

/**
 * Shared set-up for the client tests: a Directory with a client Config, a main window, and XML
 * parsing. The settings file goes to a fresh home folder.
 */
public class TestSupport {
	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("home").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Directory directory() {
		Directory directory = new Directory(new Config(ConfigKind.CLIENT, ConfigDeployment.OFFLINE), new SymbolHandler(),
				new FontRenderContext(null, true, true));
		directory.setVDMJInterface(new VDMJInterface());
		return directory;
	}

	/**
	 * The main window as VDMLabMain makes it, offline, for the given login name, not shown.
	 */
	public static DordaFenGUI gui(String login) {
		return gui(new Config(ConfigKind.CLIENT, ConfigDeployment.OFFLINE), login);
	}

	/**
	 * The main window with the given Config; the student types the given answers, one each time
	 * the window asks for a password or a PIN, and then cancels.
	 */
	public static DordaFenGUI gui(Config config, String login, String... answers) {
		Directory directory = new Directory(config, new SymbolHandler(), new FontRenderContext(null, true, true));
		directory.setVDMJInterface(new VDMJInterface());
		class AnsweringGUI extends DordaFenGUI {
			int asked;

			AnsweringGUI(Config config) {
				super(directory.getVDMJInterface(), directory.getSymbolHandler(), login,
						directory.getFontRenderContext(), false, false, config,
						GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
			}

			String askPassword(String message) {
				return asked < answers.length ? answers[asked++] : null;
			}

			String askPIN(String message) {
				return askPassword(message);
			}
		}
		return new AnsweringGUI(config);
	}

	/**
	 * Clicks the main window's menu item with the given title.
	 */
	public static void click(DordaFenGUI gui, String title) {
		JMenuBar bar = gui.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component item : bar.getMenu(m).getMenuComponents()) {
				if (((JMenuItem) item).getText().equals(title)) {
					((JMenuItem) item).doClick();
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * Every component of the given type in the tree under c.
	 */
	public static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * Waits up to ten seconds for the condition.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("waited in vain");
		}
	}

	/**
	 * The assignment text of a stored copy, decrypted as File > Open does.
	 */
	public static String decryptDownload(File file) throws Exception {
		return new AcceptDownloadFileFilter().clientDecrypter
				.decryptLongText(new FormatDataFile(new BufferedReader(new FileReader(file))).getData());
	}

	public static Element element(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
