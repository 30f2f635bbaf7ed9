/*
 * Builds one-question practice assignments around single parts, shows each in a student window and
 * marks answers through the response rows that the window builds. A parameterised test gives each
 * part kind a right answer, worth both of its marks, and a wrong one, worth none. The other tests
 * cover partial marks through a preamble, the sigma drawing, a ragged table, the syntax check, the
 * Mark and Show Answer buttons, and symbol entry by key and popup. They also cover opening an
 * encrypted download and variable values that differ by login.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import encryptdecrypt.Encrypter;

/**
 * The rows the main window builds for each kind of part, marked through their responses.
 */
class ResponseRowsTest {
	/**
	 * The public half of the key pair the server writes stored copies with.
	 */
	static final String FILE_PUBLIC_KEY = "30819F300D06092A864886F70D010101050003818D00308189028181009204863AC480A7614FBE80C7418DD9C1C50D629BD6FEEDFC3B219FCC5607CCFF6660E462E2736D455BE27A4698BBCB6198861CBFB1E3EFE9B5B4314023FD204548659C7265ED8FB5FEA044C71BDCA20018D1A0AD9BC4414D2AB8286612ECCA831724254BD1AB159CCA72980F37D82DCECB041B6FCBB2E69FB684EE3F9591364B0203010001";

	/**
	 * Wraps the given parts in a single question of practice assignment 1 with module code M;
	 * callers pass XML that already uses double quotes.
	 */
	static String assignment(String parts) {
		return "<assignment number=\"1\" practice=\"yes\"><modulecode>M</modulecode><question><qtext>Q</qtext>"
				+ parts + "</question></assignment>";
	}

	/**
	 * Rows are kind|part|right|wrong, and single quotes in part become double quotes before use.
	 * The freetext row leaves wrong empty, which CsvSource passes as null, so only the right
	 * answer is marked. The vdm brackets row checks that an answer which closes and reopens
	 * brackets still scores 0 against false.
	 */
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
		"truthtable|<part kind='truthtable' marks='2' numvars='2' numcols='3'><expression>P \\and Q</expression></part>|FFFT|TTTT",
		"multiplechoice|<part kind='multiplechoice' marks='2' numchoices='3'><atext>B</atext></part>|B|C",
		"sigma|<part kind='sigma' marks='2'><variable>i</variable><lower>1</lower><upper>3</upper><summand>i*i</summand><atext>14</atext></part>|14|15",
		"sigmaanswer|<part kind='sigmaanswer' marks='2'><atextf>%1 = 55</atextf></part>|:i:1:10:i::X|:i:1:9:i::X",
		"matrixanswer|<part kind='matrixanswer' marks='2'><atext>[[1,0],[0,1]]</atext></part>|[[1,0],[0,1]]|[[1,1],[0,1]]",
		"showgraph|<part kind='showgraph' marks='2' answerkind='matrix'><panel kind='graph' data='2:1.A;300;40;200:B;700;40;200:.300;200;700;200;0;1;0;0;0;:'></panel><atext>0:1:1:0:X</atext></part>|0:1:1:0:X|0:0:0:0:X",
		"drawgraph|<part kind='drawgraph' marks='2'><atext>2:1.A;400;40;300:B;900;40;300:.400;300;900;300;0;1;0;0;0;:</atext></part>|2:1.B;100;40;100:A;500;40;100:.100;100;500;100;0;1;0;0;0;:|2:0.A;400;40;300:B;900;40;300:.0",
		"freetext|<part kind='freetext' marks='2'></part>|anything|",
		"binarynumber|<part kind='binarynumber' marks='2'><atext>0b101</atext></part>|0b101|0b110",
		"hexnumber|<part kind='hexnumber' marks='2'><atext>0xFF</atext></part>|0xff|0xFE",
		"decimalnumber|<part kind='decimalnumber' marks='2'><atext>10</atext></part>|10|11",
		"vdm|<part kind='vdm' marks='2'><atext>{1, 2, 3}</atext></part>|{3, 2, 1}|{1, 2}",
		"vdm brackets|<part kind='vdm' marks='2'><atext>false</atext></part>|false|true) or (true",
	})
	void marksRightAndWrong(String kind, String part, String right, String wrong) throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(assignment(part.replace('\'', '"')));
		// One part gives exactly one response row, so index 0 is the part under test.
		assertEquals(1, gui.responses.size());
		ResponseElement response = gui.responses.get(0);
		response.putEscapedAnswer(right);
		response.assessAnswer();
		// Each row's part carries marks='2', so a right answer must earn 2 and a wrong one 0.
		assertEquals(2, response.getMarksAwarded(), kind + " right");
		if (wrong != null) {
			response.putEscapedAnswer(wrong);
			response.assessAnswer();
			assertEquals(0, response.getMarksAwarded(), kind + " wrong");
		}
	}

	@Test
	void partialMarksSeeThePreamble() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		// The amark expression can use s from the preamble, with %1 standing for the answer; {1,2}
		// has two members, both in {1,2,3}, so it earns 1 of the 2 marks.
		gui.showAssignment(assignment("<part marks='2'><preamble>let s = {1,2,3} in</preamble><atext>s</atext>"
				.replace('\'', '"') + "<amark>if card %1 = 2 and %1 subset s then 1 else 0</amark></part>"));
		ResponseElement response = gui.responses.get(0);
		response.putEscapedAnswer("{1,2}");
		response.assessAnswer();
		assertEquals(1, response.getMarksAwarded());
	}

	@Test
	void sigmaShowsItsBeforeAndAfterTexts() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(assignment("<part kind=\"sigmaanswer\" marks=\"1\"><atextf>%1 = 12</atextf></part>"));
		// This answer has text before and after the sigma, and both of the area's before and after
		// boxes must show ink.
		gui.responses.get(0).putEscapedAnswer("2*:i:1:3:i:5:X");
		SigmaArea area = TestSupport.find(gui.mainPanel, SigmaArea.class).get(0);
		// The area is sized to its preferred size and painted off screen into an image, so no
		// window has to be shown.
		area.setSize(area.getPreferredSize());
		BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
		area.paint(image.createGraphics());
		for (SelectableTextBox box : List.of(area.before, area.after)) {
			boolean inked = false;
			// Each box's region, mapped through toScreen and clipped to the image, must hold at
			// least one pixel that differs from the background; box.y is the box's lower edge, so
			// the box spans from y − height to y.
			for (int x = Math.max(0, area.toScreen(box.x)); x < Math.min(image.getWidth(), area.toScreen(box.x + box.getWidth())); x++) {
				for (int y = Math.max(0, area.toScreen(box.y - box.height)); y < Math.min(image.getHeight(), area.toScreen(box.y)); y++) {
					inked |= image.getRGB(x, y) != area.getBackground().getRGB();
				}
			}
			assertTrue(inked, box.getText());
		}
	}

	@Test
	void aTableWithMoreColumnsThanHeadingsIsShown() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		// The table data has more columns than headings; showAssignment must still return true and
		// add exactly one TablePanel.
		assertTrue(gui.showAssignment(assignment("<part marks=\"1\"><panel kind=\"table\" data=\"2:3.A.1:2\"></panel><atext>1</atext></part>")));
		assertEquals(1, TestSupport.find(gui.mainPanel, TablePanel.class).size());
	}

	static final String VDM_PART = "<part kind=\"vdm\" marks=\"2\"><atext>{1, 2, 3}</atext></part>";

	@Test
	void syntaxRevealAndMark() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(assignment(VDM_PART));
		AnswerPane answer = TestSupport.find(gui.mainPanel, AnswerPane.class).get(0);
		CheckWFF syntax = TestSupport.find(gui.mainPanel, CheckWFF.class).get(0);
		// An incomplete set leaves a message. A well-formed answer resets the message area to a
		// single space, and Mark then reports the full 2 marks.
		answer.setText("{1, 2");
		syntax.doClick();
		assertNotEquals(" ", gui.messageArea.ja.getText());
		answer.setText("{3, 2, 1}");
		syntax.doClick();
		assertEquals(" ", gui.messageArea.ja.getText());
		TestSupport.click(gui, "Mark");
		assertEquals("Total: 2 out of 2 marks", gui.messageArea.ja.getText());
		// The pane is emptied first, so the text that follows can only have come from Show Answer
		// writing the atext back.
		answer.setText("");
		TestSupport.find(gui.mainPanel, ShowAnswer.class).get(0).doClick();
		assertEquals("{1, 2, 3}", answer.getText());
	}

	@Test
	void symbolKeyAndPopupInsertIntoTheAnswer() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(assignment(VDM_PART));
		// The window is made visible so that key and mouse events reach the answer pane; dispose
		// in finally closes it even when an assertion fails.
		gui.setVisible(true);
		try {
			AnswerPane answer = TestSupport.find(gui.mainPanel, AnswerPane.class).get(0);
			// Ctrl+Shift+U inserts the union sign. A right-button press then opens the MouseSymbol
			// listener's menu, and choosing the intersection item appends it after the union.
			answer.dispatchEvent(new KeyEvent(answer, KeyEvent.KEY_PRESSED, 0,
					InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_U, KeyEvent.CHAR_UNDEFINED));
			assertEquals("\u222a", answer.getText());
			answer.dispatchEvent(new MouseEvent(answer, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 5, 1, true, MouseEvent.BUTTON3));
			for (MouseListener listener : answer.getMouseListeners()) {
				if (listener instanceof MouseSymbol) {
					assertTrue(((MouseSymbol) listener).insertSymbolMenu.isVisible());
					for (JMenuItem item : TestSupport.find(((MouseSymbol) listener).insertSymbolMenu, JMenuItem.class)) {
						if (item.getText().startsWith("\u2229")) {
							item.doClick();
						}
					}
				}
			}
			assertEquals("\u222a\u2229", answer.getText());
		} finally {
			gui.dispose();
		}
	}

	@Test
	void opensAnEncryptedDownload(@TempDir Path dir) throws Exception {
		DordaFenGUI submitted = TestSupport.gui("student");
		submitted.showAssignment(assignment("<part kind='decimalnumber' marks='1'><atext>10</atext></part>".replace('\'', '"')));
		submitted.responses.get(0).putEscapedAnswer("42");
		// The captured XML holds the answer 42. The answer is then changed to 5 and saved, so the
		// download opened later must show 42, not the locally saved work.
		String xml = submitted.getSavedWork();
		submitted.responses.get(0).putEscapedAnswer("5");
		TestSupport.click(submitted, "Save");
		File file = dir.resolve("copy.pdf").toFile();
		// Writes a download-style file: each line of the FormatDataFile, which carries the XML
		// encrypted with the public key, starts with % and lines are joined with CRLF.
		Files.writeString(file.toPath(), "%" + String.join("\r\n%",
				new FormatDataFile("M", "student", "1", "2026-12-17", new Encrypter(FILE_PUBLIC_KEY).encryptLongText(xml)).toStringArray()));
		DordaFenGUI gui = TestSupport.gui("student");
		AcceptDownloadFileFilter filter = new AcceptDownloadFileFilter();
		assertTrue(filter.accept(file));
		File saved = Files.writeString(dir.resolve("copy.xml"), xml).toFile();
		// /proc/self/fd lists this process's open descriptors; 100 calls to accept on the plain
		// XML must add fewer than 50 to the count.
		long open = Files.list(Path.of("/proc/self/fd")).count();
		for (int i = 0; i < 100; i++) {
			assertTrue(filter.accept(saved));
		}
		assertTrue(Files.list(Path.of("/proc/self/fd")).count() < open + 50, "the filter leaves files open");
		// Opening the download must decrypt it and load module M with the captured answer 42.
		gui.openFile(file);
		assertEquals("M", gui.getAssignment().getModuleCode());
		assertEquals("42", gui.responses.get(0).getEscapedAnswer());
	}

	@Test
	void variablesDependOnTheLoginName() throws Exception {
		// The variable n has six possible values and fills both the part text and the answer; the
		// two logins below are expected to get different values.
		String xml = "<assignment number=\"1\"><question><qtext>Q</qtext><vargroup><variable name=\"n\">"
				+ "<value>1</value><value>2</value><value>3</value><value>4</value><value>5</value><value>6</value>"
				+ "</variable></vargroup><part marks=\"1\"><ptext>Give $n$</ptext><atext>$n$</atext></part></question></assignment>";
		DordaFenGUI alice = TestSupport.gui("alice");
		alice.showAssignment(xml);
		DordaFenGUI bob = TestSupport.gui("bob");
		bob.showAssignment(xml);
		String aliceText = alice.getAssignment().getQuestions().get(0).getParts().get(0).getPText();
		String bobText = bob.getAssignment().getQuestions().get(0).getParts().get(0).getPText();
		assertTrue(aliceText.matches("Give [1-6]"), aliceText);
		assertTrue(bobText.matches("Give [1-6]"), bobText);
		assertNotEquals(aliceText, bobText);
	}
}
