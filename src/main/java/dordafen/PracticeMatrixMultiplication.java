/*
 * Builds a Swing row where the learner types two matrices, presses Evaluate and sees their matrix
 * product in a third, read-only result matrix. The Evaluate listener checks that the inner
 * dimensions agree and sizes the result to the first matrix's rows by the second's columns. It
 * then fills each cell with a row-by-column dot product, using int arithmetic when both inputs are
 * all integers and otherwise doubles rounded through a DecimalFormat. A response element shared by
 * both inputs shrinks the result to zero size, and getString and putString save and restore the
 * inputs as one escaped string joined with "@@".
 */
package dordafen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lorlalia.Config;

public class PracticeMatrixMultiplication implements PracticeElement {
	
	public PracticeMatrixMultiplication (VDMJInterface vdmjInterface, SymbolHandler symbolHandler,
			InputMap im, ActionMap am, boolean isProd) {
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		isProduct = isProd;
		
		myResponseElement = new MyResponseElement();
		box = Box.createHorizontalBox();
		
		String [] labels = new String[1];
		labels[0] = " Practise evaluating matrix multiplications";

		SquareLabel text = new SquareLabel(labels);
		text.setEditable (false);
		box.add (text);
		
		box.add (new EvaluateButton());
		// Both input matrices start at 1 by 1 and share myResponseElement, whose reset collapses
		// the result matrix.
		matrixA = new MatrixArea (1, 1, myResponseElement, null, null);
		box.add(matrixA);
		
		config = Directory.getDirectory().getConfig();
		box.add(new OperatorArea ("*", config.answerColour));

		matrixB = new MatrixArea (1, 1, myResponseElement, null, null);
		box.add(matrixB);

		box.add(new OperatorArea("=", config.answerColour));
		
		// result matrix, empty until evaluated
		matrixC = new MatrixArea (0, 0, null, null, null);
		box.add(matrixC);
				
		box.add(Box.createHorizontalGlue());
		df = new DecimalFormat("0.#####");
	}
	
	public JComponent getPane() {		
		return box;
	}
	
	class EvaluateActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			
			// Only the inner dimensions must agree. A 2x3 times a 3x4 passes and gives a 2x4
			// result, while a 2x3 times a 2x3 is rejected.
			if (matrixA.getNumColumns() != matrixB.getNumRows()) {
				JOptionPane.showMessageDialog (null, "Number of columns in first matrix is different from number of rows in second matrix", "Error", JOptionPane.ERROR_MESSAGE);
			} else {

				int rowsA = matrixA.getNumRows();
				int columnsA = matrixA.getNumColumns();
				int columnsB = matrixB.getNumColumns();
			
				matrixC.setNumRows(rowsA);
				matrixC.setNumColumns(columnsB);
				
				if (matrixA.isAllInts() && matrixB.isAllInts()) { 
					for (int r = 0; r < rowsA; r++) {
						for (int c = 0; c < columnsB; c++) {
	
							int cell = 0;
							// Each cell is the dot product of row r of A with column c of B. For
							// example, row [1,2] with column [3,4] gives 1*3 + 2*4 = 11.
							for (int i = 0; i < columnsA; i++) {
								cell += matrixA.getCellInt(r, i) * matrixB.getCellInt(i, c);
							}
							matrixC.setCell(r, c, "" + cell);
						}
					}
										
				} else {
					for (int r = 0; r < rowsA; r++) {
						for (int c = 0; c < columnsB; c++) {
	
							double cell = 0;
							for (int i = 0; i < columnsA; i++) {
								cell += matrixA.getCellDouble(r, i) * matrixB.getCellDouble(i, c);							
							}
							// The "0.#####" pattern keeps at most five decimals and drops trailing
							// zeros, so 0.1*3, which is 0.30000000000000004 as a double, shows as
							// "0.3".
							matrixC.setCell(r, c, df.format (cell));
						}
					}
				}
			}
			
			// This runs after both branches, so the result is resized and the row laid out again
			// even after the dimension error.
			matrixC.updateSizes();
			box.revalidate();
		}
	}
	
	
	public class PracticeDocumentListener implements DocumentListener {
		
		PracticeDocumentListener() {
		}
				
		public void resetAfterChanges() {
			value.setText ("");
		}
		
		public void insertUpdate (DocumentEvent e) {
			resetAfterChanges();
		}
		
		public void removeUpdate (DocumentEvent e) {
			resetAfterChanges();
		}
		
		public void changedUpdate (DocumentEvent e) {
		}
		
	}
	
	
	class EvaluateButton extends JButton {
		EvaluateButton () {
			super ("Evaluate");	
			addActionListener (new EvaluateActionListener());
		}
	}
	
	class MyResponseElement extends DummyResponseElement {
		MyResponseElement () {
		}
	
		/**
		 * Unlike the addition practice, this reset only sets the size to zero and writes no cell.
		 */
		public void resetAfterChanges () {
			matrixC.setNumRows(0);
			matrixC.setNumColumns(0);
		}
	}
	
	public String getString() {
		return symbolHandler.unicodeToEscapedASCIIVDMSL (matrixA.getText() + "@@" + matrixB.getText());
	}
	
	public void putString (String s) {
		s = symbolHandler.escapedASCIIVDMSLToUnicode (s);

		// Two or more pieces restore both matrices, ignoring extras, and one piece restores only
		// matrixA. Trailing empty pieces are dropped by split.
		String[] ss = s.split ("@@");
		switch (ss.length) {
		
		default:
			matrixB.setText (ss[1]);
		case 1:
			matrixA.setText (ss[0]);
		case 0:
		}
	}
	
	JTextField value;
	Box box;
	MatrixArea matrixA;
	MatrixArea matrixB;
	MatrixArea matrixC;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JScrollPane scrollPane;
	MyResponseElement myResponseElement;
	Config config;
	boolean isProduct = false;
	DecimalFormat df;
}
