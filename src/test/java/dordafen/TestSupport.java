package dordafen;

import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
	 * The main window with the given Config; the student types the given passwords, one each time
	 * the window asks, and then cancels.
	 */
	public static DordaFenGUI gui(Config config, String login, String... passwords) {
		Directory directory = new Directory(config, new SymbolHandler(), new FontRenderContext(null, true, true));
		directory.setVDMJInterface(new VDMJInterface());
		return new DordaFenGUI(directory.getVDMJInterface(), directory.getSymbolHandler(), login,
				directory.getFontRenderContext(), false, false, config,
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()) {
			int asked;

			String askPassword(String message) {
				return asked < passwords.length ? passwords[asked++] : null;
			}
		};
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
