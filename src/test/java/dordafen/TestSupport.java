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
		return directory(ConfigDeployment.OFFLINE);
	}

	public static Directory directory(ConfigDeployment deployment) {
		Directory directory = new Directory(new Config(ConfigKind.CLIENT, deployment), new SymbolHandler(),
				new FontRenderContext(null, true, true));
		directory.setVDMJInterface(new VDMJInterface());
		return directory;
	}

	/**
	 * The main window as VDMLabMain makes it, for the given login name, not shown.
	 */
	public static DordaFenGUI gui(String login) {
		Directory directory = directory();
		return new DordaFenGUI(directory.getVDMJInterface(), directory.getSymbolHandler(), login,
				directory.getFontRenderContext(), false, false, directory.getConfig(),
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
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
