/*
 * Shows a practice pane holding only a label and a graph answer pane, with no evaluation.
 * getString and putString move the pane's text to and from escaped ASCII VDM-SL.
 */
package dordafen;

import java.text.DecimalFormat;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lorlalia.Config;

/**
 * The PracticeGraphDrawing class is a pane with a label on the left and a graph answer pane
 * in which the students can practise drawing graphs.
 */
public class PracticeGraphDrawing implements PracticeElement {

	Box box;
	MatrixArea matrixA;
	MatrixArea matrixB;
	MatrixArea matrixC;
	
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JTextField value;
	JScrollPane scrollPane;

	public PracticeGraphDrawing(VDMJInterface vdmjInterface,SymbolHandler symbolHandler,
			InputMap i,ActionMap a,boolean isProduct,DordaFenGUI.MyDocumentListener myDocumentListener) {
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		this.isProduct = isProduct;
		
		box = Box.createHorizontalBox();

		String[] q = {" Practise drawing graphs"};
		SquareLabel topLabel = new SquareLabel(q);
		topLabel.setEditable(false);
		box.add(topLabel);		
		box.add(Box.createHorizontalGlue());
		// The answer pane is wrapped in a dummy response element with its own text field and the
		// caller's listener.
		pane = new GraphAnswerPane(new DummyResponseElement(new JTextField(),myDocumentListener));
		box.add(pane);
		// Box glue shares spare width equally, so with one glue on the left and two on the right
		// the pane sits left of centre.
		box.add(Box.createHorizontalGlue());
		box.add(Box.createHorizontalGlue());
	}
	
	public JComponent getPane() {
		return box;
	}

	public class PracticeDocumentListener implements DocumentListener {
		public void resetAfterChanges() {
			value.setText("");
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
	 * @return The escaped ASCII VDM formatted plain string.
	 **/
	public String getString() {
		return symbolHandler.unicodeToEscapedASCIIVDMSL(pane.getText());
	}
	
	public void putString(String s) {
		// Only the first "@@" segment is used. An array of length 0 leaves the pane unchanged.
		String[] result = symbolHandler.escapedASCIIVDMSLToUnicode(s).split("@@");

		switch (result.length) {
		case 0:
			break;
		default:
			pane.setText(result[0]);
		}
	}
	
	/**
	 * The constructor overwrites this default, because field initializers run before its body.
	 */
	boolean isProduct = false;
	Config config;
	DecimalFormat df;
	GraphAnswerPane pane = null;
}
