/*
 * Builds a Swing row where the learner types two matrices, presses Evaluate and sees their
 * element-wise sum in a third, read-only result matrix. The Evaluate listener checks that the two
 * inputs have the same shape, sizes the result to match and fills it cell by cell. A response
 * element shared by both inputs shrinks the result to zero size. getString and putString save and
 * restore the two inputs as one escaped string joined with "@@".
 */
package dordafen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

public class PracticeMatrixAddition implements PracticeElement {
	
	public PracticeMatrixAddition (VDMJInterface vdmjInterface, SymbolHandler symbolHandler,
			InputMap im, ActionMap am, boolean isProd) {
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		isProduct = isProd;
		
		box = Box.createHorizontalBox();
		
		myResponseElement = new MyResponseElement();
		String [] labels = new String[1];
		labels[0] = " Practise evaluating matrix additions";

		SquareLabel text = new SquareLabel(labels);
		text.setEditable (false);
		box.add (text);
		box.add (new EvaluateButton());
		// Both input matrices start at 1 by 1 and share myResponseElement, whose reset empties the
		// result matrix.
		matrixA = new MatrixArea (1, 1, myResponseElement, null, null);
		box.add(matrixA);
		
		config = Directory.getDirectory().getConfig();

		box.add(new OperatorArea ("+", config.answerColour));

		matrixB = new MatrixArea (1, 1, myResponseElement, null, null);
		box.add(matrixB);

		box.add(new OperatorArea("=", config.answerColour));
		
		// result matrix, empty until evaluated
		matrixC = new MatrixArea (0, 0, null, null, null);
		box.add(matrixC);
				
		box.add(Box.createHorizontalGlue());

	}
	
	public JComponent getPane() {		
		return box;
	}
	
	class EvaluateActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			// Addition needs identical shapes, so a 2x3 plus a 3x2 is rejected here and no cells
			// are written.
			if ((matrixA.getNumColumns() != matrixB.getNumColumns()) || 
					(matrixA.getNumRows() != matrixB.getNumRows())) {
				JOptionPane.showMessageDialog (null, "Matrices must be the same shape", "Error", JOptionPane.ERROR_MESSAGE);
			} else {

				int rows = matrixA.getNumRows();
				int columns = matrixA.getNumColumns();
			
				matrixC.setNumRows(rows);
				matrixC.setNumColumns(columns);
				
				// Integer sums are used only when both inputs are all integers, so 2 + 3 shows as
				// "5" and not "5.0". Otherwise every cell is summed as a double and printed in
				// full by string concatenation, e.g. 1.5 + 2 gives "3.5".
				if (matrixA.isAllInts() && matrixB.isAllInts()) {
					for (int r = 0; r < rows; r++) {
						for (int c = 0; c < columns; c++) {
							int cell = 0;
							cell += matrixA.getCellInt(r, c);
							cell += matrixB.getCellInt(r, c);
							matrixC.setCell(r, c, "" + cell);
						}
					}
					
				}else {
					for (int r = 0; r < rows; r++) {
						for (int c = 0; c < columns; c++) {
							double cell = 0;
							cell += matrixA.getCellDouble(r, c);
							cell += matrixB.getCellDouble(r, c);
							matrixC.setCell(r, c, "" + cell);
						}
					}
				}
			}
				
			
			// This runs after both branches, so the result is resized and the row laid out again
			// even after the shape error.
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
		 * Shrinks the result to zero rows and columns and writes "0" into its first cell.
		 */
		public void resetAfterChanges () {
			matrixC.setNumRows(0);
			matrixC.setNumColumns(0);
			matrixC.setCell(0, 0, "0");
		}
	}
	
	public String getString() {
		return symbolHandler.unicodeToEscapedASCIIVDMSL (matrixA.getText() + "@@" + matrixB.getText());
	}
	
	public void putString (String s) {
		s = symbolHandler.escapedASCIIVDMSLToUnicode (s);
		// The switch falls through from case to case. Two or more pieces set both matrices and
		// ignore any extras; one piece sets only matrixA. String.split drops trailing empty
		// pieces, so "x@@" restores only matrixA.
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
}
