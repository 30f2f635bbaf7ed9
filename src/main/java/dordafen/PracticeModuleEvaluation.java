/*
 * Gives a practice row where the learner writes VDM-SL definitions and an expression, then sees
 * the evaluated value or copies it to the system clipboard. Both buttons call evaluateVDM. It
 * converts the two panes' Unicode text to ASCII VDM-SL and adds any extra types, values and lets
 * from the longer constructors. It then appends a fixed block of helper functions before passing
 * definitions and expression to the VDMJ interface. Any edit in either pane clears the shown
 * value, so a stale result is never displayed next to changed input. getString and putString save
 * and restore the two panes' raw text joined with "@@".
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

public class PracticeModuleEvaluation implements PracticeElement {

	public PracticeModuleEvaluation (String[] messages, VDMJInterface vdmjInterface, SymbolHandler symbolHandler,
			InputMap im, ActionMap am) {
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		
		box = Box.createHorizontalBox();
		
		SquareLabel text = new SquareLabel(messages);
		text.setEditable (false);
		box.add (text);
		
		Box b1 = Box.createVerticalBox();
			b1.add (new EvaluateButton());
			b1.add (new CopyButton());
		box.add (b1);
		
		JPanel panel = new JPanel();
		panel.setLayout (new GridBagLayout());
		// Column 0 holds right-aligned labels and column 1 the matching field on the same row.
		// There is one constraints object per cell.
		GridBagConstraints dc = new GridBagConstraints();
		GridBagConstraints ec = new GridBagConstraints();
		GridBagConstraints vc = new GridBagConstraints();
		GridBagConstraints ds = new GridBagConstraints();
		GridBagConstraints es = new GridBagConstraints();
		GridBagConstraints vs = new GridBagConstraints();
		
		dc.gridx = 0;
		dc.gridy = 0;
		dc.anchor = GridBagConstraints.EAST;
		panel.add (new JLabel ("Define variables e.g. S = {1,2,3}:"), dc);
		ec.gridx = 0;
		ec.gridy = 1;
		ec.anchor = GridBagConstraints.EAST;
		panel.add (new JLabel ("Enter expression:"), ec);
		vc.gridx = 0;
		vc.gridy = 2;
		vc.anchor = GridBagConstraints.EAST;
		panel.add (new JLabel ("Value:"), vc);
		
		definitionsPane = new AnswerPane (new PracticeDocumentListener());	
		// Input map condition 0 is JComponent.WHEN_FOCUSED, so the shared key bindings apply while
		// a pane has focus.
		definitionsPane.setInputMap (0, im);
		definitionsPane.setActionMap (am);
		ds.gridx = 1;
		ds.gridy = 0;
		// Only this cell sets weightx. GridBagLayout takes the largest weight in a column, so the
		// whole field column absorbs the extra width.
		ds.weightx = 1.0;
		ds.fill = GridBagConstraints.BOTH;
		panel.add (definitionsPane, ds);

		expressionPane = new AnswerPane (new PracticeDocumentListener());	
		expressionPane.setInputMap (0, im);
		expressionPane.setActionMap (am);
		es.gridx = 1;
		es.gridy = 1;
		es.fill = GridBagConstraints.BOTH;
		panel.add (expressionPane, es);
		
		// The value field is read-only and shows either the evaluator's answer or nothing.
		value = new JTextField ("value");
		value.setText ("");
		value.setEditable (false);
		value.setBackground (Directory.getDirectory().getConfig().questionColour);
		vs.gridx = 1;
		vs.gridy = 2;
		vs.fill = GridBagConstraints.BOTH;
		panel.add (value, vs);
		
		box.add (panel);
		
		
		// helper VDM-SL functions available to practice expressions
		functions = 
"functions " +
"log2: nat -> (nat|seq of char) " +
"log2(n) == " +
"if n = 0 or n > 1000000000 then \"Error in call to log2\" " +
"else if n = 1 then 0 " +
"else 1 + log2(n div 2);" +
"log: nat*nat -> (nat|seq of char) " +
"log(b,n) == " +
"if n = 0 or b < 2 or n > 1000000000 then \"Error in call to log\" " +
"else if n < b then 0 " +
"else 1 + log(b, n div b);" +
"setsum: set of nat -> nat " +
"setsum(s) == " +
"if s = {} then 0 " +
"else let e in set s in e + setsum (s \\ {e} );"
+
"seqsum: seq of nat -> nat " +
"seqsum(s) == " +
"if s = [] then 0 " +
"else hd s + seqsum (tl s);"
;
	}
	
	public PracticeModuleEvaluation (String[] messages, String functions, VDMJInterface vdmjInterface, SymbolHandler symbolHandler,
			InputMap im, ActionMap am) {
		// The caller's functions are appended after the helper block. The block ends with ";", so
		// they must be further function definitions in the same section.
		this (messages, vdmjInterface, symbolHandler, im, am);
		this.functions += functions;	
	}
	
	
	public PracticeModuleEvaluation (String[] messages, String types, String values, String lets, 
			VDMJInterface vdmjInterface, SymbolHandler symbolHandler,
			InputMap im, ActionMap am) {
		this (messages, vdmjInterface, symbolHandler, im, am);
		// An empty string means the extra is not used; evaluateVDM skips each one that equals "".
		this.extraTypes = types;
		this.extraValues = values;
		this.extraLets = lets;	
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
	
	
	public JComponent getPane() {		
		return box;
	}
	
	String evaluateVDM() {
		String expr = expressionPane.getText();
		// Both panes are converted from the Unicode symbols shown on screen to ASCII VDM-SL before
		// evaluation.
		String expsl = symbolHandler.unicodeToASCIIVDMSL (expr);
		String defexp = definitionsPane.getText();
		String defsl = symbolHandler.unicodeToASCIIVDMSL (defexp);
		// The extra lets wrap the expression; the extra types and values and the helper functions
		// join the definitions.
		if (!extraLets.equals(""))
			expsl = "let " + extraLets + " in " + expsl;
		if (!extraValues.equals(""))
			defsl = "values " + extraValues + " " + defsl;
		// Types are prepended last, so they end up first. The definitions read "types T values V
		// <user defs> functions ...".
		if (!extraTypes.equals(""))
			defsl = "types " + extraTypes + " " + defsl;
		
		return vdmjInterface.evaluate
				(defsl + " " + functions, expsl);
	}

	class EvaluateActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			value.setText (evaluateVDM());
			box.revalidate();
		}
	}
	
	class CopyActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			// This evaluates afresh instead of reading the value field, and it does not update the
			// field. The selection is also its own clipboard owner.
			String response = evaluateVDM();
			StringSelection stringSelection = new StringSelection (response);
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard(); 
			clipboard.setContents (stringSelection, stringSelection);
	
		}
	}
	public String getString() {
		// Unlike the matrix practices, the text is stored unescaped.
		return definitionsPane.getText() + "@@" + expressionPane.getText();
	}
	
	public void putString (String s) {
		// Two or more pieces fill both panes; one piece fills only the definitions. split drops
		// trailing empty pieces.
		String[] ss = s.split ("@@");
		switch (ss.length) {
		
		default:
			expressionPane.setText (ss[1]);
		case 1:
			definitionsPane.setText (ss[0]);
		case 0:
		}
	}
	
	class EvaluateButton extends JButton {
		
		EvaluateButton () {
			super ("Evaluate");
			
			addActionListener (new EvaluateActionListener());
		}
	}
	
	class CopyButton extends JButton {
		
		CopyButton () {
			super ("Copy");
			
			addActionListener (new CopyActionListener());
		}
	}
	

	String extraTypes = "";
	String extraValues = "";
	String extraLets = "";

	/**
	 * These helpers are prefixed with "functions". log2 counts halvings until 1, so log2(10) goes
	 * 10, 5, 2, 1 and gives 3. log(b,n) counts divisions by b while n >= b, so log(10,250) gives
	 * 2. Both return an error string for 0 or inputs over 1000000000. setsum adds set members by
	 * removing one element at a time, and seqsum adds head plus the sum of the tail.
	 */
	String functions;
	
	/**
	 * Cleared by PracticeDocumentListener on every insert or removal in either pane.
	 */
	JTextField value;
	Box box;
	AnswerPane expressionPane;
	AnswerPane definitionsPane;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JScrollPane scrollPane;
}
