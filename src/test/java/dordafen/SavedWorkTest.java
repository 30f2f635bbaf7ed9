/*
 * Checks that a student's work survives a save and restore. Answers, answer times, practice-area
 * contents, the student number and each part's text, syntax list and panels must come back, either
 * when the XML from getSavedWork is shown in a fresh window or when the same file is opened again
 * after Save. A final test checks two refusals: Save with nothing open leaves the message area
 * blank, and opening a file that is not an assignment keeps the open assignment in place.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavedWorkTest {
	/**
	 * One question with four parts of different kinds: a plain part expecting {1}, a three-choice
	 * multiple-choice part, a one-variable truth table and a graph-drawing part. The answers array
	 * in the first test follows this part order.
	 */
	static final String ASSIGNMENT = "<assignment number=\"4\" practice=\"yes\" graphpractice=\"yes\" statisticspractice=\"yes\"><question><qtext>Q</qtext>"
			+ "<part marks=\"1\"><atext>{1}</atext></part>"
			+ "<part kind=\"multiplechoice\" marks=\"1\" numchoices=\"3\"><atext>B</atext></part>"
			+ "<part kind=\"truthtable\" marks=\"1\" numvars=\"1\" numcols=\"2\"><expression>\\not P</expression></part>"
			+ "<part kind=\"drawgraph\" marks=\"1\"></part>"
			+ "</question></assignment>";

	@Test
	void answersAndTimesComeBack() throws Exception {
		// The first answer keeps an escaped less-than, so the round trip must neither unescape nor
		// double-escape it; a later literal check confirms it.
		String[] answers = { "{1} \\union {2 &lt; 3}", "C", "TF", "1:0.A;400;40;300:.0" };
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(ASSIGNMENT);
		LocalDateTime time = LocalDateTime.of(2026, 12, 17, 10, 30);
		for (int i = 0; i < answers.length; i++) {
			gui.responses.get(i).putEscapedAnswer(answers[i]);
			// Part 1 gets no time, so the restore must keep null rather than invent one. The
			// others get times one minute apart, so a swapped time would be caught.
			gui.responses.get(i).setPreviousTime(i == 1 ? null : time.plusMinutes(i));
		}
		gui.practiceElements.get(0).putString("1:0.B;500;40;400:.0");
		gui.practiceElements.get(1).putString("S = {1}@@setsum(S)");

		DordaFenGUI restored = TestSupport.gui("student");
		// Only the saved XML passes between the two windows, so anything getSavedWork leaves out
		// fails the comparisons below.
		restored.showAssignment(gui.getSavedWork());
		for (int i = 0; i < answers.length; i++) {
			assertEquals(gui.responses.get(i).getEscapedAnswer(), restored.responses.get(i).getEscapedAnswer());
			assertEquals(i == 1 ? null : time.plusMinutes(i), restored.responses.get(i).getTimeAnswered());
		}
		assertEquals("{1} \\union {2 &lt; 3}", restored.responses.get(0).getEscapedAnswer());
		assertEquals("1:0.B;500;40;400:.0", restored.practiceElements.get(0).getString());
		assertEquals("S = {1}@@setsum(S)", restored.practiceElements.get(1).getString());
		assertEquals("student", restored.getAssignment().getStudentNumber());
	}

	@Test
	void textsAndPanelsOfEveryPartComeBack() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		// The ptext and panel attributes hold entities that become plain characters on the first
		// load. The restored window must show the plain text, so saving has to escape it again.
		gui.showAssignment("<assignment number=\"5\" practice=\"yes\"><question><qtext>Q</qtext><syntax>nat</syntax>"
				+ "<part kind=\"multiplechoice\" marks=\"1\" numchoices=\"2\"><ptext>x &lt; y?</ptext><preamble>let a = 1 in</preamble><syntax>bool</syntax><atext>A</atext></part>"
				+ "<part kind=\"truthtable\" marks=\"1\" numvars=\"1\" numcols=\"2\"><ptext>P &amp; Q</ptext><preamble>let b = 2 in</preamble><syntax>set</syntax><expression>\\not P</expression></part>"
				+ "<part marks=\"1\"><panel kind=\"operator\" opstring=\"&lt;\"></panel><panel kind=\"scalar\" data=\"&quot;a&quot; &amp; b\"></panel><atext>1</atext></part>"
				+ "</question></assignment>");
		DordaFenGUI restored = TestSupport.gui("student");
		// showAssignment reports success as a boolean; asserting it makes a rejected save fail
		// here, before the field checks.
		assertTrue(restored.showAssignment(gui.getSavedWork()));
		Question question = restored.getAssignment().getQuestions().get(0);
		// The question-level syntax list is kept apart from each part's own list.
		assertEquals("nat", question.getSyntax().get(0));
		String[][] texts = { { "x < y?", "let a = 1 in", "bool" }, { "P & Q", "let b = 2 in", "set" } };
		for (int i = 0; i < texts.length; i++) {
			Part part = question.getParts().get(i);
			assertEquals(texts[i][0], part.getPText());
			assertEquals(texts[i][1], part.getPreamble());
			assertEquals(List.of(texts[i][2]), part.getSyntax());
		}
		// Only the third part has panels; the casts fail if the restore rebuilds a panel of
		// another kind.
		assertEquals("<", ((OperatorPanelPart) question.getParts().get(2).panels.get(0)).getOperator());
		assertEquals("\"a\" & b", ((ScalarPanelPart) question.getParts().get(2).panels.get(1)).getData());
	}

	@Test
	void workComesBackWhenItsFileIsOpened(@TempDir Path dir) throws Exception {
		// Only the path links the two windows, so the answer must come back through what Save
		// stored for this file.
		File file = Files.writeString(dir.resolve("a.xml"), ASSIGNMENT).toFile();
		DordaFenGUI gui = TestSupport.gui("student");
		gui.openFile(file);
		gui.responses.get(1).putEscapedAnswer("C");
		TestSupport.click(gui, "Save");
		DordaFenGUI next = TestSupport.gui("student");
		next.openFile(file);
		assertEquals("C", next.responses.get(1).getEscapedAnswer());
	}

	@Test
	void onlyAnAssignmentIsOpenedAndSaved(@TempDir Path dir) throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		// Save with no assignment open must leave the message area at its single space.
		TestSupport.click(gui, "Save");
		class Nothing implements Runnable {
			public void run() {
			}
		}
		// Running an empty task on the event thread and waiting for it lets anything Save queued
		// there reach the message area before the check.
		SwingUtilities.invokeAndWait(new Nothing());
		assertEquals(" ", gui.messageArea.ja.getText());
		gui.openFile(Files.writeString(dir.resolve("a.xml"), ASSIGNMENT).toFile());
		Assignment open = gui.getAssignment();
		for (String name : new String[] { "settings.xml", "notes.txt", "notes.pdf" }) {
			// An XML file with another root element and two non-XML files must each be refused
			// with a message naming the file.
			gui.openFile(Files.writeString(dir.resolve(name), name.endsWith(".xml") ? "<settings></settings>" : "notes").toFile());
			assertEquals(name + " is not an assignment file.", gui.messageArea.ja.getText());
			// Both the window and the shared Directory must still hold the very same assignment
			// object, so a refused file changes neither.
			assertSame(open, gui.getAssignment());
			assertSame(open, Directory.getDirectory().getAssignment());
		}
	}
}
