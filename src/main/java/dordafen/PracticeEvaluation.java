/*
 * Provides a practice pane where students type variable definitions and a VDM-SL expression, then
 * evaluate it or copy its value. The constructors build the layout and a functions section with
 * default helpers, and optional extra functions, types, values and let bindings are attached
 * afterwards. evaluateVDM turns the definitions into a let around the expression, puts together
 * the spec sections and passes both to vdmjInterface. Any edit clears the shown value. getString
 * and putString save and restore both panes as one "@@"-joined string.
 */
package dordafen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The PracticeEvaluation class is a pane with a label on the left saying what is required,
 * and text fields on the right in which the students can define variables and enter an expression.
 * An evaluate button shows the value of the expression in a field below them, and a copy button
 * copies that value to the clipboard.
 */
public class PracticeEvaluation implements PracticeElement {
	Box box;
	AnswerPane expressionPane;
	AnswerPane definitionsPane;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JTextField value;
	JScrollPane scrollPane;

	public PracticeEvaluation(String[] q,VDMJInterface vdmjInterface,SymbolHandler symbolHandler,InputMap i,ActionMap a) {
		// Default VDM-SL functions section. log2 and log return an error string for 0, values over
		// 1000000000 or a base below 2 instead of recursing. The text ends in ';', so appended
		// functions continue this same section.
		functions =
				"functions " +
				"log2: nat -> (nat|seq of char) " +
				"log2(n) == if n = 0 or n > 1000000000 then \"Error in call to log2\" else if n = 1 then 0 else 1 + log2(n div 2);" +
				"log: nat*nat -> (nat|seq of char) " +
				"log(b,n) == if n = 0 or b < 2 or n > 1000000000 then \"Error in call to log\" else if n < b then 0 else 1 + log(b, n div b);" +
				"setsum: set of nat -> nat " +
				"setsum(s) == if s = {} then 0 else let e in set s in e + setsum (s \\ {e} );" +
                "seqsum: seq of nat -> nat " +
                "seqsum(s) == if s = [] then 0 else hd s + seqsum (tl s);"
				;
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		box = Box.createHorizontalBox();

		SquareLabel topLabel = new SquareLabel(q);
		topLabel.setEditable(false);
		box.add(topLabel);
		
	    // Evaluate and Copy are stacked vertically between the question label and the input panel.
	    Box b = Box.createVerticalBox();
		b.add(new EvaluateButton());
		b.add(new CopyButton());
		this.box.add(b);		
						
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		GridBagConstraints g2 = new GridBagConstraints();
		GridBagConstraints g3 = new GridBagConstraints();
		GridBagConstraints g4 = new GridBagConstraints();
		GridBagConstraints g5 = new GridBagConstraints();
		GridBagConstraints g6 = new GridBagConstraints();

		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Define variables e.g. S = {1,2,3}:"),g);
		
		g2.gridx = 0;
		g2.gridy = 1;
		g2.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Enter expression:"),g2);
		
		g3.gridx = 0;
		g3.gridy = 2;
		g3.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Value:"),g3);
		
		// Both panes share the caller's input and action maps while focused, so both get the same
		// key bindings.
		definitionsPane = new AnswerPane(new PracticeDocumentListener());
		definitionsPane.setInputMap(JComponent.WHEN_FOCUSED,i);
		definitionsPane.setActionMap(a);
		g4.gridx = 1;
		g4.gridy = 0;
		// Only this cell has a non-zero weightx, so column 1, which holds every input and the
		// value field, takes all extra width.
		g4.weightx = 1;
		g4.fill = GridBagConstraints.BOTH;
		panel.add(definitionsPane,g4);
		
		expressionPane = new AnswerPane(new PracticeDocumentListener());
		expressionPane.setInputMap(JComponent.WHEN_FOCUSED,i);
		expressionPane.setActionMap(a);
		g5.gridx = 1;
		g5.gridy = 1;
		g5.fill = GridBagConstraints.BOTH;
		panel.add(expressionPane,g5);
		
		// The value field is read-only and starts empty; it shows only the latest evaluation
		// result.
		value = new JTextField("value");
		value.setText("");
		value.setEditable(false);
		value.setBackground(Directory.getDirectory().getConfig().questionColour);
		g6.gridx = 1;
		g6.gridy = 2;
		g6.fill = GridBagConstraints.BOTH;
		panel.add(value,g6);
				
		box.add(panel);
	}
	
	/**
	 * This constructor makes a practice evaluation with some extra functions
	 */
	public PracticeEvaluation(String[] q,String extraFunctions,VDMJInterface vdmjInterface,SymbolHandler symbolHandler,InputMap i,ActionMap a){
		// The delegated constructor has already set the default functions. The extra text is
		// appended with no separator, so it must be further function definitions for the same
		// section.
		this(q,vdmjInterface,symbolHandler,i,a);
		functions =  functions + extraFunctions;
	}
	
	/**
	 * This constructor makes a practice evaluation with some default extra functions and with extra functions,
	 * types, values and let definitions
	 */
	public PracticeEvaluation(String[] q,String extraFunctions,String extraTypes,String extraValues,String extraLets,VDMJInterface vdmjInterface,SymbolHandler symbolHandler,InputMap i,ActionMap a) {
		// These assignments replace the empty defaults that the field initializers set during the
		// delegated call.
		this(q,vdmjInterface,symbolHandler,i,a);
		this.extraTypes = extraTypes;
		this.extraValues = extraValues;
		this.extraLets = extraLets;
		functions =  functions + extraFunctions;
	}
		
	public class PracticeDocumentListener implements DocumentListener {
		public void resetAfterChanges() {
			// Any edit to definitions or expression blanks the value, so a shown value always
			// matches the current text.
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
	public JComponent getPane() {
		return box;
	}
	String extraTypes = "";
	String extraValues = "";
	String extraLets = "";

	String functions;
	
	/**
	 * Example: definitions "S = {1,2,3}" with extraLets "T = {4}" and expression "card S" give
	 * "let S = {1,2,3},T = {4} in card S". If the definitions are empty, extraLets alone form the
	 * let. With no bindings at all, the expression is sent bare.
	 */
	String evaluateVDM() {
		String e = symbolHandler.unicodeToASCIIVDMSL(expressionPane.getText());
		String d = symbolHandler.unicodeToASCIIVDMSL(definitionsPane.getText());
		if (!extraLets.equals("")) {
			if (!d.equals(""))
				d = d + ",";
			d = d + extraLets;
		}
		if (!d.equals(""))
			e = "let " + d + " in " + e;
		// Sections are joined directly in types, values, functions order, so each extra string
		// must be complete VDM-SL for its own section.
		String s = "";
		if (!extraTypes.equals(""))
			s = s + "types " + extraTypes;
		if (!extraValues.equals(""))
			s = s + "values " + extraValues;
		s = s + functions;
		if (Directory.getDirectory().getConfig().getDebug())
			System.out.println(s+" : "+e);		
		return vdmjInterface.evaluate(s,e);
	}
	
	class EvaluateActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			value.setText(evaluateVDM());
			// Revalidating lets the layout adjust to the new text in the value field.
			box.revalidate();
		}
	}	

	class CopyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Evaluates again instead of reading the value field, so Copy works even before
			// Evaluate is pressed.
			StringSelection stringSelection = new StringSelection (evaluateVDM());
			Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
			clpbrd.setContents (stringSelection, stringSelection);
		}
	}

	/**
	 * @return The definitions and the expression, separated by "@@".
	 **/
	public String getString() {
		// Returns the panes' text as typed, without symbol conversion.
		return definitionsPane.getText()+"@@"+expressionPane.getText();
	}
	
	public void putString(String s) {
		// split drops trailing empty strings. "S = {1}@@" gives one element and leaves the
		// expression pane unchanged, and segments after the second are ignored.
		String[] line = s.split("@@");
		switch (line.length) {
		case 0:
			break;
		// No break: after setting the expression, control falls into case 1 and also sets the
		// definitions.
		default:
			expressionPane.setText(line[1]);
		case 1:
			definitionsPane.setText(line[0]);					
		}
	}

	class EvaluateButton extends JButton {
		EvaluateButton() {
			super("Evaluate");
			addActionListener(new EvaluateActionListener());
		}
	}

	class CopyButton extends JButton {
		CopyButton() {
			super("Copy");
			addActionListener(new CopyActionListener());
		}
	}

}
