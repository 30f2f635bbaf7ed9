package dordafen;

import java.awt.font.FontRenderContext;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import lorlalia.Config;
import lorlalia.ConfigDeployment;
import lorlalia.ConfigKind;

/**
 * Shared set-up for the client tests: a Directory with an offline client Config, and XML parsing.
 */
public class TestSupport {
	static {
		directory();
	}

	public static Directory directory() {
		Directory directory = new Directory(new Config(ConfigKind.CLIENT, ConfigDeployment.OFFLINE), new SymbolHandler(),
				new FontRenderContext(null, true, true));
		directory.setVDMJInterface(new VDMJInterface());
		return directory;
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
