/*
 * Loads examples/panels.xml into a student window, picks each practice panel from the window's
 * practice elements by class, fills its panes, clicks Evaluate and checks the text shown. Two
 * tests build a panel directly, taking the VDMJ interface and symbol handler from Directory once
 * an assignment is loaded. Those tests show that the extra type, value and definition texts passed
 * to the constructor are visible to the expression.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/**
 * Each practice panel driven as a user would: fill its inputs, press Evaluate, read the result.
 */
class PracticePanelsTest {
	/** The main window with the panels examples/panels.xml asks for. */
	static DordaFenGUI window() throws Exception {
		DordaFenGUI gui = TestSupport.gui("student");
		gui.showAssignment(Files.readString(Path.of("examples/panels.xml")));
		return gui;
	}

	/** The shared objects with an assignment loaded, which the answer panes' symbol menus read. */
	static Directory loaded() throws Exception {
		// Only loading an assignment matters here; the window is dropped and Directory is read as
		// shared state afterwards.
		window();
		return Directory.getDirectory();
	}

	static <T> List<T> panels(DordaFenGUI gui, Class<T> type) {
		List<T> panels = new ArrayList<>();
		// isInstance also matches subclasses of type; panels keep the order in which the window
		// created them.
		for (PracticeElement element : gui.practiceElements) {
			if (type.isInstance(element)) {
				panels.add(type.cast(element));
			}
		}
		return panels;
	}

	static void evaluate(JComponent pane) {
		// Only the first button labelled Evaluate is clicked; a panel without one fails the test.
		for (JButton button : TestSupport.find(pane, JButton.class)) {
			if (button.getText().equals("Evaluate")) {
				button.doClick();
				return;
			}
		}
		fail("no Evaluate button");
	}

	@Test
	void primesShowFactorsGcdAndLcm() throws Exception {
		PracticePrimesEvaluation primes = panels(window(), PracticePrimesEvaluation.class).get(0);
		primes.paneA.setText("12");
		primes.paneB.setText("18");
		evaluate(primes.getPane());
		// 12 = 2·2·3 and 18 = 2·3·3 share [2,3], so the GCD is 6 and the LCM is 2·2·3·3 = 36.
		assertEquals("[2,2,3]", primes.valueFactorsA.getText());
		assertEquals("[2,3,3]", primes.valueFactorsB.getText());
		assertEquals("[2,3]", primes.valueFactorsGCD.getText());
		assertEquals("6", primes.valueGCD.getText());
		assertEquals("[2,2,3,3]", primes.valueFactorsLCM.getText());
		assertEquals("36", primes.valueLCM.getText());
		// Both numbers are odd and differ by 2, so they share no factor and the LCM is their
		// product, 99990² − 1 = 9998000099, which is beyond int range.
		primes.paneA.setText("99991");
		primes.paneB.setText("99989");
		evaluate(primes.getPane());
		assertEquals("9998000099", primes.valueLCM.getText());
	}

	@Test
	void basesConvertDecimalToBinaryAndHex() throws Exception {
		DordaFenGUI gui = window();
		// The bases panel is no PracticeElement; its row follows the primes row in the main panel.
		List<Component> rows = List.of(gui.mainPanel.getComponents());
		JComponent bases = (JComponent) rows.get(rows.indexOf(panels(gui, PracticePrimesEvaluation.class).get(0).getPane()) + 1);
		List<AnswerPane> panes = TestSupport.find(bases, AnswerPane.class);
		panes.get(0).setText("26");
		evaluate(bases);
		// 26 = 16 + 8 + 2, which gives 0b11010 and 0x1A.
		assertEquals("0b11010", panes.get(1).getText());
		assertEquals("0x1A", panes.get(2).getText());
	}

	@Test
	void relationEvaluatesThroughVdmj() throws Exception {
		PracticeRelationship relation = panels(window(), PracticeRelationship.class).get(0);
		relation.peoplePane.setText("{\"Mary\", \"John\"}");
		relation.relationPane.setText("{[\"Mary\",\"John\"]}");
		relation.expressionPane.setText("L(\"Mary\",\"John\") and not L(\"John\",\"Mary\")");
		evaluate(relation.getPane());
		assertEquals("true", relation.value.getText());
		Directory d = Directory.getDirectory();
		// The extra type, value and definition texts define T, V and W, so V + W evaluates to 2 +
		// 3.
		PracticeRelationship extra = new PracticeRelationship(new String[] { "Practise" }, "T = nat;", "V : T = 2;", "W = 3",
				d.getVDMJInterface(), d.getSymbolHandler(), new InputMap(), new ActionMap());
		extra.peoplePane.setText("{\"Mary\"}");
		extra.relationPane.setText("{}");
		extra.expressionPane.setText("V + W");
		evaluate(extra.getPane());
		assertEquals("5", extra.value.getText());
	}

	@Test
	void sigmaSumsAndMultipliesOverTheDefinedRange() throws Exception {
		List<PracticeSigmaEvaluation> sigmas = panels(window(), PracticeSigmaEvaluation.class);
		assertEquals(2, sigmas.size());
		// The first sigma panel sums and the second multiplies, so the same i*i over 1..n with n =
		// 3 gives 1+4+9 = 14 and 1·4·9 = 36.
		assertEquals(List.of(false, true), List.of(sigmas.get(0).isProduct, sigmas.get(1).isProduct));
		String[] expected = { "14", "36" };
		for (int k = 0; k < 2; k++) {
			PracticeSigmaEvaluation sigma = sigmas.get(k);
			sigma.definitionsPane.setText("n = 3");
			sigma.expressionPane.putAnswer(":i:1:n:i*i::X");
			evaluate(sigma.getPane());
			assertEquals(expected[k], sigma.value.getText());
		}
	}

	@Test
	void matrixAdditionAddsCellwise() throws Exception {
		PracticeMatrixAddition addition = panels(window(), PracticeMatrixAddition.class).get(0);
		addition.matrixA.setText("[[1,2],[3,4]]");
		addition.matrixB.setText("[[5,6],[7,8]]");
		evaluate(addition.getPane());
		// Cell by cell: 1+5, 2+6, 3+7, 4+8.
		assertEquals("[[6,8],[10,12]]", addition.matrixC.getText());
	}

	@Test
	void matrixMultiplicationMultipliesRowsByColumns() throws Exception {
		PracticeMatrixMultiplication multiplication = panels(window(), PracticeMatrixMultiplication.class).get(0);
		multiplication.matrixA.setText("[[1,2],[3,4]]");
		multiplication.matrixB.setText("[[5],[6]]");
		evaluate(multiplication.getPane());
		// A 2×2 matrix times a 2×1 matrix gives a 2×1 result: 1·5 + 2·6 = 17 and 3·5 + 4·6 = 39.
		assertEquals("[[17],[39]]", multiplication.matrixC.getText());
	}

	@Test
	void statisticsWrapsDefinitionsInALetWithItsHelperFunctions() throws Exception {
		PracticeEvaluation statistics = panels(window(), PracticeEvaluation.class).get(0);
		statistics.definitionsPane.setText("S = {1,2,3}");
		statistics.expressionPane.setText("setsum(S) + seqsum([4,5]) + log2(8)");
		evaluate(statistics.getPane());
		// setsum gives 1+2+3 = 6, seqsum gives 4+5 = 9, and log2(8) is 3, for a total of 18.
		assertEquals("18", statistics.value.getText());
		statistics.expressionPane.setText("log(10, 50) + log(3, 2)");
		evaluate(statistics.getPane());
		assertEquals("1", statistics.value.getText());
		statistics.expressionPane.setText("log(1, 8)");
		evaluate(statistics.getPane());
		// With a base of 1 the value is the quoted error string; a malformed expression gives text
		// that starts with Error.
		assertEquals("\"Error in call to log\"", statistics.value.getText());
		statistics.expressionPane.setText("seqsum([4,5) +");
		evaluate(statistics.getPane());
		assertTrue(statistics.value.getText().startsWith("Error"), statistics.value.getText());
	}

	@Test
	void moduleEvaluationTakesDefinitionsAsModuleText() throws Exception {
		Directory d = loaded();
		PracticeModuleEvaluation evaluation = new PracticeModuleEvaluation(new String[] { "Practise" }, "T = nat;",
				"V : T = 2;", "L = 3", d.getVDMJInterface(), d.getSymbolHandler(), new InputMap(), new ActionMap());
		// The definitions are module text with values and functions sections, so card S = 3 and sq
		// gives 9. Adding log2(8), V and L then gives 9 + 3 + 2 + 3 = 17.
		evaluation.definitionsPane.setText("values S = {1,2,3} functions sq: nat -> nat sq(n) == n * n");
		evaluation.expressionPane.setText("sq(card S)");
		evaluate(evaluation.getPane());
		assertEquals("9", evaluation.value.getText());
		evaluation.expressionPane.setText("sq(card S) + log2(8) + V + L");
		evaluate(evaluation.getPane());
		assertEquals("17", evaluation.value.getText());
	}
}
