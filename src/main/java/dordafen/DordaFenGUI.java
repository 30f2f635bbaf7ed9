package dordafen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.font.FontRenderContext;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.FontUIResource;

import lorlalia.Config;

/**
 * The lab client's main window: the assignment's rows in a scrolled panel, with a message area
 * for errors below them.
 */
public class DordaFenGUI extends JFrame implements ErrorDisplayer {

	/**
	 * Forwards every edit of a document to the response element it belongs to.
	 */
	public static class MyDocumentListener implements DocumentListener {
		ResponseElement responseElement;

		public void setResponseElement(ResponseElement responseElement) {
			this.responseElement = responseElement;
		}

		public void resetAfterChanges() {
			if (responseElement != null) {
				responseElement.resetAfterChanges();
			}
		}

		public void insertUpdate(DocumentEvent e) {
			resetAfterChanges();
		}

		public void removeUpdate(DocumentEvent e) {
			resetAfterChanges();
		}

		public void changedUpdate(DocumentEvent e) {
		}
	}

	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	String loginUsername;
	FontRenderContext fontRenderContext;
	Config config;
	Settings settings;
	Assignment assignment;
	MessageArea messageArea;
	JPanel mainPanel;

	/**
	 * The two flags are kept as VDMLabMain passes them; nothing reads them.
	 */
	public DordaFenGUI(VDMJInterface vdmjInterface, SymbolHandler symbolHandler, String loginUsername,
			FontRenderContext fontRenderContext, boolean fullScreen, boolean onTop, Config config,
			GraphicsConfiguration graphicsConfiguration) {
		super("VDMLab", graphicsConfiguration);
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		this.loginUsername = loginUsername;
		this.fontRenderContext = fontRenderContext;
		this.config = config;
		Directory.getDirectory().setGUI(this);
		settings = new Settings(config.getSettingsFile());
		setFonts(settings.getFontSize());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		mainPanel = new JPanel();
		messageArea = new MessageArea(fontRenderContext);
		getContentPane().add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		getContentPane().add(messageArea, BorderLayout.SOUTH);
		setSize(graphicsConfiguration.getBounds().getSize());
	}

	/**
	 * Every UIManager font, and the fonts the rows look up by name, take the given size.
	 */
	void setFonts(int size) {
		for (Object key : Collections.list(UIManager.getDefaults().keys())) {
			if (UIManager.get(key) instanceof FontUIResource) {
				UIManager.put(key, new FontUIResource(UIManager.getFont(key).deriveFont((float) size)));
			}
		}
		UIManager.put("bold.font", new FontUIResource(Font.SANS_SERIF, Font.BOLD, size));
		UIManager.put("sigma.font", new FontUIResource(Font.SERIF, Font.PLAIN, size));
		UIManager.put("RW.font", new FontUIResource(Font.SANS_SERIF, Font.BOLD, size));
	}

	public void setError(String s) {
		messageArea.setText(s);
	}

	public void clearError() {
		messageArea.setText(" ");
	}

	public FontRenderContext getFontRenderContext() {
		return fontRenderContext;
	}

	public Config getConfig() {
		return config;
	}

	public Assignment getAssignment() {
		return assignment;
	}

	public void packMainPanel() {
		mainPanel.revalidate();
		mainPanel.repaint();
	}
}
