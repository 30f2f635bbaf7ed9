package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class SavedWorkTest {
	static final String ASSIGNMENT = "<assignment number=\"4\" practice=\"yes\" graphpractice=\"yes\"><question><qtext>Q</qtext>"
			+ "<part marks=\"1\"><atext>{1}</atext></part>"
			+ "<part kind=\"multiplechoice\" marks=\"1\" numchoices=\"3\"><atext>B</atext></part>"
			+ "<part kind=\"truthtable\" marks=\"1\" numvars=\"1\" numcols=\"2\"><expression>\\not P</expression></part>"
			+ "<part kind=\"drawgraph\" marks=\"1\"></part>"
			+ "</question></assignment>";

	@Test
	void answersAndTimesComeBack() throws Exception {
		String[] answers = { "{1} \\union {2 &lt; 3}", "C", "TF", "1:0.A;400;40;300:.0" };
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(ASSIGNMENT);
		LocalDateTime time = LocalDateTime.of(2026, 12, 17, 10, 30);
		for (int i = 0; i < answers.length; i++) {
			gui.responses.get(i).putEscapedAnswer(answers[i]);
			gui.responses.get(i).setPreviousTime(i == 1 ? null : time.plusMinutes(i));
		}
		gui.practiceElements.get(0).putString("1:0.B;500;40;400:.0");

		DordaFenGUI restored = TestSupport.gui("student");
		restored.showAssignment(gui.getSavedWork());
		for (int i = 0; i < answers.length; i++) {
			assertEquals(gui.responses.get(i).getEscapedAnswer(), restored.responses.get(i).getEscapedAnswer());
			assertEquals(i == 1 ? null : time.plusMinutes(i), restored.responses.get(i).getTimeAnswered());
		}
		assertEquals("{1} \\union {2 &lt; 3}", restored.responses.get(0).getEscapedAnswer());
		assertEquals("1:0.B;500;40;400:.0", restored.practiceElements.get(0).getString());
		assertEquals("student", restored.getAssignment().getStudentNumber());
	}
}
