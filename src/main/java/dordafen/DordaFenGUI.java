package dordafen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.TextAction;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import encryptdecrypt.Encrypter;
import lorlalia.Config;
import lorlalia.ConfigDeployment;
import lorlalia.PortKind;
import lorlalia.SubmissionResponse;
import lorlalia.SubmissionResponseKind;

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

	/**
	 * The public half of the server's key pair: every request to a server is encrypted with it.
	 */
	public static final String SERVER_PUBLIC_KEY = "30819F300D06092A864886F70D010101050003818D00308189028181008A10B8187BCF90F3DDDD7C21C26A07B3E96C0BFC6CA1A16EEE076FD7D119D23D23CD96ED89ECF43CEF22F02E4EF47839509B41819EA33727556F9F9AEEE11704B2F891A1825AF960852A1D7E86FB781BA3AA9A7A5D35A9126526E890A6F7CA17651EC87904B8AC7490BD0C3516DF19ED0A1AF5A093AA0A2E20F449E7C3E4814B0203010001";

	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	String loginUsername;
	FontRenderContext fontRenderContext;
	Config config;
	Settings settings;
	Assignment assignment;
	MessageArea messageArea;
	JPanel mainPanel;
	InputMap inputMap;
	ActionMap actionMap;
	Vector<ResponseElement> responses = new Vector<ResponseElement>();
	Vector<PracticeElement> practiceElements = new Vector<PracticeElement>();
	int position;
	JMenuItem markItem;
	JMenuItem submitItem;
	JMenuItem pinItem;
	Saver saver;
	/**
	 * The PIN given at the first submission or when the time is up, kept for the rest of the run.
	 */
	volatile String pin;

	/**
	 * fullScreen gives the window the whole screen, without a frame; onTop is not read.
	 */
	public DordaFenGUI(VDMJInterface vdmjInterface, SymbolHandler symbolHandler, String loginUsername,
			FontRenderContext fontRenderContext, boolean fullScreen, boolean onTop, Config config,
			GraphicsConfiguration graphicsConfiguration) {
		super("Lab", graphicsConfiguration);
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		this.loginUsername = loginUsername;
		this.fontRenderContext = fontRenderContext;
		this.config = config;
		Directory.getDirectory().setGUI(this);
		settings = new Settings(config.getSettingsFile());
		setFonts(settings.getFontSize());
		GraphAnswerPane.setShowGrid(settings.getShowGrid());
		Selectable.setGridSnap(settings.getGridSnap());
		Selectable.setGridSize(settings.getGridSize());
		settings.setScreenID(graphicsConfiguration.getDevice().getIDstring());
		settings.saveFile();
		makeSymbolKeys();

		mainPanel = new JPanel(new GridBagLayout());
		messageArea = new MessageArea(fontRenderContext);
		JPanel top = new JPanel(new BorderLayout());
		top.add(mainPanel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(top);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(messageArea, BorderLayout.SOUTH);
		setJMenuBar(makeMenus());
		setSize(graphicsConfiguration.getBounds().getSize());
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		if (fullScreen) {
			setUndecorated(true);
			graphicsConfiguration.getDevice().setFullScreenWindow(this);
		}
		addWindowListener(new ExitOnClose());
		if (config.getDeployment() != ConfigDeployment.OFFLINE) {
			getQuestions(false);
		}
	}

	/**
	 * Closing the window is File > Exit.
	 */
	class ExitOnClose extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			doExit();
		}
	}

	/**
	 * Sends one request to the first server that answers and returns its reply, which is empty
	 * when the server closed the connection without one; null when no server answered.
	 */
	String request(PortKind kind, String plaintext) {
		Socket socket = config.getServerInfoList().getServerSocket(kind);
		if (socket == null) {
			return null;
		}
		try (socket) {
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(new Encrypter(SERVER_PUBLIC_KEY).encryptLongText(plaintext) + (char) 3);
			out.flush();
			return new String(socket.getInputStream().readAllBytes()).trim();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Why the server refused a request, in words.
	 */
	static String refusal(String reply) {
		String reason = reply.replaceAll("(?s).*reason=\"([^\"]*)\".*", "$1");
		switch (reason) {
		case "notinclasslist":
			return "you are not on the class list";
		case "location":
			return "this computer is not in a lab this server serves";
		case "password":
			return "the password is not right";
		case "mail":
			return "the mail could not be sent";
		default:
			return reason;
		}
	}

	/**
	 * Asks the server for this student's assignment and shows it, once the session password is
	 * confirmed when the assignment needs one; then the work saved for it comes back.
	 */
	void getQuestions(boolean reload) {
		if (assignment != null) {
			doSave();
		}
		String reply = request(PortKind.GET_QUESTIONS,
				"<username>" + loginUsername + "</username>" + (reload ? "<reload></reload>" : ""));
		if (reply == null || reply.equals("")) {
			setError("No server answered. Use File > Open... to open an assignment file.");
		} else if (reply.startsWith("<invalid")) {
			setError("The server refused to send the questions: " + refusal(reply));
		} else {
			try {
				if (parseAssignment(parse(reply)).getPasswordNeeded() && !passwordConfirmed()) {
					return;
				}
				showAssignment(reply);
				restoreSavedWork(true);
			} catch (Exception e) {
				setError("The questions could not be read: " + e);
			}
		}
	}

	/**
	 * Puts back the work saved on this computer for the assignment just shown, when asked to and
	 * the save is of the same assignment, and goes on saving it.
	 */
	void restoreSavedWork(boolean replay) throws Exception {
		config.setIdName(assignment.getIdName());
		File saved = saveFile();
		if (replay && saved.exists()) {
			Element root = parse(Files.readString(saved.toPath()));
			if (root.getAttribute("number").equals(assignment.getNumber())) {
				restoreAnswers(root);
			}
		}
		startSaver();
	}

	/**
	 * Asks for the session password until the server confirms one; false when the student gives
	 * up or no server answers.
	 */
	boolean passwordConfirmed() {
		String message = "The session password:";
		while (true) {
			String password = askPassword(message);
			if (password == null) {
				setError("The questions are shown once the session password is given: File > Reload questions.");
				return false;
			}
			String reply = request(PortKind.CHECK_PASSWORD,
					"<username>" + loginUsername + "</username><password>" + password + "</password>");
			if (reply == null) {
				setError("No server answered.");
				return false;
			}
			if (reply.equals("<passwordok></passwordok>")) {
				return true;
			}
			message = "That password was refused. The session password:";
		}
	}

	/**
	 * Gives the focus to a dialog's field once the dialog has it.
	 */
	static class FocusWhenShown extends WindowAdapter {
		JComponent field;

		FocusWhenShown(JComponent field) {
			this.field = field;
		}

		public void windowGainedFocus(WindowEvent e) {
			field.requestFocusInWindow();
		}
	}

	/**
	 * The password the student types, or null when the dialog is cancelled.
	 */
	String askPassword(String message) {
		JPasswordField field = new JPasswordField(20);
		JOptionPane pane = new JOptionPane(new Object[] { message, field }, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(this, "Password");
		dialog.addWindowFocusListener(new FocusWhenShown(field));
		dialog.setVisible(true);
		return Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ? new String(field.getPassword()) : null;
	}

	void doRequestPIN() {
		String reply = request(PortKind.NEW_PIN, "<username>" + loginUsername + "</username>");
		if (reply == null || reply.equals("")) {
			setError("No server answered, so no PIN was sent.");
		} else if (reply.equals("<pinsent></pinsent>")) {
			setError("A new PIN has been sent to your e-mail address.");
		} else {
			setError("No PIN was sent: " + refusal(reply));
		}
	}

	/**
	 * Carries out the menu item it is added to, chosen by the item's title.
	 */
	class MenuActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			switch (e.getActionCommand()) {
			case "Open...":
				doOpen();
				break;
			case "Save":
				doSave();
				break;
			case "Reload questions":
				getQuestions(true);
				break;
			case "Submit":
				doSubmit();
				break;
			case "Request PIN":
				doRequestPIN();
				break;
			case "Mark":
				doMark();
				break;
			case "Exit":
				doExit();
				break;
			case "Larger font":
				changeFontSize(2);
				break;
			case "Smaller font":
				changeFontSize(-2);
				break;
			case "Show grid":
				GraphAnswerPane.setShowGrid(((JCheckBoxMenuItem) e.getSource()).getState());
				settings.setShowGrid(GraphAnswerPane.getShowGrid());
				viewChanged();
				break;
			case "Snap to grid":
				Selectable.setGridSnap(((JCheckBoxMenuItem) e.getSource()).getState());
				settings.setGridSnap(Selectable.getGridSnap());
				viewChanged();
				break;
			case "Larger grid":
				Selectable.gridIncrease();
				viewChanged();
				break;
			case "Smaller grid":
				Selectable.gridDecrease();
				viewChanged();
				break;
			}
		}
	}

	MenuActionListener menuActionListener = new MenuActionListener();

	JMenuBar makeMenus() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		menuBar.add(file);
		addItem(file, new JMenuItem("Open..."));
		addItem(file, new JMenuItem("Save"));
		addItem(file, new JMenuItem("Reload questions"));
		submitItem = addItem(file, new JMenuItem("Submit"));
		pinItem = addItem(file, new JMenuItem("Request PIN"));
		markItem = addItem(file, new JMenuItem("Mark"));
		submitItem.setVisible(false);
		pinItem.setVisible(false);
		markItem.setVisible(false);
		addItem(file, new JMenuItem("Exit"));

		JMenu view = new JMenu("View");
		menuBar.add(view);
		addItem(view, new JMenuItem("Larger font"));
		addItem(view, new JMenuItem("Smaller font"));
		addItem(view, new JCheckBoxMenuItem("Show grid", settings.getShowGrid()));
		addItem(view, new JCheckBoxMenuItem("Snap to grid", settings.getGridSnap()));
		addItem(view, new JMenuItem("Larger grid"));
		addItem(view, new JMenuItem("Smaller grid"));
		return menuBar;
	}

	/**
	 * Stores the view settings and repaints the window.
	 */
	void viewChanged() {
		settings.setGridSize(Selectable.getGridSize());
		settings.saveFile();
		repaint();
	}

	void changeFontSize(int change) {
		settings.setFontSize(Math.max(8, settings.getFontSize() + change));
		setFonts(settings.getFontSize());
		SwingUtilities.updateComponentTreeUI(this);
		viewChanged();
	}

	JMenuItem addItem(JMenu menu, JMenuItem item) {
		item.addActionListener(menuActionListener);
		menu.add(item);
		return item;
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

	/**
	 * Inserts its symbol into the focused text component.
	 */
	static class InsertSymbolAction extends TextAction {
		String symbol;

		InsertSymbolAction(String symbol) {
			super(symbol);
			this.symbol = symbol;
		}

		public void actionPerformed(ActionEvent e) {
			getTextComponent(e).replaceSelection(symbol);
		}
	}

	/**
	 * The key maps the answer panes share: a text pane's own maps, with Ctrl+Shift keys that
	 * insert the symbols MouseSymbol lists into the focused text component.
	 */
	void makeSymbolKeys() {
		JTextPane textPane = new JTextPane();
		inputMap = new InputMap();
		inputMap.setParent(textPane.getInputMap(JComponent.WHEN_FOCUSED));
		actionMap = new ActionMap();
		actionMap.setParent(textPane.getActionMap());
		SymbolHandler s = symbolHandler;
		int[] keys = { KeyEvent.VK_A, KeyEvent.VK_O, KeyEvent.VK_N, KeyEvent.VK_MINUS, KeyEvent.VK_H,
				KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_U, KeyEvent.VK_I, KeyEvent.VK_B,
				KeyEvent.VK_G, KeyEvent.VK_S, KeyEvent.VK_P, KeyEvent.VK_E, KeyEvent.VK_F, KeyEvent.VK_L,
				KeyEvent.VK_PERIOD, KeyEvent.VK_EQUALS };
		char[] symbols = { s.andChar, s.orChar, s.notChar, s.impliesChar, s.notEqualsChar, s.leChar, s.geChar,
				s.unionChar, s.intersectionChar, s.elementofChar, s.notElementofChar, s.subsetChar, s.psubsetChar,
				s.existsChar, s.forallChar, s.lambdaChar, s.middledotChar, s.tieChar };
		for (int i = 0; i < keys.length; i++) {
			String symbol = String.valueOf(symbols[i]);
			inputMap.put(KeyStroke.getKeyStroke(keys[i], InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), symbol);
			actionMap.put(symbol, new InsertSymbolAction(symbol));
		}
	}

	void doOpen() {
		JFileChooser chooser = new JFileChooser(settings.getOpenedFile());
		chooser.setFileFilter(new AcceptDownloadFileFilter());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			openFile(chooser.getSelectedFile());
		}
	}

	/**
	 * A .xml file is read as it is; a downloaded .pdf or .eps file holds the assignment encrypted
	 * in its %Data line. A file with answers of its own shows them; else the saved work is put back.
	 */
	void openFile(File file) {
		try {
			String text;
			if (file.getName().endsWith(".xml")) {
				text = Files.readString(file.toPath());
			} else {
				FormatDataFile formatDataFile = new FormatDataFile(new BufferedReader(new FileReader(file)));
				text = new AcceptDownloadFileFilter().clientDecrypter.decryptLongText(formatDataFile.getData());
			}
			if (text == null || !showAssignment(text)) {
				setError(file.getName() + " is not an assignment file.");
				return;
			}
			settings.setOpenedFile(file);
			settings.saveFile();
			restoreSavedWork(!text.contains("<answers>"));
		} catch (Exception e) {
			setError("Cannot open " + file + ": " + e);
		}
	}

	Element parse(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	Assignment parseAssignment(Element root) {
		Assignment a = new Assignment(root, vdmjInterface, symbolHandler);
		Directory.getDirectory().setAssignment(a);
		return a;
	}

	/**
	 * Parses the assignment, builds its rows and puts back the answers the text holds. An
	 * assignment with variable groups gets this student's values, which only its re-read text
	 * carries. False, with nothing changed, when the text is not an assignment.
	 */
	boolean showAssignment(String text) throws Exception {
		Element root = parse(text);
		if (!root.getTagName().equals("assignment")) {
			return false;
		}
		Assignment a = parseAssignment(root);
		String endTime = a.getEndTime();
		for (Question q : a.getQuestions()) {
			if (!q.varGroups.isEmpty()) {
				a.chooseRandomVariables(loginUsername);
				a = parseAssignment(parse(a.getStringWithAnswers()));
				break;
			}
		}
		assignment = a;
		buildRows(endTime);
		restoreAnswers(root);
		return true;
	}

	/**
	 * The saved-work document: the assignment with its answers, then an answers element holding
	 * each response's answer and time, and each practice panel's contents, in row order.
	 */
	String getSavedWork() {
		assignment.setStudentNumber(loginUsername);
		String text = assignment.getStringWithAnswers();
		StringBuilder answers = new StringBuilder("<answers>\n");
		for (ResponseElement response : responses) {
			LocalDateTime time = response.getTimeAnswered();
			answers.append("<answer time=\"" + (time == null ? "" : time) + "\">"
					+ symbolHandler.xmlToEscapedXml(response.getEscapedAnswer()) + "</answer>\n");
		}
		for (PracticeElement practice : practiceElements) {
			answers.append("<practice>" + symbolHandler.xmlToEscapedXml(practice.getString()) + "</practice>\n");
		}
		int end = text.lastIndexOf("</assignment>");
		return text.substring(0, end) + answers + "</answers>\n" + text.substring(end);
	}

	/**
	 * Replays the answers of a saved-work document into the rows, in order.
	 */
	void restoreAnswers(Element root) {
		NodeList answers = root.getElementsByTagName("answer");
		AnswerList texts = new AnswerList();
		AnswerList times = new AnswerList();
		for (int i = 0; i < answers.getLength(); i++) {
			texts.add(answers.item(i).getTextContent());
			times.add(((Element) answers.item(i)).getAttribute("time"));
		}
		for (ResponseElement response : responses) {
			if (texts.isEmpty()) {
				break;
			}
			response.putEscapedAnswer(texts.getNext());
			String time = times.getNext();
			response.setPreviousTime(time.equals("") ? null : LocalDateTime.parse(time));
		}
		NodeList practice = root.getElementsByTagName("practice");
		for (int i = 0; i < practice.getLength() && i < practiceElements.size(); i++) {
			practiceElements.get(i).putString(practice.item(i).getTextContent());
		}
	}

	/**
	 * Reads the saved-work document on the event thread.
	 */
	class GetSavedWork implements Runnable {
		String work;

		public void run() {
			work = getSavedWork();
		}
	}

	/**
	 * The saved-work document read on the event thread, from whichever thread asks.
	 */
	String savedWork() throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return getSavedWork();
		}
		GetSavedWork getSavedWork = new GetSavedWork();
		SwingUtilities.invokeAndWait(getSavedWork);
		return getSavedWork.work;
	}

	/**
	 * The save file beside the settings file, named after the assignment.
	 */
	File saveFile() {
		String name = assignment.getIdName().equals("") ? assignment.getNumber() : assignment.getIdName();
		return new File(config.getSettingsFile().getParentFile(), "lab-" + name + ".xml");
	}

	void startSaver() {
		if (saver == null) {
			saver = new Saver(this);
			saver.start();
		}
	}

	/**
	 * Shows a message on the event thread.
	 */
	class ShowMessage implements Runnable {
		String message;

		ShowMessage(String message) {
			this.message = message;
		}

		public void run() {
			setError(message);
		}
	}

	/**
	 * Shows a message from any thread.
	 */
	void showMessage(String message) {
		SwingUtilities.invokeLater(new ShowMessage(message));
	}

	public void doSave() {
		if (assignment == null) {
			return;
		}
		try {
			Files.writeString(saveFile().toPath(), savedWork());
		} catch (Exception e) {
			showMessage("Your work could not be saved: " + e);
		}
	}

	/**
	 * Sends the saved-work document to a server port, after a first line with the username and
	 * the PIN; returns the server's reply, or null.
	 */
	String sendWork(PortKind kind, String pin) {
		try {
			return request(kind, "<username>" + loginUsername + "</username><pin>" + pin + "</pin>\n" + savedWork());
		} catch (Exception e) {
			return null;
		}
	}

	public void doAutoCopy(boolean last) {
		String reply = sendWork(PortKind.PUT_AUTOCOPIES, "");
		if (!last && (reply == null || reply.equals(""))) {
			showMessage("The server did not receive the copy of your work; it is saved on this computer.");
		}
	}

	void doSubmit() {
		if (assignment.getPINNeeded() && pin == null) {
			pin = askPIN("Your PIN:");
			if (pin == null) {
				return;
			}
		}
		showSubmissionReply(sendWork(PortKind.PUT_ANSWERS, pin == null ? "" : pin));
	}

	/**
	 * Tells the student, in words, what the server made of the submission.
	 */
	void showSubmissionReply(String reply) {
		SubmissionResponseKind kind = reply == null ? null : new SubmissionResponse(reply).getKind();
		if (kind == null) {
			setError("Your work was not submitted: no server answered. Try File > Submit again.");
			return;
		}
		switch (kind) {
		case SubmissionAccepted:
			setError("Your work has been submitted.");
			break;
		case ResubmissionAccepted:
			setError("Your work has been submitted again; this copy replaces the one before.");
			break;
		case ResubmissionRefused:
			setError("Your work was already submitted, and this assignment takes no second submission.");
			break;
		case IncorrectPIN:
			pin = null;
			setError("That PIN is not right: File > Submit asks for it again.");
			break;
		default:
			setError("The server could not read your work (" + kind + "). Try File > Submit again.");
		}
	}

	/**
	 * Tells the student that the time is up. When the assignment needs a PIN that was not given in
	 * this run, it asks for it; otherwise it does not wait for an answer.
	 */
	class TimeIsUpWarning implements Runnable {
		String message = "The time is up. Your work will be submitted in " + config.PEN_DOWN_TIME / 1000 + " seconds.";

		public void run() {
			setError(message);
			if (assignment.getPINNeeded() && pin == null) {
				pin = askPIN(message + " Your PIN:");
			} else {
				JDialog dialog = new JOptionPane(message, JOptionPane.WARNING_MESSAGE).createDialog(DordaFenGUI.this,
						"Time is up");
				dialog.setModal(false);
				dialog.setVisible(true);
			}
		}
	}

	public void warnTimeIsUp() {
		SwingUtilities.invokeLater(new TimeIsUpWarning());
	}

	/**
	 * The PIN the student types, or null when the dialog is cancelled.
	 */
	String askPIN(String message) {
		return JOptionPane.showInputDialog(this, message);
	}

	/**
	 * Shows the server's reply to a submission on the event thread.
	 */
	class ShowSubmissionReply implements Runnable {
		String reply;

		ShowSubmissionReply(String reply) {
			this.reply = reply;
		}

		public void run() {
			showSubmissionReply(reply);
		}
	}

	/**
	 * Submits once the time is up, with the PIN given before, asking nothing more.
	 */
	public void lastChanceSubmit() {
		SwingUtilities.invokeLater(new ShowSubmissionReply(sendWork(PortKind.PUT_ANSWERS, pin == null ? "" : pin)));
	}

	/**
	 * Fresh constraints for the roles of one row, in the order the responses take them: label,
	 * question, answer, check, show, separator, result.
	 */
	GridBagConstraints[] rowConstraints() {
		int[] columns = { 0, 1, 2, 3, 4, 0, 5 };
		GridBagConstraints[] c = new GridBagConstraints[columns.length];
		for (int i = 0; i < columns.length; i++) {
			c[i] = new GridBagConstraints();
			c[i].gridx = columns[i];
			c[i].insets = new Insets(4, 4, 4, 4);
			c[i].anchor = GridBagConstraints.NORTHWEST;
		}
		c[1].weightx = 1.0;
		c[2].weightx = 1.0;
		c[1].fill = GridBagConstraints.BOTH;
		c[2].fill = GridBagConstraints.BOTH;
		c[5].gridwidth = GridBagConstraints.REMAINDER;
		c[5].fill = GridBagConstraints.HORIZONTAL;
		c[5].anchor = GridBagConstraints.SOUTH;
		c[5].insets = new Insets(0, 0, 0, 0);
		return c;
	}

	void buildRows(String endTime) {
		mainPanel.removeAll();
		responses.clear();
		clearError();
		practiceElements.clear();
		position = 0;
		GridBagConstraints[] c = rowConstraints();
		String heading = assignment.getModuleCode() + " " + assignment.getModuleTitle();
		c[0].gridy = position;
		c[0].gridwidth = 2;
		mainPanel.add(new LabelWithFont("bold.font", heading + (endTime.equals("") ? "" : "   Ends: " + endTime)), c[0]);
		if (!assignment.getIntroduction().equals("")) {
			QuestionArea introduction = new QuestionArea(fontRenderContext);
			introduction.setText(assignment.getIntroduction());
			c[2].gridy = ++position;
			c[2].gridx = 0;
			c[2].gridwidth = GridBagConstraints.REMAINDER;
			mainPanel.add(introduction, c[2]);
		}
		for (Question q : assignment.getQuestions()) {
			c = rowConstraints();
			new OneQuestionStarter(q.getNumber(), responses.size(), ++position, q.getQText(), inputMap, actionMap,
					mainPanel, c[0], c[1], c[2], c[5], this);
			for (Part p : q.getParts()) {
				responses.add(makeResponse(q, p, ++position));
			}
		}
		addPracticePanels();
		markItem.setVisible(assignment.getPractice());
		submitItem.setVisible(!assignment.getPractice());
		pinItem.setVisible(assignment.getPINNeeded());
		packMainPanel();
	}

	/**
	 * The practice panels the assignment asks for, each in a row of its own below the questions.
	 */
	void addPracticePanels() {
		if (assignment.getPrimesPractice()) {
			PracticePrimesEvaluation primes = new PracticePrimesEvaluation(vdmjInterface, symbolHandler, inputMap, actionMap);
			addPracticePanel(primes.getPane(), primes);
		}
		if (assignment.getBasesPractice()) {
			addPracticePanel(new PracticeBasesEvaluation(vdmjInterface, symbolHandler, inputMap, actionMap).getPane(), null);
		}
		if (assignment.getRelationPractice()) {
			PracticeRelationship relation = new PracticeRelationship(new String[] { " Practise ", " relations " },
					vdmjInterface, symbolHandler, inputMap, actionMap);
			addPracticePanel(relation.getPane(), relation);
		}
		if (assignment.getSigmaPractice()) {
			for (boolean isProduct : new boolean[] { false, true }) {
				PracticeSigmaEvaluation sigma = new PracticeSigmaEvaluation(vdmjInterface, symbolHandler, inputMap,
						actionMap, isProduct);
				addPracticePanel(sigma.getPane(), sigma);
			}
		}
		if (assignment.getMatrixPractice()) {
			PracticeMatrixAddition addition = new PracticeMatrixAddition(vdmjInterface, symbolHandler, inputMap,
					actionMap, false);
			addPracticePanel(addition.getPane(), addition);
			PracticeMatrixMultiplication multiplication = new PracticeMatrixMultiplication(vdmjInterface, symbolHandler,
					inputMap, actionMap, true);
			addPracticePanel(multiplication.getPane(), multiplication);
		}
		if (assignment.getGraphPractice()) {
			PracticeGraphDrawing graph = new PracticeGraphDrawing(vdmjInterface, symbolHandler, inputMap, actionMap,
					false, new MyDocumentListener());
			addPracticePanel(graph.getPane(), graph);
		}
		if (assignment.getStatisticsPractice()) {
			PracticeEvaluation statistics = new PracticeEvaluation(new String[] { " Practise ", " statistics " },
					vdmjInterface, symbolHandler, inputMap, actionMap);
			addPracticePanel(statistics.getPane(), statistics);
		}
	}

	void addPracticePanel(JComponent pane, PracticeElement element) {
		GridBagConstraints c = rowConstraints()[2];
		c.gridx = 0;
		c.gridy = ++position;
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(pane, c);
		if (element != null) {
			practiceElements.add(element);
		}
	}

	/**
	 * The response each kind of part calls for (Question builds the parts), in its own row.
	 */
	ResponseElement makeResponse(Question q, Part p, int position) {
		GridBagConstraints[] c = rowConstraints();
		MyDocumentListener dl = new MyDocumentListener();
		int id = responses.size();
		String module = q.getModuleAV();
		if (p instanceof TruthTable) {
			TruthTable t = (TruthTable) p;
			return new TruthTableResponse(t, p.getNumber(), p.getMarks(), id, position, t.getNumVars(), t.getNumCols(),
					p.getPText(), t.getExpression(), module, p.getPreambleAV(), p.getAText(), inputMap, actionMap,
					mainPanel, c[0], c[1], c[2], c[4], c[5], c[6], vdmjInterface, symbolHandler, dl, this);
		} else if (p instanceof MultipleChoice) {
			MultipleChoice m = (MultipleChoice) p;
			return new MultipleChoiceResponse(m, p.getNumber(), p.getMarks(), id, position, m.getNumChoices(),
					p.getPText(), module, p.getPreambleAV(), p.getAText(), inputMap, actionMap, mainPanel, c[0], c[1],
					c[2], c[4], c[5], c[6], vdmjInterface, symbolHandler, dl, this);
		} else if (p instanceof Sigma) {
			return new SigmaResponse((Sigma) p, p.getNumber(), p.getMarks(), id, position, p.getPText(), module,
					p.getPreambleAV(), p.getSyntaxAV(), p.getSyntaxText(), p.getAText(), p.getATextf(), inputMap,
					actionMap, mainPanel, c[0], c[1], c[2], c[3], c[4], c[5], c[6], vdmjInterface, symbolHandler, dl, this);
		} else if (p instanceof SigmaAnswer) {
			return new SigmaAnswerResponse((SigmaAnswer) p, p.getNumber(), p.getMarks(), id, position, p.getPText(),
					module, p.getPreambleAV(), p.getSyntaxAV(), p.getSyntaxText(), p.getAText(), p.getATextf(),
					p.getAText(), inputMap, actionMap, mainPanel, c[0], c[1], c[2], c[3], c[4], c[5], c[6],
					vdmjInterface, symbolHandler, dl, this);
		} else if (p instanceof MatrixAnswer) {
			return new MatrixAnswerResponse((MatrixAnswer) p, p.getNumber(), p.getMarks(), id, position, p.getPText(),
					module, p.getPreambleAV(), p.getSyntaxAV(), p.getSyntaxText(), p.getAText(), p.getATextf(),
					p.getAText(), inputMap, actionMap, mainPanel, c[0], c[1], c[2], c[3], c[4], c[5], c[6],
					vdmjInterface, symbolHandler, dl, this);
		} else if (p instanceof ShowGraph) {
			return new ShowGraphResponse((ShowGraph) p, p.getNumber(), p.getMarks(), id, position, p.getPText(), module,
					p.getPreambleAV(), p.getSyntaxAV(), p.getSyntaxText(), p.getAText(), p.getSyntaxAV(), inputMap,
					actionMap, mainPanel, c[0], c[1], c[2], c[3], c[4], c[5], c[6], vdmjInterface, symbolHandler, dl, this);
		} else if (p instanceof DrawGraph) {
			return new DrawGraphResponse((DrawGraph) p, position, mainPanel, c, dl, this);
		}
		return new OneResponse(p, p.getNumber(), p.getMarks(), id, position, p.getPText(), module, p.getPreambleAV(),
				p.getSyntaxAV(), p.getSyntaxText(), p.getAText(), p.getATextf(), p.getAText(), inputMap, actionMap,
				mainPanel, c[0], c[1], c[2], c[3], c[4], c[5], c[6], vdmjInterface, symbolHandler, dl, this);
	}

	/**
	 * Marks every answer and shows the total.
	 */
	void doMark() {
		int total = 0;
		int possible = 0;
		for (ResponseElement response : responses) {
			response.assessAnswer();
			total += response.getMarksAwarded();
		}
		for (Question q : assignment.getQuestions()) {
			for (Part p : q.getParts()) {
				possible += Math.max(p.getMarks(), 0);
			}
		}
		setError("Total: " + total + " out of " + possible + " marks");
	}

	void doExit() {
		if (saver != null) {
			saver.stopGoing();
			doSave();
		}
		settings.saveFile();
		System.exit(0);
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
